package task.coroutines

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException

/**
 * Awaits for completion of the [Task] without blocking a thread.
 *
 * This suspending function is cancellable; cancelling the waiting coroutine does not cancel the task.
 *
 * All the exceptions from the completed task are rethrown from the call of this suspending function.
 *
 * @return the result of the task.
 */
@Suppress("DEPRECATION")
suspend fun <T> Task<T>.awaitResult(): T {
    return awaitCancellable(null)
}

@Suppress("DEPRECATION")
private suspend fun <T> Task<T>.awaitCancellable(cancellationTokenSource: CancellationTokenSource?): T {
    // fast path
    if (isComplete) {
        // An already finished task is read directly without registering a listener.
        val e = exception
        return if (e == null) {
            // Cancellation is checked only when the task holds no exception.
            if (isCanceled) {
                throw CancellationException("Task $this was cancelled normally.")
            } else {
                result
            }
        } else {
            throw e
        }
    }

    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(java.util.concurrent.Executor { it.run() }, OnCompleteListener { task ->
            val e = task.exception
            if (e == null) {
                // A cancelled task cancels the waiting coroutine, so the caller gets a
                // CancellationException.
                if (task.isCanceled) cont.cancel() else cont.resume(task.result)
            } else {
                cont.resumeWithException(e)
            }
        })
        // Only with a token source does cancelling the coroutine cancel the task. awaitResult
        // passes null, so the task keeps running.
        if (cancellationTokenSource != null) cont.invokeOnCancellation {
            cancellationTokenSource.cancel()
        }
    }
}
