package utils;

import android.content.Context;
import android.os.Build;

/**
 * The terminal part of the user agent for the device-identity reports: the device model.
 */
public final class UserAgentProvider {

    private UserAgentProvider() {
    }

    public static String getTerm(Context context) {
        return Build.MODEL != null ? Build.MODEL : "";
    }
}
