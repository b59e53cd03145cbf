/*
 * Returns the running Kotlin library version string, or null when the Kotlin classes cannot be
 * loaded and NoClassDefFoundError is caught.
 */
package app.versions;

import kotlin.KotlinVersion;

public abstract class KotlinVersionUtils {
    public static String getKotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        }
        catch(NoClassDefFoundError error) {
        }

        return null;
    }
}
