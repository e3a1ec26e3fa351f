/*
 * Acts as the download module's facade, passing each request to a helper: DownloadBizHelper for
 * service binding and UI handlers, DownloadDataCache and DownloadQuery for downloaded-video
 * lookups, VipStatusHelper for account state, and Stubs or preferences for assorted values. Yes/no
 * answers come back in a DownloadExBean, with iValue set to 1 or 0, and text answers come back in
 * sValue1. Notifications are posted as Message codes to the video or main UI Handler held by
 * DownloadBizHelper. setVideoUIHandler and setMainUIHandler must run first; until then the notify
 * and dialog methods drop their message, and most of them log that they did.
 */
package app.download.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.utils.DownloadDanmakuUtils;
import com.iqiyi.video.download.utils.DownloadRedDotUtils;
import com.iqiyi.video.download.utils.DownloadUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.eventbus.DownloadCounterMessage;
import org.velreren.video.module.download.exbean.TelleToConfig;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.playrecord.exbean.RC;

import app.download.agent2.DownloadAddHelper;
import app.download.agent2.DownloadQuery;
import app.download.callback.DownloadIpcCenter;
import app.download.helper.DownloadBizHelper;
import app.download.helper.DownloadBinderHelper;
import app.download.helper.DownloadPluginHelper;
import app.download.helper.FingerPrintHelper;
import app.download.helper.PlayRecordHelper;
import app.download7.DownloadLogicHelper;
import app.storage.StorageCleaner;
import setting.storage.SettingLogManager;
import app.storage3.DownloadPlayerHelper;
import app.storage3.VipStatusHelper;
import download.cache.DownloadDataCache;
import playrecord.flags.SharedState;
import stubs.Stubs;
import app.error.ErrorReporter;
import downloaddb.LegacyDownloadOperator;
import app.logging.Logger2;

public class DownloadModuleImpl extends DownloadModuleBase {
    /**
     * Some log calls in this class use TAG and others pass the literal "downloadModule"; both are
     * the same string, so every log line shares one tag.
     */
    private static final String TAG = "downloadModule";

    @Override
    public void requestVExpTaskStatus(String taskName, Activity activity, Callback<Void> callback) {}

    @Override
    public void setVideoUIHandler(Handler handler) {
        // The handler is stored in DownloadBizHelper, not in this class. getVideoHandler reads it
        // back from there, so every video-side notify method depends on this call.
        DownloadBizHelper.setVideoUIHandler(handler);
    }

    @Override
    public void setMainUIHandler(Handler handler) {
        // Every dialog request that posts a message reads this main UI handler back through
        // DownloadBizHelper.getMainUIHandler.
        DownloadBizHelper.setMainUIHandler(handler);
    }

    @Override
    public void bindDownloadService(Activity activity, boolean needNewDownloadService, Callback<Void> callback) {
        // needNewDownloadService and the callback go to DownloadBizHelper unchanged. This class
        // does no binding work of its own.
        DownloadBizHelper.bindDownloadModule(activity, needNewDownloadService, callback);
    }

    @Override
    public void unbindDownloadService(Activity activity) {
        DownloadBizHelper.unbindActivity(activity);
    }

    @Override
    public void stopDownloadService(Context context) {
        DownloadIpcCenter.getInstance().stopDownloadCenterService(context);
    }

    @Override
    public void setNormalExitService(boolean isNormalExit) {
        // The normal-exit flag is passed as it is to DownloadBizHelper.setDownloadSwitch. Nothing
        // is inverted or mapped on the way.
        DownloadBizHelper.setDownloadSwitch(isNormalExit);
    }

    @Override
    public void resetRebootServiceTime() {
        DownloadBizHelper.resetDownloadModule();
    }

    @Override
    public void updateReddotSp(boolean isShow) {
        DownloadRedDotUtils.setShowDownloadRedDot(isShow);
    }

    @Override
    public void setMyMainReddotSp(boolean isShow) {
        DownloadRedDotUtils.setMyMainDownloadRedDot(isShow);
    }

    @Override
    public void setMyTabReddotList(boolean isShow) {
        DownloadRedDotUtils.setMyTabDownloadRedDot(isShow);
    }

    @Override
    public void updateDownloadP2p2Status(boolean enableP2p2) {}

    @Override
    public boolean getDownloadP2p2Status() {
        return false;
    }

    @Override
    public void saveSettingRecord(Context context, String mode) {
        SettingLogManager.getInstance().saveSettingRecord(context, mode);
    }

    @Override
    public String getSettingRecord(Context context) {
        return SettingLogManager.getInstance().readSettingRecord(context);
    }

    @Override
    public void receiverPlayerMessage(Context context, boolean enable) {
        // The enable flag goes straight to the IPC center, which updates the service binding for
        // the given context.
        DownloadIpcCenter.getInstance().updateServiceBinding(context, enable);
    }

    @Override
    public void sendDataToFWPlugin(boolean is2G) {

    }

    @Override
    public void requestCMCCFlowPercent() {
        Stubs.requestCMCCFlowPercent();
    }

    @Override
    public boolean isDownloaderInit() {
        // Readiness is whatever DownloadBizHelper.isDownloadReady reports at the moment of the
        // call. Nothing is cached here.
        return DownloadBizHelper.isDownloadReady();
    }

    @Override
    public boolean hasTaskRunning() {
        // Running-state checks go through DownloadBinderHelper, so their answers reflect the
        // binder's view rather than the local cache.
        return DownloadBinderHelper.isDownloadRunning();
    }

    @Override
    public boolean isAutoRunning() {
        return DownloadBinderHelper.isAutoDownloadRunning();
    }

    @Override
    public List<DownloadObject> getDownloadedVideoList() {
        // The list queries in this group go through DownloadQuery. The album and playlist lookups
        // below read DownloadDataCache instead, so the two groups can disagree if the cache is
        // stale.
        return DownloadQuery.queryDownloadedVideos();
    }

    @Override
    public List<DownloadObject> getUnfinishedVideoList() {
        return DownloadQuery.queryUnfinishedVideos();
    }

    @Override
    public List<DownloadObject> getAllVideoList() {
        return DownloadQuery.queryAllVideos();
    }

    @Override
    public List<DownloadObject> getFinishedVideoList() {
        return DownloadQuery.queryFinishedVideos();
    }

    @Override
    public List<DownloadObject> getFinishedVarietyListByClm(String channelCode) {
        return DownloadQuery.queryVideosByChannel(channelCode);
    }

    @Override
    public List<DownloadObject> getFinishedVideosByAid(String albumId) {
        // This reads the in-memory cache. getFinishedVideoListByAid, further down, looks up the
        // same album id through DownloadQuery instead.
        return DownloadDataCache.getInstance().getFinishedRelated(albumId);
    }

    @Override
    public List<DownloadObject> getFinishedVideosByPlistId(String playlistId) {
        return DownloadDataCache.getInstance().getFinishedByPlistId(playlistId);
    }

    @Override
    public List<DownloadObject> getAllRecordFromDB() {
        // The full record list comes from DownloadBizHelper, not from DownloadQuery or the cache.
        return DownloadBizHelper.getDownloadRecords();
    }

    @Override
    public boolean isDanmakuOpen(int position) {
        return false;
    }

    @Override
    public List<String> getDanmakuFileListFromCache(String albumId, String tvId) {
        // The cached entry has to be a DownloadObject or null. updateDownloadCache accepts any
        // Object, and a different type stored under this aid and tvid makes the cast throw
        // ClassCastException.
        DownloadObject downloadObject = (DownloadObject) DownloadDataCache.getInstance().getCachedObject(albumId, tvId);
        return DownloadDanmakuUtils.getLocalDanmakuPaths(downloadObject);
    }

    @Override
    public void requestMp4Url(String tvId, String password, Callback<String> callback) {

    }

    @Override
    public List<DownloadObject> getFinishedVideoListByAid(String albumId) {
        return DownloadQuery.queryVideosByAlbum(albumId);
    }

    @Override
    public DownloadObject getFinishedVideoByAid(String aid) {
        return DownloadDataCache.getInstance().findFinishedByAlbumId(aid);
    }

    @Override
    public DownloadObject getFinishedVideoByAidAndTvid(String album_id, String tv_id) {
        // This lookup goes through DownloadBizHelper. getFinishedVideoByAidTvid, just below, takes
        // the same two ids but reads DownloadDataCache directly.
        return DownloadBizHelper.getFinishedVideoByAidTvid2(album_id, tv_id);
    }

    @Override
    public DownloadObject getFinishedVideoByAidTvid(String album_id, String tv_id) {
        return DownloadDataCache.getInstance().getFinishedObject(album_id, tv_id);
    }

    @Override
    public DownloadObject getFinishedVideoByAidAndEpisode(String album_id, String episode) {
        return DownloadBizHelper.getFinishedVideoByAidEpisode2(album_id, episode);
    }

    @Override
    public DownloadObject getFinishedVideoByTvid(String tvId) {
        return DownloadBizHelper.getFinishedVideoByTvid2(tvId);
    }

    @Override
    public boolean checkDownloadedByAid(String albumId) {
        // Each contains check reports only what has been put into DownloadDataCache. Videos that
        // are downloaded but not yet loaded into the cache answer false.
        return DownloadDataCache.getInstance().containsAlbumId(albumId);
    }

    @Override
    public boolean checkDownloadedByAidTvid(String albumId, String tv_id) {
        return DownloadDataCache.getInstance().containsTvId(albumId, tv_id);
    }

    @Override
    public boolean checkDownloadedByClm(String channelCode) {
        return DownloadDataCache.getInstance().containsClm(channelCode);
    }

    /**
     * 判断当前网络是否允许下载
     */
    @Override
    public DownloadExBean allowDownloadInMobile() {
        DownloadExBean exBean = new DownloadExBean();
        // The check uses the application context, not the caller's. For example, a network that
        // allows downloads gives iValue 1, and any other network gives 0.
        exBean.iValue = DownloadUtils.isDownloadAllowed(QyContext.getAppContext()) ? 1 : 0;
        return exBean;
    }

    /**
     * 判断是否免流
     */
    @Override
    public DownloadExBean isZalmeLioValid() {
        DownloadExBean exBean = new DownloadExBean();
        // This reports whether free data is set up. The next method asks whether it is really in
        // effect; both come from Stubs and are encoded as 1 or 0.
        exBean.iValue = Stubs.isZalmeLioValid() ? 1 : 0;
        return exBean;
    }

    /**
     * 判断免流是否真实生效
     */
    @Override
    public DownloadExBean isZalmeLioValidActually() {
        DownloadExBean exBean = new DownloadExBean();
        exBean.iValue = Stubs.isZalmeLioValidActually() ? 1 : 0;
        return exBean;
    }

    @Override
    public DownloadExBean getDownoadToastOnWifiToCelluar() {
        DownloadExBean exBean = new DownloadExBean();
        // The toast text comes back in sValue1, not iValue.
        exBean.sValue1 = Stubs.getToastOnWifiToCellular();
        return exBean;
    }

    /**
     * 判断用户是否设置移动网络允许下载
     */
    @Override
    public DownloadExBean isContinueDownloadOnNoTraffic() {
        DownloadExBean exBean = new DownloadExBean();
        // The answer is SharedState.isFlagSet, encoded as 1 or 0.
        exBean.iValue = SharedState.isFlagSet() ? 1 : 0;
        return exBean;
    }

    @Override
    public void setDownloadMobileAllow() {
        // Every call writes the same fixed value 2 to SharedState's counter. There is no
        // parameter, so nothing here can write any other value.
        SharedState.setCounter(2);
    }

    @Override
    public void setEnterDownloadToast(boolean showToast) {
        DownloadUtils.setEnterDownloadToastEnabled(showToast);
    }

    /**
     * 添加缓存任务
     */
    @Override
    public void addDownloadTaskForBiz(Activity context, List<_SD> dList, Callback<List<_SSD>> callback) {
        // The caller's Activity, the task list and the callback go straight to DownloadAddHelper,
        // which delivers its result list through the callback.
        DownloadAddHelper.addTasks(context, dList, callback);
    }

    /**
     * 添加缓存任务
     */
    @Override
    public void addDownloadTaskForPlayer(Activity context, List<_SD> dList, Callback<List<_SSD>> callback, boolean needDeliver, String block) {
        // This is the same as addDownloadTaskForBiz, except that needDeliver and block are also
        // passed to addTasksWithPlayer.
        DownloadAddHelper.addTasksWithPlayer(context, dList, callback, needDeliver, block);
    }


    /**
     * 下载CUBE文件
     */
    @Override
    public void downloadFileWithCube(Context context, DownloadFileObjForCube downloadObj, TelleToConfig cubeConfig, Callback<Void> callback) {
        // The cube config and callback are handed to downloadFileWithCube2 unchanged.
        DownloadAddHelper.downloadFileWithCube2(context, downloadObj, cubeConfig, callback);
    }

    @Override
    public void onNetworkOff() {
        // The video handler receives message code 11 here, 9 for Wi-Fi and 10 for non-Wi-Fi. The
        // receiving handler dispatches on these codes, so a code changed here must also change
        // there. With no handler, the event is dropped without a log.
        if (getVideoHandler() != null) {
            getVideoHandler().sendEmptyMessage(11);
        }
    }

    @Override
    public void onNetworkWifi() {
        if (getVideoHandler() != null) {
            getVideoHandler().sendEmptyMessage(9);
        }
    }

    @Override
    public void onNotWifi() {
        if (getVideoHandler() != null) {
            getVideoHandler().sendEmptyMessage(10);
        }
    }

    @Override
    public void onSdcardFull() {
        if (getVideoHandler() != null) {
            // The storage-full event posts code 208. Unlike the network events above, it logs when
            // no video handler is registered.
            getVideoHandler().sendEmptyMessage(208);
        } else {
            Logger2.log("downloadModule", "mVideoUIHandler==null");
        }

    }

    @Override
    public Fragment getDownloadUIFragment(Bundle bundle) {
        return null;
    }

    @Override
    public DownloadExBean getVideoDownloadPath(String ctrv) {
        DownloadExBean exBean = new DownloadExBean();
        // ctrv goes to DownloadUtils with the application context, and the path it resolves is
        // logged before it is returned.
        exBean.sValue1 = DownloadUtils.getVideoDownloadPath(QyContext.getAppContext(), ctrv);
        Logger2.logParts(TAG, "user select downloadPath:", exBean.sValue1);
        return exBean;
    }

    @Override
    public void updateDownloadCache(String aid, String tvid, Object obj) {
        // The entry is keyed by the aid and tvid pair, and the value may be of any type.
        // getDanmakuFileListFromCache later casts such entries to DownloadObject.
        DownloadDataCache.getInstance().putObject(aid, tvid, obj);

    }

    @Override
    public Object getObjectFromCache(String aid, String tvid) {
        return DownloadDataCache.getInstance().getCachedObject(aid, tvid);
    }

    // The flag is not used; the lookup is the same as the two-argument variant.
    @Override
    public Object getObjectFromCache(String aid, String tvid, boolean flag) {
        return DownloadDataCache.getInstance().getCachedObject(aid, tvid);
    }

    @Override
    public void updateLocalDataCache(List<DownloadObject> objectList) {
        // Only ConcurrentModificationException is caught, which happens if objectList is changed
        // while it is being iterated. Entries put before the failure stay in the cache, the rest
        // are skipped, and the exception is reported, not thrown.
        try {
            long startTime = System.currentTimeMillis();
            if (objectList != null) {
                for (DownloadObject obj : objectList) {
                    // Entries go into the "DOWNLOAD" bucket under the album id and the TV id
                    // joined by "~". For example, album "A1" with tv "T9" is stored under "A1~T9".
                    // removeLocalDataCache removes entries from this same bucket by tvid.
                    DownloadDataCache.getInstance().putObject("DOWNLOAD", obj.getAlbumId() + "~" + obj.getTVId(), obj);
                    Logger2.logParts(TAG, "update local cache = ", obj.getFullName());
                }
            }
            // The elapsed time is logged even when objectList is null, in which case it covers
            // only the null check.
            Logger2.logParts(TAG, "update local cache cost = ", System.currentTimeMillis() - startTime);
        } catch (ConcurrentModificationException e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void reloadObjectCache(Callback<Object> callback) {
        // The reload runs through reloadAsync, and the callback is the caller's only signal that
        // it has finished.
        DownloadDataCache.getInstance().reloadAsync(callback);
    }

    @Override
    public void showContinueDialog(Activity activity) {

    }

    @Override
    public void showContinueDialog() {
        // Code 30 goes to the main UI handler, not the video handler. A fresh Message is built
        // here, whereas the notify methods use obtainMessage.
        if (DownloadBizHelper.getMainUIHandler() != null) {
            Message message = new Message();
            message.what = 30;
            DownloadBizHelper.getMainUIHandler().sendMessage(message);
        } else {
            Logger2.log("downloadModule", "MSG_DOWNLOAD_CALLBACK_SHOW_CONTINUE_DIALOG>>mVideoUIHandler==null");
        }
    }

    @Override
    public void showTrafficDialog() {
        if (DownloadBizHelper.getMainUIHandler() != null) {
            Logger2.log(TAG, "send msg:MSG_DOWNLOAD_CALLBACK_SHOW_TRAFFIC_DIALOG");
            // The traffic dialog is requested with the empty message code 400 on the main UI
            // handler.
            DownloadBizHelper.getMainUIHandler().sendEmptyMessage(400);
        } else {
            Logger2.log(TAG, "mainUIHandler==null");
        }
    }

    @Override
    public void showTrafficInsufficientDialog(Activity activity) {
        // No dialog is shown here, only a short toast with a fixed text on the application
        // context. A null activity throws before the toast is made.
        Toast.makeText(activity.getApplicationContext(), "showTrafficInsufficientDialog", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDownloadStorageFullDialog(Activity activity, String allowDownloadSpace) {
        // The allowed-space string goes to DownloadLogicHelper as it is; this method does no
        // parsing.
        DownloadLogicHelper.showLowStorageDialog(activity, allowDownloadSpace);
    }

    @Override
    public void showOfflineDialog(int offlineType) {
        if (DownloadBizHelper.getMainUIHandler() != null) {
            Message message = new Message();
            // The offline type travels in arg1 under code 4, so the receiver must read arg1 to
            // tell the offline cases apart.
            message.arg1 = offlineType;
            message.what = 4;
            DownloadBizHelper.getMainUIHandler().sendMessage(message);
        } else {
            Logger2.log("downloadModule", "MSG_DOWNLOAD_CALLBACK_SHOW_OFFLINE_DIALOG>>mVideoUIHandler==null");
        }
    }

    @Override
    public void showCleanStorageDialog(Activity activity, int offlineType) {
        // This toast uses the activity's base context, while the toasts in the other dialog
        // methods use the application context.
        ToastUtils.defaultToast(activity.getBaseContext(), "showCleanStorageDialog");
    }

    @Override
    public void showTrafficContinueDialog(Activity activity) {
        Toast.makeText(activity.getApplicationContext(), "showTrafficContinueDialog", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTrafficContinueDialog() {
        // Code 31 is posted to the main UI handler. Unlike the other dialog requests, nothing is
        // logged when that handler is missing.
        if (DownloadBizHelper.getMainUIHandler() != null) {
            Message message = new Message();
            message.what = 31;
            DownloadBizHelper.getMainUIHandler().sendMessage(message);
        }
    }

    @Override
    public void notifyDataListChange(List<DownloadObject> downloadObjectList) {
        // The message is sent only if both the handler and the list are present. It goes from the
        // handler's pool with code 28, and the list rides in obj by reference, not as a copy.
        if (getVideoHandler() != null && downloadObjectList != null) {
            Message msg = getVideoHandler().obtainMessage();
            msg.what = 28;
            msg.obj = downloadObjectList;
            getVideoHandler().sendMessage(msg);
        } else {
            if (getVideoHandler() == null) {
                Logger2.log("downloadModule", "CALLBACK_DATA_STATUS_CHANGE>>mVideoUIHandler==null");
            }
            if (downloadObjectList == null) {
                Logger2.log("downloadModule", "CALLBACK_DATA_STATUS_CHANGE>>message.mVideoList==null");
            }
        }
    }

    @Override
    public void notifyDataStatusChange(DownloadObject downloadObject, int iValue) {
        // Code 5 carries the object in obj and the caller's iValue in arg1. A null object or a
        // missing handler means nothing is sent.
        if (getVideoHandler() != null && downloadObject != null) {
            Message msg = getVideoHandler().obtainMessage();
            msg.what = 5;
            msg.obj = downloadObject;
            msg.arg1 = iValue;
            getVideoHandler().sendMessage(msg);
        } else {
            if (getVideoHandler() == null) {
                Logger2.log("downloadModule", "CALLBACK_DATA_STATUS_CHANGE>>mVideoUIHandler==null");
            }
            if (downloadObject == null) {
                Logger2.log("downloadModule", "CALLBACK_DATA_STATUS_CHANGE>>message.mVideoObj==null");
            }
        }
    }

    @Override
    public void notifyDataSetUpdated(int handlerType, List<DownloadObject> list) {
        // handlerType is used directly as the message code, so the caller picks the dispatch. For
        // example, notifyDataSetUpdated(6, null) sends the same empty code 6 as
        // notifyDataSetChanged. A non-null list goes in obj instead.
        Logger2.logParts(TAG, "notifyDataSetUpdated:", handlerType);
        if (getVideoHandler() != null) {
            if (list == null) {
                getVideoHandler().sendEmptyMessage(handlerType);
            } else {
                Message msg = new Message();
                msg.what = handlerType;
                msg.obj = list;
                getVideoHandler().sendMessage(msg);
            }
        } else {
            Logger2.log("downloadModule", "mVideoUIHandler==null");
        }

    }

    @Override
    public void callbackOnDeleteComplete(DownloadExBean value) {
        // Only a missing handler is checked. value must be non-null, because reading value.iValue
        // below would otherwise throw.
        if (getVideoHandler() == null) {
            Logger2.log("downloadModule", "CALLBACK_DELETE_SUCCESS>>mVideoUIHandler==null");
            return;
        }
        // Code 8 carries the iValue from value in arg1 and its video list in obj.
        Message msg = getVideoHandler().obtainMessage(8);
        msg.arg1 = value.iValue;
        msg.obj = value.mVideoList;
        getVideoHandler().sendMessage(msg);
    }

    @Override
    public void notifyDataSetChanged() {
        if (getVideoHandler() != null) {
            // The bare code 6 tells the video handler that the whole data set changed, with no
            // payload.
            getVideoHandler().sendEmptyMessage(6);
        } else {
            Logger2.log("downloadModule", "CALLBACK_DATA_SET_CHANGE>>mVideoUIHandler!=null");
        }
    }

    @Override
    public void removeLocalDataCache(List<String> tvidList) {
        long startTime = System.currentTimeMillis();
        // Null and empty lists are both skipped. Each tvid is removed from the "DOWNLOAD" bucket
        // under whatever album id updateLocalDataCache joined it with.
        if (tvidList != null && !tvidList.isEmpty()) {
            for (String tvid : tvidList) {
                DownloadDataCache.getInstance().removeTvId("DOWNLOAD", tvid);
                Logger2.logParts(TAG, "remove local cache:", tvid);
            }
        }
        Logger2.logParts(TAG, "remove local cache cost:", System.currentTimeMillis() - startTime);
    }

    @Override
    public void removeDownloadCache(String aid, String tvid) {
        // This removes a single aid and tvid entry. removeLocalDataCache, by contrast, removes
        // entries from the "DOWNLOAD" bucket by tvid alone.
        DownloadDataCache.getInstance().removeEntry(aid, tvid);
    }

    @Override
    public void transferAssistant(Context context, Bundle bundle) {

    }

    @Override
    public List<String> filterUnDownloadTvidList(List<String> input) {
        // The input tvids are filtered by the cache itself, so only ids present in
        // DownloadDataCache are excluded.
        return DownloadDataCache.getInstance().excludeCachedTvIds(input);
    }

    @Override
    public boolean checkTVHasDownloadFinish(String albumId, String tvId) {
        return DownloadDataCache.getInstance().isFinished(albumId, tvId);
    }

    @Override
    public void deliverDownloadQosForErrorCode(String errorCode) {
        // The error code is delivered with the application context, whatever context the caller
        // has.
        DownloadQosHelper.deliverManualErrorCode(QyContext.getAppContext(), errorCode);
    }

    @Override
    public void clearStorageFiles() {
        StorageCleaner.clearOlderFiles();
    }

    @Override
    public String scanStorageFormPush() {
        return StorageCleaner.getReportPath();
    }

    @Override
    public DownloadExBean getDeliverFlowType() {
        DownloadExBean eBean = new DownloadExBean();
        eBean.sValue1 = Stubs.getDeliverFlowType();
        return eBean;
    }

    @Override
    public DownloadExBean getLoginResponse() {
        DownloadExBean exBean = null;
        // Unlike the other getters, this one returns null when there is no current user or no
        // login response, so callers must check for null before reading fields.
        UserInfo userInfo = VipStatusHelper.getCurrentUser2();
        if (userInfo != null && userInfo.getLoginResponse() != null) {
            exBean = new DownloadExBean();
            String cookieQiyiId = userInfo.getLoginResponse().cookie_qencry;
            String userId = userInfo.getLoginResponse().getUserId();
            // Empty or null values become "", so a returned bean never has null in sValue1 or
            // sValue2. For example, a user with no cookie still gets sValue1 = "".
            exBean.sValue1 = TextUtils.isEmpty(cookieQiyiId) ? "" : cookieQiyiId;
            exBean.sValue2 = TextUtils.isEmpty(userId) ? "" : userId;
        }
        return exBean;
    }

    @Override
    public DownloadExBean getFingerPrint() {
        DownloadExBean exBean = new DownloadExBean();
        // The fingerprint string is computed by FingerPrintHelper using the application context.
        exBean.sValue1 = FingerPrintHelper.getFingerPrint(QyContext.getAppContext());
        return exBean;
    }

    @Override
    public DownloadExBean isLogin() {
        DownloadExBean exBean = new DownloadExBean();
        exBean.iValue = VipStatusHelper.isLoggedIn() ? 1 : 0;
        return exBean;
    }

    @Override
    public DownloadExBean isVipUser(boolean containSilverVip) {
        DownloadExBean exBean = new DownloadExBean();
        boolean isVipUser = false;
        // With containSilverVip true, gold, silver, platinum or student membership counts as VIP.
        // With false, only gold or platinum does. Because || short-circuits, the checks stop at
        // the first one that passes.
        if (containSilverVip) {
            Logger2.log(TAG, "containSilverVip");
            isVipUser = VipStatusHelper.isGoldVip() || VipStatusHelper.isSilverVip() || VipStatusHelper.isPlatinumVip() || VipStatusHelper.isStudentVip2();
        } else {
            Logger2.log(TAG, "not containSilverVip");
            isVipUser = VipStatusHelper.isGoldVip() || VipStatusHelper.isPlatinumVip();
        }
        exBean.iValue = isVipUser ? 1 : 0;
        return exBean;
    }

    @Override
    public DownloadExBean isSportVip() {
        DownloadExBean exBean = new DownloadExBean();
        exBean.iValue = VipStatusHelper.isSportVip2() ? 1 : 0;
        return exBean;
    }

    @Override
    public DownloadExBean isTennisUser() {
        DownloadExBean exBean = new DownloadExBean();
        exBean.iValue = VipStatusHelper.isTennisVip2() ? 1 : 0;
        return exBean;
    }

    @Override
    public DownloadExBean isFunVip() {
        DownloadExBean exBean = new DownloadExBean();
        exBean.iValue = VipStatusHelper.isFunVip2() ? 1 : 0;
        return exBean;
    }

    @Override
    public DownloadExBean getTfStatus() {
        DownloadExBean exBean = new DownloadExBean();
        exBean.sValue1 = Stubs.getTfStatus();
        return exBean;
    }

    @Override
    public DownloadExBean getSuspendStatus(boolean isVip) {
        DownloadExBean exBean = new DownloadExBean();
        // isVip selects which suspension check answers: isVipSuspended2 when true,
        // isVipSuspendedNow2 when false. Either result is encoded as 1 or 0.
        if (isVip) {
            exBean.iValue = VipStatusHelper.isVipSuspended2() ? 1 : 0;
        } else {
            exBean.iValue = VipStatusHelper.isVipSuspendedNow2() ? 1 : 0;
        }
        return exBean;
    }

    @Override
    public DownloadExBean getPlayerCore() {
        DownloadExBean eBean = new DownloadExBean();
        // The value comes from DownloadPlayerHelper's in-memory bitrate level, which is why the
        // log says "from memory".
        eBean.sValue1 = DownloadPlayerHelper.getPlayerBitrateLevel();
        Logger2.logParts(TAG, "getPlayerCore from memory:", eBean.sValue1);
        return eBean;
    }

    /**
     * 获取播放记录回调
     */
    @Override
    public DownloadExBean getPlayerRc() {
        DownloadExBean eBean = new DownloadExBean();
        // If there are no play records, the loop is skipped and mVideoList is set to an empty
        // list. Callers therefore never see a null list from this method.
        List<RC> playRds = PlayRecordHelper.getPlayRecords();
        List<DownloadObject> saves = new ArrayList<DownloadObject>();
        if (playRds != null) {
            for (RC rc : playRds) {
                // Each record becomes a minimal DownloadObject built from rc.albumId and rc.tvId with an
                // empty third argument. Only playRc is copied from rc.videoPlayTime.
                DownloadObject dag = new DownloadObject(rc.albumId, rc.tvId, "");
                dag.playRc = (int) rc.videoPlayTime;
                saves.add(dag);
            }
        }
        eBean.mVideoList = saves;
        return eBean;
    }

    /**
     * 获取设备id回调
     */
    @Override
    public DownloadExBean getQiyiId() {
        DownloadExBean eBean = new DownloadExBean();
        // The id is read through QyContext with the application context and returned in sValue1.
        eBean.sValue1 = QyContext.getQiyiId(QyContext.getAppContext());
        return eBean;
    }

    @Override
    public void setVipTipTime(long time) {
        // The time is saved in shared preferences under "KEY_DOWNLOAD_VIP_TIPS". Nothing in this
        // class reads it back.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_DOWNLOAD_VIP_TIPS", time);
    }

    @Override
    public Handler getVideoHandler() {
        // Every video-side notification resolves its handler through this method, which returns
        // whatever was last passed to setVideoUIHandler.
        return DownloadBizHelper.getVideoUIHandler();
    }

    @Override
    public DownloadExBean getPPSNetIP() {
        DownloadExBean exBean = new DownloadExBean();
        // If "PPS_IP_MESSAGE" has never been saved, sValue1 is the default "", never null.
        exBean.sValue1 = SharedPreferencesFactory.get(QyContext.getAppContext(), "PPS_IP_MESSAGE", "");
        return exBean;
    }

    @Override
    public DownloadExBean getDirectParams() {
        DownloadExBean exBean = new DownloadExBean();
        exBean.sValue1 = Stubs.getDirectParams();
        return exBean;
    }

    @Override
    public DownloadExBean getNewUserTypeFromSP() {
        DownloadExBean exBean = new DownloadExBean();
        // Despite the method name, the value comes from DownloadUtils.getAdControl.
        exBean.sValue1 = DownloadUtils.getAdControl();
        return exBean;
    }

    @Override
    public String getOfflineVideoByAid(String aid) {
        // Both offline lookups return whatever string DownloadPluginHelper produces for the given
        // ids.
        return DownloadPluginHelper.getOfflineVideoByAid(aid);
    }

    @Override
    public String getOfflineVideoByAidTvid(String aid, String tvid) {
        return DownloadPluginHelper.getOfflineVideoByAidTvid(aid, tvid);
    }

    @Override
    public void initDB() {
        // ensureOperator is called on the LegacyDownloadOperator singleton; this class sets up
        // nothing else for the database.
        LegacyDownloadOperator.getInstance().ensureOperator();
    }


    @Override
    public void readFromConfigAsync(String aid, Callback<List<DownloadObject>> callback) {
        // The search here is by album id through searchCfgFileByAid. readFromConfigSync below
        // searches by tvid, and both report through the callback.
        DownloadBizHelper.searchCfgFileByAid(aid, callback);
    }

    @Override
    public void readFromConfigSync(String tvid, Callback<List<DownloadObject>> callback) {
        DownloadBizHelper.searchCfgFileByTvid(tvid, callback);
    }

    @Override
    public DownloadCounterMessage getDisplayInfoForMyMain() {
        return null;
    }

}
