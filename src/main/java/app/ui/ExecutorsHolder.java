package app.ui;

import threads.MainThreadExecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide set of shared executors. The field is volatile so a replacement instance is seen by
 * every thread. The pool has core = max = processorCount and an unbounded queue, so extra tasks
 * wait in the queue instead of adding threads.
 */
public abstract class ExecutorsHolder {
    /** Read by callers only to load this class (and its executors) before first use. */
    public static final int state = 1;

    public static volatile AppExecutors executors = new AppExecutors(
            // backgroundExecutor: maxThreads = 1
            Executors.newSingleThreadExecutor(),
            // threadPool: maxThreads = CPU count
            new ThreadPoolExecutor(AppExecutors.processorCount, AppExecutors.processorCount, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()),
            new MainThreadExecutor(),
            // networkExecutor: maxThreads = 1
            Executors.newSingleThreadExecutor(),
            // databaseExecutor: maxThreads = 1
            Executors.newSingleThreadExecutor(),
            // diskExecutor: maxThreads = 1
            Executors.newSingleThreadExecutor());
}
