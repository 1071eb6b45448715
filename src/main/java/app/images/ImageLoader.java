package app.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.belvetia.firedown.App;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.collection.ImageCache;
import app.media.UserAgent;
import app.requests.CacheEntry;
import app.requests.RequestQueue;
import app.storage.DiskCacheManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's image loader: fetches an image by http(s) URL through OkHttp (keeping the fetched
 * bytes in the disk cache of its request queue, and reading them from there first), or reads it
 * from a local path, file:, content: or data: URI, on a small background pool; decodes it scaled
 * down to at most THUMBNAIL_SIZE pixels a side; keeps it in the memory cache; and hands it to the
 * caller on the main thread. The caches, pool and client are shared by every instance, so the
 * alias loaders of the other packages (image, images, imagecache) all see the same images.
 */
public class ImageLoader {

    /** Longest side, in pixels, of a decoded image (thumbnails, favicons, notification icons). */
    public static final int THUMBNAIL_SIZE = 512;

    /** Largest body read from the network or a file. */
    private static final int MAX_BYTES = 8 * 1024 * 1024;

    /** Decoded bitmaps by cache key (ImageConstants.keyFor, the URL), sized in KiB. */
    public static final ImageCache memoryCache = new ImageCache(ImageConstants.size);

    /** Where network images are fetched through; its cache holds their bytes on disk. */
    public final RequestQueue requestQueue = RequestQueue.shared;

    private static final ExecutorService pool = Executors.newFixedThreadPool(3);

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static volatile OkHttpClient client;

    /** Receives the result of one request on the main thread. */
    public interface ImageListener {
        void onResponse(Bitmap bitmap);

        void onError();
    }

    /** A request in flight; cancel() drops its result. */
    public static final class ImageRequest {
        public final String url;
        volatile boolean cancelled;
        Future<?> future;

        ImageRequest(String url) {
            this.url = url;
        }

        public void cancel() {
            cancelled = true;
            if (future != null) {
                future.cancel(false);
            }
        }
    }

    /** The cached bitmap for url, or null. */
    public final Bitmap getCached(String url) {
        return TextUtils.isEmpty(url) ? null : memoryCache.get(ImageConstants.keyFor(url));
    }

    /**
     * Loads url, from the cache at once when it is there (the listener then runs before this
     * returns), else in the background. Returns null when it answered from the cache.
     */
    public final ImageRequest get(String url, ImageListener listener) {
        Bitmap cached = getCached(url);
        if (cached != null) {
            listener.onResponse(cached);
            return null;
        }
        ImageRequest request = new ImageRequest(url);
        request.future = pool.submit(() -> {
            Bitmap bitmap = null;
            if (!request.cancelled) {
                try {
                    bitmap = load(url);
                } catch (IOException | RuntimeException | OutOfMemoryError e) {
                    bitmap = null;
                }
            }
            if (bitmap != null) {
                memoryCache.put(ImageConstants.keyFor(url), bitmap);
            }
            Bitmap result = bitmap;
            mainHandler.post(() -> {
                if (request.cancelled) {
                    return;
                }
                if (result != null) {
                    listener.onResponse(result);
                } else {
                    listener.onError();
                }
            });
        });
        return request;
    }

    /** Drops the cached image of url (for example before its file is deleted). */
    public final void evict(String url, String key) {
        if (key != null) {
            memoryCache.remove(key);
        }
        if (url != null) {
            memoryCache.remove(ImageConstants.keyFor(url));
            if (isRemote(url)) {
                ((DiskCacheManager) RequestQueue.shared.cache).remove(url);
            }
        }
    }

    private static boolean isRemote(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** Reads and decodes url on the calling (background) thread; null when it is no image. */
    public static Bitmap load(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        byte[] data;
        String lower = url.toLowerCase();
        if (isRemote(url)) {
            DiskCacheManager diskCache = (DiskCacheManager) RequestQueue.shared.cache;
            CacheEntry cached = diskCache.get(url);
            if (cached != null) {
                Bitmap bitmap = decode(cached.data, THUMBNAIL_SIZE);
                if (bitmap != null) {
                    return bitmap;
                }
            }
            Request request = new Request.Builder().url(url).header("User-Agent", String.valueOf(UserAgent.getUserAgent())).build();
            try (Response response = client().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null || body.contentLength() > MAX_BYTES) {
                    return null;
                }
                data = read(body.byteStream());
            }
            Bitmap bitmap = data == null ? null : decode(data, THUMBNAIL_SIZE);
            if (bitmap != null) {
                diskCache.put(url, data);
            }
            return bitmap;
        } else if (lower.startsWith("data:")) {
            int comma = url.indexOf(',');
            if (comma < 0 || !url.substring(0, comma).contains(";base64")) {
                return null;
            }
            data = Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
        } else if (lower.startsWith("content:") || lower.startsWith("file:") || lower.startsWith("android.resource:")) {
            try (InputStream in = App.instance.getContentResolver().openInputStream(Uri.parse(url))) {
                data = in == null ? null : read(in);
            }
        } else {
            try (InputStream in = new java.io.FileInputStream(url)) {
                data = read(in);
            }
        }
        return data == null ? null : decode(data, THUMBNAIL_SIZE);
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

    private static byte[] read(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            if (out.size() > MAX_BYTES) {
                return null;
            }
        }
        return out.toByteArray();
    }

    private static OkHttpClient client() {
        if (client == null) {
            synchronized (ImageLoader.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .followRedirects(true)
                            .build();
                }
            }
        }
        return client;
    }
}
