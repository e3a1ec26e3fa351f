package com.iqiyi.webview.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Timeout of a web page's progress bar: after the delay the callback runs on the main thread, so
 * a page that never reports completion still gets its bar finished. A new timeout replaces the one
 * still pending.
 */
public final class WebProgressTimer {

    /** Runs when the timeout is reached. */
    public interface TimerCallback {
        void invoke();
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static Runnable pending;

    private WebProgressTimer() {
    }

    public static synchronized void setTimeout(long delayMillis, final TimerCallback callback) {
        cancel();
        if (callback == null) {
            return;
        }
        final Runnable[] self = new Runnable[1];
        self[0] = new Runnable() {
            @Override
            public void run() {
                synchronized (WebProgressTimer.class) {
                    if (pending == self[0]) {
                        pending = null;
                    }
                }
                callback.invoke();
            }
        };
        pending = self[0];
        HANDLER.postDelayed(pending, Math.max(0L, delayMillis));
    }

    /** Drops the pending timeout, if any. */
    public static synchronized void cancel() {
        if (pending != null) {
            HANDLER.removeCallbacks(pending);
            pending = null;
        }
    }
}
