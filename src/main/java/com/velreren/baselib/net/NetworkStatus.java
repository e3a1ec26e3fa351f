package com.velreren.baselib.net;

/**
 * The kind of connection the device has now. OFF means no usable network; OTHER is a connection
 * that is neither Wi-Fi nor a known mobile generation (ethernet, a VPN-only link).
 */
public enum NetworkStatus {
    OFF,
    WIFI,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    MOBILE_5G,
    OTHER;

    public boolean isMobile() {
        return this == MOBILE_2G || this == MOBILE_3G || this == MOBILE_4G || this == MOBILE_5G;
    }
}
