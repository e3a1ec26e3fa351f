package com.norvabex.sspsdk.constant;

/**
 * What a click on an ad does, read by AdInfo from the ad's clickThroughType: "0" and "1" open
 * the landing page (DEFAULT), "11" downloads the app directly, "14" opens a deep link, "67"
 * opens a registration form. Any other code, or a default click with nothing to open, is
 * UNKNOWN.
 */
public enum DownloadType {
    UNKNOWN,
    DEFAULT,
    DIRECT_DOWNLOAD,
    DEEPLINK,
    REGISTRATION;

    /**
     * The clickThroughType code of this kind, as the ad states it: 0 for DEFAULT (the code "1"
     * reads as DEFAULT too), 11, 14 and 67; -1 for UNKNOWN.
     */
    public int getValue() {
        switch (this) {
            case DEFAULT:
                return 0;
            case DIRECT_DOWNLOAD:
                return 11;
            case DEEPLINK:
                return 14;
            case REGISTRATION:
                return 67;
            default:
                return -1;
        }
    }
}
