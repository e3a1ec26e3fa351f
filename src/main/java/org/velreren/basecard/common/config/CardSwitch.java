/*
 * Reads card feature switches, mostly from shared preferences through SharedPreferencesFactory
 * with CardContext's context; each getter names its own key and default. Some getters return
 * private static flags that nothing here writes. A few keep their first preference read in a
 * static int. CloudSwitch lists server-driven keys with boolean or string defaults, which are read
 * by isCloudSwitchOn, getCloudString, matchesCloudSwitch and isInSampleBucket.
 */
package org.velreren.basecard.common.config;

import android.text.TextUtils;

import java.util.Random;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import com.velreren.baselib.utils.NumberUtils;

public class CardSwitch {
    /**
     * Same key as CloudSwitch.CARD_CSS_CLOSE_INCREMENT_UPDATE, but isCssCloseIncrementUpdate falls
     * back to false when unset, while isCloudSwitchOn on the enum value falls back to true.
     */
    public static final String CARD_CSS_CLOSE_INCREMENT_UPDATE = "css_close_increment_update";
    public static final String CARD_CSS_QOS_PINGBACK_ENABLED = "css_qos_pingback_enabled";
    public static final String CARD_CSS_QOS_SAMPLE_RATE = "css_qos_pingback_sample_rate";
    public static final String CARD_EX_SWITCH = "card_ex_switch";
    public static final String CARD_QOS_SAMPLE_RATE = "card_qos_pingback_sample_rate";
    public static final String GIF_CORNER_ENABLE = "gif_corner_enable";
    public static final String LOAD_CSS_BY_PAGE = "load_css_by_page";
    public static final String SHORT_VIDEO_FLOAT_BACK = "short_video_float_back";
    /**
     * Fallbacks for unset sample-rate preferences: a float fraction for card QoS and an int for
     * CSS QoS.
     */
    private static float sCardQosSampleRateDefault = 0.001f;
    private static int sCssQosSampleRateDefault = 1000;
    /**
     * Integer.MIN_VALUE means the preference has not been read yet; these caches then keep the
     * first value read for the life of the process.
     */
    private static int sGifCornerCache = Integer.MIN_VALUE;
    private static int sGifCornerCacheSecondary = Integer.MIN_VALUE;
    private static boolean sQosPingbackEnabledDefault = false;
    private static boolean sCssQosPingbackEnabledDefault = false;
    private static boolean sNetPageLoadEnabledDefault = false;
    private static float sSampleRateDefault = 0.001f;
    private static int sStaticLayoutCache = Integer.MIN_VALUE;
    private static boolean sFeatureEnabled = false;
    private static boolean sExperimentEnabled = false;
    private static boolean sDefaultEnabled = true;
    private static boolean sOptimizationEnabled = false;
    private static boolean sPreloadEnabled = true;

    /**
     * Each constant pairs a preference key with a default that is either boolean, for
     * isCloudSwitchOn, or string, for the string-based readers.
     */
    public enum CloudSwitch {
        CARD_TPL_CACHE_ENABLE("card_tpl_ignor_cache", true),
        CARD_RESOURCE_OPTMIZE_ENABLED("card_resource_optmize_enabled", false),
        CARD_STATISTICS_DATA_OPTIMIZE_ENABLE("card_sts_data_optimized_enabled", false),
        CARD_IGNORE_IMAGE_MARK_OPTIMIZE("card_ignore_image_mark_optimize", false),
        CARD_LAYOUT_USE_CURRENT_VERSION("card_layout_use_current_version", true),
        CARD_CSS_REPORT("card_css_report", "100"),
        CARD_LAYOUT_MISS_REPORT_COUNT("card_layout_miss_report_count", "1"),
        CARD_NATIVE_LAYOUT_OBTAIN("card_layout_native_obtain", true),
        CARD_NATIVE_LAYOUT_VALID("card_layout_native_valid", true),
        CARD_GET_BUILD_IN("card_get_layout_build_in", true),
        CARD_RENAME_BUILD_IN_THEME("card_rename_build_in_theme", false),
        CARD_GET_CSS_BUILD_IN("card_get_css_build_in", false),
        CARD_USE_DEFAULT_LAYOUT("card_default_layout", ""),
        CARD_BUILD_IN_LIST("card_layout_build_in_list", ""),
        CARD_CSS_MISS_REPORT_COUNT("card_css_miss_report_count", "50"),
        CARD_SVG_SUPPORT_LIST("card_svg_support_list", ""),
        CARD_XLOG_ENABLE("card_xlog_enable", true),
        CARD_QOS_PINGBACK_V2("card_qos_pingback_v2", true),
        CARD_CSS_CLOSE_INCREMENT_UPDATE("css_close_increment_update", true),
        CARD_CSS_VERSION_FALLBACK_FAILED("card_css_version_fallback_failed", true),
        CARD_MARK_SUPPORT_LIST("card_mark_support_list", "");
        
        private  String mCloudKey;
        private  boolean mDefaultValue;
        private  String mStrDefaultValue;
        private boolean isBooleanValue;

        /**
         * String-default switches leave mDefaultValue false, so isCloudSwitchOn on them is false
         * unless the preference holds true.
         */
        private CloudSwitch(String cloudKey, String defaultValue) {
            this.mCloudKey = cloudKey;
            this.mStrDefaultValue = defaultValue;
            this.isBooleanValue = false;
        }

        /**
         * Boolean-default switches leave mStrDefaultValue null, which getCloudString then uses as
         * its default.
         */
        private CloudSwitch(String cloudKey, boolean defaultValue) {
            this.mCloudKey = cloudKey;
            this.mDefaultValue = defaultValue;
            this.isBooleanValue = true;
        }

        public boolean getDftBooleanValue() {
            return this.mDefaultValue;
        }

        public String getDftStrValue() {
            return this.mStrDefaultValue;
        }

        public String getKey() {
            return this.mCloudKey;
        }
    }

    /**
     * sDefaultEnabled has no writer here, so this stays true; the optimization, preload, feature
     * and experiment getters likewise return their own fixed values.
     */
    public static boolean isDefaultEnabled() {
        return sDefaultEnabled;
    }

    public static float getCssQosPingbackSampleRate() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_CSS_QOS_SAMPLE_RATE, sCssQosSampleRateDefault);
    }

    public static float getCardQosPingbackSampleRate() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_QOS_SAMPLE_RATE, sCardQosSampleRateDefault);
    }

    public static float getDefaultSampleRate() {
        return sSampleRateDefault;
    }

    public static String getCloudString(CloudSwitch cloudSwitch) {
        if (cloudSwitch == null) {
            return null;
        }
        // Returns the stored string or the switch's string default, which is null for switches
        // built with a boolean default.
        return SharedPreferencesFactory.get(CardContext.getContext(), cloudSwitch.getKey(), cloudSwitch.getDftStrValue());
    }

    public static boolean isNetPageLoadEnabled() {
        return SharedPreferencesFactory.get(CardContext.getContext(), "card_net_page_load_enable", sNetPageLoadEnabledDefault);
    }

    public static boolean isCardQosPingbackEnabled() {
        return SharedPreferencesFactory.get(CardContext.getContext(), "card_qos_pingback_enabled", sQosPingbackEnabledDefault);
    }

    public static boolean isShortVideoFloatBack() {
        // Stored as an int; only 1 counts as on, so the default 0 or any other number is off.
        return SharedPreferencesFactory.get(CardContext.getContext(), SHORT_VIDEO_FLOAT_BACK, 0) == 1;
    }

    public static boolean isCssCloseIncrementUpdate() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_CSS_CLOSE_INCREMENT_UPDATE, false);
    }

    public static void setCssCloseIncrementUpdate(boolean closeState) {
        // Written straight to preferences with no cache, so the next isCssCloseIncrementUpdate
        // call sees the new value.
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_CSS_CLOSE_INCREMENT_UPDATE, closeState);
    }

    public static boolean isCssQosPingbackEnabled() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_CSS_QOS_PINGBACK_ENABLED, sCssQosPingbackEnabledDefault);
    }

    public static boolean isOptimizationEnabled() {
        return sOptimizationEnabled;
    }

    public static boolean isPreloadEnabled() {
        return sPreloadEnabled;
    }

    // The preference is read once and then served from the cache.
    public static boolean isGifCornerEnabled() {
        // After the first read the cache holds whatever was stored, so later preference changes go
        // unseen in this process; only 1 means enabled.
        if (sGifCornerCache == Integer.MIN_VALUE) {
            sGifCornerCache = SharedPreferencesFactory.get(CardContext.getContext(), GIF_CORNER_ENABLE, 0);
        }
        return sGifCornerCache == 1;
    }

    /**
     * Same key as isGifCornerEnabled but its own cache, so the two can disagree if the preference
     * changes between their first calls.
     */
    public static boolean isGifCornerEnabledSecondary() {
        if (sGifCornerCacheSecondary == Integer.MIN_VALUE) {
            sGifCornerCacheSecondary = SharedPreferencesFactory.get(CardContext.getContext(), GIF_CORNER_ENABLE, 0);
        }
        return sGifCornerCacheSecondary == 1;
    }

    public static boolean matchesCloudSwitch(CloudSwitch cloudSwitch, String sourceKey) {
        if (cloudSwitch == null) {
            return false;
        }
        // An empty or null source key never matches, even against the wildcard.
        if (TextUtils.isEmpty(sourceKey)) {
            return false;
        }
        String cloudSwicth = getCloudString(cloudSwitch);
        // "*" matches every source key; otherwise it is a substring test, so a stored
        // "a_card,b_card" matches "b_card" and also "card".
        if ("*".equals(cloudSwicth)) {
            return true;
        }
        return cloudSwicth.contains(sourceKey);
    }

    public static boolean isCloudSwitchOn(CloudSwitch cloudSwitch) {
        if (cloudSwitch == null) {
            return false;
        }
        return SharedPreferencesFactory.get(CardContext.getContext(), cloudSwitch.getKey(), cloudSwitch.getDftBooleanValue());
    }

    public static boolean isInSampleBucket(CloudSwitch cloudSwitch, int condition) {
        // Seeding Random with condition fixes the answer for each condition, and nextInt(100)
        // yields 0 to 99, so the cloud string acts as a percentage, with 100 passed to
        // NumberUtils.toInt. With CARD_CSS_REPORT's default "100" every condition passes; with
        // "10" a condition passes only when its seeded first draw is below 10.
        return new Random(condition).nextInt(100) < NumberUtils.toInt(getCloudString(cloudSwitch), 100);
    }

    public static boolean isFeatureEnabled() {
        return sFeatureEnabled;
    }

    public static boolean isCardExSwitchOn() {
        // Like the short-video switch, only a stored 1 turns this on.
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_EX_SWITCH, 0) == 1;
    }

    public static boolean isExperimentEnabled() {
        return sExperimentEnabled;
    }

    public static boolean isStaticLayoutEnabled() {
        // Defaults to 1, so static layout is on unless something else is stored; it is cached like
        // the GIF corner switch.
        if (sStaticLayoutCache == Integer.MIN_VALUE) {
            sStaticLayoutCache = SharedPreferencesFactory.get(CardContext.getContext(), "card_staticlayout_enable", 1);
        }
        return sStaticLayoutCache == 1;
    }

    /**
     * Whether list values of kv maps are read with the collection reader rather than a json round
     * trip; off unless the preference says 1.
     */
    public static boolean isCollectionReaderParseEnabled() {
        return SharedPreferencesFactory.get(CardContext.getContext(), "card_collection_reader_parse", 0) == 1;
    }

    /**
     * Whether card rows may take focus (key and rotary navigation); on unless the preference
     * says 0.
     */
    public static boolean isFocusableEnabled() {
        return SharedPreferencesFactory.get(CardContext.getContext(), "card_focusable_enable", 1) == 1;
    }

    /**
     * Whether a page's own css ("latest_styles") picks its theme; off unless the preference says 1,
     * so pages use the built-in theme.
     */
    public static boolean isLayoutThemeEnabled() {
        return SharedPreferencesFactory.get(CardContext.getContext(), "card_layout_theme_enable", 0) == 1;
    }

    /**
     * Whether the page data parse trace is left out (it is sampled and sent otherwise); on unless
     * the preference says 0.
     */
    public static boolean isFlagB() {
        return SharedPreferencesFactory.get(CardContext.getContext(), "card_parse_trace_disabled", 1) == 1;
    }

    public static boolean isLoadCssByPage() {
        // Off unless the preference holds 1; there is no cache, so each call reads preferences.
        return SharedPreferencesFactory.get(CardContext.getContext(), LOAD_CSS_BY_PAGE, 0) == 1;
    }
}
