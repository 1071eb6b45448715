package app.image;

import app.images.ImageLoader;

/** The app's image loader under this package's name; it shares the one image cache. */
public final class ImageLoaderProvider {

    public static final ImageLoader instance = app.images.ImageLoaderProvider.INSTANCE.imageLoader;
}
