/*
 * Checks the system accessibility service to tell whether touch-based accessibility help is
 * active.
 */
package org.velreren.basecard.v3.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityUtils {

    /**
     * 是否开启了无障碍帮助功能
     */
    public static boolean isAccessibilityEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Both conditions must hold, so accessibility that is on without touch exploration returns
        // false.
        return am.isEnabled() && am.isTouchExplorationEnabled();
    }
}
