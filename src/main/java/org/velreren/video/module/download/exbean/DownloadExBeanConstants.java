package org.velreren.video.module.download.exbean;

/**
 * Fixed values of the download module: the request bases of the dash (download address) and
 * offline-size requests, the base feature masks sent with the dash request, and the Cube
 * download library overrides.
 */
public final class DownloadExBeanConstants {

    /** Base the dash request's path ("/dash?...") is appended to. */
    public static final String DASH_BASE_URL = "https://cache.video.example";

    /** The offline-size request (tv_id list and common parameters are appended). */
    public static final String OFFLINE_SIZE_URL = "https://iface2.example/video/3.0/offline_size";

    /**
     * The dash request's base feature mask, as a decimal number; DashParamHelper sets or clears
     * bits 9, 10, 20 and 21 from the device's Dolby Vision, HDR and CUVA support. No other
     * feature bit is asked for.
     */
    public static final String DASH_FEATURE_BITS = "0";

    /**
     * The frame-rate feature mask (k_ft4) when no high-frame rate applies, as a decimal number:
     * no frame-rate feature.
     */
    public static final String FRAME_RATE_BID = "0";

    /**
     * File name of a packaged Cube library to force instead of the remote one; empty means the
     * remote library is used when present, else the packaged libCube.so.
     */
    public static final String CUBE_LIB_NAME = "";

    /**
     * A directory set for the Cube library; while it is empty, a present remote library is
     * loaded, otherwise the packaged one.
     */
    public static String downloadPath = "";

    private DownloadExBeanConstants() {
    }
}
