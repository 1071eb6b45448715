/*
 * Queues tasks and passes them to a delegate executor, starting one only when no task is recorded
 * as active. Both kinds share one lock, one deque and the active field. Kind 0 takes the inline
 * path, while other kinds go through enqueue and runNextLocked, which perform the same steps.
 */
package app.task;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs submitted tasks one at a time on the delegate, in submission order.
 */
public final class SerialExecutor implements Executor {
    public final Executor delegate;
    public final Object lock;
    public final int kind;
    public final ArrayDeque tasks;
    /**
     * Holds the task last handed to the delegate, or null once the queue was found empty. execute
     * uses it to decide whether to start work.
     */
    public Runnable active;

    public SerialExecutor(Executor executor, int kind) {
        this.kind = kind;
        if (kind != 1) {
            this.lock = new Object();
            this.tasks = new ArrayDeque();
            this.delegate = executor;
        } else {
            this.delegate = executor;
            this.tasks = new ArrayDeque();
            this.lock = new Object();
        }
    }

    public final void scheduleNext() {
        switch (this.kind) {
            case 0:
                // Polling and setting active under the lock means a concurrent execute sees either
                // the old or the new active task, never a half-updated pair.
                synchronized (this.lock) {
                    Runnable runnable = (Runnable) this.tasks.poll();
                    this.active = runnable;
                    if (runnable != null) {
                        this.delegate.execute(runnable);
                    }
                }
                return;
            default:
                runNextLocked();
                return;
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                // Java monitors are reentrant, so calling scheduleNext while already holding lock
                // does not deadlock.
                synchronized (this.lock) {
                    this.tasks.add(new RunnableTask(this, 0, runnable));
                    if (this.active == null) {
                        scheduleNext();
                    }
                }
                return;
            default:
                enqueue(runnable);
                return;
        }
    }

    private void enqueue(Runnable runnable) {
        synchronized (this.lock) {
            this.tasks.offer(new RunnableTask(this, runnable));
            if (this.active == null) {
                scheduleNext();
            }
        }
    }

    private final void runNextLocked() {
        synchronized (this.lock) {
            Runnable runnable = (Runnable) this.tasks.poll();
            Runnable next = runnable;
            this.active = runnable;
            if (next != null) {
                this.delegate.execute(this.active);
            }
        }
    }
}
