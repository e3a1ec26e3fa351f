/*
 * Executor job that postOaidChange queues when called on the main thread. It uploads the OAID
 * change once. When uploadOaidChange returns 0, it posts OaidChangeRetryTask to the main looper
 * for a single attempt 3000 ms later. A status of -1 for a null context, or 1 for success, ends
 * the work here.
 */
package org.velreren.video.v2.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.logging.Logger2;

class OaidChangeUploadTask implements Runnable {

    final IqidNetworkProcessor processor;
    final Context context;
    final String hnrid;
    final String hwid;
    final String sdkid;

    OaidChangeUploadTask(IqidNetworkProcessor processor, Context context, String hnrid, String hwid, String sdkid) {
        this.processor = processor;
        this.context = context;
        this.hnrid = hnrid;
        this.hwid = hwid;
        this.sdkid = sdkid;
    }

    @Override
    public void run() {
        int status1 = processor.uploadOaidChange(context, hnrid, hwid, sdkid);

        if (Logger2.isEnabled()) {
            Logger2.info("QyContext_IQSDK_DeviceId", "OaidDiff status1:" + status1);
        }
        // Only a network failure is retried; the Handler is built on the main looper because this
        // code runs on an executor thread.
        if (status1 == 0) {
            Handler b = new Handler(Looper.getMainLooper());
            b.postDelayed(new OaidChangeRetryTask(this), 3000L);
        }
    }
}
