package app.tasks;

import G5.b_2;
import G5.c_2;
import G5.l_2;
import G5.m_2;
import G5.o_2;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TaskUtils {
    /**
     * Runs each runnable right away on whichever thread calls execute.
     */
    private static final Executor DIRECT_EXECUTOR = Runnable::run;

    // The first task to finish decides the result; the shared source is cancelled only after both tasks were cancelled.
    private static l_2 handleCompletion(m_2 completionSource, AtomicBoolean atomicBoolean, b_2 cancellationToken, l_2 completedTask) {
        if(completedTask.o()) {
            completionSource.e(completedTask.k());
        }
        else if(completedTask.j() != null) {
            completionSource.d(completedTask.j());
        }
        else if(atomicBoolean.getAndSet(true)) {
            cancellationToken.a();
        }

        // whenBothComplete discards the task returned by i, so this value is never read.
        return o_2.f(null);
    }

    public static l_2 whenBothComplete(l_2 task1, l_2 task2) {
        b_2 cancellationToken = new b_2();
        m_2 completionSource = new m_2(cancellationToken.b());
        // False until the first input task is cancelled.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        // Both inputs share this one continuation and flag, so their outcomes land in the same
        // completion source.
        c_2 continuation = task -> {
            return TaskUtils.handleCompletion(completionSource, atomicBoolean, cancellationToken, task);
        };
        Executor executor = TaskUtils.DIRECT_EXECUTOR;
        task1.i(executor, continuation);
        task2.i(executor, continuation);
        return completionSource.a();
    }
}
