package com.norlelor.imageprovider.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on background threads of the image provider. getInstance is the one-thread
 * executor that delivers the callbacks of async requests in order; ExecutorFactory makes the
 * larger pools that load images.
 */
public class AsyncExecutor implements TaskExecutor {
    private final ExecutorService mExecutor;

    /**
     * @param threadCount the number of threads, at least 1; idle threads end after 30 seconds
     * @param name        the prefix of the thread names
     */
    AsyncExecutor(int threadCount, final String name) {
        int count = Math.max(1, threadCount);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(count, count, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    private final AtomicInteger mIndex = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, name + "-" + mIndex.incrementAndGet());
                        thread.setPriority(Thread.NORM_PRIORITY - 1);
                        return thread;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    public static AsyncExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Tasks handed in after shutdown are dropped.
     */
    @Override
    public void execute(Runnable runnable) {
        if (runnable == null || mExecutor.isShutdown()) {
            return;
        }
        mExecutor.execute(runnable);
    }

    @Override
    public void shutdown() {
        mExecutor.shutdown();
    }

    private static class InstanceHolder {
        static final AsyncExecutor INSTANCE = new AsyncExecutor(1, "ImageProvider-callback");
    }
}
