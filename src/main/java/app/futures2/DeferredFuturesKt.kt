/*
 * Adapts a Deferred to a ListenableFuture. The adapter's resolver registers a completion handler
 * that cancels, fails or completes the future to match the Deferred's outcome. It returns the tag,
 * which the adapter uses only as a debug label.
 */
package app.futures2

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred

public fun Deferred<*>.asListenableFuture(
    tag: Any? = "Deferred.asListenableFuture",
): ListenableFuture<Any?> =
    CallbackToFutureAdapter.getFuture {
        bindCompleter(tag, this, it)
    }

private fun bindCompleter(
    tag: Any?,
    deferred: Deferred<*>,
    completer: CallbackToFutureAdapter.Completer<Any?>,
): Any? {
    // Forward the completion outcome to the future's completer.
    deferred.invokeOnCompletion {
        if (it != null) {
            if (it is CancellationException) {
                completer.setCancelled()
            } else {
                completer.setException(it)
            }
        } else {
            // getCompleted is reached only when the Deferred finished without an exception, so it
            // returns the result rather than throwing.
            completer.set(deferred.getCompleted())
        }
    }
    return tag
}
