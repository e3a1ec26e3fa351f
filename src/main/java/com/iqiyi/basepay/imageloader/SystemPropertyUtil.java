package com.iqiyi.basepay.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache and settings of the pay image loader, handed to the loader when it is built. The
 * cache is keyed by url plus image type and sized by the bytes of the bitmaps it holds.
 */
public class SystemPropertyUtil {

    /** Default memory cache size: an eighth of the heap, at most 16 MB. */
    private static final int DEFAULT_MAX_BYTES =
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16L * 1024 * 1024);

    private final LruCache<String, ImageRequest2<?>> memoryCache;

    public SystemPropertyUtil() {
        this(DEFAULT_MAX_BYTES);
    }

    public SystemPropertyUtil(int maxBytes) {
        memoryCache = new LruCache<String, ImageRequest2<?>>(Math.max(1, maxBytes)) {
            @Override
            protected int sizeOf(String key, ImageRequest2<?> value) {
                Object data = value != null ? value.getData() : null;
                if (data instanceof Bitmap) {
                    return Math.max(1, ((Bitmap) data).getByteCount());
                }
                return 1;
            }
        };
    }

    /** The cached image for the key, or null. */
    public ImageRequest2<?> get(String key) {
        if (key == null) {
            return null;
        }
        return memoryCache.get(key);
    }

    /** Keeps the image under the key; a null key or image is ignored. */
    public void put(String key, ImageRequest2<?> value) {
        if (key == null || value == null || value.getData() == null) {
            return;
        }
        memoryCache.put(key, value);
    }

    public void remove(String key) {
        if (key != null) {
            memoryCache.remove(key);
        }
    }

    public void clear() {
        memoryCache.evictAll();
    }
}
