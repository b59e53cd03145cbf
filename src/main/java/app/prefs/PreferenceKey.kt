/*
 * Names every stored app setting. key() lowercases the constant name, so SESSION_COUNTER becomes
 * session_counter. Kotlin's lowercase() ignores the device locale, so the stored key is the same
 * under any system language. The trailing notes give each key's type and default, which callers
 * must keep to.
 */
package app.prefs

/**
 * Keys of the values kept in MailPreferences. The stored type and the default are the callers':
 * a key is always read and written with one type.
 */
enum class PreferenceKey {
    APP_THEME,                  // Int, ThemeOption value; default SYSTEM_DEFAULT
    CURRENT_EMAIL,              // String, signed-in account; default ""
    EMAILS,                     // Set<String>, every account; default empty
    IS_RATED,                   // Boolean; default false
    LOCK_ALERT_SCHEDULED_TIME,  // Long, millis; default 0
    NEW_FEATURE_FILTER,         // Boolean; default false
    ONBOARDING_FINISH,          // Boolean; default false
    PROTECT_ACTIVE,             // Boolean; default false
    SCHEDULER_PAYMENT_ACTIVE,   // Boolean; default true
    SESSION_COUNTER,            // Int; default 0
    USING_OAUTH,                // Boolean; default false
    WAS_RESUBSCRIBE_PUSH_TOKEN; // Boolean; default false

    /** The SharedPreferences key: renaming a constant leaves its stored value behind. */
    fun key(): String = name.lowercase()
}
