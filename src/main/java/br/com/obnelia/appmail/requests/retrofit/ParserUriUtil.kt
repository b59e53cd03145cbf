/*
 * Rewrites a URL by replacing its first bracketed token with a string read from Firebase Remote
 * Config. parseResource finds the token with URL_PATTERN or a pattern the caller passes in. It
 * builds the key "services_" plus the captured text and reads that key after
 * AppMail.ensureInitialized() has run. When the key is absent the token is removed, and a URL with
 * no match is returned unchanged.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.AppMail
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.mail.log.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Pattern
import kotlin.reflect.KClass

object ParserUriUtil {

    /**
     * '.' does not cross line breaks, and because it is greedy the capture runs from the first '['
     * to the last ']' on a line, so "[a]x[b]" captures "a]x[b".
     */
    val URL_PATTERN: Pattern = Pattern.compile("\\[(.+)\\]", Pattern.MULTILINE)

    fun parseResource(url: String, urlPattern: Pattern = URL_PATTERN): String {

        val matcher = urlPattern.matcher(url)

        // Only the first match is used; the groupCount() check covers a custom pattern with no
        // capture group, and then the URL is returned as is.
        return if (matcher.find() && matcher.groupCount() > 0) {
            val pattern = "services_" + matcher.group(1)
            AppMail.ensureInitialized()
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val stringValue: String? =
                if (remoteConfig.getKeysByPrefix(pattern).contains(pattern)) {
                    val value = remoteConfig.getValue(pattern)
                    // The remote value is converted by its requested type; only a String is requested here
                    val type: KClass<*> = String::class
                    when (type) {
                        Boolean::class -> {
                            try {
                                value.asBoolean()
                            } catch (e: IllegalArgumentException) {
                                Logger.debug("GET_CONFIG", "don't convert value -> boolean", e)
                            }
                            null
                        }
                        // The type is fixed to String, so this is the branch that supplies the
                        // replacement text.
                        String::class -> value.asString() as? String
                        Int::class, Long::class -> {
                            try {
                                value.asLong()
                            } catch (e: IllegalArgumentException) {
                                Logger.debug("GET_CONFIG", "don't convert value -> long", e)
                            }
                            null
                        }
                        Float::class, Double::class -> {
                            try {
                                value.asDouble()
                            } catch (e: IllegalArgumentException) {
                                Logger.debug("GET_CONFIG", "don't convert value -> double", e)
                            }
                            null
                        }
                        JSONObject::class -> {
                            try {
                                JSONObject(value.asString())
                            } catch (e: JSONException) {
                                Logger.debug("GET_CONFIG", "don't convert string -> json", e)
                            }
                            null
                        }
                        JSONArray::class -> {
                            try {
                                JSONArray(value.asString())
                            } catch (e: JSONException) {
                                Logger.debug("GET_CONFIG", "don't convert string -> json array", e)
                            }
                            null
                        }
                        else -> null
                    }
                } else ""

            // String.replace swaps every literal copy of the whole token, brackets included; with
            // no key or a null value it becomes "", so "[mail_list]/list" turns into "/list".
            url.replace(matcher.group(0) ?: "", stringValue ?: "")
        } else url
    }
}
