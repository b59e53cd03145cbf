package app.calendar.util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Convert [JSONObject] to Map with key and value.
 * - [JSONArray] and [JSONObject] values are converted to 'string'.
 *
 * @return [Map] containing the key and values from JSONObject.
 */
internal fun JSONObject.toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    for (key in keys()) {
        // A key whose value cannot be read is skipped. JSONObject.NULL is an object, not null, so
        // it is kept.
        val value = try {
            get(key)
        } catch (e: JSONException) {
            null
        }
        when (value) {
            is JSONObject, is JSONArray -> map[key] = value.toString()
            null -> continue
            else -> map[key] = value
        }
    }
    return map
}
