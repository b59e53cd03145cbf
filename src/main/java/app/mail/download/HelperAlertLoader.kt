/*
 * Decides whether to show an inbox alert item for one account. It reads the remote-config flag
 * helper_enabled, and only when that flag is present and reads as true does it ask AccountManager
 * for the alert of the email given at construction and wrap it in an ItemBox. A missing flag, a
 * value that fails to convert, a false value or a missing alert all yield null. AppMail is
 * initialized first, before Firebase Remote Config is read.
 */
package app.mail.download

import app.account.AccountManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.RemoteAlertData
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.mail.log.Logger
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HelperAlertLoader(
    private val email: String
) {
    fun loadItemBox(): ItemBox? {
        AppMail.ensureInitialized()
        val defaultValue = false
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var isEnabled: Boolean? = null
        // getKeysByPrefix matches by prefix, so the contains check insists on the exact key. A key
        // such as helper_enabled_x alone would pass the prefix query but fail this test, leaving
        // isEnabled null.
        if (remoteConfig.getKeysByPrefix("helper_enabled").contains("helper_enabled")) {
            val configValue = remoteConfig.getValue("helper_enabled")
            // Converts the remote value according to the requested type (Boolean here)
            val type: KClass<*> = Boolean::class
            // type is fixed to Boolean::class, so the Boolean branch is the one taken and the only
            // one that writes isEnabled.
            when (type) {
                Boolean::class -> {
                    isEnabled = try {
                        configValue.asBoolean()
                    } catch (e: IllegalArgumentException) {
                        Logger.warn("GET_CONFIG", "don't convert value -> boolean", e)
                        null
                    }
                }
                String::class -> {
                    configValue.asString()
                }
                Int::class, Long::class -> {
                    try {
                        configValue.asLong()
                    } catch (e: IllegalArgumentException) {
                        Logger.warn("GET_CONFIG", "don't convert value -> long", e)
                    }
                }
                Float::class, Double::class -> {
                    try {
                        configValue.asDouble()
                    } catch (e: IllegalArgumentException) {
                        Logger.warn("GET_CONFIG", "don't convert value -> double", e)
                    }
                }
                JSONObject::class -> {
                    val json = configValue.asString()
                    try {
                        JSONObject(json)
                    } catch (e: JSONException) {
                        Logger.warn("GET_CONFIG", "don't convert string -> json", e)
                    }
                }
                JSONArray::class -> {
                    val json = configValue.asString()
                    try {
                        JSONArray(json)
                    } catch (e: JSONException) {
                        Logger.warn("GET_CONFIG", "don't convert string -> json array", e)
                    }
                }
            }
        }
        // A null value (key absent or not convertible) becomes defaultValue false, so the alert
        // stays off unless remote config explicitly says true.
        if (!(isEnabled ?: defaultValue)) {
            return null
        }
        // If the email given at construction has no alert, the item is hidden too.
        val alertData: RemoteAlertData = AccountManager.getInboxAlert(email)
            ?: return null
        return ItemBox(
            alertData
        )
    }
}
