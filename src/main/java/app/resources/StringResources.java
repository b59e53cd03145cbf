/*
 * Exposes one fixed integer string resource identifier as a static constant.
 */
package app.resources;

public abstract class StringResources {
    public static final int stringId;
    static {
        stringId = 2132083990;
    }
}
