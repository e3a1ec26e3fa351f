package util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device class checks used to leave out costly effects on weak hardware.
 */
public final class PerformanceUtils {

    /** Memory class (MB per app heap) at or below which a device counts as low end. */
    private static final int LOW_END_MEMORY_CLASS = 128;

    private PerformanceUtils() {
    }

    /**
     * True for a device the system marks as low on RAM, or whose per-app heap is at most 128 MB.
     * A null context or a missing ActivityManager gives false.
     */
    public static boolean isLowEnd(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        return am.isLowRamDevice() || am.getMemoryClass() <= LOW_END_MEMORY_CLASS;
    }
}
