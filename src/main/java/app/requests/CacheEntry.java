package app.requests;

import com.android.volley.Cache;

/**
 * Volley's cache entry under the name the download service reads: {@code data} holds an image's
 * bytes as fetched (still encoded).
 */
public final class CacheEntry extends Cache.Entry {

    public CacheEntry(Cache.Entry entry) {
        data = entry.data;
        etag = entry.etag;
        serverDate = entry.serverDate;
        lastModified = entry.lastModified;
        ttl = entry.ttl;
        softTtl = entry.softTtl;
        responseHeaders = entry.responseHeaders;
        allResponseHeaders = entry.allResponseHeaders;
    }
}
