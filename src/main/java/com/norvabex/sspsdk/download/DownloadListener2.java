/*
 * Turns download2 EventReporter callbacks into DownloadTask updates pushed through
 * DownloadManager.notifyCallbacks for the same key. Each report maps to a fixed status:
 * reportSimple to 6 at 0, reportFloat to 2 with the given progress, reportText to 5 at 100 with
 * the apk name, and reportSpeed to 1 with the progress. reportProgress sends nothing.
 */
package com.norvabex.sspsdk.download;

import app.logging.Logger2;
import download2.EventReporter;
import app.install2.DownloadTask;

class DownloadListener2 implements EventReporter {
    final DownloadManager manager;

    DownloadListener2(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void reportSimple(String key, String name, String apkName) {
        Logger2.log("ssp_download", "onDownloadFailed: ", key);
        DownloadTask task = new DownloadTask(6, 0.0F);
        // These statuses are never 0, 3 or 7, so when notifications are on each one also shows or
        // updates the system notification.
        manager.notifyCallbacks(key, name, task);
    }

    @Override
    public void reportFloat(String key, String name, String apkName, float progress) {
        Logger2.log("ssp_download", "onPauseDownload: ", key);
        DownloadTask task = new DownloadTask(2, progress);
        manager.notifyCallbacks(key, name, task);
    }

    @Override
    public void reportText(String key, String name, String apkName, String path) {
        Logger2.log("ssp_download", "onDownloadSuccess: ", key);
        DownloadTask task = new DownloadTask(5, 100.0F, apkName);
        manager.notifyCallbacks(key, name, task);
        // The queued reminder later calls tryInstall while the package stays uninstalled, at most
        // twice.
        ReminderManager.getInstance().addTask(new ResumeReminderTask(name, apkName));
    }

    @Override
    public void reportProgress(String key, String name, String apkName, long currentBytes, long totalBytes) {
    }

    @Override
    public void reportSpeed(String key, String name, String apkName, long soFar, float progress, float speed) {
        DownloadTask task = new DownloadTask(1, progress);
        manager.notifyCallbacks(key, name, task);
    }
}
