package com.norlelor.imageprovider.internal;

import android.graphics.Bitmap;

import com.norlelor.imageprovider.engine.resource.ImageResource;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The pool order of InBitmapPool: resources are kept most recently put first. A lookup by size
 * or key takes the newest match out of the pool; removeLast takes out the oldest resource when
 * the pool has to shrink. The pool is small, so the lookups scan the list. InBitmapPool calls
 * every method under its own lock.
 */
class LruResourceStrategy implements LruResourcePool {
    private final LinkedList<ImageResource> mResources = new LinkedList<>();

    @Override
    public void put(ImageResource resource) {
        if (resource == null) {
            return;
        }
        // A resource put twice keeps one entry, at the front.
        mResources.remove(resource);
        mResources.addFirst(resource);
    }

    @Override
    public ImageResource removeLast() {
        return mResources.isEmpty() ? null : mResources.removeLast();
    }

    /**
     * The newest resource whose bitmap has exactly this width, height and config, so that bitmap
     * can be decoded into again; null if none.
     */
    @Override
    public ImageResource getByDimensions(int width, int height, Bitmap.Config config) {
        Iterator<ImageResource> it = mResources.iterator();
        while (it.hasNext()) {
            ImageResource resource = it.next();
            Bitmap bitmap = resource.getBitmap2();
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                it.remove();
                return resource;
            }
        }
        return null;
    }

    /**
     * The newest resource with this cache key, taken out of the pool; null if none.
     */
    @Override
    public ImageResource getByKey(String key) {
        if (key == null) {
            return null;
        }
        Iterator<ImageResource> it = mResources.iterator();
        while (it.hasNext()) {
            ImageResource resource = it.next();
            if (key.equals(resource.getCacheKey())) {
                it.remove();
                return resource;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "LruResourceStrategy{size=" + mResources.size() + "}";
    }
}
