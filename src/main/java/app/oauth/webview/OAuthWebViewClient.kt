/*
 * Watches an OAuth login page in a WebView and sends events to a weakly held listener: callback
 * URLs, forgot-password or FAQ links, main-frame load errors and pages committed under the base
 * URL. The help URLs are read once from remote config, when the client is built, through the typed
 * reader at the end. Matching uses the host only: a request matches when its host appears as a
 * substring of the stored URL.
 */
package app.oauth.webview

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.mail.log.Logger
import br.com.obnelia.appmail.AppMail
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OAuthWebViewClient(
    private val callbackUri: String,
    listener: OAuthListener
) : WebViewClient() {

    interface OAuthListener {
        fun onCallbackUrl(view: WebView?, request: WebResourceRequest?): Boolean
        fun onForgotPasswordUrl(url: String)
        fun onError()
        fun onBaseUrlLoaded()
    }

    private val baseUrl: String = "https://accounts.example"

    /**
     * Read when the client is built, so later remote config changes do not reach a client that
     * already exists.
     */
    private val forgotPasswordUrl: String = getRemoteConfigValue<String>("constants_forgot_password") ?: ""
    private val faqUrl: String = getRemoteConfigValue<String>("constants_faq_not_authorized_url") ?: ""


    private val listenerRef: WeakReference<OAuthListener> = WeakReference(listener)

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)

        // This is a prefix match on the full URL, so any page under the base URL, not just that
        // exact URL, triggers onBaseUrlLoaded.
        if (url?.startsWith(baseUrl) == true) {
            listenerRef.get()?.onBaseUrlLoaded()
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)

        // Errors for requests to the callback host are neither logged nor reported.
        if(request?.url?.host?.let { callbackUri.contains(it) } == true) {
            return
        }

        val description = error?.description
        Logger.warn(
            "OAuthWebViewClient::onReceivedError",
            "Error on load oauth login: $description"
        )

        // Failures of subresources are only logged; only a main-frame failure tells the listener
        // that the login page failed.
        if (request?.isForMainFrame == true) {
            listenerRef.get()?.onError()
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // The callback check runs first, so a host found in both the callback URI and a help URL
        // is reported only as a callback.
        if (request?.url?.host?.let { callbackUri.contains(it) } == true) {
            listenerRef.get()?.onCallbackUrl(view, request)
        }
        else if (
            request?.url?.host?.let {
                forgotPasswordUrl.contains(it)
                    || faqUrl.contains(it)
            } == true
        ) {
            listenerRef.get()?.onForgotPasswordUrl(request?.url.toString())
        }

        // The listener is only notified; whether the WebView loads the URL is left to the base
        // class, which lets it load by default.
        return super.shouldOverrideUrlLoading(view, request)
    }

    // Reads a remote config value and converts it to the requested type, or null when absent or not convertible
    private inline fun <reified T> getRemoteConfigValue(key: String): T? {
        // Runs before getInstance, so app initialization is complete before the config is read.
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // A key missing from the config returns null instead of the default value that getValue
        // would give.
        if (!remoteConfig.getKeysByPrefix(key).contains(key)) {
            return null
        }
        val value = remoteConfig.getValue(key)
        // T is reified, so the branch is picked by the requested type; a failed conversion is
        // logged and gives null, and so does any type not listed.
        return when (T::class) {
            Boolean::class -> try {
                value.asBoolean() as? T
            } catch (e: IllegalArgumentException) {
                Logger.error("GET_CONFIG", "don't convert value -> boolean", e)
                null
            }
            String::class -> value.asString() as? T
            Int::class, Long::class -> try {
                value.asLong() as? T
            } catch (e: IllegalArgumentException) {
                Logger.error("GET_CONFIG", "don't convert value -> long", e)
                null
            }
            Float::class, Double::class -> try {
                value.asDouble() as? T
            } catch (e: IllegalArgumentException) {
                Logger.error("GET_CONFIG", "don't convert value -> double", e)
                null
            }
            JSONObject::class -> try {
                JSONObject(value.asString()) as? T
            } catch (e: JSONException) {
                Logger.error("GET_CONFIG", "don't convert string -> json", e)
                null
            }
            JSONArray::class -> try {
                JSONArray(value.asString()) as? T
            } catch (e: JSONException) {
                Logger.error("GET_CONFIG", "don't convert string -> json array", e)
                null
            }
            else -> null
        }
    }
}
