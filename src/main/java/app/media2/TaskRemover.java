/*
 * Cancels and removes a download identified by a CloudTransfer's uid, and runs as a Runnable. The
 * action code picks the path. With 0 it scans the manager's active list and then its queued list,
 * each under that list's own lock. Any other value schedules a second remover with action 0 on the
 * background executor and then calls removeTask for the uid directly. A null taskEntry makes
 * either path do nothing.
 */
package app.media2;

import com.belvetia.firedown.manager.RunnableManager;

import app.model.CloudTransfer;
import app.ui.ExecutorsHolder;

public final class TaskRemover implements Runnable {

    /**
     * Only 0 is tested; every other value takes the removeFromDbAndCloud path.
     */
    public final int action;
    public final CloudTransfer taskEntry;
    public final RunnableManager manager;

    public TaskRemover(RunnableManager manager, CloudTransfer taskEntry, int action) {
        this.action = action;
        this.manager = manager;
        this.taskEntry = taskEntry;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                removeFromRunningAndQueued();
                break;
            default:
                removeFromDbAndCloud();
                break;
        }
    }

    private void removeFromRunningAndQueued() {
        CloudTransfer taskEntry = this.taskEntry;
        if (taskEntry != null) {
            int id = taskEntry.uid;
            // Remove from running
            synchronized (manager.activeTasks) {
                // With no active tasks, removeTask is still called for the uid through a fresh
                // DownloadRunnable bound to the same manager.
                if (manager.activeTasks.isEmpty()) {
                    new DownloadRunnable(manager).removeTask(id);
                }
                boolean found = false;
                for (Object entry : manager.activeTasks) {
                    // The first entry whose id equals the uid has its task cancelled, removeTask
                    // called and the task pulled from the executor, then the loop stops.
                    DownloadRunnable runnable = (DownloadRunnable) entry;
                    runnable.getId();
                    if (id == runnable.getId()) {
                        runnable.start();
                        DownloadTask task = runnable.task;
                        task.cancel();
                        runnable.removeTask(id);
                        manager.executor.remove(task);
                        found = true;
                        break;
                    }
                }
                // When no running entry matched, a fresh DownloadRunnable is built only to call
                // removeTask for the uid.
                if (!found) {
                    new DownloadRunnable(manager).removeTask(id);
                }
            }
            // Remove from queued
            synchronized (manager.queuedTasks) {
                for (Object entry : manager.queuedTasks) {
                    DownloadRunnable runnable = (DownloadRunnable) entry;
                    runnable.getId();
                    if (id == runnable.getId()) {
                        runnable.start();
                        DownloadTask task = runnable.task;
                        task.cancel();
                        runnable.removeTask(id);
                        // Queued entries get the same cancel and removal steps, plus setState(4)
                        // before the task leaves the executor.
                        runnable.setState(4);
                        manager.executor.remove(task);
                        break;
                    }
                }
            }
        }
    }

    private void removeFromDbAndCloud() {
        CloudTransfer taskEntry = this.taskEntry;
        if (taskEntry != null) {
            int id = taskEntry.uid;
            RunnableManager manager = this.manager;
            // The list cleanup is handed to the background executor, so the removeTask call below
            // is not ordered after it.
            Runnable networkTask = new TaskRemover(manager, taskEntry, 0);
            ExecutorsHolder.executors.backgroundExecutor.execute(networkTask);
            new DownloadRunnable(manager).removeTask(id);
        }
    }
}
