package download.message;

import com.iqiyi.video.download.utils.DownloadModuleApis;
import com.iqiyi.video.download.utils.ReddotHelper;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;

import app.download.callback.CallbackProcessor;
import app.logging.Logger2;
import search.BackgroundExecutor;
import zalmelio.ZalmeLioHelper;

/**
 * Static bridge from the downloader side to the download module's API. Each fetch asks the
 * module once and returns its answer as is; null when the module is not registered.
 *
 * <p>The notify, show and update calls hand an action bean to the callbacks the app registered
 * with the download service (BizDispatcher); with none registered it goes to the app's callback
 * processor directly, which is where the registered VideoDownloadCallback hands it too.
 */
public class DownloadControlHelper {

    private static final String TAG = "DownloadControlHelper";

    /** Whether the downloader reported running tasks last (set on start, pause all, finish all). */
    private static volatile boolean downloading;

    private static IDownloadApi api() {
        return DownloadModuleApis.getDownloadApi();
    }

    public static DownloadExBean fetchDeliverFlowType() {
        IDownloadApi api = api();
        return api == null ? null : api.getDeliverFlowType();
    }

    public static DownloadExBean fetchWifiToCellularToast() {
        IDownloadApi api = api();
        return api == null ? null : api.getDownoadToastOnWifiToCelluar();
    }

    /**
     * iValue 1 means the traffic package is valid.
     */
    public static DownloadExBean fetchTrafficValid() {
        IDownloadApi api = api();
        return api == null ? null : api.isZalmeLioValid();
    }

    public static DownloadExBean fetchTrafficValidActually() {
        IDownloadApi api = api();
        return api == null ? null : api.isZalmeLioValidActually();
    }

    /**
     * Asks the module again for every traffic value, so ZalmeLioHelper's stored copies are
     * current. Makes module calls, so callers run it off the main thread.
     */
    public static void refreshZalmeLio() {
        ZalmeLioHelper.getDeliverFlowType();
        ZalmeLioHelper.getWifiToCellularToast();
        ZalmeLioHelper.isTrafficValid();
        ZalmeLioHelper.isTrafficValidActually();
    }

    /** Shows or hides the red dot of new downloads on the download entry (video list). */
    public static void setVideoRedDot(boolean show) {
        IDownloadApi api = api();
        if (api != null) {
            api.updateReddotSp(show);
        }
    }

    /** Shows or hides the red dot of new downloads on the "my" page. */
    public static void setMyMainRedDot(boolean show) {
        IDownloadApi api = api();
        if (api != null) {
            api.setMyMainReddotSp(show);
        }
    }

    /** Shows or hides the red dot of new downloads on the "my" tab. */
    public static void setMyTabRedDot(boolean show) {
        IDownloadApi api = api();
        if (api != null) {
            api.setMyTabReddotList(show);
        }
    }

    /**
     * The download counters changed: the download red dot is shown while finished downloads
     * (ReddotHelper's "done" count) are waiting to be seen, and hidden otherwise.
     */
    public static void refreshRedDot() {
        IDownloadApi api = api();
        if (api != null) {
            api.updateReddotSp(ReddotHelper.getReddotBundle().getInt("done", 0) > 0);
        }
    }

    /**
     * A boolean setting held in the main process's memory. No such store exists in this build,
     * so the answer is always null and callers read their preference copy.
     */
    public static Boolean getBooleanValue(String key) {
        Logger2.log(TAG, "getBooleanValue no memory value for ", key);
        return null;
    }

    /** Whether downloads may use the mobile network; null when the module is not registered. */
    public static Boolean getAllowDownloadInMobile() {
        IDownloadApi api = api();
        if (api == null) {
            return null;
        }
        DownloadExBean bean = api.allowDownloadInMobile();
        return bean == null ? null : bean.iValue == 1;
    }

    /** sValue1: the device fingerprint. */
    public static DownloadExBean getFingerPrint() {
        IDownloadApi api = api();
        return api == null ? null : api.getFingerPrint();
    }

    /** sValue1: the login cookie, sValue2: the user id; null when nobody is logged in. */
    public static DownloadExBean getLoginCookies() {
        IDownloadApi api = api();
        return api == null ? null : api.getLoginResponse();
    }

    /** The new/old user type of the ad control; null when the module is not registered. */
    public static String getNewUserType() {
        IDownloadApi api = api();
        if (api == null) {
            return null;
        }
        DownloadExBean bean = api.getNewUserTypeFromSP();
        return bean == null ? null : bean.sValue1;
    }

    /** sValue1: the player core (bitrate level) in use. */
    public static DownloadExBean getPlayCore() {
        IDownloadApi api = api();
        return api == null ? null : api.getPlayerCore();
    }

    /** sValue1: the stored PPS network address. */
    public static DownloadExBean getPpsNetIp() {
        IDownloadApi api = api();
        return api == null ? null : api.getPPSNetIP();
    }

    /** sValue1: the device id. */
    public static DownloadExBean getQiyiId() {
        IDownloadApi api = api();
        return api == null ? null : api.getQiyiId();
    }

    /** mVideoList: one entry per play record, carrying album id, tv id and playRc. */
    public static DownloadExBean getVideoList() {
        IDownloadApi api = api();
        return api == null ? null : api.getPlayerRc();
    }

    /** The download directory the module gives for the key; null when it gives none. */
    public static String getVideoDownloadPath(String key) {
        IDownloadApi api = api();
        if (api == null) {
            return null;
        }
        DownloadExBean bean = api.getVideoDownloadPath(key);
        return bean == null ? null : bean.sValue1;
    }

    /** iValue 1: go on downloading when the traffic package runs out. */
    public static DownloadExBean getContinueDownloadOnNoTraffic() {
        IDownloadApi api = api();
        return api == null ? null : api.isContinueDownloadOnNoTraffic();
    }

    /** iValue 1: film membership. */
    public static DownloadExBean getFunVipStatus() {
        IDownloadApi api = api();
        return api == null ? null : api.isFunVip();
    }

    /** iValue 1: logged in. */
    public static DownloadExBean getLoginStatus() {
        IDownloadApi api = api();
        return api == null ? null : api.isLogin();
    }

    /** iValue 1: sports membership. */
    public static DownloadExBean getSportsVipStatus() {
        IDownloadApi api = api();
        return api == null ? null : api.isSportVip();
    }

    /** iValue 1: tennis membership. */
    public static DownloadExBean getTennisUserStatus() {
        IDownloadApi api = api();
        return api == null ? null : api.isTennisUser();
    }

    /** Whether danmaku is switched on for the channel; false when the module is not registered. */
    public static boolean isDanmakuEnabled(int cid) {
        IDownloadApi api = api();
        return api != null && api.isDanmakuOpen(cid);
    }

    /** Writes the tasks' download records on the background thread. */
    public static void saveTasks(ArrayList<DownloadObject> tasks) {
        BackgroundExecutor.getInstance().updateTasks(tasks);
    }

    public static void setDownloading(boolean isDownloading) {
        downloading = isDownloading;
    }

    public static boolean isDownloading() {
        return downloading;
    }

    /** An automatic download was added: the download red dot is shown. */
    public static void setAutoDownloadFlag(boolean added) {
        DownloadExBean bean = new DownloadExBean(103);
        bean.iValue = added ? 1 : 0;
        post(bean);
    }

    /** The time of the last VIP download tip; 0 lets the tip show again. */
    public static void setStartTime(long time) {
        DownloadExBean bean = new DownloadExBean(108);
        bean.lValue = time;
        post(bean);
    }

    /** Puts the tasks into the app's download cache. */
    public static void updateDownloadList(List<DownloadObject> list) {
        DownloadExBean bean = new DownloadExBean(101);
        bean.mVideoList = list;
        post(bean);
    }

    /** Removes the tasks, keyed "albumId~tvId", from the app's download cache. */
    public static void removeDownloadRecords(List<String> keys) {
        DownloadExBean bean = new DownloadExBean(112);
        bean.mDownloadKeyList = keys;
        post(bean);
    }

    /** One task changed its status; flag travels to the list page with it. */
    public static void updateStatus(DownloadObject object, int flag) {
        DownloadExBean bean = new DownloadExBean(201);
        bean.mVideoObj = object;
        bean.iValue = flag;
        post(bean);
    }

    /** File downloads changed their status; the file callbacks registered in the app get them. */
    public static void updateStatus(List<DownloadFileObjForCube> objects, int fromStatus) {
        DownloadExBean bean = new DownloadExBean(116);
        bean.mFileObjectList = objects;
        bean.iValue = fromStatus;
        post(bean);
    }

    public static void notifyDataChanged() {
        post(new DownloadExBean(200));
    }

    /** Every task finished; the list page redraws. */
    public static void notifyFinishAll() {
        post(new DownloadExBean(200));
    }

    public static void notifyNoNetwork() {
        post(new DownloadExBean(202));
    }

    /** The network changed to a mobile one. */
    public static void resetNetworkState() {
        post(new DownloadExBean(203));
    }

    public static void resumeOnWifi() {
        post(new DownloadExBean(204));
    }

    public static void notifySdFull() {
        post(new DownloadExBean(208));
    }

    public static void notifyPrepare() {
        post(new DownloadExBean(209));
    }

    public static void notifyPauseAll() {
        post(new DownloadExBean(210));
    }

    /** The tasks' list changed (the 211 list update). */
    public static void notifyListUpdated(List<DownloadObject> list) {
        DownloadExBean bean = new DownloadExBean(211);
        bean.mVideoList = list;
        post(bean);
    }

    /** The running (parallel) tasks changed; what is the downloader's action. */
    public static void notifyListAction(int what, List<DownloadObject> tasks) {
        DownloadExBean bean = new DownloadExBean(212);
        bean.iValue = what;
        bean.mVideoList = tasks;
        post(bean);
    }

    /** Downloading on the mobile network is not allowed: the user is asked whether to go on. */
    public static void pauseOnLowFlow() {
        post(new DownloadExBean(134));
    }

    /** The traffic package is valid and tasks wait: the user is asked to go on with it. */
    public static void showRunningDialog() {
        post(new DownloadExBean(137));
    }

    /** The traffic package is not valid and tasks wait. */
    public static void showInvalidFlowDialog() {
        post(new DownloadExBean(400));
    }

    /** No network; finishedCount tells the dialog how many downloads can still be watched. */
    public static void showOfflineDialog(int finishedCount) {
        DownloadExBean bean = new DownloadExBean(207);
        bean.iValue = finishedCount;
        post(bean);
    }

    /**
     * Through the callbacks the app registered with the download service; straight to the app's
     * callback processor when none is registered.
     */
    private static void post(DownloadExBean bean) {
        if (BizDispatcher.getInstance().notifyCallbacks(bean)) {
            return;
        }
        try {
            CallbackProcessor.getInstance().processCallback(bean);
        } catch (RuntimeException e) {
            Logger2.log(TAG, "callback failed for action ", bean.getAction());
        }
    }
}
