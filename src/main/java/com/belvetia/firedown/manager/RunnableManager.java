/*
 * Runs as a started Android service that takes download, upload and queue commands as intent
 * actions, wraps each in a runnable and hands it to a shared background executor. Two synchronized
 * lists, active and queued, hold the tracked tasks. The static helpers move tasks between these
 * lists, and updateCounts totals them into local count broadcasts. Download workers run on the
 * service's own fixed-size pool, while ended controllers are reset and pooled for reuse by
 * obtainRunnable. onCreate must run before any command, since it builds the message handler and
 * notification manager and publishes the static instance.
 */
package com.belvetia.firedown.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import app.ui.ExecutorsHolder;

import com.belvetia.firedown.App;
import com.belvetia.firedown.phone.PhoneActivity;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import app.media.MimeTypes;
import app.media.NotificationIds;

import app.task.MessageHandler;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.media2.DownloadRunnable;
import tasks.QueueRunnable;
import tasks.DownloadActionRunnable;
import tasks.CancelAllRunnable;
import app.media2.TaskRemover;
import app.media2.TaskStarter;
import app.media2.UrlClassifier;

import video.sites.UrlType;

import app.model.CloudTransfer;
import model.DownloadItem2;

import bootstrap.AppBootstrap;

import naming.TextCleaner;

import storage.DatabaseUtils;

import upload.UploadStarter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class RunnableManager extends Service {

    /**
     * Set only at the end of onCreate and cleared in onDestroy, so it is null before the service
     * is created and after it is destroyed.
     */
    public static RunnableManager instance;

    /**
     * Half the cores, used as both core and maximum pool size; 8 cores give 4 threads (at least 1).
     */
    public static final int threadCount = Math.max(1, Runtime.getRuntime().availableProcessors() / 2);

    public static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    /**
     * Core and maximum size are both threadCount and the work queue is unbounded, so extra workers
     * wait in the queue instead of adding threads. The 30-second keep-alive has no effect, because
     * core threads are not allowed to time out here.
     */
    public final ThreadPoolExecutor executor;

    /**
     * Holds DownloadTask objects as raw types. Iterating a synchronized list still needs its lock,
     * which the static helpers take with synchronized blocks; updateCounts and recycleTask iterate
     * over a copy instead.
     */
    public final List activeTasks = Collections.synchronizedList(new ArrayList());

    public final List queuedTasks = Collections.synchronizedList(new ArrayList());

    /**
     * An unbounded pool of reset controllers that recycleTask fills and obtainRunnable drains.
     */
    public final LinkedBlockingQueue<DownloadRunnable> recycledTasks;

    public MessageHandler handler;

    public NotificationManagerCompat notifier;

    private HandlerThread handlerThread;


    public RunnableManager() {
        LinkedBlockingQueue<Runnable> runnableQueue = new LinkedBlockingQueue<>();
        recycledTasks = new LinkedBlockingQueue<>();
        // The service's own queue lives only inside the executor; queuedTasks is tracked
        // separately for counting and state.
        executor = new ThreadPoolExecutor(threadCount, threadCount, 30L, keepAliveUnit,
                runnableQueue);
    }


    @Override
    public void onCreate() {
        // A background-priority thread named after the class gives MessageHandler its own looper,
        // so its messages do not run on the main thread.
        handlerThread = new HandlerThread(
                RunnableManager.class.getCanonicalName(),
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        Looper serviceLooper = handlerThread.getLooper();
        notifier = NotificationManagerCompat.from(this);
        handler = new MessageHandler(this, serviceLooper);
        // Enters the foreground and broadcasts the starting counts before instance is published.
        showForegroundNotification();
        updateCounts();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can redeliver a null intent when it restarts a sticky service; such calls are
        // ignored and the service is not re-stuck for them.
        if (intent == null || intent.getAction() == null) {
            return Service.START_NOT_STICKY;
        }
        intent.getAction();
        // When this stays true, processQueue runs after the switch. Actions that start their own
        // work clear it. Delete, cancel, the upload removals and unknown actions leave it set, so
        // freed slots can be refilled.
        boolean checkQueue = true;
        switch (intent.getAction()) {
            case "com.mom.firedown.download.start.boot":
            case "com.mom.firedown.download.start.unfinished":
                restoreDownloads();
                checkQueue = false;
                break;
            case "com.mom.firedown.download.start.premium":
                // QueueRunnable takes a mode: 0 from processQueue, 1 from restoreDownloads and 2
                // here.
                execute(new QueueRunnable(this, 2));
                checkQueue = false;
                break;
            case "com.mom.firedown.download.pause":
                // DownloadActionRunnable codes used in this switch are pause 0, mp3 1, resume 2,
                // cancel 3 and delete 4, all applied to the item carried under the "download_id"
                // extra.
                DownloadItem2 downloadActionItemPause = (DownloadItem2) intent.getSerializableExtra("download_id");
                execute(new DownloadActionRunnable(this, downloadActionItemPause, 0));
                checkQueue = false;
                break;
            case "com.mom.firedown.download.delete":
                DownloadItem2 downloadActionItemDeleting = (DownloadItem2) intent.getSerializableExtra("download_id");
                execute(new DownloadActionRunnable(this, downloadActionItemDeleting, 4));
                break;
            case "com.mom.firedown.download.resume":
                DownloadItem2 downloadActionItemResume = (DownloadItem2) intent.getSerializableExtra("download_id");
                execute(new DownloadActionRunnable(this, downloadActionItemResume, 2));
                checkQueue = false;
                break;
            case "com.mom.firedown.download.cancel":
                DownloadItem2 downloadActionItemCancel = (DownloadItem2) intent.getSerializableExtra("download_id");
                execute(new DownloadActionRunnable(this, downloadActionItemCancel, 3));
                break;
            case "com.mom.firedown.mp3.start":
                DownloadItem2 downloadActionItemMp3 = (DownloadItem2) intent.getSerializableExtra("download_id");
                execute(new DownloadActionRunnable(this, downloadActionItemMp3, 1));
                checkQueue = false;
                break;
            case "com.mom.firedown.download.start":
                // A failed row's retry arrow sends only its row: that row is run again from what is stored
                DownloadItem2 retried = (DownloadItem2) intent.getSerializableExtra("download_id");
                if (retried != null) {
                    execute(new DownloadActionRunnable(this, retried, 2));
                    checkQueue = false;
                    break;
                }
                // For a fresh download each extra has a default: type 0, the audio and video track
                // maps -1, duration 0, and booleans false.
                int type = intent.getIntExtra("download_type", 0);
                int defaultAlternativeAudioTrack = intent.getIntExtra("download_map_audio", -1);
                int defaultAlternativeVideoTrack = intent.getIntExtra("download_map_video", -1);
                String mimeType = intent.getStringExtra("download_mime");
                String url = intent.getStringExtra("download_url");
                String fileName = intent.getStringExtra("download_name");
                String headers = intent.getStringExtra("download_headers");
                String origin = intent.getStringExtra("download_origin");
                String referer = intent.getStringExtra("download_referer");
                String imageUrl = intent.getStringExtra("download_img");
                boolean mapperLogic = intent.getBooleanExtra("download_mapper", false);
                boolean customVideoLogic = intent.getBooleanExtra("download_filtered", false);
                long duration = intent.getLongExtra("download_length", 0L);
                UrlType urlType = UrlClassifier.classify(url, mimeType);
                String fileNameTemp = fileName;
                // A caller-given name is kept. Magnet links keep theirs even when it is empty. Any
                // other empty name is guessed from the url.
                if (!TextUtils.isEmpty(fileNameTemp) || urlType == UrlType.MAGNET) {
                } else {
                    fileNameTemp = AppBootstrap.guessFileName(url);
                }
                if (TextUtils.isEmpty(fileNameTemp)) {
                    // Fall back to the last path segment of the url, without query and fragment
                    fileNameTemp = "";
                    if (url != null) {
                        // A url that ends right at its host has no path segment to use, and a
                        // malformed url is treated the same way, so the name stays empty.
                        boolean hostOnly;
                        try {
                            String host = new URL(url).getHost();
                            hostOnly = host.length() > 0 && url.endsWith(host);
                        } catch (MalformedURLException e) {
                            hostOnly = true;
                        }
                        if (!hostOnly) {
                            int start = url.lastIndexOf('/') + 1;
                            int length = url.length();
                            int queryIndex = url.lastIndexOf('?');
                            int end = queryIndex == -1 ? length : queryIndex;
                            int fragmentIndex = url.lastIndexOf('#');
                            String lastSegment = url.substring(start,
                                    Math.min(end, fragmentIndex != -1 ? fragmentIndex : length));
                            // The segment is cut to 150 characters before cleaning.
                            fileNameTemp = TextCleaner.clean(lastSegment.length() > 150 ? lastSegment.substring(0, 150) : lastSegment);
                        }
                    }
                }
                // A name without a dot gets "." plus the extension MimeTypes gives for the mime
                // type. An empty name becomes the extension alone after its dot.
                if (!fileNameTemp.contains(".")) {
                    fileNameTemp += "." + MimeTypes.getExtension(mimeType);
                }
                // Strips | ? * < " : > + [ ] and / from the name.
                fileNameTemp = fileNameTemp.replaceAll("[|\\?*<\":>+\\[\\]\\/]", "");
                // Caps the name at 150 characters again, since adding the extension may have
                // pushed it past the limit.
                if (fileNameTemp != null && !fileNameTemp.isEmpty() && fileNameTemp.length() > 150) {
                    fileNameTemp = fileNameTemp.substring(0, 150);
                }
                // Removes slashes, every hyphen and line breaks before joining the name to the
                // download directory; "my-clip.mp4" becomes "myclip.mp4".
                File pathFileTemp = new File(DatabaseUtils.getDownloadPath(), fileNameTemp.replaceAll("(/|-|^-$|\\r\\n|\\r|\\n)", ""));
                String filePath = pathFileTemp.getAbsolutePath();
                // Each round feeds the last candidate back into incrementFileName until
                // isPathTaken says it is free. isPathTaken also checks existence, so the loop
                // needs no separate exists() test.
                if (pathFileTemp.exists() || isPathTaken(filePath)) {
                    while (true) {
                        String newPath = UrlClassifier.incrementFileName(filePath);
                        if (!isPathTaken(newPath)) {
                            filePath = newPath;
                            break;
                        }
                        filePath = newPath;
                    }
                }

                execute(new TaskStarter(this,
                        url,
                        filePath,
                        type,
                        origin,
                        mimeType,
                        mapperLogic,
                        defaultAlternativeVideoTrack,
                        defaultAlternativeAudioTrack,
                        referer,
                        headers,
                        imageUrl,
                        duration,
                        customVideoLogic));
                checkQueue = false;
                break;
            // Returns straight away: it refreshes the counts and refills the queue without
            // reaching the checkQueue step.
            case "com.mom.firedown.download.update.count":
                updateCounts();
                processQueue();
                return Service.START_STICKY;
            case "com.mom.firedown.upload.start":
                String mimeTypeCloud = intent.getStringExtra("cloud_mime");
                String path = intent.getStringExtra("cloud_path");
                String parent = intent.getStringExtra("cloud_folder_id");
                // Upload fields are passed through unchecked; a missing account id arrives as -1.
                int accountId = intent.getIntExtra("cloud_id", -1);
                execute(new UploadStarter(this, accountId, parent, mimeTypeCloud, path));
                checkQueue = false;
                break;
            case "com.mom.firedown.upload.cancel":
                CloudTransfer uploadItem = (CloudTransfer) intent.getSerializableExtra("upload_id");
                // TaskRemover takes 0 to cancel and 1 to delete an upload.
                execute(new TaskRemover(this, uploadItem, 0));
                break;
            case "com.mom.firedown.upload.delete":
                CloudTransfer deleteItem = (CloudTransfer) intent.getSerializableExtra("upload_id");
                execute(new TaskRemover(this, deleteItem, 1));
                break;
        }
        if (checkQueue) {
            processQueue();
        }
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        cancelAllForegroundNotification();
        // The cancel-all work goes to the shared executor, so it can still be running after this
        // method returns and instance is cleared; the runnable holds this service itself.
        execute(new CancelAllRunnable(this, 0));
        // Quitting stops the looper, so MessageHandler processes no more messages.
        handlerThread.quit();
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Command work runs on the app-wide background executor from ExecutorsHolder. The service's
     * own pool only runs download workers passed through submit.
     */
    private void execute(Runnable runnable) {
        ExecutorsHolder.executors.backgroundExecutor.execute(runnable);
    }


    /**
     * Reports busy when the number of threads running work equals the core size; with threadCount
     * 4 and four workers running, this returns true.
     */
    public static boolean isExecutorBusy(RunnableManager manager) {
        ThreadPoolExecutor executor = manager.executor;
        return executor.getActiveCount() == executor.getCorePoolSize();
    }

    /**
     * Scans the active list and then the queued list by id, holding each list's lock only during
     * its own scan, and returns on the first match.
     */
    public static boolean isTaskTracked(RunnableManager manager, int id) {
        synchronized (manager.activeTasks) {
            Iterator iterator = manager.activeTasks.iterator();
            while (iterator.hasNext()) {
                if (id == ((DownloadTask) iterator.next()).getId()) {
                    return true;
                }
            }
        }
        synchronized (manager.queuedTasks) {
            Iterator iterator = manager.queuedTasks.iterator();
            while (iterator.hasNext()) {
                if (id == ((DownloadTask) iterator.next()).getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void processQueue() {
        execute(new QueueRunnable(this, 0));
    }

    /**
     * Each loop walks a copy of its list, so no lock is held while counting.
     */
    public final void updateCounts() {
        // Tasks other than Google Drive uploads are sent under key 7, uploads under key 8
        int activeDownloads = 0;
        int activeUploads = 0;
        Iterator iterator = new ArrayList(activeTasks).iterator();
        while (iterator.hasNext()) {
            DownloadTask item = (DownloadTask) iterator.next();
            boolean cloud = item.urlType == UrlType.GDRIVE_UPLOAD;
            if(!cloud){
                activeDownloads++;
            }else{
                activeUploads++;
            }
        }
        int queuedUploads = 0;
        int queuedDownloads = 0;
        Iterator iteratorQueued = new ArrayList(queuedTasks).iterator();
        while (iteratorQueued.hasNext()){
            DownloadTask data = (DownloadTask) iteratorQueued.next();
            boolean isDownload = data.urlType != UrlType.GDRIVE_UPLOAD;
            if(isDownload){
                queuedDownloads++;
            }else{
                queuedUploads++;
            }
        }
        int uploadResult = queuedUploads + activeUploads;
        int downloadResult = activeDownloads + queuedDownloads;
        // Each total includes both active and queued tasks. With 2 active downloads, 1 queued
        // download and 1 queued upload, key 7 gets 3 and key 8 gets 1.
        sendCountBroadcast(7, downloadResult);
        sendCountBroadcast(8, uploadResult);
    }


    /**
     * The two locks are taken one after the other and never nested, as in the other helpers, so
     * they cannot be acquired in opposite orders by two threads. A task whose id is already active
     * is not added twice.
     */
    public static void moveToActive(RunnableManager manager, DownloadTask task) {
        //Add to activeTasks if it does not exist
        synchronized (manager.activeTasks){
            boolean match = true;
            Iterator iterator2 = manager.activeTasks.iterator();
            while (iterator2.hasNext()) {
                DownloadTask data = (DownloadTask) iterator2.next();
                if (task.getId() == data.getId()) {
                    match = false;
                    break;
                }
            }
            if (match) {
                task.getId();
                task.getName();
                manager.activeTasks.add(task);
            }
        }
        //Remove from queuedTasks if it exists
        synchronized (manager.queuedTasks){
            Iterator iterator = manager.queuedTasks.iterator();
            while (iterator.hasNext()) {
                DownloadTask data = (DownloadTask) iterator.next();
                if (task.getId() == data.getId()) {
                    // The break straight after removal stops the iterator before its next use,
                    // which would otherwise throw ConcurrentModificationException.
                    manager.queuedTasks.remove(data);
                    break;
                }
            }
        }
        // State 0 is saved through update() and the counts are re-sent after both lists change.
        task.setState(0);
        task.update();
        manager.updateCounts();
        manager.activeTasks.size();
        manager.queuedTasks.size();
    }

    /**
     * Adds the task only if its id is not already queued and saves state 2. Unlike moveToActive,
     * it does not touch the active list.
     */
    public static void moveToQueued(RunnableManager manager, DownloadTask task) {
        //Add to queuedTasks if it does not exist
        synchronized (manager.queuedTasks){
            boolean match = true;
            Iterator iterator = manager.queuedTasks.iterator();
            while (iterator.hasNext()) {
                DownloadTask data = (DownloadTask) iterator.next();
                if (task.getId() == data.getId()) {
                    match = false;
                    break;
                }
            }
            if (match) {
                task.getId();
                task.getName();
                manager.queuedTasks.add(task);
            }
        }
        task.setState(2);
        task.update();
        manager.updateCounts();
    }



    public final void restoreDownloads() {
        // Mode 1 is the QueueRunnable used for the boot and unfinished-start actions.
        execute(new QueueRunnable(this, 1));
    }

    /**
     * Finds the task by id in copies of both lists, saves its final state and removes it. It then
     * re-sends the counts, stops its runnable, resets it and pools it. The last step casts to
     * DownloadRunnable, so callers must pass one, as removeRunnable does.
     */
    public final void recycleTask(DownloadTask task) {
        task.getId();
        //Remove activeTask
        Iterator activeTasksIterator = new ArrayList(activeTasks).iterator();
        while (activeTasksIterator.hasNext()) {
            DownloadTask data = (DownloadTask) activeTasksIterator.next();
            if (data.getId() == task.getId()) {
                task.getId();
                task.getName();
                // A task whose item reports an error code ends in state -1
                if (data.isCloud ? data.cloudItem.fileErrorMessage != 0 : data.downloadItem.fileErrorMessage != 0) {
                    data.setState(-1);
                } else if (data.getState() == 1) {
                    data.setState(1);
                }
                data.update();
                // Removal goes through the live list by object, while the iteration itself used a
                // copy.
                activeTasks.remove(data);
                break;
            }
        }
        //Remove queueTask
        Iterator queuedTasksIterator = new ArrayList(queuedTasks).iterator();
        while (queuedTasksIterator.hasNext()) {
            DownloadTask data = (DownloadTask) queuedTasksIterator.next();
            if (data.getId() == task.getId()) {
                task.getId();
                task.getName();
                if (data.isCloud ? data.cloudItem.fileErrorMessage != 0 : data.downloadItem.fileErrorMessage != 0) {
                    data.setState(-1);
                } else if (data.getState() == 1) {
                    data.setState(1);
                }
                data.update();
                queuedTasks.remove(data);
                break;
            }
        }
        updateCounts();
        DownloadRunnable runnable = task.runnable;
        if (runnable != null) {
            runnable.stop();
        }
        // A position and progress of -1 plus UrlType.DUMMY mark the pooled object as holding no
        // work before reset() runs.
        task.position = -1;
        task.progress = -1;
        task.urlType = UrlType.DUMMY;
        task.reset();
        recycledTasks.offer((DownloadRunnable) task);
    }

    /** A pooled controller, or a new one when the pool is empty. */
    public final DownloadRunnable obtainRunnable() {
        // poll() returns null on an empty pool instead of blocking, which triggers a fresh
        // controller.
        DownloadRunnable runnable = recycledTasks.poll();
        return runnable != null ? runnable : new DownloadRunnable(this);
    }

    /**
     * Hands a filled controller's worker to the pool; when every thread is busy it is listed as
     * queued until a thread takes it (as TaskStarter does).
     */
    public final void submit(DownloadRunnable runnable) {
        if (isExecutorBusy(this)) {
            moveToQueued(this, runnable);
            runnable.start();
        }
        executor.execute(runnable.task);
    }

    /** Takes an ended or removed download out of the lists and back to the pool (recycleTask). */
    public final void removeRunnable(DownloadRunnable runnable) {
        recycleTask(runnable);
    }

    /**
     * The notification opens the TV activity when the system reports television mode or
     * App.isTvMode is set, and the phone activity otherwise. Both the activity and the large icon
     * follow that choice.
     */
    public final void showForegroundNotification() {
        boolean isTvInstance = false;
        UiModeManager uiModeManager = (UiModeManager)
                getSystemService(UI_MODE_SERVICE);
        if (uiModeManager != null && (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                || App.isTvMode())) {
            isTvInstance = true;
        }
        Intent notificationIntent = new Intent(this, isTvInstance ? TVActivity.class : PhoneActivity.class);
        notificationIntent.setAction("com.mom.firedown.notifiy.update");
        PendingIntent contentIntent;
        // FLAG_IMMUTABLE exists only from API 23, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
        }
        String title = getString(R.string.download_ongoing_notification);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "firedown_notifications_downloads");
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), isTvInstance ? R.drawable.ic_baseline_download_24 : R.drawable.ic_launcher_round));
        builder.setSmallIcon(R.drawable.stat_sys_download);
        builder.setOnlyAlertOnce(true);
        builder.setWhen(System.currentTimeMillis());
        // A maximum of 100 with the indeterminate flag set shows a moving bar rather than a
        // percentage.
        builder.setProgress(100, 0, true);
        builder.setContentTitle(title);
        builder.setContentIntent(contentIntent);
        // An ongoing notification cannot be swiped away while the service runs.
        builder.setOngoing(true);
        builder.build();
        // The id must match the one cancelled in cancelAllForegroundNotification.
        startForeground(NotificationIds.DOWNLOADS, builder.build());
    }

    private void cancelAllForegroundNotification() {
        notifier.cancel(null, NotificationIds.DOWNLOADS);
    }


    public final void sendCountBroadcast(int type, int count) {
        // The action string is what receivers register for, so it must stay in step with them.
        Intent intent = new Intent("com.belvetia.firedown.runnablemanager.receiver");
        // The key is the decimal text of type, so type 7 is sent as "7". A local broadcast reaches
        // only receivers in this process.
        intent.putExtra(String.valueOf(type), count);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * A path counts as taken if it exists on disk, matches by absolute path a file listed in the
     * download directory, or is the file path of any active or queued task. getFilePath must be
     * non-null for every tracked task.
     */
    public final boolean isPathTaken(String filePath) {
        //Is in the downloads already
        File pathFileTemp = new File(filePath);
        if (pathFileTemp.exists()) {
            return true;
        }
        File directory = new File(DatabaseUtils.getDownloadPath());
        File[] files = directory.listFiles();
        // listFiles() returns null when the directory is missing or unreadable, and the directory
        // scan is then skipped.
        if (files != null) {
            for (File file : files) {
                file.getAbsolutePath();
                if (file.isFile()) {
                    String filePathLog = file.getAbsolutePath();
                    if (filePathLog.equals(filePath)) {
                        return true;
                    }
                }
            }
        }
        //Being in use
        synchronized (activeTasks){
            Iterator iterator = activeTasks.iterator();
            while (iterator.hasNext()) {
                DownloadTask data = (DownloadTask) iterator.next();
                if (data.getFilePath().equals(filePath)) {
                    return true;
                }
            }
        }
        // Each list is checked under its own lock, one after the other.
        synchronized (queuedTasks){
            Iterator iterator = queuedTasks.iterator();
            while (iterator.hasNext()) {
                DownloadTask data = (DownloadTask) iterator.next();
                if (data.getFilePath().equals(filePath)) {
                    return true;
                }
            }
            return false;
        }
    }

}
