package image;

/** The image loader's settings under this package's name (see app.images.ImageConstants). */
public final class ImageConstants extends app.images.ImageConstants {
}
