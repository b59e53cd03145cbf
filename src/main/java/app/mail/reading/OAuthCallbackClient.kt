/*
 * Watches WebView navigation for an OAuth redirect carrying a code query parameter. When one
 * appears, loading stops and the code is exchanged through UOOAuthRequest. A success stores the
 * account with its token, records the refresh time, turns OAuth on in the AuthManager and notifies
 * the weak listener.
 */
package app.mail.reading

import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.account.AccountManager
import app.auth.AuthManager
import app.mail.log.AppLog
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOOAuthRequest
import java.lang.ref.WeakReference

class OAuthCallbackClient(
    listener: AuthListener,
    private val oauthManager: AuthManager
) : UrlInterceptor, UOOAuthRequest.Listener {
    private val listenerRef: WeakReference<AuthListener> = WeakReference(listener)

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val code: String? = request?.url?.getQueryParameter("code")
        // Returning true claims the URL so the WebView does not load it; URLs with no code or an
        // empty one load as normal.
        return if (!code.isNullOrEmpty()) {
            AppLog.debug(
                "InterceptOAuthCallBackWebViewClient::shouldOverrideUrlLoading",
                "OAuth access code received"
            )
            view?.stopLoading()
            UOOAuthRequest(code, this).enqueue()
            true
        } else {
            false
        }
    }

    override fun onAuthError(error: Error) {
        listenerRef.get()?.onAuthError(error)
    }

    override fun onAuthSuccess(sessionToken: SessionToken, email: String) {
        AccountManager.addAccount(email, sessionToken.code)
        AccountManager.setLastRefreshOauthTime(email)
        oauthManager.setOAuthEnabled(true)
        listenerRef.get()?.onLoginComplete()
    }

    companion object
}
