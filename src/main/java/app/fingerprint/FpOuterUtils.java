/*
 * Wraps the fingerprint manager with lazy one-time setup and a license gate. Each public lookup
 * first calls init. On the first call, init builds an FpConfigure from async-post, log,
 * preferences and device-info helpers, passes it to the delegate with the application context, and
 * copies the logger's debug flag. The env-info and fetch-or-request paths then consult isLicensed,
 * which passes any app whose package differs from HOST_PACKAGE and defers to LicenseChecker
 * otherwise. The two cached-fingerprint readers skip that gate. The initialized flag is the only
 * shared state.
 */
package app.fingerprint;

import android.content.Context;

import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.wrapper.FingerPrintDelegate;
import com.velreren.security.fingerprint.wrapper.FpConfigure;

import app.license.LicenseChecker;
import fingerprint.FingerPrintAsyncPost;
import fingerprint.FingerPrintDebugLog;
import fingerprint.FingerPrintInfo;
import fingerprint.FingerPrintSp;

import org.velreren.context.QyContext;

import app.logging.Logger2;

public class FpOuterUtils {
    // Package name of the host app, assembled at runtime
    public static final String HOST_PACKAGE = "com|qiyi|video".replace('|', '.');
    /**
     * Set only after configure returns, so a configure call that throws leaves it false and the
     * next lookup tries again.
     */
    private static boolean initialized = false;

    private static void init() {
        if (initialized) {
            return;
        }
        configure();
        initialized = true;
    }

    private static boolean isLicensed() {
        if (!isHostPackage(QyContext.getAppContext())) {
            Logger2.logInfo("FpOuterUtils-->", "not host app package ,so return true");
            return true;
        }
        return LicenseChecker.isLicensed();
    }

    public static String getCachedFingerPrint2(Context context) {
        init();
        String cachedFingerPrint = FingerPrintManager.getInstance().getCachedFingerPrint(context);
        Logger2.logDebug("FpOuterUtils-->", "getCachedDfp result is : " + cachedFingerPrint);
        return cachedFingerPrint;
    }

    public static String getCachedEnvInfo2(Context context) {
        init();
        if (!isLicensed()) {
            // Unlicensed callers get an empty string, not null.
            return "";
        }
        String cachedEnvInfo = FingerPrintManager.getInstance().getCachedEnvInfo(context);
        Logger2.logDebug("FpOuterUtils-->", "getCachedEnvInfo result is : " + cachedEnvInfo);
        return cachedEnvInfo;
    }

    /**
     * If the gate fails, the callback (when present) gets onFailed with a fixed message and the
     * caller gets "". Otherwise the manager returns the cached value or starts a request that
     * reports through the callback.
     */
    public static String getFingerPrintOrRequest(Context context, Callback<String> callback) {
        init();
        if (!isLicensed()) {
            if (callback != null) {
                callback.onFailed("user not licensed");
            }
            return "";
        }
        return FingerPrintManager.getInstance().getCachedFingerPrintOrDoRequest(context, callback);
    }

    public static String getSpCachedFingerPrint(Context context) {
        init();
        String cachedFingerPrint = FingerPrintManager.getInstance().getCachedFingerPrint(context);
        Logger2.logDebug("FpOuterUtils-->", "getSpCachedDfp result is : " + cachedFingerPrint);
        return cachedFingerPrint;
    }

    private static void configure() {
        FpConfigure build = new FpConfigure.Builder().asyncPost(new FingerPrintAsyncPost()).fingerPrintLog(new FingerPrintDebugLog()).fingerPrintSp(new FingerPrintSp()).fpDeviceInfo(new FingerPrintInfo()).build();
        FingerPrintDelegate.getInstance().setFpConfig(QyContext.getAppContext(), build);
        FingerPrintManager.getInstance().setIsDebug(Logger2.isDebug());
    }

    /**
     * Throws if context is null; isLicensed passes it the application context from QyContext.
     */
    public static boolean isHostPackage(Context context) {
        return HOST_PACKAGE.equals(context.getPackageName());
    }
}
