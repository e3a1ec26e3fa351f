package com.norlelor.imageprovider.internal;

/**
 * Suggests how many threads load images: one per CPU core, kept within the task pool bounds
 * ImageProviderConfig accepts (MIN_TASK_POOL_SIZE to MAX_TASK_POOL_SIZE).
 */
public class ThreadSizeHelper {

    public static int getBestThreadSize() {
        int cores = Runtime.getRuntime().availableProcessors();
        return Math.max(ImageProviderConfig.MIN_TASK_POOL_SIZE,
                Math.min(ImageProviderConfig.MAX_TASK_POOL_SIZE, cores));
    }
}
