/*
 * Holds one process-wide cached thread pool for download work, created once when the class loads,
 * plus the factory method and the named thread factory behind it.
 */
package com.iqiyi.video.download.utils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.logging.Logger2;

public class DownloadThreadPools {

    /**
     * Shared instance; newCacheThreadPool returns a new pool on every call, so callers reuse this
     * field for the single pool.
     */
    public static final CachedThreadPoolExecutor pool = newCacheThreadPool();

    public static synchronized CachedThreadPoolExecutor newCacheThreadPool() {
        // With zero core threads and a SynchronousQueue, each submit goes to an idle thread or
        // starts a new one, up to Integer.MAX_VALUE threads. Idle threads end after 60 seconds.
        SynchronousQueue<Runnable> workQueue = new SynchronousQueue<>();
        return new CachedThreadPoolExecutor(0, Integer.MAX_VALUE,
                60, TimeUnit.SECONDS, workQueue,
                new NamedThreadFactory("CacheThread"));
    }

    private static class NamedThreadFactory implements ThreadFactory {

        /**
         * Numbering starts at 1, so threads are named CacheThread#1, CacheThread#2 and so on.
         */
        private final AtomicInteger counter = new AtomicInteger(1);

        private String threadNamePrefix;

        public NamedThreadFactory(String threadNamePrefix) {
            this.threadNamePrefix = threadNamePrefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, threadNamePrefix + "#" + counter.getAndIncrement());
            // A new Thread inherits daemon status and priority from the thread creating it, so
            // both are reset to keep pool threads non-daemon at normal priority.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            Logger2.log("DownloadThreadFactory", "create thread:"+thread.getName());
            return thread;
        }
    }


}
