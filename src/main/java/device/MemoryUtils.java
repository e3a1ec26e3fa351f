package device;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;

/**
 * Queries the activity service for the per-app memory class and for system memory info.
 * getTotalMemory builds on getMemoryInfo and turns its null failure result into 0.
 */
public final class MemoryUtils {

    public static int getMemoryClass2(Context context) {
        try {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The per-app heap limit in megabytes; 0 is returned if the service lookup or the call
            // throws.
            return activityManager.getMemoryClass();
        } catch (Exception e) {
            // Error may be thrown by `getSystemService()`
            e.printStackTrace();
        }
        return 0;
    }

    public static long getTotalMemory(Context context) {
        MemoryInfo memoryInfo = getMemoryInfo(context);
        // totalMem is in bytes; NumberParser.bytesToGb converts it.
        return null != memoryInfo ? memoryInfo.totalMem : 0;
    }

    public static MemoryInfo getMemoryInfo(Context context) {
        MemoryInfo mi = null;
        try {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            mi = new MemoryInfo();
            activityManager.getMemoryInfo(mi);
        } catch (Exception e) {
            // Error may be thrown by `getSystemService()`
            e.printStackTrace();
            return null;
        }
        // Any exception yields null rather than a half-filled object.
        return mi;
    }
}
