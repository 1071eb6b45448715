package app.storage;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

import com.belvetia.firedown.App;

import java.io.File;

import app.requests.CacheEntry;

/**
 * The image loader's disk cache: Volley's DiskBasedCache under {@code <cache dir>/images}, keyed
 * by image URL. Its entries come back as CacheEntry, the type the download service reads. The
 * system may empty the cache directory while the app runs, so the folder is made again when gone.
 */
public final class DiskCacheManager extends DiskBasedCache {

    /** Upper bound of the cache directory's size. */
    public static final int MAX_BYTES = 20 * 1024 * 1024;

    public DiskCacheManager() {
        super(() -> {
            File directory = new File(App.instance.getCacheDir(), "images");
            directory.mkdirs();
            return directory;
        }, MAX_BYTES);
    }

    @Override
    public synchronized CacheEntry get(String key) {
        Cache.Entry entry = super.get(key);
        return entry == null ? null : new CacheEntry(entry);
    }
}
