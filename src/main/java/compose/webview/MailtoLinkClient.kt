/*
 * Intercepts WebView navigation: links are never loaded but forwarded to a weakly held
 * LinkListener, mailto links with a valid address as a Person and other links as a Uri, and
 * onPageReady fires at most once per client.
 */
package compose.webview

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import br.com.obnelia.appmail.model.Person
import java.lang.ref.WeakReference

internal class MailtoLinkClient(
    listener: LinkListener?,
    private val mailtoUri : MailtoUri?,
    private val reportOnCommit : Boolean = true
)
    : WebViewClient() {
    private val listener = WeakReference(listener)
    private var notified = false

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        // With reportOnCommit set, readiness is signalled at the first visible commit;
        // onPageFinished then sees notified and stays silent, and otherwise it makes the single
        // report.
        if (!notified && reportOnCommit) {
            listener.get()?.onPageReady()
            notified = true
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!notified) {
            listener.get()?.onPageReady()
            notified = true
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.run {
            mailtoUri?.run {
                url.apply {
                    if (isMailto(this))
                        listener.get()?.onMailtoSent(Person(getAddress(this)))
                    else
                        listener.get()?.onLinkClicked(this)

                }
            }
        }
        // Returning true stops the WebView from loading every URL, even when request or mailtoUri
        // is null and nothing reaches the listener.
        return true
    }


    interface LinkListener {
        fun onLinkClicked(uri: Uri?)
        fun onPageReady()
        fun onMailtoSent(person: Person)
    }
}
