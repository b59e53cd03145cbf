package app.mail.ui

import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ProgressBar
import app.account.AccountManager
import app.auth.AuthManager
import app.box.view.ItemListSheetFragment
import app.calendar.util.UriOpener
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import app.mail.download.ComposeShortcutPublisher
import app.mail.log.Logger
import app.mail.reading.AuthListener
import app.mail.reading.UrlInterceptor
import app.mail.support.BaseActivity
import app.oauth.webview.OAuthWebViewClient
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.RemoteAlertData
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.recyclerview.SheetItem
import br.com.obnelia.appmail.requests.retrofit.UOUserInfoRequest
import java.lang.ref.WeakReference
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Runs the OAuth login inside a WebView and then fetches user info. Every UI step is skipped once
 * the activity has been released.
 */
class AuthWebViewController(
    activity: BaseActivity?,
    authScreen: AuthScreen?,
    private val rootView: View?,
    private val showBackButton: Boolean = false,
    private val authType: AuthType
) : OAuthWebViewClient.OAuthListener, UOUserInfoRequest.Listener, KoinComponent,
    AuthListener {

    /**
     * Weak references keep this controller from holding the activity or screen alive. Every
     * callback that goes through runOnActivity does nothing after they are collected.
     */
    private val activityRef = WeakReference(activity)
    private val listenerRef = WeakReference(authScreen)
    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null
    private var backButton: ImageButton? = null
    private lateinit var authAdapter: UrlInterceptor

    private val service: AuthManager by inject()

    enum class AuthType(val type: Screen, val label: String) {
        FIRST_LOGIN(Screen.AUTENTICACAO, "autenticação"),
        ADDITIONAL_LOGIN(Screen.AUTENTICACAO_ADICIONAL, "autenticação conta adicional");
    }

    fun setUp() {
        AppMail.metrics.trackScreen(authType.type, AnalyticsParams.buildScreenParams(authType.label))

        webView = rootView?.findViewById(R.id.web_view)
        progressBar = rootView?.findViewById(R.id.progress)
        backButton = rootView?.findViewById(R.id.back_button)

        // This must be assigned before the WebView client below is installed, because
        // onCallbackUrl uses it.
        authAdapter = service.createHandler(this)

        backButton?.let { backButton ->
            if (showBackButton) {
                backButton.setOnClickListener {
                    listenerRef.get()?.onBackPressed()
                }
                backButton.visibility = View.VISIBLE
            } else {
                backButton.visibility = View.GONE
            }
        }

        webView?.let { webView ->
            webView.webViewClient = OAuthWebViewClient(
                service.getLocalUrl(),
                this
            )

            // Remote WebView debugging is turned on only for debuggable builds.
            val isDebug = webView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            if (isDebug) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }

        prepareWebView()
    }

    private fun runOnActivity(runnable: BaseActivity.() -> Unit) {
        activityRef.get()?.run(runnable)
    }

    /**
     * Clears all cookies, then loads the login URL, so an earlier session cannot sign in on its
     * own. It is called again after errors, alerts and forgot-password, which resets the page. If
     * the activity is gone, the progress bar stays visible and nothing loads.
     */
    private fun prepareWebView() {
        showProgress()
        if (activityRef.get() != null) {

            Handler(Looper.getMainLooper()).post {
                // The URL is loaded only in the completion callback, so loading never starts
                // before the cookies are cleared.
                CookieManager.getInstance().removeAllCookies {
                    webView?.loadUrl(service.getServiceUrl())
                    webView?.visibility = View.VISIBLE
                }
            }

        }
    }

    private fun showProgress() {
        progressBar?.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progressBar?.visibility = View.GONE
    }

    private fun requestUserInfo() {
        runOnActivity {
            showLoadingDialog(this.getString(R.string.checking_permission))
            UOUserInfoRequest(AccountManager.getCurrentEmail(), this@AuthWebViewController).enqueue()
        }
    }

    private fun showErrorDialog() {
        runOnActivity {
            showAlertDialog(
                this.getString(R.string.dialog_error_title),
                this.getString(R.string.dialog_error_message),
                negativeText = this.getString(R.string.ok_message),
                negativeAction = {
                    prepareWebView()
                }
            )
        }
    }

    /**
     * A null alert falls back to the generic error dialog. Otherwise the login page is reloaded
     * behind a sheet built from the server's actions.
     */
    private fun showAlert(alertData: RemoteAlertData?) {
        if (alertData == null) {
            runOnActivity { showErrorDialog() }
            return
        }
        runOnActivity {
            prepareWebView()

            val items = mutableListOf<SheetItem>().apply {
                add(SheetItem.Title(alertData.title))
                add(SheetItem.Message(alertData.message))
                alertData.actions.forEach { roleAction ->
                    val callback = {
                        roleAction.url?.let { uri ->
                            UriOpener.open(this@runOnActivity, Uri.parse(uri))
                        }
                        AppMail.metrics.trackEvent(
                            authType.type,
                            "not_authorized_${roleAction.title.lowercase().replace(" ", "_")}"
                        )
                    }
                    // A highlighted action becomes the primary button; every other action becomes
                    // a secondary button.
                    if (roleAction.highlight) {
                        add(SheetItem.PrimaryButton(roleAction.title) {
                            callback()
                        })
                    } else {
                        add(SheetItem.SecondaryButton(roleAction.title) {
                            callback()
                        })
                    }
                }
            }
            val sheet = ItemListSheetFragment(items)
            sheet.show(supportFragmentManager, "AuthErrorSheet")
        }
    }

    /**
     * The page is hidden and a loading dialog covers the token exchange. It returns false no
     * matter what the interceptor does.
     */
    override fun onCallbackUrl(view: WebView?, request: WebResourceRequest?): Boolean {
        showProgress()
        webView?.visibility = View.GONE
        runOnActivity {
            showLoadingDialog(this.getString(R.string.finishing_login))
            authAdapter.shouldOverrideUrlLoading(view, request)
        }
        return false
    }

    override fun onLoginComplete() {

        AppMail.registerReceivers()

        // Shortcut publishing needs API 26 (O) or later; older devices skip it.
        runOnActivity {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ComposeShortcutPublisher(this).publishShortcut()
            }
        }

        // User info is requested only after the secondary login has been activated.
        requestUserInfo()
    }

    /**
     * An empty uri only reloads the login page.
     */
    override fun onForgotPasswordUrl(uri: String) {
        prepareWebView()
        runOnActivity {
            if (uri.isNotEmpty()) UriOpener.open(this, Uri.parse(uri))
        }
    }

    override fun onError() {
        showErrorDialog()
    }

    override fun onBaseUrlLoaded() {
        hideProgress()
    }

    override fun onAuthError(error: Error) {
        runOnActivity {
            dismissLoading()
            // NOT_AUTHORIZED shows the server-provided alert. Any other code is logged and shows
            // the generic dialog, whose OK reloads the login page.
            if (error.code == "NOT_AUTHORIZED") {
                showAlert(error.alertData)
            } else {
                Logger.error("onAuthError", error.message, Throwable(error.message))
                showErrorDialog()
            }
        }
    }

    override fun onUserInfoError(error: Error?) {
        runOnActivity {
            dismissLoading()

            showAlertDialog(
                title = getString(R.string.dialog_error_title),
                msg = getString(R.string.dialog_error_message),
                negativeText = this.getString(R.string.ok_message),
                negativeAction = {
                    requestUserInfo()
                }
            )
        }
    }

    override fun onUserInfoSuccess(userInfo: UserInfo?) {
        runOnActivity {
            dismissLoading()

            userInfo?.let { listenerRef.get()?.showUserInfo(it) }
        }
    }

    interface AuthScreen {
        fun showUserInfo(userInfo: UserInfo)
        /**
         * The default does nothing, so screens without a back action need not override it.
         */
        fun onBackPressed() {}
    }
}
