/*
 * Builds the header map sent with requests. Device fields from AppMail.config are always present.
 * Session requests also get the account tokens and, once the token is old enough, the stored sess,
 * dna and user-agent values. getHeaders drives the flow, needFillSESS decides the timing from a
 * remote-config hour count, and fillSESS copies the stored login data.
 */
package br.com.obnelia.appmail.requests.retrofit.helper

import app.account.AccountManager
import br.com.obnelia.appmail.AppMail
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.mail.log.Logger
import java.util.Date
import java.util.concurrent.TimeUnit

internal object UOHeaderHelper {
    private const val X_TOKEN = "X-Token"
    private const val X_STORAGE_TOKEN = "X-Storage-Token"
    private const val X_DEVICE_UID = "X-Device-UID"
    private const val X_DEVICE = "X-Device"
    private const val X_CLIENT_ID = "X-Client-ID"
    private const val X_APP_VERSION = "X-App-Version"
    private const val X_DNA = "x-dna"
    private const val X_USER_AGENT = "x-user-agent"
    /**
     * Left public because UOInterceptorFactory redacts this header in its request log.
     */
    const val X_SESS = "x-sess"

    fun getHeaders(session: Boolean, email: String): Map<String, String> {
        val deviceInfo = AppMail.config

        val headers = mutableMapOf(
            X_CLIENT_ID to deviceInfo.platform,
            X_APP_VERSION to deviceInfo.appVersion,
            X_DEVICE to deviceInfo.device,
            X_DEVICE_UID to (deviceInfo.androidId ?: ""),
        )

        if (session) {
            headers[X_TOKEN] = AccountManager.getToken(email)
            // The storage token header is added only when it is non-blank.
            if (AccountManager.getStorageToken(email).isNotBlank()) {
                headers[X_STORAGE_TOKEN] = AccountManager.getStorageToken(email)
            }

            if (needFillSESS(email)) {
                fillSESS(email, headers)
            }
        }

        return headers
    }

    private fun fillSESS(email: String, headers: MutableMap<String, String>) {
        // If no login data is stored for the email, all three headers are left out.
        AccountManager.getLoginV3Data(email)?.also { loginV3Data ->
            headers[X_SESS] = loginV3Data.sess
            headers[X_DNA] = loginV3Data.dna
            headers[X_USER_AGENT] = loginV3Data.userAgent
        }
    }

    private fun needFillSESS(email: String): Boolean {
        val tokenUpdatedAt = AccountManager.getTokenUpdatedAt(email)
        // A token with no recorded update time (zero or negative) always gets the session headers.
        if (tokenUpdatedAt <= 0) return true

        AppMail.ensureInitialized()
        val hourKey = "constants_hour_to_pass_cookies"
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var configuredHour: Long? = null
        // Read the value only when remote config defines the key
        if (remoteConfig.getKeysByPrefix(hourKey).contains(hourKey)) {
            try {
                configuredHour = remoteConfig.getValue(hourKey).asLong()
            } catch (e: IllegalArgumentException) {
                Logger.instance.error("GET_CONFIG", "don't convert value -> long", e)
            }
        }
        // A missing or unparsable hour falls back to 0, which makes the elapsed-time check below
        // true.
        val hour: Long = configuredHour ?: 0L
        // A negative hour turns the session headers off for any token that has a recorded update
        // time.
        if (hour < 0) return false

        val timeExpirationSESS = TimeUnit.HOURS.toMillis(hour)
        // Example: an hour value of 2 gives 7,200,000 ms, so a token updated 3 hours ago
        // (10,800,000 ms elapsed) qualifies.
        return Date().time - tokenUpdatedAt >= timeExpirationSESS
    }
}
