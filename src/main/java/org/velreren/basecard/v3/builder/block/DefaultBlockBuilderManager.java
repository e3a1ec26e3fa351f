/*
 * Keeps block builders and universal block handler builders by integer block type. Each kind has a
 * direct map, a list of registries to consult and a cache of resolved results. A lookup checks the
 * cache, then the direct map, then the registries in the order they were added, and caches the
 * first non-null hit. Every public method is synchronized on the instance, so all these
 * collections share one lock.
 */
package org.velreren.basecard.v3.builder.block;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.blockhandler.IUniversalBlockHandlerBuidlerRegistry;
import org.velreren.basecard.v3.blockhandler.IUniversalBlockHandlerBuilder;
import org.velreren.basecard.v3.cache.DynamicCache;

public class DefaultBlockBuilderManager implements IBlockBuilderManager {

    /**
     * The cache is created with size 0; the creator lets DynamicCache allocate typed arrays of
     * whatever size it requests.
     */
    private DynamicCache<IBlockBuilder> mBlockBuilderCache = new DynamicCache<>(0, new DynamicCache.IArrayCreator<IBlockBuilder>() {
        @Override
        public IBlockBuilder[] createArray(int cacheSize) {
            return new IBlockBuilder[cacheSize];
        }
    });

    private DynamicCache<IUniversalBlockHandlerBuilder> mUniversalBlockHandlerBuilderCache =
            new DynamicCache<>(0, new DynamicCache.IArrayCreator<IUniversalBlockHandlerBuilder>() {
        @Override
        public IUniversalBlockHandlerBuilder[] createArray(int cacheSize) {
            return new IUniversalBlockHandlerBuilder[cacheSize];
        }
    });

    private SparseArray<IBlockBuilder> mRegistedBuilders = new SparseArray<>();
    private SparseArray<IUniversalBlockHandlerBuilder> mUniversalBlockHandlerBuilders = new SparseArray<>();
    private List<IBlockBuilderRegistry> mBlockBuilderRegistryList = new ArrayList<>();
    private List<IUniversalBlockHandlerBuidlerRegistry> mUniversalBlockHandlerBuilderRegistries = new ArrayList<>();

    public DefaultBlockBuilderManager(){
        CardLogger.logInfo("DefaultBlockBuilderManager", "oncreate");
    }

    @Override
    public synchronized void addBlockBuilder(int blockType, IBlockBuilder builder) {
        // A null builder is ignored, so it neither clears an existing registration nor its cache
        // entry.
        if (builder == null) return;
        mRegistedBuilders.put(blockType, builder);
        // Also overwrites the cache, so a builder earlier resolved from a registry for this type
        // is replaced at once.
        mBlockBuilderCache.put(blockType, builder);
    }

    @Override
    public synchronized void addBlockBuilderRegistry(IBlockBuilderRegistry registry) {
        // Adds are not checked for duplicates, so a registry added twice is asked twice.
        mBlockBuilderRegistryList.add(registry);
    }

    @Override
    public synchronized void addUniversalBlockHandlerBuilder(int blockType, IUniversalBlockHandlerBuilder builder) {
        mUniversalBlockHandlerBuilders.put(blockType, builder);
        mUniversalBlockHandlerBuilderCache.put(blockType, builder);
    }

    @Override
    public synchronized void addUniversalBlockHandlerBuilderRegistry(IUniversalBlockHandlerBuidlerRegistry registry) {
        mUniversalBlockHandlerBuilderRegistries.add(registry);
    }

    @Override
    public synchronized void clearCache() {
        // Only cached results are dropped. Direct registrations and registries stay, so the next
        // lookup resolves again and can use registries added since.
        mBlockBuilderCache.clear();
        mUniversalBlockHandlerBuilderCache.clear();
    }

    @Override
    public synchronized IBlockBuilder getBlockBuilder(int blockType) {
        IBlockBuilder blockBuilder = mBlockBuilderCache.get(blockType);
        if (blockBuilder != null) return blockBuilder;
        // Example: type 7 has no direct registration, registry A returns null and registry B
        // returns X. X is cached, and later calls return it without asking A or B, even if a
        // registry added afterwards would answer, until clearCache or a direct add.
        blockBuilder = mRegistedBuilders.get(blockType);
        if (blockBuilder == null) {
            for (int i = 0, size = mBlockBuilderRegistryList.size(); i < size; i++) {
                blockBuilder = mBlockBuilderRegistryList.get(i).getBlockBuilder(blockType);
                if (blockBuilder != null) {
                    break;
                }
            }
        }
        // Misses are not cached, so an unknown type rescans every registry on each call and
        // returns null.
        if (blockBuilder != null) {
            mBlockBuilderCache.put(blockType, blockBuilder);
        }
        return blockBuilder;
    }

    @Override
    public synchronized IUniversalBlockHandlerBuilder getUniversalBlockHandlerBuilder(int blockType) {
        IUniversalBlockHandlerBuilder universalBlockHandlerBuilder = mUniversalBlockHandlerBuilderCache.get(blockType);
        if (universalBlockHandlerBuilder != null){
            return universalBlockHandlerBuilder;
        }
        universalBlockHandlerBuilder = mUniversalBlockHandlerBuilders.get(blockType);
        if (universalBlockHandlerBuilder == null){
            for (int i = 0, size = mUniversalBlockHandlerBuilderRegistries.size(); i<size; i++){
                universalBlockHandlerBuilder = mUniversalBlockHandlerBuilderRegistries.get(i).getUniversalBlockHandlerBuidler(blockType);
                if (universalBlockHandlerBuilder!=null){
                    break;
                }
            }
        }

        if (universalBlockHandlerBuilder != null){
            mUniversalBlockHandlerBuilderCache.put(blockType, universalBlockHandlerBuilder);
        }

        return universalBlockHandlerBuilder;
    }

    @Override
    public synchronized void removeBlockBuilder(int blockType) {
        mRegistedBuilders.remove(blockType);
        // The cache slot is overwritten with null so the removed builder is not served from the
        // cache. A registry can still supply a builder for this type on the next lookup.
        mBlockBuilderCache.put(blockType, null);
    }

    @Override
    public synchronized void removeBlockBuilderRegistry(IBlockBuilderRegistry registry) {
        if (registry != null) {
            // A null registry is ignored. Removing a registry leaves any builders already cached
            // from it in place.
            mBlockBuilderRegistryList.remove(registry);
        }
    }

    @Override
    public synchronized void removeUniversalBlockHandlerBuilder(int blockType) {
        mUniversalBlockHandlerBuilders.remove(blockType);
        mUniversalBlockHandlerBuilderCache.put(blockType, null);
    }

    @Override
    public synchronized void removeUniversalBlockHandlerBuilderRegistry(IUniversalBlockHandlerBuidlerRegistry registry) {
        if (registry != null) {
            mUniversalBlockHandlerBuilderRegistries.remove(registry);
        }
    }
}
