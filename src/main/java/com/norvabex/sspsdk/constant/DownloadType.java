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
    REGISTRATION
}
