package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Kinds the player uses for ads shown outside the video itself.
 */
public final class CupidConstants {

    private CupidConstants() {
    }

    /** What an outside ad is. */
    public enum OutsideAdType {
        UN_KNOW,
        /** An ad that points to a video. */
        OUTSIDE_VIDEO_DIRECTED_AD
    }

    /** The pingbacks an outside ad sends. */
    public enum OutsideAdPingbackType {
        OUTSIDE_AD_SHOW,
        OUTSIDE_AD_CLICK,
        OUTSIDE_AD_CLOSE
    }
}
