/*
 * Bundles the app's executors into one object: a shared fixed-size pool, single-thread executors
 * for background, network, database and disk work, and one MainThreadExecutor. executor and diskIO
 * are second references to threadPool and diskExecutor, so work sent through either name lands on
 * the same queue. PageWork.reset clears the pool's queued tasks and then resets the tracker.
 */
package app.ui;

import threads.MainThreadExecutor;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public final class AppExecutors {

    /**
     * Read once when the class loads; ExecutorsHolder uses it for both the core and maximum thread
     * count of the shared pool.
     */
    public static final int processorCount = Runtime.getRuntime().availableProcessors();

    public final Executor backgroundExecutor;

    public final ThreadPoolExecutor threadPool;

    public final Executor mainExecutor;

    public final Executor networkExecutor;

    public final Executor databaseExecutor;

    public final Executor diskExecutor;

    /** threadPool under the name most callers use (page sniffing, database writes, update check). */
    public final ThreadPoolExecutor executor;

    /** diskExecutor under the repositories' name. */
    public final Executor diskIO;

    /** The media found on the page being left (see reset()). */
    public static final PageWork INSTANCE = new PageWork();

    /** The media-finding work of the current page. */
    public static final class PageWork {
        /** A new page loads: queued finding work is cancelled and the found-media list emptied. */
        public void reset() {
            ExecutorsHolder.executors.cancelQueuedFutures();
            app.database.repository.TrackerHolder.instance.reset();
        }
    }

    public AppExecutors(ExecutorService backgroundExecutor, ThreadPoolExecutor threadPool, MainThreadExecutor mainExecutor, ExecutorService networkExecutor, ExecutorService databaseExecutor, ExecutorService diskExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.threadPool = threadPool;
        this.mainExecutor = mainExecutor;
        this.networkExecutor = networkExecutor;
        this.databaseExecutor = databaseExecutor;
        this.diskExecutor = diskExecutor;
        this.executor = threadPool;
        this.diskIO = diskExecutor;
    }

    /**
     * Cancels and drops tasks still waiting in threadPool's queue; tasks already running are not
     * in the queue and keep running. Only entries that are Futures are touched, which covers tasks
     * given to submit() (wrapped in a FutureTask) but not plain Runnables given to execute().
     */
    public final void cancelQueuedFutures() {
        BlockingQueue<Runnable> queue = threadPool.getQueue();
        try {
            Iterator<Runnable> iterator = queue.iterator();
            while (iterator.hasNext()) {
                Runnable next = iterator.next();
                next.toString();
                if (next instanceof Future) {
                    ((Future<?>) next).cancel(true);
                    iterator.remove();
                }
            }
        } catch (ConcurrentModificationException unused) {
            // If the queue changed during iteration, a snapshot is walked instead and only futures
            // already cancelled are removed from the queue.
            for (Object next2 : queue.toArray()) {
                if ((next2 instanceof Future) && ((Future<?>) next2).isCancelled()) {
                    queue.remove(next2);
                }
            }
        }
    }
}
