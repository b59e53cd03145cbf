/*
 * Schedules background renewal of OAuth tokens for stored accounts and records the result when a
 * renewal succeeds. The constructor reads the refresh interval in hours from Remote Config.
 * scheduleRefresh keeps the accounts whose last refresh is at least that old and passes their
 * emails to OauthRefreshTokenWorker through WorkManager. As the UORefreshOAuthRequest listener, it
 * saves the new token and stamps the refresh time, which later feeds isRefreshDue. The Context is
 * held weakly, so scheduling does nothing once that Context has been collected.
 */
package app.mail.download

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.account.AccountManager
import android.content.Context
import androidx.work.Data
import app.auth.AuthManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORefreshOAuthRequest
import br.com.obnelia.appmail.worker.OauthRefreshTokenWorker
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.lang.ref.WeakReference
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.reflect.KClass
import app.mail.log.AppLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OAuthRefreshManager(

    private val oauthManager: AuthManager,

    context: Context
                         ) : UORefreshOAuthRequest.Listener {
    /**
     * This flag is set on the first scheduling pass and never cleared in this class, so each
     * instance enqueues work at most once.
     */
    private var refreshScheduled: Boolean = false

    /** Intervalo mínimo, em horas, para renovar o token. **/
    private val refreshIntervalHours: Int

    /**
     * Held weakly so this manager does not keep the Context alive.
     */
    private val contextRef = WeakReference<Context>(context)

    init {
        AppMail
            .configFirebaseManager

        // O valor lido do Remote Config substitui o padrão quando presente e válido.
        var defaultHours: Number = 0
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        if (remoteConfig.getKeysByPrefix("oauth_refresh_in_hours").contains("oauth_refresh_in_hours")) {
            val value = remoteConfig.getValue("oauth_refresh_in_hours")
            val type: KClass<*> = Int::class
            // Because type is fixed to Int, the Long branch runs. A value that asLong rejects is
            // logged and leaves the default in place.
            when (type) {
                Boolean::class -> {
                    try {
                        value.asBoolean()
                    } catch (e: IllegalArgumentException) {
                        AppLog.debug("GET_CONFIG", "don't convert value -> boolean", e)
                    }
                }
                String::class -> value.asString()
                Int::class, Long::class -> {
                    try {
                        defaultHours = value.asLong()
                    } catch (e: IllegalArgumentException) {
                        AppLog.debug("GET_CONFIG", "don't convert value -> long", e)
                    }
                }
                Float::class, Double::class -> {
                    try {
                        value.asDouble()
                    } catch (e: IllegalArgumentException) {
                        AppLog.debug("GET_CONFIG", "don't convert value -> double", e)
                    }
                }
                JSONObject::class -> {
                    val json = value.asString()
                    try {
                        JSONObject(json)
                    } catch (e: JSONException) {
                        AppLog.debug("GET_CONFIG", "don't convert string -> json", e)
                    }
                }
                JSONArray::class -> {
                    val json = value.asString()
                    try {
                        JSONArray(json)
                    } catch (e: JSONException) {
                        AppLog.debug("GET_CONFIG", "don't convert string -> json array", e)
                    }
                }
            }
        }

        // With no usable remote value, the interval stays 0, which makes every account that has a
        // recorded refresh time due. toInt on a Long keeps only its low 32 bits.
        refreshIntervalHours = defaultHours.toInt()
    }

    private fun isRefreshDue(email: String): Boolean {
        // An account with no recorded refresh time is never due, so it is left out of the worker
        // input.
        val lastRefreshTime = AccountManager.getLastRefreshOauthTime(email) ?: return false

        val now = GregorianCalendar().timeInMillis

        // abs makes a stored time later than now count by its distance as well.
        val diffMillis = abs(now - lastRefreshTime)

        // toHours truncates, so 23h59m becomes 23. With an interval of 24, a refresh 30 hours ago
        // is due and one 23 hours ago is not.
        val diffHours = TimeUnit.MILLISECONDS.toHours(diffMillis)

        return diffHours >= refreshIntervalHours
    }

    fun scheduleRefresh() {
        val context : Context? = contextRef.get()

        if (oauthManager.isOAuthEnabled() && !refreshScheduled && context != null) {

            refreshScheduled = true
            AppLog.debug("refresh", "Oauth is enabled, checking tokens to refresh")

            // The list may be empty, and the work is still enqueued with an empty array.
            val emails = AccountManager.getEmails()
                    .filter { isRefreshDue(it) }

            val data = Data.Builder()
                    .putStringArray("key.user.emails", emails.toTypedArray())
                    .build()

            val refreshTokenWorker = OneTimeWorkRequest.Builder(OauthRefreshTokenWorker::class.java)
                    .setInputData(data)
                    .setInitialDelay(10L, TimeUnit.SECONDS)
                    .build()

            // With KEEP, if work named refresh_token_process is still pending or running, this new
            // request is dropped.
            WorkManager.getInstance(context)
                    .beginUniqueWork("refresh_token_process", ExistingWorkPolicy.KEEP, refreshTokenWorker)
                    .enqueue()
        }
    }

    override fun onRefreshAuthSuccess(sessionToken: SessionToken, email: String) {
        AppLog.debug("onRefreshAuthSuccess", "Success to refresh token for email[$email]")

        // The token is saved before the timestamp, so the next isRefreshDue check measures from
        // this renewal.
        AccountManager.saveToken(email, sessionToken.code)
        AccountManager.setLastRefreshOauthTime(email)
    }

    override fun onRefreshAuthError(error: Error) {
        AppLog.error("onRefreshAuthError", "Error to refresh token: code[${error.code}], message[${error.message}]")
    }
}
