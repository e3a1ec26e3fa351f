package com.norlelor.imageprovider.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread or on the provider's background thread.
 */
public class ThreadPoster {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void runInBackground(Runnable runnable) {
        AsyncExecutor.getInstance().execute(runnable);
    }
}
