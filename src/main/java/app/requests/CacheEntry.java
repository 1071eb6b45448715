package app.requests;

/**
 * One image as the disk cache holds it: the bytes as fetched (still encoded) and when they were
 * stored.
 */
public final class CacheEntry {

    public final byte[] data;

    public final long storedAt;

    public CacheEntry(byte[] data, long storedAt) {
        this.data = data;
        this.storedAt = storedAt;
    }
}
