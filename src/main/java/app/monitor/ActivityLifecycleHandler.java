package app.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Hands the application's activity changes to the ActivityMonitor: a resumed activity becomes the
 * current one, a paused one marks the background, a destroyed one is forgotten.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private final ActivityMonitor monitor;

    public ActivityLifecycleHandler(ActivityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        monitor.attach(activity);
        ActivityMonitor.activityState = ActivityMonitor.STATE_FRONT;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (monitor.getCurrentActivity() == activity) {
            ActivityMonitor.activityState = ActivityMonitor.STATE_BACKGROUND;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        monitor.detach(activity);
    }
}
