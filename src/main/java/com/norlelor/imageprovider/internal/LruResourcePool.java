package com.norlelor.imageprovider.internal;

import android.graphics.Bitmap;

import com.norlelor.imageprovider.engine.resource.ImageResource;

/**
 * Storage strategy for reusable {@link ImageResource}s, looked up either by
 * width, height and {@link Bitmap.Config} or by cache key.
 */
interface LruResourcePool {
    void put(ImageResource resource);

    /**
     * Returns the least recently used entry, or null when empty. evictToSize relies on the null to
     * stop.
     */
    ImageResource removeLast();

    /**
     * InBitmapPool subtracts the bytes of any entry returned by either lookup, so a returned entry
     * must leave the pool.
     */
    ImageResource getByDimensions(int width, int height, Bitmap.Config config);

    ImageResource getByKey(String key);
}
