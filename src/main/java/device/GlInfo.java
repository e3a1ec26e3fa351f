package device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public final class GlInfo {

    /**
     * Returns the device's OpenGL ES version string, or an empty string on failure.
     */
    public static String getGlEsVersion2(Context context) {
        // Any failure, including a null service or configuration, yields an empty string instead
        // of an exception.
        try {
            final ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final ConfigurationInfo info = activityManager.getDeviceConfigurationInfo();
            return info.getGlEsVersion();
        } catch (Exception e) {
            // Ignore exceptions and continue.
            e.printStackTrace();
            return "";
        }
    }

}
