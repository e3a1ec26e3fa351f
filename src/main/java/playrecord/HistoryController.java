/*
 * Manages play and view history as a single shared instance. Records from the player go to local
 * store 0 of HistoryManager and, unless in mini mode, on to the cloud. Lookups try that store,
 * then a database, then an in-memory map loaded from preferences. Logged-in users also get a
 * per-episode playback cache that is saved as JSON in shared preferences, while pending cloud
 * deletions wait in MMKV. A cloud download runs as a fixed chain: pending uploads, then pending
 * deletions, then the page request. Logout sync uploads and deletes with retries before wiping
 * local data.
 */
package playrecord;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.baselib.net.NetWorkTypeUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import com.velreren.baselib.utils.JsonOptUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.ivsdk.playrecord.utils.DBOperationType;
import com.velreren.ivsdk.playrecord.utils.QosHistoryPingback;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callbacks.ActionCallback;
import callbacks.ListCallback;

import model.Record;
import app.playrecord.PlayRecord;
import app.history.DbOperationTask;
import app.history.VerticalToDeleteOperator;
import app.history.ViewHistoryCache;
import app.history.ViewHistoryOperator;
import playrecord.remote.ViewHistoryRemoteSource;
import app.playrecord2.CloudRecordHolder;
import app.playrecord2.LoginHelper;
import app.playrecord2.ModuleApis;
import app.playrecord2.PlayRecordConverter;
import app.playrecord2.PlayRecordUtils;
import playrecord.config.PlayRecordConfig;
import app.switches.SwitchCenter;
import appstate.AppStateUtils;
import app.async.TaskDispatcher;
import manager.HistoryManager;
import org.greenrobot.eventbus.EventBus;
import logging.ClickStatLogger;
import app.error.ErrorReporter;
import prefs.PreferenceAccess;
import app.playrecord2.DeviceTypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.video.module.api.collection.ICollectionApi;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.event.playrecord.RCDataChangeEvent;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.HistoryBaselineAppend;
import org.velreren.video.module.playrecord.exbean.RC;

public class HistoryController {

    private static final String TAG = "PLAY_RECORD";
    private static final String TAG_NAME = "HistoryController";
    private static final String HISTORY_DIVERSITY_RECORD_SP = "HISTORY_DIVERSITY_RECORD_SP";

    /**
     * Queue of cloud deletions not yet confirmed, shared by all callers; every change rewrites its
     * joined form to MMKV under DELETED_RC_TO_SYNC, so the stored string mirrors this list.
     */
    private static List<RC.DeletedItem> deletedRCToSync = new ArrayList<>();
    /**
     * Listeners given the downloaded list when the cloud fetch started by syncAfterLogin succeeds.
     */
    private static volatile List<HistoryController.SyncListListener> syncListeners = new ArrayList<>();

    /**
     * Passed as the last argument of every cloud download; set through setSourceKey.
     */
    String source;

    boolean forceSync;

    /**
     * 0：初始状态
     * 1：已经合并
     * -1：没有合并
     */
    public static int loginMergeState = 0;

    public interface SyncListListener {
        void onSyncListResult(List<PlayRecord> records);
    }

    /**
     * Stamped when a database hit refreshes the cache in getPlayRecordByKey; starts at 0, so the
     * first staleness check always reports a timeout.
     */
    private static long lastCloudSyncTime = 0;
    /**
     * Time of the last local last-video save, used to drop saves less than a second apart.
     */
    private static long lastLocalSaveTime = 0;
    /**
     * When the last cloud download was asked for; PlayRecordModule2 skips a new one within 3 s.
     */
    private static volatile long lastDownloadTime = 0;
    /**
     * Created lazily by getMmkv with this class's name as ID; MMKV.initialize in
     * initHistoryController has to run before.
     */
    private MMKV mmkv;
    /**
     * Set once initHistoryController has run, so later calls do nothing.
     */
    private volatile boolean controllerReady = false;
    /**
     * Tells getPlayRecordByKey whether a ViewHistoryCache has already been registered, choosing
     * between registering one and an async reload.
     */
    private volatile boolean cacheReady = false;
    /**
     * Once set by release, initHistoryController no longer initializes and getPlayRecordByKey
     * stops refreshing a stale cache.
     */
    private volatile boolean released = false;
    /**
     * Preference key under which diversityRequestType is saved, so initDiversityCache can restore
     * it.
     */
    private final String requestTypeKey = "record_diversity_request_type";
    /**
     * Episode playback records keyed by tvId; compound updates lock on this map, and it is cleared
     * or pruned once it holds more than 100 entries.
     */
    private final Map<String, RC> diversityRCCache = new ConcurrentHashMap<>();
    /**
     * Extra history records keyed by record id, loaded from the HISTORY_EXTRA_LONG_DATA
     * preference; the last fallback of getPlayRecordByKey and shared by all instances.
     */
    private static final Map<String, PlayRecord> viewHistoryCache = new ConcurrentHashMap<>();
    private final Map<String, Integer> playRecordCollectionCountMap = new ConcurrentHashMap<>();
    /**
     * Only existing keys are ever replaced here (see updateBaselineAppend).
     */
    private final Map<String, HistoryBaselineAppend> androidBaselineMap = new ConcurrentHashMap<>(1);
    private long syncCursor = 0;
    /**
     * Request type of the last replaceDiversityRecords call; -1 until restored or set, and a
     * change of type wipes the episode cache.
     */
    private int diversityRequestType = -1;
    /**
     * Time of the last episode-cache write; unforced writes within 10 s of it are skipped.
     */
    private long lastDiversitySaveTime = 0;
    /**
     * Captured at init and login; doSyncAfterLogout uses this stored id rather than asking
     * LoginHelper, so the logout sync runs under the id captured at the last refresh.
     */
    private static volatile String userId;

    /**
     * Private so the only instance is the one held by SingletonHelper.
     */
    private HistoryController() {

    }

    /**
     * Rebuilds the shortcut from every local record of type 1, not only the one just played.
     */
    private void refreshShortcut(RC rc) {
        List<PlayRecord> playRecords = getInstance().getLocalPlayRecords();
        updateShortcutByList(playRecords);
    }

    public void updateShortcutByList(List<PlayRecord> playRecords) {
        ClickStatLogger.log(TAG, TAG_NAME, "updateShortcutByList");
        if (CollectionUtils.isEmpty(playRecords)) {
            return;
        }

    }

    /**
     * 记录最近一次本地播放视频的信息
     */
    void reportPlayRecordAddTime(RC rc) {
        // Needs statistics info and a tvId; the player log JSON is extracted from statisticsInfo
        // by ViewHistoryRemoteSource.parseMessageExt.
        if (rc == null || TextUtils.isEmpty(rc.statisticsInfo) || TextUtils.isEmpty(rc.tvId)) {
            return;
        }
        String payload = ViewHistoryRemoteSource.parseMessageExt(rc.statisticsInfo);
        if (TextUtils.isEmpty(payload)) return;

        JSONObject jsonObject = null;
        // A parse failure is reported and leaves jsonObject null; saveLocalLastVideo then writes
        // nothing, but the time stamp below still advances.
        try {
            jsonObject = new JSONObject(payload);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        long now = System.currentTimeMillis();
        // Calls within 1000 ms of the last save are dropped, e.g. calls at 10 000 ms and 10 600 ms
        // keep only the first, and one at 11 100 ms is saved again.
        if (now - lastLocalSaveTime < 1000L) return;

        // Write failures are swallowed so one bad record cannot stop the time stamp and log from
        // updating.
        try {
            saveLocalLastVideo(jsonObject, rc);
        } catch (Exception ignored) {
        }
        lastLocalSaveTime = now;
        ClickStatLogger.logArgs(TAG, TAG_NAME, "addtime: " + now, "tvid: " + rc.tvId);
    }

    /**
     * Overwrites SP_KEY_RECORD_LOCAL_LAST_VIDEO with one JSON object for the latest video: maxpt,
     * tm (stored as vt) and ve come from the player log, ids, position, channel and duration come
     * from the RC, and stime is the save time.
     */
    private void saveLocalLastVideo(JSONObject plyerLog, RC rc) {
        if (plyerLog != null && rc != null) {
            long maxPt = JsonOptUtils.readLong(plyerLog, "maxpt");
            long vt = JsonOptUtils.readLong(plyerLog, "tm");
            String ve = JsonOptUtils.readStringOrDefault(plyerLog, "ve", "");
            JSONObject jsonObject = new JSONObject();
            JsonOptUtils.put(jsonObject, "r", rc.tvId);
            JsonOptUtils.put(jsonObject, "album_id", rc.getID());
            JsonOptUtils.put(jsonObject, "vt", vt);
            JsonOptUtils.put(jsonObject, "pt", rc.videoPlayTime);
            JsonOptUtils.put(jsonObject, "max_pt", maxPt);
            JsonOptUtils.put(jsonObject, "stime", System.currentTimeMillis());
            JsonOptUtils.put(jsonObject, "channel_id", rc.channelId);
            JsonOptUtils.put(jsonObject, "qipu_duration", rc.videoDuration);
            JsonOptUtils.put(jsonObject, "ve", ve);
            String jsonString = jsonObject.toString();
            ClickStatLogger.log(TAG, TAG_NAME, jsonString);
            ClickStatLogger.log(TAG, TAG_NAME, "tvId is " + rc.tvId + " aid is " + rc.albumId + " sourceId is " + rc.sourceId + " idType is " + rc.keyType);
            SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_RECORD_LOCAL_LAST_VIDEO", jsonString);
        }
    }

    /**
     * 添加播放记录到本地
     */
    public void savePlayRecordFromPlayerToLocal(RC rc) {
        ClickStatLogger.logArgs(TAG, TAG_NAME, "savePlayRecordFromPlayerToLocal: ", rc != null ? rc.toString() : "null");
        // The pha_playrecord_to_local preference defaults to 1; any other stored value turns off
        // this local-only save entirely.
        int addPlayRecordToLocalSwitch = SharedPreferencesFactory.get(QyContext.getAppContext(), "pha_playrecord_to_local", 1);
        if (addPlayRecordToLocalSwitch != 1) {
            ClickStatLogger.log(TAG, TAG_NAME, "addPlayRecordToLocal switch is : " + addPlayRecordToLocalSwitch);
            return;
        }
        if (rc == null || StringUtils.isEmpty(rc.getID())) {
            return;
        }

        // A record needs a video name and a tvId other than "0" to be stored.
        if (StringUtils.isEmpty(rc.videoName) || StringUtils.isEmpty(rc.tvId) || StringUtils.isEqual(rc.tvId, "0")) {
            return;
        }

        // Wrapped in a list to reuse the list-based addPlayRecordToLocal; with isFromPlayerClose
        // false no RCDataChangeEvent is posted for this save.
        List<RC> rcList = new ArrayList<>();
        rcList.add(rc);
        for (RC item : rcList) {
            // 在添加到本地前，先更新状态
            item.syncFlag = 1;
        }
        addPlayRecordToLocal(rcList, "addPlayRecordToLocalOnly", false);
        // Updates the episode cache too, which itself does nothing for logged-out users or
        // channels outside isDiversityChannel.
        updateDiversityRecord(rc);
    }

    /**
     * 播放时保存播放记录到本地，并同步到云端
     */
    void savePlayRecordFromPlayer(RC rc) {
        ClickStatLogger.logArgs(TAG, TAG_NAME, "savePlayRecordFromPlayer: ", rc != null ? rc.toString() : "null");

        // Unlike savePlayRecordFromPlayerToLocal this path has no preference switch check.
        if (rc == null || StringUtils.isEmpty(rc.getID())) {
            return;
        }

        // Reports the play position to the download module under a key of albumId_tvId, e.g. album
        // "123" and tvId "456" give "123_456".
        if (!TextUtils.isEmpty(rc.albumId) && !TextUtils.isEmpty(rc.tvId)) {
            Map<String, Long> videoCacheMap = new HashMap<>();
            videoCacheMap.put(rc.albumId + "_" + rc.tvId, rc.videoPlayTime);
            DownloadExBean downloadExBean = new DownloadExBean(87);
            downloadExBean.mVideoCache = videoCacheMap;
            ModuleManager.getInstance().getDownloadModule().sendDataToModule(downloadExBean);
        }

        // Cloud save, episode cache and shortcut refresh need a name and a tvId other than "0";
        // the collection and add-time reports below run whatever this check says.
        if (!StringUtils.isEmpty(rc.videoName) && !StringUtils.isEmpty(rc.tvId) && !StringUtils.isEqual(rc.tvId, "0")) {
            List<RC> rcList = new ArrayList<>();
            rcList.add(rc);
            // syncNow is taken from the RC and passed through to the upload.
            savePlayRecordToCloud(QyContext.getAppContext(), rcList, rc.syncNow);
            getInstance().updateDiversityRecord(rc);
            refreshShortcut(rc);
        }
        ICollectionApi api = org.velreren.video.module.v2.ModuleManager.getModule("collection", ICollectionApi.class);
        api.collectPlayRecord(QyContext.getAppContext(), true, rc.albumId, rc.tvId, rc.videoName, rc.imageUrl, rc.videoPlayTime, rc.videoDuration);
        reportPlayRecordAddTime(rc);
    }

    private void savePlayRecordToCloud(Context context, List<RC> rcList, boolean syncNow) {
        Iterator<RC> iterator = rcList.iterator();
        while (iterator.hasNext()) {
            // syncFlag becomes 1 ^ 1 = 0 in mini mode and 1 ^ 0 = 1 otherwise, set on every RC
            // before the local save.
            iterator.next().syncFlag = 1 ^ (AppStateUtils.isMiniMode(context) ? 1 : 0);
        }
        // The local save precedes the mini-mode check, so mini mode still records locally but
        // returns before any upload.
        addPlayRecordToLocal(rcList, "addPlayRecordToLocalAndCloud", true);
        boolean isLogin = LoginHelper.isLoggedIn();
        String uid = isLogin ? LoginHelper.getUserId() : "";
        if (AppStateUtils.isMiniMode(context)) {
            RC rc;
            if (CollectionUtils.isEmpty(rcList)) {
                rc = null;
            } else {
                rc = rcList.get(0);
            }
            ClickStatLogger.logArgs(TAG, TAG_NAME, "do not upload record at min mode :", rc != null ? rc.title : "");
            return;
        }
        // Upload starts with retry count 0; only the error path acts, showing a toast for code
        // E00005.
        ViewHistoryRemoteSource.uploadRecordsToCloud(isLogin, uid, 0, new ActionCallback() {
            @Override
            public void onError(String code, int retryCount) {
                // The toast is shown only when the callback arrives on the main looper; on other
                // threads the error is ignored.
                if (code != null && code.equals("E00005") && Looper.myLooper() == Looper.getMainLooper()) {
                    ToastUtils.defaultToast(context,
                            "\u5bc6\u7801\u5df2\u88ab\u4fee\u6539\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                }
            }

            @Override
            public void onSuccess() {
            }
        }, false, syncNow);
    }

    /**
     * 是否选集播放的判断逻辑
     */
    public boolean isDiversityChannel(int channelId) {
        // A configured comma list replaces the built-in channel set {2, 3, 4, 6, 15}.
        String diversityChannel = SwitchCenter.getSwitchQuery().getConfigValue("history_episode_record_channel");
        if (StringUtils.isEmpty(diversityChannel)) {
            return channelId == 2 || channelId == 3 || channelId == 4 || channelId == 6 || channelId == 15;
        }
        String[] channelArr = diversityChannel.split(",");
        // A value made only of commas, such as ",,", splits to an empty array and falls back to
        // the built-in set.
        if (channelArr.length == 0) {
            return channelId == 2 || channelId == 3 || channelId == 4 || channelId == 6 || channelId == 15;
        }
        for (String s : channelArr) {
            // Entries that fail to parse become -100, so "2,abc,15" matches channels 2 and 15
            // only.
            int channel = NumberUtils.parseInt(s, -100);
            if (channel == channelId) return true;
        }
        return false;
    }

    /**
     * 添加播放记录到本地
     */
    public void addPlayRecordToLocal(List<RC> rcList, String from, boolean isFromPlayerClose) {
        ClickStatLogger.logArgs(TAG, TAG_NAME, "addPlayRecordToLocal" + "[from ", from, "]");
        if (CollectionUtils.isEmpty(rcList)) {
            return;
        }

        List<PlayRecord> playRecords = new ArrayList<>();
        for (RC rc : rcList) {
            // Entries without a name or tvId are skipped but the rest of the list is still saved.
            if (rc == null
                    || StringUtils.isEmpty(rc.videoName)
                    || StringUtils.isEmpty(rc.tvId)) {
                continue;
            }

            // 数据保护
            if (rc.keyType == 0 && (StringUtils.isEmpty(rc.albumId)
                    || StringUtils.isEqual(rc.albumId, "0"))) {
                rc.keyType = 1;
                String errorMsg = "savePlayRecordFromPlayer: data is invalid" +
                        "(videoType = RC.KEY_TYPE_ALBUM_ID, but albumId is empty or 0)! " +
                        "Do data protection.";
                ClickStatLogger.log(TAG, TAG_NAME, errorMsg);
            } else if (rc.keyType == 2 && (StringUtils.isEmpty(rc.sourceId)
                    || StringUtils.isEqual(rc.sourceId, "0"))) {
                rc.keyType = 1;
                String errorMsg = "savePlayRecordFromPlayer: data is invalid" +
                        "(videoType = RC.KEY_TYPE_SOURCE_ID, but sourceId is empty or 0)! " +
                        "Do data protection.";
                ClickStatLogger.log(TAG, TAG_NAME, errorMsg);
            }

            playRecords.add(PlayRecordConverter.toPlayRecord(rc));
        }
        // All converted records are saved to store 0 in one batch, even when the batch is empty.
        HistoryManager.getInstance().saveAll(0, playRecords);
        // Only the first RC drives the change event, and only on the player-close path; it is used
        // even if it was skipped above.
        RC rc = rcList.get(0);
        if (rc != null && !TextUtils.isEmpty(rc.tvId) && isFromPlayerClose) {
            EventBus.getDefault().post(new RCDataChangeEvent(rc.tvId, rc));
        }
    }

    /**
     * 添加观看记录到本地
     */
    public void addViewHistoryToLocal(List<PlayRecord> data) {
        ClickStatLogger.log(TAG, TAG_NAME, "addViewHistoryToLocal");
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        HistoryManager.getInstance().saveAll(0, data);
    }

    /**
     * filter view history list by current config
     */
    private List<PlayRecord> filterHistoryList(List<PlayRecord> historyList, Context context) {
        // Filters in place and returns the same list: type 4 entries go when custom service is
        // enabled, and entries failing isValidHistoryItem go when the filter config is on.
        if (LoginHelper.isCustomServiceEnabled()) {
            Iterator<PlayRecord> iterator = historyList.iterator();
            while (iterator.hasNext()) {
                PlayRecord value = iterator.next();
                if (value != null && value.type == 4) {
                    iterator.remove();
                }
            }
        }
        if (PlayRecordConfig.isFilterEnabled()) {
            Iterator<PlayRecord> iterator = historyList.iterator();
            while (iterator.hasNext()) {
                PlayRecord value = iterator.next();
                if (value != null && !PlayRecordUtils.isValidHistoryItem(value)) {
                    iterator.remove();
                }
            }
        }

        ClickStatLogger.log(TAG, TAG_NAME, historyList != null ? historyList.toString() : "");
        return historyList;
    }

    public List<PlayRecord> getFilteredViewHistory(Context context) {
        List<PlayRecord> all;
        // Basic and lite modes see only type-1 records; other modes see all of store 0.
        if (AppModeUtils.isBasicMode() || AppModeUtils.isLiteMode()) {
            all = getLocalPlayRecords();
        } else {
            all = getAllViewHistory();
        }
        // A null store result becomes an empty list, so callers such as CloudRcPageCallback can
        // call size() on the result.
        if (all == null) {
            return new ArrayList<>();
        }
        return filterHistoryList(all, context);
    }

    /**
     * 根据key获取播放记录，依次查询缓存、数据库和内存
     */
    public RC getPlayRecordByKey(String tvId) {
        PlayRecord record = null;
        // The cache is read before the tvId check; getCachedViewHistory itself returns null for an
        // empty id.
        record = getCachedViewHistory(tvId);
        ClickStatLogger.logArgs(TAG, TAG_NAME, "getPlayRecordByKey from cache: key = ", tvId, ", return ", record != null ? record.toString() : "null");
        if (StringUtils.isEmpty(tvId)) {
            return null;
        }

        // The database is consulted only when store 0 holds nothing at all; a database hit while
        // the cache is stale (over 120 s since lastCloudSyncTime and not released) also refreshes
        // the cache.
        if (record == null && isCacheEmpty()) {
            record = getViewHistoryFromDb(tvId);
            if (record != null && isCacheStale()) {
                // First refresh registers a new ViewHistoryCache and sets cacheReady; later ones
                // reload store 0 asynchronously, so the record returned now comes from the
                // database either way.
                if (!cacheReady) {
                    cacheReady = true;
                    lastCloudSyncTime = System.currentTimeMillis();
                    initCacheBySearchKey();
                } else {
                    lastCloudSyncTime = System.currentTimeMillis();
                    ClickStatLogger.log(TAG, TAG_NAME, "update history memory");
                    updateViewHistoryMemoryCache();
                }
            }
        }
        if (record == null) {
            // The in-memory extra map is the last place tried before conversion to RC.
            record = getViewHistoryFromMemory(tvId);
        }
        return PlayRecordConverter.toRc(record);
    }

    private boolean isCacheStale() {
        return isSyncTimeout() && !released;
    }

    private boolean isSyncTimeout() {
        // Over 120 000 ms (two minutes) since the last stamp, e.g. a stamp at 0 ms and a check at
        // 130 000 ms gives true.
        return (System.currentTimeMillis() - lastCloudSyncTime) > 120000;
    }

    public boolean isCacheEmpty() {
        boolean playRecordsEmpty = CollectionUtils.isEmpty(HistoryManager
                .getInstance().getAll(0));
        ClickStatLogger.log(TAG, TAG_NAME, "PlayRecord cache is empty ? : " + playRecordsEmpty);
        return playRecordsEmpty;
    }

    private void initCacheBySearchKey() {
        ClickStatLogger.log(TAG, TAG_NAME, "initCache by search key");
        // Same registration as initCache, without loading the extra-history or episode caches.
        ViewHistoryCache cache = new ViewHistoryCache();
        cache.initCache();
        HistoryManager.getInstance().register(0, cache);
    }

    public PlayRecord getCachedViewHistory(String tvId) {
        if (StringUtils.isEmpty(tvId)) {
            return null;
        }
        return (PlayRecord) HistoryManager.getInstance().get(0, tvId);
    }

    public PlayRecord getViewHistoryFromDb(String tvId) {
        ClickStatLogger.log(TAG, TAG_NAME, "start serch in db : " + System.currentTimeMillis());
        // Uses the database holder installed by initDatabase.
        PlayRecord record = CloudRecordHolder.getInstance().findByKey(tvId);
        ClickStatLogger.logArgs(TAG, TAG_NAME, "getPlayRecordByKey from db: key = ", tvId, ", return ", record != null ? record.toString() : "null");
        ClickStatLogger.log(TAG, TAG_NAME, "end serch in db : " + System.currentTimeMillis());
        return record;
    }

    public PlayRecord getViewHistoryFromMemory(String tvId) {
        Map<String, PlayRecord> map = viewHistoryCache;
        // Returns null without a lookup when the map is empty or the id is empty.
        if (CollectionUtils.isEmptyMap(map) || StringUtils.isEmpty(tvId)) return null;
        return map.get(tvId);
    }

    private void updateViewHistoryMemoryCache() {
        ClickStatLogger.log(TAG, TAG_NAME, "updateViewHistoryMemoryCache from search key");
        // Reloads store 0, not viewHistoryCache: a background QUERY task returns all records and
        // replaceAll swaps them in; a null result leaves the store as it is.
        TaskDispatcher.submit(new DbOperationTask(DBOperationType.QUERY, null, (type, result) -> {
            if (result != null) {
                List<PlayRecord> allRecords = (List<PlayRecord>) result;
                HistoryManager.getInstance().replaceAll(0, allRecords);
            }
        }));
    }

    public RC getDiversityRecordByKey(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        // Only logged-in users get episode records, matching updateDiversityRecord, which caches
        // only for them.
        if (!ModuleApis.getPassportApi().isLogin()) {
            return null;
        }
        synchronized (diversityRCCache) {
            RC rc = diversityRCCache.get(key);
            if (rc == null) {
                return null;
            } else {
                // Returns a new RC holding only tvId and videoPlayTime, so callers cannot change
                // the cached entry.
                if (key.equals(rc.tvId)) {
                    RC rcCopy = new RC();
                    rcCopy.tvId = rc.tvId;
                    rcCopy.videoPlayTime = rc.videoPlayTime;
                    return rcCopy;
                }
            }
        }
        return null;
    }

    public long getSyncCursor() {
	        return syncCursor;
    }

    public void setSyncCursor(long syncCursor) {
	        this.syncCursor = syncCursor;
    }

    public List<RC> getAllRC() {
        List<RC> rcList = new ArrayList<>();
        List<PlayRecord> playRecords = getAllViewHistory();
        if (!CollectionUtils.isEmpty(playRecords)) {
            for (PlayRecord item : playRecords) {
                // Only type-1 records become RC; a null conversion is dropped.
                if (item == null || item.type != 1) {
                    continue;
                }
                RC temp = PlayRecordConverter.toRc(item);
                if (temp != null) {
                    rcList.add(temp);
                }
            }
        }
        ClickStatLogger.log(TAG, TAG_NAME, "getAllRC -> size :" + rcList.size() + "," + rcList.toString());
        return rcList;
    }

    public List<RC> filterRCList(List<RC> data, Context context) {
        List<RC> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(data)) {
            return result;
        }
        // A new list is returned in both branches, so the caller's list is left unchanged; with
        // filtering off it is a plain copy.
        if (PlayRecordConfig.isFilterEnabled()) {
            for (RC value : data) {
                if (PlayRecordUtils.isValidRc(value)) {
                    result.add(value);
                }
            }
        } else {
            result.addAll(data);
        }
        return result;
    }

    public List<PlayRecord> getAllViewHistory() {
        return HistoryManager.getInstance().getAll(0);
    }

    public List<PlayRecord> getLocalPlayRecords() {
        List<PlayRecord> playRecords = new ArrayList<>();
        List<PlayRecord> allRecords = getAllViewHistory();
        if (!CollectionUtils.isEmpty(allRecords)) {
            for (PlayRecord item : allRecords) {
                // Same type-1 selection as getAllRC but kept as PlayRecord.
                if (item == null || item.type != 1) {
                    continue;
                }
                playRecords.add(item);
            }
        }
        return playRecords;
    }

    /**
     * 更新选集播放记录缓存
     */
    public void updateDiversityRecord(RC rc) {
        // 如果未登录，则不缓存选集播放记录
        if (!ModuleApis.getPassportApi().isLogin()) {
            // Logged-out users get no episode cache entries; lookups in getDiversityRecordByKey
            // also return null for them.
            ClickStatLogger.log(TAG, TAG_NAME, "diversity ab is false");
            return;
        }
        // && binds tighter than ||, so this returns for a null rc, an empty tvId, or a contentType
        // other than 0 and 1.
        if (rc == null || StringUtils.isEmpty(rc.tvId) || rc.contentType != 0 && rc.contentType != 1) {
            return;
        }
        if (!isDiversityChannel(rc.channelId)) return;
        synchronized (diversityRCCache) {
            ClickStatLogger.log(TAG, TAG_NAME, "updateDiversityRecordFromPlayer rc is " + rc);
            // Put first and removed again when videoPlayTime is 0, so a zero position deletes any
            // earlier entry for that tvId.
            diversityRCCache.put(rc.tvId, rc);

            try {
                if (rc.videoPlayTime == 0) {
                    diversityRCCache.remove(rc.tvId);
                }

                // Past 100 entries, removeDiversityRcByKey runs with this record's id and keeps
                // only entries whose albumId, sourceId or tvId equal it.
                if (diversityRCCache.size() > 100) {
                    removeDiversityRcByKey(rc.getID());
                }
                // Unforced save, so at most one write every 10 s; exceptions here are swallowed
                // while the lock is held.
                saveDiversityRecordToSp(false);
            } catch (Exception e) {
            }
        }
    }

    private void loadDiversityRecordFromSp() {
        // Reads the array written by saveDiversityRecordToSp (aid, sid, tvid, playtime); entries
        // without tvid are skipped, and a parse error keeps what was loaded so far.
        String data = SharedPreferencesFactory.get(QyContext.getAppContext(), HISTORY_DIVERSITY_RECORD_SP, "", "qiyi.history_record.sp_name");
        if (StringUtils.isEmpty(data)) return;
        try {
            JSONArray rcArray = new JSONArray(data);
            if (rcArray.length() <= 0) return;
            for (int i = 0; i < rcArray.length(); i++) {
                JSONObject rcObj = rcArray.optJSONObject(i);
                if (rcObj == null) continue;
                String tvId = JsonOptUtils.readString(rcObj, "tvid");
                if (StringUtils.isEmpty(tvId)) continue;
                RC rc = new RC();
                rc.tvId = JsonOptUtils.readString(rcObj, "tvid");
                rc.albumId = JsonOptUtils.readString(rcObj, "aid");
                rc.sourceId = JsonOptUtils.readString(rcObj, "sid");
                rc.videoPlayTime = JsonOptUtils.readLong(rcObj, "playtime");
                // Entries are added to what is already in the map, keyed by tvId, so a duplicate
                // tvid keeps the later entry.
                diversityRCCache.put(rc.tvId, rc);
            }
        } catch (Exception ignored) {
        }

    }

    private void saveDiversityRecordToSp(boolean force) {
        // Unforced writes within 10 s of the last are skipped, e.g. one at 3 s after a write at 0
        // s does nothing; Math.abs also treats a clock set backwards as recent.
        if (!force && Math.abs(System.currentTimeMillis() - lastDiversitySaveTime) < 10 * 1000L) {
            return;
        }
        lastDiversitySaveTime = System.currentTimeMillis();
        // An empty cache stores an empty string, which loadDiversityRecordFromSp treats as nothing
        // to load.
        if (CollectionUtils.isEmptyMap(diversityRCCache)) {
            SharedPreferencesFactory.set(QyContext.getAppContext(), HISTORY_DIVERSITY_RECORD_SP, "", "qiyi.history_record.sp_name");
            return;
        }

        JSONArray rcArray = new JSONArray();
        // Only aid, sid, tvid and playtime are written; other RC fields are not persisted.
        for (Map.Entry<String, RC> value : diversityRCCache.entrySet()) {
            RC item = value.getValue();
            if (item == null || StringUtils.isEmpty(item.tvId)) continue;
            JSONObject rcObj = new JSONObject();
            JsonOptUtils.put(rcObj, "aid", item.albumId);
            JsonOptUtils.put(rcObj, "sid", item.sourceId);
            JsonOptUtils.put(rcObj, "tvid", item.tvId);
            JsonOptUtils.put(rcObj, "playtime", item.videoPlayTime);
            rcArray.put(rcObj);
        }
        SharedPreferencesFactory.set(QyContext.getAppContext(), HISTORY_DIVERSITY_RECORD_SP, rcArray.toString(), "qiyi.history_record.sp_name");
    }

    public void replaceDiversityRecords(String currentTvId, List<RC> rcList, int requestType) {
        synchronized (diversityRCCache) {
            // The cache is wiped when requestType is 1, when it holds over 100 entries, or when
            // the request type changed; otherwise only entries tagged with currentTvId as albumId
            // or sourceId are dropped before merging.
            if (requestType == 1 || diversityRCCache.size() > 100 || diversityRequestType != requestType) {
                diversityRCCache.clear();
            } else {
                Iterator<Map.Entry<String, RC>> iterator = diversityRCCache.entrySet().iterator();
                while (iterator.hasNext()) {
                    RC item = iterator.next().getValue();
                    if (item != null && !StringUtils.isEmpty(currentTvId) && (currentTvId.equals(item.albumId) || currentTvId.equals(item.sourceId))) {
                        iterator.remove();
                    }
                }
            }
            diversityRequestType = requestType;
            // Stored so initDiversityCache can restore the type after a restart.
            SharedPreferencesFactory.set(QyContext.getAppContext(), requestTypeKey, diversityRequestType, "qiyi.history_record.sp_name", true);
            for (RC rc : rcList) {
                if (rc != null && !StringUtils.isEmpty(rc.tvId)) {
                    // Each new entry is tagged with currentTvId as albumId, which is what the
                    // partial removal above matches on the next call.
                    rc.albumId = currentTvId;
                    diversityRCCache.put(rc.tvId, rc);
                }
            }
            // Forced write, bypassing the 10 s throttle.
            saveDiversityRecordToSp(true);
        }
    }

    private void removeDiversityRcByKey(String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        Iterator<Map.Entry<String, RC>> iterator = diversityRCCache.entrySet().iterator();
        while (iterator.hasNext()) {
            RC rc = iterator.next().getValue();
            // Keeps only entries linked to key through albumId, sourceId or tvId; every other
            // entry, and null values, are removed.
            if (rc == null || (!key.equals(rc.albumId) && !key.equals(rc.sourceId) && !key.equals(rc.tvId))) {
                iterator.remove();
            }
        }
    }

    public void clearDiversityCache() {
        synchronized (diversityRCCache) {
            diversityRCCache.clear();
            // Forced so the stored copy is emptied at once.
            saveDiversityRecordToSp(true);
        }
    }

    private void initDiversityCache() {
        // Restores the request type, defaulting to -1, before touching the map.
        diversityRequestType = SharedPreferencesFactory.get(QyContext.getAppContext(), requestTypeKey, -1,
                "qiyi.history_record.sp_name");
        synchronized (diversityRCCache) {
            // Loads from preferences only into an empty map; more than 100 loaded entries clear
            // both the map and the stored copy.
            if (CollectionUtils.isEmptyMap(diversityRCCache)) {
                loadDiversityRecordFromSp();
                if (diversityRCCache.size() > 100) {
                    clearDiversityCache();
                }
            }
        }
    }

    void release() {
        ClickStatLogger.log(TAG, TAG_NAME, "release");
        // One-way: nothing in this class resets released.
        released = true;
    }

    public void markForceSync() {
        forceSync = true;
    }

    void initCache() {
        ClickStatLogger.log(TAG, TAG_NAME, "initCache");
        // Registers a fresh ViewHistoryCache as store 0 and sets cacheReady, so a later stale hit
        // in getPlayRecordByKey reloads rather than registers again.
        ViewHistoryCache cache = new ViewHistoryCache();
        cache.initCache();
        HistoryManager.getInstance().register(0, cache);
        cacheReady = true;
        // The extra-history map and the episode cache are loaded after the store is registered.
        initViewHistoryCache();
        initDiversityCache();
    }

    private void initViewHistoryCache() {
        Map<String, PlayRecord> map = viewHistoryCache;
        // The outer check skips locking once loaded; the inner check under the lock stops two
        // threads from both loading.
        if (CollectionUtils.isEmptyMap(map)) {
            synchronized (map) {
                if (CollectionUtils.isEmptyMap(map)) {
                    loadViewHistoryExtraData();
                }
            }
        }
    }

    private void loadViewHistoryExtraData() {
        // Each parsed item is keyed by its getID(); unparseable items are skipped.
        String data = PreferenceAccess.getInstance(QyContext.getAppContext()).getString("HISTORY_EXTRA_LONG_DATA", "");
        if (StringUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(data);
            Map<String, PlayRecord> map = new HashMap<>();
            for (int i = 0; i < array.length(); i++) {
                PlayRecord record = PlayRecordUtils.parseHistoryItem(array.optJSONObject(i));
                if (record != null) {
                    map.put(record.getID(), record);
                }
            }
            // The memory map is replaced only at the end with a non-empty result, so a parse
            // failure leaves it untouched.
            if (CollectionUtils.isEmptyMap(map)) {
                return;
            }
            getInstance().putViewHistoryToMemory(map);
        } catch (Exception ignored) {
        }
    }

    void initHistoryController(Context context) {
        ClickStatLogger.log(TAG, TAG_NAME, "initHistoryController");
        // Runs once and not after release; MMKV must be initialized before
        // loadSyncStateFromStorage reads it through getMmkv.
        if (!controllerReady && !released) {
            String root = MMKV.initialize(context);
            Log.i("MMKV", "MMKV root: " + root);
            refreshUserId();
            loadSyncStateFromStorage(context);
            controllerReady = true;
        }
    }

    void initDatabase(Context context) {
        ClickStatLogger.log(TAG, TAG_NAME, "initDatabase");
        // Installs the database holders read by getViewHistoryFromDb and the deletion paths.
        CloudRecordHolder.setInstance(new ViewHistoryOperator(context));
        VerticalToDeleteOperator.setInstance(new VerticalToDeleteOperator(context));
    }

    private void refreshUserId() {
        userId = LoginHelper.getUserId();
    }

    /**
     * Each tvId in ADDED_RC_TO_SYNC marks matching local records with playStatus 1 (pending
     * upload). The key is then emptied so the marking is not repeated. Pending deletions are
     * reloaded into the cleared in-memory list.
     */
    private void loadSyncStateFromStorage(Context context) {
        // Cleared first so a repeated call does not duplicate pending deletions.
        deletedRCToSync.clear();
        List<RC.AddedItem> addedItems = parseAddedRCToSync(getMmkv().decodeString("ADDED_RC_TO_SYNC", ""));
        List<RC.DeletedItem> deletedItems = parseDeletedRCToSync(getDeletedRCToSync());
        List<PlayRecord> records = getAllViewHistory();
        if (!CollectionUtils.isEmpty(addedItems)) {
            for (RC.AddedItem added : addedItems) {
                // Each added item is compared against every record, so all records sharing its
                // tvId are marked.
                for (PlayRecord record : records) {
                    if (!StringUtils.isEmpty(added.tvId) && !StringUtils.isEmpty(record.tvId) && added.tvId.equals(record.tvId)) {
                        record.playStatus = 1;
                    }
                }
            }
            // The whole record list is saved back even if nothing matched, and the key is emptied
            // only after that save.
            HistoryManager.getInstance().saveAll(0, records);
            getMmkv().encode("ADDED_RC_TO_SYNC", "");
        }
        if (!CollectionUtils.isEmpty(deletedItems)) {
            deletedRCToSync.addAll(deletedItems);
        }
    }

    private List<RC.AddedItem> parseAddedRCToSync(String data) {
        List<RC.AddedItem> list = new ArrayList<>();
        if (StringUtils.isEmpty(data)) {
            return list;
        }
        try {
            // A non-object element throws, ending the loop; items parsed before it are still
            // returned.
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject != null) {
                    RC.AddedItem item = new RC.AddedItem();
                    // terminalId defaults to the phone device code when absent.
                    item.terminalId = JsonOptUtils.readIntOrDefault(jsonObject, "terminalId", DeviceTypes.PHONE_222.code);
                    item.tvId = JsonOptUtils.readString(jsonObject, "tvId");
                    item.videoPlayTime = JsonOptUtils.readLong(jsonObject, "videoPlayTime");
                    item.addTime = JsonOptUtils.readLong(jsonObject, "addtime");
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return list;
    }

    public List<RC.DeletedItem> parseDeletedRCToSync(String data) {
        List<RC.DeletedItem> list = new ArrayList<>();
        if (StringUtils.isEmpty(data)) {
            return list;
        }
        // Entries are comma-separated as id_sourceType or id_sourceType_type; "123_1,456_2_7"
        // gives {123,1,1} and {456,2,7}, and non-numeric fields default to 1.
        for (String part : data.split(",")) {
            if (!StringUtils.isEmpty(part)) {
                String[] fields = part.split("_");
                RC.DeletedItem item = new RC.DeletedItem();
                item.id = fields[0];
                item.sourceType = NumberUtils.parseInt(fields[1], 1);
                if (fields.length == 2) {
                    item.type = 1;
                } else {
                    item.type = NumberUtils.parseInt(fields[2], 1);
                }
                list.add(item);
            }
        }
        return list;
    }

    private String joinDeletedRCs(List<RC.DeletedItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return "";
        }
        // Always writes three fields per item, so {123,1,1},{456,2,7} becomes "123_1_1,456_2_7";
        // null items are skipped.
        StringBuilder builder = new StringBuilder();
        RC.DeletedItem first = items.get(0);
        if (first != null) {
            builder.append(first.id);
            builder.append("_");
            builder.append(first.sourceType);
            builder.append("_");
            builder.append(first.type);
        }
        int i = 1;
        try {
            for (; i < items.size(); i++) {
                RC.DeletedItem item = items.get(i);
                if (item != null) {
                    builder.append(",");
                    builder.append(item.id);
                    builder.append("_");
                    builder.append(item.sourceType);
                    builder.append("_");
                    builder.append(item.type);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            ErrorReporter.report(e);
        }
        return builder.toString();
    }

    private String getDeletedRCToSync() {
        String deletedRCs = getMmkv().decodeString("DELETED_RC_TO_SYNC", "");
        ClickStatLogger.logArgs(TAG, TAG_NAME, "getDeletedRCToSync: ", deletedRCs);
        return deletedRCs;
    }

    private void addDeletedRCToSync(RC.DeletedItem item) {
        if (item != null) {
            ClickStatLogger.logArgs(TAG, TAG_NAME, "addDeletedRCToSync:", item.toString());
        }
        // The whole queue is rejoined and written after each addition, so MMKV always matches the
        // list.
        deletedRCToSync.add(item);
        String joined = joinDeletedRCs(deletedRCToSync);
        getMmkv().encode("DELETED_RC_TO_SYNC", joined);
    }

    public void deleteDeletedRCToSync(Context context, RC.DeletedItem item) {
        if (item == null) {
            ClickStatLogger.log(TAG, TAG_NAME, "deleteDeletedRCToSync:rc is null!");
            return;
        }
        Iterator<RC.DeletedItem> iterator = deletedRCToSync.iterator();
        while (iterator.hasNext()) {
            RC.DeletedItem existing = iterator.next();
            // Matches on id and sourceType only, ignoring type, and removes every match.
            if (existing != null && existing.id.equals(item.id) && existing.sourceType == item.sourceType) {
                iterator.remove();
            }
        }
        String joined = joinDeletedRCs(deletedRCToSync);
        ClickStatLogger.logArgs(TAG, TAG_NAME, "deleteDeletedRCToSync:", joined);
        getMmkv().encode("DELETED_RC_TO_SYNC", joined);
    }

    public void clearDeletedRCToSync() {
        deletedRCToSync.clear();
        // Joining the now empty list gives "", which empties the stored key.
        String joined = joinDeletedRCs(deletedRCToSync);
        ClickStatLogger.logArgs(TAG, TAG_NAME, "clearDeletedRCToSync: ", joined);
        getMmkv().encode("DELETED_RC_TO_SYNC", joined);
    }

    /**
     * playStatus 0 means the record is no longer waiting for upload.
     */
    public void deleteAddedRCToSync(List<PlayRecord> records) {
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        Iterator<PlayRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            // Mutates the caller's records before saving them back.
            iterator.next().playStatus = 0;
        }
        ClickStatLogger.logArgs(TAG, TAG_NAME, "deleteAddedRCToSync: ", records.toString());
        // Saved so hasAddedViewHistoryToSync stops reporting these records.
        HistoryManager.getInstance().saveAll(0, records);
    }

    private boolean hasAddedViewHistoryToSync() {
        List<PlayRecord> records = getAllViewHistory();
        if (!CollectionUtils.isEmpty(records)) {
            for (PlayRecord record : records) {
                // playStatus 1 is set by loadSyncStateFromStorage and syncAfterLogin; any one such
                // record is enough.
                if (record != null && record.playStatus == 1) {
                    ClickStatLogger.logArgs(TAG, TAG_NAME, "hasAddedViewHistoryToSync = ", Boolean.TRUE);
                    return true;
                }
            }
        }
        ClickStatLogger.logArgs(TAG, TAG_NAME, "hasAddedViewHistoryToSync = ", Boolean.FALSE);
        return false;
    }

    private boolean hasDeletedPlayRecordToSync() {
        if (!CollectionUtils.isEmpty(deletedRCToSync)) {
            for (RC.DeletedItem item : deletedRCToSync) {
                // Only sourceType 1 deletions count here, which gates the download path; the
                // logout path uses hasDeletedViewHistoryToSync, which counts any entry.
                if (item != null && item.sourceType == 1) {
                    ClickStatLogger.logArgs(TAG, TAG_NAME, "hasDeletedPlayRecordToSync = ", Boolean.TRUE);
                    return true;
                }
            }
        }
        ClickStatLogger.logArgs(TAG, TAG_NAME, "hasDeletedPlayRecordToSync = ", Boolean.FALSE);
        return false;
    }

    private boolean hasDeletedViewHistoryToSync() {
        if (CollectionUtils.isEmpty(deletedRCToSync)) {
            ClickStatLogger.logArgs(TAG, TAG_NAME, "hasDeletedViewHistoryToSync = ", Boolean.FALSE);
            return false;
        }
        ClickStatLogger.logArgs(TAG, TAG_NAME, "hasDeletedViewHistoryToSync = ", Boolean.TRUE);
        return true;
    }

    public void deleteViewHistory(List<PlayRecord> records, boolean clearAll, ActionCallback callback) {
        if (CollectionUtils.isNullOrEmpty(records)) {
            return;
        }
        // Order: remove locally from store and memory map, split records for the cloud and
        // vertical tables, queue deletions, then call the cloud, which reads the queue just
        // filled.
        deleteViewHistoryInLocal(records);
        PlayRecordUtils.handleDeletedRecords(records);
        List<RC> rcList = new ArrayList<>();
        List<Record> verticalRecords = new ArrayList<>();
        for (PlayRecord record : records) {
            ClickStatLogger.logArgs(TAG, TAG_NAME, "delete record item ", record != null ? record.toString() : "");
            // Type-1 records other than subType 3 go to the RC list; all other non-null records go
            // to the vertical delete table.
            if (record != null && record.type == 1 && record.subType != 3) {
                rcList.add(PlayRecordConverter.toRc(record));
                continue;
            }
            if (record != null) {
                verticalRecords.add(PlayRecordConverter.toHistoryItem(record));
            }
        }
        if (!CollectionUtils.isEmpty(verticalRecords) && VerticalToDeleteOperator.getInstance() != null) {
            VerticalToDeleteOperator.getInstance().insertBatch(verticalRecords);
        }
        addDeletedRecordsToSync(clearAll, records, rcList, verticalRecords);
        deleteViewHistoryInCloud(clearAll, callback);
        // A clear-all also wipes the extra-history preference and map and the episode cache.
        if (clearAll) {
            clearViewHistoryExtra();
            getInstance().clearDiversityCache();
        }
    }

    private void deleteViewHistoryInLocal(List<PlayRecord> records) {
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        for (PlayRecord record : records) {
            if (record == null) {
                continue;
            }
            ClickStatLogger.logArgs(TAG, TAG_NAME, "deleteViewHistoryInLocal success ",
                    HistoryManager.getInstance().delete(0, record.getID()) + " id  " + record.getID());
            getInstance().removeViewHistoryFromMemory(record.getID());
        }
    }

    private void deleteViewHistoryInCloud(boolean clearAll, ActionCallback callback) {
        ClickStatLogger.logArgs(TAG, TAG_NAME, "deleteViewHistoryInCloud: clear = ", clearAll);
        // For a clear-all the main request sends an empty list; otherwise it sends the queued
        // deletions.
        String deletedRCs = clearAll ? "" : getDeletedRCToSync();
        boolean isLogin = LoginHelper.isLoggedIn();
        String uid = isLogin ? LoginHelper.getUserId() : "";
        String pendingDeleted = getDeletedRCToSync();
        // Before a logged-in clear-all, queued deletions other than the lone -1_-1_-1 entry are
        // sent first, without a callback.
        if (isLogin && clearAll && !StringUtils.isEmpty(pendingDeleted) && !pendingDeleted.equals("-1_-1_-1")) {
            ViewHistoryRemoteSource.deleteCloudRC(isLogin, uid, pendingDeleted, 0, 0, null, false);
        }
        // Mode is 100 for a clear-all by a logged-in user outside basic mode, 1 for any other
        // clear-all, and 0 when not clearing all.
        ViewHistoryRemoteSource.deleteCloudRC(isLogin, uid, deletedRCs,
                clearAll ? isLogin && !AppModeUtils.isBasicMode() ? 100 : 1 : 0, 0, callback, false);
    }

    private void addDeletedRecordsToSync(boolean clearAll, List<PlayRecord> records, List<RC> rcList,
                                         List<Record> verticalRecords) {
        boolean isLogin = LoginHelper.isLoggedIn();
        // A clear-all goes to addClearAllToSync; a logged-in user outside basic mode queues every
        // record with its own type; otherwise only the type-1 RC records are queued, with type 1.
        if (clearAll) {
            addClearAllToSync(isLogin, records, rcList, verticalRecords);
        } else if (isLogin && !AppModeUtils.isBasicMode()) {
            for (PlayRecord record : records) {
                if (record != null) {
                    RC.DeletedItem item = new RC.DeletedItem();
                    item.id = record.tvId;
                    // A type 7 record without a tvId uses its contentId as id, e.g. contentId 42
                    // gives "42".
                    if (record.type == 7 && StringUtils.isEmpty(item.id)) {
                        item.id = "" + record.contentId;
                    }
                    item.sourceType = record.sourceType;
                    item.type = record.type;
                    addDeletedRCToSync(item);
                }
            }
        } else {
            if (CollectionUtils.isEmpty(rcList)) {
                return;
            }
            for (RC rc : rcList) {
                RC.DeletedItem item = new RC.DeletedItem();
                item.id = rc.tvId;
                item.sourceType = rc.sourceType;
                item.type = 1;
                addDeletedRCToSync(item);
            }
        }
    }

    private void addClearAllToSync(boolean isLogin, List<PlayRecord> records, List<RC> rcList,
                                   List<Record> verticalRecords) {
        // A logged-in clear-all with vertical records queues each non-type-1 record individually;
        // otherwise a single -1_-1_-1 entry is queued, and nothing at all if there are no RC
        // records either.
        if (isLogin && !CollectionUtils.isEmpty(verticalRecords)) {
            for (PlayRecord record : records) {
                if (record != null && record.type != 1) {
                    RC.DeletedItem item = new RC.DeletedItem();
                    item.id = record.tvId;
                    if (record.type == 7 && StringUtils.isEmpty(item.id)) {
                        item.id = "" + record.contentId;
                    }
                    item.sourceType = record.sourceType;
                    item.type = record.type;
                    addDeletedRCToSync(item);
                }
            }
        } else {
            if (CollectionUtils.isEmpty(rcList)) {
                return;
            }
            // "-1_-1_-1" 表示清空全部
            RC.DeletedItem item = new RC.DeletedItem();
            item.id = "-1";
            item.sourceType = -1;
            item.type = -1;
            addDeletedRCToSync(item);
        }
    }

    public void removeViewHistoryFromMemory(String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        Map<String, PlayRecord> map = viewHistoryCache;
        // The unlocked check skips locking when there is nothing to remove.
        if (CollectionUtils.isEmptyMap(map) || !map.containsKey(key)) {
            return;
        }
        synchronized (map) {
            map.remove(key);
        }
    }

    public void putViewHistoryToMemory(Map<String, PlayRecord> records) {
        if (CollectionUtils.isEmptyMap(records)) {
            return;
        }
        Map<String, PlayRecord> map = viewHistoryCache;
        synchronized (map) {
            // Replaces the whole map under its lock instead of merging, so ids absent from the
            // argument disappear.
            map.clear();
            map.putAll(records);
        }
    }

    public void clearViewHistoryExtra() {
        // Removes the stored extra-history data and empties the in-memory copy together.
        PreferenceAccess.getInstance(QyContext.getAppContext()).remove("HISTORY_EXTRA_LONG_DATA");
        Map<String, PlayRecord> map = viewHistoryCache;
        synchronized (map) {
            map.clear();
        }
    }

    public void clearViewHistoryInLocal() {
        ClickStatLogger.log(TAG, TAG_NAME, "clearViewHistoryInLocal");
        HistoryManager.getInstance().clear(0);
    }

    public void updateBaselineAppend(String key, HistoryBaselineAppend append) {
        if (StringUtils.isEmpty(key) || append == null) {
            return;
        }
        synchronized (androidBaselineMap) {
            // Replaces only a key already present; new keys are ignored.
            if (androidBaselineMap.containsKey(key)) {
                androidBaselineMap.put(key, append);
            }
        }
    }

    public boolean isValidRecord(RC rc) {
        // Needs a relatedId other than "0" and a contentType of 0 or 1.
        if (rc != null && !StringUtils.isEmpty(rc.relatedId) && !rc.relatedId.equals("0")) {
            return rc.contentType == 0 || rc.contentType == 1;
        }
        return false;
    }

    private void setLoginRCMerged(boolean merged) {
        // loginMergeState mirrors the stored LOGIN_USER_RC_MERGED flag: 1 when merged, -1 when
        // not.
        loginMergeState = merged ? 1 : -1;
        SharedPreferencesFactory.set(QyContext.getAppContext(), "LOGIN_USER_RC_MERGED", merged);
    }

    public void syncAfterLogin() {
        ClickStatLogger.log(TAG, TAG_NAME, "syncAfterLogin");
        PlayRecordConfig.setLoggedIn(true);
        boolean pageDownload = PlayRecordConfig.isPageDownloadEnabled();
        refreshUserId();
        // Reset to not merged here; otherSyncLogic sets it back once the pre-download sync
        // finishes.
        setLoginRCMerged(false);
        List<PlayRecord> records = getAllViewHistory();
        if (!CollectionUtils.isEmpty(records)) {
            for (PlayRecord record : records) {
                if (record != null) {
                    // Every local record is marked pending upload, so the next cloud download
                    // first uploads all of them.
                    record.playStatus = 1;
                }
            }
        }
        HistoryManager.getInstance().saveAll(0, records);
        // With page download enabled the first login after the skip flag is unset only sets the
        // flag and returns; later logins fetch from the cloud.
        if (pageDownload && !PlayRecordConfig.isLoginSyncSkipped()) {
            PlayRecordConfig.setLoginSyncSkipped(true);
            ClickStatLogger.log(TAG, TAG_NAME, "syncAfterLogin not getCloudRC, by Page download ");
            return;
        }
        // Page 1 with forceRefresh true, so CloudRcPageCallback clears local history before
        // storing the cloud page, and this source counts as a sync trigger.
        getCloudRC("syncAfterLogin", 1, new ListCallback<PlayRecord>() {
            @Override
            public void onError(String code) {
                ClickStatLogger.logArgs(TAG, TAG_NAME, "syncAfterLogin: getCloudRC error! code = ", code);
            }

            @Override
            public void onSuccess(List<PlayRecord> list, String extraInfo) {
                ClickStatLogger.log(TAG, TAG_NAME, "syncAfterLogin: getCloudRC success!");
                if (!CollectionUtils.isEmpty(syncListeners)) {
                    for (SyncListListener listener : syncListeners) {
                        if (listener != null) {
                            listener.onSyncListResult(list);
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(list)) {
                    getInstance().updateShortcutByList(list);
                }
            }
        }, true);
    }

    void syncAfterLogout(Context context) {
        ClickStatLogger.log(TAG, TAG_NAME, "syncAfterLogout");
        PlayRecordConfig.setLoggedIn(false);
        SharedPreferencesFactory.remove(QyContext.getAppContext(), "isRCClicked");
        clearViewHistoryExtra();
        getInstance().clearDiversityCache();
        // With a network the upload and delete chain runs and clears local data at its end;
        // offline, the same clearing happens at once without contacting the cloud.
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(context) != null) {
            doSyncAfterLogout(2, 2);
        } else {
            clearDeletedRCToSync();
            clearViewHistoryInLocal();
            VerticalToDeleteOperator.getInstance().clearAll();
        }
    }

    /**
     * 退出登录后先上传新增记录，再同步删除记录，最后清空本地数据
     */
    private void doSyncAfterLogout(int addedRetryCount, int deletedRetryCount) {
        ClickStatLogger.log(TAG, TAG_NAME, "doSyncAfterLogout");
        // Each step passes one less than its count to the remote call; the callbacks call back
        // with the count they receive, and success passes 0 so that step is not repeated.
        if (hasAddedViewHistoryToSync() && addedRetryCount > 0) {
            ViewHistoryRemoteSource.uploadRecordsToCloud(true, userId, addedRetryCount - 1, new SyncAddedRCCallback(), false, false);
        } else if (hasDeletedViewHistoryToSync() && deletedRetryCount > 0) {
            String uid = userId;
            // The clear-all marker, in its three- or two-field form, is sent as an empty list with
            // mode 100; any other queue is sent as stored.
            if (!getDeletedRCToSync().equals("-1_-1_-1") && !getDeletedRCToSync().equals("-1_-1")) {
                ViewHistoryRemoteSource.deleteCloudRC(true, uid, getDeletedRCToSync(), 0, deletedRetryCount - 1, new SyncDeletedRCCallback(), false);
            } else {
                ViewHistoryRemoteSource.deleteCloudRC(true, uid, "", 100, deletedRetryCount - 1, new SyncDeletedRCCallback(), false);
            }
        } else {
            // Reached when nothing is pending or retries are spent: a logged-out request with mode
            // 1, then the queue, store 0 and vertical table are cleared.
            ViewHistoryRemoteSource.deleteCloudRC(false, "", "", 1, 0, null, false);
            clearDeletedRCToSync();
            clearViewHistoryInLocal();
            VerticalToDeleteOperator.getInstance().clearAll();
        }
    }

    /** When the last cloud download was asked for, in milliseconds since the epoch; 0 before any. */
    public long getLastDownloadTime() {
        return lastDownloadTime;
    }

    public void getCloudRCByAlbum(String source, int pageNum, ListCallback<PlayRecord> callback, String albumId,
                                  int businessType, int sortOrder, boolean forceRefresh) {
        getCloudRCWithCategory(source, pageNum, callback, albumId, "", businessType, sortOrder, forceRefresh);
    }

    public void getCloudRCWithCategory(String source, int pageNum, ListCallback<PlayRecord> callback, String albumId,
                                       String categoryId, int businessType, int sortOrder, boolean forceRefresh) {
        ClickStatLogger.logArgs(TAG, TAG_NAME, "getCloudRC:pageNum=", pageNum, ",source=", source);
        // Stamped when the request starts, before the sync chain, not when data arrives.
        lastDownloadTime = System.currentTimeMillis();
        // The query callback runs only after pending uploads and deletions have been handled or
        // have failed.
        syncBeforeDownload(new CloudRcQueryCallback(this, businessType, sortOrder, pageNum, forceRefresh, callback,
                albumId, categoryId, source));
    }

    /**
     * One page of the cloud records, as getCloudRC; source names the caller in the log.
     */
    public void getCloudRCByPage(String source, int pageNum, ListCallback<PlayRecord> callback, boolean forceRefresh) {
        getCloudRC(source, pageNum, callback, forceRefresh);
    }

    /**
     * Same as getCloudRCWithCategory with no album filter: categoryId lists the record categories
     * to fetch (e.g. "1,2,4,6,7").
     */
    public void getCloudRCWithDefaultSource(String source, int pageNum, ListCallback<PlayRecord> callback,
                                            String categoryId, int businessType, int sortOrder, boolean forceRefresh) {
        getCloudRCWithCategory(source, pageNum, callback, "", categoryId, businessType, sortOrder, forceRefresh);
    }

    public void getCloudRC(String source, int pageNum, ListCallback<PlayRecord> callback, boolean forceRefresh) {
        // Defaults: no album filter, business type 5, sort order 0.
        getCloudRCByAlbum(source, pageNum, callback, "", 5, 0, forceRefresh);
    }

    /**
     * 下载云端记录前先上传本地新增记录
     */
    private <T> void syncBeforeDownload(ActionCallback callback) {
        if (hasAddedViewHistoryToSync()) {
            ViewHistoryRemoteSource.uploadRecordsToCloud(LoginHelper.isLoggedIn(), LoginHelper.getUserId(), 0, new ActionCallback() {
                @Override
                public void onError(String code, int retryCount) {
                    // On upload failure the download still goes ahead when the switch is not "1"
                    // and shouldDownloadAfterUploadError allows it; otherwise the error ends the
                    // chain at the query callback.
                    if (!"1".equals(SwitchCenter.getSwitchQuery().getSwitchValue("history_down_not_stop_by_upload"))
                            && HistoryController.this.shouldDownloadAfterUploadError(code)) {
                        ClickStatLogger.log(TAG, TAG_NAME, "upload before download error,still download");
                        HistoryController.this.syncDeletedBeforeDownload(callback);
                    } else if (callback != null) {
                        ClickStatLogger.log(TAG, TAG_NAME, "upload before download error,stop download");
                        callback.onError(code, retryCount);
                    }
                }

                @Override
                public void onSuccess() {
                    HistoryController.this.syncDeletedBeforeDownload(callback);
                }
            }, false, false);
        } else {
            syncDeletedBeforeDownload(callback);
        }
    }

    private boolean shouldDownloadAfterUploadError(String code) {
        // False whenever the QoS pingback is disabled.
        if (!QosHistoryPingback.isEnabled()) {
            return false;
        }
        List uploadList = ViewHistoryRemoteSource.getAddedRecords();
        ClickStatLogger.log(TAG, TAG_NAME,
                "upload before download error,upload size is :" + uploadList.size() + " , code is " + code);
        if ("P00000".equals(code)) {
            return true;
        }
        if ("P00416".equals(code)) {
            return true;
        }
        // Any other code continues only for small uploads, e.g. a 3-record upload failing stops
        // the download while a 2-record one continues.
        return uploadList.size() <= 2;
    }

    private <T> void syncDeletedBeforeDownload(ActionCallback callback) {
        // Deletions are sent only when delete sync is not disabled and a sourceType 1 entry is
        // queued; DeleteCloudRCCallback continues to otherSyncLogic on success.
        if (!PlayRecordConfig.isDeleteSyncDisabled() && hasDeletedPlayRecordToSync()) {
            // The clear-all marker is sent as an empty list with mode 100; other queues are sent
            // as stored with mode 0.
            if (!getDeletedRCToSync().equals("-1_-1_-1") && !getDeletedRCToSync().equals("-1_-1")) {
                ViewHistoryRemoteSource.deleteCloudRC(LoginHelper.isLoggedIn(), LoginHelper.getUserId(), getDeletedRCToSync(), 0, 0,
                        new DeleteCloudRCCallback(callback), false);
            } else {
                ViewHistoryRemoteSource.deleteCloudRC(LoginHelper.isLoggedIn(), LoginHelper.getUserId(), "", 100, 0,
                        new DeleteCloudRCCallback(callback), false);
            }
        } else {
            otherSyncLogic(callback);
        }
    }

    private <T> void otherSyncLogic(ActionCallback callback) {
        ClickStatLogger.log(TAG, TAG_NAME, "otherSyncLogic");
        // Last link of the pre-download chain: marks the login merge as done, then fires the query
        // callback, which starts the page download.
        setLoginRCMerged(true);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    final boolean isSyncTrigger(String source, int pageNum) {
        // Only page 1 can be a sync trigger, whatever the source.
        if (pageNum != 1) {
            return false;
        }
        return "playRecordFirstPage".equals(source) || "syncAfterLogin".equals(source) || "onEnterForeground".equals(source)
                || "initRC".equals(source) || "onEnterForegroundMine".equals(source);
    }

    final String getSyncSource(String source) {
        // Only "onEnterForegroundMine" maps to a sync source, "mine"; every other source gives "".
        if ("onEnterForegroundMine".equals(source)) {
            return "mine";
        }
        return "";
    }

    final boolean shouldClearCache(int pageNum, boolean forceRefresh) {
        // True only for page 1 with forceRefresh; CloudRcPageCallback then clears local history.
        if (pageNum == 1) {
            return forceRefresh;
        }
        return false;
    }

    public MMKV getMmkv() {
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID(TAG_NAME);
        }
        return mmkv;
    }

    public static HistoryController getInstance() {
        return HistoryController.SingletonHelper.instance;
    }

    public void setSourceKey(String source) {
        this.source = source;
    }

    private static class SingletonHelper {
        /**
         * Created once, the first time getInstance reaches this holder, under the JVM's class
         * initialization.
         */
        private static final HistoryController instance = new HistoryController();
    }

    private class SyncAddedRCCallback implements ActionCallback {
        @Override
        public void onError(String code, int retryCount) {
            // Retries the upload with the count reported back, keeping deletions at 2.
            HistoryController.this.doSyncAfterLogout(retryCount, 2);
        }

        @Override
        public void onSuccess() {
            // Success sets the upload count to 0, so the next call moves on to deletions with a
            // count of 2.
            HistoryController.this.doSyncAfterLogout(0, 2);
        }
    }

    private class SyncDeletedRCCallback implements ActionCallback {
        @Override
        public void onError(String code, int retryCount) {
            // Retries deletions with the reported count; the upload count stays 0.
            HistoryController.this.doSyncAfterLogout(0, retryCount);
        }

        @Override
        public void onSuccess() {
            // Success passes (0, 0), which reaches the final clearing branch.
            HistoryController.this.doSyncAfterLogout(0, 0);
        }
    }

    private class DeleteCloudRCCallback implements ActionCallback {
        private ActionCallback callback;

        DeleteCloudRCCallback(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(String code, int retryCount) {
            ClickStatLogger.logArgs(TAG, TAG_NAME, "DeleteCloudRCCallback # onDeleteError:code=", code);
            ActionCallback target = callback;
            if (target != null) {
                // Errors end the download chain at the wrapped callback.
                target.onError(code, retryCount);
            }
        }

        @Override
        public void onSuccess() {
            ClickStatLogger.log(TAG, TAG_NAME, "DeleteCloudRCCallback # onDeleteSuccess");
            // After a successful delete the chain continues exactly as when nothing was queued.
            HistoryController.this.otherSyncLogic(callback);
        }
    }
}
