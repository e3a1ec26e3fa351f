package org.velreren.context.utils;

import android.content.Context;

import app.account.PackageUtils;

/**
 * Which client package the app runs as. The checks against the package name live in
 * PackageUtils; the comic and international clients have no package of their own in this build,
 * so those checks are false.
 */
public final class ApkInfoUtil {

    /** Package name of the mobile client. */
    public static final String PPS_PACKAGE_NAME = PackageUtils.getMobilePackageName();

    /** Package name of the main client. */
    public static final String QIYI_PACKAGE_NAME = PackageUtils.getMainPackageName();

    /** The community client has no package of its own in this build, like the comic one. */
    public static final String PAOPAO_PACKAGE_NAME = "";

    private ApkInfoUtil() {
    }

    /** The main phone client. */
    public static boolean isQiyiPackage(Context context) {
        return context != null && PackageUtils.isQiyiApp(context);
    }

    /** The pad (HD) client. */
    public static boolean isQiyiHdPackage(Context context) {
        return context != null && PackageUtils.isPadApp(context);
    }

    public static boolean isPpsPackage(Context context) {
        return context != null && PackageUtils.isPpsApp(context);
    }

    /** The main client, phone or pad. */
    public static boolean isGphoneBaseLine(Context context) {
        return isQiyiPackage(context) || isQiyiHdPackage(context);
    }

    public static boolean isComicPackage(Context context) {
        return false;
    }

    public static boolean isGlayPackage(Context context) {
        return false;
    }
}
