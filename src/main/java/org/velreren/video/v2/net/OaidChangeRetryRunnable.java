/*
 * Executor job for the delayed second attempt after OaidChangeUploadTask failed; it reads the
 * arguments kept in that task, uploads again and only logs, so a second failure is final.
 */
package org.velreren.video.v2.net;

import app.logging.Logger2;

class OaidChangeRetryRunnable implements Runnable {
    final OaidChangeRetryTask retryTask;

    OaidChangeRetryRunnable(OaidChangeRetryTask retryTask) {
        this.retryTask = retryTask;
    }

    @Override
    public void run() {
        int retryStatus1 = IqidNetworkProcessor.getInstance().uploadOaidChange(retryTask.task.context, retryTask.task.hnrid, retryTask.task.hwid, retryTask.task.sdkid);
        if (Logger2.isEnabled()) {
            Logger2.info("QyContext_IQSDK_DeviceId", "OaidDiff retryStatus1:" + retryStatus1);
        }
    }
}
