package app.prefs

import android.content.Context
import android.content.SharedPreferences

abstract class PreferenceStore(
    context: Context,
    private val prefsName: String
) {
    /**
     * MODE_PRIVATE restricts the file to this app.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    /**
     * Each access returns a fresh Editor, so every setter commits its own single write with
     * apply(). That updates memory at once and writes to disk asynchronously.
     */
    private val editor
        get() = prefs.edit()

    fun setStringSet(key: String, set: Set<String>) {
        editor.putStringSet(key, set).apply()
    }

    fun contains(key: String) = prefs.contains(key)

    fun setBoolean(preferenceKey: PreferenceKey, value: Boolean) = setBoolean(preferenceKey.key(), value)
    fun setBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value).apply()
    }

    fun getBoolean(preferenceKey: PreferenceKey, defValue: Boolean) = getBoolean(preferenceKey.key(), defValue)
    fun getBoolean(key: String, defValue: Boolean = false) = prefs.getBoolean(key, defValue)

    fun setString(preferenceKey: PreferenceKey, value: String) = setString(preferenceKey.key(), value)
    fun setString(key: String, value: String) {
        editor.putString(key, value).apply()
    }

    fun setStringSet(preferenceKey: PreferenceKey, set: Set<String>) = setStringSet(preferenceKey.key(), set)

    fun getString(preferenceKey: PreferenceKey, defValue: String = "") = getString(preferenceKey.key(), defValue)
    /**
     * orEmpty turns a null result into an empty string, so callers never receive null.
     */
    fun getString(key: String, defValue: String = ""): String = prefs.getString(key, defValue).orEmpty()

    fun getStringSet(preferenceKey: PreferenceKey, defValue: Set<String> = emptySet()) = getStringSet(preferenceKey.key(), defValue)
    /**
     * The returned set belongs to SharedPreferences and must not be modified in place, so copy it
     * before changing. A missing key yields defValue.
     */
    fun getStringSet(key: String, defValue: Set<String>): Set<String> =
        prefs.getStringSet(key, defValue) ?: LinkedHashSet()

    fun setLong(preferenceKey: PreferenceKey, value: Long) = setLong(preferenceKey.key(), value)
    fun setLong(key: String, value: Long) {
        editor.putLong(key, value).apply()
    }

    fun getLong(preferenceKey: PreferenceKey, defValue: Long) = getLong(preferenceKey.key(), defValue)
    fun getLong(key: String, defValue: Long) = prefs.getLong(key, defValue)

    fun setInt(preferenceKey: PreferenceKey, value: Int) = setInt(preferenceKey.key(), value)
    fun setInt(key: String, value: Int) {
        editor.putInt(key, value).apply()
    }

    fun getInt(preferenceKey: PreferenceKey, defValue: Int) = getInt(preferenceKey.key(), defValue)
    fun getInt(key: String, defValue: Int = 0) = prefs.getInt(key, defValue)
}
