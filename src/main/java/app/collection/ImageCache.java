package app.collection;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The image loader's memory cache: decoded bitmaps by cache key (the image URL), sized in KiB, so
 * {@code maxKiB} bounds the memory the bitmaps take. The download service looks a finished
 * download's image up here first for its notification (MessageHandler kind 1).
 */
public class ImageCache extends LruCache<String, Bitmap> {

    public ImageCache(int maxKiB) {
        super(maxKiB);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return Math.max(1, bitmap.getByteCount() / 1024);
    }
}
