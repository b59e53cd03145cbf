/*
 * HandlerHelper passes each Runnable to the injected Handler and returns post's result.
 */
package app.calendar.event

import android.os.Handler

/**
 * Runs work on the thread of the injected Handler (the main looper's).
 */
interface HandlerHelperContract {
    fun post(action: Runnable): Boolean
}

class HandlerHelper(private val handler: Handler) : HandlerHelperContract {
    /**
     * False when the Handler could not queue the Runnable.
     */
    override fun post(action: Runnable): Boolean = handler.post(action)
}
