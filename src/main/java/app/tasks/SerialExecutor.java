package app.tasks;

import G5.l_2;
import G5.o_2;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class SerialExecutor implements Executor {
    private final ExecutorService executor;
    private final Object lock;
    /**
     * Guarded by lock; each submit chains onto it and then replaces it.
     */
    private l_2 tail;

    SerialExecutor(ExecutorService executor) {
        this.lock = new Object();
        this.tail = o_2.f(null);
        this.executor = executor;
    }

    /**
     * previousTask is ignored. A callable returning something other than l_2 makes the cast throw
     * ClassCastException.
     */
    private static l_2 callCallable(Callable callable, l_2 previousTask) throws Exception {
        return (l_2) callable.call();
    }

    public ExecutorService getExecutor() {
        return this.executor;
    }

    @Override  // java.util.concurrent.Executor
    public void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }

    private static l_2 runRunnable(Runnable runnable, l_2 previousTask) {
        runnable.run();
        return o_2.f(null);
    }

    public l_2 submit(Runnable runnable) {
        // Reading and replacing tail must be one step, or two submits could chain onto the same
        // tail and one link would drop out.
        synchronized(this.lock) {
            this.tail = this.tail.i(this.executor, previousTask -> SerialExecutor.runRunnable(runnable, previousTask));
            return this.tail;
        }
    }

    public l_2 submitCallable(Callable callable) {
        synchronized(this.lock) {
            this.tail = this.tail.i(this.executor, previousTask -> SerialExecutor.callCallable(callable, previousTask));
            return this.tail;
        }
    }
}
