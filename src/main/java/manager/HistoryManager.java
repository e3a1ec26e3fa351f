package manager;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cache.BaseCache;

/**
 * The memory caches of the history lists, one per type (0 is the play history). A cache is
 * registered once its owner has built it; calls for a type without a cache read as empty and
 * change nothing.
 */
public final class HistoryManager {

    private static final HistoryManager INSTANCE = new HistoryManager();

    private final SparseArray<BaseCache<?>> caches = new SparseArray<>();

    private HistoryManager() {
    }

    public static HistoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Puts the cache in place for the type, replacing any earlier one.
     */
    public synchronized void register(int type, BaseCache<?> cache) {
        caches.put(type, cache);
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> BaseCache<T> cacheOf(int type) {
        return (BaseCache<T>) caches.get(type);
    }

    /**
     * The record stored under the key, or null.
     */
    public Object get(int type, String key) {
        BaseCache<Object> cache = cacheOf(type);
        return cache == null ? null : cache.getData(key);
    }

    /**
     * A copy of every record of the type; empty without a cache.
     */
    public <T> List<T> getAll(int type) {
        BaseCache<T> cache = cacheOf(type);
        if (cache == null) {
            return Collections.emptyList();
        }
        List<T> all = cache.getAll();
        return all == null ? new ArrayList<T>() : all;
    }

    /** Same as getAll. */
    public <T> List<T> getHistory(int type) {
        return getAll(type);
    }

    /**
     * Adds or replaces the records, in memory and in the database.
     */
    public <T> void saveAll(int type, List<T> list) {
        BaseCache<T> cache = cacheOf(type);
        if (cache != null && list != null) {
            cache.save(list);
        }
    }

    /**
     * Replaces the memory content with records read from the database, without writing back.
     */
    public <T> void replaceAll(int type, List<T> list) {
        BaseCache<T> cache = cacheOf(type);
        if (cache != null && list != null) {
            cache.reloadCache(list);
        }
    }

    /** Same as replaceAll. */
    public <T> void updateCache(int type, List<T> list) {
        replaceAll(type, list);
    }

    /**
     * Removes the record stored under the key; false when there was none.
     */
    public boolean delete(int type, String key) {
        BaseCache<Object> cache = cacheOf(type);
        return cache != null && cache.delete(key);
    }

    /** Same as delete. */
    public boolean removeByKey(int type, String key) {
        return delete(type, key);
    }

    /**
     * Removes every record of the type, in memory and in the database.
     */
    public void clear(int type) {
        BaseCache<Object> cache = cacheOf(type);
        if (cache != null) {
            cache.deleteAll();
        }
    }
}
