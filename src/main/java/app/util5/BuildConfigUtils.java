/*
 * Keeps build flags and a build time in static fields that start with fixed defaults, and writes
 * them to the log. logVersion logs the version name, version code and build time at info level,
 * then calls logConfig. logConfig adds the flags only when debug logging is on. Any exception is
 * rethrown in debug and otherwise only printed.
 */
package app.util5;

import android.util.Log;

import app.context.AppContext;
import app.logging.Logger2;

public class BuildConfigUtils {
    private static String channelKey;
    private static String fv;
    private static boolean isCardUI;
    private static boolean isIgonreAdClick;
    private static boolean isIgonreAleartText;
    private static boolean isLowResolution;
    private static boolean isQrcodeLogin;
    private static boolean isQrcodePay;
    private static boolean isPortrait;
    private static String buildTime;
    private static boolean useQibbubleSDK;

    static {
        channelKey = "";
        fv = "";
        isQrcodeLogin = false;
        isQrcodePay = false;
        isLowResolution = false;
        isIgonreAdClick = false;
        isIgonreAleartText = false;
        isCardUI = false;
        BuildConfigUtils.isPortrait = true;
        BuildConfigUtils.buildTime = "";
        BuildConfigUtils.useQibbubleSDK = false;
    }

    public BuildConfigUtils() {
        super();
    }

    public static String getBuildTime() {
        return BuildConfigUtils.buildTime;
    }

    /**
     * Returns the constant false without reading any field.
     */
    public static boolean isDevMode() {
        return false;
    }

    private static void logConfig() {
        // The early return skips building the long concatenated string when debug logging is off.
        if(!Logger2.isDebugEnabled()) {
            return;
        }

        Logger2.log("BuildConfigUtils", "BuildConfig: channelKey:" + BuildConfigUtils.channelKey + ">>> fv:" + BuildConfigUtils.fv + ">>> isQrcodeLogin:" + BuildConfigUtils.isQrcodeLogin + ">>> isQrcodePay:" + BuildConfigUtils.isQrcodePay + ">>> isLowResolution:" + BuildConfigUtils.isLowResolution + ">>> isIgonreAdClick:" + BuildConfigUtils.isIgonreAdClick + ">>> isIgonreAleartText:" + BuildConfigUtils.isIgonreAleartText + ">>> isCardUI:" + BuildConfigUtils.isCardUI + ">>> isPortrait:" + BuildConfigUtils.isPortrait + ">>> useQibbubleSDK:" + BuildConfigUtils.useQibbubleSDK);
    }

    public static void logVersion() {
        try {
            Log.i("BuildConfigUtils", "versionName = " + AppContext.getVersionName() + ", versionCode = " + AppContext.getVersionCode() + ", buildTime = " + BuildConfigUtils.getBuildTime());
            logConfig();
        }
        catch(Exception e) {
            // In debug builds the failure is surfaced instead of swallowed
            if(Logger2.isDebugEnabled()) {
                // Rethrowing a caught Exception compiles because the try block throws only
                // unchecked exceptions, so Java's precise rethrow lets the exception pass out
                // unchanged.
                throw e;
            }

            // Outside debug, logVersion returns normally once the trace is printed.
            e.printStackTrace();
        }
    }
}
