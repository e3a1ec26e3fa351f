/*
 * Wraps the app's download subsystem in one per-process singleton that builds, drives and tears
 * down the video and Cube downloaders. initService must run first: it creates the task store, both
 * downloaders, the manager, the controllers and the BizDispatcher, starts the asynchronous Cube
 * load, then registers broadcast receivers. Incoming DownloadExBean messages go through
 * dispatchMessage, where three actions are handled locally and the rest are forwarded to
 * BizDispatcher. DownloadBizReceiver turns system and app broadcasts into auto-download,
 * lock-screen, volume and foreground/background actions. exitDownload and release stop the work,
 * and release may end the process.
 */
package com.iqiyi.video.download;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import com.iqiyi.video.download.deliver.NightQosReporter;
import com.iqiyi.video.download.downloader.CubeVideoDownloader;
import com.iqiyi.video.download.downloader.QiyiVideoDownloader;
import com.iqiyi.video.download.utils.MemoryInfoUtils;
import com.iqiyi.video.download.utils.ReddotHelper;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.hcdndownloader.CheckQSV;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.util.Map;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;

import app.core.compat.ActivityStartHook;
import app.download.config.AutoDownloadConfig;
import app.download.config.AutoDownloadController;
import app.download.config.AutoEntityManager;
import autorun.AutoDownloadStarter;
import app.download.notification.DownloadNotificationManager;
import app.download5.CubeFileDownloadController;
import app.download5.VideoDownloadController;
import app.downloader.DownloaderCreatorListener;
import app.res3.CubeLoadManager;
import app.state3.ConnectionFlags;
import app.state3.CubeState;

import app.storage3.CubeManager;
import app.storage3.DownloadExternalHelper;

import db.task.DbTaskExecutor;

import zalmelio.ZalmeLioHelper;

import download.aidl.DownloadCallback;


import manager.DownloadManager;
import manager.DownloadManagerImpl;

import download.message.BizDispatcher;

import downloaddb.LegacyDownloadOperator;

import app.error.ErrorReporter;
import prefs.PreferenceAccess;
import app.logging.Logger2;
import params.ParamUtils;

/**
 * 服务业务逻辑处理
 */
public class DownloadCenterService {

    /**
     * Module tag shared by nearly every Logger2 call in this class, so all download logs can be
     * filtered together.
     */
    private static final String ADD_DOWNLOAD = "ADD_DOWNLOAD";
    private static final String TAG = "QiyiDownloadCenterService";

    /**
     * Created lazily by getInstance under the class lock and never reset, so one instance lives
     * for the whole process.
     */
    private static DownloadCenterService instance;
    private Context context;
    public AudioManager audioManager;
    private VideoDownloadController downloadController;
    private CubeFileDownloadController cubeController;
    private DownloadManager downloadManager;
    private BizDispatcher bizDispatcher;

    private CheckQSV checkQsv;
    private HCDNDownloaderCreator hcdnCreator;
    /**
     * Holds remote callbacks added through registerCallback; the same list is handed to
     * BizDispatcher in initDownloadCenter.
     */
    private RemoteCallbackList<DownloadCallback> callbackList = new RemoteCallbackList<>();
    /**
     * One receiver object is registered against all eight filters, so a single unregisterReceiver
     * call detaches it from every action.
     */
    private DownloadBizReceiver receiver = null;
    /**
     * Assigned in initBiz, so getAutoDownloadCallback returns null until initService has run.
     */
    private AutoDownloadCallback autoCallback;
    private app.downloader.DownloadManager<DownloadObject> objectDownloader;
    private app.downloader.DownloadManager<DownloadFileObjForCube> cubeDownloader;
    /**
     * One task executor is shared by both downloaders, so their database work goes through the
     * same executor.
     */
    private DbTaskExecutor taskStore;

    /**
     * Set on the first initDownloader call; later calls skip the work unless force is true.
     */
    boolean initialized = false;

    /**
     * Keeps only the application context, so the long-lived singleton does not hold an Activity;
     * no downloader exists until initService is called.
     */
    public DownloadCenterService(Context context) {
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * Returns true when the bean was consumed here and false to let dispatchMessage forward it; a
     * null bean counts as consumed, so it never reaches the dispatcher.
     */
    private boolean processMessage(DownloadExBean bean) {
        if (bean == null) {
            Logger2.log(ADD_DOWNLOAD, TAG, "QiyiDownloadCenterService>>processMessage");
            return true;
        }

        if (bean.getAction() == 59) {
            Logger2.log(ADD_DOWNLOAD, TAG, "QiyiDownloadCenterService>>ACTION_DOWNLOAD_DESTROY");
            // Action labelled DOWNLOAD_DESTROY in the log stops all downloads through
            // exitDownload.
            exitDownload();
            return true;
        } else if (bean.getAction() == 90) {
            Logger2.log(ADD_DOWNLOAD, TAG, "QiyiDownloadCenterService>>ACTION_DOWNLOAD_COLLECT_DEBUG");
            CubeLoadManager.getInstance(context).applyExBeanValue(bean);
            return true;
        } else if (bean.getAction() == 2) {
            Logger2.log(ADD_DOWNLOAD, TAG, "QiyiDownloadCenterService>>ACTION_DOWNLOADER_INIT");
            // Passing true makes initDownloader run again even after an earlier initialization.
            initDownloader(true);
            return true;
        }
        return false;
    }

    /**
     * Builds one filter per action group and registers the same receiver for each of them.
     */
    private void registerReceivers() {
        if (receiver == null) {
            receiver = new DownloadBizReceiver();
        }


        IntentFilter iFilter_request = new IntentFilter();
        iFilter_request.addAction("AUTO_DOWNLOAD_NEXT_REQUEST");
        iFilter_request.addAction("AUTO_DOWNLOAD_NEXT_RETRY");

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("qy.player.core.type");

        IntentFilter iFilter_screen = new IntentFilter();
        iFilter_screen.addAction(Intent.ACTION_SCREEN_ON);
        iFilter_screen.addAction(Intent.ACTION_SCREEN_OFF);

        IntentFilter iFilter_transfer = new IntentFilter();
        iFilter_transfer.addAction("org.velreren.videotransfer.download.broadcast");

        IntentFilter iFilter_unicom = new IntentFilter();
        iFilter_unicom.addAction("action_liantong_flow_pesudocode_changed");

        IntentFilter iFilter_param = new IntentFilter();
        iFilter_param.addAction("org.velreren.video.download.passdata.todownloader");

        IntentFilter iFilter_volume = new IntentFilter();
        iFilter_volume.addAction("android.media.VOLUME_CHANGED_ACTION");
        IntentFilter iFilterBackground = new IntentFilter();
        iFilterBackground.addAction("org.velreren.video.action.ENTER_BACKGROUND");
        iFilterBackground.addAction("org.velreren.video.action.ENTER_FOREGROUND");

        try {
            // From API 33 a runtime receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out, while system broadcasts such
            // as screen on/off still arrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, iFilter_request, Context.RECEIVER_NOT_EXPORTED);
                context.registerReceiver(receiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
                context.registerReceiver(receiver, iFilter_screen, Context.RECEIVER_NOT_EXPORTED);
                context.registerReceiver(receiver, iFilter_transfer, Context.RECEIVER_NOT_EXPORTED);
                context.registerReceiver(receiver, iFilter_unicom, Context.RECEIVER_NOT_EXPORTED);
                context.registerReceiver(receiver, iFilter_param, Context.RECEIVER_NOT_EXPORTED);
                context.registerReceiver(receiver, iFilter_volume, Context.RECEIVER_NOT_EXPORTED);
                context.registerReceiver(receiver, iFilterBackground, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, iFilter_request);
                context.registerReceiver(receiver, iFilter);
                context.registerReceiver(receiver, iFilter_screen);
                context.registerReceiver(receiver, iFilter_transfer);
                context.registerReceiver(receiver, iFilter_unicom);
                context.registerReceiver(receiver, iFilter_param);
                context.registerReceiver(receiver, iFilter_volume);
                context.registerReceiver(receiver, iFilterBackground);
            }

        } catch (SecurityException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Static helper used by launchLockScreen to start an activity after ActivityStartHook has had
     * its say.
     */
    public static class IntentLauncher {
        /**
         * 经 ActivityStartHook 处理后再启动页面，返回 null 时不启动
         */
        public static void startActivityFromIntent(Context context, Intent intent){

            // The hook may return a different Intent or null, and null cancels the launch.
            intent = ActivityStartHook.hookIntent(intent,null,null,context);

            if(intent == null) {
                return ;
            }

            context.startActivity(intent);
        }

    }

    private final static  String MODULE_LOCK_SCREEN="LockScreen_";
    /**
     * Opens the lock-screen page only when every gate passes: a non-null context, Android below
     * 10, not restricted mode, not the pps package, the remote switch exactly 1 and the user
     * switch on.
     */
    private  void launchLockScreen(Context context,String action) {
        if(context==null){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        // Any remote switch value other than 1, including the default 0, turns the feature off.
        int lockScreenProjectionCloud = PreferenceAccess.getInstance(QyContext.getAppContext()).getInt("SP_KEY_LOCK_SCREEN_PROJECTION", 0);

        boolean userSwitcher = PreferenceAccess.getInstance(QyContext.getAppContext()).get("lock_screen_projection_switcher",false);
        Logger2.info(MODULE_LOCK_SCREEN, "lockScreenProjectionCloud:" + lockScreenProjectionCloud + ";userSwitcher:" + userSwitcher);

        if (!AppModeUtils.isRestrictedMode() && !ApkInfoUtil.isPpsPackage(QyContext.getAppContext()) && lockScreenProjectionCloud == 1 && userSwitcher) {
            try {
                boolean isLockScreenReady=false;
                ICommunication<ModuleBean> icom= ModuleManager.getInstance().getClientModule();
                if(icom!=null){
                    // Asks the host-process client module whether the lock screen is ready, per
                    // the log label; a missing module or a non-Boolean answer is treated as not
                    // ready.
                    Object object=icom.getDataFromHostProcessModule(new ClientExBean(1047));
                    Logger2.verbose(MODULE_LOCK_SCREEN,"ACTION_IS_LOCKSCREEN_READY:",object);
                    isLockScreenReady=object instanceof Boolean ? ((boolean) object):false;
                }else{
                    Logger2.warn(MODULE_LOCK_SCREEN,"ClientExBean=null");
                }

                if(!isLockScreenReady){
                    Logger2.verbose(MODULE_LOCK_SCREEN,"isLockScreenReady:",isLockScreenReady);
                    return;
                }
                Intent newIntent = new Intent();
                newIntent.setAction("com.velreren.video.lockscreen");
                // On screen-off the new task also clears any existing task, while screen-on only
                // adds NEW_TASK, which is required when starting from a non-Activity context.
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Logger2.info(MODULE_LOCK_SCREEN, "start Activity screen off");
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    Logger2.info(MODULE_LOCK_SCREEN, "start Activity screen on");
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                DownloadCenterService.IntentLauncher.startActivityFromIntent(context,newIntent);
            } catch (ActivityNotFoundException e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Called last by release: a Cube exit flag of 0 releases CubeLoadManager normally; any other
     * value kills this process only if kill-process is enabled, and otherwise does nothing.
     */
    private void handleCubeExit(){
        int cubeExit = DownloadExternalHelper.getCubeExitFlag(context);
        Logger2.logValues(ADD_DOWNLOAD, TAG, "download cubeExit:", cubeExit);
        if (cubeExit == 0) {
            Logger2.log(ADD_DOWNLOAD, TAG, "exit cube normal");
            CubeLoadManager.getInstance(context).release();
        } else if (DownloadExternalHelper.isKillProcessEnabled(context)) {
            Logger2.log(ADD_DOWNLOAD, TAG, "kill process");
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized DownloadCenterService getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadCenterService(context);
        }

        return instance;
    }

    /**
     * Used by handleVolumeChanged to tell whether a new volume value is at the top of its stream.
     */
    private int getMaxVolume(int stream) {
        return audioManager.getStreamMaxVolume(stream);
    }



    /**
     * The auto-download callback is created before the receivers are registered, so AUTO_DOWNLOAD
     * broadcasts never pass a null callback.
     */
    private void initBiz() {

        autoCallback = new AutoDownloadCallback();
        registerReceivers();

        // Red dots, auto-entity enabling and the low-memory Cube flag are set on a background job,
        // so they can finish after initService returns.
        JobManagerUtils.j(new Runnable(){
            @Override
            public void run() {
                ReddotHelper.loadReddots(context);

                AutoEntityManager.getInstance().setEnabled(true);

                CubeState.setVisible(MemoryInfoUtils.isLowMemory());
            }
        },  "initDownloadBiz");
    }

    /**
     * Builds the download objects in dependency order: legacy operator, task store, manager,
     * downloaders, registration, controllers, then dispatcher wiring.
     */
    private void initDownloadCenter() {
        if (ApkInfoUtil.isGlayPackage(context)) {
            NightQosReporter.switchToOverseasUrl();
        }

        // The legacy database operator is ensured before the task executor starts, ahead of the
        // downloaders that use it.
        LegacyDownloadOperator.getInstance().ensureOperator();
        taskStore = new DbTaskExecutor();
        taskStore.start();

        downloadManager = new DownloadManagerImpl(context);
        // The parallel download count comes from preferences and defaults to 1.
        CubeState.setStatus(SharedPreferencesFactory.get(context, "SP_KEY_DOWNLOAD_PARALLE_NUM", 1));
        objectDownloader = new QiyiVideoDownloader(context, taskStore);

        // Both downloaders report through the same listener instance.
        QiyiDownloadCenterService.ServiceInnerListener serviceInnerListener = new QiyiDownloadCenterService.ServiceInnerListener();
        objectDownloader.setListener(serviceInnerListener);

        cubeDownloader = new CubeVideoDownloader(context, taskStore);

        cubeDownloader.setListener(serviceInnerListener);

        // The manager routes each item to a downloader by its class: DownloadObject goes to the
        // video downloader and DownloadFileObjForCube to the Cube one.
        downloadManager.register(DownloadObject.class, objectDownloader);
        downloadManager.register(DownloadFileObjForCube.class, cubeDownloader);

        // prepare is called before init on the newly registered manager.
        downloadManager.prepare();

        downloadManager.init();

        downloadController = new VideoDownloadController(objectDownloader, context);
        cubeController = new CubeFileDownloadController(context, cubeDownloader);
        // Until these setters run, bizDispatcher is null and dispatchMessage silently drops
        // forwarded messages.
        bizDispatcher = BizDispatcher.getInstance();
        bizDispatcher.setVideoController(downloadController);
        bizDispatcher.setDownloadManager(downloadManager);
        bizDispatcher.setCallbackList(callbackList);
        CubeManager.getExternalManager().bindVideoController(downloadController);
        CubeManager.getExternalManager().bindCubeController(cubeController);

        StorageManager.init(context);
    }

    /**
     * Runs from initDownloader and again from every auto-added episode, so downloadManager.init is
     * invoked several times over the service's life.
     */
    private void initController() {
        Logger2.log(ADD_DOWNLOAD, TAG, "initDownloadController");
        downloadManager.init();
        downloadController.initController();
        cubeController.startListening();
    }

    /**
     * Delegates only to reportStopError on the video controller and needs initService to have
     * created that controller.
     */
    public void startQueuedDownloads() {
        downloadController.reportStopError();
    }

    public void registerCallback(DownloadCallback callback) {
        if (callbackList != null) {
            callbackList.register(callback);
        }
    }

    /**
     * Forwards only what processMessage did not consume, and drops the dispatcher's result, unlike
     * handleBizMessage.
     */
    public void dispatchMessage(DownloadExBean bean) {
        if (!processMessage(bean)) {
            if (bizDispatcher != null) {
                bizDispatcher.dispatch(bean);
            }
        }
    }

    /**
     * Restarts downloads only when the controller exists, has a running or default task and the
     * network is Wi-Fi; returns true only when the restart was attempted.
     */
    public boolean resumeOnWifi()
    {
        if(downloadController != null && downloadController.hasRunningOrDefaultTask() && NetWorkTypeUtils.getNetworkStatus(context) == NetworkStatus.WIFI) {
            downloadController.checkAndDownload(null, true);
            return true;
        }

        return false;
    }

    public void unregisterCallback(DownloadCallback callback) {
        if (callbackList != null && callback != null) {
            callbackList.unregister(callback);
        }
    }

    /**
     * receiver is null until registerReceivers has run, so calling this before initService does
     * nothing.
     */
    public void unregisterReceivers() {
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * initDownloadCenter must come before initCube because the Cube callback uses
     * downloadController and cubeController. The second log is measured from the same start, so 40
     * ms for the center and 10 ms for the rest log as 40 and 50.
     */
    public void initService() {
        long timeDownloadCenter = System.currentTimeMillis();
        long startTime = timeDownloadCenter;
        initDownloadCenter();
        timeDownloadCenter = System.currentTimeMillis() - timeDownloadCenter;
        Logger2.logValues(ADD_DOWNLOAD, TAG, "initDownloadCenter cost time:", timeDownloadCenter);

        initCube();

        initBiz();
        Logger2.logValues(ADD_DOWNLOAD, TAG, "initDownloadBiz cost time:", System.currentTimeMillis() - startTime);
    }

    /**
     * Stops work, destroys the manager, detaches receivers and saves red dots before
     * handleCubeExit, because that step may kill the process and nothing after it would run.
     */
    public void release() {
        exitDownload();
        downloadManager.destroy();
        unregisterReceivers();
        ReddotHelper.saveAllReddotLists(context);

        handleCubeExit();
    }

    /**
     * Stops the Cube controller first, then the video controller and all manager tasks, and
     * finally removes every download notification.
     */
    public void exitDownload() {
        Logger2.log(ADD_DOWNLOAD, TAG, "exitDownload");
        cubeController.stopAndClear();

        downloadController.onStopDownload();
        downloadManager.stopAll();

        DownloadNotificationManager.getInstance(context).cancelAllDownloadNotifications();
    }

    /**
     * The constructor is private, so only the outer class creates this listener (in initBiz); it
     * adds auto-selected episodes as download tasks.
     */
    public class AutoDownloadCallback implements AutoEntityManager.DownloadTaskListener {

        private AutoDownloadCallback() {
        }

        @Override
        public void onAddEpisode(String tvid, String albumId, Map param, String title, int channelId, String path, int playDuration, int source, int albumChannelId) {
            if (downloadController != null) {
                int rate = AutoDownloadConfig.getInstance().getDownloadRate();

                Logger2.logValues(ADD_DOWNLOAD, TAG, "当前自动下载码率:", rate);
                AutoDownloadController.logDebug("当前自动下载码率：" + rate);
                initController();
                JobManagerUtils.g(()->addTask(tvid, albumId, param, title, channelId, path, playDuration, source, rate, albumChannelId), 1000, "autoAddDownloadTask");
            }
        }

        private void addTask(String tvid, String albumId, Map param, String title, int channelId, String path, int playDuration, int source, int rate, int albumChannelId) {
            // param must be non-null; its videoImg entry is cast to String and used as the image,
            // and empty strings and zeros fill the fields auto-download does not supply.
            downloadController.addDownloadTask(tvid, albumId, (String) param.get("videoImg"), title, "", channelId, path, playDuration, source, rate, "", "", 0, "", "", albumChannelId, param);

        }
    }

    public AutoDownloadCallback getAutoDownloadCallback() {
        return autoCallback;
    }

    /**
     * Null until the Cube load callback in initCube has run.
     */
    public CheckQSV getCheckQsv() {
        return checkQsv;
    }

    /**
     * Set only by the initCube callback, so it is null before the Cube downloader has been
     * created.
     */
    public HCDNDownloaderCreator getHcdnCreator() {
        return hcdnCreator;
    }

    /**
     * Unlike dispatchMessage this skips processMessage, so the destroy and init actions are
     * forwarded as well; it returns null before initService.
     */
    public DownloadExBean handleBizMessage(DownloadExBean param) {
        if (bizDispatcher != null) {
            return bizDispatcher.dispatch(param);
        }

        return null;
    }

    /**
     * Passes -1 as the last argument, whereas the AUTO_DOWNLOAD_NEXT_REQUEST broadcast passes 0.
     */
    public void startAutoDownload() {
        AutoDownloadController.handleAutoNextRequest(this.context, autoCallback, -1);
    }

    /**
     * A missing type extra reads as -1 and takes the default branch. Types 1 and 2 also try
     * resumeOnWifi when the view becomes visible, while type 3 only records the flag.
     */
    public void handlePassDataIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        int paramType = ParamUtils.getIntExtra(intent, "DOWNLOAD_PARAM_TYPE", -1);
        Logger2.verbose(KR_MAIN_ACTIVITY, "paramType:", paramType);
        switch (paramType) {
            case 1:
                boolean downloadViewVisible = ParamUtils.getBooleanExtra(intent, "KEY_DOWNLOAD_VIEW_VISIBLE", false);
                ConnectionFlags.setDownloadViewVisible(downloadViewVisible);
                if(downloadViewVisible) {
                    resumeOnWifi();
                }
                Logger2.verbose(KR_MAIN_ACTIVITY, "DownloadCommon.downloadViewVisible:", ConnectionFlags.isDownloadViewVisible());
                break;
            case 2:
                boolean downloadCenterVisible = ParamUtils.getBooleanExtra(intent, "KEY_DOWNLOAD_CENTER_VISIBLE", false);
                ConnectionFlags.setDownloadCenterVisible(downloadCenterVisible);
                if(downloadCenterVisible) {
                    resumeOnWifi();
                }
                Logger2.verbose(KR_MAIN_ACTIVITY, "DownloadCommon.downloadCenterVisible:", ConnectionFlags.isDownloadCenterVisible());
                break;
            case 3:
                boolean myMainViewVisible = ParamUtils.getBooleanExtra(intent, "KEY_MYMAIN_VIEW_VISIBLE", false);
                ConnectionFlags.setMyMainViewVisible(myMainViewVisible);
                Logger2.verbose(KR_MAIN_ACTIVITY, "DownloadCommon.myMainViewVisible:", ConnectionFlags.isMyMainViewVisible());
                break;
            default:
                Logger2.verbose(KR_MAIN_ACTIVITY, "illegal paramType:", paramType);
                break;
        }
    }

    /**
     * Log tag used only by handlePassDataIntent.
     */
    private static final String KR_MAIN_ACTIVITY = "DownloadParamReceiver";

    /**
     * Inner receiver, so every branch can reach the service's controllers; branches that use
     * downloadController need initService to have run.
     */
    private class DownloadBizReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action becomes the empty string, so the equals checks below cannot throw and
            // none of them matches.
            String action = StringUtils2.defaultIfNull(intent.getAction(), "");
            Logger2.logValues(ADD_DOWNLOAD, TAG, "downloadBizReceiver type:", action);
            if (action.equals("AUTO_DOWNLOAD_NEXT_REQUEST")) {
                Logger2.log(ADD_DOWNLOAD, TAG, "downloadBizReceiver type:AUTO_DOWNLOAD_NEXT_REQUEST");
                // Uses the service's application context and the shared callback, with 0 as the
                // request argument.
                AutoDownloadController.handleAutoNextRequest(DownloadCenterService.this.context, autoCallback, 0);
            } else if (action.equals("AUTO_DOWNLOAD_NEXT_RETRY")) {
                AutoDownloadController.handleAutoNextRetry(DownloadCenterService.this.context, autoCallback);
            } else if (action.equals("qy.player.core.type")) {
                handlePlayCoreAction(intent);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                handleScreenOn(context);
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Logger2.warn(MODULE_LOCK_SCREEN, "---SCREEN_OFF");
                launchLockScreen(context,Intent.ACTION_SCREEN_OFF);
            } else if (action.equals("org.velreren.videotransfer.download.broadcast")) {
                Logger2.log(ADD_DOWNLOAD, TAG, "downloadBizReceiver type:ACTION_TRANSFER");
                // Tells the video controller to fetch download info when the transfer broadcast
                // arrives.
                downloadController.fetchDownloadInfo();
            } else if (action.equals("action_liantong_flow_pesudocode_changed")) {
                // Handles the flow user-id change action by refreshing through ZalmeLioHelper.
                handleUnicomUserIdChange(intent);
            } else if (action.equals("org.velreren.video.download.passdata.todownloader")) {
                Logger2.log(ADD_DOWNLOAD, TAG, "downloadBizReceiver type:ACTION_PASS_DATA_TO_DOWNLOADER");
                handlePassDataIntent(intent);
            } else if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                handleVolumeChanged(intent);
            }  else if ("org.velreren.video.action.ENTER_BACKGROUND".equals(action)) {
                // Going to the background turns on offline mode and sets Cube parameter background
                // to 1; the foreground branch reverses both.
                downloadController.setOfflineMode(true);
                CubeManager.getExternalManager().setCubeParam("background", "1");
            } else if ("org.velreren.video.action.ENTER_FOREGROUND".equals(action)) {
                downloadController.setOfflineMode(false);
                CubeManager.getExternalManager().setCubeParam("background", "0");
            }

        }

        private void handleUnicomUserIdChange(Intent intent) {
            Logger2.log(ADD_DOWNLOAD, TAG, "downloadBizReceiver type:ACTION_UNICOM_USER_ID_CHANGE");
            ParamUtils.getString(intent.getExtras(), "key_wo_flow_userid");
            ZalmeLioHelper.refreshZalmeLio();
        }

        /**
         * Triggers the auto-download starter only when the screen flag is 1, then always resets it
         * to 0, so one setting causes at most one trigger; the lock screen is then checked.
         */
        private void handleScreenOn(Context context) {
            Logger2.log(ADD_DOWNLOAD, TAG, "downloadBizReceiver type:ACTION_SCREEN_ON");
            if(AutoDownloadConfig.getInstance().getScreenFlag()==1){
                AutoDownloadStarter.getInstance().onScreenOn(DownloadCenterService.this.context);
            }
            AutoDownloadConfig.getInstance().setScreenFlag(0);

            Logger2.warn(MODULE_LOCK_SCREEN, "---SCREEN_ON");
            launchLockScreen(context,Intent.ACTION_SCREEN_ON);
        }

        /**
         * A missing or empty play-core extra is ignored, and the stored value is written only when
         * it differs from the current one.
         */
        private void handlePlayCoreAction(Intent intent) {
            Logger2.log(ADD_DOWNLOAD, TAG, "downloadBizReceiver type:PLAY_CORE_ACTION");
            String playCore = intent.getStringExtra("current_play_core");
            if (!TextUtils.isEmpty(playCore)) {
                Logger2.logValues(ADD_DOWNLOAD, TAG, "playCore:", playCore);
                if (!AutoDownloadConfig.getInstance().getPlayCore().equals(playCore)) {
                    AutoDownloadConfig.getInstance().setPlayCore(playCore);
                }
            }
        }

        /**
         * Only ring and music streams count. With a max of 15: 7 to 8 or 15 to 15 sends volume_up
         * 1; 8 to 7 or 0 to 0 sends -1; 7 to 7 sends nothing.
         */
        private void handleVolumeChanged(Intent intent) {
            Logger2.log(ADD_DOWNLOAD, TAG, "downloadBizReceiver type:VOLUME_CHANGED_ACTION");

            try {
                // A missing stream extra reads as -1, which matches neither stream, so the intent
                // is ignored.
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);

                if (streamType == AudioManager.STREAM_RING || streamType == AudioManager.STREAM_MUSIC) {
                    int value = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
                    int oldValue = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0);
                    Intent audioIntent = new Intent("qy.audio.change");
                    if (value > oldValue || value == getMaxVolume(streamType)) {
                        Logger2.log(ADD_DOWNLOAD, TAG, "audiomanager: UP");
                        audioIntent.putExtra("volume_up", 1);
                        if (context != null) {
                            context.sendBroadcast(audioIntent);
                        }
                    }
                    if (value < oldValue || value == 0) {
                        Logger2.log(ADD_DOWNLOAD, TAG, "audiomanager: DOWN");
                        audioIntent.putExtra("volume_up", -1);
                        if (context != null) {
                            context.sendBroadcast(audioIntent);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                ErrorReporter.report(e);
            }
        }
    }


    /**
     * The Cube load finishes through a callback that may run later; it keeps the creator and a new
     * CheckQSV, starts video downloads only if the controller allows them, then restarts Cube file
     * downloads.
     */
    public void initCube() {

        Logger2.debug(TAG, "initCube");

        CubeLoadManager.getInstance(context).initCube(new DownloaderCreatorListener() {

            @Override
            public void onDownloaderCreated(HCDNDownloaderCreator creator) {
                hcdnCreator = creator;
                String hasStarted = "loadSuccess not auto start download";

                checkQsv = new CheckQSV();
                if (downloadController != null) {
                    if (downloadController.isDownloadAllowed()) {
                        downloadController.setDownloadActive(true);
                        downloadController.checkAndDownload(null, true);
                        hasStarted = "loadSuccess auto start download";
                    }
                }

                Logger2.debug(TAG, hasStarted);

                if (cubeController != null) {
                    cubeController.checkAndDownload(null, true);
                }
            }

        });
    }


    /**
     * force bypasses the initialized guard; the flag is set before initController, so the service
     * counts as initialized even if that call throws.
     */
    public void initDownloader(boolean force) {
        Logger2.logValues(ADD_DOWNLOAD, TAG, "forceInit:", force);
        if (initialized && !force) {
            Logger2.log(ADD_DOWNLOAD, TAG, "initDownloader has inited");
            return;
        }

        Logger2.log(ADD_DOWNLOAD, TAG, "initDownloader");
        initialized = true;

        initController();

        // Play records are synced before auto-download starts, on a background job, so this method
        // returns before the work is done.
        JobManagerUtils.j(new Runnable() {
                    @Override
                    public void run() {
                        DownloadExternalHelper.syncPlayRc(downloadController);
                        startAutoDownload();
                        AutoEntityManager.getInstance().setEnabled(true);
                        AutoDownloadController.checkPending(DownloadCenterService.this.context);
                    }
                }, "initDownloader");

    }
}
