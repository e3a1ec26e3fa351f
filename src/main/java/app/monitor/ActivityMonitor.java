package app.monitor;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * Follows the activity in front for the fingerprint code once the cloud config's dynamic switch
 * lets it (CloudManager registers its lifecycle callbacks). It keeps the activity weakly and the
 * state it is in; it collects nothing from it.
 */
public class ActivityMonitor {

    /** No activity known. */
    public static final int STATE_NONE = 0;
    /** An activity is in front (resumed, or current when the monitor was attached). */
    public static final int STATE_FRONT = 1;
    /** The last activity went to the background (paused). */
    public static final int STATE_BACKGROUND = 2;

    public static volatile int activityState = STATE_NONE;

    /** The callbacks registered on the application; kept so the same object is reused. */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private WeakReference<Activity> current = new WeakReference<>(null);

    public static final class Holder {
        public static final ActivityMonitor INSTANCE = new ActivityMonitor();

        private Holder() {
        }
    }

    /** Makes the activity the current one; null is ignored. */
    public void attach(Activity activity) {
        if (activity != null) {
            current = new WeakReference<>(activity);
        }
    }

    /** Forgets the activity if it is the current one. */
    public void detach(Activity activity) {
        if (activity != null && current.get() == activity) {
            current = new WeakReference<>(null);
            activityState = STATE_NONE;
        }
    }

    /** The activity in front, or null. */
    public Activity getCurrentActivity() {
        return current.get();
    }
}
