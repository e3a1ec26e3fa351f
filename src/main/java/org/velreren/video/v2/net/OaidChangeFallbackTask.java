/*
 * Holds the arguments of a failed OAID-change upload. It is posted to the main looper with a
 * 3-second delay, then hands OaidChangeFallbackRetryTask to the processor's executor so the upload
 * runs off the main thread.
 */
package org.velreren.video.v2.net;

import android.content.Context;

class OaidChangeFallbackTask implements Runnable {
    final IqidNetworkProcessor processor;
    final Context context;
    final String hnrid;
    final String hwid;
    final String sdkid;

    OaidChangeFallbackTask(IqidNetworkProcessor processor, Context context, String hnrid, String hwid, String sdkid) {
        this.processor = processor;
        this.context = context;
        this.hnrid = hnrid;
        this.hwid = hwid;
        this.sdkid = sdkid;
    }

    @Override
    public void run() {
        processor.executor.execute(new OaidChangeFallbackRetryTask(this));
    }
}
