/*
 * Runs each Runnable immediately on the calling thread and returns only after it finishes, and
 * shutdown does nothing. getInstance returns one shared, lazily created instance.
 */
package com.norlelor.imageprovider.internal;

public class DirectExecutor implements TaskExecutor {
    public static DirectExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void shutdown() {

    }

    private static class InstanceHolder {
        static final DirectExecutor INSTANCE = new DirectExecutor();
    }

}
