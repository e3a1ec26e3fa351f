/*
 * Two-tier memory cache of ImageResource objects. Resources that use inBitmap are
 * reference-counted in ActiveResources while in use, move into the LRU cache when their count
 * reaches zero and are cacheable, and go to InBitmapPool when the LRU evicts them. Resources
 * without inBitmap go straight into the LRU cache and are read with a plain get. get, put and
 * recycle are synchronized on this object, while clear, remove, decode and recycleToPool are not.
 */
package com.norlelor.imageprovider.internal;

import android.graphics.BitmapFactory;

import com.norlelor.imageprovider.engine.resource.ImageResource;
import com.norlelor.imageprovider.util.AppUtils;
import com.norlelor.imageprovider.util.ImageLog;

public class StrategyMemoryCache implements ResourceStore
{
    public static final String TAG = "ImageProvider/StrategyMemoryCache";

    /**
     * Tracks in-use inBitmap resources by cache key.
     */
    private final ActiveResources activeResources = new ActiveResources();

    private final LruCache2<String, ImageResource> lruCache;

    private final InBitmapPool inBitmapPool;

    private ImageResource getActive(String key)
    {
        // Each hit adds a reference, so every successful get should be balanced by a recycle.
        ImageResource active = activeResources.get(key);
        if (active != null)
        {
            active.acquire();
        }
        return active;
    }

    /**
     * 从LRU缓存中取出
     */
    private ImageResource loadFromCache(String key)
    {
        long startTime = 0;
        if (ImageLog.isDebugEnabled())
        {
            ImageLog.debug(TAG, "loadFromLruCache: lruCache size = " + lruCache.size());
            startTime = System.currentTimeMillis();
        }
        // 先从图片缓存池中取出
        ImageResource val = lruCache.remove(key);
        if (val == null)
        {
            //再从inBitmap复用池中获取
            val = inBitmapPool.getFromLruPool(key);
        }
        if (val != null && val.isUseInBitmap())
        {
            val.acquire();
            activeResources.activate(key, val);
        }
        if (ImageLog.isInfoEnabled())
        {
            ImageLog.verbose(TAG, "loadFromCache, elapsed time = " + (System.currentTimeMillis() - startTime));
        }
        return val;
    }

    @Override
    public ImageResource decode(BitmapFactory.Options options)
    {
        // A sample size below 1 returns null, which also keeps the division from dividing by zero.
        // For example, 1000×800 with inSampleSize 2 asks the pool for a 500×400 bitmap in the
        // preferred config.
        int inSampleSize = options.inSampleSize;
        if (inSampleSize < 1)
        {
            return null;
        }
        int destWidth = options.outWidth / inSampleSize;
        int destHeight = options.outHeight / inSampleSize;
        return inBitmapPool.get(destWidth, destHeight, options.inPreferredConfig);
    }

    @Override
    public synchronized ImageResource get(String key, boolean isUseInBitmap)
    {
        // The inBitmap path tries the active set, then the LRU cache and the pool; the other path
        // only reads the LRU cache.
        if (isUseInBitmap)
        {
            ImageResource active = getActive(key);
            if (active != null)
            {
                return active;
            }
            return loadFromCache(key);
        } else
        {
            return loadFromLruCacheOnly(key);
        }
    }

    @Override
    public synchronized void recycle(ImageResource resource)
    {
        // Only inBitmap resources that are currently active are counted down; anything else is
        // ignored.
        if (resource == null || !resource.isUseInBitmap())
        {
            return;
        }
        String key = resource.getCacheKey();
        ImageResource active = activeResources.get(key);
        if (active == null)
        {
            return;
        }
        active.release();
        // When the last reference goes, the key leaves the active set and the resource goes into
        // the LRU cache only if it is cacheable.
        if (active.isUnused())
        {
            activeResources.deactivate(key);
            // 存入LRU缓存中
            if (resource.isCacheable())
            {
                lruCache.put(key, resource);
            }
        }
    }

    /**
     * 回收到inBitmap复用内存池中
     */
    public void recycleToPool(ImageResource resource)
    {
        if (!resource.isUseInBitmap())
        {
            return;
        }
        if (inBitmapPool == null)
        {
            return;
        }
        inBitmapPool.put(resource);
    }

    @Override
    public void clear()
    {
        lruCache.clear();
        inBitmapPool.clearMemory();
        System.gc();
        ImageLog.info(TAG, "evictAll: free inBitmapPool and lruCache");
    }

    public boolean hasInBitmapPool()
    {
        return (inBitmapPool != null);
    }

    @Override
    public synchronized void put(ImageResource value)
    {
        if (value == null)
        {
            return;
        }
        if (value.isUseInBitmap())
        {
            ImageResource active = activeResources.get(value.getCacheKey());
            if (active != null)
            {
                // An already active key only gains a reference on the stored instance; the new
                // value is not kept.
                active.acquire();
            } else
            {
                activeResources.activate(value.getCacheKey(), value);
            }
        } else
        {
            lruCache.put(value.getCacheKey(), value);
        }
    }

    @Override
    public void remove(String key)
    {
        lruCache.remove(key);
    }

    public StrategyMemoryCache(int lruCacheSize, int inBitmapPoolSize)
    {
        lruCache = new LruCache2<String, ImageResource>(lruCacheSize)
        {
            @Override
            protected int sizeOf(String key, ImageResource value)
            {
                // Entries are weighed in bytes, so lruCacheSize is a byte budget, which is why the
                // log converts it to megabytes.
                return value.getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, ImageResource oldValue, ImageResource newValue)
            {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Only entries that LruCache2 reports as evicted are handed to the inBitmap pool
                // for reuse.
                if (!evicted)
                {
                    return;
                }
                recycleToPool(oldValue);
            }
        };
        inBitmapPool = new InBitmapPool(inBitmapPoolSize);
        ImageLog.notice(
                TAG,
                "StrategyMemoryCache: init<> lruCacheSize ="
                        + AppUtils.toMegabytes(lruCacheSize)
                        + "M, inBitmapPoolSize ="
                        + AppUtils.toMegabytes(inBitmapPoolSize) + "M");
    }

    private ImageResource loadFromLruCacheOnly(String key)
    {
        if (ImageLog.isDebugEnabled())
        {
            ImageLog.debug(TAG, "loadFromLruCacheOnly: lruCache size = " + lruCache.size());
        }
        // Uses get rather than remove, so the entry stays in the LRU cache and keeps counting
        // against its size.
        return lruCache.get(key);
    }
}
