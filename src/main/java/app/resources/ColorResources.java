/*
 * Exposes one fixed integer resource identifier as a static constant.
 */
package app.resources;

public abstract class ColorResources {
    public static final int themeId;
    static {
        themeId = 2130968947;
    }
}
