/*
 * Lazily creates one main-looper Handler on first get and returns that same instance afterwards.
 */
package app.ui.holder2

import android.os.Handler
import android.os.Looper

/** The main-thread handler the channel holders post their delayed clicks on. */
object UiHandler {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun get(): Handler = handler
}
