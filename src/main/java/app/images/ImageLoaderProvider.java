package app.images;

/**
 * The app's image loader. INSTANCE is the loader itself (the download service uses it so); list
 * adapters reach the same loader as INSTANCE.imageLoader (or instance.imageLoader).
 */
public final class ImageLoaderProvider extends ImageLoader {

    public static final ImageLoaderProvider INSTANCE = new ImageLoaderProvider();

    /** The same provider under the name other callers use. */
    public static final ImageLoaderProvider instance = INSTANCE;

    public final ImageLoader imageLoader = this;
}
