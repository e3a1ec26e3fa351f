package com.norvabex.sspsdk;

/**
 * When the video of an ssp ad starts by itself: always, only on Wi-Fi, or only when the user
 * asks (MANUAL; native ads then show no autoplaying video). A slot carries it
 * (QyAdSlot.getQyVideoPlayOption).
 */
public enum QyVideoPlayOption {
    ALWAYS,
    WIFI,
    MANUAL
}
