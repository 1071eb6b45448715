package tasks;

import com.belvetia.firedown.manager.RunnableManager;

import java.util.ArrayList;
import java.util.List;

import app.media2.DownloadRunnable;
import app.media2.DownloadTask;

/**
 * Kind 0: the download service is going away: every running or queued download and upload is
 * stopped where it is and stored as queued, so the next start (boot, the app) restores it.
 */
public final class CancelAllRunnable implements Runnable {

    public final RunnableManager manager;

    public final int kind;

    public CancelAllRunnable(RunnableManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        List<DownloadRunnable> all = new ArrayList<>();
        synchronized (manager.activeTasks) {
            for (Object entry : manager.activeTasks) {
                all.add((DownloadRunnable) entry);
            }
        }
        synchronized (manager.queuedTasks) {
            for (Object entry : manager.queuedTasks) {
                all.add((DownloadRunnable) entry);
            }
        }
        for (DownloadRunnable runnable : all) {
            runnable.setState(2);
            runnable.update();
            DownloadTask worker = runnable.task;
            if (worker != null) {
                worker.canResume = true;
                worker.abort();
                manager.executor.remove(worker);
            }
            Thread thread = runnable.workerThread;
            if (thread != null) {
                thread.interrupt();
            }
        }
        manager.executor.shutdownNow();
    }
}
