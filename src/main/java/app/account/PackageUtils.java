/*
 * Answers questions about installed packages and about which client build the current process
 * belongs to. Package lookups go through AppStateUtils via getPackageInfo2, and isPackageAvailable
 * falls back to PackageManager. Version, update time and the app_info JSON all come from the
 * current package's info. The client checks compare the running package name for exact equality
 * with fixed names built once in static fields, so a name that merely starts with one of them does
 * not match.
 */
package app.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iqiyi.psdk.base.db.SpHelper;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.context.QyContext;

import passport.sdk.PassportSdk;
import appstate.AppStateUtils;

public class PackageUtils {
    /**
     * Each constant is written with '|' and turned into a dotted name at class load, e.g. "a|b|c"
     * becomes "a.b.c". Callers compare with equals, so these act as full package names, not
     * prefixes.
     */
    private static final String MOBILE_PACKAGE_PREFIX = "tv|pps|mobile".replace('|', '.');
    private static final String QIYI_PACKAGE_PREFIX = "com|qiyi|video".replace('|', '.');
    private static final String PAD_PACKAGE_PREFIX = "com|qiyi|video|pad".replace('|', '.');
	private static final String LITE_PACKAGE_PREFIX = "com|qiyi|video|lite".replace('|', '.');

    public static long getLastUpdateTime(Context context) {
        PackageInfo packageInfo = getPackageInfo2(context, context.getPackageName(), 0);
        // -1 means the package info could not be read.
        return packageInfo != null ? packageInfo.lastUpdateTime : -1L;
    }

    public static String getAppChannelKey() {
        return QyContext.getAppChannelKey();
    }
    public static boolean isPackageInstalled(Context context, String packageName) {
        // isEmpty also treats the text "null" as an empty package name.
        if (context == null || PassportUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package throws rather than returning null; the exception is logged and
            // the package is reported as not installed.
            AccountLog.log("PackageUtils", e.getMessage());
        }
        return false;
    }

    /**
     * Asks AppStateUtils first and queries PackageManager directly only when that gives null;
     * either one finding the package is enough.
     */
    public static boolean isPackageAvailable(Context context, String packageName) {
        if (PassportUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        PackageInfo packageInfo = getPackageInfo2(context, packageName, 0);
        if (packageInfo != null) {
            return true;
        }
        return isPackageInstalled(context, packageName);
    }

    public static boolean isLauncherForPlayerEnabled() {
        // Read from the launch preferences file each time; an unset key means false.
        return SpHelper.getBoolean("launcher_for_player_v1480", false, "launch_sharePreference");
    }

    public static String getProcessName(Context context) {
        return DeviceUtil.getCurrentProcessName(context);
    }

    public static PackageInfo getPackageInfo2(Context pContext, String pPackageName, int pInt) {
        return AppStateUtils.getPackageInfo(pContext, pPackageName, pInt);
    }

    public static String getCurrentPackageName() {
        // Gives an empty string, not null, while the SDK has no context.
        return PassportSdk.getAppContext() == null ? "" : PassportSdk.getAppContext().getPackageName();
    }

    /**
     * The "app_info" value sent when signing in with a one-time key: this app's package name and
     * version name as a JSON object; "" without a context.
     */
    public static String getAppInfo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            org.json.JSONObject info = new org.json.JSONObject();
            info.put("package", context.getPackageName());
            info.put("version", getVersionName(context));
            return info.toString();
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    /**
     * The client type the passport requests send; the same as the passport config's.
     */
    public static String getClientType() {
        return passport.sdk.PassportSdk.getConfigApi().getClientType();
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo2(context, context.getPackageName(), 0);
        return packageInfo != null ? packageInfo.versionName : "";
    }

    /**
     * Exact match: the pad package name is longer than the main one, so on the pad build isQiyiApp
     * is false and only this returns true.
     */
    public static boolean isPadApp(Context context) {
        String packageName = context.getPackageName();
        return PAD_PACKAGE_PREFIX.equals(packageName);
    }

    public static boolean isQiyiApp(Context context) {
        String packageName = context.getPackageName();
        return QIYI_PACKAGE_PREFIX.equals(packageName);
    }

    public static boolean isQiyiOrLiteApp(Context context) {
        // Unlike isPadApp, isQiyiApp and isPpsApp, this one accepts a null context and answers
        // false.
        if (context == null) return false;

        String packageName = context.getPackageName();
        return QIYI_PACKAGE_PREFIX.equals(packageName) || LITE_PACKAGE_PREFIX.equals(packageName);
    }

    /**
     * The main client's package name.
     */
    public static String getMainPackageName() {
        return QIYI_PACKAGE_PREFIX;
    }

    /**
     * The mobile client's package name (the one isPpsApp checks for).
     */
    public static String getMobilePackageName() {
        return MOBILE_PACKAGE_PREFIX;
    }

    public static boolean isPpsApp(Context context) {
        String packageName = context.getPackageName();
        return MOBILE_PACKAGE_PREFIX.equals(packageName);
    }

    /**
     * Same as isQiyiOrLiteApp: the main app or its lite package.
     */
    public static boolean isMainOrLiteApp(Context context) {
        return isQiyiOrLiteApp(context);
    }
}
