/*
 * Runs one download object through a native downloader task and reports its lifecycle to status
 * monitors. onStart2 creates the native task, applies network parameters, binds it to a new
 * HcdnDownloadRunnable and submits that runnable to a thread pool. The runnable's isReady sends
 * the per-task parameters and starts the task. isDone then polls progress through updateProgress
 * and calls back into the outer executor's endWithError or endSuccess. Pause, abort and the end
 * callbacks clear the shared volatile runnable and future fields. The static lastCubeError is
 * written by onComplete and read later by the asynchronous error logger.
 */
package download;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.deliver.DownloadTimer;
import com.iqiyi.video.download.monitor.DownloadInfoMonitor;
import com.iqiyi.video.download.monitor.DownloadStatusMonitor;
import com.iqiyi.video.download.utils.DashParamHelper;
import com.iqiyi.video.download.utils.DispatchParamUtils;
import com.iqiyi.video.download.utils.DownloadAuthUtils;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.DownloadThreadPools;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.utils.FileHelper;
import com.norvabex.cupid.constant.CupidPageType;
import com.norvabex.cupid.constant.CupidPlaybackScene;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

import app.storage3.CubeManager;
import app.storage3.DownloadExternalHelper;
import app.storage3.VipStatusHelper;
import app.download.config.AutoDownloadConfig;
import debug.ExceptionUtils;
import db.task.DbTaskExecutor;
import zalmelio.ZalmeLioHelper;
import task.executor.SynchronizedTaskExecutor;
import app.download.factory.DownloadHelperImpl;
import app.logging.Logger2;
import app.task2.UntimedPollingTask;
import app.download3.DownloadSettingsImpl;
import app.state3.CubeState;

public class HcdnDownloadTask extends SynchronizedTaskExecutor<DownloadObject> {

    /**
     * Read once from preferences when the class loads, default 0. computeDownloadLevel uses it
     * only when the base level is 3 and the cube is ready but not loaded; a value of 0 or less
     * falls back to 5.
     */
    private static final int playDsLevel = SharedPreferencesFactory.get(QyContext.getAppContext(), "download_play_ds_level", 0);

    private Context context;

    /**
     * Shared by every task in the process and read and written only through the synchronized
     * accessors below, so a later task's error log can report an error captured by an earlier
     * task.
     */
    private static volatile String lastCubeError;

    /**
     * Handed to each runnable, which passes it to DownloadTimer.stopAndReport when a run ends, is
     * cancelled or times out.
     */
    public DbTaskExecutor callback;

    /**
     * Handle returned by the thread pool in onStart2. Pause and abort cancel it with interruption
     * and then null it.
     */
    public volatile Future future;

    /**
     * Replaced on every onStart2 and may be null if creation failed. setNetModel writes task
     * parameters only when this is non-null.
     */
    public volatile HCDNDownloaderTask hcdnTask;

    /**
     * Non-null while a run is in flight. onStart2 returns false while it is set, and every end,
     * pause and abort path clears it so the task can be started again.
     */
    public volatile HcdnDownloadRunnable runnable;

    /**
     * Starts from the status the download object currently carries.
     */
    public HcdnDownloadTask(Context context, DownloadObject downloadObject, DbTaskExecutor callback) {
        this(context, downloadObject, downloadObject.getStatus(), callback);
    }

    /**
     * The status is handed to the superclass, which owns the task state. The context and callback
     * are kept for creating runnables.
     */
    public HcdnDownloadTask(Context context, DownloadObject downloadObject, int status, DbTaskExecutor callback) {
        super(downloadObject, status);
        this.context = context;
        this.callback = callback;
    }

    /**
     * Re-resolves the download directory when it is empty and reports the outcome.
     */
    private void ensureDownloadDir() {
        // Only acts on a missing directory. It looks the path up again under the key albumId + "_"
        // + tvId and reports QoS code 5007 when the retry begins, then 5008 if the path is now set
        // or 5009 if it is still empty. Either way the start continues.
        if (TextUtils.isEmpty(getTask().downloadFileDir)) {
            Logger2.print("HCDNDownloadTask", "file dir is empty,retry to get download path again");
            DownloadQosHelper.deliverManualErrorCode(context, "5007");
            String s = DownloadExternalHelper.getVideoDownloadPath(getTask().albumId + "_"+getTask().tvId);
            getTask().downloadFileDir = s;
            if (!TextUtils.isEmpty(getTask().downloadFileDir)) {
                Logger2.printAll("HCDNDownloadTask", "get second downloadFileDir success = ", getTask().downloadFileDir);
                DownloadQosHelper.deliverManualErrorCode(context, "5008");
                return;
            }
            DownloadQosHelper.deliverManualErrorCode(context, "5009");
        }
    }

    /**
     * Returns null when the service has no creator or the creator fails to build a task. onStart2
     * still binds the null result, and isReady then ends the run with 8007 or 8004.
     */
    protected static HCDNDownloaderTask createHcdnTask(Context context, DownloadObject downloadObject) {
        HCDNDownloaderCreator creator = DownloadCenterService.getInstance(context).getHcdnCreator();
        if (creator == null) {
            Logger2.print("HCDNDownloadTask", "创建时传入的HCDNDownloaderCreator为null");
            return null;
        }
        HCDNDownloaderTask hcdnDownloaderTask = null;
        String passport_id = null;
        String passport_cookie = null;

        File file = new File(downloadObject.downloadFileDir, downloadObject.fileName);
        String albumid = downloadObject.albumId;
        String tvid = downloadObject.tvId;
        String vid = downloadObject.vid;
        String file_path = file.getAbsolutePath();
        String userId = DownloadHelper.getQiyiIdOrDefault(context);
        // The cookie array is read as index 0 = cookie and index 1 = id. When the helper returns
        // null, both stay null and are passed on as null.
        String[] passport = DownloadExternalHelper.getLoginCookies();
        if (passport != null) {
            passport_cookie = passport[0];
            passport_id = passport[1];
        }
        // Built as tvId, an underscore and the platform code, for example tvId "123" gives "123_"
        // followed by that code.
        String qypid = tvid+"_"+ PlatformUtil.getPlatformCode(QyContext.getAppContext());
        boolean isVip = downloadObject.isVip();
        // The cookie is logged as-is only when it is null or empty; any real value is replaced by
        // "***".
        Logger2.verbose("HCDNDownloadTask", "\nalbumid = ", albumid, "\ntvid= ", tvid, "\nvid = ", vid, "\nfile_path = ", file_path, "\nuser_uuid = ", userId, "\nqypid = ", qypid, "\nisVip=", isVip, "\npassport_id = ", passport_id, "\npassort_cookie = ", TextUtils.isEmpty(passport_cookie) ? passport_cookie : "***");

        // Two creation paths. When the cube is not active, a plain task is created. Otherwise the
        // ad-aware variant is used, which first refreshes the ad-service filter, the new-user type
        // and the member status.
        if (!CubeState.isActive()){
            Logger2.print("HCDNDownloadTask","创建离线任务");
            hcdnDownloaderTask = creator.CreateTask(
                    albumid,
                    tvid,
                    vid,
                    file_path,
                    userId,
                    passport_id,
                    passport_cookie,
                    qypid,
                    isVip);
        } else {
            Logger2.print("HCDNDownloadTask", "创建双离线任务");
            DownloadHelper.updateCupidServiceFilter(context);
            DownloadHelper.setNewUserType(DownloadExternalHelper.getNewUserType());

            // Both values are kept as strings for logging and parsed back to int in the
            // CreateTaskWithAD call.
            String page_type = String.valueOf(CupidPageType.PAGE_TYPE_PLAY.value());
            String playback_scene = String.valueOf(CupidPlaybackScene.PLAYBACK_SCENE_NORMAL.value());
            String user_type = "0";
            boolean is_offline_video = true;
            boolean is_downloading = true;
            int definition;
            // Maps res_type to a definition number: 128 gives 1, 4 gives 2, 8 gives 3, and 16 or
            // 512 give 4. Any other value, for example 32, gives -1.
            if(downloadObject.res_type == 128){
                definition = 1;
            } else if(downloadObject.res_type == 4){
                definition = 2;
            } else if(downloadObject.res_type == 8){
                definition = 3;
            }  else if(downloadObject.res_type == 16 || downloadObject.res_type == 512) {
                definition = 4;
            }else{
                definition = -1;
            }
            int network_type;
                // An empty network type gives -1. A non-numeric one also gives -1 and is reported
                // through ErrorReporter rather than failing task creation.
                String networkType = NetWorkTypeUtils.getNetWorkType(context);
                try {
                    network_type  = TextUtils.isEmpty(networkType) ? -1 : Integer.parseInt(networkType);
                } catch (NumberFormatException e){
                    network_type = -1;
                    ErrorReporter.report(e);
                }
            // Stays 0 without a login cookie. It becomes 2 for any premium VIP, or 1 for the
            // listed VIP kinds, checked in that order, so a premium user is never downgraded to 1.
            int user_vip_type = 0;
            if(DownloadExternalHelper.hasLoginCookie()){
                if(VipStatusHelper.isAnyPremiumVip()) {
                    user_vip_type = 2;
                }else if(DownloadExternalHelper.isVip() || DownloadExternalHelper.isFunVip() || DownloadExternalHelper.isSportsVip() || DownloadExternalHelper.isTennisUser()){
                    user_vip_type = 1;
                }
            }
            DownloadHelper.updateCupidMemberStatus(passport_id, passport_cookie, user_vip_type);
            Logger2.verbose("HCDNDownloadTask",  "page_type = ", page_type , "\nplayback_scene = ", playback_scene , "\nuser_type = ", user_type , "\nis_offline_video = ", is_offline_video , "\nis_downloading = ", is_downloading , "\ndefinition = ", definition, "\nnet_status = ",network_type,"\nuser_vip_type = ",user_vip_type);
            hcdnDownloaderTask = creator.CreateTaskWithAD(
                    albumid,
                    tvid,
                    vid,
                    file_path,
                    userId,
                    passport_id,
                    passport_cookie,
                    qypid,
                    isVip,
                    Integer.parseInt(page_type),
                    Integer.parseInt(playback_scene),
                    Integer.parseInt(user_type),
                    is_offline_video,
                    is_downloading,
                    definition,
                    network_type,
                    user_vip_type);
        }

        if (hcdnDownloaderTask == null) {
            Logger2.print("HCDNDownloadTask", "task为空！！");
        } else {
            Logger2.printAll("HCDNDownloadTask", "taskid= ", hcdnDownloaderTask.jtaskptr, "\nhashcode =", hcdnDownloaderTask.hashCode());
        }
        return hcdnDownloaderTask;
    }

    /**
     * Returns 5 whenever speed download is allowed, otherwise 3. A 3 is raised when the cube is
     * ready but not loaded: with playDsLevel 0 it becomes 5, with playDsLevel 4 it becomes 4.
     * Passing autoChecked true also refreshes the silver-VIP flag as a side effect; every caller
     * shown passes false.
     */
    private static int computeDownloadLevel(DownloadObject downloadObject, boolean autoChecked) {
        int level;
        if (autoChecked) {
            boolean v = DownloadExternalHelper.isVip();
            AutoDownloadConfig.getInstance().setSliverVip(v);
        }
        if (DownloadAuthUtils.isSpeedDownloadAllowed(downloadObject)) {
            level = 5;
        } else {
            level = 3;
        }

        if (level == 3) {
            if (CubeState.isReady() && !CubeState.isLoaded()) {
                level = playDsLevel > 0 ? playDsLevel : 5;
            }
        }
        return level;
    }

    /**
     * Posts the work to the job manager so file I/O stays off the caller's thread. Only error code
     * 8004 writes anything. It appends one line, date-id=8004>>lastCubeError. If no cube error was
     * captured, an empty string is appended. The error text "HCDN&Curl Error" additionally marks
     * CubeState pending.
     */
    private void recordErrorLog(final String errorCode) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.print("HCDNDownloadTask", "只记录cube错误信息");
                    String errorFilePath = DownloadHelper.getLogDir(context) + "cubeError.txt";
                    StringBuilder errorFileInfo = new StringBuilder();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-hhmmss");
                    String date = formatter.format(new Date());

                    if ("8004".equals(errorCode)) {
                        if (!TextUtils.isEmpty(getLastCubeError()) && getLastCubeError().equals("HCDN&Curl Error")) {
                            CubeState.setPending(true);
                        }

                        if (!TextUtils.isEmpty(getLastCubeError())) {
                            errorFileInfo.append(date + "-" + getTask().getId() + "=" + errorCode + ">>" + getLastCubeError() + "\n");
                            Logger2.printAll("HCDNDownloadTask", "cube error info = ", errorFileInfo.toString());
                        }
                        FileHelper.appendRecord(errorFilePath, errorFileInfo.toString());
                    }
                } catch (SecurityException e) {
                    ErrorReporter.report(e);
                }
            }
        }, "RecordErrorLog");
    }

    public static synchronized String getLastCubeError() {
        return lastCubeError;
    }

    public static synchronized void setLastCubeError(String error) {
        lastCubeError = error;
    }

    /**
     * Case 1 clears the dispatch parameter and sets tf-status to -1. Case 2 clears wifi_name,
     * sends the direct parameters and sets tf-status from the helper, using -1 when that is empty.
     * Other values change nothing. The cube-wide tf-status is set even when hcdnTask is null.
     */
    public void setNetModel(int net_type) {
        String actualTfStatus = "-1";
        switch (net_type) {
            case 1://wifi
                String curlParam = "";
                if (hcdnTask != null) {
                    hcdnTask.setParam("cdn_param", DispatchParamUtils.wrapDispatchParam(curlParam));
                }
                actualTfStatus = "-1";
                CubeManager.getInstance().setCubeParam("tf-status", actualTfStatus);
                break;
            case 2://流量
                if (hcdnTask != null) {
                    hcdnTask.setParam("wifi_name","");
                }
                curlParam = ZalmeLioHelper.getDirectParams2();
                if (hcdnTask != null) {
                    hcdnTask.setParam("cdn_param", DispatchParamUtils.wrapDispatchParam(curlParam));
                }
                actualTfStatus = ZalmeLioHelper.getTfStatus2();
                if (TextUtils.isEmpty(actualTfStatus)) {
                    actualTfStatus = "-1";
                    Logger2.warn("HCDNDownloadTask", "DownloadTrafficHelperInDownloader.getTfStatus is empty");
                }
                CubeManager.getInstance().setCubeParam("tf-status", actualTfStatus);
                break;
            default:
                break;
        }
        Logger2.printAll("HCDNDownloadTask", "setNetModel>>net_type = ", net_type, "; tf-status:", actualTfStatus);
    }

    /**
     * Returns false when nothing is running. Otherwise it cancels the runnable, records the ABORT
     * end, and cancels the future with interruption so a sleeping poll stops.
     */
    @Override
    protected boolean onAbort() {
        Logger2.printAll("HCDNDownloadTask", getTask().getFullName(), "onAbort>>");
        if (runnable == null) {
            return false;
        }
        runnable.stopTask();
        runnable = null;

        DownloadStatusMonitor.getInstance().endMonitor2(DownloadStatusMonitor.EndMonitorType.ABORT);
        if (future != null) {
            future.cancel(true);
            future = null;
        }
        return true;
    }

    /**
     * Stores the code on the download object before logging so later readers see it. The log is
     * written asynchronously. Status -1 marks an error, alongside 0 for start, 1 for success and 2
     * for pause used elsewhere. Clearing runnable lets onStart2 run again.
     */
    @Override
    protected boolean onEndError(String errorCode, boolean userHandler) {

        Logger2.printAll("HCDNDownloadTask", "onEndError>>", getTask().getFullName());
        getTask().errorCode = errorCode;

        DownloadStatusMonitor.getInstance().endMonitor2(DownloadStatusMonitor.EndMonitorType.ERROR);
        recordErrorLog(errorCode);
        DownloadInfoMonitor.logStatus(context, getTask(),-1);

        runnable = null;
        return true;
    }

    /**
     * Clears runnable so a later onStart2 is not blocked. The future is left as is because the run
     * has already finished polling.
     */
    @Override
    protected boolean onEndSuccess() {
        Logger2.printAll("HCDNDownloadTask", getTask().getFullName(), "onEndSuccess>>");
        DownloadStatusMonitor.getInstance().endMonitor2(DownloadStatusMonitor.EndMonitorType.SUCCESS);
        DownloadInfoMonitor.logStatus(context, getTask(), 1);

        runnable = null;
        return true;
    }

    /**
     * Returns false only when no run is active. A SecurityException from cancelling is reported
     * and the method still returns true, but the future is then left uncancelled.
     */
    @Override
    protected boolean onPause2() {
        Logger2.printAll("HCDNDownloadTask", getTask().getFullName(), "onPause>>");
        if (runnable == null) {
            Logger2.print("HCDNDownloadTask", "onPause>>>mRunnable =null ");
            return false;
        }

        DownloadStatusMonitor.getInstance().endMonitor2(DownloadStatusMonitor.EndMonitorType.PAUSE);
        DownloadInfoMonitor.logStatus(context, getTask(), 2);
        try {
            runnable.cancel();
            runnable = null;
            if (future != null) {
                future.cancel(true);
                future = null;
            }
            return true;
        } catch (SecurityException e) {
            ErrorReporter.report(e);
            return true;
        }
    }

    /**
     * The directory check runs before the running check, so it runs even when the start is
     * refused. Network parameters are applied only when the network is not OFF. bindTask must come
     * before submit, because isReady reads the bound task on the pool thread.
     */
    @Override
    protected boolean onStart2() {
        Logger2.printAll("HCDNDownloadTask", getTask().getFullName(), "onStart>>HCDN version = ", CubeState.getMessage());
        ensureDownloadDir();
        if (runnable != null) {
            return false;
        }
        hcdnTask = null;
        hcdnTask = createHcdnTask(context, getTask());
        NetworkStatus netStatus = NetWorkTypeUtils.getNetworkStatus(context);
        if(netStatus == NetworkStatus.WIFI) {
            setNetModel(1);
        }else if(netStatus != NetworkStatus.OFF) {
            setNetModel(2);
        }

        runnable = new HcdnDownloadRunnable(context, this, callback);
        runnable.bindTask(hcdnTask);
        future = DownloadThreadPools.pool.submit(runnable);
        DownloadStatusMonitor.getInstance().startMonitor2(getTask());
        DownloadInfoMonitor.logStatus(context, getTask(), 0);
        return true;
    }

    /**
     * Polling worker for one download. isReady configures and starts the native task once, isDone
     * samples progress on each poll, and the cancel, timeout and complete hooks stop the timer
     * report and release the native task. Its download object is always the outer executor's live
     * object.
     */
    protected static class HcdnDownloadRunnable extends UntimedPollingTask<DownloadObject>
            implements IHCDNDownloaderTaskCallBack {

        /**
         * Set by isReady when starting fails (8007, 8004 or 8005), possibly rewritten by isDone
         * and onComplete, and passed to the outer executor's endWithError.
         */
        private String errorCode;
        /**
         * Captured once in isReady. It is sent as the checkqsv parameter and enables clearing
         * error 9202 during polling.
         */
        private boolean checkQsvResult;
        private DownloadTimer<DownloadObject> deliverer;
        private SynchronizedTaskExecutor<DownloadObject> outerTask;
        /**
         * isDone finishes the polling once either flag is true. updateProgress sets
         * downloadComplete once the saved file exists and is complete.
         */
        private volatile boolean downloadComplete;
        private volatile boolean downloadFailed;
        /**
         * Starts at 3 so the first poll that computes level 5 resends ds_level. For example, 5
         * differs from 3, so setDsLevel runs and 5 is stored.
         */
        private int lastVipStatus = 3;
        /**
         * These two cache the last value sent, so the matching parameter is only sent again when
         * CubeState changes.
         */
        private boolean isPlaying = false;
        private boolean isVideoPlaying = false;
        /**
         * Holds "1" or "0" as last reported by the plugin query. It is written from that query's
         * callback.
         */
        private String thirdDownloading = "0";
        private Context context;
        /**
         * Computed once from the directory and file name at construction. updateProgress checks it
         * to detect completion.
         */
        private File saveFile;
        private HCDNDownloaderTask task;

        private DbTaskExecutor callback;

        public HcdnDownloadRunnable(Context context, SynchronizedTaskExecutor<DownloadObject> outerTask, DbTaskExecutor callback) {
            this.checkQsvResult = false;
            this.context = context;
            this.outerTask = outerTask;
            this.callback = callback;
            this.deliverer = new DownloadTimer<>();
            this.saveFile = new File(createItem().downloadFileDir, createItem().fileName);
            this.downloadComplete = false;
            this.downloadFailed = false;
        }

        private void setAudioVid() {
            if (task == null) {
                return;
            }
            String audioVid = createItem().audioVid;
            if (!TextUtils.isEmpty(audioVid)) {
                Logger2.verbose("HCDNDownloadTask", "audioVid = ", audioVid);
                task.setParam("audioVid", audioVid);
            }
        }

        /**
         * Passes false, so this does not refresh the silver-VIP flag; isReady does that explicitly
         * before calling this.
         */
        private void setDsLevel() {
            if (task != null) {
                task.setParam("ds_level", String.valueOf(computeDownloadLevel(createItem(), false)));
            }
        }

        private void setDolby() {
            if (task != null) {
                boolean isDubi = createItem().isDubi;
                Logger2.printAll("HCDNDownloadTask","isDubi = ",isDubi);
                task.setParam("isDolby", isDubi ? "true" : "false");
            }
        }

        /**
         * For videoBizType 1, the query string first gets DRM parameters for the item's drm type
         * and version and then the drmq feature flag; other types send the plain query string.
         * mba_kft2 is sent unless the preference download_cube_kft2_close equals 1.
         */
        private void setVpsParam() {
            if (task != null) {
                String dashParam;
                if (createItem().videoBizType == 1) {
                    dashParam = DashParamHelper.enableDrmqFeatureInUrl(
                            DashParamHelper.appendDrmParams(new StringBuilder(DownloadHelperImpl.getInstance().buildQueryString(createItem())),
                                    createItem().drmType, createItem().drmVersion, createItem().isDrmqV31).toString());
                } else {
                    dashParam = DownloadHelperImpl.getInstance().buildQueryString(createItem());
                }

                task.setParam("vps_param", dashParam);

                if(!isKft2Close()){
                    String value = DashParamHelper.getHighFrameFeature();
                    task.setParam("mba_kft2", value);
                }
            }
        }

        /**
         * Sets a cube-wide parameter, not a per-task one, and only when a creator exists.
         * UnsatisfiedLinkError is caught because the static call goes to native code.
         */
        private void setFingerprint() {
            try {
                if (DownloadCenterService.getInstance(context).getHcdnCreator() != null) {

                    String fingerPrint = DownloadExternalHelper.getFingerPrint();
                    HCDNDownloaderCreator.SetCubeParam("device_fingerprint", fingerPrint);
                    if (!TextUtils.isEmpty(fingerPrint)) {
                        Logger2.printAll("HCDNDownloadTask", "fingerPrint:", fingerPrint);
                    } else {
                        Logger2.print("HCDNDownloadTask", "fingerPrint:null");
                    }
                }
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.handleError(e);
            }
        }

        /**
         * Since isPlaying starts false, nothing is sent until CubeState.isFinished first turns
         * true. After that, "1" or "0" is sent on each change.
         */
        private void setIsPlaying() {
            if (task != null) {
                if (isPlaying == CubeState.isFinished()) {
                    return;
                }
                isPlaying = CubeState.isFinished();
                task.setParam("isplaying", CubeState.isFinished() ? "1" : "0");
            }
        }

        private void setScheduleDownload() {
            if (task != null) {
                Logger2.printAll("HCDNDownloadTask", "scheduleDownload:", String.valueOf(createItem().auto));
                task.setParam("schedule_download", String.valueOf(createItem().auto));
            }
        }

        private void setSvp() {
            if (task != null) {
                Logger2.printAll("HCDNDownloadTask", "supportStar:", createItem().supportStar);
                task.setParam("svp", createItem().supportStar ? "1" : "0");
            }
        }

        /**
         * Sends whatever thirdDownloading holds after issuing the query. If the plugin answers
         * later, the new value only goes out on a later poll.
         */
        private void setThirdDownloading() {
            if (task != null) {
                queryFwDownloading();
                HCDNDownloaderCreator.SetCubeParam("third_downloading", thirdDownloading);
            }
        }

        private void setUserLevel() {
            if (task != null) {
                task.setParam("user_level", DownloadAuthUtils.isSpeedDownloadAllowed(createItem()) ? "1" : "0");
            }
        }

        /**
         * Same change-only pattern as setIsPlaying, but it sets the cube-wide video_playing
         * parameter from CubeState.isStopped.
         */
        private void setVideoPlaying() {
            if (task != null) {
                if (isVideoPlaying == CubeState.isStopped()) {
                    return;
                }
                isVideoPlaying = CubeState.isStopped();
                HCDNDownloaderCreator.SetCubeParam("video_playing", CubeState.isStopped() ? "1" : "0");
            }
        }

        private void setVipLevels() {
            if (task != null) {
                String vipLevels = VipStatusHelper.getVipTypes();
                task.setParam("vip_levels", vipLevels);
            }

        }

        /**
         * Sends plugin action 2575 for the named package. The reply is cast to PluginExBean, and
         * its isfwdownloading flag sets thirdDownloading to "1" or "0".
         */
        private void queryFwDownloading() {
            PluginExBean exBean = new PluginExBean(2575);
            exBean.setPackageName("android.app.fw");
            ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(exBean, new Callback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    if(((PluginExBean) result).getBundle().getBoolean("isfwdownloading")) {
                        thirdDownloading = "1";
                    } else {
                        thirdDownloading = "0";
                    }
                }
            });
        }
        private void setCheckQsv() {
            if (task != null) {
                Logger2.printAll("HCDNDownloadTask", "checkQsv:", String.valueOf(checkQsvResult));
                task.setParam("checkqsv", String.valueOf(checkQsvResult));
            }
        }

        boolean isPaused = false;

        /**
         * Keeps supportStar true only if the star slice file exists and is non-empty, and the
         * number of parsed star ids equals the number of downloaded star name and image entries.
         * It also rewrites starInfo from JSON to "##"-joined ids; for example, keys a and b with 2
         * downloaded entries keep supportStar true.
         */
        private void checkStarInfo() {
            if (!createItem().supportStar) {
                Logger2.printAll("HCDNDownloadTask", "checkStarInfo supportStar:", createItem().supportStar);
                return;
            }

            long startTime = System.currentTimeMillis();
            String starInfoPath = createItem().getStarSliceFilePath();
            File starInfoFile = new File(starInfoPath);
            boolean slice = starInfoFile.exists() && starInfoFile.length() > 0;
            Logger2.printAll("HCDNDownloadTask", "checkStarInfo starInfoPath:", starInfoPath, " exist:", slice);

            //计算时间
            Logger2.printAll("HCDNDownloadTask", "checkStarInfo check star slice file cost:", System.currentTimeMillis() - startTime);

            // After this, starInfo no longer holds JSON, so calling checkStarInfo again would
            // parse it as invalid JSON and clear supportStar.
            String starIdStr = this.parseStarIds();
            boolean downloadAllStarNum = false;
            if (!TextUtils.isEmpty(starIdStr)) {
                createItem().starInfo = starIdStr;
                Logger2.printAll("HCDNDownloadTask", "checkStarInfo starIdStr:", starIdStr);
            } else {
                createItem().starInfo = "";
                Logger2.print("HCDNDownloadTask", "checkStarInfo parse star id is null");
            }
            Logger2.printAll("HCDNDownloadTask", "checkStarInfo parse star ids cost:", System.currentTimeMillis() - startTime);

            if (!TextUtils.isEmpty(createItem().starInfo)) {
                int downloadedStarNum = createItem().getStarNameAndImg().size();
                String[] starIds = createItem().starInfo.split("##");
                if (starIds != null) {
                    if (starIds.length == downloadedStarNum) {
                        Logger2.print("HCDNDownloadTask", "checkStarInfo download all star num");
                        downloadAllStarNum = true;
                    } else {
                        Logger2.printAll("HCDNDownloadTask", "checkStarInfo downloadedStarNum:", downloadedStarNum, " starIds:", starIds.length);
                    }
                } else {
                    Logger2.print("HCDNDownloadTask", "checkStarInfo split star id is null");
                }

            } else {
                Logger2.print("HCDNDownloadTask", "checkStarInfo parsed starInfo is null");
            }

            Logger2.printAll("HCDNDownloadTask", "checkStarInfo check star num file cost:", System.currentTimeMillis() - startTime);

            Logger2.printAll("HCDNDownloadTask", "checkStarInfo isDownloadAllStars:", downloadAllStarNum);

            // Either condition alone is not enough; a missing slice or a count mismatch turns star
            // support off for the finished item.
            if (slice && downloadAllStarNum) {
                createItem().supportStar = true;
            } else {
                createItem().supportStar = false;
            }
            Logger2.printAll("HCDNDownloadTask", "checkStarInfo supportStar:", createItem().supportStar);
            Logger2.printAll("HCDNDownloadTask", "checkStarInfo check star file cost:", System.currentTimeMillis() - startTime);
        }

        private boolean isKft2Close(){
            int isClose = SharedPreferencesFactory.get(QyContext.getAppContext(), "download_cube_kft2_close", 0);
            return isClose == 1;
        }

        /**
         * Joins the keys of the JSON object in starInfo with "##"; for example, keys 11 and 22
         * give "11##22". On a JSONException, whatever was appended so far is returned, typically
         * an empty string.
         */
        private String parseStarIds() {
            StringBuilder starIds = new StringBuilder(60);
            try {
                Iterator<String> keys = new JSONObject(createItem().starInfo).keys();
                while (keys.hasNext()) {
                    starIds.append(keys.next());
                    starIds.append("##");
                }
                // drop the trailing separator
                if (starIds.length() >= 2) {
                    starIds.delete(starIds.length() - 2, starIds.length());
                }
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
            return starIds.toString();
        }

        private void setAcp() {
            if (task != null) {
                Logger2.printAll("HCDNDownloadTask", "acmeCom:", CubeState.isCached());
                task.setParam("acp", CubeState.isCached() ? "1" : "0");
            }
        }

        /**
         * Registers this runnable as the native task's callback. A null task is kept as-is so
         * isReady can report the failure.
         */
        public void bindTask(HCDNDownloaderTask task) {
            this.task = task;
            if (this.task != null) {
                this.task.registerTaskCallback(this);
            }
        }

        public void stopTask() {
            this.cancel();
        }

        /**
         * Stops the native task, then destroys it through the creator if one exists. Nulling task
         * makes repeated calls from the end hooks harmless.
         */
        private void releaseTask(){
            if(task != null) {
                task.stop(0);
                HCDNDownloaderCreator hcdnDownloaderCreator = DownloadCenterService.getInstance(context).getHcdnCreator();
                if (hcdnDownloaderCreator != null) {
                    hcdnDownloaderCreator.DestroryTask(task);
                }
                task = null;
            }
        }

        /**
         * Returns the outer executor's live object, so fields written here (sizes, error code,
         * starInfo) are seen by the outer task.
         */
        @Override
        public DownloadObject createItem() {
            return outerTask.getTask();
        }

        /**
         * A fixed one-second poll interval, independent of the last run time.
         */
        @Override
        public long computeDelay(long lastRunTime) {
            return 1000;
        }

        /**
         * Cancellation and timeout share the same teardown: report the timer and release the
         * native task.
         */
        @Override
        public void onCancelled(DownloadObject downloadObject) {
            Logger2.printAll("HCDNDownloadTask", downloadObject.getFullName(), ">>>onCancelled");
            deliverer.stopAndReport(downloadObject, callback);
            releaseTask();
        }

        @Override
        public void onTimeout(DownloadObject downloadObject) {
            Logger2.print("HCDNDownloadTask", "onPostExecute");
            deliverer.stopAndReport(downloadObject, callback);
            releaseTask();
        }

        /**
         * A null task ends the run before the timer starts, with 8007 when the creator is missing
         * and 8004 otherwise. Otherwise it prepares the directory, removes a directory that exists
         * but is not writable so the native library can recreate it, sends all parameters, and
         * only then starts the task.
         */
        @Override
        public boolean isReady(DownloadObject downloadObject) {
            boolean result;
            if (task == null) {
                Logger2.printAll("HCDNDownloadTask", downloadObject.getFullName(), "--任务创建失败");
                HCDNDownloaderCreator hcdnDownloaderCreator = DownloadCenterService.getInstance(context).getHcdnCreator();
                errorCode = hcdnDownloaderCreator == null ? "8007" : "8004";
                DownloadSettingsImpl.getInstance().refreshState();
                return false;
            }


            // Boolean.TRUE.equals treats a null setting as false.
            checkQsvResult = Boolean.TRUE.equals(DownloadSettingsImpl.getInstance().isCheckQsv());
            deliverer.start();

            // Repeats the path lookup from ensureDownloadDir, since the directory may still be
            // empty at this point.
            if (TextUtils.isEmpty(downloadObject.downloadFileDir)) {
                downloadObject.downloadFileDir = DownloadExternalHelper.getVideoDownloadPath(downloadObject.albumId + "_"+downloadObject.tvId);
            }

            Logger2.printAll("HCDNDownloadTask", "file save dir:", downloadObject.downloadFileDir);
            File file = new File(downloadObject.downloadFileDir);
            if (!file.exists()) {
                try {
                    StorageManager.checkStorage(context, null);
                    Logger2.printAll("HCDNDownloadTask", file.getAbsolutePath(), ",文件夹不存在，创建文件夹！result:", false);
                } catch (SecurityException e) {
                    ErrorReporter.report(e);
                    Logger2.printAll("HCDNDownloadTask", file.getAbsolutePath(), "创建失败,原因 = ", e.getMessage());
                }
            }

            boolean exist = file.exists();
            boolean canWrite = file.canWrite();

            Logger2.printAll("HCDNDownloadTask", file.getAbsolutePath(), " 文件夹exist:", exist, "  canWrite:", canWrite);

            if (exist && !canWrite) {
                boolean delFlag = file.delete();
                Logger2.printAll("HCDNDownloadTask", file.getAbsolutePath(), "文件夹存在但不可写，删除文件夹，由底层库创建。删除结果:", delFlag);
            }

            try {
                File qsvFile = new File(downloadObject.downloadFileDir,downloadObject.fileName);
                boolean qsvExist = qsvFile.exists();
                boolean qsvCanWrite = qsvFile.canWrite();
                Logger2.printAll("HCDNDownloadTask", qsvFile.getAbsolutePath(), ",文件qsvExist:", qsvExist,",qsvCanWrite:",qsvCanWrite);
            } catch (SecurityException e) {
                ErrorReporter.report(e);
            }

            // Refreshes the silver-VIP flag here because setDsLevel computes the level without
            // doing so.
            boolean isV = DownloadExternalHelper.isVip();
            AutoDownloadConfig.getInstance().setSliverVip(isV);
            setDsLevel();
            setUserLevel();
            setVipLevels();
            setAcp();
            setDolby();
            setSvp();
            setFingerprint();
            setVpsParam();
            setAudioVid();
            setScheduleDownload();
            setCheckQsv();

            // Every parameter must already be set at this point, because they are sent before
            // start. outerTask.finish runs whether or not start succeeds; a false result records
            // 8005.
            result = task.start();
            Logger2.printAll("HCDNDownloadTask", downloadObject.getFullName(),">>>start result = ", result);
            outerTask.finish();
            Logger2.printAll("HCDNDownloadTask", downloadObject.getFullName(), ">>>startFinish");
            if (!result) {
                errorCode = "8005";
            }
            return result;
        }

        /**
         * Always ends the outer task with an error. If the cube error info contains "8813", the
         * code becomes 8006. Any non-empty info is stored as lastCubeError for the error log
         * written when the code is 8004.
         */
        @Override
        public void onComplete(DownloadObject downloadObject) {
            HCDNDownloaderCreator hcdnDownloaderCreator = DownloadCenterService.getInstance(context).getHcdnCreator();
            if (hcdnDownloaderCreator != null) {
                String cubeErrorInfo = hcdnDownloaderCreator.GetParam("cube_errorinfo");
                if (!TextUtils.isEmpty(cubeErrorInfo)) {
                    if (cubeErrorInfo.contains("8813")) {
                        Logger2.printAll("HCDNDownloadTask", createItem().getFullName(), ">>cube捕获权限不足");
                        errorCode = "8006";
                    }

                    setLastCubeError(cubeErrorInfo);
                }
            }
            outerTask.endWithError(errorCode, true);
            deliverer.stopAndReport(downloadObject, callback);
            releaseTask();
        }

        /**
         * Progress errors from parsing native parameters or from file access are swallowed so that
         * polling continues. A failure ends the outer task with the error code; completion
         * re-checks star data and ends with success.
         */
        @Override
        public boolean isDone(DownloadObject downloadObject) {
            try {
                this.updateProgress(downloadObject);
            } catch (SecurityException | NumberFormatException e){
                ExceptionUtils.handleException(e);
            }
            if (downloadFailed) {
                // DA00000-707 on a VIP item becomes DA00000-707-VIP when the user has no main VIP.
                // -9609 becomes -9609-retry when kvMap's retryCount parses above 0; for example,
                // "2" qualifies, while a missing or non-numeric value gives 0 and leaves the code
                // unchanged.
                if ("DA00000-707".equals(errorCode) && downloadObject.isVip()) {
                    if (! VipStatusHelper.isAnyMainVip()) {
                        errorCode = "DA00000-707-VIP";
                    }
                }
                if("-9609".equals(errorCode) && downloadObject.kvMap != null && NumberUtils.toInt(downloadObject.kvMap.get("retryCount"), 0) > 0) {
                    errorCode = "-9609-retry";
                }
                Logger2.printAll("HCDNDownloadTask", "HCDNDownloader下载失败，", downloadObject.getFullName(), ",errorCode:", errorCode);
                deliverer.stopAndReport(downloadObject, callback);
                outerTask.endWithError(errorCode, true);
            } else if (downloadComplete) {
                Logger2.printAll("HCDNDownloadTask", "HCDNDownloader下载完成，", downloadObject.getFullName());
                checkStarInfo();
                outerTask.endSuccess();
            }
            return downloadFailed || downloadComplete;
        }

        /**
         * Called on every poll; this reads task without a null check, so the task must still be
         * bound.
         */
        public void updateProgress(DownloadObject downloadObject) {
            long totalFileSize = task.getFileSize();
            // A native size of 0 means not yet known and never overwrites the stored size.
            if (totalFileSize != 0 && totalFileSize != downloadObject.fileSize) {
                downloadObject.fileSize = totalFileSize;
            }
            long downloadSize = task.getDownloadSize();
            // A downloaded count larger than the known file size keeps the previous complete size.
            // A count of 0 or less leaves it unchanged.
            if (downloadSize > downloadObject.fileSize) {
                downloadObject.setCompleteSize(downloadObject.getCompleteSize());
            } else if (downloadSize > 0) {
                downloadObject.setCompleteSize(downloadSize);
            }
            // Native speed is multiplied by 1024; for example, 300 becomes 307200. increased_speed
            // is scaled the same way.
            long speed = task.getSpeed(1) * 1024L;
            downloadObject.speed = speed;

            String str_acclereate = task.getParam("increased_speed");
            if (!StringUtils2.isEmpty(str_acclereate)) {
                downloadObject.accelerate_speed = Long.parseLong(str_acclereate) * 1024;
            }
            // continuous_size is tracked only for downloads that are not download-while-play.
            if (!downloadObject.isDownloadPlay) {
                String continuous_size = task.getParam("continuous_size");
                if (!StringUtils2.isEmpty(continuous_size)) {
                    downloadObject.continuous_size = Long.parseLong(continuous_size);
                }
                Logger2.printAll("HCDNDownloadTask", downloadObject.getFullName(), ">>>HCDNDownloader下载中，continuous_size:", continuous_size);
            }
            Logger2.printAll("HCDNDownloadTask", downloadObject.getFullName(), ">>>HCDNDownloader curDownloadSize:", downloadSize, "curTotalSize: ", totalFileSize, ",", DownloadHelper.calcPercent(downloadSize, totalFileSize), "%", "speed: ", speed, "increased_speed: ", downloadObject.accelerate_speed);

            int level = computeDownloadLevel(createItem(), false);
            if (lastVipStatus != level) {
                Logger2.printAll("HCDNDownloadTask", "lastVipStatus变化了 = ", lastVipStatus, ">>", level);
                setDsLevel();
                lastVipStatus = level;
            }


            // The preference defaults to 1, so third-party download and video-playing reporting
            // are on unless it is set to another value.
            if(SharedPreferencesFactory.get(QyContext.getAppContext(), "download_cube_open_third_downloading", 1) == 1) {
                setThirdDownloading();

                setVideoPlaying();
            }

            setIsPlaying();

            // A 9202 error left on the item is cleared while the checkqsv flag is on.
            if(checkQsvResult && "9202".equals(createItem().errorCode)) {
                createItem().errorCode = "";
                Logger2.print("HCDNDownloadTask", "clear check qsv error code:9202");
            }

            outerTask.reportProgress(-1L);


            // A zero file size never counts as complete. For example, fileSize 1000 and complete
            // size 1000 with the file present sets downloadComplete, and the next isDone then ends
            // with success.
            if (saveFile.exists() && downloadObject.getCompleteSize() >= downloadObject.fileSize && downloadObject.fileSize != 0) {
                Logger2.printAll("HCDNDownloadTask", downloadObject.getFullName(), "QSV文件存在");
                downloadComplete = true;
            }
        }

    }
}
