/*
 * Selects a login flow version and derives the matching URL interceptor, login activity,
 * additional-account dialog and service URL from it. Every choice here branches on
 * getLoginVersion, which reads the OAuth preference, the current account email and the
 * "login_version" Remote Config value. No state is cached, so each call reads preferences and
 * Remote Config again.
 */
package app.auth

import app.auth.AuthManager.LoginVersion
import app.account.AccountManager
import app.account.AdditionalAccountLoginDialog
import app.box.view.AdditionalLoginDialogFragment
import app.mail.log.AppLog
import app.mail.reading.AuthListener
import app.mail.reading.LoginWebClient
import app.mail.reading.OAuthCallbackClient
import app.mail.reading.UrlInterceptor
import app.mail.support.AppBrand
import app.mail.support.BaseActivity
import app.prefs.PreferenceKey
import androidx.fragment.app.FragmentManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.LoginActivity
import br.com.obnelia.appmail.OAuthLoginActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Locale

class OAuthLoginProvider: AuthManager {

    companion object {}

    private val productionFlagKey = "services_is_production"
    private val localUrl = "http://localhost"

    private val isHostBuild: Boolean
        get() = AppMail.config.provider == AppBrand.HOST

    /**
     * The preference defaults to false, and a HOST provider always disables OAuth.
     */
    override fun isOAuthEnabled() = AppMail.preferences.getBoolean(PreferenceKey.USING_OAUTH, false) && !isHostBuild

    override fun createHandler(listener: AuthListener): UrlInterceptor =
        when (getLoginVersion()) {
            // Only V2 gets the callback client; V1 and V3 both fall through to LoginWebClient.
            LoginVersion.V2 -> OAuthCallbackClient(listener, this)
            else -> LoginWebClient(listener, this)
        }

    override fun getLocalUrl() = localUrl

    override fun getServiceUrl(): String {
        AppMail.context

        // Falls back to production when the flag is missing or not a boolean
        val flagConfig = FirebaseRemoteConfig.getInstance()
        var isProductionFlag: Boolean? = null
        // getKeysByPrefix can return longer keys, so contains() demands the exact key.
        if (flagConfig.getKeysByPrefix(productionFlagKey).contains(productionFlagKey)) {
            val flagValue = flagConfig.getValue(productionFlagKey)
            // A non-boolean string makes asBoolean throw; the value is logged and treated as
            // absent.
            isProductionFlag = try {
                flagValue.asBoolean()
            } catch (e: IllegalArgumentException) {
                AppLog.error("GET_CONFIG", "don't convert value -> boolean", e)
                null
            }
        }
        val isProduction = isProductionFlag ?: true

        // For example, V2 with the flag false reads "oauth_development_url", and V3 with no flag
        // reads "conta_production_url".
        val versionKey = when (getLoginVersion()) {
            LoginVersion.V2 -> if (isProduction) "oauth_production_url" else "oauth_development_url"
            else -> if (isProduction) "conta_production_url" else "conta_development_url"
        }

        val urlConfig = FirebaseRemoteConfig.getInstance()
        var serviceUrl: String? = null
        if (urlConfig.getKeysByPrefix(versionKey).contains(versionKey)) {
            serviceUrl = urlConfig.getValue(versionKey).asString()
        }
        // A missing URL key yields an empty string, never null.
        return serviceUrl ?: ""
    }

    override fun getActivityClass() = when (getLoginVersion()) {
        LoginVersion.V1 -> LoginActivity::class.java
        // As a `when` expression without else, this must cover every LoginVersion.
        LoginVersion.V2, LoginVersion.V3 -> OAuthLoginActivity::class.java
    }

    /**
     * OAuth enabled with a non-empty current email wins over the remote value.
     */
    override fun getLoginVersion() = if (isOAuthEnabled() && AccountManager.currentEmail.isNotEmpty()) {
        if (isHostBuild) LoginVersion.V1 else LoginVersion.V2
    } else {
        AppMail.context
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var versionName: String? = null
        if (remoteConfig.getKeysByPrefix("login_version").contains("login_version")) {
            versionName = remoteConfig.getValue("login_version").asString()
        }
        try {
            // A missing key means "V2", and "v3" is uppercased to V3. An unknown name such as "V9"
            // throws and falls back to V2.
            LoginVersion.valueOf((versionName ?: "V2").uppercase(Locale.ROOT))
        } catch (throwable: Throwable) {
            LoginVersion.V2
        }
    }

    override fun setOAuthEnabled(enabled: Boolean) {
        // The next getLoginVersion call sees this change.
        AppMail.preferences.setBoolean(PreferenceKey.USING_OAUTH, enabled)
    }

    override fun showLoginDialog(
        activity: BaseActivity,
        listener: AdditionalAccountLoginDialog.LoginFinishedListener?,
        fragmentManager: FragmentManager
    ) {
        when (getLoginVersion()) {
            LoginVersion.V1 -> AdditionalAccountLoginDialog(activity, listener).show(activity)
            // V2 and V3 show a fragment under this tag on the given manager, while V1 shows a
            // plain dialog.
            LoginVersion.V2, LoginVersion.V3 -> AdditionalLoginDialogFragment(activity, listener).show(
                fragmentManager,
                "OAuthDialogFragment"
            )
        }
    }

}
