/*
 * Resolves a StyleSet from a Theme for a card, block, element, mark, meta or style getter, and
 * applies it to Android views through the StyleManager render manager for each view. Each render
 * overload looks up the set by the item's inline styles map plus item_class, or by item_class
 * alone. Outside debug builds, the item's own IStyleGetter result comes first. Several overloads
 * fall back to EMPTY_CSS and then sync the set's QycStyle (light/dark mode, UI token, font scale)
 * with the theme through updateQYCStyleSet. A null set clears the view's style record, and a
 * non-empty class name that yields an empty set is reported as a style miss. When debug logging is
 * on, the chosen set's key is tagged on the view under ViewIds.CSS_CLASS.
 */
package org.velreren.basecard.v3.style.viewrender;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.qyui.component.QYControlIconTextView;
import com.velreren.qyui.component.token.TokenOverrides;
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.QycStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.provider.StyleProvider2;
import com.velreren.qyui.style.render.ForeAndBackgroundDrawableRender;
import com.velreren.qyui.style.render.RenderParams;
import com.velreren.qyui.style.render.RenderPolicy;
import com.velreren.qyui.style.render.ViewStyleRecords;
import com.velreren.qyui.style.render.manager.CombineViewRender;
import com.velreren.qyui.style.render.manager.ViewRender;
import com.velreren.qyui.widget.QYCCombinedTextView;

import attribute.QycAttributeProvider;

import app.config5.AppEnv;

import style.StyleManager;


import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.widget.textview.CombinedTextView;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.exception.simple.CardV3ExceptionSimpleReporter;
import org.velreren.basecard.v3.style.AppTheme;
import org.velreren.basecard.v3.style.CardThemeUtils;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecard.v3.style.PageTheme;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.widget.IconTextView;

import ids.ViewIds;

import player.ui.TokenReceiver;

import app.logging.Logger2;

import java.util.Map;

/**
 * this control view style render
 */
public class ViewStyleRenderHelper implements IViewStyleRenderHelper {

    private static final String DESC_PREFIX = "The item_class [";
    private static final String DESC_SUFFIXES = "] of element is not found in theme!";
    /**
     * 缺省配置
     */
    public static final String EMPTY_CSS = "empty_css";

    /**
     * Template theme names that a PageTheme can pin. The same strings also build the two shared
     * QycStyle defaults below.
     */
    private static final String THEME_LIGHT = "light";
    private static final String THEME_DARK = "dark";

    /**
     * Shared light and dark QycStyle instances. updateQYCStyleSet compares against them by
     * identity to tell a theme default from a QycStyle parsed into a set. Because they are shared,
     * any token or enabled flag written to them applies to every set holding them.
     */
    private static final QycStyle mQYCStyleSetDark = new QycStyle(THEME_DARK);
    private static final QycStyle mQYCStyleSetLight = new QycStyle(THEME_LIGHT);

    /**
     * Instance lookup by item_class alone, with no style getter. A null theme yields null.
     */
    private StyleSet getStyleSet(Theme theme, String item_class) {
        if (theme == null)return null;
        return theme.getStyleSetV2(item_class);
    }

    /**
     * Provider whose lookups all return null and which never allows caching. It is handed to
     * StyleSet.onChange when a set's Qyc mode must be re-evaluated, so no outside provider values
     * feed that pass.
     */
    private static final StyleProvider2 mDefaultStyleMock = new StyleProvider2() {
        @Override
        public void setThemeTokenProvide(app.style.api.StyleProvider2 themeTokenProvider) {

        }

        @Override
        public app.style.api.StyleProvider2 getThemeTokenProvider() {
            return null;
        }

        @Override
        public String getStyleValue(String styleName) {
            return null;
        }

        @Override
        public AbsStyle<?> getStyle(String styleName) {
            return null;
        }

        public void putStyle(String styleName, AbsStyle<?> style) {

        }

        @Override
        public boolean isCanCache(String cssKey) {
            return false;
        }

        @Override
        public String getName() {
            return null;
        }
    };

    /**
     * Outside debug builds, a non-null result from the getter wins and item_class is ignored.
     * Example: in a release build, a getter returning set X yields X even if the theme defines
     * item_class. In debug builds, or when the getter returns null, the theme is searched by
     * item_class.
     */
    public static StyleSet getStyleSet(Theme theme, String item_class, IStyleGetter iStyleGetter) {
        if (theme == null) return null;
        StyleSet styleSet = null;
        if (iStyleGetter != null && !AppEnv.isDebugBuild()) {
            styleSet = iStyleGetter.getStyleSetV2(theme);
        }
        if (styleSet == null) {
            styleSet = theme.getStyleSetV2(item_class);
        }
        return styleSet;
    }

    /**
     * Same precedence as the overload above, but the theme fallback also receives the inline
     * styles map along with item_class.
     */
    public static StyleSet getStyleSet(Theme theme, Map<String, String> styles, String item_class, IStyleGetter iStyleGetter) {
        if (theme == null) return null;
        StyleSet styleSet = null;
        if (iStyleGetter != null && !AppEnv.isDebugBuild()) {
            styleSet = iStyleGetter.getStyleSetV2(theme);
        }
        if (styleSet == null) {
            styleSet = theme.getStyleSetV2(styles, item_class);
        }
        return styleSet;
    }

    /**
     * Card overload: the set comes from item_class only, through the instance lookup with no style
     * getter.
     */
    @Override
    public void render(Theme theme, String item_class, Card card, View view, int width, int height) {
        StyleSet styleSet = getStyleSet(theme, item_class);
        // TokenReceiver views always get a set when the theme has EMPTY_CSS, so their Qyc tokens
        // can be applied. Other views keep a null result and take the clear-record branch.
        if (view instanceof TokenReceiver) {
            styleSet = styleSet == null ? getStyleSet(theme, EMPTY_CSS) : styleSet;
            styleSet = updateQYCStyleSet(theme, styleSet);
        }
        if (styleSet != null) {
            injectCssClassIfNeeded(view, getStyleSetUniqueKey(styleSet));
            StyleManager.getRenderManagerForView(view).getRender(view).onStyleSetApplied(styleSet, width, height);
        } else {
            ViewStyleRecords.clearRecord(view);
        }
    }

    @Override
    public void render(Theme theme, String item_class, Block block, View view, int width, int height) {
        StyleSet styleSet = null;
        // Inline block.styles take part in the lookup only when non-empty. The block itself serves
        // as the IStyleGetter in both branches.
        if (!CollectionUtils.isMapEmpty(block.styles)) {
            styleSet = getStyleSet(theme, block.styles, item_class, block);
        } else {
            styleSet = getStyleSet(theme, item_class, block);
        }
        if (view instanceof TokenReceiver) {
            styleSet = styleSet == null ? getStyleSet(theme, EMPTY_CSS) : styleSet;
            styleSet = updateQYCStyleSet(theme, styleSet);
        }
        if (styleSet != null) {
            injectCssClassIfNeeded(view, getStyleSetUniqueKey(styleSet));
            StyleManager.getRenderManagerForView(view).getRender(view).onStyleSetApplied(styleSet, width, height);
        } else {
            ViewStyleRecords.clearRecord(view);
        }
        // A miss is reported only when a class name was requested and CardThemeUtils judges the
        // resolved set empty. An empty item_class never reports.
        if (!TextUtils.isEmpty(item_class) && CardThemeUtils.isEmptyStyleSet(styleSet)) {
            CardV3ExceptionSimpleReporter.INSTANCE.onStyleSetMiss(block);
        }
    }

    /**
     * Yoga layouts go through the yoga render. There is no TokenReceiver fallback and no debug
     * class tag here.
     */
    @Override
    public void render(Theme theme, String item_class, Block block, AbsYogaLayout view, int width, int height) {
        StyleSet styleSet = null;
        if (!CollectionUtils.isMapEmpty(block.styles)) {
            styleSet = getStyleSet(theme, block.styles, item_class, block);
        } else {
            styleSet = getStyleSet(theme, item_class, block);
        }
        if (styleSet != null) {
            StyleManager.getRenderManagerForView(view).getYogaRender(view).onStyleSetApplied(styleSet, width, height);
        } else {
            ViewStyleRecords.clearRecord(view);
        }
        if (!TextUtils.isEmpty(item_class) && CardThemeUtils.isEmptyStyleSet(styleSet)) {
            CardV3ExceptionSimpleReporter.INSTANCE.onStyleSetMiss(block);
        }
    }

    /**
     * ViewGroup elements follow the common path without TokenReceiver handling.
     */
    @Override
    public void render(Theme theme, String item_class, Element element, ViewGroup view, int width, int height) {
        StyleSet styleSet = null;
        if (!CollectionUtils.isMapEmpty(element.styles)) {
            styleSet = getStyleSet(theme, element.styles, item_class, element);
        } else {
            styleSet = getStyleSet(theme, item_class, element);
        }
        if (styleSet != null) {
            injectCssClassIfNeeded(view, getStyleSetUniqueKey(styleSet));
            StyleManager.getRenderManagerForView(view).getRender(view).onStyleSetApplied(styleSet, width, height);
        } else {
            ViewStyleRecords.clearRecord(view);
        }
        if (!TextUtils.isEmpty(item_class) && CardThemeUtils.isEmptyStyleSet(styleSet)) {
            CardV3ExceptionSimpleReporter.INSTANCE.onStyleSetMiss(element);
        }
    }

    /**
     * Two miss checks run, one on element.item_class and one on the item_class argument. When both
     * are non-empty and the set is empty, the miss is reported twice.
     */
    @Override
    public void render(Theme theme, String item_class, Element element, ImageView view, int width, int height) {
        StyleSet styleSet;
        if (!CollectionUtils.isMapEmpty(element.styles)) {
            styleSet = getStyleSet(theme, element.styles, item_class, element);
        } else {
            styleSet = getStyleSet(theme, item_class, element);
        }
        if (view instanceof TokenReceiver) {
            styleSet = styleSet == null ? getStyleSet(theme, EMPTY_CSS) : styleSet;
            styleSet = updateQYCStyleSet(theme, styleSet);
        }
        if (styleSet != null) {
            injectCssClassIfNeeded(view, getStyleSetUniqueKey(styleSet));
            StyleManager.getRenderManagerForView(view).getImageRender(view).onStyleSetApplied(styleSet, width, height);
        } else {
            ViewStyleRecords.clearRecord(view);
        }
        if (!TextUtils.isEmpty(element.item_class) && CardThemeUtils.isEmptyStyleSet(styleSet)) {
            CardV3ExceptionSimpleReporter.INSTANCE.onStyleSetMiss(element);
        }
        if (!TextUtils.isEmpty(item_class) && CardThemeUtils.isEmptyStyleSet(styleSet)) {
            CardV3ExceptionSimpleReporter.INSTANCE.onStyleSetMiss(element);
        }
    }

    /**
     * Text views reuse the render's RenderParams instead of going through onStyleSetApplied, so
     * the background policy can be chosen per element.
     */
    @Override
    public void render(Theme theme, String item_class, Element element, TextView view, int width, int height) {
        StyleSet styleSet;
        if (!CollectionUtils.isMapEmpty(element.styles)) {
            styleSet = getStyleSet(theme, element.styles, item_class, element);
        } else {
            styleSet = getStyleSet(theme, item_class, element);
        }

        if (view instanceof TokenReceiver) {
            // Unlike the View overload, this fallback passes the element as style getter, so
            // outside debug builds the element's own set can replace EMPTY_CSS.
            styleSet = styleSet == null ? getStyleSet(theme, EMPTY_CSS, element) : styleSet;
            styleSet = updateQYCStyleSet(theme, styleSet);
        }
        if (styleSet != null) {
            injectCssClassIfNeeded(view, getStyleSetUniqueKey(styleSet));
            ViewRender textRender = (ViewRender) StyleManager.getRenderManagerForView(view).getTextRender(view);
            RenderParams renderParams = textRender.getRenderParams();
            // The first render creates the params. Later renders update the same object in place,
            // including policy: IGNORE_BACKGROUND when the element has a background URL, otherwise
            // DEFAULT.
            if (renderParams == null) {
                renderParams = new RenderParams(styleSet, hasUrlBackground(element) ? RenderPolicy.IGNORE_BACKGROUND : RenderPolicy.DEFAULT, width, height);
            } else {
                renderParams.setHeight(height);
                renderParams.setWidth(width);
                renderParams.setPolicy(hasUrlBackground(element) ? RenderPolicy.IGNORE_BACKGROUND : RenderPolicy.DEFAULT);
                renderParams.setStyleSet(styleSet);
            }
            textRender.doRender(renderParams);
        } else {
            ViewStyleRecords.clearRecord(view);
        }
        if (!TextUtils.isEmpty(item_class) && CardThemeUtils.isEmptyStyleSet(styleSet)) {
            CardV3ExceptionSimpleReporter.INSTANCE.onStyleSetMiss(element);
        }
    }

    /**
     * This view type gets the EMPTY_CSS fallback and Qyc sync whether or not it is a
     * TokenReceiver. The set stays null only when the theme is null or also lacks EMPTY_CSS.
     */
    @Override
    public void render(Theme theme, String item_class, Element element, QYControlIconTextView view, int width, int height) {
        StyleSet styleSet;
        if (!CollectionUtils.isMapEmpty(element.styles)) {
            styleSet = getStyleSet(theme, element.styles, item_class, element);
        } else {
            styleSet = getStyleSet(theme, item_class, element);
        }
        styleSet = styleSet == null ? getStyleSet(theme, EMPTY_CSS, element) : styleSet;
        styleSet = updateQYCStyleSet(theme, styleSet);

        if (styleSet != null) {
            injectCssClassIfNeeded(view, getStyleSetUniqueKey(styleSet));
            ViewRender iconRender = (ViewRender) StyleManager.getRenderManagerForView(view).getRender(view);
            RenderParams renderParams = iconRender.getRenderParams();
            if (renderParams == null) {
                // New params always use DEFAULT policy. Reused params keep whatever policy they
                // already hold.
                renderParams = new RenderParams(styleSet, RenderPolicy.DEFAULT, width, height);
            } else {
                renderParams.setHeight(height);
                renderParams.setWidth(width);
                renderParams.setStyleSet(styleSet);
            }
            iconRender.doRender(renderParams);
        } else {
            ViewStyleRecords.clearRecord(view);
        }
        if (!TextUtils.isEmpty(item_class) && CardThemeUtils.isEmptyStyleSet(styleSet)) {
            CardV3ExceptionSimpleReporter.INSTANCE.onStyleSetMiss(element);
        }
    }

    @Override
    public void render(Theme theme, String item_class, Element element, AbsYogaLayout view, int width, int height) {
        StyleSet styleSet = null;
        if (!CollectionUtils.isMapEmpty(element.styles)) {
            styleSet = getStyleSet(theme, element.styles, item_class, element);
        } else {
            styleSet = getStyleSet(theme, item_class, element);
        }
        if (styleSet != null) {
            StyleManager.getRenderManagerForView(view).getYogaRender(view).onStyleSetApplied(styleSet, width, height);
        } else {
            ViewStyleRecords.clearRecord(view);
        }
        if (!TextUtils.isEmpty(item_class) && CardThemeUtils.isEmptyStyleSet(styleSet)) {
            CardV3ExceptionSimpleReporter.INSTANCE.onStyleSetMiss(element);
        }
    }

    /**
     * Marks draw their style from icon_styles. There is no miss report for marks.
     */
    @Override
    public void render(Theme theme, String item_class, Mark mark, ImageView view, int width, int height) {
        StyleSet styleSet;
        if (!CollectionUtils.isMapEmpty(mark.icon_styles)) {
            // Removes "align" from the mark's own map before lookup, so the key is gone for every
            // later reader of that mark as well.
            mark.icon_styles.remove("align");
            styleSet = getStyleSet(theme, mark.icon_styles, item_class, mark);
        } else {
            styleSet = getStyleSet(theme, item_class, mark);
        }
        if (view instanceof TokenReceiver) {
            styleSet = styleSet == null ? getStyleSet(theme, EMPTY_CSS, mark) : styleSet;
            styleSet = updateQYCStyleSet(theme, styleSet);
        }
        if (styleSet != null) {
            injectCssClassIfNeeded(view, getStyleSetUniqueKey(styleSet));
            StyleManager.getRenderManagerForView(view).getImageRender(view).onStyleSetApplied(styleSet, width, height);
        } else {
            ViewStyleRecords.clearRecord(view);
        }
    }

    /**
     * The wrapped view must be a CombinedTextView or a QYCCombinedTextView, otherwise a
     * CardRuntimeException is thrown. isQycView is true only for the QYC type.
     */
    @Override
    public void render(Theme theme, String item_class, Meta meta, IconTextView view, int width, int height) {
        View textView = view.getView();

        boolean isQycView = false;
        if (!(textView instanceof CombinedTextView)) {
            isQycView = textView instanceof QYCCombinedTextView;
            if (!isQycView) {
                throw new CardRuntimeException("cannot band " + view);
            }
        }

        StyleSet styleSet;
        if (!CollectionUtils.isMapEmpty(meta.styles)) {
            styleSet = getStyleSet(theme, meta.styles, item_class, meta);
        } else {
            styleSet = getStyleSet(theme, item_class, meta);
        }

        // This miss check uses meta.item_class, not the item_class argument.
        if (!TextUtils.isEmpty(meta.item_class) && CardThemeUtils.isEmptyStyleSet(styleSet)) {
            CardV3ExceptionSimpleReporter.INSTANCE.onStyleSetMiss(meta);
        }

        // injectCssClassIfNeeded checks the same flag itself, so this outer test only skips the
        // casts and lookups when logging is off.
        if (Logger2.isDebug()) {
            injectCssClassIfNeeded(view.getView() instanceof QYCCombinedTextView ? (QYCCombinedTextView) view
                    : (CombinedTextView) view, getStyleSetUniqueKey(styleSet));
            // The inner text view is tagged only when meta.isEmptyText() returns true.
            if (meta.isEmptyText()) {
                injectCssClassIfNeeded(view.getTextView(), getStyleSetUniqueKey(styleSet));
            }
            // The icon view gets meta.icon_class as its tag, not the resolved set's key.
            if (!TextUtils.isEmpty(meta.getIconUrl())) {
                injectCssClassIfNeeded(view.getIconView(), meta.icon_class);
            }
        }
        // The IconTextView itself must be both a View and a qyui CombinedTextView, or these casts
        // throw ClassCastException.
        View combinedView = (View) view;
        CombineViewRender render = (CombineViewRender) StyleManager.getRenderManagerForView(combinedView)
                .getCombinedRender((com.velreren.qyui.view.CombinedTextView) view);

        // Params are created once and then updated in place, with the same URL-background policy
        // rule as the text overload.
        RenderParams renderParams = render.getRenderParams();
        if (styleSet != null) {
            if (renderParams == null) {
                renderParams = new RenderParams(styleSet, hasUrlBackground(meta) ? RenderPolicy.IGNORE_BACKGROUND : RenderPolicy.DEFAULT, width, height);
            } else {
                renderParams.setHeight(height);
                renderParams.setWidth(width);
                renderParams.setPolicy(hasUrlBackground(meta) ? RenderPolicy.IGNORE_BACKGROUND : RenderPolicy.DEFAULT);
                renderParams.setStyleSet(styleSet);
            }
            render.doRender(renderParams);
        } else {
            ViewStyleRecords.clearRecord(combinedView);
        }

        // A second, separate lookup: the icon set comes from the meta for this theme and replaces
        // the text set in the local variable.
        styleSet = getIconStyleSet(theme, meta);

        if (styleSet != null) {
            // QYC views skip renderIcon even when an icon set exists. For either view type, a null
            // icon set invalidates the icon.
            if (!isQycView) {
                render.renderIcon(styleSet, width, height);
            }
        } else {
            render.invalidateIcon();
        }
        // An icon miss is reported against icon_class, so a single meta can report both a text
        // miss and an icon miss.
        if (!TextUtils.isEmpty(meta.icon_class) && CardThemeUtils.isEmptyStyleSet(styleSet)) {
            CardV3ExceptionSimpleReporter.INSTANCE.onStyleSetMiss(meta);
        }
    }

    /**
     * Getter-driven lookup for plain views. The getter is also used for the EMPTY_CSS fallback on
     * TokenReceiver views.
     */
    @Override
    public void render(Theme theme, String item_class, IStyleGetter iStyleGetter, View view, int width, int height) {
        StyleSet styleSet = getStyleSet(theme, item_class, iStyleGetter);
        if (view instanceof TokenReceiver) {
            styleSet = styleSet == null ? getStyleSet(theme, EMPTY_CSS, iStyleGetter) : styleSet;
            styleSet = updateQYCStyleSet(theme, styleSet);
        }
        if (styleSet != null) {
            injectCssClassIfNeeded(view, getStyleSetUniqueKey(styleSet));
            StyleManager.getRenderManagerForView(view).getRender(view).onStyleSetApplied(styleSet, width, height);
        } else {
            ViewStyleRecords.clearRecord(view);
        }
    }

    /**
     * Unlike the block and element yoga overloads, this one tags the CSS class in debug builds.
     */
    @Override
    public void render(Theme theme, String item_class, IStyleGetter iStyleGetter, AbsYogaLayout view, int width, int height) {
        StyleSet styleSet = getStyleSet(theme, item_class, iStyleGetter);
        if (styleSet != null) {
            injectCssClassIfNeeded(view, getStyleSetUniqueKey(styleSet));
            StyleManager.getRenderManagerForView(view).getYogaRender(view).onStyleSetApplied(styleSet, width, height);
        } else {
            ViewStyleRecords.clearRecord(view);
        }
    }

    /**
     * Maps a theme to a shared QycStyle. For an AppTheme, isDarkModel decides. For a PageTheme, a
     * template name of "light" or "dark" pins the mode, and any other name follows
     * CardContext.isDarkMode(). Example: a PageTheme named "auto" while the app is in dark mode
     * yields the dark instance. Any other theme, including null, yields light.
     */
    private static QycStyle getCurrentQYCTheme(Theme theme) {
        QycStyle target = mQYCStyleSetLight;
        if (theme instanceof AppTheme) {
            target = theme.isDarkModel() ? mQYCStyleSetDark : mQYCStyleSetLight;
        } else if (theme instanceof PageTheme) {
            String name = ((PageTheme) theme).getTemplateThemeName();
            if (TextUtils.equals(THEME_LIGHT, name)) {
                target = mQYCStyleSetLight;
            } else if (TextUtils.equals(THEME_DARK, name)) {
                target = mQYCStyleSetDark;
            } else {// auto
                target = CardContext.isDarkMode() ? mQYCStyleSetDark : mQYCStyleSetLight;
            }
        }
        return target;
    }

    /**
     * Returns null when the theme or the meta is null. Otherwise the meta resolves its own icon
     * set.
     */
    private static StyleSet getIconStyleSet(Theme theme, Meta meta) {
        if (theme == null) return null;
        StyleSet set = null;
        if (meta != null) {
            set = meta.getIconStyleSet(theme);
        }
        return set;
    }

    /**
     * Prefers the parse-info key and falls back to the CSS name. A null set yields an empty
     * string, which is what a debug tag then holds.
     */
    private String getStyleSetUniqueKey(StyleSet styleSet) {
        if (styleSet == null) {
            return "";
        } else if (styleSet.getStyleParseInfo() != null) {
            return styleSet.getStyleParseInfo().getKey();
        }
        return styleSet.getCssName();
    }

    /**
     * True only when a background exists and its URL is non-empty.
     */
    private boolean hasUrlBackground(Element element) {
        Element.Background background = element.background;
        return !TextUtils.isEmpty(background == null ? null : background.getUrl());
    }

    /**
     * Tags are written only while debug logging is on and the view is non-null.
     */
    private void injectCssClassIfNeeded(View view, String clsName) {
        if (Logger2.isDebug() && view != null) {
            view.setTag(ViewIds.CSS_CLASS, clsName);
        }
    }

    /**
     * Returns null unchanged. For a non-null set, it picks the QycStyle to keep and re-evaluates
     * the set when the mode differs. It then applies the theme's token and font-scale flag and
     * stores the choice back on the set.
     */
    private StyleSet updateQYCStyleSet(Theme theme, StyleSet styleSet) {
        if (styleSet != null) {
            QycStyle currentQYCStyleSet = styleSet.getMQYCStyleSet();
            QycStyle qycStyleSet = getCurrentQYCTheme(theme);
            // A QycStyle that is neither null nor a shared default came from parsing, so it is
            // kept and only its mode may change.
            if (currentQYCStyleSet != null && currentQYCStyleSet != mQYCStyleSetDark && currentQYCStyleSet != mQYCStyleSetLight) {// 解析结果
                QycAttributeProvider<String> currentMode = currentQYCStyleSet.getMode();
                QycAttributeProvider<String> targetMode = qycStyleSet.getMode();
                // The empty branch keeps the mode. setMode runs only when the current mode is
                // null, or when the target mode exists, the current mode is one of the shared
                // default modes, and the two attributes differ. Custom parsed modes are left
                // alone.
                if (currentMode != null && (!(targetMode != null && (mQYCStyleSetDark.getMode() == currentMode || mQYCStyleSetLight.getMode() == currentMode)) || TextUtils.equals((CharSequence) currentMode.getQycAttribute(), (CharSequence) targetMode.getQycAttribute()))) {

                } else {
                    currentQYCStyleSet.setMode(targetMode);
                }
            } else {// 非解析结果 直接使用当前主题即可
                // No QycStyle, or a shared default: the theme's shared instance is used as is, so
                // a set can switch between light and dark defaults here.
                currentQYCStyleSet = qycStyleSet;
            }

            /// 解析结果和parse不匹配需要重新onChange
            if (
                    styleSet.getMQYCStyleSet() == null
                    ||
                            (
                                    currentQYCStyleSet != null
                                            && currentQYCStyleSet.getMode() != null
                                            && currentQYCStyleSet.getMode().getQycAttribute() != null
                                            && styleSet.getMQYCStyleSet().getMode() != null
                                            && styleSet.getMQYCStyleSet().getMode().getQycAttribute() != null
                                            && !TextUtils.equals((CharSequence) currentQYCStyleSet.getMode().getQycAttribute(), (CharSequence) styleSet.getMQYCStyleSet().getMode().getQycAttribute())
                            )


            ) {
                // Fires when the set had no QycStyle, or when the chosen QycStyle's mode attribute
                // differs from the stored one. After an in-place setMode, both sides are the same
                // object, so only a default swap with a different attribute reaches this through
                // the second test.
                styleSet.onChange(mDefaultStyleMock);
            }

            // A null UI token falls back to DEFAULT_TOKEN. When the chosen QycStyle is a shared
            // default, the token is written to that shared instance.
            if (theme != null) {
                TokenOverrides uiTokenHolder = theme.getUIToken();
                currentQYCStyleSet.setToken(uiTokenHolder == null ? com.velreren.qyui.component.token.TokenHolder.DEFAULT_TOKEN : uiTokenHolder);
            }
            // Only a PageTheme sets the font-scale flag. Other themes leave whatever value the
            // QycStyle already carries.
            if (theme instanceof PageTheme) {
                currentQYCStyleSet.setEnabled(((PageTheme) theme).isEnableFontScale3XL());
            }

            styleSet.setMQYCStyleSet(currentQYCStyleSet);
        }
        return styleSet;
    }

    /**
     * Each construction pushes the CardSwitch gif-corner setting into the render's companion
     * object, which every drawable render reads.
     */
    public ViewStyleRenderHelper() {
        ForeAndBackgroundDrawableRender.Companion.setGifCornerEnabled(CardSwitch.isGifCornerEnabled());
    }
}
