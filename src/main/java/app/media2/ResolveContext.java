package app.media2;

/**
 * What a download worker may tell its controller while it resolves and fetches: the address it
 * resolved, the type, title and size it learned, the thread it runs on and how far it got. The
 * controller (DownloadItem, constructed as DownloadRunnable) implements it.
 */
public abstract class ResolveContext implements DownloadTaskHost {

    /** Metadata a resolver found (only the title is used). */
    public static final class Metadata {
        public String title;
    }

    /** True once a resolver stored metadata in `metadata`. */
    public boolean hasMetadata;

    public final Metadata metadata = new Metadata();

    /** The source address to fetch. */
    public abstract String getUrl();

    /** The path of the file being written. */
    public abstract String getFilePath();

    /** The name of the file being written. */
    public abstract String getFileName();

    /** The name the request asked for (a link picked on a page), "" for none. */
    public abstract String getContentName();

    /** The name shown for the download. */
    public abstract String name();

    /** Header text (JSON) the FFmpeg input is fetched with, when they differ from the request's. */
    public abstract String getFfmpegInput();

    /** Read and connect timeouts for the FFmpeg downloader; 0 or less for its defaults. */
    public abstract int getReadTimeout();

    public abstract int getConnectTimeout();

    /** True when the URL must first be followed to its final address (AppBootstrap.resolve). */
    public abstract boolean isBootstrapSource();

    /** True when the bytes already in the file are kept and the rest is requested. */
    public abstract boolean isResumable();

    public abstract void setPhase(int phase);

    public abstract void setPreparing(boolean preparing);

    public abstract void setWorkerThread(Thread thread);

    public abstract void setResolvedUrl(String url);

    /** The URL already is the media file itself. */
    public abstract void setDirectUrl(String url);

    public abstract void setStreamUrl(String url);

    /** The stream is known and can be played while it downloads. */
    public abstract void markReady();

    public abstract void setMimeType(String mimeType);

    public abstract void setTitle(String title);

    public abstract void setTotalSize(long size);

    /** 1: the worker finished the download. */
    public abstract void setStep(int step);
}
