/*
 * Resolves service base URLs from Firebase Remote Config, choosing the host key by environment. A
 * missing or blank value is logged as a warning and returned as an empty string.
 */
package br.com.obnelia.appmail.requests.retrofit.helper

import br.com.obnelia.appmail.AppMail
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.mail.log.Logger

internal object UOEnvironmentHelper {
    /**
     * isProduction is fixed to true, so service is "production" and baseUrl reads the key
     * services_production_new_host.
     */
    private val service: String by lazy { if (isProduction) "production" else "development" }

    val isProduction: Boolean by lazy { true }

    private fun getUrl(key: String): String {
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Read the value only when remote config defines the key
        val url = if (remoteConfig.getKeysByPrefix(key).contains(key)) remoteConfig.getValue(key).asString() else null
        if (url.isNullOrBlank()) {
            Logger.instance.warn("URL", "Not found url request: Service: $service")
        }

        return url.orEmpty()
    }

    val baseUrl: String
        get() = getUrl("services_${service}_new_host")

    val publisherBaseUrl: String
        get() = getUrl("publisher_hub_url")
}
