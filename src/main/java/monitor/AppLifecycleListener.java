package monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, so the pingback library knows whether the app is in the
 * foreground and since when it has been in the background.
 */
public class AppLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private static volatile int startedCount;
    private static volatile long backgroundSince;

    /** Whether any activity of the app is started. */
    public static boolean isForeground() {
        return startedCount > 0;
    }

    /** When the app last went to the background (ms since the epoch); 0 if it has not. */
    public static long getBackgroundSince() {
        return backgroundSince;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (AppLifecycleListener.class) {
            startedCount++;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (AppLifecycleListener.class) {
            if (startedCount > 0) {
                startedCount--;
            }
            if (startedCount == 0) {
                backgroundSince = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
