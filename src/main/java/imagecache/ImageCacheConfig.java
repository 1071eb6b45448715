package imagecache;

/** The image loader's settings under this package's name (see app.images.ImageConstants). */
public final class ImageCacheConfig extends app.images.ImageConstants {
}
