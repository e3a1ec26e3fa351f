/*
 * Subclasses ThreadPoolExecutor only to pass its six-argument constructor through unchanged,
 * adding no behavior of its own; DownloadThreadPools builds its shared download pool through this
 * type.
 */
package com.iqiyi.video.download.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedThreadPoolExecutor extends ThreadPoolExecutor {

    public CachedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                             BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

}
