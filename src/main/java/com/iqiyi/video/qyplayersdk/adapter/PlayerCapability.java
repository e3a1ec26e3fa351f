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

    /** Same as isSupportHighFrameRate; sent with preload requests. */
    public static boolean isSupportHighFr() {
        return isSupportHighFrameRate();
    }

    /** Whether preloaded videos are decoded ahead of play; a cloud switch, off in this build. */
    public static boolean isPreDecodeEnabled() {
        return false;
    }

    /**
     * How many videos the preload cache holds; 0 (unset) keeps the cache's own default.
     */
    public static int getPreDecodeMaxSize() {
        return 0;
    }

    /**
     * The "s2&s3" pairs, comma separated, whose preload cache is kept after play; none in this
     * build.
     */
    public static String getPreserveAfterPlayRules() {
        return "";
    }

    /** Whether preload checks a video's type before taking it; off in this build. */
    public static boolean isFilterCheckEnabled() {
        return false;
    }

    /** Whether preloaded entries are dropped when their video is deleted; off in this build. */
    public static boolean isCleanupOnDeleteEnabled() {
        return false;
    }

    /** Whether the abs_st value is left out of preload requests; off in this build. */
    public static boolean isAbsStSkipped() {
        return false;
    }

    /** Whether cinema videos are preloaded without their trailer; off in this build. */
    public static boolean isElreLioNoTrail() {
        return false;
    }

    /** The screen cutout type sent as np with preload requests; 0, no cutout. */
    public static int getCutoutType() {
        return 0;
    }

    /** Whether preload of vip content is limited for non-vip users; off in this build. */
    public static boolean isVipRequirementEnabled() {
        return false;
    }

    /** Whether preload is blocked for the given s2 and s3 sources; none are in this build. */
    public static boolean isPreloadBlocked(String s2, String s3) {
        return false;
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

    /**
     * Whether H.265 is turned on whenever the device has a decoder for it; a cloud switch, off in
     * this build.
     */
    public static boolean isForceH265Enabled() {
        return false;
    }

    /**
     * Pingback t values (comma separated) the player logs when it sends them; a cloud switch,
     * none in this build.
     */
    public static String getPingbackFilter() {
        return "";
    }

    /**
     * Whether an unchanged folder time lets the library check skip the file checks; off in this
     * build, so every file is checked.
     */
    public static boolean isLastModifiedCheckEnabled() {
        return false;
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

    /** The render view fills its container instead of taking the configured size; off here. */
    public static boolean useMatchParentSurface() {
        return false;
    }

    /**
     * Delay (ms) before a player whose surface went away in the background is put to sleep; 0
     * puts it to sleep at once.
     */
    public static int getPlayerSleepDelayTime() {
        return 0;
    }

    /** Whether the core may stop loading while paused; off here. */
    public static boolean isPauseLoadSupported() {
        return false;
    }

    /** Whether pausing stops loading even when the page did not ask for it; off here. */
    public static boolean isPauseLoadOnPauseEnabled() {
        return false;
    }

    /** Whether new players may come from the core's synchronized player pool; off here. */
    public static boolean isSynchronizedPoolEnabled() {
        return false;
    }

    /**
     * Whether a render view zoomed past the screen (scale type 3) is clipped to the screen; off
     * here.
     */
    public static boolean isSurfaceZoomEnabled() {
        return false;
    }

    /** Whether the Cube download engine may be loaded with the core; off here. */
    public static boolean isCubeSupported() {
        return false;
    }

    /**
     * Whether the device has full network support, so that a traffic-sensitive connection does
     * not force Wi-Fi-only kernel downloads; off here.
     */
    public static boolean isFullNetworkSupported() {
        return false;
    }

    /** Whether the ad engine is loaded only after the first play of a cold start; off here. */
    public static boolean isCupidLazyLoadOnColdStart() {
        return false;
    }

    /** Whether the ad engine (Cupid) may be used with the core; off here. */
    public static boolean isCupidSupported() {
        return false;
    }

    /** Same as isLocalOpenZqyh. */
    public static boolean isLocalZqyhEnabled() {
        return isLocalOpenZqyh();
    }

    /** Whether the ad engine is created in the background while the core loads; off here. */
    public static boolean isAsyncCreateCupid() {
        return false;
    }

    /** Whether the device fingerprint is left out of the core's extend info at start; off here. */
    public static boolean isDfpDelayed() {
        return false;
    }

    /** The OEM QoE feature switch handed to the core (1 on); 0 here. */
    public static int getOemQoeFeatureEnable() {
        return 0;
    }

    /** Download address of the subtitle font config from the cloud; none here. */
    public static String getSubtitleTtfConfig() {
        return "";
    }

    /** Whether the subtitle font is fetched at start; off here. */
    public static boolean isSubtitleTtfEnabled() {
        return false;
    }

    /** The core's title/tail skipping scheme (set_skip_title_tail_scheme); 0, the plain one. */
    public static int getSkipTitleTailScheme() {
        return 0;
    }

    /** Whether the core uses its second title/tail version; off here. */
    public static boolean isTaVersion2Enabled() {
        return false;
    }

    /** Whether the Pango audio format may be played; off here. */
    public static boolean isPangoAudioSupported() {
        return false;
    }

    /** Whether Audio Vivid may be played; off here. */
    public static boolean isAudioVividSupported() {
        return false;
    }

    /** Whether audio-mode ads are supported; off here. */
    public static boolean isAudioModeAdSupported() {
        return false;
    }

    /** Multi-bitrate support handed to the core (set_support_multi_bitrate); 0 here. */
    public static int getMultiBitrateSupport() {
        return 0;
    }

    /** Whole-CUVA HDR adaptive bitrate support handed to the core; 0 here. */
    public static int getWholeCuvaHdrAbsSupport() {
        return 0;
    }

    /** Whether 4K at 60 fps may be asked for; off here. */
    public static boolean is4k60fpsSupported() {
        return false;
    }

    /** Whether AV1 streams may be asked for; off here. */
    public static boolean isAv1Supported() {
        return false;
    }

    /** The adaptive bitrate preference handed to the core; empty leaves the core's own. */
    public static String getAbsPreference() {
        return "";
    }

    /** Whether play QoS pingbacks are sent; on, the plain behaviour. */
    public static boolean isQosPingbackEnabled() {
        return true;
    }

    /** Whether the play time of long videos (over 4 minutes) is capped in the VV report; off here. */
    public static boolean isTmCapEnabled() {
        return false;
    }

    /** Same as getPingbackFilter: pingback t values the player logs when it sends them. */
    public static String getPingbackLogFilter() {
        return getPingbackFilter();
    }

    /** A named integer switch from the cloud config; same as getSwitchValue, 0 for every key. */
    public static int getIntSwitch(String key) {
        return getSwitchValue(key);
    }

    /** A named integer value from the cloud config; 0 (unset) for every key here. */
    public static int getIntConfig(String key) {
        return getSwitchValue(key);
    }

    /** Whether the play-time statistics are flushed with every beat; off here. */
    public static boolean isFlushOnBeatEnabled() {
        return false;
    }

    /** Whether the VV report waits for the ad to be prepared; off here. */
    public static boolean isVVWaitAdPrepared() {
        return false;
    }

    /** Whether beat-time pingbacks are sent; off here. */
    public static boolean isBeatTimeEnabled() {
        return false;
    }

    /** Whether a hung player is checked for when play time is reported; off here. */
    public static boolean isHangUpCheckEnabled() {
        return false;
    }

    /** Whether a beat is sent when the activity pauses; off here. */
    public static boolean isBeatOnActivityPauseEnabled() {
        return false;
    }

    /** Whether the new play statistics are used; off here. */
    public static boolean isNewStatisticsEnabled() {
        return false;
    }

    /** Whether the end-of-play report is sent only once per play; off here. */
    public static boolean isEndPlayOnceEnabled() {
        return false;
    }

    /** Whether a tall watermark gets the portrait layout on a landscape video; off here. */
    public static boolean isPortraitLayoutEnabled() {
        return false;
    }

    /** Whether plays count as the RCL (continue-watching) mode for QoS; off here. */
    public static boolean isRclMode() {
        return false;
    }

    /** Same as isPreferStorage. */
    public static boolean shouldPreferStorage() {
        return isPreferStorage();
    }
}
