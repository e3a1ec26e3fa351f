package com.iqiyi.video.qyplayersdk.adapter;

/**
 * Player-wide settings the play record check falls back on when the play data brings none: the
 * play time (in seconds) a video needs before its play record is kept. 0, the default, asks for
 * no minimum.
 */
public final class DrmManager {

    private static final int saveRcTime = 0;

    private DrmManager() {
    }

    public static int getSaveRcTime() {
        return saveRcTime;
    }
}
