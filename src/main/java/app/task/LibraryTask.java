/*
 * Runs one of several small jobs picked by kind, with target and payload cast to the types that
 * kind's case expects. Kinds 0 and 5 run a queued command and then ask its SerialExecutor for the
 * next one. Kind 1 hands a Typeface to a font callback, 3 throws a violation, 4 tells local table
 * observers which tables changed, and 6 finishes a scheduled job. Kinds 7 and 8 go through
 * deliverValue and addToSet. Whatever a case throws, checked or not, leaves run unwrapped through
 * rethrow.
 */
package app.task;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.graphics.Typeface;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import debug.Policies;
import debug.Policy;
import debug.Violation;
import dispatch.Collector;
import dispatch.Listenable;
import font.FontCallback;
import room.InvalidationHolder;
import room.InvalidationTracker;
import room.Limits;
import room.ObserverWrapper;
import room.TableObserver;
import util.IteratorWrapper;
import value.Observer;
import value.Value;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * Library runnables R8 merged into app.task.RunnableTask, told apart by {@code kind}: 0 and 5
 * appcompat's serial executor task, 1 core ResourcesCompat font callback, 3 fragment strict-mode
 * violation, 4 Room InvalidationTracker notify, 6 datatransport JobInfoSchedulerService finish,
 * 7 Firebase components OptionalProvider.set, 8 Firebase LazySet.add. Left out of the build: the
 * branches need the libraries' private members. The app's kinds stay in RunnableTask.
 */
public final class LibraryTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Kind 5 constructor: the executor becomes the target and the command the payload, matching
     * the casts case 5 makes.
     */
    public LibraryTask(SerialExecutor executor, Runnable command) {
        this.kind = 5;
        this.target = executor;
        this.payload = command;
    }

    /**
     * The caller must pair kind with a target and payload of the types that kind's case casts to,
     * or run throws ClassCastException.
     */
    public LibraryTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Throws t unchanged while the compiler treats it as unchecked, so run can pass on checked
     * throwables without declaring them; the return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    SerialExecutor serialExecutor = (SerialExecutor) this.target;
                    Runnable command = (Runnable) this.payload;
                    // The finally calls scheduleNext even when the command throws, so a failing
                    // command still lets the next one in the queue start.
                    try {
                        command.run();
                        return;
                    } finally {
                        serialExecutor.scheduleNext();
                    }
                }
                case 1:
                    ((FontCallback) this.target).onFontLoaded((Typeface) this.payload);
                    return;
                // The violation is thrown on whichever thread runs this task.
                case 3: {
                    Violation violation = (Violation) this.payload;
                    Policy policy = Policies.DEFAULT;
                    throw violation;
                }
                case 4: {
                    InvalidationHolder invalidationHolder = (InvalidationHolder) this.target;
                    String[] tables = (String[]) this.payload;
                    int tableLimit = Limits.TABLE_LIMIT;
                    InvalidationTracker tracker = invalidationHolder.tracker;
                    // Observers get their own copy of the table names, so an observer that changes
                    // the array cannot change what later observers see.
                    Object[] copyOf = Arrays.copyOf(tables, tables.length);
                    // The walk holds the observer map's lock, so other code that takes the same
                    // lock cannot add or remove observers during it.
                    synchronized (tracker.observerMap) {
                        Iterator iterator = tracker.observerMap.iterator();
                        while (true) {
                            IteratorWrapper iteratorWrapper = (IteratorWrapper) iterator;
                            if (iteratorWrapper.hasNext()) {
                                Map.Entry entry = (Map.Entry) iteratorWrapper.next();
                                TableObserver observer = (TableObserver) entry.getKey();
                                ObserverWrapper observerWrapper = (ObserverWrapper) entry.getValue();
                                // Remote observers are skipped; only local ones are told which
                                // tables changed.
                                if (!observer.isRemote()) {
                                    observerWrapper.onInvalidated((String[]) copyOf);
                                }
                            } else {
                                return;
                            }
                        }
                    }
                }
                case 5: {
                    Runnable command = (Runnable) this.payload;
                    SerialExecutor serialExecutor = (SerialExecutor) this.target;
                    try {
                        command.run();
                        return;
                    } finally {
                        serialExecutor.scheduleNext();
                    }
                }
                case 6: {
                    JobService jobService = (JobInfoSchedulerService) this.target;
                    JobParameters jobParameters = (JobParameters) this.payload;
                    int schedulerFlag = JobInfoSchedulerService.f;
                    // The false argument tells JobScheduler that the job does not need to be
                    // rescheduled.
                    jobService.jobFinished(jobParameters, false);
                    return;
                }
                case 7:
                    deliverValue();
                    return;
                case 8:
                    addToSet();
                    return;
            }
        } catch (Throwable th) {
            // rethrow always throws, so this throw never runs; it only satisfies the compiler.
            throw rethrow(th);
        }
    }

    /**
     * Stores the value once: a second call finds value no longer UNSET and throws
     * IllegalStateException. The observer is taken and cleared, and the value stored, under the
     * lock. The observer is then notified outside the lock.
     */
    private void deliverValue() {
        Listenable listenable = (Listenable) this.target;
        Value value = (Value) this.payload;
        if (listenable.value != Listenable.UNSET) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        Observer observer;
        synchronized (listenable) {
            observer = listenable.observer;
            listenable.observer = null;
            listenable.value = value;
        }
        observer.onValue(value);
    }

    /**
     * Before the set is resolved, values wait in pending; afterwards each value's get() result
     * goes straight into resolved. The collector's lock makes the check and the add one step.
     */
    private void addToSet() {
        Collector collector = (Collector) this.target;
        Value value = (Value) this.payload;
        synchronized (collector) {
            if (collector.resolved == null) {
                collector.pending.add(value);
            } else {
                collector.resolved.add(value.get());
            }
        }
    }
}
