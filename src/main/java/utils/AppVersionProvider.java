package utils;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * The app's version for the device-identity requests, and whether the certificate fetch first
 * checks the stored certificate against the one in use (on: a certificate that has not changed is
 * not fetched again).
 */
public final class AppVersionProvider {

    private static volatile boolean hostCheckEnabled = true;

    private AppVersionProvider() {
    }

    public static String getVersion(Context context) {
        return QyContext.getClientVersion(context);
    }

    public static boolean isHostCheckEnabled(Context context) {
        return hostCheckEnabled;
    }

    public static void setHostCheckEnabled(boolean enabled) {
        hostCheckEnabled = enabled;
    }
}
