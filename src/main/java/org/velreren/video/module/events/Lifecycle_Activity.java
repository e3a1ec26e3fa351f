package org.velreren.video.module.events;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Base of the activity lifecycle events posted to the modules: the activity the step happened
 * in, held weakly so that an event kept by a subscriber does not keep the activity.
 */
public class Lifecycle_Activity {

    private WeakReference<Activity> activityRef;

    public Lifecycle_Activity() {
    }

    public Lifecycle_Activity(Activity activity) {
        setActivity(activity);
    }

    public void setActivity(Activity activity) {
        this.activityRef = activity != null ? new WeakReference<>(activity) : null;
    }

    /**
     * The activity, or null when none was set or it is gone.
     */
    public Activity getActivity() {
        WeakReference<Activity> ref = activityRef;
        return ref != null ? ref.get() : null;
    }
}
