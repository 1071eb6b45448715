package app.media2;

import android.text.TextUtils;

import com.belvetia.firedown.manager.RunnableManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.model.CloudTransfer;
import model.DownloadItem2;
import repository.DownloadRepository;
import repository.TransferRepository;
import video.sites.UrlType;

/**
 * The per-download controller: one download (or Drive upload) the service runs. It holds the
 * request (`item`), the worker that fetches it (`task`, a DownloadTask picked by the URL type),
 * keeps the stored row (download or upload table) up to date, and tells the service's handler
 * when the worker starts (what 3) and ends (what 4). Objects are pooled by the service: reset()
 * clears one for the next request.
 *
 * Its callers know it under four names: ResolveContext (what workers tell while resolving), this
 * class (what DownloadTask reads), com.belvetia.firedown.manager.DownloadTask (the service's
 * lists) and DownloadRunnable (the class that is constructed, which picks the worker).
 */
public abstract class DownloadItem extends ResolveContext {

    /** The request, as TaskStarter fills it; written under `lock`. */
    public static final class Item {
        /** UrlType code of the request. */
        public int typeCode;
        public int id;
        /** Header text (JSON) for the FFmpeg input when it differs from `headers`; null for none. */
        public String cookie;
        /** The title a resolver found ("" until then). */
        public String title;
        /** The preview image URL. */
        public String image;
        /** The page the download was started from. */
        public String pageUrl;
        public String description;
        public boolean audioOnly;
        public String mimeType;
        /** When the download was requested (ms). */
        public long timestamp;
        /** The name of the target file. */
        public String fileName;
        /** The source address. */
        public String url;
        /** The path of the target file. */
        public String fileUrl;
        /** The folder a multi-file download (torrent) writes into; null for one file. */
        public String folder;
        public int retryCount;
        public boolean paused;
        /** Total size in bytes, 0 or less when unknown. */
        public long size;
        public int progress;
        /** Request headers (JSON text). */
        public String headers;
        public String referer;
        /** The "filtered" flag of the request (kept out of the public popular list). */
        public boolean isPrivate;
        /** -1 error, 0 running, 1 finished, 2 queued, 4 removed. */
        public int state;
        /** The worker's error code when state is -1 (an HTTP status, 1 I/O, 2 bad URL, ...). */
        public int errorCode;
    }

    public final RunnableManager manager;

    public final Object lock = new Object();

    public final Item item = new Item();

    /** The type as the request and the worker see it; urlType is the same under the service's name. */
    public UrlType type = UrlType.DUMMY;
    public UrlType urlType = UrlType.DUMMY;

    /** The worker; `download` and `transfer` are the same object (read by isDownload). */
    public DownloadTask task;
    public DownloadTask download;
    public DownloadTask transfer;
    public boolean isDownload = true;
    /** True for a Drive upload (stored in the upload table). */
    public boolean isCloud;

    /** The stored rows this controller keeps up to date (snapshots, replaced by each update()). */
    public DownloadItem2 downloadItem = new DownloadItem2();
    public CloudTransfer cloudItem = new CloudTransfer();

    public final DownloadRepository downloadRepository;
    public final TransferRepository transferRepository;
    /** Where the request is stored first (the download table). */
    public final DownloadRepository queueFile;

    /** This controller under the name the service stops it by. */
    public final DownloadRunnable runnable;

    /** Position and progress the service's lists show (-1 when recycled). */
    public int position = -1;
    public int progress = -1;

    /** FFmpeg stream mapping the request asked for (muxer flag, video and audio track; -1 none). */
    public boolean resumable;
    public int threadCount = -1;
    public int chunkSize = -1;
    /** Keep the bytes already written and fetch the rest. */
    public boolean resume;
    /** The download was picked on a page: its name and the page's preview image are used. */
    public boolean useContentName;

    public int readTimeout = -1;
    public int connectTimeout = -1;

    public volatile Thread workerThread;
    public int result;
    public boolean completed;
    public boolean started;
    public boolean resolved;
    public boolean ready;
    public boolean preparing;
    public long length;
    public String resolvedUrl;
    public String directUrl;
    public String streamUrl;

    protected DownloadItem(RunnableManager manager) {
        this.manager = manager;
        this.runnable = (DownloadRunnable) this;
        this.downloadRepository = new DownloadRepository();
        this.transferRepository = new TransferRepository();
        this.queueFile = downloadRepository;
    }

    /** The id of a request: the same URL under another type is another download. */
    public static int computeId(String url, UrlType type) {
        return ((type != null ? type.code : 0) + ":" + url).hashCode();
    }

    /** Makes the worker for this type (DownloadRunnable's factory). */
    protected abstract DownloadTask createWorker(UrlType type);

    /** Sets the type and makes the worker for it. */
    public void setUrlType(UrlType type) {
        synchronized (lock) {
            this.type = type;
            this.urlType = type;
            isCloud = type == UrlType.GDRIVE_UPLOAD;
            isDownload = !isCloud;
            if (!useContentName) {
                useContentName = !TextUtils.isEmpty(item.pageUrl) && !item.pageUrl.equals(item.url);
            }
            task = createWorker(type);
            task.runnable = (DownloadRunnable) this;
            task.runnableType = type.code;
            task.referer = item.referer;
            task.fileName = item.fileName;
            task.sourceUrl = item.pageUrl;
            task.name = TextUtils.isEmpty(item.fileName) ? null : org.apache.commons.io.FilenameUtils.getBaseName(item.fileName);
            if (resumable) {
                task.params.put("map", "1");
            }
            if (threadCount >= 0) {
                task.params.put("map_video", String.valueOf(threadCount));
            }
            if (chunkSize >= 0) {
                task.params.put("map_audio", String.valueOf(chunkSize));
            }
            download = task;
            transfer = task;
        }
    }

    /** Arms the worker to run (not paused, running). */
    public void start() {
        DownloadTask worker = task;
        if (worker != null) {
            worker.canResume = false;
            worker.running = true;
        }
        item.paused = false;
    }

    /** Pauses: the worker stops at its next check and keeps what it wrote. */
    public void stop() {
        DownloadTask worker = task;
        item.paused = true;
        if (worker != null) {
            worker.canResume = true;
            worker.running = false;
            worker.abort();
        }
        Thread thread = workerThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** Clears everything for the next request (the service pools controllers). */
    public void reset() {
        synchronized (lock) {
            Item fresh = new Item();
            item.typeCode = fresh.typeCode;
            item.id = 0;
            item.cookie = null;
            item.title = null;
            item.image = null;
            item.pageUrl = null;
            item.description = null;
            item.audioOnly = false;
            item.mimeType = null;
            item.timestamp = 0;
            item.fileName = null;
            item.url = null;
            item.fileUrl = null;
            item.folder = null;
            item.retryCount = 0;
            item.paused = false;
            item.size = 0;
            item.progress = 0;
            item.headers = null;
            item.referer = null;
            item.isPrivate = false;
            item.state = 0;
            item.errorCode = 0;
            type = UrlType.DUMMY;
            urlType = UrlType.DUMMY;
            task = null;
            download = null;
            transfer = null;
            isDownload = true;
            isCloud = false;
            downloadItem = new DownloadItem2();
            cloudItem = new CloudTransfer();
            resumable = false;
            threadCount = -1;
            chunkSize = -1;
            resume = false;
            useContentName = false;
            readTimeout = -1;
            connectTimeout = -1;
            workerThread = null;
            result = 0;
            completed = false;
            started = false;
            resolved = false;
            ready = false;
            preparing = false;
            length = 0;
            resolvedUrl = null;
            directUrl = null;
            streamUrl = null;
            hasMetadata = false;
            metadata.title = null;
        }
    }

    // --- the stored row ---

    /** The stored download row for the current state. */
    public DownloadItem2 toDownloadItem() {
        DownloadItem2 row;
        synchronized (lock) {
            row = DownloadRepository.fromItem(item);
            row.fileSize = getSize();
            row.fileLive = streamUrl != null;
        }
        return row;
    }

    /** The stored upload row for the current state. */
    public CloudTransfer toCloudTransfer() {
        CloudTransfer row = new CloudTransfer();
        synchronized (lock) {
            row.uid = item.id;
            row.fileType = item.typeCode;
            row.fileDate = item.timestamp;
            row.fileName = item.fileName;
            row.fileUrl = item.url;
            row.filePath = item.fileUrl;
            row.fileMimeType = item.mimeType;
            row.fileParent = item.pageUrl;
            row.fileProgress = Math.max(0, item.progress);
            row.fileSize = getSize();
            row.filePaused = item.paused;
            row.fileErrorMessage = item.errorCode;
            row.fileStatus = item.state;
        }
        return row;
    }

    /**
     * Writes the current state to the stored row (on the disk executor); a download or upload the
     * user removed (its worker finished by cancel()) keeps its row removed, also when the removal
     * comes while the write waits in the executor.
     */
    public void update() {
        DownloadTask worker = task;
        if (worker != null && worker.isFinished()) {
            return;
        }
        Runnable write;
        if (isCloud) {
            CloudTransfer row = toCloudTransfer();
            cloudItem = row;
            write = () -> transferRepository.write(row);
        } else {
            DownloadItem2 row = toDownloadItem();
            downloadItem = row;
            write = () -> downloadRepository.write(row);
        }
        downloadRepository.executors.diskIO.execute(() -> {
            if (worker == null || !worker.isFinished()) {
                write.run();
            }
        });
    }

    /**
     * Removes the stored upload with this id on the disk executor, after the writes queued before
     * it (as a download's removal is).
     */
    public void removeTask(int id) {
        transferRepository.executors.diskIO.execute(() -> transferRepository.delete(id));
    }

    /** Takes over a stored download to run it again (it continues the bytes already written). */
    public void fill(DownloadItem2 row) {
        synchronized (lock) {
            item.typeCode = row.fileType;
            item.id = row.uid;
            item.headers = row.fileHeaders;
            item.url = row.fileUrl;
            item.fileName = row.fileName;
            item.image = row.fileImg;
            item.description = row.fileDesc;
            item.fileUrl = row.filePath;
            item.mimeType = row.fileMimeType;
            item.pageUrl = row.fileOriginUrl;
            item.referer = row.fileRefererUrl;
            item.progress = row.fileProgress;
            item.timestamp = row.fileDate;
            item.size = row.fileSize;
            item.isPrivate = row.fileFiltered;
            item.paused = false;
            item.state = 0;
            item.errorCode = 0;
            resume = true;
            setUrlType(UrlType.fromCode(row.fileType));
        }
    }

    /** Takes over a stored upload to send it again. */
    public void fill(CloudTransfer row) {
        synchronized (lock) {
            item.typeCode = UrlType.GDRIVE_UPLOAD.code;
            item.id = row.uid;
            item.url = row.fileUrl;
            item.fileName = row.fileName;
            item.fileUrl = row.filePath;
            item.mimeType = row.fileMimeType;
            item.pageUrl = row.fileParent;
            item.timestamp = row.fileDate;
            item.size = row.fileSize;
            item.paused = false;
            item.state = 0;
            item.errorCode = 0;
            setUrlType(UrlType.GDRIVE_UPLOAD);
        }
    }

    // --- what the service's handler is told ---

    /**
     * Tells the service's handler: 3 the worker started, 4 it ended (the final state is worked out
     * and stored first), 5 remove it without a queue pass.
     */
    public void setStatus(int what) {
        if (what == 4) {
            finish();
        }
        RunnableManager service = manager;
        if (service != null && service.handler != null) {
            service.handler.obtainMessage(what, this).sendToTarget();
        }
    }

    /** The state a finished worker leaves: finished, paused, removed or failed with its code. */
    private void finish() {
        DownloadTask worker = task;
        synchronized (lock) {
            if (result == 1) {
                item.state = 1;
                item.errorCode = 0;
                item.progress = 100;
                item.paused = false;
            } else if (item.paused) {
                item.state = 0;
            } else if (worker != null && worker.isFinished()) {
                item.state = 4;
            } else if (worker != null && worker.canResume) {
                // Stopped by the service (not the user): queued again for the next start
                item.state = 2;
            } else {
                int code = worker != null ? worker.state : 1;
                item.state = -1;
                item.errorCode = code != 0 ? code : 1;
            }
        }
        if (worker == null || !worker.isFinished()) {
            update();
        }
    }

    // --- service side ---

    public int getId() {
        return item.id;
    }

    public String getName() {
        return item.fileName;
    }

    public int getState() {
        return item.state;
    }

    public void setState(int state) {
        item.state = state;
    }

    /** Paths other tracked downloads write to (so a new name does not collide with them). */
    public Collection<String> getReservedPaths(int id) {
        List<String> paths = new ArrayList<>();
        RunnableManager service = manager;
        if (service == null) {
            return paths;
        }
        for (List list : new List[]{service.activeTasks, service.queuedTasks}) {
            synchronized (list) {
                for (Object entry : list) {
                    DownloadItem other = (DownloadItem) entry;
                    if (other != this && other.getId() != id && other.item.fileUrl != null) {
                        paths.add(other.item.fileUrl);
                    }
                }
            }
        }
        return paths;
    }

    // --- request, as the workers read it ---

    public String getUrl() {
        return item.url;
    }

    public void setUrl(String url) {
        item.url = url;
    }

    public String getFilePath() {
        return item.fileUrl;
    }

    public String getPath() {
        return item.fileUrl;
    }

    public void setFilePath(String path) {
        item.fileUrl = path;
    }

    public String getFileName() {
        return item.fileName;
    }

    public String name() {
        return !TextUtils.isEmpty(item.title) ? item.title : item.fileName;
    }

    public void setName(String name) {
        item.fileName = name;
    }

    public String getTitle() {
        return name();
    }

    public void setTitle(String title) {
        item.title = title;
        metadata.title = title;
        hasMetadata = !TextUtils.isEmpty(title);
    }

    public String getContentName() {
        DownloadTask worker = task;
        return useContentName && worker != null && worker.name != null ? worker.name : "";
    }

    /** Request headers (JSON text); "" when the request had none (the popular report's form takes no null). */
    public String getHeaders() {
        return item.headers != null ? item.headers : "";
    }

    public String getFfmpegInput() {
        return item.cookie;
    }

    public String getOrigin() {
        return item.pageUrl;
    }

    public String getMimeType() {
        return item.mimeType;
    }

    public void setMimeType(String mimeType) {
        item.mimeType = mimeType;
    }

    public String getImage() {
        return item.image;
    }

    public String getImageUrl() {
        return item.image;
    }

    public void setImage(String image) {
        item.image = image;
    }

    public void setThumbnail(String image) {
        item.image = image;
    }

    /** Size in bytes: the known total, else what was written so far. */
    public long getSize() {
        return item.size > 0 ? item.size : length;
    }

    public void setTotalSize(long size) {
        item.size = size;
    }

    /** Bytes written so far. */
    public void setLength(long length) {
        this.length = length;
    }

    public void setProgress(int progress) {
        item.progress = progress;
        this.progress = progress;
    }

    public void setFolder(String folder) {
        item.folder = folder;
    }

    public boolean isFiltered() {
        return item.isPrivate;
    }

    public boolean isResolved() {
        return resolved;
    }

    public boolean isResume() {
        return resume;
    }

    public boolean isResumable() {
        return resume;
    }

    /** A request that came without a page (a shared link, the popular list): followed first. */
    public boolean isBootstrapSource() {
        return TextUtils.isEmpty(item.pageUrl) || item.pageUrl.equals(item.url);
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    // --- progress of the worker ---

    public void setThread(Thread thread) {
        workerThread = thread;
    }

    public void setWorkerThread(Thread thread) {
        workerThread = thread;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /** HttpDownloadTask's name for setStatus: 3, the worker started. */
    public void setPhase(int phase) {
        setStatus(phase);
    }

    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }

    public void setResolvedUrl(String url) {
        resolvedUrl = url;
        resolved = !TextUtils.isEmpty(url);
    }

    public void setDirectUrl(String url) {
        directUrl = url;
        setResolvedUrl(url);
    }

    public void setStreamUrl(String url) {
        streamUrl = url;
    }

    public void markReady() {
        ready = true;
        update();
    }

    /** Stores what was learned about the download (name, size, type, image) for the lists. */
    public void notifyMetadata() {
        update();
    }

    public int getResult() {
        return result;
    }

    /** 1: the download finished. */
    public void setResult(int result) {
        this.result = result;
    }

    public void setStatusCode(int code) {
        setResult(code);
    }

    public void setStep(int step) {
        setResult(step);
    }
}
