package com.velreren.danmaku.danmaku.custom;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Checks the app version a danmaku asks for on this platform (the "GPhone" value of the danmaku
 * file): a danmaku that needs a newer app than the running one is not shown. Versions are dotted
 * numbers compared part by part, so "12.10" is newer than "12.9".
 */
public final class DanmakuZVersion {

    private static volatile String sAppVersion;

    private DanmakuZVersion() {
    }

    /**
     * True when the running app is at least version. An empty or unreadable version, or an
     * unknown app version, counts as supported.
     */
    public static boolean isSupported(String version) {
        if (TextUtils.isEmpty(version)) {
            return true;
        }
        String appVersion = appVersion();
        if (TextUtils.isEmpty(appVersion)) {
            return true;
        }
        try {
            return compare(appVersion, version.trim()) >= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** Negative, zero or positive as a is older than, equal to or newer than b. */
    static int compare(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        int length = Math.max(left.length, right.length);
        for (int i = 0; i < length; i++) {
            int l = i < left.length ? parsePart(left[i]) : 0;
            int r = i < right.length ? parsePart(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    /** The leading digits of a version part ("3-beta" gives 3). */
    private static int parsePart(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    private static String appVersion() {
        String version = sAppVersion;
        if (version == null) {
            Context context = DanmakuContext.appContext;
            if (context == null) {
                return null;
            }
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                version = "";
            }
            sAppVersion = version;
        }
        return version;
    }
}
