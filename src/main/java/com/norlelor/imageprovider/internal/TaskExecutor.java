/*
 * Abstracts where image tasks run: execute submits a Runnable and shutdown stops the executor.
 */
package com.norlelor.imageprovider.internal;

public interface TaskExecutor {
    void execute(Runnable runnable);

    void shutdown();
}
