package app.task;

import concurrent.AppExecutors;

import java.util.concurrent.Executor;

/**
 * Mode 0 starts a new thread per task, mode 2 hands tasks to the shared background
 * executor, and any other mode runs them on the calling thread.
 */
public final class DispatchExecutor implements Executor {
    public final int mode;

    public DispatchExecutor(int mode) {
        this.mode = mode;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                // No pooling: one thread per task. Ordering, where needed, comes from
                // SerialExecutor.
                new Thread(runnable).start();
                return;
            case 2:
                AppExecutors.getInstance().executeOnDiskIO(runnable);
                return;
            default:
                // Runs synchronously on the caller's thread, inside any lock the caller holds.
                runnable.run();
                return;
        }
    }
}
