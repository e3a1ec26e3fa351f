/*
 * Retry that fetchIqidSync stores when a request went out with no OAID, run later through
 * retryIfNeeded. It acts only while the processor's oaidEmpty is still true. It first clears the
 * flag and the stored callback, so a repeated call does nothing, then requests again on the
 * executor from the main thread or directly from other threads.
 */
package org.velreren.video.v2.net;

import android.content.Context;
import android.os.Looper;

import app.logging.Logger2;
import app.error.ErrorReporter;

import java.io.IOException;

class SyncRetryCallback implements IqidNetworkProcessor.RetryCallback {

    final IqidNetworkProcessor processor;
    final Context context;
    /**
     * Interval captured when the callback was stored; a newer server value saved after that is not
     * used.
     */
    final int secInterval;
    final String from;

    SyncRetryCallback(IqidNetworkProcessor processor, Context context, int secInterval, String from) {
        this.processor = processor;
        this.context = context;
        this.secInterval = secInterval;
        this.from = from;
    }

    @Override
    public void onRetry() {
        if (Logger2.isEnabled()) {
            Logger2.debug("QyContext_IQSDK_NetworkProcessor", "fetchIqidSync#Retry, mIsOAIDEmpty:", processor.oaidEmpty, " thread:", Thread.currentThread());
        }
        // If a later request already carried an OAID, buildRequestBody has reset the flag and this
        // retry is dropped.
        if (processor.oaidEmpty) {
            processor.oaidEmpty = false;
            processor.setRetryCallback(null);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                processor.executor.execute(new RetryRunnable(this));
            } else {
                processor.requestIqid(context, secInterval, from + "_retry");
            }
            ErrorReporter.reportError(new IOException("IQID-RETRY"), "IQID-RETRY", null);
        }
    }
}
