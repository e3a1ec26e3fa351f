/*
 * Hosts the download center as an Android service that clients can bind to and start. onCreate
 * sets up Wi-Fi and partial wake locks, installs a handler on the main looper, initialises the
 * DownloadCenterService singleton and schedules DownloadJobService. The binder passes every AIDL
 * call on to that singleton. ServiceInnerListener turns task events into lock and foreground
 * changes: progress acquires the locks and posts message 1, which shows a downloading notification
 * in the foreground. Pause, start and cancel release the locks and post message 2, which leaves
 * the foreground. The locks and handler are static and shared with the listener, so a listener
 * call made before onCreate finds them null and skips them.
 */
package com.iqiyi.video.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.AndroidRuntimeException;

import download.aidl.DownloadAidl;
import download.aidl.DownloadCallback;

import codec.AppLogger;
import app.storage3.DownloadExternalHelper;

import com.iqiyi.video.download.deliver.NightQosReporter;
import com.iqiyi.video.download.notification.NotificationService;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.velreren.baselib.utils.device.RomDetector;


import java.util.List;

import app.logging.Logger2;

import app.download.notification.DownloadNotificationManager;

import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;


import app.download.task2.DownloadTaskListener;

public class QiyiDownloadCenterService extends Service {
    /** The id of the job that restarts this service (DownloadJobService). */
    static final int DOWNLOAD_JOB_ID = 1001;

    private Context context;

    /**
     * Replaced by initHandler on every onCreate and null until the first one, which is why the
     * static lock methods check it before posting.
     */
    private static Handler handler;
    /**
     * Volatile, so lock objects assigned in initLocks are seen by whichever thread later calls the
     * static acquire and release methods.
     */
    private static volatile PowerManager.WakeLock wakeLock;
    private static volatile WifiManager.WifiLock wifiLock;

    /**
     * Whether the service is moved to the foreground while a task is downloading; always true.
     */
    private static boolean shouldRunForeground() {
        // Because this returns true, shouldStartForeground is always false.
        // startNotificationService and startForegroundIfNeeded therefore do nothing, and
        // stopForegroundSafely leaves the foreground even when it is not forced.
        return true;
    }
    @Override
    public IBinder onBind(Intent intent) {
        Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "onBind");
        // Each bind gets a new stub, but every stub forwards to the same DownloadCenterService
        // singleton.
        return createBinder();
    }

    @Override
    public void onCreate() {
        Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "onCreate()..");
        // Must be set before initLocks, which returns early on a null context, and before the
        // binder methods use it.
        context = this;
        initLocks();
        startNotificationService();
        startForegroundIfNeeded();
        // The handler must exist before any task progress arrives, or acquireLocksAndNotify cannot
        // post the foreground message.
        initHandler(this);
        DownloadCenterService.getInstance(this).initService();
        checkJobServiceSkip();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "onDestroy");
        // The locks, the foreground state and the singleton are cleaned up only when the helper
        // allows it; otherwise the locks stay as they were.
        if (DownloadExternalHelper.isServiceDestroyEnabled(context)) {
            releaseLocksAndStopForeground();
            // forceStop is true, so the notification is removed whatever shouldRunForeground
            // returns.
            stopForegroundSafely(this, true);
            DownloadCenterService.getInstance(this).release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "onStartCommand");
        if (intent != null) {
            BaseBundle bundle = intent.getExtras();
            if (bundle != null) {
                // getBoolean yields false for absent keys, so an intent lacking these extras
                // changes nothing.
                boolean initDownloader = bundle.getBoolean("initDownloader");
                boolean fromJobService = bundle.getBoolean("fromJobService");
                boolean stopDownloadService = bundle.getBoolean("FLAG_STOP_DOWNLOAD_SERVICE");
                Logger2.logValues("ADD_DOWNLOAD", "QiyiDownloadCenterService", "initDownloader:", initDownloader);
                Logger2.logValues("ADD_DOWNLOAD", "QiyiDownloadCenterService", "fromJobService:", fromJobService);
                if (initDownloader) {
                    DownloadCenterService.getInstance(this).initDownloader(false);
                }
                if (stopDownloadService) {
                    // The result of the super call below is still returned after stopSelf.
                    stopSelf();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
        // When the user removes the app's task, downloads that are waiting in the queue are
        // started.
        DownloadCenterService.getInstance(this).startQueuedDownloads();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "onUnbind");
        return super.onUnbind(intent);
    }

    private DownloadAidl.DownloadAidlStub createBinder() {
        return new DownloadAidl.DownloadAidlStub() {
            @Override
            public void registerCallback(DownloadCallback callback) {
                DownloadCenterService.getInstance(context).registerCallback(callback);
            }

            @Override
            public void unregisterCallback(DownloadCallback callback) {
                // Uses the outer instance rather than context; onCreate sets both to the same
                // object.
                DownloadCenterService.getInstance(QiyiDownloadCenterService.this).unregisterCallback(callback);
            }

            @Override
            public void deleteBean(DownloadExBean bean) {
                // Passes the bean on as a message and returns nothing. queryExBean, by contrast,
                // hands handleBizMessage's result back to the remote caller.
                DownloadCenterService.getInstance(context).dispatchMessage(bean);
            }

            @Override
            public DownloadExBean queryExBean(DownloadExBean bean) {
                return DownloadCenterService.getInstance(context).handleBizMessage(bean);
            }
        };
    }

    static Handler getHandler() {
        return handler;
    }

    static void stopWhenIdle() {
        releaseLocksAndStopForeground();
    }

    /**
     * Called on every progress event. The locks are not reference counted (see initLocks), so
     * repeated acquires leave a single hold that one release clears.
     */
    private static void acquireLocksAndNotify(final XTaskBean bean) {
        if (wakeLock != null) {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "acquire power lock");
            try {
                wakeLock.acquire();
            } catch (SecurityException e) {
                ErrorReporter.logException(e);
            }
        }
        if (wifiLock != null) {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "acquire wifi lock");
            try {
                wifiLock.acquire();
            } catch (SecurityException e) {
                ErrorReporter.logException(e);
            }
        }
        if (handler != null) {
            final Message msg = new Message();
            msg.what = 1;
            // Used as the foreground notification id. promoteToForeground ignores arg1 == 0, so an
            // id whose hash is 0 never brings the service to the foreground.
            msg.arg1 = bean.getId().hashCode();
            // promoteToForeground casts this to DownloadObject. A ClassCastException is a
            // RuntimeException and is caught there.
            msg.obj = bean;
            handler.sendMessage(msg);
        }
    }

    private static void initHandler(final Service service) {
        // Bound to the main looper, so foreground changes and the hourly reports all run on the
        // main thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        promoteToForeground(service, msg);
                        break;
                    case 2:
                        stopForegroundSafely(service, false);
                        break;

                    // Posted once per initHandler. It resets the night counter, then starts the
                    // hourly message-11 cycle.
                    case 10:
                        NightQosReporter.resetNightCounter(service);
                        // Removing pending 11s on the current handler first keeps a repeated 10
                        // from running two hourly cycles side by side.
                        QiyiDownloadCenterService.getHandler().removeMessages(11);
                        // 3600000 ms is one hour.
                        QiyiDownloadCenterService.getHandler().sendEmptyMessageDelayed(11, 3600000);
                        AppLogger.record(service, true);
                        break;

                    case 11:
                        // repeats every hour
                        NightQosReporter.reportNightDeliver(service);
                        // Reposts itself through whatever getHandler returns now, so the hourly
                        // report repeats for as long as the process lives.
                        QiyiDownloadCenterService.getHandler().sendEmptyMessageDelayed(11, 3600000);
                        AppLogger.record(service, false);
                        break;
                    default:
                        Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "illegal message:" + msg.what);
                        break;
                }
            }
        };
        handler.sendEmptyMessage(10);
    }

    @SuppressLint("WrongConstant")
    private void initLocks() {
        // Without a context no locks are created, and the acquire and release methods skip the
        // null fields.
        if (context == null) {
            return;
        }
        WifiManager wifiManager = null;
        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (SecurityException e) {
            app.error.ErrorReporter.report(e);
        }
        if (wifiManager != null) {
            setWifiLock(wifiManager.createWifiLock("qiyi_download"));
            try {
                // Not reference counted, so a single release frees the lock after any number of
                // acquires. NoSuchMethodError is caught for platforms that lack this method.
                wifiLock.setReferenceCounted(false);
            } catch (NoSuchMethodError e) {
                app.error.ErrorReporter.reportError(e);
            }
        }
        // Unlike the Wi-Fi lookup above, this lookup is not wrapped in a try.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            setWakeLock(powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "qiyi_download"));
            try {
                wakeLock.setReferenceCounted(false);
            } catch (NoSuchMethodError e) {
                app.error.ErrorReporter.reportError(e);
            }
        }
    }

    /**
     * Any runtime error from a release is logged, not thrown, so message 2 is still posted
     * afterwards.
     */
    private static void releaseLocksAndStopForeground() {
        if (wifiLock != null) {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "release wifi lock");
            try {
                wifiLock.release();
            } catch (RuntimeException e1) {
                ErrorReporter.logException(e1);
            }
        }
        if (wakeLock != null) {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "release power lock");
            try {
                wakeLock.release();
            } catch (RuntimeException e) {
                ErrorReporter.logException(e);
            }
        }
        if (handler != null) {
            // Message 2 runs stopForegroundSafely(service, false) on the main thread.
            handler.sendEmptyMessage(2);
        }
    }

    private static void setWakeLock(final PowerManager.WakeLock wakeLock) {
        QiyiDownloadCenterService.wakeLock = wakeLock;
    }

    private static void setWifiLock(final WifiManager.WifiLock wifiLock) {
        QiyiDownloadCenterService.wifiLock = wifiLock;
    }

    private static void promoteToForeground(final Service service, final Message msg) {
        if (!shouldRunForeground()) {
            return;
        }
        try {
            // A notification needs both a nonzero id and a bean. If either is missing, the
            // service's foreground state is not changed.
            if (msg.arg1 == 0 || msg.obj == null) {
                return;
            }
            Logger2.logValues("ADD_DOWNLOAD", "QiyiDownloadCenterService", "Service become Foreground:", String.valueOf(msg.arg1));
            final Notification notification = DownloadNotificationManager.getInstance(service).createDownloadingNotification((DownloadObject) msg.obj);
            if (notification != null) {
                // From Android Q on, the three-argument overload is used with the data sync type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    service.startForeground(msg.arg1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                } else {
                    service.startForeground(msg.arg1, notification);
                }
            }
        } catch (RuntimeException e) {
            ErrorReporter.logException(e);
        }
    }

    private void startForegroundIfNeeded() {
        // Never true while shouldRunForeground returns true, so the placeholder notification with
        // the fixed id 1111 is not shown.
        if (shouldStartForeground()) {
            Notification notification = DownloadNotificationManager.getInstance(context).createPlaceholderNotification();
            if (notification != null) {
                Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "start foreground service");
                try {
                    startForeground(1111, notification);
                } catch (NullPointerException | AndroidRuntimeException e) {
                    app.error.ErrorReporter.report(e);
                }
            }
        }
    }

    private boolean shouldStartForeground() {
        // The MIUI check only matters when shouldRunForeground is false.
        return !shouldRunForeground() && !RomDetector.isMiuiVersionAtLeast(10);
    }

    private void startNotificationService() {
        try {
            if (shouldStartForeground()) {
                Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "start notification service");
                startService(new Intent(this, NotificationService.class));
            }
        } catch (SecurityException | IllegalStateException e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Schedules DownloadJobService, which starts this service again with its downloader when the
     * system runs the job (on any network); one package schedules none.
     */
    @SuppressLint("WrongConstant")
    private void checkJobServiceSkip() {
        String packageName = getPackageName();
        // When running in this package, no restart job is scheduled.
        if ("com.iqiyi.paopao".equals(packageName)) {
            Logger2.debug("QiyiDownloadCenterService", "paopao dont startJobService");
        } else {
            // "jobscheduler" is the value of Context.JOB_SCHEDULER_SERVICE.
            JobScheduler scheduler = (JobScheduler) getSystemService("jobscheduler");
            // Scheduling with the same id replaces any pending job with that id, so the repeated
            // onCreate calls keep only one such job.
            scheduler.schedule(new JobInfo.Builder(DOWNLOAD_JOB_ID, new ComponentName(this, DownloadJobService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build());
        }
    }

    /**
     * Either branch that logs goes on to stopForeground(true), which also removes the
     * notification. The early return is reached only when both forceStop and shouldRunForeground
     * are false.
     */
    private static void stopForegroundSafely(final Service service, final boolean forceStop) {
        try {
            if (forceStop) {
                Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "forceStop stopForeground");
            } else if (shouldRunForeground()) {
                Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "isNougatOrHigh stopForeground");
            } else {
                return;
            }
            service.stopForeground(true);
        } catch (NullPointerException | SecurityException e) {
            app.error.ErrorReporter.report(e);
        }
    }

    /**
     * Most callbacks only log. Only onTaskProgress, onPause, onStart and onCancel change locks or
     * foreground state.
     */
    public static class ServiceInnerListener implements DownloadTaskListener {
        @Override
        public void onClearAll() {

        }

        @Override
        public void onTaskAdded(XTaskBean bean) {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onPause");
        }

        @Override
        public void onTasksRemoved(List taskBeans) {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onAdd");
        }

        @Override
        public void onQueueChanged(List taskBeans, int queueId) {
            Logger2.verbose("QiyiDownloadCenterService", "ServiceInnerListener onUpdate");
        }

        @Override
        public void onTaskDeleted(XTaskBean bean) {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onDownloading");
        }

        @Override
        public void onTasksUpdated(List taskBeans, int queueId) {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onDelete");
        }

        @Override
        public void onTaskComplete(XTaskBean bean) {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onError");
        }

        @Override
        public void onAllTasksFinished() {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onMountedSdCard");
        }

        @Override
        public void onDestroy2() {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onLoad");
        }

        @Override
        public void onTaskProgress(XTaskBean bean) {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onStart");
            // Every progress event takes the locks again and refreshes the foreground notification
            // for this task.
            acquireLocksAndNotify(bean);
        }

        @Override
        public void onTaskStarted(XTaskBean bean) {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onComplete");
        }

        @Override
        public void onTaskFailed(XTaskBean bean) {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onSDFull");
        }

        @Override
        public void setAutoDownload(boolean autoDownload) {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onUnmountedSdCard");
        }

        @Override
        public void onNetworkWifi() {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onNetworkWifi");
        }

        @Override
        public void onPrepare() {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onPrepare");
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onPause() {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onNoDowningTask");
            // Releases the locks and leaves the foreground through message 2.
            stopWhenIdle();
        }

        @Override
        public void onResume() {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onNetworkNotWifi");
        }

        @Override
        public void onStart() {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onPauseAll");
            // Same release path as onPause.
            stopWhenIdle();
        }

        @Override
        public void onCancel() {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onFinishAll");
            // Same release path, so cancelling frees the locks and the notification.
            stopWhenIdle();
        }

        @Override
        public void onStop() {
            Logger2.log("ADD_DOWNLOAD", "QiyiDownloadCenterService", "ServiceInnerListener onNoNetwork");
        }
    }
}
