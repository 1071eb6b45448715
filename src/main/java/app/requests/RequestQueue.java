package app.requests;

import app.storage.DiskCacheManager;

/**
 * What the image loader fetches through, as the download service reads it: {@code cache} is the
 * disk cache the fetched image bytes are kept in (MessageHandler kind 1 looks there after the
 * memory cache, before going to the network).
 */
public final class RequestQueue {

    /** The one queue of the app; its cache lives under the app's cache directory. */
    public static final RequestQueue shared = new RequestQueue(DiskCacheManager.getInstance());

    /** A DiskCacheManager. */
    public final Object cache;

    public RequestQueue(Object cache) {
        this.cache = cache;
    }
}
