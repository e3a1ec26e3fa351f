/*
 * Resolves the user's current locale and keeps a language-plus-country copy of it in static
 * fields. getCurrentLocale goes through resolveLocale, which on a cache miss reads
 * getDefaultLocale and registers a receiver once. That receiver rewrites the cache on each system
 * locale change, so later lookups follow the new locale without resolving again. The country,
 * language and traditional-Chinese helpers all read through this path.
 */
package com.velreren.baselib.utils.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.text.TextUtils;

import app.logging.Logger2;
import receiver.ReceiverRegistrar;

import java.util.Locale;

/**
 * 获取区域
 */
public class LocaleUtils {
    /**
     * Holds only language and country, so the script and variant of the source locale are dropped.
     */
    private static Locale cachedLocale;
    /**
     * Public and mutable. resolveLocale and the receiver write it together with cachedLocale, and
     * it stays empty until a locale first resolves.
     */
    public static String cachedLanguage = "";

    /**
     * volatile makes a completed registration visible to other threads that call resolveLocale.
     */
    private static volatile boolean receiverRegistered;

    /**
     * 通过 Configuration 获取当前语区
     *
     * @return 当前语区
     */
    public static Locale getConfigurationLocale(Context context) {
        // context must be non-null, since its resources are read directly. Null resources or a
        // null configuration give a null result, and an empty locale list falls back to the
        // deprecated config.locale field.
        Locale locale = null;
        if (context.getResources() != null && context.getResources().getConfiguration() != null) {
            Configuration config = context.getResources().getConfiguration();
            LocaleList localeList = config.getLocales();
            if (localeList == null || localeList.isEmpty()) {
                Logger2.logInfo("LocaleUtils", "get locale from configuration local above N");
                locale = config.locale;
            } else {
                Logger2.logInfo("LocaleUtils", "get locale from configuration local list");
                locale = localeList.get(0);
            }
        }
        return locale;
    }

    /**
     * 获取当前国家码
     *
     * @param context 上下文
     * @return 国家码:CN or LA ...
     */
    public static String getCountry(Context context) {
        return getCountryOrDefault(context, "");
    }

    /**
     * 获取当前国家码，可以指定默认国家码
     *
     * @param context        上下文
     * @param defaultCountry 默认国家码
     * @return 国家码:CN or LA ...
     */
    public static String getCountryOrDefault(Context context, String defaultCountry) {
        // defaultCountry is used only when no locale resolves. A locale with an empty country
        // still returns "" rather than the default.
        String country = defaultCountry;
        Locale locale = getCurrentLocale(context);
        if (locale != null) {
            country = locale.getCountry();
        }
        Logger2.logValues("LocaleUtils", "getCountry:", country);
        return country;
    }

    /**
     * 获取当前语言码，可以指定默认语言码
     *
     * @param context       上下文
     * @param defaultLanguage 默认语言码
     * @return 语言码:en or fr ...
     */
    public static String getLanguageOrDefault(Context context, String defaultLanguage) {
        // As in getCountryOrDefault, defaultLanguage applies only to a null locale, not to an
        // empty language code.
        String language = defaultLanguage;
        Locale locale = getCurrentLocale(context);
        if (locale != null) {
            language = locale.getLanguage();
        }
        Logger2.logValues("LocaleUtils", "getLanguage:", language);
        return language;
    }

    /**
     * 获取当前语区
     *
     * @return 当前语区
     */
    public static Locale getCurrentLocale(Context context) {
        return resolveLocale(context);
    }

    /**
     * 获取默认语区
     *
     * @return 默认语区
     */
    public static Locale getDefaultLocale(Context context) {
        // Sources are tried in order: the first entry of LocaleList.getDefault, then
        // Locale.getDefault when that list is empty, then the Configuration only if both gave
        // null.
        Locale locale = null;
        LocaleList localeList = LocaleList.getDefault();
        if (localeList == null || localeList.isEmpty()) {
            Logger2.logInfo("LocaleUtils", "get locale from default locale above N");
            locale = Locale.getDefault();
        } else {
            Logger2.logInfo("LocaleUtils", "get locale from default locale list");
            locale = localeList.get(0);
        }
        if (locale == null) {
            //试着拿一下Configuration 中的locale
            locale = getConfigurationLocale(context);
        }
        return locale;
    }

    /**
     * A cache miss returns the full default locale, while a hit returns the cached copy. A locale
     * such as zh-Hant-TW therefore comes back whole once and as zh_TW afterwards. Registration is
     * reached only on calls that miss the cache.
     */
    public static Locale resolveLocale(Context context) {
        if (cachedLocale != null) {
            return cachedLocale;
        }
        Locale locale = getDefaultLocale(context);
        if (locale != null) {
            cachedLanguage = locale.getLanguage();
            cachedLocale = new Locale(locale.getLanguage(), locale.getCountry());
        }
        // 未注册时注册语言变化广播
        registerLocaleReceiver(context);
        return locale;
    }

    public static boolean isTraditionalChinese(Context context) {
        boolean isTraditionalLanguage = false;
        boolean isTraditionalCountry = false;
        Locale locale = getCurrentLocale(context);
        if (locale != null) {
            String language = locale.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                isTraditionalLanguage = language.equalsIgnoreCase("zh");
                Logger2.logValues("LocaleUtils", "isTraditional language:", language);
            }
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                boolean isTW = country.equalsIgnoreCase("TW");
                boolean isHK = country.equalsIgnoreCase("HK");
                boolean isMO = country.equalsIgnoreCase("MO");
                Logger2.logValues("LocaleUtils", "isTW:", isTW);
                Logger2.logValues("LocaleUtils", "isHK:", isHK);
                Logger2.logValues("LocaleUtils", "isMo:", isMO);
                Logger2.logValues("LocaleUtils", "isTraditional country:", country);
                isTraditionalCountry = isTW || isHK || isMO;
            }
        }
        Logger2.logValues("LocaleUtils", "languageCondition:", isTraditionalLanguage);
        Logger2.logValues("LocaleUtils", "countryCondition:", isTraditionalCountry);
        // Both conditions must hold: language zh, and country TW, HK or MO, each compared
        // case-insensitively. So zh-HK gives true, while zh-CN and en-HK give false.
        boolean result = isTraditionalLanguage && isTraditionalCountry;
        Logger2.logValues("LocaleUtils", "isTraditional:", result);
        return result;
    }

    /**
     * Acts only on ACTION_LOCALE_CHANGED. If no default locale resolves, the previous cached
     * values are kept.
     */
    private static class LocaleChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                Locale locale = getDefaultLocale(context);
                if (locale != null) {
                    cachedLanguage = locale.getLanguage();
                    cachedLocale = new Locale(locale.getLanguage(), locale.getCountry());
                }
            }
        }
    }

    /**
     * receiverRegistered becomes true only when ReceiverRegistrar.register returns without a
     * RuntimeException. A thrown one is swallowed and leaves the flag false.
     */
    private static void registerLocaleReceiver(Context context) {
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        LocaleChangeReceiver receiver = new LocaleChangeReceiver();
        try {
            ReceiverRegistrar.register(context, receiver, filter);
            receiverRegistered = true;
        } catch (RuntimeException ignore) {
            receiverRegistered = false;
        }
    }
}
