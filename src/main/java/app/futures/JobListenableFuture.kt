/*
 * Adapts a coroutine Job to Guava's ListenableFuture through a SettableFuture: callers supply the
 * result with setResult, and a failure or cancellation of the job is copied onto the future when
 * the job completes. Every ListenableFuture method delegates to that future, so listeners added
 * through addListener run when either source settles it.
 */
package app.futures

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class JobListenableFuture(
    private val job: Job,
    private val future: SettableFuture<Any?> = SettableFuture.create()
) : ListenableFuture<Any?> {
    init {
        // Mirror the job's completion onto the underlying future
        job.invokeOnCompletion { throwable ->
            if (throwable == null) {
                require(future.isDone)
            } else {
                if (throwable is CancellationException) {
                    // Kotlin's CancellationException is the java.util.concurrent one, so coroutine
                    // cancellation lands here; cancelling an already settled future has no effect,
                    // so a result set earlier stays.
                    future.cancel(true)
                } else {
                    // Unwraps one level, so listeners see the cause of a wrapped error rather than
                    // the wrapper.
                    future.setException(throwable.cause ?: throwable)
                }
            }
        }
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        future.addListener(listener, executor)
    }

    fun setResult(v: Any?) {
        future.set(v)
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = future.cancel(mayInterruptIfRunning)
    override fun get(): Any? = future.get()
    override fun get(timeout: Long, unit: TimeUnit): Any? = future.get(timeout, unit)
    override fun isCancelled(): Boolean = future.isCancelled
    override fun isDone(): Boolean = future.isDone
}
