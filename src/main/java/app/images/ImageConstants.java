package app.images;

/**
 * Settings of the image loader: the memory cache size and how a URL maps to its cache key. The
 * alias classes of the other packages (app.image, image, images, imagecache.ImageCacheConfig)
 * extend this one, so their static members are these.
 */
public class ImageConstants {

    /** No special state or mode: the loader's one default configuration. */
    public static final int STATE = 0;

    public static final int MODE = 0;

    public static final int DEFAULT_VALUE = 0;

    /** Memory cache size in KiB: an eighth of what the VM may use, at least 4 MiB. */
    public static final int size = (int) Math.max(4 * 1024, Runtime.getRuntime().maxMemory() / 1024 / 8);

    /**
     * The memory cache key of an image: its URL or path as given. Volley's ImageLoader puts the
     * requested size before the URL ("#W512#H512#S3" + url); that part is dropped, as the app
     * loads every image at one size and the download service looks images up by URL alone.
     */
    public static String keyFor(String url) {
        return url == null ? "" : url.replaceFirst("^#W\\d+#H\\d+#S\\d+", "");
    }
}
