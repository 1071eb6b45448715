package tasks;

import android.text.TextUtils;

import com.belvetia.firedown.ffmpegutils.FFmpegDownloader;
import com.belvetia.firedown.manager.RunnableManager;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.swig.torrent_info;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.media2.DownloadItem;
import app.media2.DownloadRunnable;
import app.media2.DownloadTask;
import app.media2.UrlClassifier;
import model.DownloadItem2;
import repository.DownloadRepository;
import storage.DatabaseUtils;
import video.sites.UrlType;

/**
 * What the user asks of one stored download (DownloadItem2 from the list), on the download
 * service's background executor. Action 0 pause, 1 save the audio as MP3 (a new download in the
 * list), 2 resume, 3 cancel and 4 delete (the download leaves the list, and its file, partial or
 * whole, goes with it).
 */
public final class DownloadActionRunnable implements Runnable {

    public final RunnableManager manager;

    public final DownloadItem2 item;

    public final int action;

    public DownloadActionRunnable(RunnableManager manager, DownloadItem2 item, int action) {
        this.manager = manager;
        this.item = item;
        this.action = action;
    }

    @Override
    public void run() {
        if (item == null) {
            return;
        }
        switch (action) {
            case 0:
                pause();
                break;
            case 1:
                convertToMp3();
                break;
            case 2:
                resume();
                break;
            case 3:
            case 4:
                remove();
                break;
            default:
                break;
        }
        manager.updateCounts();
    }

    /** The running or queued controller of this download, or null. */
    private DownloadRunnable find(int id) {
        for (java.util.List list : new java.util.List[]{manager.activeTasks, manager.queuedTasks}) {
            synchronized (list) {
                for (Object entry : list) {
                    DownloadRunnable runnable = (DownloadRunnable) entry;
                    if (runnable.getId() == id) {
                        return runnable;
                    }
                }
            }
        }
        return null;
    }

    private void pause() {
        DownloadRunnable runnable = find(item.uid);
        if (runnable != null) {
            runnable.stop();
            DownloadTask worker = runnable.task;
            // A worker still waiting for a thread never runs its end: it is taken out here.
            if (worker != null && manager.executor.remove(worker)) {
                runnable.update();
                runnable.setStatus(5);
            }
        } else {
            DownloadItem2 row = new DownloadItem2(item);
            row.filePaused = true;
            new DownloadRepository().save(row);
        }
    }

    private void resume() {
        if (RunnableManager.isTaskTracked(manager, item.uid)) {
            return;
        }
        DownloadRunnable runnable = manager.obtainRunnable();
        runnable.fill(item);
        runnable.update();
        manager.submit(runnable);
    }

    private void remove() {
        // A torrent's own files, read from its .torrent (they are saved beside it) before its worker
        // ends and deletes it
        List<File> torrentFiles = new ArrayList<>();
        if ((item.fileType == UrlType.TORRENT.code || item.fileType == UrlType.MAGNET.code) && !TextUtils.isEmpty(item.filePath)) {
            try {
                torrent_info torrent = new TorrentInfo(new File(item.filePath)).swig();
                for (int i = 0; i < torrent.num_files(); i++) {
                    torrentFiles.add(new File(torrent.files().file_path(i, new File(item.filePath).getParent())));
                }
            } catch (IllegalArgumentException ignored) {
                // no .torrent to read: none of its files was written
            }
        }
        DownloadRunnable runnable = find(item.uid);
        if (runnable != null) {
            DownloadTask worker = runnable.task;
            if (worker != null) {
                worker.cancel();
                worker.abort();
                if (manager.executor.remove(worker)) {
                    // Never started: no end of its own to report
                    runnable.setStatus(5);
                }
            }
            Thread thread = runnable.workerThread;
            if (thread != null) {
                thread.interrupt();
            }
        }
        // on the disk executor, after the row's writes queued before it (a finished download's last ones)
        DownloadRepository rows = new DownloadRepository();
        rows.executors.diskIO.execute(() -> rows.delete(item.uid));
        if (!TextUtils.isEmpty(item.filePath)) {
            File file = new File(item.filePath);
            file.delete();
            // A torrent's own files go with it, then each folder they leave empty up to the download
            // folder (never that folder itself): what else a folder holds is not the torrent's
            for (File own : torrentFiles) {
                own.delete();
                for (File dir = own.getParentFile(); dir.getPath().startsWith(DatabaseUtils.getDownloadPath() + File.separator); dir = dir.getParentFile()) {
                    dir.delete();
                }
            }
        }
    }

    /**
     * Extracts the audio of a finished media file into "<name>.mp3" beside it with the FFmpeg
     * downloader, listed as its own download (running, then finished or failed).
     */
    private void convertToMp3() {
        if (TextUtils.isEmpty(item.filePath) || !new File(item.filePath).isFile()) {
            return;
        }
        File source = new File(item.filePath);
        String target = new File(source.getParentFile(), FilenameUtils.getBaseName(source.getName()) + ".mp3").getAbsolutePath();
        while (new File(target).exists()) {
            target = UrlClassifier.incrementFileName(target);
        }
        DownloadItem2 row = new DownloadItem2(item);
        row.uid = DownloadItem.computeId(target, UrlType.MEDIA);
        // 21: an MP3 save, as the download list reads it (no site type: UrlType's 21 is Brightcove's)
        row.fileType = 21;
        row.filePath = target;
        row.fileName = new File(target).getName();
        row.fileMimeType = "audio/mpeg";
        row.fileDate = System.currentTimeMillis();
        row.fileProgress = 0;
        row.fileSize = 0;
        row.filePaused = false;
        row.fileErrorMessage = 0;
        row.fileStatus = 0;
        DownloadRepository repository = new DownloadRepository();
        repository.write(row);
        HashMap<String, String> options = new HashMap<>();
        // audio only, encoded as MP3
        options.put("vn", "1");
        options.put("acodec", "libmp3lame");
        FFmpegDownloader downloader = new FFmpegDownloader();
        int status = downloader.download(new HashMap<>(), options, source.getAbsolutePath(), target, -1, -1);
        downloader.release();
        File output = new File(target);
        if (status >= 0 && output.isFile()) {
            row.fileStatus = 1;
            row.fileProgress = 100;
            row.fileSize = output.length();
        } else {
            row.fileStatus = -1;
            row.fileErrorMessage = 1;
            output.delete();
        }
        repository.write(row);
    }
}
