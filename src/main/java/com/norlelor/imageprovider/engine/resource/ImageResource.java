/*
 * Wraps one decoded image, as a Bitmap, a Drawable or a GIF drawable, along with the cache
 * settings copied from its ImageRequest. The factory methods build it, and ofGif always disables
 * memory caching and bitmap reuse. A reference count, kept only when reuse is enabled, lets the
 * decoder offer the bitmap as inBitmap once acquire and release calls balance out. Every acquire
 * therefore needs a matching release.
 */
package com.norlelor.imageprovider.engine.resource;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.AppUtils;
import com.norlelor.imageprovider.util.ImageLog;

import java.util.concurrent.atomic.AtomicInteger;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Warning, need release.
 */
public class ImageResource {
    public static final String TAG = "ImageProvider/Resource";
    // Bitmap or Drawable.
    private final Bitmap bitmap;
    private final Drawable drawable;
    /**
     * Atomic so that acquire and release from different threads update one count. It can go
     * negative if release outnumbers acquire, and isUnused still treats that as unused.
     */
    private final AtomicInteger refCount = new AtomicInteger(0);
    // Cache config.
    private final boolean cacheInMemory;
    private final boolean useInBitmap;
    private final String cacheKey;
    /**
     * Precomputed from cacheKey; it is -1 for a null or empty key.
     */
    private final int cacheKeyHash;

    public Bitmap getBitmap2() {
        return bitmap;
    }

    /**
     * Filled lazily by getByteCount; 0 means not yet computed.
     */
    private int byteCount;
    // Debug info.
    private final String url;
    private String description;
    // Resource type.
    private final ResType resType;
    public static ImageResource ofBitmap(Bitmap bitmap, ImageRequest request) {
        if (bitmap == null) {
            throw new NullPointerException("bitmap is null");
        }
        // prepareToDraw is skipped when AppUtils.shouldSkipPrepareToDraw is true; otherwise it
        // runs before wrapping.
        prepareBitmap(bitmap);
        return new ImageResource(bitmap, null, request.getResType(), request.getUrl(), request.getMemoryCacheKey(), request.isCacheInMemory(), request.isUseInBitmap());
    }

    public static ImageResource ofDrawable(Drawable drawable, ImageRequest request) {
        Bitmap bitmapFromDrawable = null;
        // Only a BitmapDrawable yields a bitmap here; other drawables are stored with a null
        // bitmap.
        if (drawable instanceof BitmapDrawable) {
            bitmapFromDrawable = ((BitmapDrawable) drawable).getBitmap();
        }
        return new ImageResource(bitmapFromDrawable, drawable, request.getResType(), request.getUrl(), request.getMemoryCacheKey(), request.isCacheInMemory(), request.isUseInBitmap());
    }

    public static ImageResource ofGif(GifDrawable gifDrawable, ImageRequest request) {
        // GIFs get no cache key, so cacheKeyHash is -1, and both flags are false, so isCacheable,
        // isReusable and isUnused all return false for them.
        return new ImageResource(null, gifDrawable, request.getResType(), request.getUrl(), null, false, false);
    }

    private static void prepareBitmap(Bitmap bitmap) {
        if (AppUtils.shouldSkipPrepareToDraw()) {
            return;
        }
        bitmap.prepareToDraw();
    }

    private ImageResource(Bitmap b, Drawable drawable, ResType resType, String url, String cacheKey, boolean cacheInMemory, boolean useInBitmap) {
        this.bitmap = b;
        this.drawable = drawable;
        this.resType = resType;
        this.url = url;
        this.cacheKey = cacheKey;
        this.cacheKeyHash = TextUtils.isEmpty(cacheKey) ? -1 : cacheKey.hashCode();
        this.cacheInMemory = cacheInMemory;
        this.useInBitmap = useInBitmap;
    }

    /**
     * 是否可复用
     */
    public boolean isReusable() {
        // Reuse needs the flag plus a bitmap that is neither recycled nor immutable, because
        // BitmapFactory can only decode into a mutable, live bitmap.
        return useInBitmap && (!bitmap.isRecycled()) && (bitmap.isMutable());
    }

    public String getUrl() {
        return url;
    }

    /**
     * A no-op when reuse is off, so refCount stays 0 for such resources.
     */
    public void acquire() {
        if (!useInBitmap) {
            return;
        }
        refCount.incrementAndGet();
        if (ImageLog.isDebugEnabled()) {
            ImageLog.debug(TAG, "acquire: acquired = " + refCount.get() + " , url =" + url);
        }
    }

    public void release() {
        if (!useInBitmap) {
            return;
        }
        refCount.decrementAndGet();
        if (ImageLog.isDebugEnabled()) {
            ImageLog.debug(TAG, "release: acquired = " + refCount.get() + " , url =" + url);
        }
    }

    public int getRefCount() {
        return refCount.get();
    }

    /**
     * Resources without reuse report false, so setInBitmap never hands them to the decoder. With
     * reuse on, a count of 0 or less means no holder remains.
     */
    public boolean isUnused() {
        if (!useInBitmap) {
            return false;
        }
        return refCount.get() <= 0;
    }

    public boolean isCacheable() {
        // Only BITMAP-type resources with memory caching enabled and a bitmap that is not recycled
        // qualify.
        return cacheInMemory && resType == ResType.BITMAP && !bitmap.isRecycled();
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public boolean isUseInBitmap() {
        return useInBitmap;
    }

    public ResType getResType() {
        return resType;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getByteCount() {
        // Recomputed on every call while the stored value is 0 or less.
        if (byteCount <= 0) {
            byteCount = AppUtils.getBitmapByteCount(bitmap);
        }
        return byteCount;
    }

    public Bitmap.Config getConfig() {
        return bitmap.getConfig();
    }

    public String getDescription() {
        // Built once and cached, so later changes to the bitmap are not reflected.
        if (description == null) {
            description = "[" + bitmap.getWidth() + "," + bitmap.getHeight() + "," + bitmap.getConfig() + "], url =" + url;
        }
        return description;
    }

    public String describeDrawable() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append((drawable != null ? drawable.getClass().getSimpleName() : "null"));
        sb.append(", url =" );
        sb.append(url);
        sb.append("]");
        return sb.toString();
    }

    public int getCacheKeyHash() {
        return cacheKeyHash;
    }
}
