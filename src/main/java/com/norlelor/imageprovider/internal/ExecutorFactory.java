package com.norlelor.imageprovider.internal;

/**
 * Makes the executors that run image tasks.
 */
public class ExecutorFactory {

    /**
     * A pool of poolSize background threads (at least 1) for the async image tasks.
     */
    public static TaskExecutor create(int poolSize) {
        return new AsyncExecutor(poolSize, "ImageProvider-task");
    }
}
