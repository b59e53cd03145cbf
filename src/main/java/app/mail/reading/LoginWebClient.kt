/*
 * Completes a cookie-based web login. When the WebView is about to load a URL, it reads the
 * session and DNA cookies for the auth service and sends them, with the WebView's user agent, in a
 * UOLoginV3Request. On success the account and its cookies are stored, OAuth is switched off in
 * the AuthManager, and the weak listener gets onLoginComplete. Missing cookies and request
 * failures reach the listener as onAuthError.
 */
package app.mail.reading

import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.account.AccountManager
import app.auth.AuthManager
import app.calendar.util.getCookies
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.LoginV3Data
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOLoginV3Request
import java.lang.ref.WeakReference

class LoginWebClient(
    listener: AuthListener,
    private val authManager: AuthManager
) : UrlInterceptor, UOLoginV3Request.Listener {
    private val listenerRef: WeakReference<AuthListener> = WeakReference(listener)
    private lateinit var loginV3Data: LoginV3Data

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val cookiesDict: Map<String, String> =
            CookieManager.getInstance().getCookies(
                authManager.getServiceUrl(),
                listOf(SESSION_COOKIE_NAME, "DNA")
            )
        // A missing WebView or settings gives an empty user agent instead of failing.
        val userAgent: String = view?.settings?.userAgentString ?: ""
        // Only the session cookie is required; DNA falls back to an empty string.
        if (cookiesDict[SESSION_COOKIE_NAME] != null) {
            loginV3Data = LoginV3Data(
                sess = cookiesDict[SESSION_COOKIE_NAME]!!,
                dna = cookiesDict["DNA"] ?: "",
                userAgent = userAgent
            )
            UOLoginV3Request(loginV3Data, this).enqueue()
        } else {
            listenerRef.get()?.onAuthError(Error("couldnt retrive the cookies "))
        }

        // Always false, so the WebView keeps loading the URL while the request runs.
        return false
    }

    override fun onAuthError(error: Error?) {
        listenerRef.get()?.onAuthError(error ?: Error("login error"))
    }

    override fun onAuthSuccess(sessionToken: SessionToken, email: String, data: LoginV3Data) {
        AccountManager.addAccount(email, sessionToken.code)
        AccountManager.saveLoginCookies(email, data)
        authManager.setOAuthEnabled(false)
        listenerRef.get()?.onLoginComplete()
    }

    companion object {
        // Mail Pro accounts use a different session cookie
        val SESSION_COOKIE_NAME: String by lazy {
            if (AppMail.instance.appFlags.isMailPro) "SESS_MAIL_PRO" else "SESS"
        }
    }
}
