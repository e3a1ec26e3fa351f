package vip.support;

import android.app.Activity;

import com.norlelor.uikit.utils.ResourceUtil;

/**
 * Status bar checks of the VIP market pages.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /**
     * True when the activity's window hides the status bar (full screen); false for a null
     * activity or one without a window.
     */
    public static boolean isHidden(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        return !ResourceUtil.isStatusBarShown(activity);
    }
}
