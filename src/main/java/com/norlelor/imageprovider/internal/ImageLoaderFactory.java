/*
 * Chooses the memory cache from the configuration; memory caching off or sized zero or less yields
 * an LRU cache built with enable false and size 0.
 */
package com.norlelor.imageprovider.internal;

public class ImageLoaderFactory {
    synchronized public static ResourceStore createLoader(ImageProviderConfig config) {
        ResourceStore loader;
        if (config.isMemoryCacheEnable() && config.getMemoryCacheSize() > 0) {
            // The pooled strategy cache is used only when bitmaps are outside ashmem and a
            // positive pool size is enabled.
            if (config.isBitmapAllocateInAshmem() || !config.isInBitmapPoolEnable() || config.getInBitmapPoolSize() <= 0) {
                loader = new LruMemoryCache(config.isMemoryCacheEnable(), config.getMemoryCacheSize());
            } else {
                loader = new StrategyMemoryCache(config.getMemoryCacheSize(), config.getInBitmapPoolSize());
            }
        } else {
            loader = new LruMemoryCache(false, 0);
        }
        return loader;
    }
}
