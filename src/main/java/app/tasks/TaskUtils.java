/*
 * Combines two tasks into one Task backed by a TaskCompletionSource. Both tasks feed the same
 * continuation, which runs on the completing thread. The first task to succeed or fail settles the
 * result, and the later trySet call has no effect. A cancelled input only counts toward
 * cancellation, which happens once both inputs were cancelled without either settling the result.
 */
package app.tasks;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TaskUtils {
    /**
     * Runs each continuation immediately on the thread that completes the task, with no hand-off
     * to another thread.
     */
    private static final Executor DIRECT_EXECUTOR = Runnable::run;

    // The first task to finish decides the result; the shared source is cancelled only after both tasks were cancelled.
    private static Task handleCompletion(TaskCompletionSource completionSource, AtomicBoolean atomicBoolean, CancellationTokenSource cancellationToken, Task completedTask) {
        if(completedTask.isSuccessful()) {
            completionSource.trySetResult(completedTask.getResult());
        }
        else if(completedTask.getException() != null) {
            completionSource.trySetException(completedTask.getException());
        }
        else if(atomicBoolean.getAndSet(true)) {
            cancellationToken.cancel();
        }

        return Tasks.forResult(null);
    }

    /**
     * Example: if task1 fails with exception E and task2 later succeeds, the returned task fails
     * with E. If task1 is cancelled and task2 then succeeds, it succeeds with task2's result.
     */
    public static Task whenBothComplete(Task task1, Task task2) {
        CancellationTokenSource cancellationToken = new CancellationTokenSource();
        TaskCompletionSource completionSource = new TaskCompletionSource(cancellationToken.getToken());
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        Continuation continuation = task -> {
            return TaskUtils.handleCompletion(completionSource, atomicBoolean, cancellationToken, task);
        };
        Executor executor = TaskUtils.DIRECT_EXECUTOR;
        task1.continueWithTask(executor, continuation);
        task2.continueWithTask(executor, continuation);
        return completionSource.getTask();
    }
}
