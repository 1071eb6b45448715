package tasks;

import com.belvetia.firedown.manager.RunnableManager;

import java.io.File;
import java.util.List;

import app.media2.DownloadRunnable;
import app.model.CloudTransfer;
import model.DownloadItem2;
import repository.DownloadRepository;
import repository.TransferRepository;

/**
 * The download service's queue work, on its background executor. Kind 0: a queue pass after
 * other work (counts broadcast; when nothing is running or queued any more the service leaves
 * the foreground and stops). Kind 1: restore the downloads and uploads that did not end (after a
 * boot or on the app's start), except paused ones. Kind 2: the same, paused ones included.
 */
public final class QueueRunnable implements Runnable {

    public final RunnableManager manager;

    public final int kind;

    public QueueRunnable(RunnableManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                restore(false);
                break;
            case 2:
                restore(true);
                break;
            default:
                pass();
                break;
        }
    }

    private void pass() {
        manager.updateCounts();
        boolean idle;
        synchronized (manager.activeTasks) {
            synchronized (manager.queuedTasks) {
                idle = manager.activeTasks.isEmpty() && manager.queuedTasks.isEmpty();
            }
        }
        if (idle && manager.executor.getQueue().isEmpty()) {
            manager.stopForeground(true);
            manager.stopSelf();
        }
    }

    private void restore(boolean includePaused) {
        int restored = 0;
        List<DownloadItem2> downloads = new DownloadRepository().getUnfinished(includePaused);
        for (DownloadItem2 row : downloads) {
            if (RunnableManager.isTaskTracked(manager, row.uid)) {
                continue;
            }
            // An MP3 save (type 21, as convertToMp3 writes it) holds no source to convert again: it
            // ends failed and its partial file goes, so it can be saved again
            if (row.fileType == 21 && "audio/mpeg".equals(row.fileMimeType)) {
                new File(row.filePath).delete();
                row.fileStatus = -1;
                row.fileErrorMessage = 1;
                new DownloadRepository().write(row);
                continue;
            }
            DownloadRunnable runnable = manager.obtainRunnable();
            runnable.fill(row);
            runnable.update();
            manager.submit(runnable);
            restored++;
        }
        List<CloudTransfer> uploads = new TransferRepository().getUnfinished();
        for (CloudTransfer row : uploads) {
            if (RunnableManager.isTaskTracked(manager, row.uid)) {
                continue;
            }
            DownloadRunnable runnable = manager.obtainRunnable();
            runnable.fill(row);
            runnable.update();
            manager.submit(runnable);
            restored++;
        }
        if (restored == 0) {
            pass();
        } else {
            manager.updateCounts();
        }
    }
}
