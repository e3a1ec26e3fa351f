/*
 * Routes requests and queries that other modules send as DownloadExBean messages. Each one goes to
 * a local download helper, to the in-memory download cache, or over IPC to the download service.
 * sendDataToModule goes through dispatchRequest, which tries handleAction first and sends any
 * unhandled action through DownloadIpcCenter, with a reply binder that feeds deliverResult.
 * getDataFromModule goes through resolveData, which asks handleQuery first and falls back to a
 * blocking IPC request when the local answer is null. Subscribed lifecycle and passport events
 * preload the cache, bind the service when records exist, forward login changes and recheck
 * downloads after low storage.
 */
package app.download.module;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.utils.DownloadDanmakuUtils;
import com.iqiyi.video.download.utils.DownloadUtils;

import app.events.CreateAfterFiveSecondsEvent;
import app.events.PostSplashCreateGroup3AsyncEvent;
import app.events.PostSplashResumeEvent;

import app.modules.ModuleApis;

import app.download.agent2.DownloadAddHelper;
import app.download.agent2.DownloadQuery;

import download.cache.DownloadDataCache;

import downloaddb.LegacyDownloadOperator;

import app.download.callback.DownloadIpcCenter;

import app.download.helper.DownloadBinderHelper;
import app.download.helper.DownloadBizHelper;
import app.download.helper.DownloadPluginHelper;

import setting.storage.SettingLogManager;

import app.logging.Logger2;

import download.aidl.DownloadCallback;

import app.storage3.VipStatusHelper;

import app.download7.DownloadLogicHelper;

import playrecord.flags.SharedState;

import java.util.LinkedHashMap;

import org.velreren.annotation.module.SubscribeEvent;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.events.Lifecycle_Launch_initWithoutPermission;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Process-wide singleton reached through getInstance. It answers both one-way requests that reply
 * through a Callback and synchronous queries that return a value.
 */
public class DownloadModule extends DownloadModuleImpl {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed instance.
     */
    private static volatile DownloadModule instance;

    /**
     * Registers ids 1, 2 and 3 under the "download" name only when the module manager does not use
     * event metro for business events. These are the same numbers that dispatchLoginState maps to
     * login (1, 3) and logout (2).
     */
    private DownloadModule(Context context) {
        if (!ModuleManager.getInstance().isUseEventMetroForBiz()) {
            registerEvent(1, "download", DownloadExBean.class);
            registerEvent(2, "download", DownloadExBean.class);
            registerEvent(3, "download", DownloadExBean.class);
        }
    }

    /**
     * Only DownloadExBean messages take the download path. Any other ModuleBean goes to the parent
     * implementation unchanged.
     */
    @Override
    public <V> void sendDataToModule(ModuleBean message, Callback<V> callback) {
        if (message instanceof DownloadExBean) {
            dispatchRequest((DownloadExBean) message, callback);
        } else {
            super.sendDataToModule(message, callback);
        }
    }

    /**
     * The caller picks V and the value is cast unchecked, so a caller expecting the wrong type
     * fails only where the result is used.
     */
    @Override
    public <V> V getDataFromModule(ModuleBean message) {
        if (message instanceof DownloadExBean) {
            return resolveData((DownloadExBean) message);
        }
        return super.getDataFromModule(message);
    }

    @Override
    public String getModuleName() {
        return "download";
    }

    // module id of the base download module
    private boolean isBaseModule(DownloadExBean module) {
        // Null-safe: a null message or any other module value gives false, and dispatchRequest and
        // resolveData then skip the base-module path.
        return module != null && module.getModule() == 4194304;
    }

    // module id of the module carrying login state changes
    private boolean isExtendedModule(DownloadExBean module) {
        return module != null && module.getModule() == 12582912;
    }

    /**
     * Only the first call's context reaches the constructor. Later calls return the existing
     * instance whatever context they pass.
     */
    public static DownloadModule getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadModule.class) {
                if (instance == null) {
                    instance = new DownloadModule(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the action counts as done locally, and dispatchRequest then sends nothing
     * over IPC. Only the default branch returns false. A null bean also reports true, so nothing
     * is sent for it. Actions 252, 27, 6001, 231 and 232 only log, yet still count as handled.
     */
    private <V> boolean handleAction(final DownloadExBean downloadExBean, final Callback<V> callback) {
        if (downloadExBean == null) {
            return true;
        }
        switch (downloadExBean.getAction()) {
            case 200:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_BIND_SERVICE");
                // mContext must be an Activity here, or the cast throws ClassCastException. iValue
                // 1 maps to true and any other value to false, and the callback goes straight to
                // the helper.
                DownloadBizHelper.bindDownloadModule((Activity) downloadExBean.mContext,
                        downloadExBean.iValue == 1, callback);
                return true;
            case 246:
                Logger2.d("downloadModule", "ACTION_STOP_DOWNLOAD_SERVICE");
                DownloadIpcCenter.getInstance().stopDownloadCenterService(downloadExBean.mContext);
                return true;
            case 252:
                Logger2.d("downloadModule", "ACTION_DOWNLOAD_SHOW_TRAFFIC_CONTINUE_DIALOG");
                break;
            case 27:
                Logger2.d("downloadModule", "ACTION_DOWNLOAD_SHOW_CONTINUE");
                break;
            case 6000:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_SHOW_STORAGE_FULL_DIALOG");
                // Needs an Activity context for the dialog. sValue1 is passed through as the
                // dialog's argument.
                DownloadLogicHelper.showLowStorageDialog((Activity) downloadExBean.mContext,
                        downloadExBean.sValue1);
                break;
            case 6001:
                Logger2.log("downloadModule", "ACTION_DOWNLOAD_SHOW_CLEAN_STORAGE_DIALOG");
                break;
            case 231:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_TRANSFER_ASSISTANT");
                break;
            case 232:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_TRAFFICINSUFFICIENT_DIALOG");
                break;

            case 219:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_SEARCH_CFG_FILE");
                DownloadBizHelper.searchCfgFileByAid(downloadExBean.sValue1, callback);
                break;

            case 220:
                Logger2.d("QiyiDownloadManager", "ACTION_ADD_DOWNLOAD_TASK_FOR_PLAYER");
                // mBList carries the tasks to add. iValue 1 becomes the boolean flag and sValue1
                // an extra string, and the helper gets the callback for its reply.
                DownloadAddHelper.addTasksWithPlayer((Activity) downloadExBean.mContext,
                        downloadExBean.mBList, callback,
                        downloadExBean.iValue == 1, downloadExBean.sValue1);
                break;

            case 251:
                Logger2.d("QiyiDownloadManager", "ACTION_ADD_DOWNLOAD_TASK_FOR_BIZ");
                DownloadAddHelper.addTasks((Activity) downloadExBean.mContext, downloadExBean.mBList,
                        callback);
                break;

            case 213:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_DELIVER_QOSDOWNLOAD");
                DownloadQosHelper.deliverManualErrorCode(downloadExBean.mContext,
                        downloadExBean.sValue1);
                break;

            case 206:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_RECEIVE_PLAYER_MESSAGE");
                // Passes the caller's context and iValue == 1 as the flag that
                // updateServiceBinding acts on.
                DownloadIpcCenter.getInstance().updateServiceBinding(downloadExBean.mContext,
                        downloadExBean.iValue == 1);
                break;

            case 221:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_RESET_REBOOT_SERVICE_TIME");
                DownloadBizHelper.resetDownloadModule();
                break;

            case 204:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_NORMAL_EXIT_DOWNLOAD_SERVICE");
                DownloadBizHelper.setDownloadSwitch(downloadExBean.iValue == 1);
                break;

            case 210:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_SET_VIDEO_UI_HANDLER");
                // Accepts only null or a Handler, so the cast below cannot fail. Any other object
                // type is skipped without a call.
                if (downloadExBean.mObj == null || downloadExBean.mObj instanceof Handler) {
                    DownloadBizHelper.setVideoUIHandler((Handler) downloadExBean.mObj);
                }
                break;

            case 203:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_UNBIND_SERVICE");
                DownloadBizHelper.unbindActivity((Activity) downloadExBean.mContext);
                break;

            case 230:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_SET_MOBILE_ALLOW");
                SharedState.setCounter(2);
                break;

            case 211:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_SET_MAIN_UI_HANDLER");
                if (downloadExBean.mObj == null || downloadExBean.mObj instanceof Handler) {
                    DownloadBizHelper.setMainUIHandler((Handler) downloadExBean.mObj);
                }
                break;
            case 804:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_PUT_DOWNLOAD_LIST_TO_CACHE");
                // Raw cast: mVideoCache must be a LinkedHashMap or null, or the cast throws.
                DownloadDataCache.getInstance().setDownloadMap((LinkedHashMap) downloadExBean.mVideoCache);
                break;

            case 805:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_CLEAR_CACHE");
                DownloadDataCache.getInstance().clearDownloadCache();
                break;
            case 215:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_SET_AUTO_ENTER_TOAST");
                DownloadUtils.setEnterDownloadToastEnabled((downloadExBean.iValue == 1));
                break;
            case 800:
                Logger2.d("QiyiDownloadManager", "ACTION_DB_INIT");
                LegacyDownloadOperator.getInstance().ensureOperator();
                break;
            case 806:
                Logger2.d("QiyiDownloadManager", "ACTION_CACHE_UPDATE_VIDEO");
                // sValue1 and sValue2 are the two string keys, and mObj is the extra data stored
                // for them.
                DownloadBizHelper.saveDownloadExtra(downloadExBean.sValue1,
                        downloadExBean.sValue2, downloadExBean.mObj);
                break;
            case 807:
                Logger2.d("QiyiDownloadManager", "ACTION_CACHE_REMOVE_VIDEO");
                DownloadBizHelper.updateDownloadRecord(downloadExBean.sValue1,
                        downloadExBean.sValue2);
                break;
            case 216:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_WRITE_SETTING_MONITOR");
                SettingLogManager.getInstance().saveSettingRecord(downloadExBean.mContext,
                        downloadExBean.sValue1);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Called only from the reply binder's notifyUpdate. With no callback nothing happens, and a
     * null reply gives onFail with "msg is null!". A non-null reply reaches onSuccess only for
     * action 205, as its mSSDList. Replies for any other action make no callback call.
     */
    private <V> void deliverResult(DownloadExBean downloadExBean, Callback<V> callback) {
        if (callback == null) {
            return;
        }
        if (downloadExBean != null) {
            if (downloadExBean.getAction() == 205) {
                callback.onSuccess((V) downloadExBean.mSSDList);
            }
        } else {
            callback.onFail("msg is null!");
        }
    }

    /**
     * Returns a local answer, or null to mean "not answered here", and resolveData then asks the
     * service over IPC. So a helper that returns null also leads to an IPC request, and action 218
     * always does. Boolean results are autoboxed. The bean must be non-null, which resolveData
     * ensures through isBaseModule.
     */
    private Object handleQuery(DownloadExBean downloadExBean) {
        switch (downloadExBean.getAction()) {
            case 201:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_GET_BIND_STATUS");
                return DownloadBizHelper.getBindStatus();

            case 214:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_GET_AUTO_ENTER_TOAST");
                return DownloadUtils.isEnterDownloadToastEnabled();

            case 218:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_BUILD_UPDATEEPISODEURL");
                return null;
            case 217:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_READ_SETTING_MONITOR");
                return SettingLogManager.getInstance().readSettingRecord(downloadExBean.mContext);
            case 202:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_HAS_DOWNLOADING_TASK");
                return DownloadBinderHelper.isDownloadRunning();

            case 207:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_IS_AUTO_RUNNING");
                return DownloadBinderHelper.isAutoDownloadRunning();

            case 96:
                Logger2.d("QiyiDownloadManager", "ACTION_GET_ALL_VIDEO_BY_BATCH");
                return DownloadQuery.queryAllVideos();

            case 97:
                Logger2.d("QiyiDownloadManager", "ACTION_GET_FINISHED_VIDEO_BY_BATCH");
                return DownloadQuery.queryFinishedVideos();

            case 98:
                Logger2.d("QiyiDownloadManager", "ACTION_GET_UNFINISHED_VIDEO_BY_BATCH");
                return DownloadQuery.queryUnfinishedVideos();
            case 208:
                Logger2.d("QiyiDownloadManager", "ACTION_GET_FINISHED_VARIETY_BY_CLM");
                return DownloadQuery.queryVideosByChannel(downloadExBean.sValue1);
            case 209:
                Logger2.d("QiyiDownloadManager", "ACTION_GET_FINISHED_VIDEO_BY_AID");
                return DownloadQuery.queryVideosByAlbum(downloadExBean.sValue1);
            case 223:
                Logger2.d("QiyiDownloadManager", "ACTION_GET_DOWNLOADED_LIST");
                return DownloadQuery.queryDownloadedVideos();
            case 239:
                Logger2.d("QiyiDownloadManager", "ACTION_GET_OFFLINE_INFO_BY_AID");
                return DownloadPluginHelper.getOfflineVideoByAid(downloadExBean.sValue1);

            case 240:
                Logger2.d("QiyiDownloadManager", "ACTION_GET_OFFLINE_INFO_BY_AID_TVID");
                return DownloadPluginHelper.getOfflineVideoByAidTvid(downloadExBean.sValue1,
                        downloadExBean.sValue2);

            // The cached object is cast to DownloadObject. A missing entry stays null and is
            // handed to getLocalDanmakuPaths as is.
            case 245:
                Logger2.d("QiyiDownloadManager", "ACTION_GET_DANMAKU_FILE_LIST");
                DownloadObject obj = (DownloadObject) DownloadDataCache.getInstance()
                        .getCachedObject(downloadExBean.sValue1, downloadExBean.sValue2);
                return DownloadDanmakuUtils.getLocalDanmakuPaths(obj);

            case 801:
                Logger2.d("QiyiDownloadManager", "ACTION_DB_GET_FINISHED_VIDEO_BY_AID_EPISODE");
                return DownloadBizHelper.getFinishedVideoByAidEpisode2(downloadExBean.sValue1,
                        downloadExBean.sValue2);

            case 802:
                Logger2.d("QiyiDownloadManager", "ACTION_DB_GET_FINISHED_VIDEO_BY_AID_TVID");
                return DownloadBizHelper.getFinishedVideoByAidTvid2(downloadExBean.sValue1,
                        downloadExBean.sValue2);

            case 803:
                Logger2.d("QiyiDownloadManager", "ACTION_DB_GET_FINISHED_VIDEO_BY_TVID");
                return DownloadBizHelper.getFinishedVideoByTvid2(downloadExBean.sValue1);

            case 818:
                Logger2.d("QiyiDownloadManager", "ACTION_DB_GET_ALL_DOWNLOAD_RECORD");
                return DownloadBizHelper.getDownloadRecords();
            case 808:
                Logger2.d("QiyiDownloadManager", "ACTION_CACHE_GET_VIDEO_OBJECT");
                // The cache result is wrapped in a new DownloadExBean, so this case never returns
                // null and never falls back to IPC, even when no object is cached.
                Object downloadObj = DownloadDataCache.getInstance().getCachedObject(downloadExBean.sValue1, downloadExBean.sValue2);
                DownloadExBean exbean = new DownloadExBean();
                exbean.mObj = downloadObj;
                return exbean;
            case 810:
                Logger2.d("QiyiDownloadManager", "ACTION_CACHE_CHECK_DOWNLOADED_BY_AID");
                return DownloadDataCache.getInstance().containsAlbumId(downloadExBean.sValue1);
            case 809:
                Logger2.d("QiyiDownloadManager", "ACTION_CACHE_CHECK_DOWNLOADED_BY_AID_TVID");
                return DownloadDataCache.getInstance().containsTvId(downloadExBean.sValue1, downloadExBean.sValue2);
            case 812:
                Logger2.d("QiyiDownloadManager", "ACTION_CACHE_GET_FINISHED_VIDEO_BY_AID_TVID");
                return DownloadDataCache.getInstance().getFinishedObject(downloadExBean.sValue1, downloadExBean.sValue2);
            case 813:
                Logger2.d("QiyiDownloadManager", "ACTION_CACHE_CHECK_TV_DOWNLOADED_BY_CLM");
                return DownloadDataCache.getInstance().containsClm(downloadExBean.sValue1);
            case 814:
                Logger2.d("QiyiDownloadManager", "ACTION_CACHE_GET_FINISHED_VIDEOS");
                return DownloadDataCache.getInstance().getFinishedRelated(downloadExBean.sValue1);
            case 815:
                Logger2.d("QiyiDownloadManager", "ACTION_CACHE_GET_FINISHED_VIDEO_BY_AID");
                return DownloadDataCache.getInstance().findFinishedByAlbumId(downloadExBean.sValue1);
            case 816:
                Logger2.log("QiyiDownloadManager", "ACTION_CACHE_GET_FINISHED_VIDEOS_BY_PLISTID");
                return DownloadDataCache.getInstance().getFinishedByPlistId(downloadExBean.sValue1);
            case 811:
                Logger2.d("QiyiDownloadManager", "ACTION_CACHE_CHECK_TV_HAS_DOWNLOAD_FINISH");
                return DownloadDataCache.getInstance().isFinished(downloadExBean.sValue1, downloadExBean.sValue2);
            case 212:
                Logger2.d("QiyiDownloadManager", "ACTION_DOWNLOAD_GET_VIDEO_UI_HADDLER");
                // Wrapped like case 808, so the caller reads the handler from mObj, and a null
                // handler still counts as a local answer.
                DownloadExBean ExBean = new DownloadExBean();
                ExBean.mObj = DownloadBizHelper.getVideoUIHandler();
                return ExBean;
            case 817:
                return DownloadBizHelper.getDownloadState(downloadExBean.sValue1, downloadExBean.sValue2);

            default:
                break;
        }
        return null;
    }

    /**
     * Shared by passport events and extended-module messages. Ids 1 and 3 both push the current
     * login to the service, 2 pushes logout, and any other id is ignored.
     */
    private void dispatchLoginState(int nEventId) {
        switch (nEventId) {
            case 1:
            case 3:
                Logger2.d("QiyiDownloadManager", "DownloadBinderHelper>>notifyLogin");
                notifyLogin();
                break;
            case 2:
                Logger2.d("QiyiDownloadManager", "DownloadBinderHelper>>notifyLogout");
                notifyLogout2();
                break;
        }
    }

    /**
     * Sends the current user id, auth cookie and four VIP flags to the download service, so its
     * login state matches the app's.
     */
    private void notifyLogin() {
        Logger2.log("downloadModule", "enableDownloadMMV2:notifyDownloadServiceLogin");
        IDownloadServiceApi downloadServiceApi = ModuleApis.getDownloadServiceApi();
        String userId = VipStatusHelper.getUserId4();
        String cookie = VipStatusHelper.getAuthCookie();
        // Null or empty values become "", so notifyLoginNew always gets non-null strings. For
        // example, a logged-out user sends "" for both.
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        if (TextUtils.isEmpty(cookie)) {
            cookie = "";
        }
        downloadServiceApi.notifyLoginNew(userId, cookie, VipStatusHelper.isAnyMainVip(), VipStatusHelper.isTennisVip2(), VipStatusHelper.isFunVip2(), VipStatusHelper.isSportVip2());
    }

    private void notifyLogout2() {
        Logger2.log("downloadModule", "enableDownloadMMV2:notifyDownloadServiceLogout");
        ModuleApis.getDownloadServiceApi().notifyLogout();
    }

    /**
     * Base-module messages try local handling first and go over IPC only when handleAction returns
     * false. Extended-module messages are read as login events. Any other module value is dropped.
     */
    private <V> void dispatchRequest(final DownloadExBean module, final Callback<V> callback) {
        if (isBaseModule(module)) {
            if (handleAction(module, callback)) {
                return;
            }
            // The binder is attached to the outgoing message itself, and only when there is a
            // callback. Without one the message is still sent, but no reply reaches the caller.
            if (module != null && callback != null) {
                // The reply binder holds the caller's callback strongly, so it stays reachable
                // until the IPC reply arrives.
                module.mBinder = new DownloadCallback.DownloadCallbackStub() {
                    @Override
                    public DownloadExBean processBean(DownloadExBean exBean) {
                        // Requests the service makes through this binder get no answer. Only
                        // notifyUpdate is used to pass replies on.
                        return null;
                    }

                    @Override
                    public void notifyUpdate(DownloadExBean data) {
                        deliverResult(data, callback);
                    }

                };
            }
            // Runs for every base-module action that handleAction did not take, with or without a
            // reply binder attached.
            DownloadIpcCenter.getInstance().sendMessage(module);
        } else if (isExtendedModule(module)) {
            // For this module the action value carries the login event id that dispatchLoginState
            // reads.
            handleLoginState(module);
        }
    }

    private void handleLoginState(DownloadExBean module) {
        if (module != null) {
            dispatchLoginState(module.getAction());
        }
    }

    /**
     * Example: action 201 returns the local bind status. Action 218 returns null locally, so
     * requestMessage asks the service and its result is returned. Non-base messages return null
     * without any IPC.
     */
    private <V> V resolveData(DownloadExBean downloadExBean) {
        //获取数交给基础模块去处理
        if (isBaseModule(downloadExBean)) {
            Object object = handleQuery(downloadExBean);
            if (object == null) {
                // Blocking request to the download service. Its result is returned as is, null
                // included.
                Object result = DownloadIpcCenter.getInstance().requestMessage(downloadExBean);
                return (V) result;
            } else {
                return (V) object;
            }
        }
        return null;
    }

    @SubscribeEvent
    public void OnPassportEvent(PassportEvent event) {
        // Passport event ids follow the same 1/2/3 scheme as extended-module actions.
        dispatchLoginState(event.getEvent());
    }

    @SubscribeEvent
    public void OnCreateAfterFiveSecondsEvent(CreateAfterFiveSecondsEvent event) {
        // Fired a few seconds after the activity is created, so binding happens after startup work
        // rather than during it.
        onDelayedActivityCreated(event.getActivity());
    }

    /**
     * Once the main activity has settled, binds the download service when there are download
     * records, so unfinished downloads can go on; nothing happens when it is bound already or
     * the activity is gone.
     */
    private void onDelayedActivityCreated(Activity activity) {
        if (activity == null || DownloadIpcCenter.getInstance().isServiceConnected()) {
            return;
        }
        // Records are read only after the connection check, so no lookup happens when the service
        // is already bound.
        java.util.List<DownloadObject> records = DownloadBizHelper.getDownloadRecords();
        if (records == null || records.isEmpty()) {
            return;
        }
        // Passes false and no callback, so no result is delivered for this bind.
        DownloadBizHelper.bindDownloadModule(activity, false, null);
    }

    /**
     * APP初始化才调用
     */
    @SubscribeEvent
    public void onAppInited(Lifecycle_Launch_initWithoutPermission event) {
        // Starts the cache preload at app launch, before any permission is granted.
        DownloadDataCache.schedulePreLoad();
    }

    @SubscribeEvent
    public void onLifecycle_PostSplash_OnCreateGroup3_Async(PostSplashCreateGroup3AsyncEvent event) {
    }

    @SubscribeEvent
    public void onLifecycle_PostSplash_OnResume(PostSplashResumeEvent event) {
        // Each post-splash resume rechecks whether downloads paused for low storage should all
        // start again.
        DownloadLogicHelper.checkNeedStartAllAfterLowStorage();
    }


}
