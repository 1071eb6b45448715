package app.collection;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import app.images.ImageConstants;

/**
 * The image loader's memory cache: decoded bitmaps by image URL (ImageConstants.keyFor of
 * Volley's cache key), sized in KiB, so {@code maxKiB} bounds the memory the bitmaps take. The
 * download service looks a finished download's image up here first for its notification
 * (MessageHandler kind 1).
 */
public class ImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public ImageCache(int maxKiB) {
        super(maxKiB);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return Math.max(1, bitmap.getByteCount() / 1024);
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(ImageConstants.keyFor(key));
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(ImageConstants.keyFor(key), bitmap);
    }
}
