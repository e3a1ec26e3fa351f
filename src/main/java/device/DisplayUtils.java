package device;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Looks up the default display through the window service and derives its refresh rate and metrics
 * from it. When the lookup fails, the result falls back to 0 or to an unfilled DisplayMetrics.
 */
public final class DisplayUtils {

    public static Display getDefaultDisplay2(Context context) {
        try {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            return wm.getDefaultDisplay();
        } catch (Exception e) {
            // Ignore exceptions and continue.
            e.printStackTrace();
        }
        return null;
    }

    public static int getRefreshRate(Context context) {
        final Display display = getDefaultDisplay2(context);
        // The float rate is truncated, so 59.94 Hz gives 59; no display gives 0.
        return null != display ? (int) display.getRefreshRate() : 0;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        final DisplayMetrics m = new DisplayMetrics();
        final Display display = DisplayUtils.getDefaultDisplay2(context);
        if (null != display) {
            display.getMetrics(m);
        }
        // Without a display, the fresh object is returned with its default field values.
        return m;
    }
}
