/*
 * Abstract base for card themes that hands most lookups to a wrapped Theme2 origin. Subclasses
 * supply the name-keyed style pool through newNameMap and implement the style-set lookups. The
 * base class resolves tokens through the origin's providers and reports size and version. Until
 * setOriginTheme is called, getCurrentStyleProvider, getThemeTokenProvider and getUniversalToken
 * return null, and size returns 0.
 */
package org.velreren.basecard.v3.style;

import com.velreren.qyui.component.token.TokenOverrides;
import com.velreren.qyui.style.font.CssFontSizeLevelManager;
import com.velreren.qyui.style.provider.StyleProvider2;

import app.theme.StyleParseInfo;
import app.theme.Theme2;

import app.style.api.CssTokenManager;

import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.StringUtils2;
import org.velreren.basecard.v3.data.Versionable;

/**
 * 主题
 */
public abstract class Theme implements Versionable<String> {

    protected String mThemeName;//名称
    protected Map<String/* name */, StyleSet> mCssPoolByName;
    protected Theme2 mOriginTheme;
    protected String mVersion;

    /**
     * newNameMap runs inside this constructor, before subclass field initialisers, so
     * implementations must not depend on their own instance fields.
     */
    public Theme(int capacity) {
        mCssPoolByName = newNameMap(capacity);
    }

    public Map<String, StyleSet> getCssPoolByName() {
        return mCssPoolByName;
    }

    /**
     * @param statement token 名
     * @return token 值，没有时为 null
     */
    public String getCssToken(String statement) {
        // Returns null when there is no origin theme, and so no token provider.
        app.style.api.StyleProvider2 tokenProvider = getThemeTokenProvider();
        if (tokenProvider != null) {
            return (String) tokenProvider.getResource(statement);
        }
        return null;
    }


    public StyleProvider2 getCurrentStyleProvider() {
        if (mOriginTheme != null) {
            return mOriginTheme.getStyleProvider().getDefaultProvider();
        }
        return null;
    }

    public String getName() {
        return mThemeName;
    }

    @Deprecated
    public abstract StyleSet getStyleSet(String original);

    @Deprecated
    public abstract StyleSet getStyleSet(String original, String fallback);

    public abstract com.velreren.qyui.style.StyleSet getStyleSetV2(StyleParseInfo info);

    public abstract com.velreren.qyui.style.StyleSet getStyleSetV2(String rawStatement);

    public abstract com.velreren.qyui.style.StyleSet getStyleSetV2(String rawStatement, String prefix);

    public abstract com.velreren.qyui.style.StyleSet getStyleSetV2(String rawStatement, Map<String, String> positions, String prefix);

    public abstract com.velreren.qyui.style.StyleSet getStyleSetV2(String rawStatement, Map<String, String> positions);

    public abstract com.velreren.qyui.style.StyleSet getStyleSetV2(Map<String, String> parserInfos, String prefix);

    public abstract com.velreren.qyui.style.StyleSet getStyleSetV2(Map<String, String> parserInfos);

    public app.style.api.StyleProvider2 getThemeTokenProvider() {
        if (mOriginTheme != null) {
            return mOriginTheme.getThemeContext().getThemeTokenProvider();
        }
        return null;
    }

    /**
     * A null or "$"-prefixed universal token counts as unresolved, and the theme token provider is
     * asked instead. A non-null value containing no "$" is returned; otherwise the current style
     * provider's value is used. For example, "$brand" from the first step goes to getCssToken, and
     * "#FF3300" from there is returned.
     */
    public String getToken(String statement) {
        String value = getUniversalToken(statement);
        if (((value == null) || (value.startsWith("$")))) {
            value = getCssToken(statement);
        }
        if (((value != null) && (!value.contains("$")))) {
            return value;
        }
        return getCurrentStyleProvider().getStyleValue(statement);
    }

    public TokenOverrides getUIToken() {
        // Goes through the origin's default provider, so the result is null when there is no
        // origin or that provider has no token provider.
        if ((getCurrentStyleProvider() != null) && (getCurrentStyleProvider().getThemeTokenProvider() != null)) {
            return getCurrentStyleProvider().getThemeTokenProvider().getTokens();
        }
        return null;
    }

    public String getUniversalToken(String statement) {
        if (mOriginTheme != null) {
            // The lookup combines this theme's name, the statement, the default font-size level
            // and the current provider's name.
            return mOriginTheme.toCssString(new CssTokenManager.TokenInfo(getName(), statement, CssFontSizeLevelManager.INSTANCE.getDefaultLevel(), getCurrentStyleProvider().getName()));
        }
        return null;
    }

    /**
     * 是否有类名
     *
     * @param statement name
     * @return 是否有该类
     */
    public abstract boolean hasStyle(String statement);

    public boolean isDarkModel() {
        // Reads the global card context, not the origin theme's own mode.
        return CardContext.isDarkMode();
    }

    protected abstract Map<String, StyleSet> newNameMap(int capacity);

    StyleSet putStyleSet(String className, StyleSet styleSet) {
        // Returns the set previously stored under className, or null.
        return mCssPoolByName.put(className, styleSet);
    }

    public void setName(String name) {
        mThemeName = name;
    }

    /**
     * 设置原始主题，主题名和版本号同步为原始主题的
     *
     * @param originTheme 原始主题
     */
    public void setOriginTheme(Theme2 originTheme) {
        // A name and version set earlier, as ThemeCenter.addTheme does, are overwritten by the
        // origin's values.
        setName(originTheme.getName());
        setVersion(originTheme.getVersion());
        this.mOriginTheme = originTheme;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * 主题大小。由主题中的样式类个数而定。
     *
     * @return 样式个数
     */
    public int size() {
        // Counts styles in the origin theme, not entries in mCssPoolByName.
        return mOriginTheme == null ? 0 : mOriginTheme.getStyleCount();
    }

    @Override
    public String toString() {
        return "Theme{" +
                "mThemeName='" + mThemeName + '\'' +
                ", mStyleSetMap.size=" + size() +
                ", mVersion='" + mVersion + '\'' +
                '}';
    }

    @Override
    public int compareVersion(String version) {
        // Ordering comes from StringUtils2.compareVersion applied to this theme's version and the
        // argument.
        return StringUtils2.compareVersion(mVersion, version);
    }

    @Override
    public String getVersion() {
        return mVersion;
    }
}
