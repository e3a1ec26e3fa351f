/*
 * A page-level theme that holds a global theme and a page-internal theme and answers lookups by
 * delegating to them. Style-set requests go through CardThemeUtils.getStyleSet, which unwraps
 * nested PageTheme instances and uses the internal theme whenever it is non-null, else the global
 * one. Token and provider getters follow the same internal-first order. A template theme name,
 * once set, takes over the page name and dark mode, and is the namespace for the String and Map
 * lookups. The page font size level is resolved lazily and cached in a field.
 */
package org.velreren.basecard.v3.style;

import android.text.TextUtils;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.css.Color;
import com.velreren.qyui.style.font.CssFontSizeLevelManager;
import com.velreren.qyui.style.provider.StyleProvider2;
import com.velreren.qyui.utils.ColorUtils;

import app.theme.StyleParseInfo;


import app.error.ErrorReporter;

import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;

/**
 * Page级别的主题Theme
 * 包含全局主题和PageThemeInternal主题
 */
public class PageTheme extends Theme {

    private Theme mGlobalTheme;

    private Theme mPageThemeInternal;
    /**
     * Read from CardContext once, when the instance is created; later changes in CardContext are
     * not seen here.
     */
    private String mGlobalThemeName = CardContext.getTheme();
    private String mTemplateThemeName;
    /**
     * Null means not yet resolved; getCurrentPageFontSizeLevel fills it in and reuses it.
     */
    private CssFontSizeLevelManager.FontSizeLevel fontSizeLevel = null;
    private boolean enableFontScale = false;
    private boolean enableFontScale3XL = false;


    private com.velreren.qyui.style.StyleSet getStyleSet(Theme theme, Theme pageTheme, String namespace, String cssName, Map<String, String> cssStyle, CssFontSizeLevelManager.FontSizeLevel fontSizeLevel) {
        return CardThemeUtils.getStyleSet(theme, pageTheme, new StyleParseInfo(cssName, cssStyle, fontSizeLevel, namespace));
    }

    public PageTheme(Theme globalTheme, Theme pageThemeInternal) {
        // Passes zero as capacity; newNameMap below returns null, and lookups go to the wrapped
        // themes.
        super(0);
        mGlobalTheme = globalTheme;
        mPageThemeInternal = pageThemeInternal;
    }

    public String getPageThemeName() {
        if(!TextUtils.isEmpty(mTemplateThemeName)){
            return  mTemplateThemeName;
        }
        return mGlobalThemeName;
    }

    public void setPageThemeName(String mThemeName) {
        // Once a template theme name is set, this setter no longer changes the global name, and
        // getPageThemeName returns the template name in any case.
        if(!TextUtils.isEmpty(mTemplateThemeName)){ return; }
        this.mGlobalThemeName = mThemeName;
    }

    public void setTemplateThemeName(String templateThemeName) {
        mTemplateThemeName = templateThemeName;
    }

    public String getTemplateThemeName() {
        return mTemplateThemeName;
    }

    public boolean isEnableFontScale3XL() {
        return enableFontScale3XL;
    }
    /**
     * 是否是暗色模式
     *
     * @return true 暗色
     */
    @Override
    public boolean isDarkModel() {
        // Dark mode is decided from the template theme name when one is set, else by the base
        // class.
        if(!TextUtils.isEmpty(mTemplateThemeName)){
            return CardContext.isDarkMode(mTemplateThemeName);
        }
        return super.isDarkModel();
    }
    public Theme getGlobalTheme() {
        return mGlobalTheme;
    }
    public Theme getPageThemeInternal() {
        return mPageThemeInternal;
    }

    /**
     * @hide
     * 根据cssName 从全局主题中查找对应的样式
     *
     * 不要 调用此方法，调用 {@link CardThemeUtils} 对应的方法
     *
     *
     * @param cssName cssName
     * @return css样式的 {@link StyleSet} , 如果未找到则返回null
     */
    @Override
    public StyleSet getStyleSet(String cssName) {
        // Unlike the V2 methods, this legacy path reaches only the global theme through
        // getStyleSet(namespace, cssName), never the page-internal theme.
        return getStyleSet("", cssName);
    }

    /**
     * @hide
     * 根据解析参数从主题包中查找对应的样式
     *
     * 优先级： PageThemeInternal >  theme
     *
     * 不要 调用此方法
     * @param parseInfo {@link StyleParseInfo}
     * @return styleSet
     */
    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(StyleParseInfo parseInfo) {
        return CardThemeUtils.getStyleSet(mGlobalTheme, mPageThemeInternal, parseInfo);
    }

    @Override
    public StyleSet getStyleSet(String namespace, String cssName) {
        if (mGlobalTheme == null) {
            return null;
        }
        return mGlobalTheme.getStyleSet(namespace, cssName);
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(String cssName) {
        // Each V2 overload here passes the template theme name as namespace, not its own namespace
        // argument, together with the current page font size level. Results therefore depend on
        // those two fields.
        return getStyleSet(mGlobalTheme, mPageThemeInternal, mTemplateThemeName, cssName, null, getCurrentPageFontSizeLevel());
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(String namespace, String cssName) {
        return getStyleSet(mGlobalTheme, mPageThemeInternal, mTemplateThemeName, cssName, null, getCurrentPageFontSizeLevel());
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(String namespace, Map<String, String> css) {
        return getStyleSet(mGlobalTheme, mPageThemeInternal, mTemplateThemeName, null, css, getCurrentPageFontSizeLevel());
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(String namespace, Map<String, String> css, String cssName) {
        return getStyleSet(mGlobalTheme, mPageThemeInternal, mTemplateThemeName, cssName, css, getCurrentPageFontSizeLevel());
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(Map<String, String> css) {
        return getStyleSet(mGlobalTheme, mPageThemeInternal, mTemplateThemeName, null, css, getCurrentPageFontSizeLevel());
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(Map<String, String> css, String cssName) {
        return getStyleSet(mGlobalTheme, mPageThemeInternal, mTemplateThemeName, cssName, css, getCurrentPageFontSizeLevel());
    }

    @Override
    public String getName() {
        // base_layout is the name when there is no global theme.
        return mGlobalTheme == null ? "base_layout" : mGlobalTheme.getName();
    }

    @Override
    public boolean hasStyle(String styleName) {
        // 仅当全局主题中没有该样式时，才查询页面主题
        if (mGlobalTheme == null || !mGlobalTheme.hasStyle(styleName)) {
            // Here true means the style exists only in the page theme; a style in the global theme
            // yields true below.
            return mPageThemeInternal != null && mPageThemeInternal.hasStyle(styleName);
        }
        return true;
    }

    @Override
    protected Map<String, StyleSet> newNameMap(int capacity) {
        // Returns null instead of a map; this theme holds no styles of its own.
        return null;
    }

    public void setEnableFontScale(boolean enableFontScale) {
        this.enableFontScale = enableFontScale;
    }

    public void setEnableFontScale3XL(boolean enableFontScale3XL) {
        this.enableFontScale3XL = enableFontScale3XL;
    }

    public CssFontSizeLevelManager.FontSizeLevel getCurrentPageFontSizeLevel() {
        // When the default level is LEVEL_3, it is forced on every call and overwrites any cached
        // value. Otherwise a level is resolved once with the 3XL flag, and only if font scaling is
        // enabled. Any other path caches LEVEL_0. A non-null value is never resolved again, so
        // setEnableFontScale and setEnableFontScale3XL must be called before the first call to
        // take effect.
        if(CssFontSizeLevelManager.INSTANCE.getDefaultLevel() == CssFontSizeLevelManager.FontSizeLevel.LEVEL_3) {
            fontSizeLevel = CssFontSizeLevelManager.FontSizeLevel.LEVEL_3;
        } else if (fontSizeLevel == null && enableFontScale) {
            fontSizeLevel  =  CssFontSizeLevelManager.INSTANCE.resolveLevel(enableFontScale3XL);
        }
        if (fontSizeLevel == null) {
            fontSizeLevel = CssFontSizeLevelManager.FontSizeLevel.LEVEL_0;
        }
        return fontSizeLevel;
    }

    @Override
    public String getToken(String token) {
        // The internal theme wins whenever it is present, even if it returns null for this token.
        // The global theme is asked only when there is no internal theme; the getters below work
        // the same way.
        if (mPageThemeInternal != null) {
            return mPageThemeInternal.getToken(token);
        } else if (mGlobalTheme != null) {
            return mGlobalTheme.getToken(token);
        }
        return null;
    }

    @Override
    public String getCssToken(String tokenName) {
        if (mPageThemeInternal != null) {
            return mPageThemeInternal.getCssToken(tokenName);
        } else if (mGlobalTheme != null) {
            return mGlobalTheme.getCssToken(tokenName);
        }
        return null;
    }

    @Override
    public StyleProvider2 getCurrentStyleProvider() {
        if (mPageThemeInternal != null) {
            return mPageThemeInternal.getCurrentStyleProvider();
        } else if (mGlobalTheme != null) {
            return mGlobalTheme.getCurrentStyleProvider();
        }
        return null;
    }

    @Override
    public app.style.api.StyleProvider2 getThemeTokenProvider() {
        if (mPageThemeInternal != null) {
            return mPageThemeInternal.getThemeTokenProvider();
        } else if (mGlobalTheme != null) {
            return mGlobalTheme.getThemeTokenProvider();
        }
        return null;
    }

    @Override
    public String getUniversalToken(String uniName) {
        if (mPageThemeInternal != null) {
            return mPageThemeInternal.getUniversalToken(uniName);
        } else if (mGlobalTheme != null) {
            return mGlobalTheme.getUniversalToken(uniName);
        }
        return null;
    }

    /**
     * 给一个十六进制/颜色token 返回一个int color值
     * @param value 色值
     * @param defaultColor 默认色值
     */
    public int parseColor(String value, int defaultColor) {
        // Empty values return defaultColor, and strings starting with # go to ColorUtils. Strings
        // starting with $ are resolved as a color token through the global theme's origin style
        // provider for the current page theme name. Any other form, or a token that does not give
        // a valid color, yields defaultColor.
        int resultColor = defaultColor;
        if (TextUtils.isEmpty(value)) {
            return resultColor;
        }
        try {
            if (value.startsWith("#")) {
                resultColor = ColorUtils.parseColorOrBlack(value);
            } else {
                // tag 'xxx' 返回对应的 token.
                if (value.startsWith("$")) {
                    StyleProvider2 provider2 = mGlobalTheme.mOriginTheme.getStyleProvider().getProvider(getPageThemeName());
                    AbsStyle<Integer> color = new Color("color", value, provider2);
                    if (color.valid()) {
                        return (int) color.getAttribute();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null global theme on the token path, is
            // reported, and the default color is returned.
            ErrorReporter.report(e);
        }
        return resultColor;
    }
}
