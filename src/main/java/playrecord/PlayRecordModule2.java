/*
 * Exposes play-record and view-history operations to other modules in two ways: as the typed
 * IPlayRecordApi methods, and as ModuleBean messages whose integer action code picks one of those
 * same methods. getDataFromModule serves value-returning queries through getData, and
 * sendDataToModule serves commands through doAction, passing on the caller's Callback. Nearly
 * every real operation goes to the shared singletons HistoryController (in this package) and
 * HistoryManager, so both entry styles read and change the same history state. Remote fetches are
 * gated by login state, network state, channel checks or a time window before any request is sent.
 */
package playrecord;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.async.QueuedTask;
import app.async.TaskDispatcher;
import app.history.DbOperationTask;
import app.playrecord.PlayRecord;
import app.playrecord2.PlayRecordUtils;
import com.iqiyi.video.download.utils.DownloadModuleApis;
import com.velreren.baselib.net.NetWorkTypeUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.playrecord.utils.DBOperationType;
import callbacks.ListCallback;
import playrecord.config.PlayRecordConfig;
import playrecord.remote.ViewHistoryRemoteSource;
import manager.HistoryManager;
import logging.ClickStatLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.context.QyContext;
import org.velreren.video.module.api.playrecord.IPlayRecordApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.utils.LogUtils;

/**
 * Bean messages and direct API calls end up in the same methods, so changing an API method also
 * changes what the matching action code does.
 */
public class PlayRecordModule2 extends BaseCommunication<ModuleBean> implements IPlayRecordApi {
    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public Object getBannerAdWrapper() {
        return null;
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public RelativeLayout getDownloadStatusRLFromHistoryRecordActivity(Activity activity) {
        return null;
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public RC getFirstLongRecord() {
        return null;
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public RC getFirstLongRecordInDays(int i) {
        return null;
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void getFirstLongVideoFromCloud(Callback<RC> callback) {
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public String getFormatRcTitle(RC rc) {
        return null;
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public List<PlayRecord> getHistoryListByFilter(Context context) {
        return null;
    }

    /**
     * Returns the full list unchanged when it is null or has at most i items; otherwise returns
     * subList(0, i), a view over the first i items that is backed by the original list. For
     * example, 10 records and i = 3 give records 0 to 2, while 2 records and i = 3 give both
     * records.
     */
    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public List<PlayRecord> getHistoryListByFilterNumber(Context context, int i) {
        List<PlayRecord> historyListByFilter = getHistoryListByFilter(context);
        return (historyListByFilter == null || historyListByFilter.size() <= i) ? historyListByFilter : historyListByFilter.subList(0, i);
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public List<Object> getLocalLikeVideoList() {
        return new ArrayList();
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void getRecordFromCloudByTvid(String str, String str2, int i, int i2, Callback<RC> callback) {
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public Fragment getViewHistoryFragment(boolean z) {
        return null;
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public boolean hasTvPlayerInFourteenDay() {
        return false;
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public boolean isHistoryTopMaxAdShow() {
        return false;
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void jumpToPlayer(Activity activity, PlayRecord playRecord) {
    }

    /**
     * A bean for another module gets null without any work being done. In a debug build a failure
     * is rethrown, otherwise it is logged and null is returned. In every case the bean is released
     * in the finally block.
     */
    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (!isPlayRecordModule(moduleBean)) {
                return null;
            }
            // The result is an unchecked cast to the caller's type V, so a caller that expects the
            // wrong type for an action code fails where it uses the value, not here.
            return (V) getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e("PlayRecordModule2", "getDataFromModule# error=", e);
            if (LogUtils.isDebug()) {
                // The catch is on Exception, so a bad argument cast or a null unboxed in getData
                // is caught here rather than passed out of this method.
                throw e;
            }
            return null;
        } finally {
            // Release runs after getData has read all arguments, because every argument is read
            // from the bean before the matching method returns. Reading the bean after this point
            // would see a released object.
            ModuleBean.release(moduleBean);
        }
    }

    /**
     * For a bean that does not belong to this module, nothing runs and the callback is never
     * called. A caller waiting on the callback must allow for that.
     */
    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (isPlayRecordModule(moduleBean)) {
                doAction(moduleBean, callback);
            }
        } catch (Exception e) {
            LogUtils.e("PlayRecordModule2", "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            // As in getDataFromModule, the bean is released even when doAction throws, so every
            // argument must be read during doAction.
            ModuleBean.release(moduleBean);
        }
    }

    // Dispatches a data query to the matching API method by action code.
    private Object getData(ModuleBean moduleBean) {
        // Arguments are read by position under the keys "arg0", "arg1" and so on. A missing or
        // wrongly typed argument throws a ClassCastException, which the caller turns into a null
        // result.
        switch (moduleBean.getAction()) {
            case 100: {
                List list = (List) moduleBean.getArg("arg0");
                Context context = (Context) moduleBean.getArg("arg1");
                LogUtils.d("PlayRecordModule2", "getData# action=", moduleBean.getAction(), ", arg0=", list, ", arg1=", context);
                return filterRCAccordingToShortVideoSwitch(list, context);
            }
            case 101: {
                RC rc = (RC) moduleBean.getArg("arg0");
                LogUtils.d("PlayRecordModule2", "getData# action=", moduleBean.getAction(), ", arg0=", rc);
                return ifHasNextVideo(rc);
            }
            case 102:
                LogUtils.d("PlayRecordModule2", "getData# action=", moduleBean.getAction());
                return getAllRC();
            case 103: {
                String key = (String) moduleBean.getArg("arg0");
                LogUtils.d("PlayRecordModule2", "getData# action=", moduleBean.getAction(), ", arg0=", key);
                return getPlayRecordByKey(key);
            }
            case 104: {
                String key = (String) moduleBean.getArg("arg0");
                LogUtils.d("PlayRecordModule2", "getData# action=", moduleBean.getAction(), ", arg0=", key);
                return getViewHistoryByKey(key);
            }
            case 105: {
                Context context = (Context) moduleBean.getArg("arg0");
                LogUtils.d("PlayRecordModule2", "getData# action=", moduleBean.getAction(), ", arg0=", context);
                return getViewHistoryList(context);
            }
            case 211: {
                // Unboxing a missing "arg0" throws a NullPointerException, which getDataFromModule
                // catches and turns into null outside debug builds.
                boolean booleanValue = (Boolean) moduleBean.getArg("arg0");
                LogUtils.d("PlayRecordModule2", "getData# action=", moduleBean.getAction(), ", arg0=", booleanValue);
                return getViewHistoryFragment(booleanValue);
            }
            case 213:
                LogUtils.d("PlayRecordModule2", "getData# action=", moduleBean.getAction());
                return getLocalLikeVideoList();
            default:
                return null;
        }
    }

    // Dispatches a command to the matching API method by action code.
    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        // Action codes with no matching case fall to default and do nothing, so the callback is
        // not called for them.
        switch (moduleBean.getAction()) {
            case 200: {
                Context context = (Context) moduleBean.getArg("arg0");
                // Each primitive argument is unboxed here, so a missing Integer or Boolean throws
                // before getCloudRC runs and the callback is never reached.
                int intValue = (Integer) moduleBean.getArg("arg1");
                boolean booleanValue = (Boolean) moduleBean.getArg("arg2");
                LogUtils.d("PlayRecordModule2", "doAction# action=", moduleBean.getAction(), ", arg0=", context, ", arg1=", intValue, ", arg2=", booleanValue);
                getCloudRC(context, intValue, booleanValue, callback);
                break;
            }
            case 205: {
                Context context = (Context) moduleBean.getArg("arg0");
                LogUtils.d("PlayRecordModule2", "doAction# action=", moduleBean.getAction(), ", arg0=", context);
                initController(context);
                break;
            }
            case 206:
                LogUtils.d("PlayRecordModule2", "doAction# action=", moduleBean.getAction());
                release();
                break;
            case 207: {
                RC rc = (RC) moduleBean.getArg("arg0");
                LogUtils.d("PlayRecordModule2", "doAction# action=", moduleBean.getAction(), ", arg0=", rc);
                addPlayRecord(rc);
                break;
            }
            case 208: {
                Context context = (Context) moduleBean.getArg("arg0");
                RC rc = (RC) moduleBean.getArg("arg1");
                Bundle bundle = (Bundle) moduleBean.getArg("arg2");
                int intValue = (Integer) moduleBean.getArg("arg3");
                LogUtils.d("PlayRecordModule2", "doAction# action=", moduleBean.getAction(), ", arg0=", context, ", arg1=", rc, ", arg2=", bundle, ", arg3=", intValue);
                jumpToSomewhere(context, rc, bundle, intValue);
                break;
            }
            case 209: {
                Context context = (Context) moduleBean.getArg("arg0");
                LogUtils.d("PlayRecordModule2", "doAction# action=", moduleBean.getAction(), ", arg0=", context);
                initDatabase(context);
                break;
            }
            case 210:
                LogUtils.d("PlayRecordModule2", "doAction# action=", moduleBean.getAction());
                initCache();
                break;
            case 212: {
                Bundle bundle = (Bundle) moduleBean.getArg("arg0");
                LogUtils.d("PlayRecordModule2", "doAction# action=", moduleBean.getAction(), ", arg0=", bundle);
                getVerticalStatus(bundle, callback);
                break;
            }
            case 214: {
                Context context = (Context) moduleBean.getArg("arg0");
                int intValue = (Integer) moduleBean.getArg("arg1");
                LogUtils.d("PlayRecordModule2", "doAction# action=", moduleBean.getAction(), ", arg0=", context, ", arg1=", intValue);
                getCloudLikeVideoList(context, intValue, (Callback) callback);
                break;
            }
            default:
                break;
        }
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void release() {
        ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "release");
        // Release is handed to the shared HistoryController. A later call through this module goes
        // to that same instance, and that call may need action 205 or initController to run again.
        HistoryController.getInstance().release();
    }

    /**
     * Only beans whose module field equals this fixed id are handled. A null bean is rejected
     * here, so the dispatch methods never dereference it.
     */
    protected boolean isPlayRecordModule(ModuleBean moduleBean) {
        return moduleBean != null && moduleBean.getModule() == 33554432;
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void updateViewHistoryMemoryCache() {
        ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "updateViewHistoryMemoryCache");
        // The query runs as a queued task, so the memory cache is refreshed later, not before this
        // method returns. A null argument is passed with the QUERY type.
        TaskDispatcher.submit(new DbOperationTask(DBOperationType.QUERY, null, new QueuedTask.ResultCallback() { // from class: playrecord.PlayRecordModule2.1
            @Override // app.async.QueuedTask.ResultCallback
            public void onResult(int i, Object result) {
                if (result != null) {
                    // A null result leaves the current cache as it is. A non-null result replaces
                    // the entries for slot 0 in HistoryManager, the same slot that delRecordByPush
                    // removes keys from.
                    HistoryManager.getInstance().updateCache(0, (List) result);
                }
            }
        }));
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public RC getPlayRecordByKey(String key) {
        // The lookup is done first, and its result is then logged with the key, writing "null"
        // when nothing was found, so that toString is never called on null.
        RC playRecordByKey = HistoryController.getInstance().getPlayRecordByKey(key);
        Object[] parts = new Object[4];
        parts[0] = "getPlayRecordByKey: key = ";
        parts[1] = key;
        parts[2] = ", return ";
        parts[3] = playRecordByKey != null ? playRecordByKey.toString() : "null";
        ClickStatLogger.logValues("PLAY_RECORD", "PlayRecordModule2", parts);
        return playRecordByKey;
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void initController(Context context) {
        ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "initController");
        HistoryController.getInstance().initHistoryController(context);
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public List<RC> filterRCAccordingToShortVideoSwitch(List<RC> list, Context context) {
        ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "filterRCAccordingToShortVideoSwitch");
        // Filtering is done entirely by the controller, and the list and context are passed
        // through unchanged.
        return HistoryController.getInstance().filterRCList(list, context);
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void downloadHistoryRecordOuter(String scene) {
        ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "downloadHistoryRecordOuter scene is " + scene);
        // Only scenes that PlayRecordConfig reports as a home refresh can start a download. Any
        // other scene returns without logging a skip.
        if (!PlayRecordConfig.isHomeRefresh(scene)) {
            return;
        }
        // Acts as a throttle: if the last download was less than 3000 ms ago, the request is
        // skipped. For example, a last download at 10,000 and now at 12,500 gives 2,500, which is
        // skipped, while now at 13,000 gives 3,000, which goes ahead. Math.abs also skips a last
        // time that lies up to 3 s in the future.
        if (Math.abs(System.currentTimeMillis() - HistoryController.getInstance().getLastDownloadTime()) < 3000) {
            ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "downloadHistoryRecordOuter in 3 second");
        } else {
            // Fetches page 1 with no callback, so the caller gets no result. Any effect comes from
            // what the controller does with the data itself.
            HistoryController.getInstance().getCloudRCByPage(scene, 1, null, true);
        }
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public List<PlayRecord> getViewHistoryList(Context context) {
        ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "getViewHistoryList");
        // The filtered list comes from the controller, and the context is used there for the
        // filtering.
        return HistoryController.getInstance().getFilteredViewHistory(context);
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void addPlayRecord(RC rc) {
        Object[] parts = new Object[2];
        parts[0] = "addPlayRecord: ";
        parts[1] = rc != null ? rc.toString() : "null";
        ClickStatLogger.logValues("PLAY_RECORD", "PlayRecordModule2", parts);
        // Saving goes through the controller's player path. addPlayRecordLocal has the same
        // logging but uses the controller's to-local variant.
        HistoryController.getInstance().savePlayRecordFromPlayer(rc);
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public <V> void getCloudRC(Context context, int pageNum, boolean z, final Callback<V> callback) {
        ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "getCloudRC");
        // Wraps the controller's ListCallback in the module Callback: onError goes to onFail, and
        // onSuccess passes the list as V while dropping the second string. A fixed tag string
        // names the request source, and false is passed as the last flag, where
        // downloadHistoryRecordOuter passes true.
        HistoryController.getInstance().getCloudRCByPage("PlayRecordModule2.getCloudRC", pageNum, new ListCallback<PlayRecord>() { // from class: playrecord.PlayRecordModule2.2
            @Override // callbacks.ListCallback
            public void onError(String error) {
                callback.onFail(error);
            }

            @Override // callbacks.ListCallback
            public void onSuccess(List<PlayRecord> list, String str) {
                callback.onSuccess((V) list);
            }
        }, false);
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public RC getDiversityRecordByTvid(String tvid) {
        // Looks up by tvid through the controller's key-based lookup and logs the result,
        // including a null result, through string concatenation.
        RC diversityRecordByKey = HistoryController.getInstance().getDiversityRecordByKey(tvid);
        ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "getDiversityRecordByTvid " + tvid + " : rc is " + diversityRecordByKey);
        return diversityRecordByKey;
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void requestAllDiversityRecord() {
        // Three branches run in order: a logged-out user only gets a log line, then an offline
        // network only gets a log line, and only an online, logged-in user reaches the remote
        // request.
        if (!DownloadModuleApis.getPassportApi().isLogin()) {
            ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "requestAllDiversityRecord diversity ab is false");
        } else if (NetWorkTypeUtils.isOfflineNetwork(QyContext.getAppContext())) {
            ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "requestAllDiversityRecord isOfflineNetwork");
        } else {
            // Requests diversity history with fixed arguments and no album, tvid or source, which
            // requestDiversityRecordByMainKey fills in for a single title.
            ViewHistoryRemoteSource.downloadDiversityHistoryById("", 2, 1, "", "", 0);
        }
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void requestDiversityRecord(Bundle bundle) {
        // A null bundle returns silently, before anything is read.
        if (bundle == null) {
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so a bundle without videoType arrives as type
        // 0, which passes the type check in requestDiversityRecordByMainKey.
        int videoType = bundle.getInt("videoType");
        int channelId = bundle.getInt("channelId");
        String tvid = bundle.getString("tvid");
        String albumId = bundle.getString("albumId");
        String sourceId = bundle.getString("sourceId");
        int playTime = bundle.getInt("playTime");
        // Stops when tvid is missing or empty. The other string fields may still be null when
        // passed on.
        if (StringUtils2.isEmpty(tvid)) {
            return;
        }
        ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "requestDiversityRecord playTime is " + playTime);
        // playTime is only logged above and is not passed on.
        requestDiversityRecordByMainKey(videoType, albumId, sourceId, tvid, channelId);
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void requestDiversityRecordByMainKey(int videoType, String albumId, String sourceId, String tvid, int channelId) {
        // Uses the same login and offline gates as requestAllDiversityRecord before the parameters
        // are logged.
        if (!DownloadModuleApis.getPassportApi().isLogin()) {
            ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "requestDiversityRecordByMainKey diversity ab is false");
        } else if (NetWorkTypeUtils.isOfflineNetwork(QyContext.getAppContext())) {
            ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "requestDiversityRecordByMainKey isOfflineNetwork");
        } else {
            ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "requestDiversityRecordByMainKey: params= : " + sourceId + "," + albumId + "," + tvid + "," + videoType + "," + channelId);
            // A channel that the controller does not treat as a diversity channel stops here,
            // after the parameters have been logged.
            if (!HistoryController.getInstance().isDiversityChannel(channelId)) {
                return;
            }
            // Only video types 0 and 1 trigger a download. Any other type returns without a
            // request or a log line.
            if (videoType == 0 || videoType == 1) {
                ViewHistoryRemoteSource.downloadDiversityHistoryById(albumId, 0, 0, tvid, sourceId, videoType);
            }
        }
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void clearAllRecordInLocal() {
        Log.e("PlayRecordModule2", "clearAllRecordInLocal");
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void addPlayRecordLocal(RC rc) {
        Object[] parts = new Object[2];
        parts[0] = "addPlayRecordToLocal: ";
        parts[1] = rc != null ? rc.toString() : "null";
        ClickStatLogger.logValues("PLAY_RECORD", "PlayRecordModule2", parts);
        // Uses the same logging as addPlayRecord but goes to the controller's local-save path.
        HistoryController.getInstance().savePlayRecordFromPlayerToLocal(rc);
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public boolean hasLocalRecord() {
        List<PlayRecord> allViewHistory = HistoryController.getInstance().getAllViewHistory();
        // Returns false for both a null list and an empty list, so callers get a boolean without
        // handling null.
        return allViewHistory != null && allViewHistory.size() > 0;
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public List<RC> getAllRC() {
        ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "getAllRC");
        // The list comes straight from the controller and is logged without its contents.
        return HistoryController.getInstance().getAllRC();
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void initDatabase(Context context) {
        ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "initDatabase");
        // Database setup is handed to the controller, and bean action 209 reaches this method.
        HistoryController.getInstance().initDatabase(context);
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void initCache() {
        ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "initCache");
        // Cache setup is handed to the controller, and bean action 210 reaches this method. It
        // takes no context, unlike initDatabase.
        HistoryController.getInstance().initCache();
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void delRecordByPush(int type, int i2, String key) {
        Object[] parts = new Object[4];
        parts[0] = "delRecordByPush:type=";
        parts[1] = Integer.valueOf(type);
        parts[2] = ",key=";
        parts[3] = key;
        ClickStatLogger.logValues("PLAY_RECORD", "PlayRecordModule2", parts);
        // Removes the key from slot 0 of HistoryManager's cache, the slot that
        // updateViewHistoryMemoryCache refills. The type is only logged.
        HistoryManager.getInstance().removeByKey(0, key);
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public <V> void getCloudRCForShortVideo(Context context, int pageNum, boolean z, final Callback<V> callback) {
        ClickStatLogger.log("PLAY_RECORD", "PlayRecordModule2", "getCloudRCForShortVideo");
        // Uses the same callback adaptation as getCloudRC, but calls the controller's
        // default-source fetch with a fixed source list string, numeric arguments 0 and 1, and
        // true as the last flag. It reuses the getCloudRC tag string.
        HistoryController.getInstance().getCloudRCWithDefaultSource("PlayRecordModule2.getCloudRC", pageNum, new ListCallback<PlayRecord>() { // from class: playrecord.PlayRecordModule2.3
            @Override // callbacks.ListCallback
            public void onError(String error) {
                callback.onFail(error);
            }

            @Override // callbacks.ListCallback
            public void onSuccess(List<PlayRecord> list, String str) {
                callback.onSuccess((V) list);
            }
        }, "1,2,4,6,7", 0, 1, true);
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void getCloudLikeVideoList(Context context, int i, Callback<List<Object>> callback) {
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void getHistoryItemMark(List<PlayRecord> list, Callback<HashMap<String, String>> callback) {
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public boolean ifHasNextVideo(RC rc) {
        // Returns whatever the controller's isValidRecord reports for this record, after logging
        // it with the record's text form.
        boolean isValidRC = HistoryController.getInstance().isValidRecord(rc);
        Object[] parts = new Object[4];
        parts[0] = "ifHasNextVideo: ";
        parts[1] = Boolean.valueOf(isValidRC);
        parts[2] = "! rc = ";
        parts[3] = rc != null ? rc.toString() : "null";
        ClickStatLogger.logValues("PLAY_RECORD", "PlayRecordModule2", parts);
        return isValidRC;
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public boolean isLongVideo(PlayRecord playRecord) {
        // Returns PlayRecordUtils.isValidHistoryItem for the given record.
        return PlayRecordUtils.isValidHistoryItem(playRecord);
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public <V> void getVerticalStatus(Bundle bundle, Callback<V> callback) {
        ClickStatLogger.logValues("PLAY_RECORD", "PlayRecordModule2", "getVerticalStatus: bundle = ", bundle != null ? bundle.toString() : "null");
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public PlayRecord getViewHistoryByKey(String key) {
        // Reads only the controller's cached view history for the key. It does not query the
        // database or the network, and the result is logged before it is returned.
        PlayRecord cachedViewHistory = HistoryController.getInstance().getCachedViewHistory(key);
        Object[] parts = new Object[4];
        parts[0] = "getViewHistoryByKey: key = ";
        parts[1] = key;
        parts[2] = ", return ";
        parts[3] = cachedViewHistory != null ? cachedViewHistory.toString() : "null";
        ClickStatLogger.logValues("PLAY_RECORD", "PlayRecordModule2", parts);
        return cachedViewHistory;
    }

    @Override // org.velreren.video.module.api.playrecord.IPlayRecordApi
    public void jumpToSomewhere(Context context, RC rc, Bundle bundle, int i) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

}
