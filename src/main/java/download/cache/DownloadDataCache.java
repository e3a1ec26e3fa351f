/*
 * Keeps an in-memory cache of download records and answers whether an album, episode, column or
 * playlist has finished downloads. A singleton holds a map from section name to an
 * insertion-ordered map keyed "albumId~tvId", plus a list of the tv ids seen in those subkeys;
 * putObject, removeEntry and removeTvId keep that list in step with the subkeys. schedulePreLoad
 * fills the cache from the database in the background, and reloadAsync tries the download module
 * first and falls back to the database. Only putObject and getInstance are synchronized, so
 * readers catch ConcurrentModificationException, log it and return what they had found so far; two
 * readers scan a ConcurrentHashMap copy instead.
 */
package download.cache;

import android.text.TextUtils;

import com.iqiyi.video.download.utils.DownloadUtils;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.taskmanager.Task;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.icommunication.Callback;

import app.download7.DownloadModuleHelper;
import app.logging.Logger2;
import downloaddb.DownloadOperatorProvider;
import app.resource.CommonIds;

public class DownloadDataCache {
    /**
     * Created lazily by getInstance; the static loaders and reloadAsync all write into this one
     * instance.
     */
    private static DownloadDataCache instance = null;
    /**
     * Section name to subkey map; every loader writes to "DOWNLOAD", and within a section entries
     * keep insertion order.
     */
    private HashMap<String, LinkedHashMap<String, Object>> cacheMap = new HashMap();
    /**
     * Second part of each "albumId~tvId" subkey, held once each; excludeCachedTvIds filters
     * against it.
     */
    private List<String> tvIds = new ArrayList<>();

    private DownloadDataCache() {
    }

    static void preLoad() {
        loadFromDb();
    }

    /**
     * Turns dl_cache_day into milliseconds of retention, e.g. "2" gives 2 * 86400000 = 172800000.
     * Empty, unparseable (days stays 0) or negative values give 0, which isExpired reads as no
     * expiry.
     */
    public static long getCacheTimeMillis(DownloadObject object) {
        if (StringUtils.isEmpty(object.dl_cache_day)) {
            return 0L;
        }
        int days = 0;
        try {
            days = Integer.parseInt(object.dl_cache_day);
        } catch (NumberFormatException e) {
            Logger2.warn("getCacheTimeMillis", object.dl_cache_day);
        }
        if(days < 0){
            return 0L;
        }
        long value = days * 24 * 60 * 60 * 1000L;
        return value;
    }

    /**
     * Synchronized so two first callers on different threads cannot create two instances.
     */
    public synchronized static DownloadDataCache getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new DownloadDataCache();
        return instance;
    }

    /**
     * Expired only when the completion time and the retention are both positive and now is past
     * their sum, e.g. completed at T with "1" day expires after T + 86400000.
     */
    public static boolean isExpired(DownloadObject object) {
        if (object.dl_complete_time <= 0) {
            return false;
        }
        long time = getCacheTimeMillis(object);
        if (time <= 0) {
            return false;
        }
        if (System.currentTimeMillis() > object.dl_complete_time + time) {
            return true;
        }
        return false;
    }

    /**
     * Reads every database record, brings its status in line through syncObjectStatus before the
     * validity check, skips invalid ones and stores the rest under "albumId~tvId". A
     * ConcurrentModificationException skips just that object.
     */
    private static void loadFromDb() {
        long startTime = System.currentTimeMillis();
        List<DownloadObject> list = DownloadOperatorProvider.getInstance().getOperator().getDownloadRecordByAll();
        for (DownloadObject obj : list) {
            DownloadUtils.syncObjectStatus(obj);
            if (!DownloadUtils.isValidDownloadObject(obj)) {
                continue;
            }
            try {
                String key = obj.getAlbumId() + "~" + obj.getTVId();
                getInstance().putObject("DOWNLOAD", key, obj);
            } catch (ConcurrentModificationException cme) {
                ErrorReporter.logException(cme);
            }
        }
        Logger2.log("DownloadDataCache", "preLoadFromDb ", list.size(), " ", System.currentTimeMillis() - startTime);
    }

    public static void schedulePreLoad() {
        // Posted as a task that depends on CommonIds.ids_content and runs asynchronously with a
        // delay argument of 300.
        new Task("preLoadFromDb", CommonIds.ids_footer) {
            @Override
            public void doTask() {
                preLoad();
            }
        }.dependOn(new int[]{CommonIds.ids_content}).postAsyncDelay(300);
    }

    /**
     * Returns false only when the download module has no list or an empty one, so reloadAsync then
     * falls back to the database; it returns true even if every object was invalid. Objects here
     * are stored without syncObjectStatus.
     */
    private static boolean syncFromDownloader() {
        long startTime = System.currentTimeMillis();
        List<DownloadObject> list = DownloadModuleHelper.getAllVideoList();
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (DownloadObject obj : list) {
            if (!DownloadUtils.isValidDownloadObject(obj)) {
                continue;
            }
            try {
                String key = obj.getAlbumId() + "~" + obj.getTVId();
                getInstance().putObject("DOWNLOAD", key, obj);
            } catch (ConcurrentModificationException cme) {
                ErrorReporter.logException(cme);
            }
        }
        Logger2.log("DownloadDataCache", "syncFromDownloader ", list.size(), " ", System.currentTimeMillis() - startTime);
        return true;
    }

    /**
     * Matches the prefix with the separator, so album "100" matches "100~200" but not "1000~200".
     */
    public boolean containsAlbumId(String albumId) {
        boolean ret = false;
        if (this.cacheMap == null || !this.cacheMap.containsKey("DOWNLOAD")) {
            return false;
        }
        try {
            for (String cacheKey : this.cacheMap.get("DOWNLOAD").keySet()) {
                if (cacheKey.startsWith(albumId + "~")) {
                    ret = true;
                    break;
                }
            }
        } catch (ConcurrentModificationException cme) {
            ErrorReporter.logException(cme);
        }
        return ret;
    }

    /**
     * Only the tv id is matched; albumId is not consulted, so "~200" matches "100~200" and
     * "300~200" alike.
     */
    public boolean containsTvId(String albumId, String tvId) {
        boolean ret = false;
        if (this.cacheMap == null || !this.cacheMap.containsKey("DOWNLOAD")) {
            return false;
        }
        LinkedHashMap<String, Object> map = this.cacheMap.get("DOWNLOAD");
        if (map == null) {
            return false;
        }
        try {
            for (String cacheKey : map.keySet()) {
                if (cacheKey.endsWith("~" + tvId)) {
                    ret = true;
                    break;
                }
            }
        } catch (ConcurrentModificationException cme) {
            ErrorReporter.logException(cme);
        }
        return ret;
    }

    /**
     * Scans every value, cast to DownloadObject, for an equal non-empty clm; an empty clm never
     * matches.
     */
    public boolean containsClm(String clm) {
        if (!this.cacheMap.containsKey("DOWNLOAD")) {
            return false;
        }
        LinkedHashMap<String, Object> map = this.cacheMap.get("DOWNLOAD");
        if (map.size() == 0) {
            return false;
        }

        if (StringUtils.isEmpty(clm)) {
            return false;
        }
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getValue() != null && (!StringUtils.isEmpty(((DownloadObject) entry.getValue()).clm))) {
                    if (clm.equals(((DownloadObject) entry.getValue()).clm)) {
                        return true;
                    }
                }
            }
        } catch (ConcurrentModificationException cme) {
            ErrorReporter.logException(cme);
        }
        return false;
    }

    /**
     * aid is not consulted; the first key in insertion order ending in "~vid" that holds a
     * DownloadObject decides, true only when its status is FINISHED.
     */
    public boolean isFinished(String aid, String vid) {
        if (this.cacheMap == null) {
            return false;
        }
        LinkedHashMap<String, Object> map = this.cacheMap.get("DOWNLOAD");
        if (map == null) {
            return false;
        }
        try {
            for (String cacheKey : map.keySet()) {
                if (cacheKey.endsWith("~" + vid)) {
                    Object object = map.get(cacheKey);
                    if (object instanceof DownloadObject) {
                        return ((DownloadObject) object).status == DownloadStatus.FINISHED;
                    }
                }
            }
        } catch (ConcurrentModificationException cme) {
            ErrorReporter.logException(cme);
        }
        return false;
    }

    @Deprecated
    public void clearDownloadCache() {
        if (this.cacheMap.get("DOWNLOAD") != null) {
            ((LinkedHashMap) this.cacheMap.get("DOWNLOAD")).clear();
        }
    }

    /**
     * With no cached tv ids the same list is returned; otherwise a new list keeps the order and
     * duplicates of the ids not cached.
     */
    public List<String> excludeCachedTvIds(List<String> tvIds) {
        if (this.tvIds.isEmpty()) {
            return tvIds;
        }
        List<String> targetTvIds = new ArrayList<>();
        for (String tvid : tvIds) {
            if (!this.tvIds.contains(tvid)) {
                targetTvIds.add(tvid);
            }
        }
        return targetTvIds;
    }

    /**
     * Scans a ConcurrentHashMap copy, whose order is not insertion order, so which finished entry
     * is returned among several is not fixed. An empty albumId matches any album. The copy
     * constructor still iterates the live map, hence the catch.
     */
    public DownloadObject findFinishedByAlbumId(String albumId) {
        if (this.cacheMap == null || !this.cacheMap.containsKey("DOWNLOAD")) {
            return null;
        }

        try {
            ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>(this.cacheMap.get("DOWNLOAD"));
            if (concurrentHashMap.size() == 0) {
                return null;
            }
            for (Map.Entry<String, Object> entry : concurrentHashMap.entrySet()) {
                // Negated condition: an entry is returned when key and value are present, the
                // album matches or albumId is empty, and the status is FINISHED.
                if (!(entry == null
                        || entry.getKey() == null
                        || entry.getValue() == null
                        || !(StringUtils.isEmpty(albumId) || entry.getKey().startsWith(albumId + "~"))
                        || ((DownloadObject) entry.getValue()).status != DownloadStatus.FINISHED)) {
                    return (DownloadObject) entry.getValue();
                }
            }
        } catch (ConcurrentModificationException cme) {
            ErrorReporter.logException(cme);
        }
        return null;
    }

    /**
     * Exact key lookup; unlike getCachedObject it does not check expiry, only that the status is
     * FINISHED.
     */
    public DownloadObject getFinishedObject(String albumId, String tvId) {
        if (!this.cacheMap.containsKey("DOWNLOAD")) {
            return null;
        }
        LinkedHashMap<String, Object> map = this.cacheMap.get("DOWNLOAD");
        if (map == null || map.size() == 0) {
            return null;
        }

        DownloadObject object = (DownloadObject) map.get(albumId + "~" + tvId);
        if (object == null || object.status != DownloadStatus.FINISHED) {
            return null;
        }
        return object;
    }

    /**
     * Returns finished objects of this album plus, when both objects are of variety type, finished
     * objects of other albums sharing the found object's clm. Nothing is returned unless
     * findFinishedByAlbumId finds a finished entry for the album; an empty albumId keeps every
     * finished object.
     */
    public List<DownloadObject> getFinishedRelated(String albumId) {
        List<DownloadObject> finishededObjects = new ArrayList<>();
        if (this.cacheMap == null || !this.cacheMap.containsKey("DOWNLOAD")) {
            return finishededObjects;
        }
        LinkedHashMap<String, Object> map = this.cacheMap.get("DOWNLOAD");
        if (map == null || map.size() == 0) {
            return finishededObjects;
        }
        DownloadObject finishedObject = findFinishedByAlbumId(albumId);
        if (finishedObject == null) {
            return finishededObjects;
        }

        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                DownloadObject obj = (DownloadObject) entry.getValue();
                if (obj != null) {
                    // Example: for album "100", key "100~5" is kept directly, while "300~7" is
                    // kept only if it and the found object are variety type with equal clm.
                    if ((entry.getKey()).startsWith(albumId + "~") || StringUtils.isEmpty(albumId)) {
                        //  ok 这个是当前剧集
                    } else if (obj.displayType != DownloadObject.DisplayType.VARIETY_TYPE || finishedObject.displayType != DownloadObject.DisplayType.VARIETY_TYPE) {
                        // 不符合条件
                        continue;
                    } else if (finishedObject.clm == null || !finishedObject.clm.equals(obj.clm)) {
                        // 不符合条件
                        continue;
                    }
                    // Status is checked last, so related entries that are not finished are still
                    // left out.
                    if (obj.status == DownloadStatus.FINISHED) {
                        finishededObjects.add(obj);
                    }
                }
            }
        } catch (ConcurrentModificationException cme) {
            ErrorReporter.logException(cme);
        }
        return finishededObjects;
    }

    /**
     * Collects finished objects whose plistId equals the argument from a copy of the section and
     * sorts them by ascending episode. An empty plistId or section yields an empty list.
     */
    public List<DownloadObject> getFinishedByPlistId(String plistId) {
        List<DownloadObject> finishedObjects = new ArrayList<>();
        if (this.cacheMap == null || !this.cacheMap.containsKey("DOWNLOAD")) {
            return finishedObjects;
        }
        ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>(this.cacheMap.get("DOWNLOAD"));
        if (concurrentHashMap.size() == 0) {
            return finishedObjects;
        }
        if (TextUtils.isEmpty(plistId)) {
            return finishedObjects;
        }

        try {
            for (Map.Entry<String, Object> entry : concurrentHashMap.entrySet()) {
                DownloadObject obj = (DownloadObject) entry.getValue();
                if (plistId.equals(obj.plistId) && obj.status == DownloadStatus.FINISHED) {
                    finishedObjects.add(obj);
                }
            }
        } catch (ConcurrentModificationException cme) {
            ErrorReporter.logException(cme);
        }
        try {
            if (finishedObjects.size() > 0) {
                // Sorting uses EpisodeComparator, so episodes 3, 1, 2 come back as 1, 2, 3.
                Collections.sort(finishedObjects, new EpisodeComparator());
            }
        } catch (ConcurrentModificationException cme) {
            ErrorReporter.logException(cme);
        }
        return finishedObjects;
    }

    /**
     * Generic lookup by section and subkey; an expired DownloadObject is reported as null but
     * stays in the cache.
     */
    public Object getCachedObject(String key, String subKey) {
        if (this.cacheMap == null || this.cacheMap.get(key) == null) {
            return null;
        }
        Object ret = this.cacheMap.get(key).get(subKey);
        if (ret instanceof DownloadObject) {
            DownloadObject downloadObject = (DownloadObject) ret;
            if (isExpired(downloadObject)) {
                Logger2.debug("getObjectFromCache", String.format("downloadObject expired:%s", downloadObject.toString()));
                return null;
            }
        }
        return ret;
    }

    /**
     * Clears the current section map in place and then installs the given map; a null argument
     * leaves the section empty.
     */
    @Deprecated
    public void setDownloadMap(LinkedHashMap<String, Object> map) {
        if (this.cacheMap.get("DOWNLOAD") != null) {
            ((LinkedHashMap) this.cacheMap.get("DOWNLOAD")).clear();
        }
        if (map != null) {
            this.cacheMap.put("DOWNLOAD", map);
        }
    }

    /**
     * Runs on a background job named "reloadDownloadObjectCache"; the listener gets onSuccess with
     * null after either source has loaded.
     */
    public void reloadAsync(final Callback<Object> listener) {
        JobManagerUtils.j(new Runnable() {
            @Override
            public void run() {
                if (!syncFromDownloader()) {
                    preLoad();
                }
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        }, "reloadDownloadObjectCache");
    }

    /**
     * Removes one subkey, then drops its tv id from tvIds, even if another album's subkey still
     * ends with that tv id.
     */
    public void removeEntry(String key, String subKey) {
        if (this.cacheMap.containsKey(key) && this.cacheMap.get(key) != null) {
            ((LinkedHashMap) this.cacheMap.get(key)).remove(subKey);
        }
        if (TextUtils.isEmpty(subKey)) {
            return;
        }
        // "100~200" splits into ["100", "200"]; a subkey without "~" gives one part and stops
        // here.
        String[] arr = subKey.split("~");
        if (arr.length <= 1) {
            return;
        }
        String tvId = arr[1];
        if (TextUtils.isEmpty(tvId)) {
            return;
        }
        if (this.tvIds.contains(tvId)) {
            this.tvIds.remove(tvId);
        }
    }

    /**
     * Removes every subkey of the section that ends in "~tvId", whatever its album, and drops tvId
     * from tvIds. For example, "200" removes "100~200".
     */
    public void removeTvId(String key, String tvId) {
        if (this.cacheMap.containsKey(key) && this.cacheMap.get(key) != null) {
            try {
                // Removing through the iterator keeps this loop's own removals from throwing; the
                // catch covers changes made by other threads.
                Iterator<String> iterator = this.cacheMap.get(key).keySet().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().endsWith("~" + tvId)) {
                        iterator.remove();
                    }
                }
            } catch (ConcurrentModificationException cme) {
                ErrorReporter.logException(cme);
            }
        }
        // Runs even when the section is absent, so tvId is dropped from the list in every case.
        this.tvIds.remove(tvId);
    }

    /**
     * Creates the section map when the key is absent or mapped to null, stores the object, then
     * records the tv id from "albumId~tvId" once, e.g. "100~200" adds "200".
     */
    public synchronized void putObject(String key, String subKey, Object object) {
        LinkedHashMap<String, Object> map;
        if (this.cacheMap != null) {
            if (this.cacheMap.containsKey(key)) {
                if (this.cacheMap.get(key) == null) {
                    this.cacheMap.put(key, new LinkedHashMap<>());
                }
                map = (LinkedHashMap) this.cacheMap.get(key);
            } else {
                this.cacheMap.put(key, new LinkedHashMap<>());
                map = (LinkedHashMap) this.cacheMap.get(key);
            }
            // Replacing an existing subkey keeps its original position in the insertion order.
            map.put(subKey, object);
        }
        if (TextUtils.isEmpty(subKey)) {
            return;
        }
        String[] arr = subKey.split("~");
        if (arr.length <= 1) {
            return;
        }
        String tvId = arr[1];
        if (TextUtils.isEmpty(tvId)) {
            return;
        }
        if (!this.tvIds.contains(tvId)) {
            this.tvIds.add(tvId);
        }
    }
}
