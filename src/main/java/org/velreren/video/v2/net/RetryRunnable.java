/*
 * Executor job that repeats requestIqid with the callback's saved context, interval and source tag
 * plus "_retry".
 */
package org.velreren.video.v2.net;

class RetryRunnable implements Runnable {
    final SyncRetryCallback callback;

    RetryRunnable(SyncRetryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.processor.requestIqid(callback.context, callback.secInterval, callback.from + "_retry");
    }
}
