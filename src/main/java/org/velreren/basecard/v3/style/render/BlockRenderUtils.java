/*
 * Binds card data elements to Android views inside a card view holder: text metas, images, PAG and
 * Lottie animations, image corner marks, stubs and icons. Each bind method hides its view when the
 * data is null or empty, or when split view is supported and the element is flagged invisible.
 * Otherwise it refreshes the element's theme and applies its CSS style, using the card helper's
 * renderer or the shared static helper. It then sets text or rich text, icons, tint, background,
 * touch area and click events. Text binders clear any StaticLayout-backed text before the style
 * render and put the prepared text back afterwards. Mark binding either hands corner marks to a
 * QYControlImageView natively or builds mark view models for the mark view controller, and may
 * first wrap the anchor in a new RelativeLayout.
 */
package org.velreren.basecard.v3.style.render;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.facebook.drawee.view.GenericDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.QYControlAvatar;
import com.velreren.qyui.component.QYControlButton;
import com.velreren.qyui.component.QYControlIconTextView;
import com.velreren.qyui.component.QYControlImageView;
import com.velreren.qyui.component.QYControlLabel;
import com.velreren.qyui.component.attr.QYCTextMode;
import com.velreren.qyui.component.token.UIColor;
import com.velreren.qyui.component.token.UIGradient;
import com.velreren.qyui.screen.ScreenUtils2;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.BorderRadius;
import com.velreren.qyui.style.css.Space;
import com.velreren.qyui.style.render.ViewStyleRecords;
import com.velreren.qyui.style.unit.Cornering;
import com.velreren.qyui.view.StaticLayoutTextView;
import com.velreren.qyui.view.TextLayoutParams;
import com.velreren.qyui.widget.QYCCombinedTextView;
import com.velreren.qyui.widget.mark.QYCMark;
import com.velreren.qyui.utils.GradientBitmapUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.widget.textview.CombinedTextView;
import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.MetaSpan;
import org.velreren.basecard.v3.data.element.Stub;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.splitview.SplitViewUtils;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsElementModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mark.MarkViewsHolder;
import org.velreren.basecard.v3.pipeline.bind.ICardMarkViewBinder;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.viewrender.ViewStyleRenderHelper;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.viewholder.AbsMarkViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.widget.CardTouchDelegate;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.aeanimation.PagAnimationListener;
import org.velreren.basecore.aeanimation.QYAnimationView;
import org.velreren.basecore.aeanimation.QYIcon;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.viewer.QyPanoramaView;
import org.velreren.context.utils.DynamicIconResolver;


import ids.ViewIds;

import app.gradient.Gradient;
import app.switches.SwitchCenter;
import app.theme.ThemeRegistry;

import player.ui.QyIconHolder;

import app.logging.Logger2;

/**
 * Static-only helper class; the private constructor blocks instantiation.
 */
public final class BlockRenderUtils {
    /**
     * Keys into block.nativeExt.bizStatus and block.actions, read by bindCollectMarkAndEvent: a
     * status value of "1" means collected or followed, and the matching "dis" action is then used
     * as the click event.
     */
    public static final String CHASE_STATUS = "follow_status";
    public static final String CHASE_CLICK_EVENT = "follow_click_event";
    public static final String DISCHASE_CLICK_EVENT = "disfollow_click_event";
    public static final String COLLECT_STATUS = "collect_status";
    public static final String COLLECT_CLICK_EVENT = "collect_click_event";
    public static final String DISCOLLECT_CLICK_EVENT = "discollect_click_event";
    private static final String IGNORE_IMG_OPTMIZE_KEY = "ignore_img_optmize";
    public static final String SUB_KEY = "sub_key";
    public static final String TV_ID = "tv_id";
    private static final String TAG = "BlockRenderUtils";
    /**
     * Shared by every call. It is the fallback when the card helper has no style renderer, and it
     * is used directly by bindStubView, bindTextMark, bindImageMark and the skip-padding branch of
     * the view and image binders.
     */
    private static ViewStyleRenderHelper sViewStyleRenderHelper = new ViewStyleRenderHelper();

    private BlockRenderUtils() {

    }

    /**
     * Hides the button container when the element is null, or empty with neither a Lottie nor an
     * SVG icon resource. Otherwise it binds the text, then the style, then the container events.
     * Icons are tried in this order: an icon_name resource, a Lottie icon, a local vector from
     * icon_n when there is no URL, and finally the network URL. The method ends by registering the
     * touch-padding hot area.
     */
    public static void bindControlButton(AbsBlockModel blockModel, AbsViewHolder holder, Meta element,
                                         QYControlButton controlButton, int layoutW, int layoutH,
                                         ICardHelper cardHelper, boolean isSkipPadding, boolean isSkipMargin) {
        if (controlButton == null || blockModel == null) {
            return;
        }

        ViewGroup container = (ViewGroup) controlButton.getView();
        if (element == null || (element.isEmpty() && !element.isLottieIcon() && !element.isSvgIconRes())) {
            CardViewUtils.hide(container);
            return;
        }
        CardViewUtils.show(container);

        controlButton.setMIsLottieIcon(element.isLottieIcon());
        // Refreshes the element for the current page theme before any style or icon lookup reads
        // theme-dependent values.
        element.checkAndRefreshTheme(Page.PageThemeUtils.getPageThemeName(element));
        Theme theme = blockModel.theme;

        CharSequence realText = null;
        // With empty text, any text still shown is cleared first, so a recycled button does not
        // keep old text behind the hidden view.
        if (element.isEmptyText()) {
            if (controlButton.isTextShown()) {
                controlButton.getTextView().setText(null);
            }
            controlButton.hideText();
        } else {
            TextView textView = controlButton.getTextView();
            if (textView != null) {
                textView.setTag(ViewIds.META_TAG, element);
                CardViewUtils.show(textView);
                // Rich text binds the element's events on the text view, and setRichText builds
                // the spans. realText stays null here, so nothing is restored after the style
                // render.
                if (CollectionUtils.isNotEmpty(element.metaSpanList)) {
                    bindElementEvent(blockModel, holder, textView, element);
                    setRichText(blockModel, holder, element, textView, theme);
                    bindElementEvent(blockModel, holder, null, element);
                } else {
                    // When StaticLayout is enabled and the meta carries a prepared layout,
                    // meta.meta is kept to restore after the render. Otherwise plain text is used,
                    // and any style record left by an earlier StaticLayout is cleared.
                    if (hasStaticLayout(element, textView)) {
                        realText = element.meta;
                    } else {
                        if (textView.getText() instanceof TextLayoutParams) {
                            ViewStyleRecords.clearRecord(container);
                        }
                        realText = element.text;
                    }
                    bindElementEvent(blockModel, holder, textView, null);
                    bindElementEvent(blockModel, holder, null, null);
                }
            }
        }

        // A TextLayoutParams value is removed before the style render so the render works on a
        // plain text view. The saved realText is put back just after the render.
        if (controlButton.isTextShown() && controlButton.getTextView().getText() instanceof TextLayoutParams) {
            controlButton.getTextView().setText(null);
        }//移除StaticLayout

        // With isSkipPadding true, no CSS is applied to the button at all. The card helper's
        // renderer is preferred over the shared helper.
        if (!isSkipPadding) {
            if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
                cardHelper.getViewStyleRender().render(theme, element.item_class, element, controlButton, layoutW, layoutH);
            } else {
                sViewStyleRenderHelper.render(theme, element.item_class, element, controlButton, layoutW, layoutH);
            }
        }

        if (realText != null) {
            controlButton.getTextView().setText(realText);
        }//恢复StaticLayout
        bindElementEvent(blockModel, holder, container, element);

        String iconUrl = element.getIconUrl();
        ImageView iconView = controlButton.getIconView();
        // A non-empty icon_name takes precedence over every other icon source, including Lottie
        // and URLs.
        if (!TextUtils.isEmpty(element.icon_name)) {
            //如果QY资源适配
            if (iconView != null) {
                ImageViewUtils.loadImageRes(iconView, element.icon_name);
                controlButton.setQyIcon(true);
            }
        } else if (iconView instanceof LottieAnimationView && isLottieIcon(element)) {
            // A URL-based Lottie icon is downloaded and looped. Otherwise the Lottie JSON is taken
            // from the meta's icon info and themed.
            if (element.isLottieIconUrl()) {
                playLottieAnimation(iconUrl, (LottieAnimationView) iconView);
            } else {
                bindLottieResIcon((LottieAnimationView) iconView, element, theme, false);
            }
            controlButton.setQyIcon(true);
        } else if (TextUtils.isEmpty(iconUrl)) {//是否有网络图片
            Drawable vectorDrawable;
            vectorDrawable = getVectorDrawable(CardContext.getContext(), element.icon_n);
            if (vectorDrawable != null) {
                controlButton.setQyBtnIconRes(vectorDrawable);
                // isAdded is true because the drawable is set directly on the view, so the tint
                // goes through ImageViewCompat rather than a Fresco color filter.
                setIconColorFilter(element, blockModel.theme, iconView, true, vectorDrawable);
            } else {
                controlButton.setQyIcon(false);
                controlButton.hideIconView();
            }
        } else {
            controlButton.setQyBtnIconUrl(iconUrl);
            controlButton.setQyIcon(true);
        }
        // Without a theme no style set is resolved, and createButtonTouchDelegate then returns
        // without adding a hot area.
        StyleSet styleSet = null;
        if (theme != null) {
            styleSet = element.getStyleSetV2(theme);
        }
        createButtonTouchDelegate(element, styleSet, holder, controlButton.getView());
    }

    /**
     * Loads the meta's icon URL into the label. An empty URL returns without touching whatever
     * icon the label already shows.
     */
    private static void bindIconLabDrawable(QYControlLabel label, Meta meta, StyleSet styleSet, Theme theme) {
        String iconUrl = meta.getIconUrl();
        if (StringUtils2.isEmpty(iconUrl)) {
            return;
        }
        label.setIconUrlAndLoad(iconUrl);
    }

    /**
     * Hides the label for null or empty data, and also clears its text when the meta is empty but
     * non-null. Then it tags the label, binds events, clears StaticLayout text, renders the CSS,
     * sets rich or plain text and loads the icon URL. The style render runs before the text is
     * set, so the final text is not overwritten by the render.
     */
    public static void bindIconLabText(AbsBlockModel blockModel, AbsViewHolder holder, Meta meta, QYControlLabel label, Theme theme, ICardHelper cardHelper, int layoutW, int layoutH) {
        if (meta == null || meta.isEmpty()) {
            CardViewUtils.hide(label);

            if (meta != null && meta.isEmpty()) {
                label.setText(null);
            }
            return;
        }

        // Split-view invisibility only applies when split view is supported. The view is hidden
        // but its previous text is left in place.
        if (SplitViewUtils.isSupportSplitView() && meta.split_view != null && meta.split_view.invisible == 1) {
            CardViewUtils.hide(label);
            return;
        }

        label.setTag(ViewIds.META_TAG, meta);
        meta.checkAndRefreshTheme(Page.PageThemeUtils.getPageThemeName(meta));

        CardViewUtils.show(label);
        bindElementEvent(blockModel, holder, label, meta);

        if (label.getText() instanceof TextLayoutParams) {
            label.setText(null);
        }//移除StaticLayout

        if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
            // Casting to IStyleGetter and View selects the generic render overload, so
            // text-specific styling is not applied when the meta has no text.
            if (meta.isEmptyText()) {
                cardHelper.getViewStyleRender().render(theme, meta.item_class, (IStyleGetter) meta, (View) label, layoutW, layoutH);
            } else {
                cardHelper.getViewStyleRender().render(theme, meta.item_class, meta, label, layoutW, layoutH);
            }
        } else {
            if (meta.isEmptyText()) {
                sViewStyleRenderHelper.render(theme, meta.item_class, (IStyleGetter) meta, (View) label, layoutW, layoutH);
            } else {
                sViewStyleRenderHelper.render(theme, meta.item_class, meta, label, layoutW, layoutH);
            }
        }
        if (CollectionUtils.isNotEmpty(meta.metaSpanList)) {
            setRichText(blockModel, holder, meta, label, theme);
        } else {
            // Clears the style record kept for a StaticLayout text before plain text replaces it,
            // so stale layout styling is not reused.
            if (label.getText() instanceof TextLayoutParams) {
                ViewStyleRecords.clearRecord(label);
            }
            label.setText(meta.text);
        }
        StyleSet styleSetV2 = null;
        if (theme != null) {
            styleSetV2 = meta.getStyleSetV2(theme);
        }
        bindIconLabDrawable(label, meta, styleSetV2, theme);
    }

    /**
     * Like bindIconLabText but applies no CSS, checks no split-view flag, sets no meta tag and
     * always sets plain text, even when spans exist. Only the theme refresh, events, text and icon
     * URL are bound.
     */
    public static void bindIconLabTextIgnoreCss(AbsBlockModel blockModel, AbsViewHolder holder, Meta meta, QYControlLabel label, Theme theme) {
        if (meta == null || meta.isEmpty()) {
            CardViewUtils.hide(label);

            if (meta != null && meta.isEmpty()) {
                label.setText(null);
            }
            return;
        }

        meta.checkAndRefreshTheme(Page.PageThemeUtils.getPageThemeName(meta));
        CardViewUtils.show(label);
        bindElementEvent(blockModel, holder, label, meta);
        label.setText(meta.text);

        StyleSet styleSetV2 = null;
        if (theme != null) {
            styleSetV2 = meta.getStyleSetV2(theme);
        }
        bindIconLabDrawable(label, meta, styleSetV2, theme);
    }

    /**
     * Binds a meta to a QYControlIconTextView. The text is always cleared before the style render.
     * icon_pos 1 selects orientation 1 and any other value selects 0. A network icon URL wins over
     * the local vector named by icon_n. The background is bound last from the theme's style set.
     */
    public static void bindQYControlIconTextView(AbsBlockModel blockModel, AbsViewHolder holder, Meta meta, QYControlIconTextView textView, Theme theme, ICardHelper cardHelper, int layoutW, int layoutH) {
        if (meta == null || meta.isEmpty()) {
            CardViewUtils.hide(textView);

            if (meta != null && meta.isEmpty()) {
                textView.setText(null);
            }
            return;
        }

        if (SplitViewUtils.isSupportSplitView() && meta.split_view != null && meta.split_view.invisible == 1) {
            CardViewUtils.hide(textView);
            return;
        }

        textView.setTag(ViewIds.META_TAG, meta);
        meta.checkAndRefreshTheme(Page.PageThemeUtils.getPageThemeName(meta));

        CardViewUtils.show(textView);
        bindElementEvent(blockModel, holder, textView, meta);

        textView.setText(null);//移除StaticLayout

        if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
            if (meta.isEmptyText()) {
                cardHelper.getViewStyleRender().render(theme, meta.item_class, (IStyleGetter) meta, (View) textView, layoutW, layoutH);
            } else {
                cardHelper.getViewStyleRender().render(theme, meta.item_class, meta, textView, layoutW, layoutH);
            }
        } else {
            if (meta.isEmptyText()) {
                sViewStyleRenderHelper.render(theme, meta.item_class, (IStyleGetter) meta, (View) textView, layoutW, layoutH);
            } else {
                sViewStyleRenderHelper.render(theme, meta.item_class, meta, textView, layoutW, layoutH);
            }
        }
        if (meta.icon_pos == 1) {
            textView.setIconOrientation(1);
        } else {
            textView.setIconOrientation(0);
        }
        if (CollectionUtils.isNotEmpty(meta.metaSpanList)) {
            setRichText(blockModel, holder, meta, textView.getTextView(), theme);
        } else {
            // Cleared unconditionally here, unlike the other text binders, because the text was
            // already set to null before the render.
            ViewStyleRecords.clearRecord(textView);
            textView.setText(meta.text);
        }

        if (!TextUtils.isEmpty(meta.getIconUrl())) {
            textView.setIconUrl(meta.getIconUrl());
        } else if (!TextUtils.isEmpty(meta.icon_n)) {
            Drawable drawable = getVectorDrawable(textView.getContext(), meta.icon_n);
            textView.setIconRes(drawable);
        }
        StyleSet styleSetV2 = null;
        if (theme != null) {
            styleSetV2 = meta.getStyleSetV2(theme);
        }
        bindBackgroundDrawable(textView, meta, styleSetV2, theme);
    }

    /**
     * Binds an image element to a generic view. A QyPanoramaView gets its URL, an optional
     * rotation hint and a placeholder. Any ImageView gets the element's tint. When a default
     * placeholder is configured but the URL is empty, a data-missing report and a statistics event
     * are sent unless the block's statistics mark it as cupid.
     */
    public static void bindImage(AbsBlockModel blockModel, Image element, View view, int layoutW, int layoutH, ICardHelper cardHelper, boolean isSkipPadding) {
        if (view == null) {
            return;
        }
        if (element == null) {
            CardViewUtils.hide(view);
            return;
        }

        if (SplitViewUtils.isSupportSplitView() && element.split_view != null && element.split_view.invisible == 1) {
            CardViewUtils.hide(view);
            return;
        }

        // With isSkipPadding false, only the card helper's renderer is used and nothing is
        // rendered when it is absent. With true, the shared helper renders.
        if (!isSkipPadding) {
            if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
                cardHelper.getViewStyleRender().render(blockModel.theme, element.item_class, element, view, layoutW, layoutH);
            }
        } else {
            sViewStyleRenderHelper.render(blockModel.theme, element.item_class, element, view, layoutW, layoutH);
        }
        element.checkAndRefreshTheme(Page.PageThemeUtils.getPageThemeName(element));
        CardViewUtils.show(view);
        if (view instanceof QyPanoramaView) {
            QyPanoramaView panoramaView = (QyPanoramaView) view;
            panoramaView.setPanoramaUrl(element.getUrl());
            // The rotation hint is only overwritten when the data provides one, so a recycled
            // panorama view may keep an earlier hint.
            if (element.show_control != null && !StringUtils2.isEmpty(element.show_control.rotatedTitle)) {
                panoramaView.setRotationHintTextStr(element.show_control.rotatedTitle);
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            ImageViewUtils.bindPlaceHolderImage(panoramaView.getPlaceholder(), element.default_image, layoutW, layoutH, layoutParams.width, layoutParams.height, Page.PageThemeUtils.getPageThemeName(element));
        }
        if (view instanceof ImageView) {
            setImageTintList(element.getTintColor(blockModel.theme), (ImageView) view);
        }
        // default_image of -1 means no placeholder is configured, and then an empty URL is not
        // reported.
        if (element.default_image != -1 && TextUtils.isEmpty(element.getUrl())) {
            if (blockModel != null && blockModel.getBlock().blockStatistics != null && blockModel.getBlock().blockStatistics.getIs_cupid() == 1) {
                return;
            }
            CardV3ExceptionHandler.onDataMissing(element, "card_data_missing", "Empty image url found.", 1, 5000);
            CardExStatsElementModel.obtain().setElement(element).setExType("image_url_not_found")
                    .setExDes("The url of the image is not found").setCt("runerr").send();
        }
    }

    /**
     * Binds an image element to an ImageView. An element with icon_n_text is shown by the TextView
     * overload instead, so the image view is hidden. A LottieAnimationView plays the URL as a
     * looping animation, and other views load it with statistics and the optional listener. When
     * the URL is empty, a vector named by the icon id replaces the image. The placeholder is bound
     * last from the view's layout params.
     */
    public static void bindImage(AbsBlockModel blockModel, Image element, ImageView iconView, AbstractImageLoader.ImageListener imageListener, int layoutW, int layoutH, ICardHelper cardHelper, boolean isSkipPadding) {
        if (iconView == null) {
            return;
        }
        if (element == null || !TextUtils.isEmpty(element.icon_n_text)) {
            CardViewUtils.hide(iconView);
            return;
        }


        if (SplitViewUtils.isSupportSplitView() && element.split_view != null && element.split_view.invisible == 1) {
            CardViewUtils.hide(iconView);
            return;
        }

        if (!isSkipPadding) {
            if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
                cardHelper.getViewStyleRender().render(blockModel.theme, element.item_class, element, iconView, layoutW, layoutH);
            }
        } else {
            sViewStyleRenderHelper.render(blockModel.theme, element.item_class, element, iconView, layoutW, layoutH);
        }
        CardViewUtils.show(iconView);
        element.checkAndRefreshTheme(Page.PageThemeUtils.getPageThemeName(element));
        String url = element.getUrl();
        if (iconView instanceof LottieAnimationView) {
            playLottieAnimation(url, (LottieAnimationView) iconView);
        } else if (imageListener == null) {
            ImageViewUtils.loadImageWithStatistics(iconView, url, element);
        } else {
            ImageViewUtils.loadImageWithStatistics(iconView, url, element, imageListener);
        }
        // The tint goes through the Fresco color filter for drawee views, because isAdded is false
        // here.
        setImageTintList(element.getTintColor(blockModel.theme), iconView);
        // Local vector icons are only used without a URL. They are set directly on the view, so
        // the color filter call passes isAdded true.
        if (TextUtils.isEmpty(element.getUrl())) {
            if (!TextUtils.isEmpty(element.getIconId())) {
                Drawable vectorDrawable;
                vectorDrawable = getVectorDrawable(iconView.getContext(), element.getIconId());
                iconView.setImageDrawable(vectorDrawable);
                setIconColorFilter(element, blockModel.theme, iconView, true, vectorDrawable);
            }
        }
        if (element.default_image != -1 && TextUtils.isEmpty(element.getUrl())) {
            if (blockModel.getBlock().blockStatistics != null && blockModel.getBlock().blockStatistics.getIs_cupid() == 1) {
                return;
            }
            CardV3ExceptionHandler.onDataMissing(element, "card_data_missing", "Empty image url found.", 1, 5000);
            CardExStatsElementModel.obtain().setElement(element).setExType("image_url_not_found")
                    .setExDes("The url of the image is not found").setCt("runerr").send();
        }
        // Layout params must be non-null here because their width and height are read for the
        // placeholder size.
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        ImageViewUtils.bindPlaceHolderImage(iconView, element.default_image, layoutW, layoutH, layoutParams.width, layoutParams.height, Page.PageThemeUtils.getPageThemeName(element));

    }

    /**
     * Counterpart of the ImageView overload: the text view is shown only when icon_n_text is
     * non-empty. The text is styled with the icon_n_style class rather than item_class, and the
     * element's events are bound on it.
     */
    public static void bindImage(AbsBlockModel blockModel, AbsViewHolder holder, Theme theme, Image element, TextView textView, AbstractImageLoader.ImageListener imageListener, int layoutW, int layoutH, ICardHelper cardHelper, boolean isSkipPadding) {
        if (textView == null) {
            return;
        }
        if (element == null || TextUtils.isEmpty(element.icon_n_text)) {
            CardViewUtils.hide(textView);
            return;
        }
        CardViewUtils.show(textView);
        element.checkAndRefreshTheme(Page.PageThemeUtils.getPageThemeName(element));
        bindElementEvent(blockModel, holder, textView, element);
        if (!TextUtils.isEmpty(element.icon_n_style)) {
            if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
                cardHelper.getViewStyleRender().render(theme, element.icon_n_style, element, textView, layoutW, layoutH);
            } else {
                sViewStyleRenderHelper.render(theme, element.icon_n_style, element, textView, layoutW, layoutH);
            }
        }
        textView.setText(element.icon_n_text);
    }

    /**
     * Binds a PAG animation URL to a QYAnimationView. The style render follows the same
     * isSkipPadding rule as bindImage. The animation is loaded asynchronously, and the listener
     * receives the animation callbacks.
     */
    public static void bindPag(AbsBlockModel<?, ?> cardModel, Image element, QYAnimationView animationView, PagAnimationListener pagAnimatorListener, int layoutW, int layoutH, ICardHelper cardHelper, boolean isSkipPadding) {
        if (animationView == null) {
            return;
        }
        if (element == null) {
            CardViewUtils.hide(animationView);
            return;
        }
        if (!isSkipPadding) {
            if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
                cardHelper.getViewStyleRender().render(cardModel.theme, element.item_class, element, animationView, layoutW, layoutH);
            }
        } else {
            sViewStyleRenderHelper.render(cardModel.theme, element.item_class, element, animationView, layoutW, layoutH);
        }
        CardViewUtils.show(animationView);
        element.checkAndRefreshTheme(Page.PageThemeUtils.getPageThemeName(element));
        animationView.setAnimationFromUrlAsync(element.getUrl(), pagAnimatorListener);
    }

    /**
     * Same as the listener overload, with no image listener.
     */
    public static void bindImage(AbsBlockModel blockModel, Image image, ImageView imageView, int width, int height, ICardHelper cardHelper, boolean isSkipPadding) {
        bindImage(blockModel, image, imageView, null, width, height, cardHelper, isSkipPadding);
    }

    public static void loadBackgroundDrawable(View view, String imgUrl, StyleSet styleSet, boolean isAddRound) {
        ColorStateList colorStateList = null;
        loadBackgroundDrawable(view, imgUrl, styleSet, isAddRound, colorStateList);
    }

    /**
     * Loads a URL background when the style set has no CSS background or a URL is given. Corner
     * radii are passed only when the URL is non-empty and the style's border radius is not
     * uniformly zero. For example, four corners of 0 give null radii, while 8,8,8,8 or 0,4,0,4
     * pass getRadii(). The background tint list is applied before the load, and the view is then
     * shown.
     */
    public static void loadBackgroundDrawable(View view, String imgUrl, StyleSet styleSet, boolean isAddRound, ColorStateList colorStateList) {
        if (shouldLoadUrlBg(styleSet, imgUrl)) {
            float[] radiuses = null;
            if (!TextUtils.isEmpty(imgUrl) && styleSet != null) {
                BorderRadius borderRadius = styleSet.getBorderRadius();
                if (borderRadius != null && borderRadius.getAttribute() != null) {
                    Cornering cornering = borderRadius.getAttribute();
                    if (!(cornering.isCornersIdentical() && cornering.getTopLeft() == 0)) {
                        radiuses = borderRadius.getRadii();
                    }
                }
            }
            setBackgroundTintList(colorStateList, view);
            ImageLoadHelper.getInstance().loadBackground(view, imgUrl, radiuses, isAddRound);
            CardViewUtils.show(view);
        }
    }

    /**
     * True unless a CSS background exists and no URL is given. For example, a CSS background with
     * a null URL gives false, and no CSS background with a null URL gives true, so the loader
     * still runs with a null URL.
     */
    public static boolean shouldLoadUrlBg(StyleSet styleSet, String url) {
        return !hasCssBg(styleSet) || url != null;
    }

    public static boolean hasCssBg(StyleSet styleSet) {
        return styleSet != null && styleSet.hasBackground();
    }

    /**
     * Needs a non-null element and view. The background tint comes from the element's background
     * for the given theme, or is null when there is none.
     */
    private static void bindBackgroundDrawable(View view, Element element, StyleSet styleSet, Theme theme) {
        if (element.background != null || view.getBackground() != null) {
            // 数据中没有 background 而 View 上有背景时，也需要重新加载以清除旧背景
            String url = element.background == null ? null : element.background.getUrl();
            boolean isAddRound = element.background == null ? false : element.background.isNinePatch();
            View itemView = view;
            BlockRenderUtils.loadBackgroundDrawable(itemView, url, styleSet, isAddRound, element.background == null ? null : element.background.getTintColor(theme));
        }
    }

    /**
     * Applies only the stub's CSS through the shared helper. The view's visibility and events are
     * not changed.
     */
    public static void bindStubView(AbsBlockModel blockModel, AbsViewHolder holder, Stub stub, View stubView, Theme theme, ICardHelper cardHelper, int width, int height) {
        sViewStyleRenderHelper.render(theme, stub.item_class, stub, stubView, width, height);
    }

    /**
     * Binds a meta to a plain TextView. It hides on null, empty or split-view-invisible data, tags
     * and shows the view, binds events and clears StaticLayout text. It renders CSS through the
     * card helper or the shared helper, sets rich or plain text, then binds the background from
     * the theme's style set.
     */
    public static void bindTextView(AbsBlockModel blockModel, AbsViewHolder holder, Meta meta, TextView textView, Theme theme, ICardHelper cardHelper, int layoutW, int layoutH) {
        if (meta == null || meta.isEmpty()) {
            CardViewUtils.hide(textView);

            if (meta != null && meta.isEmpty()) {
                textView.setText(null);
            }
            return;
        }

        if (SplitViewUtils.isSupportSplitView() && meta.split_view != null && meta.split_view.invisible == 1) {
            CardViewUtils.hide(textView);
            return;
        }

        textView.setTag(ViewIds.META_TAG, meta);
        meta.checkAndRefreshTheme(Page.PageThemeUtils.getPageThemeName(meta));

        CardViewUtils.show(textView);
        bindElementEvent(blockModel, holder, textView, meta);

        if (textView.getText() instanceof TextLayoutParams) {
            textView.setText(null);
        }//移除StaticLayout

        if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
            if (meta.isEmptyText()) {
                cardHelper.getViewStyleRender().render(theme, meta.item_class, (IStyleGetter) meta, (View) textView, layoutW, layoutH);
            } else {
                cardHelper.getViewStyleRender().render(theme, meta.item_class, meta, textView, layoutW, layoutH);
            }
        } else {
            if (meta.isEmptyText()) {
                sViewStyleRenderHelper.render(theme, meta.item_class, (IStyleGetter) meta, (View) textView, layoutW, layoutH);
            } else {
                sViewStyleRenderHelper.render(theme, meta.item_class, meta, textView, layoutW, layoutH);
            }
        }
        if (CollectionUtils.isNotEmpty(meta.metaSpanList)) {
            setRichText(blockModel, holder, meta, textView, theme);
        } else {
            if (textView.getText() instanceof TextLayoutParams) {
                ViewStyleRecords.clearRecord(textView);
            }
            textView.setText(meta.text);
        }

        StyleSet styleSetV2 = null;
        if (theme != null) {
            styleSetV2 = meta.getStyleSetV2(theme);
        }
        bindBackgroundDrawable(textView, meta, styleSetV2, theme);
    }

    /**
     * All three must hold: prepared layout data in meta.meta, a StaticLayoutTextView, and the
     * StaticLayout switch enabled.
     */
    public static boolean hasStaticLayout(Meta meta, TextView textView) {
        return meta.meta != null && textView instanceof StaticLayoutTextView && org.velreren.basecard.common.config.CardSwitch.isStaticLayoutEnabled();
    }

    /**
     * Rebinds span click events on an existing richText without creating one. It needs
     * meta.richText to be non-null whenever spans exist. The whole text view gets the holder's
     * event binder as its click listener only when the meta has no click event of its own.
     */
    public static void buildRichText(AbsBlockModel model, AbsViewHolder holder, Meta meta, TextView textView, Theme theme) {
        if (meta == null || !StringUtils2.isNotEmpty(meta.metaSpanList)) {
            return;
        }
        meta.richText.setSpanClickEvent(holder.getEventBinder());
        if (meta.getClickEvent() == null) {
            textView.setOnClickListener(holder.getEventBinder());
        }
        for (MetaSpan metaSpan : meta.metaSpanList) {
            bindMetaSpanEventData(model, holder, textView, metaSpan, null);
        }
    }

    /**
     * The rich text object is created once per meta and cached in meta.richText, so later binds
     * reuse it with the theme of the first build. Without a rich text factory the method returns
     * and leaves the view's text unchanged. Each span's action event is bound before the rich text
     * is attached to the text view.
     */
    public static void setRichText(AbsBlockModel model, AbsViewHolder holder, Meta meta, TextView textView, Theme theme) {
        if (meta == null || !StringUtils2.isNotEmpty(meta.metaSpanList)) {
            return;
        }
        IRichTextFactory richTextFactory = holder.getCardContext().getRichTextFactory();
        if (richTextFactory == null) {
            return;
        }
        if (meta.richText == null) {
            meta.richText = richTextFactory.createRichText(meta.metaSpanList, theme);
        }
        if (holder.getCardContext().getSpanFactory() != null) {
            meta.richText.setSpanFactory(holder.getCardContext().getSpanFactory());
        }
        meta.richText.setSpanClickEvent(holder.getEventBinder());
        meta.richText.bindTag(ViewIds.META_TAG, meta);
        boolean hasClickEvent = false;
        for (MetaSpan metaSpan : meta.metaSpanList) {
            bindMetaSpanEventData(model, holder, textView, metaSpan, null);
            // Becomes true once any span has a click event. The text view only gets the holder's
            // binder when the meta itself has no click event, so a meta-level handler is not
            // replaced.
            if (hasClickEvent || metaSpan.getClickEvent() != null) {
                hasClickEvent = true;
            }
        }
        if (hasClickEvent && meta.getClickEvent() == null) {
            textView.setOnClickListener(holder.getEventBinder());
        }

        meta.richText.bindTextView(textView);
        CardViewUtils.show(textView);
    }


    /**
     * The event is looked up under the span's own action key. A span without a matching event gets
     * nothing bound.
     */
    private static void bindMetaSpanEventData(AbsBlockModel blockModel, AbsViewHolder holder, View clickView, MetaSpan metaSpan, Bundle bundle) {
        Event event = metaSpan.getEvent(metaSpan.getAction());
        if (event != null) {
            holder.bindEventData(clickView, blockModel, metaSpan, event, bundle, metaSpan.getAction());
        }
    }

    /**
     * Routes by parent type. A RelativeLayout parent is bound directly. With any other parent and
     * at least one mark, the anchor is moved into a new RelativeLayout at the same child index.
     * The wrapper takes a copy of the anchor's old params, and the anchor gets RelativeLayout
     * params with the same width and height. This lets marks be positioned relative to the anchor.
     */
    public static void bindMarks(AbsBlockModel blockModel, Image imgElement, AbsViewHolder holder, ViewGroup parent, View anchor, ICardHelper cardHelper) {
        if (parent instanceof RelativeLayout) {
            // The cast picks the RelativeLayout overload below, which builds or looks up mark
            // models.
            bindMarks(blockModel, imgElement, holder, ((RelativeLayout) parent), anchor, cardHelper);
        } else if (parent instanceof FlexboxLayout) {
            if (!hasMarks(imgElement)) {
                return;
            }

            FlexboxLayout flexboxLayout = (FlexboxLayout) parent;
            FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) anchor.getLayoutParams();
            FlexboxLayout.LayoutParams newLp = new FlexboxLayout.LayoutParams(lp);

            int index = flexboxLayout.indexOfChild(anchor);
            RelativeLayout relativeLayout = new RelativeLayout(anchor.getContext());
            flexboxLayout.removeView(anchor);
            RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(lp.width, lp.height);
            anchor.setLayoutParams(rlLp);
            relativeLayout.addView(anchor);
            flexboxLayout.addView(relativeLayout, index, newLp);

            bindMarks(blockModel, imgElement, holder, relativeLayout, anchor, cardHelper);
        } else {
            if (!hasMarks(imgElement)) {
                return;
            }

            ViewGroup.LayoutParams lp = anchor.getLayoutParams();
            ViewGroup.LayoutParams newLp = CardViewUtils.copyLayoutParams(parent, lp);

            int index = parent.indexOfChild(anchor);
            RelativeLayout relativeLayout = new RelativeLayout(anchor.getContext());
            parent.removeView(anchor);
            RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(lp.width, lp.height);
            anchor.setLayoutParams(rlLp);
            relativeLayout.addView(anchor);
            parent.addView(relativeLayout, index, newLp);

            bindMarks(blockModel, imgElement, holder, relativeLayout, anchor, cardHelper);
        }
    }

    private static boolean hasMarks(Image image) {
        return image != null && image.marks != null && !image.marks.isEmpty();
    }

    /**
     * Uses mark view models supplied by the caller. Marks are first offered to the native QYC
     * path, and the controller is skipped only when that path handled them and every mark is
     * flagged as a QYC mark. A null cardModel skips the native path.
     */
    public static void bindMarks(AbsBlockModel cardModel, Image imgElement, AbsMarkViewModel[] models, AbsViewHolder holder, RelativeLayout parent, View anchor, ICardHelper cardHelper) {
        if (cardHelper == null || cardHelper.getMarkViewController() == null) {
            return;
        }

        if (imgElement != null) {
            imgElement.checkAndRefreshTheme(Page.PageThemeUtils.getPageThemeName(imgElement));
        }

        // 处理新角标
        if (cardModel != null && bindNewMark(cardModel.getBlock(), imgElement, anchor) && checkJustHasNewMark(imgElement)) {
            return;
        }

        cardHelper.getMarkViewController().attachMarkView(cardModel, models, holder, parent, anchor, cardHelper);
    }

    /**
     * Like the overload with supplied models, except that cardModel must be non-null. Models are
     * found by the image's index in block.imageItemList into cardModel.markViewModels. For
     * example, an image at index 1 uses markViewModels[1]. An image not in the list with marks or
     * click marks gets freshly built models. A listed image whose slot is null passes null models
     * on.
     */
    public static void bindMarks(AbsBlockModel cardModel, Image imgElement, AbsViewHolder holder, RelativeLayout parent, View anchor, ICardHelper cardHelper) {
        if (cardHelper == null || cardHelper.getMarkViewController() == null) {
            return;
        }

        if (imgElement != null) {
            imgElement.checkAndRefreshTheme(Page.PageThemeUtils.getPageThemeName(imgElement));
        }

        // 处理新角标
        if (bindNewMark(cardModel.getBlock(), imgElement, anchor) && checkJustHasNewMark(imgElement)) {
            return;
        }

        ICardMarkViewBinder viewController = cardHelper.getMarkViewController();
        Block block = cardModel.getBlock();
        AbsMarkViewModel[] tmpModels = null;
        int pos = -1;
        if (block != null && imgElement != null && block.imageItemList != null) {
            pos = block.imageItemList.indexOf(imgElement);
            if (pos >= 0) {
                tmpModels = cardModel.markViewModels[pos];
            }
        }
        if (tmpModels == null && imgElement != null) {
            if ((imgElement.marks != null || imgElement.clickMarks != null) && pos == -1) {
                tmpModels = createMarkModels(imgElement.marks, imgElement.clickMarks
                        , cardHelper.getBlockBuilderFactory().getMarkViewBuilder()
                        , cardModel);
            }
        }
        viewController.attachMarkView(cardModel, tmpModels, holder, parent, anchor, cardHelper);
    }

    /**
     * Builds a seven-slot array indexed by the holder id derived from each mark key. Click marks
     * are placed first, and a plain mark only fills a slot that is still empty, so a click mark
     * and a plain mark sharing a holder id keep the click mark. Marks already flagged as QYC marks
     * are skipped. Each model is told its holder id and notified with onCreated.
     */
    public static AbsMarkViewModel[] createMarkModels(Map<String, Mark> marks, Map<String, List<Mark>> clickMarks,
                                                      IMarkViewBuilder builder, AbsBlockModel blockModel) {
        AbsMarkViewModel[] models = new AbsMarkViewModel[7];
        if (clickMarks != null) {
            for (Map.Entry<String, List<Mark>> entry : clickMarks.entrySet()) {
                String key = entry.getKey();
                AbsMarkViewModel markViewModel = builder.build(key, clickMarks.get(key), CardContext.isSimpleChinese());
                if (markViewModel != null) {
                    int holderId = MarkViewsHolder.generateHolderId(key);
                    if (holderId >= 0) {
                        markViewModel.setMarkHolderId(holderId);
                        models[holderId] = markViewModel;
                        markViewModel.onCreated(blockModel);
                    }
                }
            }
        }
        if (marks != null) {
            for (Map.Entry<String, Mark> entry : marks.entrySet()) {
                String key = entry.getKey();
                int holderId = MarkViewsHolder.generateHolderId(key);
                if (holderId >= 0 && models[holderId] == null) {
                    Mark mark = entry.getValue();
                    // QYC 角标已由控件自身处理
                    if (mark != null && !mark.isNewQYCMark) {
                        AbsMarkViewModel markViewModel = builder.build(key, mark, CardContext.isSimpleChinese());
                        if (markViewModel != null) {
                            markViewModel.setMarkHolderId(holderId);
                            models[holderId] = markViewModel;
                            markViewModel.onCreated(blockModel);
                        }
                    }
                }
            }
        }
        return models;
    }

    /**
     * @param imgElement 支持QYCMark，也走原来角标逻辑 {@link IMarkViewBuilder}
     */
    public static boolean bindNewMark(Block block, Image imgElement, View anchor) {
        if (imgElement != null && imgElement.marks != null) {
            Map<String, Mark> tmpMarks = imgElement.marks;
            boolean canSupportQYCMark = false;//每个角标位都为true才能支持替换
            if (anchor instanceof QYControlImageView) {
                if (block.block_type == 1179) {
                    return false;
                }
                QYCMark lt = null;
                QYCMark lb = null;
                QYCMark m = null;
                QYCMark rb = null;
                Mark currentMark = tmpMarks.get("ru_mark");
                rb = covertQYCMark(block, currentMark);
                // For example, an ru_mark of type 3 converts to QYCMark type 4, which is not among
                // the allowed types 2 and 1. Support becomes false and the later positions are
                // neither converted nor flagged.
                canSupportQYCMark = isCanSupportQYCMark(block, currentMark, rb, 2, 1);
                if (currentMark != null && "1".equals(currentMark.getVauleFromKv("ignore_mark"))) {
                    rb = null;
                }
                if (canSupportQYCMark) {
                    currentMark = tmpMarks.get("rd_mark");
                    m = covertQYCMark(block, tmpMarks.get("rd_mark"));
                    canSupportQYCMark = isCanSupportQYCMark(block, currentMark, m, 2, 3);
                    if (currentMark != null && "1".equals(currentMark.getVauleFromKv("ignore_mark"))) {
                        m = null;
                    }
                }
                if (canSupportQYCMark) {
                    currentMark = tmpMarks.get("lu_mark");
                    lt = covertQYCMark(block, currentMark);
                    canSupportQYCMark = isCanSupportQYCMark(block, currentMark, lt, 2, 1, 4, 6, 8);
                    if (currentMark != null && "1".equals(currentMark.getVauleFromKv("ignore_mark"))) {
                        lt = null;
                    }
                }
                if (canSupportQYCMark) {
                    currentMark = tmpMarks.get("ld_mark");
                    lb = covertQYCMark(block, currentMark);
                    canSupportQYCMark = isCanSupportQYCMark(block, currentMark, lb, 2, 1, 7);
                    if (currentMark != null && "1".equals(currentMark.getVauleFromKv("ignore_mark"))) {
                        lb = null;
                    }
                }
                if (canSupportQYCMark) {
                    // bt_mark is not drawn here. It is only flagged so that createMarkModels skips
                    // it and checkJustHasNewMark counts it as handled.
                    currentMark = tmpMarks.get("bt_mark");
                    if (currentMark != null) {
                        currentMark.isNewQYCMark = true;
                    }
                }

                QYControlImageView markImageView = (QYControlImageView) anchor;

                if (canSupportQYCMark) {
                    // 类型 4、8 的左上角标（收藏/追剧）不在此处设置
                    markImageView.setMark(lt == null || lt.getMarkType() != 4 && lt.getMarkType() != 8 ? lt : null, lb, m, rb);
                } else {
                    markImageView.setMark(null, null, null, null);
                }
                return canSupportQYCMark;
            }
        }

        // Returns true whenever the avatar has any marks, even when rd_mark is absent and no tag
        // URL is set.
        if ((anchor instanceof QYControlAvatar) && imgElement != null && !CollectionUtils.isEmpty(imgElement.marks)) {
            Mark imgMark = imgElement.marks.get("rd_mark");
            if (imgMark != null) {
                QYControlAvatar qyc = (QYControlAvatar) anchor;
                // Avatars in QY mode 3 always use the light-theme icon of the mark.
                String iconUrl = qyc.isQyMode3() ? imgMark.getIconUrl(ThemeRegistry.LIGHT_THEME) : imgMark.getIconUrl();
                qyc.setTagUrl(iconUrl);
            }
            return true;
        }
        return false;
    }

    /**
     * A missing mark counts as supported, so empty corners never block the native path. A rank
     * rect styled mark is also accepted. Otherwise the converted type must be one of the listed
     * types, and a mark that converted to null is rejected.
     */
    private static boolean isCanSupportQYCMark(Block block, Mark current, QYCMark markData, int... supportType) {
        if (current == null) {
            return true;
        }
        if (isRankMark1RectInnerStyle(block, current)) {
            return true;
        }

        if (supportType == null || markData == null) {
            return false;
        }
        for (int tmpType : supportType) {
            if (markData.getMarkType() == tmpType) {
                return true;
            }
        }
        return false;
    }

    @Deprecated
    private static boolean isRankMark1RectInnerStyle(Block block, Mark mark) {
        if (block == null) {
            return false;
        }
        int blockType = block.block_type;
        return (blockType == 1045 || blockType == 1187 || blockType == 1326) && mark != null
                && TextUtils.equals(mark.item_class, "rank_mark_1_rect")
                && mark.styles != null && !mark.styles.isEmpty();
    }

    /**
     * Converts a card mark into a QYCMark by rules tried in order. Type 1 with text gives type 3.
     * Type 0 with text and an icon URL gives type 7. Any type except 3 with an icon URL gives type
     * 1. The remaining type 0 cases become type 6 when there is a background URL, type 7 when
     * there is an icon_n, and type 2 otherwise. Type 3 gives type 4 and type 4 gives type 8. A
     * rank rect style with a background returns null and stays unflagged.
     */
    private static QYCMark covertQYCMark(Block block, Mark follow) {
        if (follow == null) {
            return null;
        }
        QYCMark markData = null;
        // markData is always null at this first check. The null guards let the first matching rule
        // win.
        if (markData == null && follow.type == 1 && !TextUtils.isEmpty(follow.t)) {
            markData = new QYCMark(3, follow.t, null, null);
        }
        if (markData == null && follow.type == 0 && !TextUtils.isEmpty(follow.t) && !TextUtils.isEmpty(follow.getIconUrl())) {
            markData = new QYCMark(7, follow.t, follow.getIconUrl(), null, null);
        }
        if (markData == null && follow.type != 3 && !TextUtils.isEmpty(follow.getIconUrl())) {
            markData = new QYCMark(1, follow.getIconUrl(), null, null);
        }
        if (markData == null) {
            if (follow.type == 0) {
                if (!TextUtils.isEmpty(follow.t) && follow.background != null && !TextUtils.isEmpty(follow.background.getUrl())) {
                    // rank_mark_1_rect 样式不替换为 QYC 角标
                    if (isRankMark1RectInnerStyle(block, follow)){
                        follow.isNewQYCMark = false;//不更换
                        return null;
                    }
                    markData = new QYCMark(6, follow.t, follow.background.getUrl(), null, null);
                } else if (!TextUtils.isEmpty(follow.t) && !TextUtils.isEmpty(follow.icon_n)) {
                    if (!TextUtils.isEmpty(follow.getIconUrl())) {
                        markData = new QYCMark(7, follow.t, follow.getIconUrl(), null, null);
                    } else {
                        markData = new QYCMark(7, follow.t, null, follow.icon_n, null, null);
                    }

                } else {
                    markData = new QYCMark(2, follow.t, null, null);
                }
            } else if (follow.type == 3) {
                markData = new QYCMark(4, null, null, null);
            } else if (follow.type == 4) {
                markData = new QYCMark(8, null, null, null);
            }
        }
        // Every non-null mark that reaches this line is flagged, even when no QYCMark came out.
        // createMarkModels and checkJustHasNewMark read the flag later to skip the mark.
        follow.isNewQYCMark = true;

        // The icon size from the data is copied onto the result, so all QYCMark kinds get the same
        // width and height fields.
        if (markData != null) {
            markData.setWidth(follow.icon_width);
            markData.setHeight(follow.icon_height);
        }
        return markData;
    }

    /**
     * 是否只有QYC角标
     *
     * @return true：只有QYC角标 或者 没有任何角标
     * false：非QYC角标
     */
    @Deprecated
    private static boolean checkJustHasNewMark(Image img) {
        //仅有QYC内支持的角标时不添加默认角标
        if (img != null && img.marks != null && !img.marks.values().isEmpty()) {
            for (Mark mark : img.marks.values()) {
                if (!mark.isNewQYCMark) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Binds a text mark without refreshing its theme and always renders through the shared helper.
     * A mark with text that is only whitespace and has no spans gets just its style and
     * background. Otherwise the full style is rendered and rich or plain text is set. A mark with
     * empty text uses the generic render overload. The background is bound last in both remaining
     * cases.
     */
    public static void bindTextMark(AbsBlockModel blockModel, AbsViewHolder holder, Mark element, TextView defaultView, Theme theme,
                                    ICardHelper cardHelper, int layoutW, int layoutH) {
        if (element == null || element.isEmpty()) {
            CardViewUtils.hide(defaultView);

            if (element != null && element.isEmpty()) {
                defaultView.setText(null);
            }
            return;
        }

        defaultView.setTag(ViewIds.META_TAG, element);
        CardViewUtils.show(defaultView);
        bindElementEvent(blockModel, holder, defaultView, element);

        StyleSet styleSetV2 = null;
        if (!element.isEmptyText()) {
            //没有富文本节点且文字为空时，只渲染样式
            if (CollectionUtils.isNullOrEmpty(element.metaSpanList)
                    && (element.text == null || TextUtils.isEmpty(element.text.trim()))) {
                sViewStyleRenderHelper.render(theme, element.item_class, (IStyleGetter) element, (View) defaultView, layoutW, layoutH);
                if (theme != null) {
                    styleSetV2 = element.getStyleSetV2(theme);
                }
                bindBackgroundDrawable(defaultView, element, styleSetV2, theme);
                return;
            }
            sViewStyleRenderHelper.render(theme, element.item_class, element, defaultView, layoutW, layoutH);
            if (CollectionUtils.isNotEmpty(element.metaSpanList)) {
                setRichText(blockModel, holder, element, defaultView, theme);
            } else {
                defaultView.setText(element.text);
            }
        } else {
            sViewStyleRenderHelper.render(theme, element.item_class, (IStyleGetter) element, (View) defaultView, layoutW, layoutH);
        }

        if (theme != null) {
            styleSetV2 = element.getStyleSetV2(theme);
        }
        bindBackgroundDrawable(defaultView, element, styleSetV2, theme);
    }

    public static boolean isLottieIcon(Meta meta) {
        return meta != null && meta.isLottieIcon();
    }

    public static boolean isSvgIcon(Meta meta) {
        return meta != null && meta.isSvgIconRes();
    }

    /**
     * Loads icon URLs by default.
     */
    public static void bindIconText(AbsBlockModel blockModel, AbsViewHolder holder, Meta meta, QyIconHolder iconTextView, int layoutW, int layoutH, ICardHelper cardHelper, boolean isSkipPadding) {
        bindIconText(blockModel, holder, meta, iconTextView, layoutW, layoutH, cardHelper, isSkipPadding, true);
    }

    /**
     * Only QYControlButton holders get text, style, events, icons and a touch area. Any other
     * holder is only shown or hidden. With an icon URL, the button loads it itself and no image
     * view is used. Without one, the icon view is bound from icon_name, or from a Lottie source,
     * or by a URL load when isLoadIconUrl is true.
     */
    public static void bindIconText(AbsBlockModel blockModel, AbsViewHolder holder, Meta meta, QyIconHolder holder2, int layoutW, int layoutH, ICardHelper cardHelper, boolean isSkipPadding, boolean isLoadIconUrl) {
        if (holder2 == null || blockModel == null) {
            return;
        }

        View container = (View) holder2;
        if (meta == null || meta.isEmpty()) {
            CardViewUtils.hide(container);
            return;
        }

        if (SplitViewUtils.isSupportSplitView() && meta.split_view != null && meta.split_view.invisible == 1) {
            CardViewUtils.hide(container);
            return;
        }

        CardViewUtils.show(container);

        meta.checkAndRefreshTheme(Page.PageThemeUtils.getPageThemeName(meta));

        boolean isOperIcon = holder2 instanceof QYControlButton;
        // 只处理 QYControlButton
        if (isOperIcon) {
            QYControlButton button = (QYControlButton) holder2;
            ImageView imageView;
            String iconUrl;
            // imageView is set only in the no-URL branch, so the later icon block runs only for
            // local, resource or Lottie icons.
            if (TextUtils.isEmpty(meta.getIconUrl())) {
                holder2.setQyIcon(false);
                imageView = button.getIconView();
                iconUrl = null;
            } else {
                holder2.setQyIcon(true);
                iconUrl = meta.getIconUrl();
                button.setQyBtnIconUrl(iconUrl);
                imageView = null;
            }

            // text 拼接逻辑
            CharSequence realText = null;
            final Theme theme = blockModel.theme;
            if (meta.isEmptyText()) {
                button.hideText();
            } else {
                TextView textView = button.getTextView();
                if (textView != null) {
                    textView.setTag(ViewIds.META_TAG, meta);
                    CardViewUtils.show(textView);
                    if (CollectionUtils.isNotEmpty(meta.metaSpanList)) {
                        bindElementEvent(blockModel, holder, textView, meta);
                        setRichText(blockModel, holder, meta, textView, theme);
                    } else {
                        //如果有meta，走StaticLayout
                        if (hasStaticLayout(meta, textView)) {
                            realText = meta.meta;
                        } else {
                            if (textView.getText() instanceof TextLayoutParams) {
                                ViewStyleRecords.clearRecord(container);
                            }
                            realText = meta.text;
                        }
                        bindElementEvent(blockModel, holder, textView, null);
                    }
                }
            }

            QYCCombinedTextView combinedTextView = button;
            if (combinedTextView.isTextShown() && combinedTextView.getTextView().getText() instanceof TextLayoutParams) {
                combinedTextView.getTextView().setText(null);
            }//移除StaticLayout

            if (!isSkipPadding) {
                if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
                    cardHelper.getViewStyleRender().render(theme, meta.item_class, meta, (CombinedTextView) holder2, layoutW, layoutH);
                } else {
                    sViewStyleRenderHelper.render(theme, meta.item_class, meta, (CombinedTextView) holder2, layoutW, layoutH);
                }
            }

            if (realText != null) {
                combinedTextView.getTextView().setText(realText);
            }//恢复StaticLayout

            bindElementEvent(blockModel, holder, container, meta);

            if (imageView != null) {
                if (!TextUtils.isEmpty(meta.icon_name)) {
                    //如果QY资源适配
                    ImageViewUtils.loadImageRes(imageView, meta.icon_name);
                } else if (imageView instanceof LottieAnimationView && isLottieIcon(meta)) {
                    if (meta.isLottieIconUrl()) {
                        playLottieAnimation(meta.getIconUrl(), (LottieAnimationView) imageView);
                    } else {
                        bindLottieResIcon((LottieAnimationView) imageView, meta, theme, false);
                    }
                } else if (isLoadIconUrl) {
                    ImageViewUtils.loadImageWithStatistics(imageView, iconUrl, meta);
                }
                if (!isOperIcon) {
                    setImageTintList(meta.getTintColor(blockModel.theme), imageView);
                }
            }

            StyleSet styleSetV2 = null;
            if (theme != null) {
                styleSetV2 = meta.getStyleSetV2(theme);
            }
            createButtonTouchDelegate(meta, styleSetV2, holder, container);
        }
    }

    /**
     * Writes only on a change. A non-null list is applied when it differs by reference from the
     * current one. A null list clears an existing tint. Null over null and a repeat of the same
     * list return without writing.
     */
    public static void setBackgroundTintList(ColorStateList colorStateList, View itemView) {
        ColorStateList originTintList = ViewCompat.getBackgroundTintList(itemView);
        if (colorStateList == null || colorStateList == originTintList) {
            if (colorStateList != null || originTintList == null) {
                return;
            }
        }
        ViewCompat.setBackgroundTintList(itemView, colorStateList);
    }

    /**
     * qycv:color2 渐变颜色
     */
    private static UIGradient getUIGradient(StyleSet styleSetV2) {
        Gradient gradient = styleSetV2.getBackgroundGradient().getAttribute();
        int colorStart = gradient.getStartColor();
        int colorEnd = gradient.getEndColor();
        UIColor[] colorList;
        float[] positions;
        if (gradient.getCenterColor() != null) {
            int centerColor = gradient.getCenterColor();
            // 一组渐变色的创建
            colorList = new UIColor[]{
                    new UIColor(colorStart, colorStart, colorStart),
                    new UIColor(centerColor, centerColor, centerColor),
                    new UIColor(colorEnd, colorEnd, colorEnd)
            };
            positions = new float[]{0f, 0.5f, 1f};
        } else {
            UIColor startColor = new UIColor(colorStart, colorStart, colorStart);
            UIColor endColor = new UIColor(colorEnd, colorEnd, colorEnd);
            colorList = new UIColor[]{startColor, endColor};
            positions = new float[]{0f, 1f};
        }
        return new UIGradient(colorList, positions, gradient.getAngle());
    }

    /**
     * Switch value "0" for icon_color_filter disables the method entirely. A Meta whose local tag
     * inner_color is "1" uses its element style set; other metas use the icon style set, and
     * non-Meta elements use their element style set. A style color wins, and a color of 0 clears
     * the tint. Otherwise a background gradient is painted into the vector drawable, which
     * replaces the image and clears the background. A null drawable skips the gradient.
     */
    private static void setIconColorFilter(Element meta, Theme theme, ImageView iconView, boolean isAdded, Drawable vectorDrawable) {
        if ("0".equals(SwitchCenter.getSwitchQuery().getValue("icon_color_filter"))) {
            return;
        }

        StyleSet styleSetV2 = null;
        if (meta instanceof Meta) {
            if ("1".equals(meta.getLocalTag("inner_color"))) {
                styleSetV2 = ((Meta) meta).getStyleSetV2(theme);
            } else {
                styleSetV2 = ((Meta) meta).getIconStyleSet(theme);
            }
        } else if (meta != null) {
            styleSetV2 = meta.getStyleSetV2(theme);
        }
        if (styleSetV2 != null && styleSetV2.getColor() != null && styleSetV2.getColor().getAttribute() != null) {

            int color = styleSetV2.getColor().getAttribute();
            ColorStateList color2 = color != 0 ? ColorStateList.valueOf(color) : null;
            setImageTintList(color2, iconView, isAdded);
        } else if (styleSetV2 != null
                && styleSetV2.getBackgroundGradient() != null
                && styleSetV2.getBackgroundGradient().getAttribute() != null) {
            if (vectorDrawable == null) {
                return;
            }
            // 补充qycv:color2的渐变颜色
            setImageTintList(null, iconView, isAdded);
            UIGradient gradient = getUIGradient(styleSetV2);
            QYCTextMode qycTextMode = QYCTextMode.BOTH;
            Drawable drawable = GradientBitmapUtils.INSTANCE.toGradientDrawable(vectorDrawable, gradient, qycTextMode);
            iconView.setImageDrawable(drawable);
            iconView.setBackground(null);

        }
    }

    private static void setIconGranitColorFilter() {
    }

    /**
     * Adds the style's touch padding as an enlarged hit area for the button, in the root view's
     * CardTouchDelegate. An existing CardTouchDelegate on the root is reused, otherwise a new one
     * is built from the root. meta must be non-null because its kv is read before any other check.
     * A kv value of "1" for view_hot_area_disable turns the hot area off.
     */
    public static void createButtonTouchDelegate(Element meta, StyleSet styleSetV2, AbsViewHolder holder, View button) {
        if ("1".equals(meta.getVauleFromKv("view_hot_area_disable"))) {
            return;
        }
        if (holder == null) return;
        View rootView = holder.mRootView;
        if (!(rootView instanceof ViewGroup)) {
            return;
        }
        if (styleSetV2 == null || styleSetV2.getTouchPadding() == null) {
            return;
        }
        Space space = styleSetV2.getTouchPadding();

        TouchDelegate touchDelegate = rootView.getTouchDelegate();
        CardTouchDelegate delegate = (touchDelegate instanceof CardTouchDelegate)
                ? (CardTouchDelegate) touchDelegate
                : new CardTouchDelegate((ViewGroup) holder.mRootView);
        delegate.addDelegateItem(button, space.getLeft(), space.getTop(), space.getRight(), space.getBottom());
    }


    /**
     * 加载图标时，优先使用动态替换资源，没有再使用本地矢量图资源
     */
    public static void bindVectorOrNormalIcon(ImageView view, String imageUrl) {
        // Integer.MAX_VALUE means no tint.
        bindVectorOrNormalIcon(view, imageUrl, Integer.MAX_VALUE);
    }

    /**
     * A dynamic replacement icon wins. It is stored as the view's tag and the view is handed to
     * ImageLoader. Otherwise a local drawable resource is looked up, and the view is left
     * unchanged when none exists. The tint is applied only for a real color, and with isAdded true
     * so that ImageViewCompat is used even for drawee views.
     */
    public static void bindVectorOrNormalIcon(ImageView view, String imageUrl, int tintColor) {
        if (StringUtils2.isEmpty(imageUrl) || view == null) {
            return;
        }

        // 是否有动态替换资源
        String dynamicIcon = CardContext.getDynamicIcon(imageUrl);
        if (!StringUtils2.isEmpty(dynamicIcon)) {
            view.setTag(dynamicIcon);
            ImageLoader.loadImage(view);
            return;
        }

        int vectorId = getVectorDrawableResId(view.getContext(), imageUrl);
        if (vectorId == -1) {
            return;
        }
        view.setImageResource(vectorId);

        if (tintColor != Integer.MAX_VALUE) {
            setImageTintList(ColorStateList.valueOf(tintColor), view, true);
        }
    }

    /**
     * Tries the name with a "vector_" prefix first, then the name as given. For example, "play"
     * looks up "vector_play" and then "play", while "vector_play" is looked up as is both times.
     * getIdentifier returns 0 for unknown names, so only positive ids count and -1 means not
     * found, as it does for an empty name.
     */
    public static int getVectorDrawableResId(Context context, String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return -1;
        }
        String vectorName = !iconName.startsWith("vector_") ? "vector_" + iconName : iconName;

        int id = context.getResources().getIdentifier(vectorName, "drawable", context.getPackageName());
        if (id > 0) {
            return id;
        }
        id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        if (id > 0) {
            return id;
        }
        return -1;
    }

    /**
     * Any exception while resolving or inflating the drawable is swallowed and gives null, the
     * same as a missing resource.
     */
    public static Drawable getVectorDrawable(Context context, String iconName) {
        try {
            int id = getVectorDrawableResId(context, iconName);
            if (id > 0) {
                return ContextCompat.getDrawable(context, id);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Sets a clickable collect or follow mark on the left-top corner of a QYControlImageView. Only
     * lu_mark types 3 and 4 qualify, and image must be non-null. A bizStatus of "1" selects the
     * undo action and the filled name. The view's other three mark positions are set to null.
     */
    @SuppressWarnings({"ALL"})
    public static void bindCollectMarkAndEvent(AbsViewHolder holder, AbsBlockModel model, Block block, Image image,
                                               ImageView view) {
        if (block == null || image.marks == null || block.nativeExt == null
                || block.nativeExt.bizStatus == null
                || CollectionUtils.isNullOrEmpty(block.imageItemList)) {
            return;
        }
        Mark mark = image.marks.get("lu_mark");
        if (mark == null || (mark.type != 3 && mark.type != 4)) {
            return;
        }
        if (view instanceof QYControlImageView) {
            Event event;
            String text = "";
            if (mark.type == 3) {
                if ("1".equals(block.nativeExt.bizStatus.get(COLLECT_STATUS))) {
                    event = block.actions.get(DISCOLLECT_CLICK_EVENT);
                    text = "base_collect_fill";
                } else {
                    event = block.actions.get(COLLECT_CLICK_EVENT);
                    text = "base_collect";
                }
            } else {
                if ("1".equals(block.nativeExt.bizStatus.get(CHASE_STATUS))) {
                    event = block.actions.get(DISCHASE_CLICK_EVENT);
                    text = "base_addition_on";
                } else {
                    event = block.actions.get(CHASE_CLICK_EVENT);
                    text = "base_addition";
                }
            }
            // Despite its name, this holds the QYCMark type: 8 for a follow mark and 4 for a
            // collect mark, the same types covertQYCMark gives for mark types 4 and 3.
            final int left = mark.type == 4 ? 8 : 4;

            final Event clickEvent = event;
            final Block mBlock = block;
            // The callback dispatches the chosen block action as a click_event with the block as
            // data. Its event can be null when block.actions has no entry under the key.
            QYCMark markData = new QYCMark(left, text, null, new Function1<QYCMark, Unit>() {
                @Override
                public Unit invoke(QYCMark markData) {
                    EventData data = new EventData();
                    data.setModel(model);
                    data.setData(mBlock);
                    data.setEvent(clickEvent);
                    EventBinder.manualDispatchEvent(view, holder, holder.getAdapter(), data, "click_event");
                    return null;
                }
            });
            QYControlImageView markImageView = (QYControlImageView) view;
            markImageView.setMark(markData, null, null, null);

        }
    }

    public static void bindElementEvent(AbsBlockModel blockModel, AbsViewHolder holder, View clickView, Element element) {
        bindElementEvent(blockModel, holder, clickView, element, null);
    }

    /**
     * Binds both the click and the long-click event of the element on the view. A null element
     * binds null events, which leaves the view bound with no events. A null view or holder makes
     * the call do nothing.
     */
    public static void bindElementEvent(AbsBlockModel blockModel, AbsViewHolder holder, View clickView, Element img, Bundle bundle) {
        if (clickView == null || holder == null) {
            return;
        }
        holder.bindEvent(clickView,
                blockModel, img, bundle,
                getClickEvent(img),
                "click_event",
                getLongClickEvent(img),
                "long_click_event");
    }

    /**
     * The mark holder variant binds only the click event.
     */
    public static void bindElementEvent(AbsMarkViewModel markViewModel, AbsMarkViewHolder holder, View clickView, Element element, Bundle bundle) {
        if (clickView == null || holder == null) {
            return;
        }
        holder.bindEventData(clickView, markViewModel, element, getClickEvent(element), bundle, "click_event");
    }

    public static Event getClickEvent(Element element) {
        if (element != null) {
            return element.getClickEvent();
        }
        return null;
    }

    public static Event getLongClickEvent(Element element) {
        if (element != null) {
            return element.getLongClickEvent();
        }
        return null;
    }

    public static void setImageTintList(ColorStateList color, ImageView iv) {
        setImageTintList(color, iv, false);
    }

    /**
     * For a Fresco drawee whose image came from the loader (isAdded false), the tint is a SRC_ATOP
     * color filter with the list's default color on the actual image. A null list removes the
     * filter. Any other view, or an image set directly, uses ImageViewCompat and writes only when
     * the list differs from the current tint.
     */
    public static void setImageTintList(ColorStateList color, ImageView iv, boolean isAdded) {
        if (!isAdded && iv instanceof GenericDraweeView) {
            if (color != null) {
                ((GenericDraweeView) iv).getHierarchy().setActualImageColorFilter(new PorterDuffColorFilter(color.getDefaultColor(), PorterDuff.Mode.SRC_ATOP));
            } else {
                ((GenericDraweeView) iv).getHierarchy().setActualImageColorFilter(null);
            }
        } else {
            ColorStateList originTint = ImageViewCompat.getImageTintList(iv);
            if (color != null && color != originTint) {
                ImageViewCompat.setImageTintList(iv, color);
            } else if (color == null && originTint != null) {
                ImageViewCompat.setImageTintList(iv, null);
            }
        }
    }

    public static void bindVectorOrNormalIcon(QYIcon icon, String imageUrl) {
        bindVectorOrNormalIcon(icon, imageUrl, Integer.MAX_VALUE);
    }

    /**
     * Without a dynamic replacement, the icon is set by name, tinted only when tintColor is not
     * the Integer.MAX_VALUE sentinel. With one, the dynamic icon is stored as the tag and loaded
     * through ImageLoader, and the tint is not applied.
     */
    public static void bindVectorOrNormalIcon(QYIcon icon, String imageUrl, int tintColor) {
        if (StringUtils2.isEmpty(imageUrl) || icon == null) {
            return;
        }

        // 是否有动态替换资源
        String dynamicIcon = CardContext.getDynamicIcon(imageUrl);
        if (StringUtils2.isEmpty(dynamicIcon)) {
            if (tintColor == Integer.MAX_VALUE) {
                icon.setIcon(imageUrl);
                return;
            }
            icon.setIcon(imageUrl, tintColor);
            return;
        }
        icon.setTag(dynamicIcon);
        ImageLoader.loadImage(icon);
    }

    /**
     * Binds the image, then its marks, with the same parent handling as the ViewGroup bindMarks.
     * In a debug build, an image with marks under an unsupported parent throws so the layout
     * mistake shows up. In release, those marks are not bound.
     */
    public static void bindImageAndMark(AbsBlockModel blockModel, AbsViewHolder holder, ImageView imageView, Image image, int layoutW, int layoutH, ICardHelper cardHelper, boolean isSkipPadding) {
        if (imageView == null) {
            return;
        }
        bindImage(blockModel, image, imageView, layoutW, layoutH, cardHelper, false);

        // 处理角标逻辑
        if (imageView.getParent() instanceof RelativeLayout) {
            bindMarks(blockModel, image, holder, (RelativeLayout) imageView.getParent(), imageView, cardHelper);
        } else if (imageView.getParent() instanceof FlexboxLayout) {
            if (!hasMarks(image)) {
                return;
            }
            FlexboxLayout flexboxLayout = (FlexboxLayout) imageView.getParent();
            FlexboxLayout.LayoutParams imgParamsOld = (FlexboxLayout.LayoutParams) imageView.getLayoutParams();
            FlexboxLayout.LayoutParams imgParamsNew = new FlexboxLayout.LayoutParams(imgParamsOld);
            int index = flexboxLayout.indexOfChild(imageView);
            RelativeLayout relativeLayout = new RelativeLayout(imageView.getContext());
            flexboxLayout.removeView(imageView);
            RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(imgParamsOld.width, imgParamsOld.height);
            imageView.setLayoutParams(rlLp);
            relativeLayout.addView(imageView);
            flexboxLayout.addView(relativeLayout, index, imgParamsNew);

            bindMarks(blockModel, image, holder, relativeLayout, imageView, cardHelper);
        } else {
            //如果图片有角标，父容器又不是relativeLayout,就报错，提醒使用方设置
            if (CardContext.isDebug() && image.marks != null) {
                throw new RuntimeException("ImageView's parent must be a RelativeLayout! please check layout.");
            }
        }
    }

    /**
     * Only renders the icon_class style of the mark onto the image view. A null mark hides the
     * view, but a non-null mark does not make it visible.
     */
    public static void bindImageMark(AbsBlockModel blockModel, AbsViewHolder holder, Mark mark, ImageView imageView, Theme theme, ICardHelper cardHelper, int layoutW, int layoutH) {
        if (imageView == null) {
            return;
        }
        if (mark == null) {
            CardViewUtils.hide(imageView);
            return;
        }
        sViewStyleRenderHelper.render(blockModel.theme, mark.icon_class, mark, imageView, layoutW, layoutH);
    }

    /**
     * Only runs when the meta's icon info carries Lottie JSON. With isUseItemSize, the icon's
     * width and height strings are parsed as dp and set as the view size. Color tokens in the JSON
     * are resolved in place, then the theme named by the current style provider is applied. Any
     * JSON or runtime failure during that step, including a null theme, falls back to loading the
     * icon URL as a plain image.
     */
    public static void bindLottieResIcon(LottieAnimationView lottieAnimationView, Meta meta, Theme theme, boolean isUseItemSize) {
        if (meta == null) {
            return;
        }
        DynamicIconResolver.IconInfo texture = meta.getIcon();
        if (texture != null && texture.lottieJson != null) {
            if (isUseItemSize) {
                ViewGroup.LayoutParams params = lottieAnimationView.getLayoutParams();
                params.width = ScreenUtils2.dipToPx(Integer.parseInt(texture.width));
                params.height = ScreenUtils2.dipToPx(Integer.parseInt(texture.height));
                lottieAnimationView.setLayoutParams(params);
            }
            JSONObject tokenJson = texture.lottieJson;
            if (tokenJson != null && tokenJson.optJSONObject("properties") != null) {
                try {
                    // If token resolution throws, the URL fallback is loaded right away, and the
                    // theme is still applied afterwards.
                    handleToken(texture.lottieJson.optJSONObject("properties").optJSONObject("color"), theme);
                } catch (JSONException e) {
                    CardLogger.logException(TAG, e);
                    if (lottieAnimationView != null && !TextUtils.isEmpty(meta.getIconUrl())) {
                        ImageViewUtils.loadImage(lottieAnimationView, meta.getIconUrl());
                    }
                }
            }

            try {
                LottieThemeApplier.applyTheme(lottieAnimationView, texture.lottieJson, theme.getCurrentStyleProvider().getName());
                return;
            } catch (JSONException e) {
                CardLogger.logException(TAG, e);
            } catch (RuntimeException e) {
                CardLogger.logException(TAG, e);
            }

            if (lottieAnimationView != null && !TextUtils.isEmpty(meta.getIconUrl())) {
                ImageViewUtils.loadImage(lottieAnimationView, meta.getIconUrl());
            }
        }
    }

    /**
     * Loops the URL animation forever from the start. Previous update listeners are removed first
     * so that a view bound again does not collect duplicate listeners. Load failures are logged
     * instead of thrown.
     */
    public static void playLottieAnimation(String iconPath, final LottieAnimationView lottieAnimationView) {
        lottieAnimationView.setRepeatMode(ValueAnimator.RESTART);
        lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        lottieAnimationView.setAnimationFromUrl(iconPath);

        lottieAnimationView.removeAllUpdateListeners();
        lottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Logger2.logDebug(TAG, iconPath + "onAnimationUpdate");
            }
        });
        lottieAnimationView.setFailureListener(new LottieListener<Throwable>() {

            @Override
            public void onResult(Throwable throwable) {
                Logger2.logError(TAG, throwable);
            }
        });
        lottieAnimationView.playAnimation();
    }

    /**
     * Walks arrays and objects recursively and replaces each scalar that AbsStyle marks as a
     * reference with the theme's token. A token containing ':' that splits into exactly two parts
     * keeps the part after the colon. For example, "a:b" is stored as "b", "a:b:c" is stored
     * whole, and a token without ':' is not written back. Nested values are changed in the given
     * JSON itself.
     */
    private static void handleToken(Object objJson, Theme theme) throws JSONException {
        if (objJson == null) {
            CardLogger.log(TAG, "objJson is null");
            return;
        }
        if (theme == null) {
            CardLogger.log(TAG, "theme can't be null");
            return;
        }
        if (objJson instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) objJson;
            for (int i = 0; i < jsonArray.length(); ++i) {
                handleToken(jsonArray.get(i), theme);
            }
        } else if (objJson instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) objJson;
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                Object value = jsonObject.get(key);
                if (value instanceof JSONArray || value instanceof JSONObject) {
                    handleToken(value, theme);
                } else {
                    if (AbsStyle.Companion.isRef(value.toString())) {
                        CardLogger.log(TAG, "[" + key + "]:" + value.toString());
                        String token = theme.getToken(value.toString());
                        if (token != null && token.contains(":")) {
                            String[] parts = token.split(":");
                            if (parts != null && parts.length == 2) {
                                token = parts[1];
                            }
                            jsonObject.put(key, token);
                        }
                        CardLogger.log(TAG, "[" + key + "]:" + value.toString());
                    }
                }
            }
        }
    }

    public static void bindIconText(AbsBlockModel blockModel, AbsViewHolder v, Meta t, IconTextView iconLayout, int topWidth, int topHeight, ICardHelper cardHelper, boolean isSkipPadding) {
        // Loads the icon URL by default.
        bindIconText(blockModel, v, t, iconLayout, topWidth,
                topHeight, cardHelper, isSkipPadding, true);
    }

    /**
     * Binds a meta to an IconTextView. setData runs before the empty check, so even hidden layouts
     * receive the new meta. The icon view is shown or hidden first, then text and style are bound
     * the same way as in bindControlButton. Events go on the whole layout. The icon is loaded by
     * priority and a local vector is used when there is no URL. The tint, color filter, touch area
     * and background are applied last.
     */
    public static void bindIconText(AbsBlockModel blockModel, AbsViewHolder v, Meta t, IconTextView iconLayout, int topWidth, int topHeight, ICardHelper cardHelper, boolean isSkipPadding, boolean imageItem) {
        if (iconLayout == null) {
            return;
        }

        if (blockModel == null) {
            return;
        }

        iconLayout.setData(t);
        ViewGroup viewGroup = iconLayout.getView();
        if (t == null || t.isEmpty()) {
            CardViewUtils.hide(viewGroup);
            return;
        }

        if (SplitViewUtils.isSupportSplitView() && t.split_view != null && t.split_view.invisible == 1) {
            CardViewUtils.hide(viewGroup);
            return;
        }
        CardViewUtils.show(viewGroup);

        String themeName = Page.PageThemeUtils.getPageThemeName(t);
        t.checkAndRefreshTheme(themeName);

        TextView textView;

        // icon 拼接逻辑
        ImageView iconView = null;
        String iconUrl = null;
        boolean isOperIcon = iconLayout instanceof QYControlButton;
        Drawable iconDrawable = null;
        // For a button, a missing URL falls back to the vector named by icon_n, and the icon is
        // hidden when none resolves. A URL shows the icon view before loading, so the load targets
        // a visible view.
        if (isOperIcon) {
            if (TextUtils.isEmpty(t.getIconUrl())) {//有本地的icon
                iconDrawable = getVectorDrawable(CardContext.getContext(), t.icon_n);
                QYControlButton btn2 = (QYControlButton) iconLayout;
                if (iconDrawable != null) {
                    btn2.setQyIcon(true);
                    btn2.showIconView();
                    iconView = iconLayout.getIconView();
                } else {
                    btn2.setQyIcon(false);
                    iconLayout.hideIcon();
                }
            } else {
                ((QYControlButton) iconLayout).setQyIcon(true);

                iconUrl = t.getIconUrl();
                iconView = iconLayout.getIconView();

                //加载图片前先显示
                CardViewUtils.show(iconView);
            }
        } else {
            if (TextUtils.isEmpty(t.getIconUrl())) {//有本地的icon
                iconDrawable = getVectorDrawable(CardContext.getContext(), t.icon_n);
                iconView = iconLayout.getIconView();
                if (iconDrawable != null) {
                    CardViewUtils.show(iconView);
                } else {
                    iconLayout.hideIcon();
                }
            } else {
                iconUrl = t.getIconUrl();
                iconView = iconLayout.getIconView();
                //加载图片前先显示
                CardViewUtils.show(iconView);
            }
            // The orientation is only changed while the icon is visible. icon_pos 1, 2 and 3 map
            // to the same orientation, and any other value gives 0.
            if (iconLayout.getIconView() != null && iconLayout.getIconView().getVisibility() == View.VISIBLE) {
                if (t.icon_pos == 1) {
                    iconLayout.setIconOrientation(1);
                } else if (t.icon_pos == 2) {
                    iconLayout.setIconOrientation(2);
                } else if (t.icon_pos == 3) {
                    iconLayout.setIconOrientation(3);
                } else {
                    iconLayout.setIconOrientation(0);
                }
            }
        }

        // text 拼接逻辑
        CharSequence realText = null;
        final Theme theme = blockModel.theme;
        if (t.isEmptyText()) {
            if (iconLayout.isTextVisibile()) {
                iconLayout.getTextView().setText(null);
            }
            iconLayout.hideTextView();
        } else {
            textView = iconLayout.getTextView();
            if (textView != null) {
                textView.setTag(ViewIds.META_TAG, t);
                CardViewUtils.show(textView);
                // With spans, the meta's events are bound on both the text and the icon view, so
                // tapping the icon behaves like tapping the text.
                if (CollectionUtils.isNotEmpty(t.metaSpanList)) {
                    bindElementEvent(blockModel, v, textView, t);
                    setRichText(blockModel, v, t, textView, theme);
                    bindElementEvent(blockModel, v, iconView, t);
                } else {
                    //如果有meta，走StaticLayout
                    if (hasStaticLayout(t, textView)) {
                        realText = t.meta;
                    } else {
                        if (textView.getText() instanceof TextLayoutParams) {
                            ViewStyleRecords.clearRecord(viewGroup);
                        }
                        realText = t.text;
                    }
                    bindElementEvent(blockModel, v, textView, null);
                    bindElementEvent(blockModel, v, iconView, null);
                }
            }
        }

        if (iconLayout.isTextVisibile() && iconLayout.getTextView().getText() instanceof TextLayoutParams) {
            iconLayout.getTextView().setText(null);
        }//移除StaticLayout
        if (!isSkipPadding) {
            if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
                cardHelper.getViewStyleRender().render(theme, t.item_class, t, iconLayout, topWidth, topHeight);
            } else {
                sViewStyleRenderHelper.render(theme, t.item_class, t, iconLayout, topWidth, topHeight);
            }
        }

        if (realText != null) {
            iconLayout.getTextView().setText(realText);
        }//恢复StaticLayout

        bindElementEvent(blockModel, v, viewGroup, t);

        if (iconView != null) {
            boolean isAdded = false;
            if (!TextUtils.isEmpty(t.icon_name)) {
                //如果QY资源适配
                ImageViewUtils.loadImageRes(iconView, t.icon_name);
            } else if (iconView instanceof LottieAnimationView && isLottieIcon(t)) {
                if (t.isLottieIconUrl()) {
                    playLottieAnimation(t.getIconUrl(), (LottieAnimationView) iconView);
                } else {
                    bindLottieResIcon((LottieAnimationView) iconView, t, theme, false);
                }
            } else if (imageItem) {
                if (isOperIcon) {
                    ((QYControlButton) iconLayout).setQyBtnIconUrl(iconUrl);
                } else {
                    ImageViewUtils.loadImageWithStatistics(iconView, iconUrl, t);
                }
                //没有网络图片时使用本地矢量图
                if (TextUtils.isEmpty(iconUrl) && iconDrawable != null) {
                    iconView.setImageDrawable(iconDrawable);
                    isAdded = true;
                }
            }
            setImageTintList(t.getTintColor(blockModel.theme), iconView);
            // Runs after the plain tint so that a style color or gradient from the theme replaces
            // the element's tint color.
            setIconColorFilter(t, blockModel.theme, iconView, isAdded, iconDrawable);
        }
        //处理控件的背景
        StyleSet styleSetV2 = null;
        if (theme != null) {
            styleSetV2 = t.getStyleSetV2(theme);
        }
        // The hot area uses the same style set as the background below. Without a theme both
        // receive null: no hot area is added, and the background is loaded without CSS background
        // information.
        createButtonTouchDelegate(t, styleSetV2, v, iconLayout.getView());

        bindBackgroundDrawable(viewGroup, t, styleSetV2, theme);
    }
}
