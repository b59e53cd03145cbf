/*
 * Runs submitted work one item at a time, in submission order, by chaining each item onto the
 * previous Task with continueWithTask on the wrapped ExecutorService. The tail field always points
 * at the last chained task and is only read or replaced while lock is held. It starts as an
 * already completed task, so the first submission has nothing to wait for. The execute method
 * bypasses this chain and hands the runnable straight to the executor.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class SerialExecutor implements Executor {
    private final ExecutorService executor;
    private final Object lock;
    private Task tail;

    SerialExecutor(ExecutorService executor) {
        this.lock = new Object();
        this.tail = Tasks.forResult(null);
        this.executor = executor;
    }

    /**
     * previousTask is ignored. A callable returning something other than Task makes the cast throw
     * ClassCastException.
     */
    private static Task callCallable(Callable callable, Task previousTask) throws Exception {
        return (Task) callable.call();
    }

    public ExecutorService getExecutor() {
        return this.executor;
    }

    @Override  // java.util.concurrent.Executor
    public void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }

    private static Task runRunnable(Runnable runnable, Task previousTask) {
        runnable.run();
        return Tasks.forResult(null);
    }

    public Task submit(Runnable runnable) {
        synchronized(this.lock) {
            // continueWithTask runs the next item whether the previous one succeeded or failed, so
            // one failure does not block later submissions. The returned task becomes the new
            // tail.
            this.tail = this.tail.continueWithTask(this.executor, previousTask -> SerialExecutor.runRunnable(runnable, previousTask));
            return this.tail;
        }
    }

    public Task submitCallable(Callable callable) {
        synchronized(this.lock) {
            // The callable's Task is returned from the continuation, so the next chained item
            // waits until that Task completes, not merely until call() returns.
            this.tail = this.tail.continueWithTask(this.executor, previousTask -> SerialExecutor.callCallable(callable, previousTask));
            return this.tail;
        }
    }
}
