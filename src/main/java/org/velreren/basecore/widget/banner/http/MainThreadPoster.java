/*
 * Forwards runnables to one Handler bound to the main looper, so any thread can queue work for the
 * UI thread; the holder class creates that instance on the first getInstance call.
 */
package org.velreren.basecore.widget.banner.http;

import android.os.Handler;
import android.os.Looper;
import app.logging.Logger2;

public class MainThreadPoster {

    private final Handler handler;

    private MainThreadPoster() {
        handler = new Handler(Looper.getMainLooper());
        // While the holder is still initializing, instance is null, so this guard only fires for a
        // second construction, and only with debug logging on.
        if (InstanceHolder.instance != null) {
            if (Logger2.isDebugEnabled()) {
                throw new IllegalStateException("Already instantiated");
            }
        }
    }

    private static class InstanceHolder {

        private static final MainThreadPoster instance = new MainThreadPoster();
    }

    /**
     * Returns the shared instance that posts runnables to the main thread.
     *
     * @return the shared instance
     */
    public static MainThreadPoster getInstance() {
        return InstanceHolder.instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
