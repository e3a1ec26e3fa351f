/*
 * Builds a Theme2 for one page from its inline layout CSS and skin tokens. get accepts a page that
 * has a pageLayout or a non-empty skin token map and derives a key from its page type fields.
 * getPageTheme then fills a CssModel, chooses light or dark, resolves skin colours and parses the
 * result. It also attaches a legacy AppTheme and any parsed layout data. PAGE_THEMES uses the same
 * keys, and remove and setThemeCurrentStyle act on its entries.
 */
package org.velreren.basecard.v3.style;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qyui.style.render.provider.StyleProviderManager;
import com.velreren.qyui.style.theme.CssModel;
import com.velreren.qyui.utils.Logger2;

import theme.ThemeHelper;

import app.theme.Theme2;

import theme.ThemeParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.SkinColor;
import org.velreren.basecard.v3.data.style.BaseCssData;
import org.velreren.basecard.v3.layout.CssLayoutParser;
import org.velreren.context.QyContext;

/**
 * Page 主题管理中心
 */
public final class PageThemeCenter {
    /**
     * A ConcurrentHashMap, so setThemeCurrentStyle can iterate it while remove deletes entries
     * without a ConcurrentModificationException.
     */
    private static final Map<String, Theme2> PAGE_THEMES = new ConcurrentHashMap<>();

    /**
     * Returns null for a null page or one with neither source; otherwise a fresh theme is built on
     * each call and the key only names it.
     */
    public static Theme2 get(Page page) {
        if (page != null && (page.pageLayout != null || !CollectionUtils.isMapEmpty(page.getSkinToken()))) {
            String themeKey = getThemeKey(page);
            return getPageTheme(page, themeKey);
        }
        return null;
    }

    private static Theme2 getPageTheme(Page page, String key) {
        if (page.pageLayout != null || !CollectionUtils.isMapEmpty(page.getSkinToken())) {
            Logger2.debug("PageThemeCenter",
                    (page.getStatisticsMap() != null ? page.getStatisticsMap().get("rpage") : null) + " create page Theme（inner css）");
            Theme2 theme = new Theme2(key);
            theme.setEnabled(false);
            StyleProviderManager styleProvider = new StyleProviderManager();
            theme.setStyleProvider(styleProvider);

            CssModel groupCssData = new CssModel();
            groupCssData.setCode(0);
            groupCssData.setGlobalCssMode(false);
            // The page's own map becomes the model data, so adding "csses" mutates the page; a
            // page with only skin tokens gets a new map holding just an empty "csses" map.
            if (page.pageLayout != null) {
                groupCssData.setData(page.pageLayout);
                if (!page.pageLayout.containsKey("csses")) {
                    page.pageLayout.put("csses", new HashMap());
                }
            } else {
                page.pageLayout = new HashMap<>();
                page.pageLayout.put("csses", new HashMap());
                groupCssData.setData(page.pageLayout);
            }

            // An explicit "dark" or "light" value pins the provider's selected style; anything
            // else leaves it unset and takes dark mode from the system; isDarkMode only steers
            // skin colour resolution.
            boolean isDarkMode = false;
            String theme2 = page.getVauleFromKv("theme");
            if ("dark".equals(theme2)) {
                styleProvider.setSelectedName(theme2);
                isDarkMode = true;
            } else if ("light".equals(theme2)) {
                styleProvider.setSelectedName(theme2);
            } else {
                isDarkMode = ThemeHelper.isDarkMode(QyContext.getAppContext());
            }

            if (!CollectionUtils.isMapEmpty(page.getSkinToken())) {
                HashMap<String, SkinColor> skinToken = page.getSkinToken();
                HashMap<String, String> skinData = new HashMap<>();
                for (Map.Entry<String, SkinColor> entry : skinToken.entrySet()) {
                    // Dots become dashes, e.g. "color.bg" is stored and resolved as "color-bg".
                    String tokenKey = entry.getKey().replace('.', '-');
                    String tokenValue = entry.getValue().getAlphaColor(tokenKey, isDarkMode);
                    skinData.put(tokenKey, tokenValue);
                }
                groupCssData.setSkinData(skinData);
            }
            ThemeParser parser = new ThemeParser();
            parser.convertCssModelWithBase(theme, groupCssData, page.getThemeNew());
            //兼容旧
            Theme appTheme = new AppTheme();
            // setOriginTheme copies the new theme's name and version into the AppTheme stored as
            // "theme_old".
            appTheme.setOriginTheme(theme);
            theme.putExtra("theme_old", appTheme);
            // A provider registered under the page's template theme name is dropped from this
            // theme.
            if (page.getTemplateThemeName() != null && theme.getStyleProvider().getProvider(page.getTemplateThemeName()) != null) {
                theme.getStyleProvider().removeProvider(page.getTemplateThemeName());
            }
            //layouts
            if (groupCssData.getData() != null && groupCssData.getData().containsKey("layouts")) {
                BaseCssData r = CssLayoutParser.parser(theme, groupCssData);
                if (r != null) {
                    theme.putExtra("layouts", r);
                    r.cssThemeNew = theme;
                    r.cssTheme = appTheme;
                }
            }
            return theme;
        }
        return null;
    }

    private static String getThemeKey(Page page) {
        PageBase pageBase = page.pageBase;
        // Example: page_t "2" and page_st "5" give "theme_key_2_5"; no pageBase or an empty part
        // yields "", which remove skips.
        if (pageBase == null) {
            return "";
        }
        if (!TextUtils.isEmpty(pageBase.page_t) && !TextUtils.isEmpty(pageBase.page_st)) {
            return String.format("theme_key_%s_%s", pageBase.page_t, pageBase.page_st);
        }
        return "";
    }

    public static void remove(Page page) {
        if (page == null) {
            return;
        }
        String key = getThemeKey(page);
        if (!TextUtils.isEmpty(key)) {
            if (PAGE_THEMES.containsKey(key)) {
                PAGE_THEMES.remove(key);
            }
        }
    }

    /**
     * Removes the provider named style from each cached theme that has a style provider.
     */
    public static void setThemeCurrentStyle(Context context, String style) {
        for (Map.Entry<String, Theme2> entry : PAGE_THEMES.entrySet()) {
            if (entry.getValue() == null || entry.getValue().getStyleProvider() == null) {
                continue;
            }
            entry.getValue().getStyleProvider().removeProvider(style);
        }
    }
}
