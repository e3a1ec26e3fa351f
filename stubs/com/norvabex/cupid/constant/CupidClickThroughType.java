// Stand-in for the ad engine's CupidClickThroughType constants (the Cupid ad SDK is not served by any
// registry). The values only need to be consistent within the app; no engine reads them.
package com.norvabex.cupid.constant;

public enum CupidClickThroughType {
    CLICK_THROUGH_TYPE_UNKNOWN(0),
    CLICK_THROUGH_TYPE_DEFAULT(1),
    CLICK_THROUGH_TYPE_WEBVIEW(2),
    CLICK_THROUGH_TYPE_BROWSER(3),
    CLICK_THROUGH_TYPE_DOWNLOAD(4),
    CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD(5),
    CLICK_THROUGH_TYPE_PREDOWNLOAD(6),
    CLICK_THROUGH_TYPE_DEEPLINK(7),
    CLICK_THROUGH_TYPE_VIDEO(8),
    CLICK_THROUGH_TYPE_IMAGE(9),
    CLICK_THROUGH_TYPE_VIP(10),
    CLICK_THROUGH_TYPE_APP_CENTER(11),
    CLICK_THROUGH_TYPE_INNER_START(12),
    CLICK_THROUGH_TYPE_REGISTRATION(13),
    CLICK_THROUGH_TYPE_CAROUSEL_STATION(14),
    CLICK_THROUGH_TYPE_QIXIU(15);

    private final int value;

    CupidClickThroughType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
