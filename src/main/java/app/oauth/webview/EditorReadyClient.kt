/*
 * Asks a loaded page whether its editor is ready and passes the answer to a weakly held listener,
 * so the client never keeps the listener alive.
 */
package app.oauth.webview

import android.webkit.WebView
import android.webkit.WebViewClient
import br.com.obnelia.appmail.manager.html.HtmlComposeTags
import java.lang.ref.WeakReference

class EditorReadyClient (
    listener: EditorReadyListener
) : WebViewClient() {

    interface EditorReadyListener {
        fun onEditorReady(editorReady: Boolean)
    }

    private val listenerRef: WeakReference<EditorReadyListener> =
        WeakReference(listener)

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (view != null) {
            // The script result comes back as a string: only "true", in any case, gives true,
            // while null or any other result reports false.
            view.evaluateJavascript(HtmlComposeTags.jsEditorIsReady()) { value ->
                dispatchEditorReady(
                    value?.toBoolean() ?: false
                )
            }
        } else {
            listenerRef.get()?.onEditorReady(false)
        }
    }

    private fun dispatchEditorReady(editorReady: Boolean) {
        listenerRef.get()?.onEditorReady(editorReady)
    }
}
