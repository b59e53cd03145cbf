/*
 * Builds an optional version alert from the remote config entry named version_alert, whose JSON
 * holds a title, a message, a blocking flag, an action and a list of app versions that should not
 * see the alert. The companion getter fromConfig first ensures AppMail is initialized, then reads
 * the entry as a string and passes it to Gson. A missing entry or a failed parse yields null
 * instead of an alert. Callers then check canShow with the current version string before showing
 * the alert.
 */
package br.com.obnelia.appmail.model

import com.google.gson.Gson

import com.google.gson.annotations.SerializedName

import br.com.obnelia.appmail.AppMail

import app.mail.log.Logger

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import kotlin.reflect.KClass

/**
 * The constructor is private, so instances come from Gson in fromConfig, and the JSON key
 * dont_show_for_versions fills dontShowForVersions.
 */
class VersionAlert private constructor(
    val title: String = "",
    val message: String = "",
    val blocks: Boolean = false,
    val action: Action = Action("",""),
    @SerializedName("dont_show_for_versions")
    val dontShowForVersions: Array<String> = arrayOf()
) {

    /**
     * Matches whole strings only: with ["2.1.0"] listed, "2.1.0" returns false while "2.1" returns
     * true.
     */
    fun canShow(version: String): Boolean {
        return !dontShowForVersions.contains(version)
    }

    companion object {

        val fromConfig: VersionAlert?
            get() {
                AppMail.ensureInitialized()
                val remoteConfig = FirebaseRemoteConfig.getInstance()
                var configAsJsonString: String? = null
                // The entry is read only when the key exists; otherwise configAsJsonString stays
                // null.
                if (remoteConfig.getKeysByPrefix("version_alert").contains("version_alert")) {
                    val configValue = remoteConfig.getValue("version_alert")
                    // Reads the remote value as the requested type, logging failed conversions
                    val type: KClass<*> = String::class
                    when (type) {
                        Boolean::class -> try {
                            configValue.asBoolean()
                        } catch (e: IllegalArgumentException) {
                            Logger.debug("GET_CONFIG", "don't convert value -> boolean", e)
                        }
                        // Since type is fixed to String::class, this is the branch taken, and it
                        // stores the raw JSON for Gson.
                        String::class -> configAsJsonString = configValue.asString()
                        Int::class, Long::class -> try {
                            configValue.asLong()
                        } catch (e: IllegalArgumentException) {
                            Logger.debug("GET_CONFIG", "don't convert value -> long", e)
                        }
                        Float::class, Double::class -> try {
                            configValue.asDouble()
                        } catch (e: IllegalArgumentException) {
                            Logger.debug("GET_CONFIG", "don't convert value -> double", e)
                        }
                        JSONObject::class -> {
                            val jsonString = configValue.asString()
                            try {
                                JSONObject(jsonString)
                            } catch (e: JSONException) {
                                Logger.debug("GET_CONFIG", "don't convert string -> json", e)
                            }
                        }
                        JSONArray::class -> {
                            val jsonString = configValue.asString()
                            try {
                                JSONArray(jsonString)
                            } catch (e: JSONException) {
                                Logger.debug("GET_CONFIG", "don't convert string -> json array", e)
                            }
                        }
                    }
                }

                var alertVersion: VersionAlert? = null
                try {
                    // A null string becomes an empty string, for which Gson returns null;
                    // malformed JSON throws, is logged below and leaves alertVersion null.
                    alertVersion = Gson().fromJson(configAsJsonString ?: "", VersionAlert::class.java)
                }catch (e: Exception){
                    Logger.debug("ALERT","Error json string to object",e)
                }
                return alertVersion
            }
    }

}
