/*
 * Turns one download request into a configured DownloadRunnable and hands its task to the
 * manager's executor. run takes a runnable from the recycled pool or builds one. It resolves the
 * download type and derives the id from the URL and that type. If the manager already tracks the
 * id, it sends a broadcast and stops. Otherwise it fills the runnable's item under the runnable's
 * lock, appends the item to the queue file and submits the task, first moving the runnable to the
 * queued list when the executor is busy.
 */
package app.media2;

import android.text.TextUtils;

import com.belvetia.firedown.manager.RunnableManager;

import java.util.regex.Pattern;

import video.sites.UrlType;

public final class TaskStarter implements Runnable {

    /**
     * Values are captured once at construction and only read in run, so one instance describes a
     * single request.
     */
    public final String url;
    public final String fileUrl;
    public final int typeCode;
    public final String pageUrl;
    public final String mimeType;
    public final boolean resumable;
    public final int threadCount;
    public final int chunkSize;
    public final String referer;
    public final String headers;
    public final String title;
    public final long size;
    public final boolean isPrivate;
    public final RunnableManager manager;

    public TaskStarter(RunnableManager manager, String url, String fileUrl, int typeCode, String pageUrl,
                       String mimeType, boolean resumable, int threadCount, int chunkSize,
                       String referer, String headers, String title, long size, boolean isPrivate) {
        this.manager = manager;
        this.url = url;
        this.fileUrl = fileUrl;
        this.typeCode = typeCode;
        this.pageUrl = pageUrl;
        this.mimeType = mimeType;
        this.resumable = resumable;
        this.threadCount = threadCount;
        this.chunkSize = chunkSize;
        this.referer = referer;
        this.headers = headers;
        this.title = title;
        this.size = size;
        this.isPrivate = isPrivate;
    }

    @Override
    public final void run() {
        // 1. Pool acquisition
        DownloadRunnable currentRunnable = manager.recycledTasks.poll();
        // A runnable from recycledTasks may still carry an earlier download's item, which is why
        // each item field set below is overwritten rather than left as found.
        if (currentRunnable == null) {
            currentRunnable = new DownloadRunnable(manager);
        }

        // 2. Classification
        UrlType urlType = UrlType.fromCode(typeCode);
        // A stored type code is used as given unless it is DUMMY or UNKNOWN; only then are the
        // URL, page URL and MIME type inspected.
        if (urlType == UrlType.DUMMY || urlType == UrlType.UNKNOWN) {
            urlType = classifyRequest(url, pageUrl, mimeType);
        }

        // The id is computed only after classification because computeId takes the resolved type
        // as an input.
        int id = DownloadRunnable.computeId(url, urlType);

        // Configure download parameters
        currentRunnable.resumable = resumable;
        currentRunnable.threadCount = threadCount;
        currentRunnable.chunkSize = chunkSize;

        // 3. Skip a task that is already queued
        if (RunnableManager.isTaskTracked(manager, id)) {
            // A tracked id ends the request here, after the broadcast, so no item is written and
            // nothing is submitted to the executor.
            manager.sendCountBroadcast(6, id);
            return;
        }

        // 4. Fill the download item
        final String url = this.url;
        final String referer = this.referer;
        final String pageUrl = this.pageUrl;
        final String mimeType = this.mimeType;
        final String fileUrl = this.fileUrl;
        final String headers = this.headers;
        final String title = this.title;
        final long size = this.size;
        final boolean isPrivate = this.isPrivate;

        synchronized (currentRunnable.lock) {
            currentRunnable.item.typeCode = urlType.code;
            currentRunnable.item.id = id;
            currentRunnable.item.cookie = null;
            // The service passes the request's image URL in the title position.
            currentRunnable.item.image = TextUtils.isEmpty(title) ? "" : title;
            // A null or empty page URL falls back to the download URL itself.
            currentRunnable.item.pageUrl = TextUtils.isEmpty(pageUrl) ? url : pageUrl;
            currentRunnable.item.description = "";
            // Download types with ordinals 5 and 6 mark the item as audio only
            int ordinal = urlType.ordinal();
            currentRunnable.item.audioOnly = ordinal == 5 || ordinal == 6;
            // A null MIME type or file URL is stored as an empty string, while headers and referer
            // are stored as given and may be null.
            currentRunnable.item.mimeType = mimeType == null ? "" : mimeType;
            currentRunnable.item.timestamp = System.currentTimeMillis();
            String fileName;
            if (fileUrl == null) {
                fileName = "";
            } else {
                try {
                    fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                } catch (StringIndexOutOfBoundsException e) {
                    fileName = fileUrl;
                }
            }
            currentRunnable.item.fileName = fileName;
            currentRunnable.item.url = url;
            currentRunnable.item.fileUrl = fileUrl == null ? "" : fileUrl;
            currentRunnable.item.retryCount = 0;
            currentRunnable.item.paused = false;
            currentRunnable.item.size = size;
            currentRunnable.item.progress = 0;
            currentRunnable.item.headers = headers;
            currentRunnable.item.referer = referer;
            currentRunnable.item.isPrivate = isPrivate;
            currentRunnable.item.state = 0;

            currentRunnable.setUrlType(urlType);
            urlType.toString();

            // The filled item is appended to the runnable's queueFile while the lock is still
            // held.
            currentRunnable.queueFile.append(currentRunnable.item);
        }

        // 5. Submit to executor
        if (RunnableManager.isExecutorBusy(manager)) {
            // A busy executor sends the runnable to the queued list and starts it; the execute
            // call below runs in both cases.
            RunnableManager.moveToQueued(manager, currentRunnable);
            currentRunnable.start();
        }

        manager.executor.execute(currentRunnable.task);
    }

    /**
     * Classifies a new request. Site patterns are checked against the URL and the page URL.
     */
    private static UrlType classifyRequest(String url, String pageUrl, String mimeType) {
        // Checks run in a fixed order and the first match wins. Unlike UrlClassifier.classify,
        // each site pattern is also tried on the page URL, and reddit is tested before mega.
        if (url == null) return UrlType.DUMMY;
        if (matchesUrlOrPage(UrlClassifier.gdrivePattern, url, pageUrl)) return UrlType.GDRIVE;
        if (matchesUrlOrPage(UrlClassifier.facebookPattern, url, pageUrl)) return UrlType.FACEBOOK;
        if (matchesUrlOrPage(UrlClassifier.facebookMediaPattern, url, pageUrl)) return UrlType.FACEBOOK_MEDIA;
        if (matchesUrlOrPage(UrlClassifier.youtubePattern, url, pageUrl)) return UrlType.YOUTUBE;
        if (matchesUrlOrPage(UrlClassifier.instagramPattern, url, pageUrl)) return UrlType.INSTAGRAM;
        if (matchesUrlOrPage(UrlClassifier.magnetPattern, url, pageUrl)) return UrlType.MAGNET;
        if (matchesUrlOrPage(UrlClassifier.tiktokPattern, url, pageUrl)) return UrlType.TIKTOK;
        if (matchesUrlOrPage(UrlClassifier.tiktokMediaPattern, url, pageUrl)) return UrlType.TIKTOK_MEDIA;
        // Torrent detection looks only at the URL, never the page URL, or at a MIME type
        // containing 'torrent'.
        if (UrlClassifier.torrentPattern.matcher(url).matches()
                || !TextUtils.isEmpty(mimeType) && mimeType.contains("torrent")) return UrlType.TORRENT;
        if (matchesUrlOrPage(UrlClassifier.twitchPattern, url, pageUrl)) return UrlType.TWITCH;
        if (matchesUrlOrPage(UrlClassifier.twitterPattern, url, pageUrl)) return UrlType.TWITTER;
        if (matchesUrlOrPage(UrlClassifier.dailymotionPattern, url, pageUrl)) return UrlType.DAILYMOTION;
        if (matchesUrlOrPage(UrlClassifier.vimeoPattern, url, pageUrl)) return UrlType.VIMEO;
        if (matchesUrlOrPage(UrlClassifier.soundcloudPattern, url, pageUrl)) return UrlType.SOUNDCLOUD;
        if (matchesUrlOrPage(UrlClassifier.redditPattern, url, pageUrl)) return UrlType.REDDIT;
        if (matchesUrlOrPage(UrlClassifier.megaPattern, url, pageUrl)) return UrlType.MEGA;
        if (matchesUrlOrPage(UrlClassifier.brightcovePattern, url, pageUrl)) return UrlType.BRIGHTCOVE;
        boolean directMedia = UrlClassifier.directMediaPattern.matcher(url).matches();
        // Without a direct media extension, a request continues only if its MIME type names one of
        // the listed media types; otherwise stream URLs are discarded and the rest stay UNKNOWN.
        if (!directMedia && (TextUtils.isEmpty(mimeType)
                || !mimeType.contains("video/mp4")
                && !mimeType.contains("application/vnd.apple.mpegurl")
                && !mimeType.contains("application/x-mpegURL")
                && !mimeType.contains("application/x-mpegurl")
                && !mimeType.contains("audio/MP2T")
                && !mimeType.contains("video/webm")
                && !mimeType.contains("application/octet-stream-m3u8"))) {
            return UrlClassifier.streamPattern.matcher(url).matches() ? UrlType.DISCARD : UrlType.UNKNOWN;
        }
        // Plain octet streams stay unclassified
        if ((UrlClassifier.containsType(mimeType, "application/octet-stream")
                || UrlClassifier.containsType(mimeType, "binary/octet-stream"))
                && !UrlClassifier.containsType(mimeType, "application/octet-stream-m3u8")) {
            return UrlType.UNKNOWN;
        }
        // find succeeds on a match anywhere in the URL, so a resource extension or a googlevideo
        // path inside it is enough for DISCARD.
        if (!UrlClassifier.mediaResourcePattern.matcher(url).find()
                && !UrlClassifier.streamPattern.matcher(url).matches()) {
            return UrlType.MEDIA;
        }
        return UrlType.DISCARD;
    }

    /**
     * Both tests use matches, so the pattern must cover the whole string. The page URL is tried
     * only when it is non-empty, and url must be non-null, which classifyRequest checks first.
     */
    private static boolean matchesUrlOrPage(Pattern pattern, String url, String pageUrl) {
        return pattern.matcher(url).matches()
                || !TextUtils.isEmpty(pageUrl) && pattern.matcher(pageUrl).matches();
    }
}
