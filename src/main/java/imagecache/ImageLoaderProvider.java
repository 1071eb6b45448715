package imagecache;

/** Holds the image loader under this package's name. */
public final class ImageLoaderProvider {

    public static final ImageLoaderProvider instance = new ImageLoaderProvider();

    public final ImageLoader loader = new ImageLoader();
}
