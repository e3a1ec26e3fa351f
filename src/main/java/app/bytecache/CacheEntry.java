package app.bytecache;

/**
 * One download kept by BytesCache: its key (the URL), the bytes and when they were stored.
 */
final class CacheEntry {

    private final String key;
    private final byte[] data;
    private final long timestamp;

    CacheEntry(String key, byte[] data, long timestamp) {
        this.key = key;
        this.data = data;
        this.timestamp = timestamp;
    }

    String getKey() {
        return key;
    }

    byte[] getData() {
        return data;
    }

    /** System.currentTimeMillis() at the time of storing. */
    long getTimestamp() {
        return timestamp;
    }
}
