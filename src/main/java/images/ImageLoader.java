package images;

/** The image loader under this package's name; it shares the one cache of app.images.ImageLoader. */
public class ImageLoader extends app.images.ImageLoader {
}
