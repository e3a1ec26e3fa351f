/*
 * Executor job for the delayed second attempt after a failed off-main-thread postOaidChange; it
 * uploads again and only logs the status, scheduling nothing further.
 */
package org.velreren.video.v2.net;

import app.logging.Logger2;

class OaidChangeFallbackRetryTask implements Runnable {
    final OaidChangeFallbackTask task;

    OaidChangeFallbackRetryTask(OaidChangeFallbackTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        int retryStatus2 = IqidNetworkProcessor.getInstance().uploadOaidChange(task.context, task.hnrid, task.hwid, task.sdkid);
        if (Logger2.isEnabled()) {
            Logger2.info("QyContext_IQSDK_DeviceId", "OaidDiff retryStatus2:" + retryStatus2);
        }
    }
}
