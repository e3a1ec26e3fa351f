package com.norvabex.sspsdk.constant;

/**
 * The events of an ssp ad's life: creative loading, impression, playback quartiles, clicks,
 * closes, deeplinks and the app download steps. AdEventManager switches on the ordinals
 * (sendPingback, dispatchAdEvent, onAdEvent), so the declaration order is the wire order and
 * must not change. The slots that no caller in the tree names are kept as plain placeholders,
 * so the named events keep their positions.
 */
public enum AdEvent2 {
    /** 0: the creative starts loading (creative load pingback). */
    AD_EVENT_LOADING,
    /** 1: the creative is shown (creative show pingback). */
    AD_EVENT_CREATIVE_SHOW,
    AD_EVENT_UNUSED_2,
    AD_EVENT_UNUSED_3,
    AD_EVENT_UNUSED_4,
    /** 5: the creative is tapped (creative tap pingback). */
    AD_EVENT_CREATIVE_TAP,
    /** 6: the creative is closed (creative close pingback). */
    AD_EVENT_CREATIVE_CLOSE,
    AD_EVENT_UNUSED_7,
    AD_EVENT_UNUSED_8,
    AD_EVENT_UNUSED_9,
    AD_EVENT_UNUSED_10,
    /** 11 */
    AD_EVENT_IMPRESSION,
    /** 12 */
    AD_EVENT_START,
    /** 13 */
    AD_EVENT_1Q,
    /** 14 */
    AD_EVENT_MID,
    /** 15 */
    AD_EVENT_3Q,
    /** 16 */
    AD_EVENT_STOP,
    /** 17 */
    AD_EVENT_COMPLETE,
    /** 18 */
    AD_EVENT_TRUEVIEW,
    AD_EVENT_UNUSED_19,
    /** 20 */
    AD_EVENT_CLICK,
    /** 21 */
    AD_EVENT_CLOSE,
    /** 22: the close area of a reward ad's extra layer; only its extras are merged. */
    AD_EVENT_EXT_ARE_CLOSE,
    AD_EVENT_UNUSED_23,
    /** 24 */
    AD_EVENT_DEEPLINK,
    /** 25 */
    AD_EVENT_INCENTIVETASK,
    AD_EVENT_UNUSED_26,
    /** 27: the ad-state A pingback. */
    AD_EVENT_STATE_A,
    AD_EVENT_UNUSED_28,
    /** 29: the ad-state B pingback. */
    AD_EVENT_STATE_B,
    /** 30: a download is started or resumed (download-all statistics). */
    AD_EVENT_PRE_DOWNLOAD,
    /** 31: the download button is clicked (download-click statistics). */
    AD_EVENT_DOWNLOAD_CLICK,
    /** 32: the download tracking (silent downloads also send their statistics). */
    AD_EVENT_DOWNLOAD,
    /** 33 */
    AD_EVENT_DOWNLOADED,
    /** 34 */
    AD_EVENT_INSTALLED,
    /** 35: a download failed; only the feedback record is written. */
    AD_EVENT_DOWNLOAD_ERROR,
    /** A creative's request or playback failed; only the feedback record is written. */
    AD_EVENT_FAILURE_HTTP_ERROR
}
