package com.velreren.qyapm.agent.android.okhttp.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One named background lane for collection jobs: jobs run one at a time in the order they came,
 * off the network and business threads. An idle lane lets its thread go after 30 seconds.
 */
public final class NetworkJobExecutor {

    private final ExecutorService executor;

    private NetworkJobExecutor(final String name) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), r -> {
                    Thread thread = new Thread(r, "qyapm-" + name);
                    thread.setDaemon(true);
                    return thread;
                });
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
    }

    public static NetworkJobExecutor newJobExecutor(String name) {
        return new NetworkJobExecutor(name == null ? "jobs" : name);
    }

    /** Runs the job on this lane; a job that throws does not stop the lane. */
    public void execute(final Runnable job) {
        if (job == null) {
            return;
        }
        executor.execute(() -> {
            try {
                job.run();
            } catch (RuntimeException ignored) {
                // a broken record is dropped
            }
        });
    }
}
