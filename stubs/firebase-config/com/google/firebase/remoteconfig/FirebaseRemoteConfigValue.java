// Stand-in for Firebase Remote Config's value (firebase-config, not served), written from the app's calls.
package com.google.firebase.remoteconfig;

import java.util.regex.Pattern;

public class FirebaseRemoteConfigValue {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private final String value;
    private final boolean missing;

    FirebaseRemoteConfigValue(String value) {
        this(value, false);
    }

    private FirebaseRemoteConfigValue(String value, boolean missing) {
        this.value = value;
        this.missing = missing;
    }

    /** The value of a key that has none: "", false, 0 and 0.0. */
    static FirebaseRemoteConfigValue missing() {
        return new FirebaseRemoteConfigValue("", true);
    }

    public String asString() {
        return value;
    }

    public boolean asBoolean() throws IllegalArgumentException {
        if (missing) {
            return false;
        }
        String trimmed = value.trim();
        if (TRUE.matcher(trimmed).matches()) {
            return true;
        }
        if (FALSE.matcher(trimmed).matches()) {
            return false;
        }
        throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a boolean.");
    }

    public long asLong() throws IllegalArgumentException {
        if (missing) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.", e);
        }
    }

    public double asDouble() throws IllegalArgumentException {
        if (missing) {
            return 0.0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a double.", e);
        }
    }
}
