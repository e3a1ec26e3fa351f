package com.iqiyi.video.qyplayersdk.cupid;

/**
 * Log helper for ad type values. The types are plain ints handed over by the ad engine;
 * they print as "adType(n)" because this project keeps no names for them.
 */
public final class QYAdType {

    private QYAdType() {
    }

    public static String adTypeToString(int adType) {
        return "adType(" + adType + ")";
    }
}
