package org.velreren.video.module.utils;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Runs work off the calling thread on the shared job queue.
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Queues the runnable on a worker thread; the name labels it in the job log.
     */
    public static void execute(Runnable runnable, String name) {
        JobManagerUtils.postRunnable(runnable, name);
    }
}
