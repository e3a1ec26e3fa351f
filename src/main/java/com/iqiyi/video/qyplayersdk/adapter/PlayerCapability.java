package com.iqiyi.video.qyplayersdk.adapter;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * What the player may use on this device and build: decoding, rates (including the ZQYH high
 * quality mode), frame rates, the player pool and a few layout switches. Decoding follows the
 * app's player config handed in through setConfig; the other switches have no source in this
 * build and keep their off (or plain) values.
 */
public final class PlayerCapability {

    /** ZQYH mode: off. 1 turns it on, 2 keeps the user's manual choice. */
    public static final int ZQYH_MODE_OFF = 0;

    private static volatile DefaultPlayerConfig sConfig;

    private PlayerCapability() {
    }

    public static void setConfig(DefaultPlayerConfig config) {
        sConfig = config;
    }

    /** True when the app's config forces software decoding. */
    public static boolean isForceSoftwareDecode() {
        DefaultPlayerConfig config = sConfig;
        return config != null && config.isForceSoftware();
    }

    /** True when the app's config turns hardware decoding off; false without a config. */
    public static boolean isHardwareDecodeDisabled() {
        DefaultPlayerConfig config = sConfig;
        return config != null && !config.isHardwareDecode();
    }

    /** The AB test group string sent with requests; empty without one. */
    public static String getAbTest() {
        return "";
    }

    /** The text shown after a rate switch; empty keeps the caller's own text. */
    public static String getSwitchedRateDescription() {
        return "";
    }

    public static int getZqyhMode() {
        return ZQYH_MODE_OFF;
    }

    public static boolean isLocalOpenZqyh() {
        return false;
    }

    public static boolean isSupportHighFpsZqyh() {
        return false;
    }

    /** Rates above 1080p may be offered. */
    public static boolean isHighRateSupported() {
        return true;
    }

    /** On a mobile network the lowest rate is taken first. */
    public static boolean isMobileFirstRate() {
        return false;
    }

    /** The automatic rate is on by default for this kind of part. */
    public static boolean isAutoRateDefaultOpen(int partType) {
        return false;
    }

    public static boolean isSupportHighFrameRate() {
        return false;
    }

    /** Same as isSupportHighFrameRate. */
    public static boolean supportsHighFrameRate() {
        return isSupportHighFrameRate();
    }

    /** Native players are kept in a pool and reused. */
    public static boolean isPoolSupported() {
        return false;
    }

    public static boolean isSkipSameSurfaceConfig() {
        return false;
    }

    public static boolean isZoomOnLayoutChange() {
        return false;
    }

    public static boolean isAppModEnabled() {
        return false;
    }

    /** Whether the player log is recorded for feedback all the time; off in this build. */
    public static boolean isLogRecordAlways() {
        return false;
    }

    /**
     * For how many minutes after start the player log is recorded when not always; 0, so off.
     */
    public static int getLogRecordMinutes() {
        return 0;
    }

    /** Whether the big player core is loaded; the native core is not part of this build. */
    public static boolean isBigCoreLoaded() {
        return false;
    }

    /** Whether the period rate counts are kept; off in this build. */
    public static boolean isPeriodRateEnabled() {
        return false;
    }

    /** A named player switch from the cloud config; 0 (off) for every key in this build. */
    public static int getSwitchValue(String key) {
        return 0;
    }

    /** Whether play records are kept in storage rather than in memory first; off in this build. */
    public static boolean isPreferStorage() {
        return false;
    }

    /**
     * Minutes between two football star ads of a sport live; the saved
     * sport_live_fb_star_interval_minutes setting, 0 when unset.
     */
    public static int getFbStarAdInterval() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "sport_live_fb_star_interval_minutes", 0);
    }

    /**
     * Minutes between two football action ads of a sport live; the saved
     * sport_live_fb_action_interval_minutes setting, 0 when unset.
     */
    public static int getFbActionAdInterval() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "sport_live_fb_action_interval_minutes", 0);
    }
}
