/*
 * Keeps play records in memory in two views guarded by one reentrant lock: a map from record ID
 * for lookups, and a list kept in descending addTime order for getAll. save merges each record
 * through replace and insert, then queues an ADD DbOperationTask. Removals of single records go
 * through deleteList, which updates both views and queues a DELETE task. initCache loads the
 * stored records with a QUERY task, rebuilds both views in its callback, and then asks
 * HistoryController to force a sync.
 */
package app.history;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.playrecord.utils.DBOperationType;

import app.async.QueuedTask;
import app.async.TaskDispatcher;
import app.cache.BaseCache;
import app.logging.Logger2;
import app.playrecord.PlayRecord;

import playrecord.HistoryController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ViewHistoryCache extends BaseCache<PlayRecord> {

    private static final String TAG = "ViewHistoryCache";

    /**
     * Both views must hold the same records: each path that adds to or removes from one of them
     * also changes the other.
     */
    private final HashMap<String, PlayRecord> cacheById = new HashMap<>();
    private final List<PlayRecord> cacheList = new ArrayList<>();
    /**
     * Reentrant because locked methods call each other on the same thread, as in save to replace
     * to delete to deleteList, each taking the lock again.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Called from replace for type 1 and 7 records. Each removal here goes through deleteList, so
     * the dropped entries are also queued for deletion from the database before insert adds the
     * new record.
     */
    private void aggregatePlayRecord(PlayRecord record) {
        Logger2.log(TAG, "aggregatePlayRecord: " + record);
        String id = record.getID();
        // 如果缓存中已经有该条目，删除后即返回，不需要聚合
        if (delete(id)) {
            return;
        }
        if (record.keyType == 2) { // 专辑
            // 仅做到精准的删除本地缓存，不做全局查找
            delete(record.albumId);
        } else {
            if (record.channelId == 3) { // 综艺
                deleteAllFound(record, ViewHistoryCache::compareRecords);
            }

        }
    }

    // 遍历查找数据，有命中的就删除
    private boolean deleteAllFound(PlayRecord record, Comparator<PlayRecord> recordComparator) {
        try {
            lock.lock();
            Logger2.log(TAG, "deleteAllFound: " + record);
            List<PlayRecord> recordList = new ArrayList<>();
            for (PlayRecord iterator: cacheList) {
                if (recordComparator.compare(iterator, record) == 0) {
                    recordList.add(iterator);
                }
            }
            deleteList(recordList);
            // True when at least one match was found; matches are collected first so that
            // deleteList does not change cacheList while it is being iterated.
            return recordList.isEmpty() == false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Callers must hold the lock. put returns any record already stored under the same ID, and
     * that record is removed from the list so each ID appears once.
     */
    private void insert(PlayRecord record) {
        Logger2.log(TAG, "insert: " + record);
        PlayRecord duplicate = cacheById.put(record.getID(), record);
        cacheList.remove(duplicate);
        int size = cacheList.size();
        // 按 addTime 从大到小插入到 cacheList，找不到位置时（i=size）加到尾部
        for (int i = 0; i < size + 1; ++i) {
            if (i == size) {
                cacheList.add(record);
            } else {
                PlayRecord cached = cacheList.get(i);
                if (cached.addTime <= record.addTime) {
                    cacheList.add(i, record);
                    break;
                }
            }
        }
    }

    /**
     * Returns 0, meaning the same album, only when both records are non-null, share a channel and
     * have equal all-digit album IDs. Otherwise it orders by addTime and never returns 0, so
     * deleteAllFound treats those records as no match.
     */
    private static int compareRecords(PlayRecord o1, PlayRecord o2) {
        if (o1 == null || o2 == null) {
            return o1 != null ? 1 : -1;
        }
        if (o1.channelId == o2.channelId && TextUtils.isDigitsOnly(o1.albumId) && TextUtils.equals(o1.albumId, o2.albumId)) {
            return 0;
        }
        return o1.addTime >= o2.addTime ? 1 : -1;
    }

    private void replace(PlayRecord record) {
        Logger2.log(TAG, "replace: " + record);
        if (record.type == 1 || record.type == 7) {
            aggregatePlayRecord(record);
        }
        insert(record);
    }

    /**
     * Reached from reloadCache and from the initCache callback, and takes the lock itself. The
     * views are rebuilt by inserting records one by one, so the addTime order holds whatever order
     * the input has.
     */
    private void resetCache(List<PlayRecord> list) {
        try {
            if (list == null) {
                list = new ArrayList<>();
            }
            lock.lock();
            Logger2.log(TAG, "resetCache: " + list.size());
            cacheById.clear();
            cacheList.clear();
            for (PlayRecord iterator: list) {
                insert(iterator);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean delete(String key) {
        boolean deleted = false;
        PlayRecord record;
        try {
            lock.lock();
            Logger2.log(TAG, "delete: " + key);
            record = cacheById.get(key);
            if (record != null) {
                List<PlayRecord> list = new ArrayList<>();
                list.add(record);
                deleteList(list);
            }
        } catch (Throwable e) {
            // On failure the lock is released here, and on success after the block, so each path
            // unlocks once.
            lock.unlock();
            throw e; // 继续抛出异常
        }
        deleted = record != null;
        lock.unlock();
        return deleted;
    }

    @Override
    public void deleteAll() {
        try {
            lock.lock();
            Logger2.log(TAG, "deleteAll: ");
            Collection<PlayRecord> collection = cacheById.values();
            List<PlayRecord> list = new ArrayList<>(collection);
            cacheById.clear();
            cacheList.clear();
            if (!list.isEmpty()) {
                // Only records that were cached are queued for database deletion, and nothing is
                // queued when the cache was already empty.
                deleteFromDb(list);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<PlayRecord> getAll() {
        try {
            lock.lock();
            Logger2.log(TAG, "getAll: " + cacheList.size());
            // Returns a copy so callers can iterate without holding the lock.
            return new ArrayList<>(cacheList);
        } finally {
            lock.unlock();
        }
    }

    @Override
    protected void deleteFromDb(List<PlayRecord> list) {
        TaskDispatcher.submit(new DbOperationTask(DBOperationType.DELETE, list, null));
    }

    @Override
    protected void saveToDb(List<PlayRecord> list) {
        if (StringUtils2.isListEmpty(list)) {
            return;
        }
        TaskDispatcher.submit(new DbOperationTask(DBOperationType.ADD, list, null));
    }

    @Override
    public void reloadCache(List<PlayRecord> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        Logger2.log(TAG, "reloadCache: " + list.size());
        resetCache(list);
    }

    @Override
    public void save(List<PlayRecord> list) {
        try {
            if (list == null) {
                list = new ArrayList<>();
            }
            lock.lock();
            Logger2.log(TAG, "save: " + list.size());
            for (PlayRecord iterator: list) {
                replace(iterator);
            }
            // Queues the input list as given after the memory update; entries removed by
            // aggregation were already queued for deletion on their own.
            saveToDb(list);
        } finally {
            lock.unlock();
        }
    }

    // 从缓存中删除对应的条目，并删除数据库中的记录
    public boolean deleteList(List<PlayRecord> list) {
        // Only records still in the map are removed and queued, so repeating a delete queues
        // nothing and returns false.
        if (list == null) {
            return false;
        }
        try {
            lock.lock();
            Logger2.log(TAG, "deleteList: " + list.size());
            List<PlayRecord> recordList = new ArrayList<>();
            for (PlayRecord iterator: list) {
                PlayRecord record = cacheById.remove(iterator.getID());
                if (record != null) {
                    cacheList.remove(record);
                    recordList.add(record);
                }
            }
            if (recordList.isEmpty()) {
                return false;
            }
            deleteFromDb(recordList);
            return true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public PlayRecord getData(String key) {
        try {
            lock.lock();
            Logger2.log(TAG, "getData: " + key);
            PlayRecord record = cacheById.get(key);
            if (record != null) {
                return record;
            }
            // 遍历严查
            for (Map.Entry<String, PlayRecord> entry: cacheById.entrySet()) {
                PlayRecord data = entry.getValue();
                if (data == null) {
                    continue;
                }
                // Fallback scan when no ID matches: returns a record whose albumId equals the key
                // and that has videoType 1 and type 1, taking the first such entry in map
                // iteration order.
                if (!StringUtils2.isStringEmpty(data.albumId) && data.albumId.equals(key) && data.videoType == 1 && data.type == 1) {
                    // 兼容之前版本综艺按照 aid 查询
                    Logger2.logAll(TAG, "getData(兼容之前版本综艺按照aid查询): key = ", key, ", return ", data.toString());
                    return data;
                }
            }
            return null;
        } finally {
            lock.unlock();
        }
    }

    public void initCache() {
        Logger2.log(TAG, ">>>>>>>>>>>>>ViewHistoryCache init start>>>>>>>>>>>>>>>>>");
        TaskDispatcher.submit(new DbOperationTask(DBOperationType.QUERY, null, new QueuedTask.ResultCallback() {
            @Override
            public void onResult(int status, Object result) {
                // A null result leaves the cache as it is, but the sync is still forced.
                if (result != null) {
                    List<PlayRecord> list = (List<PlayRecord>)result;
                    resetCache(list);
                }
                Logger2.logAll("PLAY_RECORD", TAG, "<<<<<<<<<<<<<<<<<<<" + "ViewHistoryCache" + " end<<<<<<<<<<<<<<<<");
                HistoryController.getInstance().markForceSync();
            }
        }));
    }

    @Override
    protected void deleteRecordFromDb(PlayRecord record) {
        // Wraps one record for deleteFromDb; unlike deleteList, it leaves the in-memory views
        // untouched.
        if (record == null) {
            return;
        }
        List<PlayRecord> list = new ArrayList<>();
        list.add(record);
        deleteFromDb(list);
    }
}
