/*
 * Receives editor state from page JavaScript and forwards it to a weakly held FormatListener, so
 * calls are dropped once the listener is collected.
 */
package compose.webview

import android.webkit.JavascriptInterface
import app.mail.log.AppLog
import java.lang.ref.WeakReference
import org.json.JSONObject

@Suppress("unused")
class JsBridge(listener: FormatListener) {
    private val listener = WeakReference(listener)
    interface FormatListener {
        fun onFormatsChanged(formats: List<FormatValue>)
        fun onHeightChanged(expand: Boolean)
    }

    @JavascriptInterface
    fun changeFormat(strFormats: String) {
        // If the string is not valid JSON, the catch only logs it, and the listener still receives
        // the list, which is empty in that case.
        val formats = mutableListOf<FormatValue>()
        try {
            val json = JSONObject(strFormats)
            FormatType.values().forEach {
                // Keys missing from the JSON fall back to the type's default, giving one entry per
                // FormatType when parsing succeeds.
                val value = if (json.has(it.key)) json.get(it.key) else it.defaultValue
                formats.add(FormatValue(it, value))
                AppLog.verbose("changeFormat", "${it.key} -> $value")
            }

        } catch (t: Throwable) {
            AppLog.warn("changeFormat", "not convert json $t")
        }
        listener.get()?.onFormatsChanged(formats)
    }

    @JavascriptInterface
    fun changeHeight(expand: Boolean) {
        listener.get()?.onHeightChanged(expand)
    }

    companion object Factory {
    }
}
