package com.velreren.ivsdk.playrecord.utils;

/**
 * The switch of the play-history quality pingback. While it is off, the history download after
 * a failed upload is skipped. It is off until the app turns it on.
 */
public final class QosHistoryPingback {

    private static volatile boolean enabled;

    private QosHistoryPingback() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
