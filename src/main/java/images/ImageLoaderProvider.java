package images;

/** Holds the image loader under this package's name. */
public final class ImageLoaderProvider {

    public static final ImageLoaderProvider INSTANCE = new ImageLoaderProvider();

    public final ImageLoader imageLoader = new ImageLoader();
}
