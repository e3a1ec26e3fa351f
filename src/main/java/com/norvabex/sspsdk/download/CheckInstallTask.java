/*
 * Reconciles every download record in DownloadManager's store with what is actually installed on
 * the device. When a record's package is installed, the record is deleted and an installed ad
 * event with the install time is sent. The live controller is then stopped, callbacks get status 7
 * and an install reminder is queued. Only on the first run in the first process, some uninstalled
 * records are restarted through toggleDownload. DownloadInitializer and ForegroundListener queue
 * this task on the IO scheduler.
 */
package com.norvabex.sspsdk.download;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.ExtraKey;

import app.context.AppContext;
import app.logging.Logger2;
import download2.DownloadConfig;
import ad.event.AdEventManager;
import app.install2.DownloadTask;
import app.install2.LcswSwitch;
import app.ssp.util.SspUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CheckInstallTask implements Runnable {
    final DownloadManager manager;

    CheckInstallTask(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // compareAndSet runs before isFirstProcess, so the flag is used up on the first run even
        // in a process that is not first. Every later run in the same process sees first as false.
        boolean first = manager.pendingFirstCheck.compareAndSet(true, false) && AppContext.isFirstProcess();
        Logger2.log("ssp_download", "checkAppInstall()", first ? "first cold start" : "not first cold start");

        List<DownloadConfig> cached = manager.taskStore.queryAll();
        for (DownloadConfig config : cached) {
            String pn = config.getApkName();
            int downloadProtocol = config.getRealDt();
            // The status 7 task at 100 progress is the one sent to callbacks for installed
            // packages.
            DownloadTask task = new DownloadTask(7, 100.0F);
            if (SspUtils.isAppInstalled(pn)) {
                String key = config.getDownloadKey();
                Logger2.log("ssp_download", "checkAppInstall: ", pn);
                int dbEventType = config.getDbEventType();
                // Java groups this as (not 0 and not 5) or switch enabled. Records with event type
                // 0 or 5 stay untouched while the switch is off.
                if (dbEventType != 0 && dbEventType != 5
                        || LcswSwitch.isEnabled()) {
                    // The record is deleted before the event is reported, so a later scan does not
                    // find it and report it again.
                    manager.taskStore.deleteByKey(key);
                    Map<ExtraKey, Object> map = new HashMap<>();
                    map.put(ExtraKey.KEY_DOWNLOAD_TYPE, downloadProtocol);
                    map.put(ExtraKey.KEY_INSTALL_EVENT_TYPE, dbEventType);
                    try {
                        // This local shadows the field only inside the try block. The manager used
                        // further down is the DownloadManager field.
                        PackageManager manager = AppContext.getContext().getPackageManager();
                        PackageInfo packageInfo = manager.getPackageInfo(pn, 0);
                        map.put(ExtraKey.KEY_AD_INSTALL_TIME, packageInfo.firstInstallTime);
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger2.error("ssp_download", "Failed to get apkName info for " + pn, e);
                    }
                    AdEventManager.getInstance().onAdEvent(key, config.getDownloadExtraJson(), AdEvent2.AD_EVENT_INSTALLED, map);
                    DownloadManager.removeDownloadTask(manager, key);
                    manager.notifyCallbacks(key, config.getAppName(), task);
                    ReminderTask reminderTask = new InstallReminderTask(config.getAppName(), pn);
                    reminderTask.setDeeplink(config.getExtraParams());
                    ReminderManager.getInstance().addTask(reminderTask);
                }
            } else if (first && config.getRealDt() <= 2 && config.getStatus() == 1) {
                config.setScene(1);
                manager.toggleDownload(config);
            }
        }
    }
}
