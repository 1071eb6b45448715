package app.media2;

import com.belvetia.firedown.manager.RunnableManager;

import app.fetch.DriveUploadTask;
import app.fetch.FacebookDownloadTask;
import app.fetch.GoogleDriveDownloadTask;
import app.fetch.HttpDownloadTask;
import app.fetch.RedditResolver;
import app.fetch.TikTokDownloader;
import app.fetch.TitleResolver;
import app.fetch.TorrentDownloader;
import video.sites.UrlType;

/**
 * The per-download controller as it is constructed (see DownloadItem), with the factory that
 * picks the worker by URL type: torrents and magnets to TorrentDownloader, Drive files to
 * GoogleDriveDownloadTask, Drive uploads to DriveUploadTask, Facebook, Reddit and TikTok pages to
 * their resolvers, and everything else (direct files, media and streams found on pages) to the
 * generic HTTP/FFmpeg worker, or TitleResolver when the link was picked on a page.
 */
public class DownloadRunnable extends com.belvetia.firedown.manager.DownloadTask {

    public DownloadRunnable(RunnableManager manager) {
        super(manager);
    }

    @Override
    protected DownloadTask createWorker(UrlType type) {
        switch (type) {
            case MAGNET:
            case TORRENT:
                return new TorrentDownloader(this);
            case GDRIVE:
                return new GoogleDriveDownloadTask(this);
            case GDRIVE_UPLOAD:
                return new DriveUploadTask(this);
            case FACEBOOK:
            case FACEBOOK_MEDIA:
                return new FacebookDownloadTask(this);
            case REDDIT:
                return new RedditResolver(this);
            case TIKTOK:
            case TIKTOK_MEDIA:
                return new TikTokDownloader(this);
            default:
                return useContentName ? new TitleResolver(this) : new HttpDownloadTask(this);
        }
    }
}
