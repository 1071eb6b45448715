package app.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.android.volley.Request;

import com.belvetia.firedown.App;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.requests.RequestQueue;

/**
 * The app's image loader: Volley's ImageLoader on the app's request queue (its disk cache keeps
 * fetched images) and memory cache. The queue's network also reads local paths and file:,
 * content:, android.resource: and data: URIs; those bytes are not kept on disk. The caches and
 * queue are shared, so the alias loaders of the other packages (image, images, imagecache) all see
 * the same images.
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    /** Longest side, in pixels, of a decoded image (thumbnails, favicons, notification icons). */
    public static final int THUMBNAIL_SIZE = 512;

    /** Largest local file read. */
    private static final int MAX_BYTES = 8 * 1024 * 1024;

    /** Decoded bitmaps by URL (ImageConstants.keyFor), sized in KiB. */
    public static final app.collection.ImageCache memoryCache = new app.collection.ImageCache(ImageConstants.size);

    public final RequestQueue requestQueue = RequestQueue.shared;

    public ImageLoader() {
        super(RequestQueue.shared, memoryCache);
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, String cacheKey) {
        Request<Bitmap> request = super.makeImageRequest(url, maxWidth, maxHeight, scaleType, cacheKey);
        request.setShouldCache(isRemote(url));
        return request;
    }

    /** Drops the cached image of url (for example before its file is deleted). */
    public final void evict(String url, String key) {
        if (key != null) {
            memoryCache.remove(key);
        }
        if (url != null) {
            memoryCache.remove(ImageConstants.keyFor(url));
            requestQueue.cache.remove(url);
        }
    }

    public static boolean isRemote(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** Reads and decodes a local image on the calling (background) thread; null when it is no image. */
    public static Bitmap load(String path) throws IOException {
        return decode(read(path), THUMBNAIL_SIZE);
    }

    /** The bytes of a local path or a file:, content:, android.resource: or data: URI. */
    public static byte[] read(String url) throws IOException {
        String lower = url.toLowerCase();
        if (lower.startsWith("data:")) {
            int comma = url.indexOf(',');
            if (comma < 0 || !url.substring(0, comma).contains(";base64")) {
                throw new IOException("not a base64 data URI");
            }
            return Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
        }
        boolean uri = lower.startsWith("content:") || lower.startsWith("file:") || lower.startsWith("android.resource:");
        try (InputStream in = uri ? App.instance.getContentResolver().openInputStream(Uri.parse(url)) : new FileInputStream(url)) {
            if (in == null) {
                throw new IOException("no stream for " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                if (out.size() > MAX_BYTES) {
                    throw new IOException("too large: " + url);
                }
            }
            return out.toByteArray();
        }
    }

    /** Decodes data with the largest power-of-two subsampling that keeps both sides >= maxSize. */
    public static Bitmap decode(byte[] data, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxSize && bounds.outHeight / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
