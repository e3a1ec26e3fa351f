package org.velreren.context.mode;

import java.util.Locale;

/**
 * The content region and language the app runs in. The car build serves the mainland in
 * simplified Chinese: the app mode ("app_lm") is "cn" and the language "zh_CN"; the Taiwan
 * and traditional-Chinese variants are never active. The system language is read from the
 * device locale.
 */
public final class AppModeUtils {

    public static final String MODE_CN = "cn";
    public static final String MODE_TW = "tw";
    public static final String LANG_ZH_CN = "zh_CN";
    public static final String LANG_ZH_TW = "zh_TW";

    private static volatile String appMode = MODE_CN;

    private AppModeUtils() {
    }

    /**
     * The region mode sent as app_lm: "cn".
     */
    public static String getAppMode() {
        return appMode;
    }

    public static String getMode() {
        return appMode;
    }

    public static String getCurrentMode() {
        return appMode;
    }

    public static String getLocalMod() {
        return appMode;
    }

    public static String getAppLocaleMode() {
        return appMode;
    }

    /**
     * The content language: "zh_CN" in the mainland mode, "zh_TW" in the Taiwan mode.
     */
    public static String getLanguage() {
        return isTaiwanMode() ? LANG_ZH_TW : LANG_ZH_CN;
    }

    public static String getLang() {
        return getLanguage();
    }

    public static String getAppLanguage() {
        return getLanguage();
    }

    /**
     * The locale tag, as "zh_cn".
     */
    public static String getLocale() {
        return getLanguage().toLowerCase(Locale.ROOT);
    }

    /**
     * The device's language and country, as "zh_CN"; "" when unknown.
     */
    public static String getSysLang() {
        Locale locale = Locale.getDefault();
        if (locale == null) {
            return "";
        }
        String country = locale.getCountry();
        return country == null || country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    public static boolean isCnMode() {
        return MODE_CN.equals(appMode);
    }

    public static boolean isTaiwanMode() {
        return MODE_TW.equals(appMode);
    }

    public static boolean isTcMode() {
        return isTaiwanMode();
    }

    public static boolean isTraditional() {
        return isTaiwanMode();
    }

    public static boolean isTraditionalChinese() {
        return isTaiwanMode();
    }

    public static boolean isNonMainlandMode() {
        return !isCnMode();
    }

    /**
     * The basic mode (no personalisation) of phone builds; not used on the car.
     */
    public static boolean isBasicMode() {
        return false;
    }

    public static boolean isLiteMode() {
        return false;
    }

    /**
     * A restricted mode (youth or basic) in which mobile-data tips and ads are held back.
     */
    public static boolean isRestrictedMode() {
        return isBasicMode();
    }

    public static boolean isSpecialMode() {
        return isBasicMode() || isLiteMode();
    }

    public static boolean isShortVideoMode() {
        return false;
    }

    /**
     * Whether the device fingerprint is withheld; only in the basic mode.
     */
    public static boolean isDfpDisabled() {
        return isBasicMode();
    }

    /**
     * Whether the player core reports to the statistics of the long-video service; in the
     * mainland mode.
     */
    public static boolean isLongyuanMode() {
        return isCnMode();
    }

    public static boolean isTestEnv() {
        return false;
    }

    public static boolean isPreRelease() {
        return false;
    }
}
