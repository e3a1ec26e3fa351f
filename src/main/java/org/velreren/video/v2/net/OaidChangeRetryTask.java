/*
 * Runs on the main looper after the 3-second delay and moves the retry upload onto the processor's
 * executor.
 */
package org.velreren.video.v2.net;

class OaidChangeRetryTask implements Runnable {
    final OaidChangeUploadTask task;

    OaidChangeRetryTask(OaidChangeUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.processor.executor.execute(new OaidChangeRetryRunnable(this));
    }
}
