/*
 * Filters log calls by a minimum priority read once from Firebase Remote Config, then writes each
 * accepted message to the Crashlytics log and to Logcat. The first call to any level method
 * triggers the lazy read of the threshold through readLogLevel, and later calls reuse that value.
 * Error calls that carry a throwable also record it in Crashlytics as a non-fatal exception.
 * LogLevel maps the config string to an android.util.Log priority, and maps a priority back to a
 * one-letter prefix.
 */
package app.mail.log

import android.util.Log
import br.com.obnelia.appmail.AppMail
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Logger {
    // Prioridade mínima para imprimir; lê do Remote Config apenas 1x (lazy)
    private val minLevel by lazy { readLogLevel() }

    /**
     * Returns the Log priority to filter by. If the key "log_level" is absent, or holds no known
     * label, the result is Log.VERBOSE, so no message is dropped.
     */
    private fun readLogLevel(): Int {
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var level: String? = null

        if (remoteConfig.getKeysByPrefix("log_level").contains("log_level")) {
            val value: FirebaseRemoteConfigValue = remoteConfig.getValue("log_level")

            when (String::class) {
                Boolean::class -> {
                    try { value.asBoolean() } catch (t: IllegalArgumentException) { debug("GET_CONFIG", "don't convert value -> boolean", t) }
                }

                // The raw string is kept as the level name, for example "warn" or "WARN", and is
                // matched case-insensitively further down.
                String::class -> {
                    val output = value.asString()
                    when (output) {
                        is String -> level = output
                    }
                }

                Int::class, Long::class -> {
                    try { value.asLong() } catch (t: IllegalArgumentException) { debug("GET_CONFIG", "don't convert value -> long", t) }
                }

                Float::class, Double::class -> {
                    try { value.asDouble() } catch (t: IllegalArgumentException) { debug("GET_CONFIG", "don't convert value -> double", t) }
                }

                JSONObject::class -> {
                    val s: String = value.asString()
                    try { JSONObject(s) } catch (t: JSONException) { debug("GET_CONFIG", "don't convert string -> json", t) }
                }

                JSONArray::class -> {
                    val s: String = value.asString()
                    try { JSONArray(s) } catch (t: JSONException) { debug("GET_CONFIG", "don't convert string -> json array", t) }
                }
            }
        }

        // Example: "warn" gives Log.WARN (5), so debug (3) and info (4) calls are dropped from
        // then on.
        return LogLevel.priorityOf(level ?: "VERBOSE")
    }

    fun debug(tag: String, msg: String, th: Throwable? = null) { print(Log.DEBUG, tag, msg, th) }
    fun info(tag: String,  msg: String, th: Throwable? = null) { print(Log.INFO,  tag, msg, th) }
    fun warn(tag: String,  msg: String, th: Throwable? = null) { print(Log.WARN,  tag, msg, th) }
    fun error(tag: String, msg: String, th: Throwable? = null) { print(Log.ERROR, tag, msg, th) }
    fun verbose(tag: String, msg: String, th: Throwable? = null) { print(Log.VERBOSE, tag, msg, th) }

    // Other names the callers use for the same calls.
    @JvmField val instance: Logger = this
    fun d(tag: String, msg: String, th: Throwable? = null) = debug(tag, msg, th)
    fun e(tag: String, msg: String, th: Throwable? = null) = error(tag, msg, th)
    fun logError(tag: String, msg: String, th: Throwable? = null) = error(tag, msg, th)
    fun warning(tag: String, msg: String, th: Throwable? = null) = warn(tag, msg, th)

    private fun print(priority: Int, tag: String, msg: String, th: Throwable?) {
        // Reading minLevel here is what starts the lazy Remote Config read on the first call.
        if(priority < minLevel) return

        // Crashlytics gets a one-line form such as "E/Sync: failed", while Logcat gets the tag and
        // the message as separate arguments.
        val line: String = "${LogLevel.symbolOf(priority)}/$tag: $msg"

        FirebaseCrashlytics.getInstance().log(line)
        Log.println(priority, tag, msg)

        // A throwable passed at any other level is dropped. Log.e with an empty message writes the
        // throwable's stack trace to Logcat.
        if (th != null && priority == Log.ERROR) {
            FirebaseCrashlytics.getInstance().recordException(th)
            Log.e(tag, "", th)
        }
    }

    enum class LogLevel(val label: String, val priority: Int, val symbol: Char) {
        VERBOSE("verbose", priority = Log.VERBOSE, symbol = 'V'),
        DEBUG("debug",     priority = Log.DEBUG,   symbol = 'D'),
        INFO("info",       priority = Log.INFO,    symbol = 'I'),
        WARN("warn",       priority = Log.WARN,    symbol = 'W'),
        ERROR("error",     priority = Log.ERROR,   symbol = 'E');

        companion object Lookup {
            /**
             * Unknown labels fall back to Log.VERBOSE instead of failing.
             */
            fun priorityOf(key: String) : Int = entries.firstOrNull { it.label.equals(key, ignoreCase = true) }?.priority ?: Log.VERBOSE
            fun symbolOf(priority: Int) : Char = entries.firstOrNull { it.priority == priority }?.symbol  ?: 'V'
        }
    }
}
