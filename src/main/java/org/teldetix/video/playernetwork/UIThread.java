/*
 * Shares one main-looper handler so code on any thread can run or schedule work on the main
 * thread.
 */
package org.teldetix.video.playernetwork;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: at once when already there, else posted.
 */
public final class UIThread {

    private static final UIThread INSTANCE = new UIThread();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UIThread() {
    }

    public static UIThread getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs before execute returns; on any other thread it is
        // only queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void executeDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            // Always queued, even when called on the main thread; remove can cancel it only before
            // it has run.
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public void remove(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
