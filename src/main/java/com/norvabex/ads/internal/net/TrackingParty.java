package com.norvabex.ads.internal.net;

/**
 * Who an ad's tracking URLs report to: the ad engine (cupid), the ad exchange (adx), the qilin
 * tracker, or a third-party monitor.
 */
public enum TrackingParty {
    CUPID,
    ADX,
    QILIN,
    THIRD;

    /** The party's name as the tracking data gives it ("cupid", "adx", ...). */
    public String value() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
