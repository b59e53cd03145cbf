/*
 * Drives the compose editor page through evaluateJavascript on a weakly held WebView, so each call
 * does nothing once the WebView is gone; getHtml alone waits for an answer by turning the
 * JavaScript callback into a suspend function.
 */
package compose.webview

import android.webkit.ValueCallback
import android.webkit.WebView
import app.calendar.util.decodeBase64
import app.calendar.util.encodeBase64
import app.mail.log.AppLog
import br.com.obnelia.appmail.manager.html.HtmlComposeTags
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class WebViewEditor(webView: WebView) {
    private val webViewRef = WeakReference(webView)

    fun changeSignature(signature: String) {
        // The signature goes through encodeBase64 before HtmlComposeTags embeds it in the script.
        webViewRef.get()?.evaluateJavascript(
            HtmlComposeTags.jsChangeSignature(signature.encodeBase64()), null
        )
    }

    fun format(formatText: FormatValue) {
        // Runtime classes must match exactly: a Boolean value for a type with a Boolean default is
        // sent, while an Int for that type is logged and dropped.
        if (formatText.value::class.java == formatText.type.defaultValue::class.java) {
            webViewRef.get()?.evaluateJavascript(
                HtmlComposeTags.jsFormat(formatText.type.key, formatText.value), null
            )
        }else{
            AppLog.warn("format", "wrong value class")
        }
    }

    private class HtmlCallback(private val continuation: Continuation<CallResult>) :
        ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
            onHtmlReceived(value)
        }

        private fun onHtmlReceived(html: String?) {
            // WebView returns a JavaScript null as the string "null", so both that string and a
            // real null become ErrorResult; any other string goes through decodeBase64.
            val response =
                if (html == "null" || html == null) CallResult.ErrorResult(Exception("Error to get HTML, html is null"))
                else CallResult.SuccessResult(html.decodeBase64())
            continuation.resume(response)
        }

    }


    suspend fun getHtml(): CallResult {
        val webview = webViewRef.get()
            ?: return CallResult.ErrorResult(Exception("Error to get HTML, webview is null"))
        // The coroutine stays suspended until HtmlCallback resumes it with the script's result.
        return suspendCoroutine { cont ->
            webview.evaluateJavascript(HtmlComposeTags.jsGetHtml(), HtmlCallback(cont))
        }
    }

    fun insertImage(path: String) {
        webViewRef.get()?.evaluateJavascript(
            HtmlComposeTags.jsInsertImage(path), null
        )
    }

    fun removeFormat() {
        webViewRef.get()?.evaluateJavascript(
            HtmlComposeTags.jsRemoveFormat(), null
        )
    }


}
