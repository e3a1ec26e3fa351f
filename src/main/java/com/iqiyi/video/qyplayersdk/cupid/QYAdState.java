package com.iqiyi.video.qyplayersdk.cupid;

/**
 * Log helper for ad state values. The states are plain ints handed over by the ad engine;
 * they print as "adState(n)" because this project keeps no names for them.
 */
public final class QYAdState {

    private QYAdState() {
    }

    public static String adStateToString(int adState) {
        return "adState(" + adState + ")";
    }
}
