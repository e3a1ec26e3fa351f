/*
 * Responds to the app state callback that toggleDownload registers. True unregisters the install
 * receiver. False re-registers it and queues CheckInstallTask to catch installs made meanwhile.
 */
package com.norvabex.sspsdk.download;

import callback.Callback2;
import ads.thread.ThreadManager;

class ForegroundListener implements Callback2 {
    final DownloadManager manager;

    ForegroundListener(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(Object o) {
        if ((boolean) o) {
            manager.downloadMonitor.unregister();
        } else {
            manager.downloadMonitor.register();
            ThreadManager.getIoScheduler().execute(new CheckInstallTask(manager));
        }
    }
}
