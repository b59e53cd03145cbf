/*
 * Exposes two JavaScript-callable methods that forward chat-closed and load-finished signals to a
 * weakly held listener, so a collected listener makes both calls silent no-ops.
 */
package app.web.bridge

import android.webkit.JavascriptInterface
import java.lang.ref.WeakReference

class ChatNativeBridge(listener: Listener) {

    interface Listener {
        fun onChatClosed()
        fun onLoadFinished()
    }

    val bridgeName: String = "HelperNativeBridge"

    private val listenerRef: WeakReference<Listener> = WeakReference(listener)

    @Suppress("unused")
    @JavascriptInterface
    fun closeChat() {
        listenerRef.get()?.onChatClosed()
    }

    @Suppress("unused")
    @JavascriptInterface
    fun onFinishLoad() {
        listenerRef.get()?.onLoadFinished()
    }
}
