package com.iqiyi.passportsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the front and when it goes to the back, by counting the started
 * activities of the application: the first start after none were started is "back to front",
 * the last stop is "front to back".
 */
public class AppStateWatcher implements Application.ActivityLifecycleCallbacks {

    /** Told of the app's moves between the background and the foreground. */
    public interface StateCallback {
        void onBackToFront();

        void onFrontToBack();
    }

    private int startedActivities;
    private boolean inBackground;
    private StateCallback callback;

    /**
     * Starts watching the application's activities; call once.
     */
    public void init(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void setCallback(StateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && inBackground) {
            inBackground = false;
            StateCallback current = callback;
            if (current != null) {
                current.onBackToFront();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0 && !activity.isChangingConfigurations()) {
            inBackground = true;
            StateCallback current = callback;
            if (current != null) {
                current.onFrontToBack();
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
