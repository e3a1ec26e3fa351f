package org.velreren.basecard.v3.style;

import android.text.TextUtils;

import com.velreren.qyui.style.font.CssFontSizeLevelManager;

import app.theme.StyleParseInfo;

import java.util.Map;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.CssLayout;

/**
 * 该类根据 {@link StyleParseInfo} 解析所需的数据，获取对应的{@link com.velreren.qyui.style.StyleSet }.
 * 如果存在页面主题 (Page Theme), 则优先使用页面主题解析。
 */
public final class CardThemeUtils {

    /**
     * @hide
     * 根据传入的参数构造对应的解析参数{@link StyleParseInfo}， 并调用到 {@link #getStyleSet(Theme, Theme, StyleParseInfo) }
     */
    @Deprecated
    public static com.velreren.qyui.style.StyleSet getStyleSet(Theme theme, Theme pageTheme, String cssName) {
        // Uses a null namespace, no inline css and font level LEVEL_0.
        return getStyleSet(theme, pageTheme, null, cssName, null, CssFontSizeLevelManager.FontSizeLevel.LEVEL_0);
    }

    /**
     * 根据传入的参数构造对应的解析参数{@link StyleParseInfo}， 并调用到 {@link #getStyleSet(Theme, Theme, StyleParseInfo) }
     *
     */
    @Deprecated
    public static com.velreren.qyui.style.StyleSet getStyleSet(Theme theme, Theme pageTheme, String namespace, String cssName, Map<String, String> cssStyle, CssFontSizeLevelManager.FontSizeLevel fontSizeLevel) {
        return getStyleSet(theme, pageTheme, new StyleParseInfo(cssName, cssStyle, fontSizeLevel, namespace));
    }

    /**
     *
     * @hide
     * 根据传入的参数构造对应的解析参数{@link StyleParseInfo}，并调用到 {@link #getStyleSet(Theme, Theme, StyleParseInfo) }
     *
     */
    @Deprecated
    public static com.velreren.qyui.style.StyleSet getStyleSet(Theme theme, Theme pageTheme, String cssName, Map<String, String> cssStyle) {
        return getStyleSet(theme, pageTheme, null, cssName, cssStyle, CssFontSizeLevelManager.FontSizeLevel.LEVEL_0);
    }

    /**
     * @hide
     *
     * 可查看 {@link Theme#getStyleSetV2(String)} 方法
     *
     * 解析优先级： PageThemeInternal >  theme
     * @param theme 全局主题
     * @param pageTheme PageThemeInternal 页面主题
     * @param parseInfo 本次需要解析的属性
     * @return 返回解析得到的 StyleSet
     * @see StyleParseInfo
     */
    @Deprecated()
    public static com.velreren.qyui.style.StyleSet getStyleSet(Theme theme, Theme pageTheme, StyleParseInfo parseInfo) {

        // Yields null only when neither a global theme nor a page theme is given.
        if (theme == null && pageTheme == null) {
            return null;
        }

        if (parseInfo == null) {
            return null;
        }

        // Unwraps page themes so the calls below reach the wrapped themes directly, not
        // PageTheme.getStyleSetV2, which routes back into this method.
        if (theme instanceof PageTheme) {
            theme = ((PageTheme) theme).getGlobalTheme();
        }

        if (pageTheme instanceof PageTheme) {
            pageTheme = ((PageTheme) pageTheme).getPageThemeInternal();
        }

        // Whenever a page theme exists, its result is returned as is, even null; there is no
        // fallback to the global theme.
        if (pageTheme != null) {
            return pageTheme.getStyleSetV2(parseInfo);
        }

        // Can be null here when a PageTheme had no global theme.
        if (theme != null) {
            return theme.getStyleSetV2(parseInfo);
        }

        return null;
    }

    /**
     * 是否是空样式
     * @param styleSet {@link com.velreren.qyui.style.StyleSet}
     * @return true 空样式
     */
    public static boolean isEmptyStyleSet(com.velreren.qyui.style.StyleSet styleSet) {
        // 未找到对应的样式名称
        if (styleSet == null) {
            return true;
        }
        // 找到对应的样式名称，但是内容为空
        if (!TextUtils.isEmpty(styleSet.getCssName()) && styleSet.getStyleCount() <= 0) {
            return true;
        }
        return false;
    }

    private static boolean isMergeMode(Map<String, String> cssStyle) {
        // Merge is on unless "mode" is exactly "1"; a null map, a missing key or any other value
        // means merge.
        if (cssStyle != null && cssStyle.containsKey("mode")) {
            return !"1".equals(cssStyle.get("mode"));
        }
        return true;
    }


    /**
     * card must be non-null. The cast fails if the "layouts" object is not a CssLayout.
     */
    public static CardLayout getCardLayout(Card card) {
        if (card.page != null && card.page.getPageThemeNew() != null) {
            //Template css触发布局获取
            CssLayout cssLayout = (CssLayout) card.page.getPageThemeNew().getExtra("layouts");
            if (cssLayout != null) {
                CssLayout.CardLayoutData layoutData = cssLayout.data;
                if (layoutData != null) {
                    CardLayout cardLayout = layoutData.getLayout(card.card_Class);
                    // Overwrites the card's layout with the lookup result, including null.
                    card.card_layout = cardLayout;
                    if (cardLayout != null) {
                        return cardLayout;
                    }
                }
            }
        }
        return null;
    }


}
