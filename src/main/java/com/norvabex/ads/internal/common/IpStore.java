package com.norvabex.ads.internal.common;

/**
 * The client IP the ad server saw, as its last answer reported it ("clientIp"); "" until then.
 */
public final class IpStore {

    private static volatile String clientIp = "";

    private IpStore() {
    }

    public static void setClientIp(String ip) {
        clientIp = ip == null ? "" : ip;
    }

    public static String getClientIp() {
        return clientIp;
    }
}
