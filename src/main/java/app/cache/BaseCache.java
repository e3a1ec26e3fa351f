package app.cache;

import java.util.List;

/**
 * A memory cache of records backed by the database: reads are answered from memory, and changes
 * are written to memory first and then handed to the database through saveToDb and
 * deleteFromDb.
 */
public abstract class BaseCache<T> {

    /**
     * The record stored under the key, or null.
     */
    public abstract T getData(String key);

    /**
     * A copy of every record in the cache.
     */
    public abstract List<T> getAll();

    /**
     * Adds or replaces the records, in memory and in the database.
     */
    public abstract void save(List<T> list);

    /**
     * Removes the record stored under the key; false when there was none.
     */
    public abstract boolean delete(String key);

    public abstract void deleteAll();

    /**
     * Replaces the memory content with records read from the database, without writing back.
     */
    public abstract void reloadCache(List<T> list);

    protected abstract void saveToDb(List<T> list);

    protected abstract void deleteFromDb(List<T> list);

    protected abstract void deleteRecordFromDb(T record);
}
