/*
 * A single callback matching WebViewClient.shouldOverrideUrlLoading; both arguments are nullable.
 */
package app.mail.reading

import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * Watches the login page's navigations and turns the sign-in callback into a session; true keeps
 * the WebView off the URL.
 */
interface UrlInterceptor {
    fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean
}
