package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.room.RoomDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** What the data tests share: the databases are process-wide, so each test starts from empty tables. */
final class Db {
    private Db() {
    }

    /** Runs work off the main thread, as the app's background code does, and returns its result. */
    static <T> T off(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get(10, TimeUnit.SECONDS);
    }

    /** Empties the databases' tables, after the seeds a first opening queues have gone in. */
    static void clear(RoomDatabase... databases) throws Exception {
        for (RoomDatabase database : databases) {
            database.getOpenHelper().getWritableDatabase();
        }
        drain(app.ui.ExecutorsHolder.executors.backgroundExecutor);
        off(() -> {
            for (RoomDatabase database : databases) {
                database.clearAllTables();
            }
            return null;
        });
    }

    /** Waits until the tasks queued so far on a single-thread executor of the app have run. */
    static void drain(Executor executor) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            fail("executor did not drain");
        }
    }

    /** Observes live data as a screen does and idles the main looper until its value passes the check. */
    @SuppressWarnings("unchecked")
    static <T> T await(LiveData<?> liveData, Predicate<T> check) throws InterruptedException {
        LiveData<T> live = (LiveData<T>) liveData;
        Observer<T> observer = value -> { };
        live.observeForever(observer);
        try {
            long end = System.currentTimeMillis() + 10_000;
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                T value = live.getValue();
                if (value != null && check.test(value)) {
                    return value;
                }
                if (System.currentTimeMillis() > end) {
                    fail("live data never passed the check; last value: " + value);
                }
                Thread.sleep(10);
            }
        } finally {
            live.removeObserver(observer);
        }
    }

    /** Gives each field of a record a value of its own, so a column read or bound in the wrong slot shows. */
    static <T> T fill(T row, int seed) throws IllegalAccessException {
        int i = 0;
        for (Field field : row.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            i++;
            Class<?> type = field.getType();
            if (type == int.class) {
                field.setInt(row, seed * 100 + i);
            } else if (type == long.class) {
                field.setLong(row, (1L << 33) + seed * 100 + i);
            } else if (type == boolean.class) {
                field.setBoolean(row, i % 2 == 0);
            } else if (type == String.class) {
                field.set(row, field.getName() + seed);
            }
        }
        return row;
    }

    static void assertSameRow(Object expected, Object actual) throws IllegalAccessException {
        for (Field field : expected.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                assertEquals(field.getName(), field.get(expected), field.get(actual));
            }
        }
    }
}
