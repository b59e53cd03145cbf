// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served), written from the app's calls: values come from setDefaultsAsync; a fetch has no server and brings nothing new.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value = defaults.get(key);
        return value == null ? FirebaseRemoteConfigValue.missing() : new FirebaseRemoteConfigValue(value);
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : defaults.keySet()) {
            if (prefix == null || key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are only stored here, and nothing in this stub reads them. In Firebase, the
        // minimum fetch interval decides whether fetch() goes to the server or is answered from
        // the values it already has.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Strings are kept as they are; byte arrays are read as UTF-8; any other value through toString(). */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof byte[]) {
                defaults.put(entry.getKey(), new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8));
            } else if (value != null) {
                defaults.put(entry.getKey(), value.toString());
            }
        }
        return Tasks.forResult(null);
    }

    /** There is no server: the fetch succeeds and brings nothing new. */
    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    /** Nothing was fetched, so nothing new is activated. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }
}
