/*
 * Process-wide singleton that owns the live DownloadController for each download key, the
 * DownloadDao record store and weakly held listeners per key. toggleDownload creates, pauses or
 * resumes a controller. DownloadListener2 and CheckInstallTask feed status back through
 * notifyCallbacks, which first updates an optional notification and then every live listener.
 * registerCallback answers from the live controller if there is one, else from the stored record.
 * The lock field guards the listener map, and the instance monitor guards controller start and
 * stop paths.
 */
package com.norvabex.sspsdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.ExtraKey;

import app.context.AppContext;
import app.logging.Logger2;
import app.ads2.AdsConfig;
import download2.DownloadConfig;
import download2.DownloadController;
import download2.DownloadDao;
import download2.DownloadRouter;
import ad.event.AdEventManager;
import app.install2.DownloadNotifier;
import app.install2.DownloadTask;
import app.ssp.util.SspUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadManager {
    private static volatile DownloadManager instance;
    /**
     * A plain HashMap, touched only while holding lock. Weak references keep listeners from being
     * held alive, and cleared ones are pruned during notify.
     */
    private final Map<String, List<WeakReference<DownloadCallback>>> callbacks = new HashMap<>();
    /**
     * The zero-length array serves only as a monitor.
     */
    private final int[] lock = new int[0];
    /**
     * A concurrent map, so registerCallback and toggleDownload can read it without the instance
     * monitor.
     */
    private final Map<String, DownloadController> downloadTasks = new ConcurrentHashMap<>();
    /**
     * Consumed by the first CheckInstallTask run.
     */
    final AtomicBoolean pendingFirstCheck = new AtomicBoolean(true);
    final DownloadDao taskStore;
    /**
     * Set only when notifications are allowed. It includes the process name, so each process
     * listens for its own action.
     */
    private String noticeAction;

    private DownloadNotifier notificationHelper;
    InstallReceiver downloadMonitor;

    private DownloadManager() {
        Logger2.log("ssp_download", "onCreate: ", AppContext.isFirstProcess() ? "first" : "not first");
        taskStore = DownloadDao.getInstance(AppContext.getContext());

        QyCustomMade customMade = AdsConfig.customMade;
        boolean canUseNotice = customMade != null && customMade.canUseNotification();
        // Without customMade or its permission, notificationHelper stays null and notifyCallbacks
        // skips the notification step.
        if (canUseNotice) {
            noticeAction = AppContext.getProcessName() + ".download_notice_action";
            notificationHelper = new DownloadNotifier(AppContext.getContext(), noticeAction);
            registerNoticeReceiver();
        }
    }

    /**
     * Double-checked locking, which is correct here because instance is volatile.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) instance = new DownloadManager();
            }
        }
        return instance;
    }

    private static void reportEvent(AdEvent2 adEvent, DownloadConfig config, String action) {
        Map<ExtraKey, Object> extraMap = new HashMap<>();
        // Example: a fresh start with scene 1 yields "action:start;dw:<tool type>;scene:1;apk:<apk
        // name>;".
        String customInfo = "action:" + action + ";" +
                "dw:" + config.getDownloadToolType() + ";" +
                "scene:" + config.getScene() + ";" +
                "apk:" + config.getApkName() + ";";
        extraMap.put(ExtraKey.KEY_DOWNLOAD_CUSTOM_INFO, customInfo);
        AdEventManager.getInstance().onAdEvent(config.getDownloadKey(), config.getDownloadExtraJson(), adEvent, extraMap);
    }

    static void removeDownloadTask(DownloadManager manager, String downloadKey) {
        // Synchronizes on the manager, the same monitor used by its synchronized methods.
        synchronized (manager) {
            Logger2.log("ssp_download", "removeDownloadTask: ", downloadKey);
            DownloadController downloader = manager.downloadTasks.get(downloadKey);
            if (downloader != null) {
                downloader.stop();
            }
            // The entry is removed even when no controller was found.
            manager.downloadTasks.remove(downloadKey);
        }
    }

    final void notifyCallbacks(String downloadKey, String name, DownloadTask task) {
        if (notificationHelper != null) {
            // Statuses 3 and 7 clear the notification and 0 changes nothing. Any other status
            // shows or updates it.
            if (task.getStatus() == 3
                    || task.getStatus() == 7) {
                notificationHelper.cancelNotification(downloadKey);
            } else if (task.getStatus() != 0) {
                notificationHelper.showNotification(downloadKey, name, task);
            }
        }

        // Listeners run on the caller's thread while lock is held.
        synchronized (lock) {
            List<WeakReference<DownloadCallback>> cbs = callbacks.get(downloadKey);
            if (cbs == null || cbs.isEmpty()) return;
            for (Iterator<WeakReference<DownloadCallback>> iterator = cbs.iterator(); iterator.hasNext(); ) {
                WeakReference<DownloadCallback> next = iterator.next();
                DownloadCallback cb = next.get();
                if (cb != null) {
                    cb.onStatusChanged(task);
                } else {
                    // Listeners that were collected are dropped as they are met.
                    iterator.remove();
                }
            }
        }
    }

    private void registerNoticeReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (noticeAction.equals(action)) {
                    // The "taskId" extra carries the download key that handleNoticeClick looks up.
                    String id = intent.getStringExtra("taskId");
                    handleNoticeClick(id);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(noticeAction);
        // The RECEIVER_NOT_EXPORTED flag exists from API 33, and older releases use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContext.getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppContext.getContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * Returns 6 for a blank key or a failed route, 7 when the package is already installed (after
     * notifying listeners), and 1 when DownloadRouter accepts the config.
     */
    public synchronized int addApkDownloadTask(DownloadConfig config) {
        Logger2.log("ssp_download", "addApkDownloadTask: ", config.getDownloadUrl());
        if (SspUtils.isBlank(config.getDownloadKey())) {
            Logger2.log("ssp_download", "addApkDownloadTask: name is empty");
            return 6;
        }
        if (SspUtils.isAppInstalled(config.getApkName())) {
            Logger2.log("ssp_download", "addApkDownloadTask: isAppExist");
            DownloadTask task = new DownloadTask(7, 100.0F);
            notifyCallbacks(config.getDownloadKey(), config.getAppName(), task);
            return 7;
        }
        // Event type 9 is neither 0 nor 5, so a record saved from this config counts as tracked in
        // registerCallback and CheckInstallTask.
        config.setDbEventType(9);
        boolean success = DownloadRouter.downloadWithStrategies(config.getFirstDownloadType(), config.getDownloadToolType(), config);
        return success ? 1 : 6;
    }

    /**
     * Blank keys and installed packages return early without registering cb. Registering the same
     * cb twice adds two entries and notifies it twice.
     */
    public DownloadTask registerCallback(DownloadConfig config, DownloadCallback cb) {
        if (config == null) return null;
        String key = config.getDownloadKey();
        Logger2.log("ssp_download", "registerCallback: ", key, ", tool type: 0");
        if (SspUtils.isBlank(key)) {
            return new DownloadTask(6, 0.0F);
        }
        if (SspUtils.isAppInstalled(config.getApkName())) {
            return new DownloadTask(7, 0.0F);
        }
        synchronized (lock) {
            List<WeakReference<DownloadCallback>> cbs = callbacks.get(key);
            if (cbs == null) {
                cbs = new ArrayList<>();
                cbs.add(new WeakReference<>(cb));
                callbacks.put(key, cbs);
            } else {
                cbs.add(new WeakReference<>(cb));
            }
        }

        // A live controller takes precedence over the stored record.
        DownloadController task = downloadTasks.get(key);
        if (task != null) {
            return new DownloadTask(task.getStatus(), task.getProgress());
        }

        DownloadConfig taskConfig = taskStore.queryByKey(key);
        // Missing records and event types 0 or 5 read as status 0. Otherwise, real download type 3
        // or more also reads as 0, stored status 5 as 5 at 100, and anything else as 2 with the
        // stored progress.
        if (taskConfig != null && taskConfig.getDbEventType() != 0
                && taskConfig.getDbEventType() != 5) {
            if (taskConfig.getRealDt() >= 3) {
                return new DownloadTask(0, 0.0F);
            } else if (taskConfig.getStatus() == 5) {
                return new DownloadTask(5, 100.0F);
            } else {
                return new DownloadTask(2, taskConfig.getProgress());
            }
        } else {
            return new DownloadTask(0, 0.0F);
        }
    }

    /**
     * Only a controller in status 5 is restarted. ResumeReminderTask passes a package name as the
     * key.
     */
    synchronized boolean tryInstall(String key) {
        DownloadController task = downloadTasks.get(key);
        if (task != null && task.getStatus() == 5) {
            task.start();
            return true;
        }
        return false;
    }

    /**
     * Removes only the first matching entry. A cleared reference matches a null cb.
     */
    public void unRegisterCallback(DownloadConfig config, DownloadCallback cb) {
        if (config == null) return;
        String key = config.getDownloadKey();
        Logger2.log("ssp_download", "unRegisterCallback: ", key);
        if (SspUtils.isBlank(key)) {
            return;
        }
        synchronized (lock) {
            List<WeakReference<DownloadCallback>> cbs = callbacks.get(key);
            if (cbs == null || cbs.isEmpty()) return;
            for (Iterator<WeakReference<DownloadCallback>> iterator = cbs.iterator(); iterator.hasNext(); ) {
                WeakReference<DownloadCallback> next = iterator.next();
                if (next.get() == cb) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    private final InstallReceiver.InstallCallback installListener = new InstallReceiver.InstallCallback() {
        @Override
        public void onEvent(String packageName, String action) {
        }
    };

    /**
     * Keys with no live controller are ignored.
     */
    synchronized void handleNoticeClick(String key) {
        DownloadController task = downloadTasks.get(key);
        if (task != null) {
            task.start();
        }
    }

    public boolean toggleDownload(DownloadConfig config) {
        // The first call sets up the InstallReceiver and the state listener. ForegroundListener
        // depends on downloadMonitor already being set.
        if (downloadMonitor == null) {
            downloadMonitor = new InstallReceiver();
            downloadMonitor.setCallback(installListener);
            downloadMonitor.enable();
            AppContext.registerStateCallback(new ForegroundListener(this));
        }

        DownloadController downloader = downloadTasks.get(config.getDownloadKey());
        if (downloader == null) {
            DownloadController controller = new DownloadController(AppContext.getContext(), config, new DownloadListener2(this));
            downloadTasks.put(config.getDownloadKey(), controller);
            int status = controller.getStatus();
            // Before start, statuses 0, 3, 2 and 6 make listeners see status 1 at 0 progress right
            // away.
            if (status == 0
                    || status == 3
                    || status == 2
                    || status == 6) {
                notifyCallbacks(config.getDownloadKey(), config.getAppName(), new DownloadTask(1, 0.0F));
            }
            controller.start();
            // The action is "resume" when the controller loaded history and "start" otherwise.
            reportEvent(AdEvent2.AD_EVENT_PRE_DOWNLOAD, config, !controller.isHistoryLoaded() ? "start" : "resume");
        } else {
            if (downloader.getStatus() != 5) {
                String action;
                // A controller whose control state is 1 is paused. Any other state notifies status
                // 1 with its current progress and starts.
                if (downloader.getControlState() == 1) {
                    action = "pause";
                    downloader.pause();
                } else {
                    action = "resume";
                    notifyCallbacks(config.getDownloadKey(), config.getAppName(), new DownloadTask(1, downloader.getProgress()));
                    downloader.start();
                }
                reportEvent(AdEvent2.AD_EVENT_PRE_DOWNLOAD, config, action);
            } else {
                // A controller already in status 5 is started again and reported as "resume".
                downloader.start();
                reportEvent(AdEvent2.AD_EVENT_PRE_DOWNLOAD, config, "resume");
            }
            int status = downloader.getStatus();
        }
        return true;
    }

    public interface DownloadCallback {
        void onStatusChanged(DownloadTask task);
    }
}
