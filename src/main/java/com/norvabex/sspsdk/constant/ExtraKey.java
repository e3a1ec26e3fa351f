package com.norvabex.sspsdk.constant;

/**
 * Keys of the extra values that travel with an ad event (Map&lt;ExtraKey, Object&gt;): view
 * geometry and impression timing, the click area, download and install details, and the
 * tracking URL with its request count and duration. AdInfo keeps the ones merged into it with
 * putAllExtras. Keys are matched by identity only.
 */
public enum ExtraKey {
    KEY_AD_VIEW_RECT,
    KEY_VIEW_COORDINATE,
    KEY_TOKEN_VIEW_COORDINATE,
    KEY_IMPRESSION_INTERVAL_TIME,
    KEY_CLICK_AREA,
    KEY_EXTRA_AREA,
    KEY_TRUEVIEW_TYPE,
    KEY_DOWNLOAD_TYPE,
    KEY_DOWNLOAD_MSG,
    KEY_DOWNLOAD_CUSTOM_INFO,
    KEY_REAL_APK_NAME,
    KEY_INSTALL_EVENT_TYPE,
    KEY_AD_INSTALL_TIME,
    KEY_TRACKING_URL,
    KEY_REQUEST_COUNT,
    KEY_REQUEST_DURATION
}
