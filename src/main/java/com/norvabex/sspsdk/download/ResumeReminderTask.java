/*
 * A two-run reminder (maxIndex 2) queued after a download completes. It stops once the package is
 * installed, and otherwise asks DownloadManager.tryInstall to restart a controller in status 5.
 */
package com.norvabex.sspsdk.download;

import app.ssp.util.SspUtils;

class ResumeReminderTask extends ReminderTask {

    ResumeReminderTask(String appName, String packageName) {
        super(appName, packageName, 2);
    }

    @Override
    boolean execute() {
        if (SspUtils.isAppInstalled(getPackageName())) return false;
        return DownloadManager.getInstance().tryInstall(getPackageName());
    }
}
