/*
 * Adds download tasks from the player and follows up with toasts and auto-start. startAddTask
 * stores the list and callback in static fields and records the available storage. It then adds at
 * once if the service is connected, or posts BindAndAddRunnable to bind first. The result returns
 * through AddTaskCallback and AddTaskResultRunnable on the main thread, which answer the stored
 * callback and, by network type, call checkFileSizeLimit, showNetworkOffToast or handleAddTask.
 * Because the pending list and callback are static, each new startAddTask replaces those of the
 * one before.
 */
package app.download.agent2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import java.util.List;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.video.module.api.download.IAddDownloadTaskCallback;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;

import app.download.callback.DownloadIpcCenter;
import app.download.helper.DownloadBinderHelper;
import app.download7.DownloadModuleHelper;
import app.modules.ModuleApis;
import app.resource.StringIds;
import density.DensityUtils;
import setting.storage.SettingLogManager;
import setting.storage.UiUtils;
import app.storage3.VipStatusHelper;
import app.logging.Logger2;

public class DownloadPlayerAgent {

    /**
     * Available storage size, taken when an add starts and compared later by checkFileSizeLimit on
     * Wi-Fi.
     */
    static long cachedFileSize = 0;
    private static boolean autoRunning = false;
    private static List<_SD> pendingList;
    /**
     * AddTaskResultRunnable reads this and then sets it to null, so it is answered at most once
     * per add.
     */
    static IAddDownloadTaskCallback pendingCallback;

    //下载处理
    public static void startAddTask(Activity activity, boolean autoRun, List<_SD> list,
                                    IAddDownloadTaskCallback callback, String qipuId) {

        UiUtils.hasSufficientStorage();
        cachedFileSize = UiUtils.getAvailableSize(QyContext.getAppContext());

        pendingList = list;
        pendingCallback = callback;
        if (!autoRun)
            autoRunning = false;

        checkServiceAndAdd(activity, qipuId);
    }

    /**
     * Orientation is read from the activity here, because only the key and the landscape flag
     * travel through the async bind and add.
     */
    private static void checkServiceAndAdd(Activity activity, String qipuId) {
        boolean serviceBinded = DownloadIpcCenter.getInstance().isServiceConnected();
        boolean landscape = isLandscape(activity);

        if (!serviceBinded) {
            JobManagerUtils.postRunnable(new BindAndAddRunnable(qipuId,
                    landscape), "checkBindServiceResult");
        } else {
            addTaskWithCallback(QyContext.getAppContext(), qipuId, landscape);
        }
    }

    /**
     * With a sensor orientation, the current configuration decides. With a fixed request, only the
     * four landscape kinds count, so portrait or unspecified gives false. Without an activity, the
     * application configuration decides.
     */
    private static boolean isLandscape(Activity activity) {
        if (activity != null) {
            if (ActivityInfo.SCREEN_ORIENTATION_SENSOR == activity.getRequestedOrientation()) {
                return Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation;
            } else {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == activity.getRequestedOrientation() || ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == activity.getRequestedOrientation()
                        || ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == activity.getRequestedOrientation() || ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE == activity.getRequestedOrientation();
            }
        } else {
            return Configuration.ORIENTATION_LANDSCAPE == QyContext.getAppContext().getResources().getConfiguration().orientation;
        }
    }

    /**
     * Builds the tasks from the static pendingList, so it adds whatever the latest startAddTask
     * stored.
     */
    static void addTaskWithCallback(Context context, String qipuId, boolean landscape) {
        VideoListCallback listCallback = new AddTaskCallback(context, landscape, qipuId);
        DownloadAddHelper.buildAddTaskAsync(pendingList, listCallback);
    }

    /**
     * With isDownloadAllowed returning true, the outcome rests on whether a download is already
     * running: if one is, a toast is shown; otherwise the task is started.
     */
    static void handleAddTask(Context context, List<_SSD> list, String qipuId) {

        if(!isDownloadAllowed(context)) {
            showAddError(context, qipuId);
        } else {
            if (DownloadBinderHelper.isDownloadRunning()) {
                UiUtils.showToast(context, StringIds.string_network);
            } else {
                addTaskWithVipCheck(context, list, qipuId);
            }
        }
    }

    private static boolean isDownloadAllowed(Context context) {
        //允许下载
        return true;
    }

    private static void showAddError(Context context, String qipuId) {
        showErrorToast(context, qipuId);
    }

    /**
     * Shows the download toast, then enables auto-running and starts or pauses the download object
     * of the first task.
     */
    private static void addTaskWithVipCheck(Context context, List<_SSD> tasks, String qipuId) {
        showDownloadToast(context, false);
        autoDownloadOnMobile(context, findDownloadObject(tasks), false);
    }

    private static void autoDownloadOnMobile(Context context,
                                             DownloadObject downloadObj, boolean isZalmeLio) {
        if (context != null && downloadObj != null) {
            Logger2.logDetails("DownloadPlayerAgent", "autoDownloadInMobile:", downloadObj.getFullName());
            Logger2.logDetails("DownloadPlayerAgent", "autoDownloadInMobile isZalmeLio:", isZalmeLio);
            SettingLogManager.getInstance().saveSettingRecord(context, "add task 4G " + downloadObj.getId());
            setAutoRunningState(true);
            // Auto-running is set on every call; the task is toggled only when isZalmeLio is
            // false, the only value passed here.
            if (!isZalmeLio)
                DownloadModuleHelper.startOrPauseDownloadTask(downloadObj);
        }
    }

    private static void showErrorToast(Context context, String qipuId) {
        ToastUtils.defaultToast(QyContext.getAppContext(), StringIds.string_empty);
    }

    /**
     * Uses only the first task's key, so the list must hold at least one item or get(0) throws. A
     * key with no bean or no video object gives null, which autoDownloadOnMobile skips.
     */
    private static DownloadObject findDownloadObject(List<_SSD> list) {
        DownloadExBean bean = findDownloadBean(list.get(0).downloadkey);
        if (bean != null && bean.mVideoObj != null)
            return bean.mVideoObj;
        return null;
    }

    private static DownloadExBean findDownloadBean(String key) {
        Logger2.logMessage("DownloadPlayerAgent", "enableDownloadMMV2:findDownloadObjectByKey");
        return ModuleApis.getDownloadServiceApi().findDownloadObjectByKey(key);
    }

    private static void showAddFailToast(Context context) {
        ToastUtils.defaultToast(context, StringIds.string_loading);
    }

    /**
     * Members with valid VIP status outside restricted mode get the custom VIP toast; everyone
     * else gets the loading-string toast.
     */
    static void showNetworkOffToast(Context context) {
        if((VipStatusHelper.isVipValid2() || VipStatusHelper.isTennisVip2()) && !AppModeUtils.isRestrictedMode()){
            ToastUtils.toastCustomViewVipDownload(context, 0, DensityUtils.dpToPx(context, 55));
        } else {
            showAddFailToast(context);
        }
    }

    /**
     * Compares the stored size with 200 MB (209,715,200) and 15 MB (15,728,640). For example, 300
     * MB in portrait shows the VIP or fail toast and in landscape nothing; 100 MB shows the
     * login-string toast in any orientation; 15 MB or less shows nothing.
     */
    static void checkFileSizeLimit(Context context, long fileSize, boolean landscape) {
        if (fileSize >= 200 * 1024 * 1024) {//200MB
            if (!landscape) {
                if((VipStatusHelper.isVipValid2() || VipStatusHelper.isTennisVip2()) && !AppModeUtils.isRestrictedMode()){
                    ToastUtils.toastCustomViewVipDownload(context, 0, DensityUtils.dpToPx(context, 73));
                } else {
                    showAddFailToast(context);
                }
            }
        } else if (fileSize < 200 * 1024 * 1024 && fileSize > 15 * 1024 * 1024) {
            ToastUtils.defaultToast(QyContext.getAppContext(), StringIds.string_login);
        }
    }

    public static void showDownloadToast(Context context, boolean landscape) {
        if((VipStatusHelper.isVipValid2() || VipStatusHelper.isTennisVip2()) && !AppModeUtils.isRestrictedMode()){
            ToastUtils.toastCustomViewVipDownload(context, 0, DensityUtils.dpToPx(context, 55));
        } else {
            ToastUtils.defaultToast(context, StringIds.string_network);
        }
    }

    /**
     * Sets auto-running on the download service; autoDownloadOnMobile calls it with true before
     * each start.
     */
    public static void setAutoRunningState(boolean auto) {
        Logger2.logMessage("DownloadPlayerAgent", "enableDownloadMMV2:setAutoRunning");
        ModuleApis.getDownloadServiceApi().setAutoRunning(auto);
    }
}
