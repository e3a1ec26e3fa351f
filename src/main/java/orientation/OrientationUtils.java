package orientation;

import android.app.Activity;
import android.util.Log;

/**
 * Sets an activity's requested orientation (ActivityInfo.SCREEN_ORIENTATION_* values). The
 * system refuses the request for some translucent activities on Android 8.0; that refusal is
 * logged and ignored instead of crashing the activity.
 */
public final class OrientationUtils {

    private static final String TAG = "OrientationUtils";

    private OrientationUtils() {
    }

    public static void setOrientation(Activity activity, int orientation) {
        if (activity == null || activity.getRequestedOrientation() == orientation) {
            return;
        }
        try {
            activity.setRequestedOrientation(orientation);
        } catch (IllegalStateException e) {
            Log.w(TAG, "orientation request refused", e);
        }
    }

    public static void requestOrientation(Activity activity, int orientation) {
        setOrientation(activity, orientation);
    }
}
