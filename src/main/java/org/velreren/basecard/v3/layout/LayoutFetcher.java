/*
 * Resolves layout names and versions for each card key and loads card layouts, which are stored as
 * the "layouts" extra of themes handled by ThemeLoader. Name and version lookups read the
 * ICacheLayout registered for the key in cachedLayouts, and fall back to "base_layout" and the
 * fixed version "154.2" when none is registered. Synchronous reads resolve an already known theme
 * and take its CssLayout extra. The private asynchronous getLayout asks ThemeLoader to load a
 * theme from a URL, applies its style when it succeeds, and hands the cached layout to the
 * callback when it fails. Blank layout names are reported to ClinicReporter and replaced with the
 * card key's cached name before any lookup.
 */
package org.velreren.basecard.v3.layout;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qyui.utils.Logger2;

import app.theme.Theme2;
import app.theme.ThemeLoader;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.clinic.ClinicReporter;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.debug.CardDebugConfigUtils;
import org.velreren.basecard.v3.data.Version;

import app.common.ResultCallback;
import app.device.UrlParamUtils;
import style.StyleManager;

public class LayoutFetcher {

    private static final String CARD_FRAMEWORK_TAG = "CARD_FRAMEWORK";
    private static final String TAG = "LayoutFetcher";
    /**
     * Key of the theme extra that holds the theme's CssLayout; every read path casts that extra to
     * CssLayout.
     */
    public static final String LAYOUT_KEY = "layouts";
    public static final String THEME_KEY = "theme_old";

    @Deprecated
    public static ICacheLayout cacheLayout;
    /**
     * 缓存不同cardKey 的layout
     */
    public static final Map<String, ICacheLayout> cachedLayouts = new ConcurrentHashMap<>(2);

    @Deprecated
    public static Theme2 getCardCssSet() {
        return getCardCssSet("CARD_BASE_NAME");
    }

    @Deprecated
    static String getCacheLayoutName() {
        return null != cacheLayout ? cacheLayout.getCacheLayoutName() : "base_layout";
    }

    @Deprecated
    static String getCacheLayoutVersion() {
        return null != cacheLayout ? cacheLayout.getCacheLayoutVersion() : "154.2";
    }

    /**
     * An empty card key returns null rather than the default name, so callers that pass one on,
     * such as getCardCssSet, look up a null name.
     */
    static String getCacheLayoutName(String cardKey) {
        if (TextUtils.isEmpty(cardKey)) {
            return null;
        }
        ICacheLayout cacheLayout = cachedLayouts.get(cardKey);
        return null != cacheLayout ? cacheLayout.getCacheLayoutName() : "base_layout";
    }

    static String getCacheLayoutVersion(String cardKey) {
        if (TextUtils.isEmpty(cardKey)) {
            return null;
        }
        ICacheLayout cacheLayout = cachedLayouts.get(cardKey);
        return null != cacheLayout ? cacheLayout.getCacheLayoutVersion() : "154.2";
    }

    public static Theme2 getCardCssSet(String cardKey) {
        return ThemeLoader.instance.getCachedTheme(getCacheLayoutName(cardKey));
    }

    /**
     * Shares the class lock with getLayoutFromCache and getCacheTheme. Example: getLayout("k", "")
     * for an unregistered "k" reports the blank name and then reads the layout of "base_layout".
     */
    static synchronized CssLayout getLayout(String cardKey, String layoutName) {
        if (TextUtils.isEmpty(layoutName)) {
            ClinicReporter.INSTANCE.reportException(TAG, new CardRuntimeException(" getLayout() layoutName is null"));
            layoutName = getCacheLayoutName(cardKey);
        }
        CssLayout layout = getLayoutFromCache(cardKey, layoutName);
        CardLogger.logInfo(CARD_FRAMEWORK_TAG, TAG, " getLayout 同步 ", layoutName, " \n ", layout);
        return layout;
    }

    static void loadLayout(String cardKey, String layoutName, String layoutVersion, String url) {
        getLayout(CardContext.getContext(), cardKey, layoutName, layoutVersion, url, null, "init_login loadLayout");
    }

    /**
     * Every public load path ends here: it logs, settles the name, builds the URL, then starts an
     * asynchronous theme load whose lambda delivers the result. The callback may be null, as in
     * both loadLayout overloads, and then the call only loads and styles the theme.
     */
    private static void getLayout(Context context, String cardKey, String targetLayoutName, String layoutVersion,
                                  String url, ResultCallback<CssLayout> callback, String from) {
        CardLogger.logInfo(CARD_FRAMEWORK_TAG, TAG, " getLayout, from=" + from + ", layoutName=",
                targetLayoutName, " version=", layoutVersion, " url=", url);
        CardContext.getCardContextGuard();
        String layoutName = targetLayoutName;
        if (TextUtils.isEmpty(layoutName)) {
            layoutName = getCacheLayoutName(cardKey);
        }
        // A null URL becomes empty so the builder can take it; in debug builds with font-scale
        // debugging on, a layout_mode=font_scale parameter is appended through UrlParamUtils.
        String url_new = url == null ? "" : url;
        StringBuilder builder = new StringBuilder(url_new);
        if (CardLogger.isDebug() && CardDebugConfigUtils.isEnabled(CardDebugConfigUtils.CardDebugEnum.CARD_FONT_SCALE)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("layout_mode", "font_scale");
            UrlParamUtils.appendParams(builder, params);
        }
        // An empty card key leaves layoutName null even after the fallback, so the loader is given
        // "base_layout"; resolvedLayoutName keeps the unreplaced name for the failure report.
        String finalLayoutName = layoutName;
        if (TextUtils.isEmpty(layoutName) || finalLayoutName == null) {
            finalLayoutName = "base_layout";
        }

        // When this cloud switch is on, the theme loader is told to skip its cache.
        boolean isSkipCache = CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_LAYOUT_USE_CURRENT_VERSION);
        String resolvedLayoutName = layoutName;
        ThemeLoader.instance.loadThemeWithOption(context, builder.toString(), finalLayoutName, layoutVersion, isSkipCache, (exception, theme2) -> {
            if (theme2 != null) {
                Logger2.logError(TAG, "getLayout load theme success from : " + from);
                StyleManager.setStyleForTheme(context,
                        theme2.getName(),
                        CardContext.getTheme());
                if (null!= callback) {
                    callback.onResult(exception, (CssLayout) theme2.getExtra(LAYOUT_KEY));
                }
            } else {
                Logger2.logError(TAG, "getLayout onResult theme is null from : " + from);
                ClinicReporter.INSTANCE.reportException(TAG, new NullPointerException("theme is null!! " + resolvedLayoutName));
                if (null != callback) {
                    callback.onResult(exception, getLayoutFromCache(cardKey, getCacheLayoutName(cardKey)));
                }
            }
        });
    }

    /**
     * Starts one asynchronous load per Version, each with that entry's own name, version and URL;
     * a null or empty list does nothing, and null entries are skipped in cacheLayout.
     */
    static void loadLayout(String cardKey, List<Version> mLayouts) {
        if (!CollectionUtils.isCollectionEmpty(mLayouts)) {
            for (Version layouts : mLayouts) {
                cacheLayout(cardKey, layouts);
            }
        }
    }

    /**
     * Prefers the version of the theme resolved for the name; only when no theme resolves does it
     * fall back to the registered version or "154.2".
     */
    private static String getCacheLayoutVersion(String cardKey, String layoutName) {
        String cachedLayoutName = !TextUtils.isEmpty(layoutName) ? layoutName : getCacheLayoutName(cardKey);
        Theme2 theme = getCacheTheme(cardKey, cachedLayoutName);
        return theme != null
                ? theme.getVersion()
                : getCacheLayoutVersion(cardKey);
    }

    private LayoutFetcher() {

    }

    private static void cacheLayout(String cardKey, Version version) {
        if (null != version) {
            getLayout(CardContext.getContext(), cardKey, version.name, version.version, version.url, null, "page check Layout");
        }
    }

    /**
     * Looks the built-in theme up by card key, not by layout name; returns null when there is no
     * such theme.
     */
    static CssLayout getBuildInLayouts(String cardKey) {
        Theme2 buildInTheme = ThemeLoader.instance.getBuiltInTheme(cardKey);
        return buildInTheme != null ? (CssLayout) buildInTheme.getExtra(LAYOUT_KEY) : null;
    }

    private static synchronized Theme2 getCacheTheme(String cardKey, String layoutName) {
        if (TextUtils.isEmpty(layoutName)) {
            ClinicReporter.INSTANCE.reportException(TAG, new CardRuntimeException(" getCacheTheme() name is null"));
            layoutName = getCacheLayoutName(cardKey);
        }
        // Passes false as the second argument, while getLayoutFromCache passes true.
        return ThemeLoader.instance.resolveTheme(layoutName, false);
    }

    /**
     * An empty version, for example from a theme that reports an empty one, is replaced by
     * "154.2".
     */
    static String getCachedBaseLayoutLayoutVersion(String cardKey) {
        String layoutVersion = getCacheLayoutVersion(cardKey, getCacheLayoutName(cardKey));
        if (TextUtils.isEmpty(layoutVersion)) {
            layoutVersion = "154.2";
        }
        return layoutVersion;
    }

    /**
     * Holds at most one entry, keyed by the card key's cached layout name; the value is null when
     * the theme carries no layout extra. Both returned maps are immutable.
     */
    static Map<String, CssLayout> getCardLayoutMaps(String cardKey) {
        Theme2 cachedTheme = ThemeLoader.instance.getCachedTheme(getCacheLayoutName(cardKey));
        if (cachedTheme != null) {
            return Collections.singletonMap(getCacheLayoutName(cardKey), (CssLayout) cachedTheme.getExtra(LAYOUT_KEY));
        }
        return Collections.emptyMap();
    }

    /**
     * Passes a null version and URL, so the load is asked for by name alone and the URL becomes
     * empty.
     */
    static void getLayoutAsync(String cardKey, String layoutName, ResultCallback<CssLayout> callback) {
        CardLogger.logInfo(TAG, "getLayoutAsync 异步 layoutName= ", layoutName);
        getLayout(CardContext.getContext(), cardKey, layoutName, null, null, callback, "getLayoutAsync");
    }


    /**
     * Returns null when no theme resolves or the theme has no layout extra.
     */
    static synchronized CssLayout getLayoutFromCache(String cardKey, String layoutName) {
        CssLayout result = null;
        if (TextUtils.isEmpty(layoutName)) {
            ClinicReporter.INSTANCE.reportException(TAG, new CardRuntimeException(" getLayoutFromCache() layoutName is null"));
            layoutName = getCacheLayoutName(cardKey);
        }
        CardLogger.logInfo(CARD_FRAMEWORK_TAG, TAG, " getLayoutFromCache ");
        Theme2 theme2 = ThemeLoader.instance.resolveTheme(layoutName, true);
        if (theme2 != null) {
            result = (CssLayout) theme2.getExtra(LAYOUT_KEY);
        }
        return result;
    }

    /**
     * Uses the card key's registered name and version with no URL; the wrapping callback lets
     * callBack be null.
     */
    static void prepareLayout(Context context, String cardKey, ResultCallback<CssLayout> callBack) {
        String layoutName = getCacheLayoutName(cardKey);
        String layoutVersion = getCacheLayoutVersion(cardKey);
        getLayout(context, cardKey, layoutName, layoutVersion, null, new ResultCallback<CssLayout>() {
            @Override
            public void onResult(Exception e, CssLayout result) {
                if (null != callBack) {
                    callBack.onResult(e, result);
                }
            }
        }, "prepareLayout");
    }

    /**
     * Registered per card key in cachedLayouts to supply the layout name and version used as
     * defaults.
     */
    public interface ICacheLayout {

        String getCacheLayoutName();

        String getCacheLayoutVersion();
    }

}
