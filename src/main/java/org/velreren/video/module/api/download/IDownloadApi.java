/*
 * Declares the download module's contract as the rest of the app sees it: binding the download
 * service, querying finished and unfinished download records, adding tasks, keeping the module's
 * object cache, showing its dialogs, reacting to network and storage events, and many status
 * lookups. Queries such as the video list getters return their answer directly, while binding,
 * requesting task status, requesting an mp4 url, adding tasks and reading config report back
 * through a Callback instead of a return value. Only downloadHighBitFirst and
 * downloadHighFrameFirst have a body here; every other method must come from the implementation.
 */
package org.velreren.video.module.api.download;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import java.util.List;
import org.velreren.video.module.download.eventbus.DownloadCounterMessage;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.TelleToConfig;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;

/**
 * The download module as the rest of the app calls it; the download module implements it and is
 * found by ModuleManager.getModule("download", IDownloadApi.class).
 */
public interface IDownloadApi {

    /**
     * The callback carries Void, so the caller learns only whether the request succeeded or
     * failed, not any status value.
     */
    void requestVExpTaskStatus(String taskName, Activity activity, Callback<Void> callback);
    void setVideoUIHandler(Handler handler);
    void setMainUIHandler(Handler handler);
    /**
     * The outcome of the bind arrives on the Void callback rather than through BindCallback;
     * unbindDownloadService takes the same Activity.
     */
    void bindDownloadService(Activity activity, boolean needNewDownloadService, Callback<Void> callback);
    void unbindDownloadService(Activity activity);
    void stopDownloadService(Context context);
    void setNormalExitService(boolean isNormalExit);
    void resetRebootServiceTime();
    void updateReddotSp(boolean isShow);
    void setMyMainReddotSp(boolean isShow);
    void setMyTabReddotList(boolean isShow);
    void updateDownloadP2p2Status(boolean enableP2p2);
    boolean getDownloadP2p2Status();
    void saveSettingRecord(Context context, String mode);
    String getSettingRecord(Context context);
    void receiverPlayerMessage(Context context, boolean enable);
    void sendDataToFWPlugin(boolean is2G);
    void requestCMCCFlowPercent();
    boolean isDownloaderInit();
    boolean hasTaskRunning();
    boolean isAutoRunning();
    List<DownloadObject> getDownloadedVideoList();
    List<DownloadObject> getUnfinishedVideoList();
    List<DownloadObject> getAllVideoList();
    List<DownloadObject> getFinishedVideoList();
    List<DownloadObject> getFinishedVarietyListByClm(String channelCode);
    List<DownloadObject> getFinishedVideosByAid(String albumId);
    List<DownloadObject> getFinishedVideosByPlistId(String playlistId);
    List<DownloadObject> getAllRecordFromDB();
    boolean isDanmakuOpen(int position);
    List<String> getDanmakuFileListFromCache(String albumId, String tvId);
    /**
     * The URL comes back as the callback's String, not as a return value, so callers must wait for
     * onSuccess before using it.
     */
    void requestMp4Url(String tvId, String password, Callback<String> callback);
    List<DownloadObject> getFinishedVideoListByAid(String albumId);
    DownloadObject getFinishedVideoByAid(String aid);
    DownloadObject getFinishedVideoByAidAndTvid(String album_id, String tv_id);
    DownloadObject getFinishedVideoByAidTvid(String album_id, String tv_id);
    DownloadObject getFinishedVideoByAidAndEpisode(String album_id, String episode);
    DownloadObject getFinishedVideoByTvid(String tvId);
    boolean checkDownloadedByAid(String albumId);
    boolean checkDownloadedByAidTvid(String albumId, String tv_id);
    boolean checkDownloadedByClm(String channelCode);
    /**
     * This lookup and the four after it wrap their answer in a DownloadExBean instead of returning
     * a boolean, so callers read the result out of the bean.
     */
    DownloadExBean allowDownloadInMobile();
    DownloadExBean isZalmeLioValid();
    DownloadExBean isZalmeLioValidActually();
    DownloadExBean getDownoadToastOnWifiToCelluar();
    DownloadExBean isContinueDownloadOnNoTraffic();
    void setDownloadMobileAllow();
    void setEnterDownloadToast(boolean showToast);
    /**
     * Both add methods hand the created _SSD tasks back through the callback; the player variant
     * adds needDeliver and block on top of the same Activity and _SD list.
     */
    void addDownloadTaskForBiz(Activity context, List<_SD> dList, Callback<List<_SSD>> callback);
    void addDownloadTaskForPlayer(Activity context, List<_SD> dList, Callback<List<_SSD>> callback, boolean needDeliver, String block);
    void downloadFileWithCube(Context context, DownloadFileObjForCube downloadObj, TelleToConfig cubeConfig, Callback<Void> callback);
    void onNetworkOff();
    void onNetworkWifi();
    void onNotWifi();
    void onSdcardFull();
    Fragment getDownloadUIFragment(Bundle bundle);
    DownloadExBean getVideoDownloadPath(String ctrv);
    /**
     * Keyed by aid then tvid, the same pair getObjectFromCache and removeDownloadCache take; the
     * value is a plain Object, so readers must cast it.
     */
    void updateDownloadCache(String aid, String tvid, Object obj);
    /**
     * Returns an untyped Object; the overload below adds a boolean flag over the same aid and tvid
     * key.
     */
    Object getObjectFromCache(String aid, String tvid);
    Object getObjectFromCache(String aid, String tvid, boolean flag);
    void updateLocalDataCache(List<DownloadObject> objectList);
    void reloadObjectCache(Callback<Object> callback);
    /**
     * Only this overload lets the caller name the Activity to show over; the no-argument form
     * below leaves it out.
     */
    void showContinueDialog(Activity activity);
    void showContinueDialog();
    void showTrafficDialog();
    void showTrafficInsufficientDialog(Activity activity);
    void showDownloadStorageFullDialog(Activity activity, String allowDownloadSpace);
    void showOfflineDialog(int offlineType);
    void showCleanStorageDialog(Activity activity, int offlineType);
    /**
     * Like showContinueDialog, it comes with and without an Activity argument.
     */
    void showTrafficContinueDialog(Activity activity);
    void showTrafficContinueDialog();
    void notifyDataListChange(List<DownloadObject> downloadObjectList);
    void notifyDataStatusChange(DownloadObject downloadObject, int iValue);
    void notifyDataSetUpdated(int handlerType, List<DownloadObject> list);
    void callbackOnDeleteComplete(DownloadExBean value);
    void notifyDataSetChanged();
    /**
     * Removal takes only tv ids, while updateLocalDataCache takes whole DownloadObject records.
     */
    void removeLocalDataCache(List<String> tvidList);
    void removeDownloadCache(String aid, String tvid);
    void transferAssistant(Context context, Bundle bundle);
    List<String> filterUnDownloadTvidList(List<String> input);
    boolean checkTVHasDownloadFinish(String albumId, String tvId);
    void deliverDownloadQosForErrorCode(String errorCode);
    void clearStorageFiles();
    String scanStorageFormPush();
    DownloadExBean getDeliverFlowType();
    DownloadExBean getLoginResponse();
    DownloadExBean getFingerPrint();
    DownloadExBean isLogin();
    DownloadExBean isVipUser(boolean containSilverVip);
    DownloadExBean isSportVip();
    DownloadExBean isTennisUser();
    DownloadExBean isFunVip();
    DownloadExBean getTfStatus();
    DownloadExBean getSuspendStatus(boolean isVip);
    DownloadExBean getPlayerCore();
    DownloadExBean getPlayerRc();
    DownloadExBean getQiyiId();
    void setVipTipTime(long time);
    Handler getVideoHandler();
    DownloadExBean getPPSNetIP();
    DownloadExBean getDirectParams();
    DownloadExBean getNewUserTypeFromSP();
    String getOfflineVideoByAid(String aid);
    String getOfflineVideoByAidTvid(String aid, String tvid);
    void initDB();
    /**
     * The async form is keyed by album id and the sync form below by tv id; both still deliver the
     * records through a callback rather than returning them.
     */
    void readFromConfigAsync(String aid, Callback<List<DownloadObject>> callback);
    void readFromConfigSync(String tvid, Callback<List<DownloadObject>> callback);
    DownloadCounterMessage getDisplayInfoForMyMain();
    /**
     * Unlike IFingerPrintApi, there is no default here, so each implementation must supply the
     * name itself.
     */
    String getModuleName();

    /**
     * Whether downloads pick the highest bitrate first; off unless the module says otherwise.
     */
    default boolean downloadHighBitFirst() {
        // A constant answer that reads no state, so overriding this method is the only way to turn
        // the preference on.
        return false;
    }

    /**
     * Whether downloads pick the high frame rate stream first; off unless the module says
     * otherwise.
     */
    default boolean downloadHighFrameFirst() {
        // Independent of downloadHighBitFirst; an implementation may override either one alone.
        return false;
    }
}
