/*
 * Combines several child row models into one card row whose child views are stacked vertically,
 * and whose holder passes binding, lifecycle, scroll, attach and event-bus calls to the children
 * by index. The constructor reads the card's key-value pairs and first block to choose a
 * background mode, gives each row its parent link and takes over padding and background from the
 * rows, then builds a view-type key from those flags. onCreateView builds either a bare vertical
 * container or a FrameLayout that holds a background image view under that container, and creates
 * one child holder per row in list order. dispatchOnBindViewData binds each row to the holder at
 * the same index and then calls handleBg, which loads or paints the chosen background, often from
 * runnables posted to run after layout.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.unit.Spacing;

import app.devicecheck.DeviceChecks;

import theme.ThemeHelper;

import density.DensityUtils;

import util.ColorUtils;

import screen.size.ScreenSizes;

import card.observer.ScrollObserver;

import app.switches.SwitchCenter;

import resources.ColorRes;
import resources.DrawableRes;
import resources.ViewIds;

import app.common.ResultCallback;

import app.screen.PopWrapLauncher;

import style.StyleManager;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.ViewAttachListener;
import card.viewholder.ViewDetachListener;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.BitmapCallback;
import org.velreren.basecard.common.utils.BitmapTransforms;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.foldUtils.CardTransformCenterForFold;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.IVisibleBlocksCollector;
import org.velreren.basecard.v3.preload.IPreloadBlockCollector;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.waterfall.WaterFallUtils;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.cropview.TopCropImage;
import org.velreren.context.QyContext;

/**
 * A row model that owns an ordered list of child row models and renders them as one view; most
 * setters and queries act on every child as well as on itself. The holder type must be this
 * class's ViewHolder or a subclass, since onCreateView always builds that holder and stores it as
 * the view's tag.
 */
public class CombinedRowModel<VH extends CombinedRowModel.ViewHolder> extends AbsRowModel<VH> implements
        IVisibleBlocksCollector, IStyleGetter, IPreloadBlockCollector {
    /**
     * Card taken from the holder in the constructor; most background decisions read its kvPair
     * map, card_Type and show_control.
     */
    protected Card mCard;
    /**
     * Child rows in display order; each index matches the sub holder at the same index in
     * ViewHolder.subRowHolderList, which is how binding pairs them.
     */
    protected List<AbsRowModel> mRowList;
    /**
     * Image URL for the group gradient background; set from the first block's first image, then
     * overwritten by card_bg_image when that key is non-empty, because that check runs later in
     * the constructor.
     */
    protected String gradientBgUrl;
    /**
     * Color string parsed by the gradient builders; it comes from the first block's bg_color or
     * bg_color_dark, else from the card's doudi_color or doudi_color_dark, chosen by dark mode.
     */
    protected String gradientBgColor;

    /**
     * True when kv show_gradient is "1"; handleBg then gives the root view a top gradient over a
     * solid color.
     */
    private boolean isCardGradient;
    /**
     * Pixel height of that top gradient: half of gradient_height in dp (default 200), converted to
     * px.
     */
    private int cardGradientH;
    private boolean refreshBackGround;
    /**
     * Set by the first-block image check, show_bg_view, only_group_color or card_bg_image; it
     * selects setGroupGradientBg in handleBg and stops the inner container from clipping its
     * children.
     */
    private boolean isGroupGradientBg;
    /**
     * In dp for the default group-gradient branch, which converts it with dip2px: 214 unless
     * has_group_bgImg is "1", which gives 187. The isNewUI2021 branch overwrites it with a
     * measured pixel height.
     */
    protected int gradientBgHeight = 214;
    /**
     * Set when is_need_stretching is "1" on card type 64; selects the measured, rounded background
     * style in setGroupGradientBg.
     */
    protected boolean isNewUI2021;
    /**
     *  浮层卡是否支持动画
     */
    private boolean flexCardSupportAnim = true;
    /**
     * show_bg_view "1" on card type 64; the group background is then a local top-to-bottom color
     * gradient with no image.
     */
    private boolean isShowBgView;
    /**
     * Set whenever card_bg_image is present; the group background is then that image with a
     * gradient strip along the bottom.
     */
    private boolean isMutiTV;
    /**
     * search_AI_tab "1" on card type 64; handleBg then shows a fixed drawable resource and returns
     * before any other background work.
     */
    private boolean isSearchAi;

    /**
     * Card kv is_flex_card is "1"; it changes which image view onCreateView builds and where
     * handleBg and setFilmHybridCard load the background.
     */
    private boolean mFlexCard;

    /**
     * False only when dark_mode_bg_enable is "1" and the app was in dark mode at construction;
     * handleBg then does not load bgImageUrl.
     */
    private boolean darkModeBgEnable = true;
    /**
     * Background image URL from bg_img_url_3x, replaced by voteCardImgUrl when that key is
     * non-empty.
     */
    private String bgImageUrl;
    /**
     * True when voteCardImgUrl supplied the background; with has_top_bg 1 it moves the background
     * image down 30 dp.
     */
    private boolean mVoteCard;
    /**
     * Dark-mode variant of bgImageUrl; used only when dark mode is on and this is non-empty.
     */
    private String bgImageUrlDark;
    /**
     * True when the background style defines a shadow; it stops setBackground from using the
     * show_control image.
     */
    private boolean hasShadow;

    /**
     * True when a background image URL, a group gradient or the search tab applies; together with
     * hasBg it makes onCreateView wrap the rows in a FrameLayout with an image view.
     */
    private boolean isCustomBackground;
    /**
     * Stays true unless this is a flex card and the switch close_optimize_flex_card is "1"; while
     * true, a flex card without a show_control image loads its background in setFilmHybridCard
     * after layout instead of in handleBg.
     */
    private boolean optimizeFlexCard = true;
    /**
     * Raw clip_children kv value; only "0" turns off child and padding clipping on the outer view,
     * and any other value, null included, turns it on.
     */
    protected String clipChildren;
    /**
     * True when the first block's other value coming_online is "1"; it adds a band view after the
     * second row and keeps setBackground from using the show_control image.
     */
    private boolean comingOnLine = false;

    /**
     * Creates a child row's view, adds it to parent and links the new holder back to this row's
     * holder. Returns null when the row is null or makes no view; onCreateView still stores that
     * null, so holder indexes keep matching mRowList.
     */
    protected AbsViewHolder createRowModelViewHolder(ViewGroup parent, AbsRowModel rowModel, VH viewHolder) {
        if (rowModel != null) {
            View rowView = rowModel.onCreateView(parent);
            if (rowView != null) {
                AbsViewHolder rowViewHolder = rowModel.onCreateViewHolder(rowView);
                parent.addView(rowView);
                rowViewHolder.setParentHolder(viewHolder);
                // Hook for subclasses, called once the child view is in the parent and its parent
                // holder is set.
                onSubViewHolderCreated(rowModel, rowView, rowViewHolder, parent, viewHolder);
                return rowViewHolder;
            }
        }
        return null;
    }

    /**
     * Variant for a view the caller already made; when rowView is the parent itself the add is
     * skipped, so the view is not added into itself.
     */
    protected AbsViewHolder createRowModelViewHolder(ViewGroup parent, AbsRowModel rowModel, VH viewHolder, View
            rowView) {
        AbsViewHolder rowViewHolder = null;
        if (rowModel != null && rowView != null) {
            rowViewHolder = rowModel.onCreateViewHolder(rowView);
            if (parent != rowView) {
                parent.addView(rowView);
            }
            rowViewHolder.setParentHolder(viewHolder);
            onSubViewHolderCreated(rowModel, rowView, rowViewHolder, parent, viewHolder);
        }
        return rowViewHolder;
    }

    /**
     * Binds the base row, then each child row to the sub holder at the same index, up to the
     * shorter list, and last applies backgrounds. With 3 rows and 2 holders only rows 0 and 1 are
     * bound; a null holder fails the RowViewHolder check and is skipped.
     */
    @Override
    public void dispatchOnBindViewData(VH vh, ICardHelper helper) {
        super.dispatchOnBindViewData(vh, helper);
        if (CollectionUtils.isNotEmpty(mRowList) && CollectionUtils.isNotEmpty(vh.subRowHolderList)) {
            int min = Math.min(mRowList.size(), vh.subRowHolderList.size());
            for (int index = 0; index < min; index++) {
                AbsRowModel rowModel = mRowList.get(index);
                AbsViewHolder absViewHolder = vh.subRowHolderList.get(index);

                if (rowModel != null && absViewHolder instanceof RowViewHolder) {
                    // The holder gets this row as its model before onBindViewData runs on it.
                    absViewHolder.setViewModel(rowModel);
                    rowModel.onBindViewData((RowViewHolder)absViewHolder, helper);
                }
            }
        }

        // Runs after the children are bound, so the runnables it posts measure views that already
        // hold the new content.
        handleBg(vh, helper);
    }

    /**
     * On a foldable device whose card disables the flex transform, the root and background image
     * size to their content instead of a fixed height.
     */
    @Override
    protected void doSomeChangeForRow(VH vh, ICardHelper helper) {
        super.doSomeChangeForRow(vh, helper);
        if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())
                && CardTransformCenterForFold.disableFlexCardTransformForFold(mCard)) {
            ViewGroup.LayoutParams layoutParams = vh.mRootView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ImageView bgImageView = vh.mBgImageView;
            if (bgImageView != null) {
                bgImageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    /**
     * Returns the holder that onCreateView stored as the outer view's tag, so the view must come
     * from onCreateView.
     */
    @Override
    public VH onCreateViewHolder(View view) {
        return (VH) view.getTag();
    }

    /**
     * Chooses the root background in priority order: card type 116 gets a shadow resource for the
     * theme; a show_control image is used when there is no style shadow, the card is not coming
     * online and its type is not 129; otherwise the style renderer, the base class, or the plain
     * back color.
     */
    @Override
    protected void setBackground(VH viewHolder) {
        if (isShadowBackground()) {
            boolean isDarkMode = ThemeHelper.isDarkMode(CardContext.getContext());
            viewHolder.mRootView.setBackgroundResource(isDarkMode ? DrawableRes.shadow_background_dark : DrawableRes
                    .shadow_background);
            return;
        }

        if (!hasShadow && mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
            if (!comingOnLine && mCard.card_Type != 129) {
                String url = mCard.show_control.background.getUrl();
                // need_blur "0" sets the image as is; any other value, null included, blurs it,
                // except on vip privilege cards, where no image is set here.
                if("0".equals(mCard.show_control.background.need_blur)){
                    viewHolder.setViewBackground(viewHolder.mRootView, url);
                } else {
                    if(!isVipPrivilege()) {
                        viewHolder.doBlurBackground(url);
                    }
                }
                // A margin in the background style wins; padding is applied only when the style
                // has no margin.
                if (mBackgroundStyle != null) {
                    if (mBackgroundStyle.getMargin() != null && viewHolder.mRootView != null) {
                        if (viewHolder.mRootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder
                                    .mRootView.getLayoutParams();
                            layoutParams.leftMargin = mBackgroundStyle.getMargin().getLeft();
                            layoutParams.rightMargin = mBackgroundStyle.getMargin().getRight();
                            layoutParams.topMargin = mBackgroundStyle.getMargin().getTop();
                            layoutParams.bottomMargin = mBackgroundStyle.getMargin().getBottom();
                        }
                    } else {
                        if (mBackgroundStyle.getPadding() != null) {
                            viewHolder.mRootView.setPadding(
                                    mBackgroundStyle.getPadding().getLeft(),
                                    mBackgroundStyle.getPadding().getTop(),
                                    mBackgroundStyle.getPadding().getRight(),
                                    mBackgroundStyle.getPadding().getBottom());
                        }
                    }
                }
                // Returning here skips the renderer below, so an image background is not painted
                // over by the background color.
                return;
            }
        }
        // With a background style, the helper's renderer paints show_control.background_color on
        // the root at this row's width and height.
        if (mBackgroundStyle != null && mCard.show_control != null) {
            viewHolder.getAdapter().getCardHelper().getViewStyleRender().render(theme, mCard.show_control.background_color, this, viewHolder.mRootView, mRowWidth,
                    height);
        } else if (hasBg()) {
            super.setBackground(viewHolder);
        } else {
            setRowBackground(viewHolder, mBackColor);
        }
    }

    @Override
    protected void setRowPadding(VH viewHolder, Spacing paddingSpacing) {
        super.setRowPadding(viewHolder, paddingSpacing);
    }

    /**
     * Reads card data in a fixed order in which later checks overwrite earlier ones: card_bg_image
     * beats the first block image for gradientBgUrl, and voteCardImgUrl beats bg_img_url_3x for
     * bgImageUrl. initRowType must run last because it reads every flag set here.
     */
    public CombinedRowModel(CardModelHolder cardHolder,
                            List<AbsRowModel> rows, ICardMode mode, int viewType, RowModelType rowModelType) {
        super(cardHolder, mode, viewType, rowModelType);
        mCard = cardHolder.getCard();
        if (mCard != null) {
            if (mCard.blockList != null && mCard.blockList.size() > 0 && mCard.blockList.get(0) != null) {
                comingOnLine = "1".equals(mCard.blockList.get(0).getValueFromOther("coming_online"));
            }
        }
        // isFirstBlockImageAsBg also sets isNewUI2021 and gradientBgHeight as side effects, so it
        // must run before either is read.
        if (isFirstBlockImageAsBg()) {
            isGroupGradientBg = true;
            if (mCard.blockList != null && mCard.blockList.size() > 0 && mCard.blockList.get(0) != null) {
                Block block = mCard.blockList.get(0);
                if (block.imageItemList != null && block.imageItemList.size() > 0 && block.imageItemList.get(0) != null) {
                    gradientBgUrl = block.imageItemList.get(0).url;
                }
                // The first block's page theme decides whether bg_color_dark or bg_color is read.
                String otherKey = CardContext.isDarkMode(Page.PageThemeUtils.getPageThemeName(block))?"bg_color_dark":"bg_color";
                gradientBgColor = block.getValueFromOther(otherKey);
            }
        }

        if (mCard != null && mCard.kvPair != null && "1".equals(mCard.kvPair.get("show_bg_view")) &&
                mCard.card_Type == 64) {
            isGroupGradientBg = true;
            isShowBgView = true;
        }

        if (mCard != null && mCard.kvPair != null && "1".equals(mCard.kvPair.get("only_group_color")) &&
                mCard.card_Type == 64) {
            isGroupGradientBg = true;
        }
        if (mCard != null && mCard.kvPair != null && !StringUtils.isEmpty(mCard.kvPair.get("card_bg_image"))) {
            // 分组团图片背景
            isMutiTV = true;
            gradientBgUrl = mCard.kvPair.get("card_bg_image");
            isGroupGradientBg = true;
        }

        if (mCard != null && mCard.kvPair != null && !StringUtils.isEmpty(mCard.kvPair.get("show_gradient"))) {
            isCardGradient = "1".equals(mCard.kvPair.get("show_gradient"));
            // E.g. gradient_height "300" gives 150 dp; a missing or non-numeric value gives 200 /
            // 2 = 100 dp. The dp value is then converted to px.
            cardGradientH = NumberUtils.toInt(mCard.kvPair.get("gradient_height"), 200) / 2;
            cardGradientH = DensityUtils.dip2px(QyContext.getAppContext(), cardGradientH);
        }

        // Card-level fallback when the first block gave no color or its check did not apply.
        if (StringUtils.isEmpty(gradientBgColor)) {
            String key = CardContext.isDarkMode(Page.PageThemeUtils.getPageThemeName(mCard))?"doudi_color_dark":"doudi_color";
            gradientBgColor = mCard.getValueFromKv(key);
        }

        mRowList = rows;
        int rowCount = CollectionUtils.sizeOf(mRowList);
        // Each child gets its parent before setBackgroundParams walks the same list.
        for (int index = 0; index < rowCount; index++) {
            AbsRowModel row = rows.get(index);
            row.setParentRow(this);
        }
        // setOwnRowPadding(false) is forwarded to each child, and each child gets
        // setSetOwnRowBackground(false), so no child paints its own background and this row
        // handles backgrounds in setBackground and handleBg.
        setBackgroundParams();
        mFlexCard = TextUtils.equals(mCard.getValueFromKv("is_flex_card"), "1");
        if (mFlexCard) {
            // The optimization stays on unless the remote switch value is exactly "1".
            optimizeFlexCard = !TextUtils.equals(SwitchCenter.getSwitchQuery().getValue("close_optimize_flex_card"), "1");
        }
        mHasAd = CupidDataUtils.hasCupidCard(mCard);
        bgImageUrl = mCard.getValueFromKv("bg_img_url_3x");
        if(!TextUtils.isEmpty(mCard.getValueFromKv("bg_img_url_dark"))) {
            bgImageUrlDark = mCard.getValueFromKv("bg_img_url_dark");
        }
        if (mCard != null) {
            //深色模式下不进行背景设置
            darkModeBgEnable = !("1".equals(mCard.getValueFromKv("dark_mode_bg_enable"))
                    && ThemeHelper.isDarkMode(QyContext.getAppContext()));
        }
        if (mCard != null && !StringUtils.isEmpty(mCard.getValueFromKv("voteCardImgUrl"))) {
            bgImageUrl = mCard.getValueFromKv("voteCardImgUrl");
            mVoteCard = true;
        }
        if (mCard != null && mCard.kvPair != null && "1".equals(mCard.kvPair.get("search_AI_tab")) &&
                mCard.card_Type == 64) {
            isSearchAi = true;
        }

        // Any of these makes onCreateView add the background FrameLayout; hasBg is checked on its
        // own there.
        isCustomBackground = !TextUtils.isEmpty(bgImageUrl) || isGroupGradientBg || isSearchAi;
        clipChildren = mCard.getValueFromKv("clip_children");
        if (mBackgroundStyle != null) {
            hasShadow = mBackgroundStyle.getBackgroundShadow() == null ? false : true;
        }
        // Stays on unless the switch flex_card_support_anim is "0"; it decides which image view
        // class onCreateView builds for flex cards.
        flexCardSupportAnim = !"0".equals(SwitchCenter.getSwitchQuery().getValue("flex_card_support_anim"));
        initRowType();
    }

    /**
     * Layers the default group background: the bitmap (a transparent fill when it is null), a
     * left-to-right shade from gradientBgColor and a top-shadow drawable. The bitmap layer is
     * inset from the left: width 1080 and imgH 400 give 1080 - 300 = 780 px, so the image covers
     * the right 300 px.
     */
    private void createBackground(final Bitmap bitmap, final ImageView imageView, final int imgH, int width) {
        Drawable[] drawables = new Drawable[3];
        //背景底图
        if (bitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(imageView.getResources(), bitmap);
            drawables[0] = bd;
        } else {
            drawables[0] = new ColorDrawable(Color.TRANSPARENT);
        }

        //右侧渐变蒙层
        GradientDrawable gradientDrawable = getGradientDrawable();
        drawables[1] = gradientDrawable;
        Drawable bgDrawable1 = imageView.getResources().getDrawable(DrawableRes.card_film_top_shadow);
        drawables[2] = bgDrawable1;
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        layerDrawable.setLayerInset(0, width - ((int) (imgH * 0.75)), 0, 0, 0);

        //确定背景高度
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The image view takes the given pixel height, so all three layers are drawn at that
        // height.
        layoutParams.height = imgH;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setBackground(layerDrawable);
    }

    /**
     * Layers a variant background: the bitmap clipped to rounded corners, a horizontal shade and a
     * vertical shade, both from gradientBgColor. Assuming the view is the row width less both side
     * margins, the bitmap keeps 45% of the width at the right: width 1000 with margins of 40 px
     * gives an inset of 1000 - 80 - 450 = 470 on a 920 px view, leaving 450 px.
     */
    private void createBackgroundNewUI2021(final Bitmap bitmap, final ImageView imageView,final int imgH,int width) {
        Drawable[] drawables = new Drawable[3];
        //背景底图
        if (bitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(imageView.getResources(), getRoundRectBitmap(bitmap, ScreenUtils2.toScreenInt(6)));
            drawables[0] = bd;
        } else {
            drawables[0] = new ColorDrawable(Color.TRANSPARENT);
        }

        int endColor = ColorUtils.parseColor("#6B7A99");
        // Dark mode picks the other end color.
        if (CardContext.isDarkMode()) {
            endColor = ColorUtils.parseColor("#475266");
        }

        //左右渐变蒙层
        drawables[1] = getGradientDrawable2021_left_right(endColor);

        //上下渐变蒙层
        drawables[2] = getGradientDrawable2021_bottom_top(endColor);

        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        layerDrawable.setLayerInset(0,
                                    width - ScreenUtils2.toScreenInt(16)*2 - ((int) (width * 0.45)),
                                      0,0,0);

        // The cast needs margin layout params, which the FrameLayout child has; the side margins
        // inset the whole background.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        layoutParams.setMargins(ScreenUtils2.toScreenInt(16),0,ScreenUtils2.toScreenInt(16),0);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setBackground(layerDrawable);
    }

    /**
     * Group background for card_bg_image: the bitmap fills the view, and a gradient of the
     * oval_icon color, passed through applyAlpha with 0 at the top and 1 at the bottom, is pinned
     * to the bottom 27 dp. The view itself is fixed at 255 dp tall.
     */
    private void createMutiTVBackground(final Bitmap bitmap, final ImageView imageView) {
        Drawable[] drawables = new Drawable[2];
        //背景底图
        if (bitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(imageView.getResources(), bitmap);
            drawables[0] = bd;
        } else {
            drawables[0] = new ColorDrawable(Color.TRANSPARENT);
        }

        int hot = ContextCompat.getColor(imageView.getContext(), ColorRes.oval_icon);
        int topColor = ColorUtils.applyAlpha(0, hot);
        int bottomColor = ColorUtils.applyAlpha(1, hot);
        int[] gradientColors = new int[]{topColor, bottomColor};
        drawables[1]= new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);

        int height = DensityUtils.dip2px(imageView.getContext(), 255);
        int offsetHeightY = DensityUtils.dip2px(imageView.getContext(), 27);
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // Bottom gravity with an explicit height keeps the gradient layer a strip along the bottom
        // edge instead of stretching it over the image.
        layerDrawable.setLayerGravity(1, Gravity.BOTTOM);
        layerDrawable.setLayerHeight(1, offsetHeightY);

        //确定背景高度
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        imageView.setBackground(layerDrawable);
    }


    /**
     * Builds the horizontal shade for createBackground: the solid color holds across the left
     * part, then moves to its applyAlpha(0.75) copy at the right edge. From Android Q the
     * positions overload places the last solid stop at 60%; before Q, six evenly spaced colors put
     * the fourth solid entry at 3/5, the same 60%.
     */
    private GradientDrawable getGradientDrawable() {
        int shadeColor = ColorUtils.parseColor(gradientBgColor);
        int HALF_COLOR = ColorUtils.applyAlpha(0.75f, shadeColor);
        int QUARTER_COLOR = ColorUtils.applyAlpha(0.875f, shadeColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            gradientDrawable.setColors(
                    new int[]{shadeColor, shadeColor, HALF_COLOR},
                    new float[]{0.0f, 0.6f, 1.0f}
            );
        } else {
            gradientDrawable.setColors(new int[]{
                    shadeColor,
                    shadeColor,
                    shadeColor,
                    shadeColor,
                    QUARTER_COLOR,
                    HALF_COLOR
            });
        }

        return gradientDrawable;
    }

    /**
     * Same horizontal shade as getGradientDrawable, with corners rounded by 6 dp to match the
     * rounded bitmap.
     */
    protected GradientDrawable getGradientDrawable2021_left_right(int endColor1) {
        if (TextUtils.isEmpty(gradientBgColor)) {
        }
        int shadeColor = ColorUtils.parseColor(gradientBgColor);
        int HALF_COLOR = ColorUtils.applyAlpha(0.75f, shadeColor);
        int QUARTER_COLOR = ColorUtils.applyAlpha(0.875f, shadeColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            gradientDrawable.setColors(
                    new int[]{shadeColor, shadeColor, HALF_COLOR},
                    new float[]{0.0f, 0.6f, 1.0f}
            );
        } else {
            gradientDrawable.setColors(new int[]{
                    shadeColor,
                    shadeColor,
                    shadeColor,
                    shadeColor,
                    QUARTER_COLOR,
                    HALF_COLOR
            });
        }
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(6));
        return gradientDrawable;
    }

    /**
     * Vertical shade drawn from the bottom up: the solid color at the bottom reaches its
     * applyAlpha(0) copy at 70% of the height on Q and later; before Q six evenly spaced entries
     * place the last solid one at 60%.
     */
    protected GradientDrawable getGradientDrawable2021_bottom_top(int endColor2) {
        if (TextUtils.isEmpty(gradientBgColor)) {
        }
        int shadeColor = ColorUtils.parseColor(gradientBgColor);
        int QUARTER_COLOR = ColorUtils.applyAlpha(0.0f, shadeColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            gradientDrawable.setColors(
                    new int[]{shadeColor, QUARTER_COLOR, QUARTER_COLOR},
                    new float[]{0.0f, 0.7f, 1.0f}
            );
        } else {
            gradientDrawable.setColors(new int[]{
                    shadeColor,
                    shadeColor,
                    shadeColor,
                    shadeColor,
                    QUARTER_COLOR,
                    QUARTER_COLOR
            });
        }
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(6));
        return gradientDrawable;
    }

    /**
     * Top-to-bottom gradient for isShowBgView: group_bg_top holds to 20% on Q and later, then
     * blends to group_bg_end; before Q three evenly spaced colors put the middle copy at 50%.
     * Corners are rounded by 4 dp.
     */
    private GradientDrawable getGradientDrawable2(Context context) {

        int startC = ContextCompat.getColor(context, ColorRes.group_bg_top);
        int center = startC;
        int endC = ContextCompat.getColor(context, ColorRes.group_bg_end);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            gradientDrawable.setColors(
                    new int[]{startC, center, endC},
                    new float[]{0.0f, 0.2f, 1.0f}
            );
        } else {
            gradientDrawable.setColors(new int[]{
                    startC,
                    center,
                    endC
            });
        }
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(4));
        return gradientDrawable;
    }

    /**
     * Subclass hook giving the listener passed to each background image load here; this class
     * returns null.
     */
    protected AbstractImageLoader.ImageListener getBackgroundImageListener(VH viewHolder) {
        return null;
    }

    /**
     * 获取整个列表最小的屏幕最大宽度
     */
    public static int getLimitScreenCardMaxWidth(Card card) {
        // Starts from the full width (ScreenSizes on foldables, else the screen width) and caps it
        // by f_scr_max_w in dp when the foldable limit flag is on. A value of 400 at 3x density on
        // a 2208 px screen gives min(1200, 2208) = 1200; a missing or non-positive value keeps the
        // full width.
        int maxWidth = DeviceChecks.isFoldableDevice(QyContext.getAppContext()) ? ScreenSizes.getWidth() :
                ScreenUtils2.getScreenWidth(QyContext.getAppContext());
        int screenMaxWidth = -1;
        if (card != null && isSupportLimitMaxScreenW(card)) {
            screenMaxWidth = NumberUtils.toInt(card.getValueFromKv("f_scr_max_w"), - 1);
        }
        if (screenMaxWidth > 0) {
            int screenMaxPxW = DensityUtils.dip2px(QyContext.getAppContext(), screenMaxWidth);
            maxWidth = Math.min(screenMaxPxW, maxWidth);
        }
        return maxWidth;
    }

    /**
     * True for card type 64 when is_film_first_page and is_new_style are both "1", or when
     * has_group_bgImg is "1". As side effects it sets isNewUI2021 and the 187 dp height read
     * later.
     */
    private boolean isFirstBlockImageAsBg() {
        boolean isGradientBg = false;
        if (mCard != null && mCard.kvPair != null && mCard.card_Type == 64) {
            if ("1".equals(mCard.getValueFromKv("is_need_stretching"))) {
                isNewUI2021 = true;
            }
            boolean filmFirstPage = "1".equals(mCard.kvPair.get("is_film_first_page"));
            boolean newStyle = "1".equals(mCard.kvPair.get("is_new_style"));
            boolean hasGroupBgImg = "1".equals(mCard.kvPair.get("has_group_bgImg"));
            if (hasGroupBgImg) {
                gradientBgHeight = 187;
            }
            if ((filmFirstPage && newStyle) || hasGroupBgImg) {
                isGradientBg = true;
            }
        }
        return isGradientBg;
    }

    /**
     * 阴影背景光
     */
    private boolean isShadowBackground() {
        return mCard != null && mCard.card_Type == 116;
    }

    /**
     * 日历卡片
     */
    public static boolean isVipCalendarCard(Card card) {
        return card != null && card.card_Type == 186;
    }

    /**
     * 判断卡屏当前页面的配置支持上限最大卡屏宽度限制
     */
    public static boolean isSupportLimitMaxScreenW(Card card) {
        // All three must hold: a foldable device, a non-null card and f_scr_limit_max_w equal to
        // "1"; otherwise getLimitScreenCardMaxWidth ignores the width limit.
        return  DeviceChecks.isFoldableDevice(QyContext.getAppContext())
                && card != null
                && TextUtils.equals(card.getValueFromKv("f_scr_limit_max_w"), "1");
    }

    /**
     * True only on page type vip_home with subtype suggest and card kv is_vip_privilege2 "1"; such
     * cards get no blurred image in setBackground and a reset root background in
     * setFilmHybridCard.
     */
    private boolean isVipPrivilege() {
        boolean result = false;
        if (mCard != null && mCard.page != null && mCard.page.pageBase != null) {
            if ("vip_home".equals(mCard.page.pageBase.page_t) && "suggest".equals(mCard.page.pageBase.page_st)) {
                if (mCard.kvPair != null && "1".equals(mCard.kvPair.get("is_vip_privilege2"))) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Runs once in the constructor, after mRowList is set, so that the children can be reached.
     */
    private void setBackgroundParams() {
        setOwnRowPadding(false);
        int rowCount = CollectionUtils.sizeOf(mRowList);
        for (int index = 0; index < rowCount; index++) {
            AbsRowModel row = mRowList.get(index);
            row.setSetOwnRowBackground(false);
        }
    }

    /**
     * For vip privilege cards the root background is cleared and, when show_control has a
     * background color and a background, replaced by the plain back color. For those cards, or for
     * flex cards without a show_control image, the background image is resized after layout, and
     * flex-card images may load there.
     */
    private void setFilmHybridCard(final VH viewHolder, ICardHelper helper) {
        boolean isVipPrivilege = isVipPrivilege();
        if (isVipPrivilege) {
            viewHolder.mRootView.setBackground(null);
            if(mCard != null && mCard.show_control != null && !StringUtils.isEmpty(mCard.show_control.background_color) && mCard.show_control.background != null) {
                setRowBackground(viewHolder, mBackColor);
            }
        }
        if (viewHolder.mBgImageView != null) {
            if ((mFlexCard && !hasBg())
                    || isVipPrivilege) {
                // Posted so the parent FrameLayout has been laid out and getHeight returns its
                // real size.
                viewHolder.mBgImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewParent parent = viewHolder.mBgImageView.getParent();
                        if (parent instanceof ViewGroup) {
                            ViewGroup parentLayout = (ViewGroup) parent;
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.mBgImageView.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            // Fills the parent below the top margin: a 600 px parent with a 90 px
                            // top margin gives 510 px.
                            layoutParams.height = parentLayout.getHeight() - layoutParams.topMargin;
                            viewHolder.mBgImageView.setLayoutParams(layoutParams);
                        }
                        // With the optimization on, handleBg skipped this load for flex cards
                        // without a show_control image, so it runs here once the size is set.
                        if (mFlexCard && optimizeFlexCard) {
                            if (!TextUtils.isEmpty(bgImageUrl)) {
                                String url = ThemeHelper.isDarkMode(QyContext.getAppContext())
                                        && !TextUtils.isEmpty(bgImageUrlDark) ?
                                        bgImageUrlDark : bgImageUrl;
                                ImageViewUtils.loadImage(viewHolder.mBgImageView, url, getBackgroundImageListener
                                        (viewHolder));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Picks one group background in this order: a local gradient for show_bg_view, the
     * bottom-strip image for card_bg_image, the measured rounded style, else the default image
     * with a right-side shade. In the measured branch a load error still builds the layers, with a
     * transparent first layer.
     */
    private void setGroupGradientBg(final ImageView imageView, final VH viewHolder) {
        if (imageView == null) return;

        if (isShowBgView) {
            GradientDrawable backgroundDrawable = getGradientDrawable2(imageView.getContext());
            imageView.setBackground(backgroundDrawable);
        } else if (isMutiTV) {
            ImageLoadHelper.getInstance().loadBitmap(imageView.getContext(), gradientBgUrl, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int code) {
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    createMutiTVBackground(bitmap, imageView);
                }
            }, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception e, Bitmap bitmap) {
                    createMutiTVBackground(bitmap, imageView);
                }
            }, ImageLoadHelper.DEFAULT_CONVERTER);
        } else if (isNewUI2021) {
            // Posted so each sub row has its laid-out height before the background is sized to
            // them.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    if (!CollectionUtils.isCollectionEmpty(viewHolder.getSubRowHolderList())) {
                        int totalHeight = 0;
                        for (AbsViewHolder viewHolder1 : viewHolder.getSubRowHolderList()) {
                            totalHeight += viewHolder1.mRootView.getHeight();
                        }
                        ViewGroup.MarginLayoutParams layouParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                        if (isComponent()) {
                            // The background spans all sub rows plus 26 dp for the gallery
                            // component, else 13.5 dp: rows of 300 and 200 px at 3x density give
                            // 500 + 78 = 578 px for the component.
                            layouParams.height = totalHeight + ScreenUtils2.dipToPx(26);
                        } else {
                            layouParams.height = totalHeight + ScreenUtils2.dipToPx(13.5f);
                        }
                        // Stored so the load callbacks below see the measured pixel height.
                        gradientBgHeight = layouParams.height;
                        imageView.setLayoutParams(layouParams);
                    }
                    ImageLoadHelper.getInstance().loadBitmap(imageView.getContext(), gradientBgUrl, new AbstractImageLoader.ImageListener
                            () {
                        @Override
                        public void onErrorResponse(int code) {
                            createBackgroundNewUI2021(null, imageView, gradientBgHeight, getRowWidth(imageView.getContext()));
                        }

                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String url) {
                            createBackgroundNewUI2021(bitmap, imageView, gradientBgHeight, getRowWidth(imageView.getContext
                                    ()));
                        }
                    }, new ResultCallback<Bitmap>() {
                        @Override
                        public void onResult(Exception e, Bitmap bitmap) {
                            createBackgroundNewUI2021(bitmap, imageView, gradientBgHeight, getRowWidth(imageView.getContext
                                    ()));
                        }
                    }, ImageLoadHelper.DEFAULT_CONVERTER);
                }
            });

        } else {
            ImageLoadHelper.getInstance().loadBitmap(imageView.getContext(), gradientBgUrl, new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(int code) {
                        }

                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String url) {
                            // gradientBgHeight is in dp in this branch and is converted here: the
                            // default 214 dp becomes 642 px at 3x density.
                            createBackground(bitmap, imageView, DensityUtils.dip2px(imageView.getContext(), gradientBgHeight), getRowWidth(imageView.getContext()));
                        }
                    }, new ResultCallback<Bitmap>() {
                        @Override
                        public void onResult(Exception e, Bitmap bitmap) {
                            createBackground(bitmap, imageView, DensityUtils.dip2px(imageView.getContext(), gradientBgHeight), getRowWidth(imageView.getContext()));
                        }
                    }
                    , ImageLoadHelper.DEFAULT_CONVERTER);

        }
    }

    /**
     * Paints the root with the end color everywhere and a start-to-end gradient over the top
     * height pixels only; a new GradientDrawable runs top to bottom, and a layer with a height but
     * no vertical gravity sits at the top.
     */
    private void setHeightDrawable(RowViewHolder vh, GradientDrawable gradientDrawable, int height, int startColor, int endColor) {
        View rootView = vh.mRootView;
        gradientDrawable.setColors(new int[]{startColor, endColor});
        Drawable[] drawables = new Drawable[]{
                new ColorDrawable(endColor),
                gradientDrawable};

        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        layerDrawable.setLayerHeight(1, height);
        rootView.setBackground(layerDrawable);
    }

    /**
     * Subclass hook for the container that holds the child row views; a vertical LinearLayout
     * stacks them in list order.
     */
    protected ViewGroup createCombinedLayoutView(ViewGroup parentView) {
        LinearLayout layoutRow = CardViewHelper.getLinearLayoutRow(parentView.getContext());
        layoutRow.setOrientation(LinearLayout.VERTICAL);
        return layoutRow;
    }

    /**
     * Returns the first non-null model any child finds for the tag, in list order, before asking
     * the base class.
     */
    @Override
    public Object getModelFromTag(String tag) {
        int rowCount = CollectionUtils.sizeOf(mRowList);
        for (int index = 0; index < rowCount; index++) {
            AbsRowModel absRowModel = mRowList.get(index);
            Object model = absRowModel.getModelFromTag(tag);
            if (model != null) {
                return model;
            }
        }

        return super.getModelFromTag(tag);
    }

    /**
     * Collects preload blocks only from AbsRowModelBlock children, joined in row order; the result
     * is empty, never null, when none apply.
     */
    @Override
    public List<Block> getPreloadBlockList() {
        List<Block> blockList = new ArrayList<>();
        if (CollectionUtils.sizeOf(mRowList) > 0) {
            for (AbsRowModel model : mRowList) {
                if (model instanceof AbsRowModelBlock) {
                    List<Block> subListBlock = ((AbsRowModelBlock) model).getPreloadBlockList();
                    if (!CollectionUtils.isCollectionEmpty(subListBlock)) {
                        blockList.addAll(subListBlock);
                    }
                }
            }
        }
        return blockList;
    }

    /**
     * Copies the bitmap with rounded corners: an anti-aliased round rect is drawn first, then the
     * source is drawn with SRC_IN, which keeps source pixels only where the rect was drawn. On
     * OutOfMemoryError it retries once with RGB_565, and returns null when both allocations fail.
     */
    protected Bitmap getRoundRectBitmap(Bitmap bitmap, int roundPx) {
        if (bitmap == null) {
            return null;
        }
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (OutOfMemoryError e) {
            try {
                output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(output);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
            } catch (OutOfMemoryError E1) {

            }
        }
        return output;
    }

    public List<AbsRowModel> getRowList() {
        return mRowList;
    }

    /**
     * Returns the cached width when set; otherwise the page width in pad mode (screen width when
     * that is negative) or the screen width, less the background style's horizontal spacing.
     * Screen 1080 with margins of 30 and 30 gives 1020; when both padding and margin exist, the
     * margin sum replaces the padding sum.
     */
    @Override
    public int getRowWidth(final Context context) {
        if(mRowWidth != 0) {
            return mRowWidth;
        }
        int leftCtPadding = 0;
        if (mBackgroundStyle != null) {
            AbsStyle padding = mBackgroundStyle.getPadding();
            AbsStyle margin = mBackgroundStyle.getMargin();
            if (padding != null) {
                leftCtPadding = ((Spacing) padding.getAttribute()).getLeft() + ((Spacing) padding.getAttribute()).getRight();
            }

            if (margin != null) {
                leftCtPadding = ((Spacing) margin.getAttribute()).getLeft() + ((Spacing) margin.getAttribute()).getRight();
            }
        }
        if (PopWrapLauncher.isPadMode(context)) {
            int rowWidth = mCardHolder != null && mCardHolder.getCard() != null ? mCardHolder.getCard().getCardPageWidth() : -1;
            if (rowWidth < 0) {
                rowWidth = ScreenUtils2.getScreenWidth(context);
            }
            return rowWidth - leftCtPadding;
        } else {
            int screenWidth = DeviceChecks.isFoldableDevice(context) ? ScreenSizes.getWidth() : ScreenUtils2.getScreenWidth(context);
            return screenWidth - leftCtPadding;
        }
    }

    /**
     * Debug builds throw a CardRuntimeException and others return null; getStyleSetV2 returns the
     * background style instead.
     */
    @Override
    public org.velreren.basecard.v3.style.StyleSet getStyleSet(Theme theme) {
        if (CardContext.isDebug()) {
            throw new CardRuntimeException("unsupported please use getStyleSetV2");
        }
        return null;
    }

    @Override
    public StyleSet getStyleSetV2(Theme theme) {
        return mBackgroundStyle;
    }

    /**
     * Gathers visible blocks from children that implement IVisibleBlocksCollector, skipping rows
     * that report their own show pingback manually.
     */
    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        List<AbsBlockModel> blockModelList = new ArrayList<AbsBlockModel>();
        int rowCount = CollectionUtils.sizeOf(mRowList);
        for (int index = 0; index < rowCount; index++) {
            AbsRowModel row = mRowList.get(index);
            if (row instanceof IVisibleBlocksCollector) {
                if(!row.manualCardShowPingback()) {
                    List<AbsBlockModel> subList = ((IVisibleBlocksCollector) row).getVisibleBlockModels();
                    blockModelList.addAll(subList);
                }
            }
        }
        return blockModelList;
    }

    /**
     * Applies backgrounds on each bind in order: the coming-online band, the card gradient on the
     * root, then one of search tab, group gradient, bgImageUrl or hiding the image view, then the
     * show_control image, then setFilmHybridCard. The search branch returns early and skips the
     * last two steps.
     */
    protected void handleBg(VH vh, ICardHelper helper) {

        if (comingOnLine && vh.comingOnlineBg != null) {
            View bgImageView = vh.comingOnlineBg;
            bgImageView.setBackgroundResource(DrawableRes.group_bg);
        }

        if (isCardGradient) {
            // Dark mode on the card picks the second pair of colors.
            int gBeginColor = WaterFallUtils.isDarkMode(mCardHolder.getCard()) ? 0xff14161a : 0xffffffff;
            int gEndColor = WaterFallUtils.isDarkMode(mCardHolder.getCard()) ? 0xff0c0d0f : 0xfff2f5fa;

            GradientDrawable gradientDrawable = new GradientDrawable();
            setHeightDrawable(vh, gradientDrawable, cardGradientH, gBeginColor, gEndColor);
        }

        // isSearchAi makes isCustomBackground true, so onCreateView built mBgImageView for this
        // branch; the same holds for the next two branches.
        if (isSearchAi) {
            CardViewUtils.show(vh.mBgImageView);
            int defaultRes = CardContext.isDarkMode()?DrawableRes.bg_mutitv_header_dark:DrawableRes.bg_mutitv_header;
            // The default resource is set unless the card reports metis_timeout "1".
            if(mCard != null && !"1".equals(mCard.getValueFromKv("metis_timeout"))) {
                vh.mBgImageView.setBackgroundResource(defaultRes);
            }
            return;
        } else if (isGroupGradientBg) {
            CardViewUtils.show(vh.mBgImageView);
            setGroupGradientBg(vh.mBgImageView, vh);
        } else if (!TextUtils.isEmpty(bgImageUrl) && darkModeBgEnable) {
            CardViewUtils.show(vh.mBgImageView);
            // With the optimization on, flex cards without a show_control image are skipped here
            // and loaded by setFilmHybridCard after layout.
            if (optimizeFlexCard) {
                if (!mFlexCard || hasBg()) {
                    // The dark URL is used only in dark mode and only when one was given.
                    String url = !ThemeHelper.isDarkMode(QyContext.getAppContext())
                            || TextUtils.isEmpty(bgImageUrlDark) ? bgImageUrl : bgImageUrlDark;
                    ImageViewUtils.loadImage(vh.mBgImageView, url, getBackgroundImageListener(vh));
                }
            } else {
                String url = !ThemeHelper.isDarkMode(QyContext.getAppContext())
                        || TextUtils.isEmpty(bgImageUrlDark) ? bgImageUrl : bgImageUrlDark;
                ImageViewUtils.loadImage(vh.mBgImageView, url, getBackgroundImageListener(vh));
            }
            // For flex cards with isSuperElderModel set, a top-to-bottom foreground gradient is
            // drawn from black or white, picked by dark mode, passed through applyAlpha with 0 and
            // 1.
            if (mFlexCard && isSuperElderModel) {
                boolean isDarkMode = CardContext.isDarkMode();
                int baseColor = isDarkMode ? 0x000000 : 0xffffff;

                int topColor = ColorUtils.applyAlpha(0, baseColor);
                int bottomColor = ColorUtils.applyAlpha(1, baseColor);

                int[] colors = new int[] {topColor, bottomColor};
                GradientDrawable darkGradient = new GradientDrawable();
                darkGradient.setColors(colors);
                darkGradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                vh.mBgImageView.setForeground(darkGradient);
            }
        } else {
            CardViewUtils.hide(vh.mBgImageView);
        }
        // 设置 show_control 背景
        if(hasBg()) {
            // Loaded last into the same image view, so it replaces whatever a branch above loaded;
            // getRealUrl receives "dark" or "light" by the app theme.
            String showMode = ThemeHelper.isDarkMode(CardContext.getContext()) ? "dark" : "light";
            String bgUrl = mCard.show_control.background.getRealUrl(showMode);
            CardViewUtils.show(vh.mBgImageView);
            ImageViewUtils.loadImage(vh.mBgImageView, bgUrl, getBackgroundImageListener(vh));
        }
        // Runs on each bind except in the search branch; it may clear the root background and
        // resizes the image view after layout.
        setFilmHybridCard(vh, helper);
    }

    /**
     * True when show_control has a background with a non-empty URL; it also adds the FrameLayout
     * in onCreateView and decides the image view type there.
     */
    protected boolean hasBg() {
        return mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl());
    }

    /**
     * True if any child reports video; setHasVideo does nothing, so this comes only from the
     * children.
     */
    @Override
    public boolean hasVideo() {
        if (CollectionUtils.isNotEmpty(mRowList)) {
            for (AbsRowModel rowModel : mRowList) {
                if (rowModel.hasVideo()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a key from each child's model type and every flag that shapes the views or background
     * onCreateView builds, so models whose views differ give different key strings; subclasses
     * append more through modifyExtraSbParams. With a null row list only those extra values go in.
     */
    protected void initRowType() {
        StringBuilder sbRowType = new StringBuilder();
        List<AbsRowModel> rowModels = mRowList;
        if (rowModels != null) {
            for (AbsRowModel rowModel : rowModels) {
                sbRowType.append(rowModel.getModelType());
            }

            sbRowType.append(isCustomBackground);
            sbRowType.append(mFlexCard);
            sbRowType.append(mCard.has_top_bg);
            sbRowType.append(mCard.has_bottom_bg);
            sbRowType.append(clipChildren);
            sbRowType.append(flexCardSupportAnim);
            if (mCard.show_control != null) {
                sbRowType.append(mCard.show_control.background_color);
            }
        }

        modifyExtraSbParams(sbRowType);
        mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, null, null, sbRowType.toString());
    }

    protected void modifyExtraSbParams(StringBuilder sbRowType){
        // 供子类扩展
    }

    /**
     * True only for card_component qy-gr-gallery_slide_06, and only when the card has a page with
     * a pageBase.
     */
    boolean isComponent() {
        if (mCard != null && mCard.page != null && mCard.page.pageBase != null) {
            return "qy-gr-gallery_slide_06".equals(mCard.card_component);
        }
        return false;
    }

    public boolean isFlexCard() {
        return mFlexCard;
    }

    /**
     * Reports a change when any child does, else falls back to the base flag.
     */
    @Override
    public boolean isModelDataChanged() {
        if (mRowList != null) {
            for (AbsRowModel rowModels : mRowList) {
                if (rowModels.isModelDataChanged()) {
                    return true;
                }
            }
        }
        return super.isModelDataChanged();
    }

    /**
     * With a custom or show_control background, a FrameLayout holds the background image view
     * first and the row container above it; otherwise the container is the outer view. The holder
     * is stored as the outer view's tag for onCreateViewHolder, the outer view gets this row's
     * width, and one child holder per row is created in list order.
     */
    @Override
    public View onCreateView(ViewGroup parentView) {

        ViewGroup resultView = null;
        ViewHolder viewHolder = null;

        if (isCustomBackground || hasBg()) {
            FrameLayout frameLayout = CardViewHelper.getFrameLayout(parentView.getContext());
            viewHolder = new ViewHolder(frameLayout);
            resultView = frameLayout;

            ImageView mBgImageView;
            // Flex cards and show_control images get a full-width, top-aligned image; with
            // animation support off it is a TopCropImage, otherwise a drawee view using
            // TopCropScaleType.
            if (mFlexCard || hasBg()) {
                if (!flexCardSupportAnim) {
                    mBgImageView = new TopCropImage(parentView.getContext());
                } else {
                    QiyiDraweeView qiyiDraweeView = new QiyiDraweeView(parentView.getContext());
                    qiyiDraweeView.getHierarchy().setActualImageScaleType(new TopCropScaleType());
                    mBgImageView = qiyiDraweeView;
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                frameLayout.addView(mBgImageView, lp);
            } else {
                // Other custom backgrounds use the helper's card image view, added with default
                // params.
                mBgImageView = CardViewHelper.getCardImageView(parentView.getContext());
                frameLayout.addView(mBgImageView);
            }
            setBgImgTopMargin(mBgImageView);
            viewHolder.mBgImageView = mBgImageView;

            frameLayout.setTag(viewHolder);

            // When the frame exists this setting applies to the frame, not to the row container.
            if ("0".equals(clipChildren)) {
                frameLayout.setClipToPadding(false);
                frameLayout.setClipChildren(false);
            } else {
                frameLayout.setClipToPadding(true);
                frameLayout.setClipChildren(true);
            }
        }

        ViewGroup layoutView = createCombinedLayoutView(parentView);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(layoutView);
            layoutView.setTag(viewHolder);
            if ("0".equals(clipChildren)) {
                layoutView.setClipToPadding(false);
                layoutView.setClipChildren(false);
            } else {
                layoutView.setClipToPadding(true);
                layoutView.setClipChildren(true);
            }
            resultView = layoutView;
        } else {
            // Group gradients let the container's children draw outside it; other frame cases
            // leave the container's clipping as created.
            if (isGroupGradientBg) {
                layoutView.setClipToPadding(false);
                layoutView.setClipChildren(false);
            }

            resultView.addView(layoutView);
        }

        ViewGroup.LayoutParams lp;
        // With no fixed width the parent's default params are used, otherwise width is set to
        // mRowWidth.
        if (mRowWidth == 0) {
            lp = generateDefaultLayoutParams(parentView);
        } else {
            lp = generateDefaultLayoutParams(parentView, mRowWidth);
        }
        resultView.setLayoutParams(lp);

        int rowCount = CollectionUtils.sizeOf(mRowList);
        List<AbsViewHolder> subRowHolderList = new ArrayList<>();
        for (int index = 0; index < rowCount; index++) {
            AbsRowModel rowModel = mRowList.get(index);
            // A null holder is still added below, keeping the holder list index-aligned with
            // mRowList.
            AbsViewHolder rowViewHolder = createRowModelViewHolder(layoutView, rowModel, (VH) viewHolder);

            // After the view of the row at index 1, a band is added whose margins cancel its
            // height: 160 - 47 - 113 = 0 dp, so it overlaps its neighbours without moving the rows
            // below, and it extends 10 dp past each side.
            if (comingOnLine && 1 == index) {// 上线中
                layoutView.addView(viewHolder.comingOnlineBg = CardViewHelper.getTextView(parentView.getContext()));
                ViewGroup.MarginLayoutParams viewGroup = (ViewGroup.MarginLayoutParams) viewHolder.comingOnlineBg.getLayoutParams();
                viewGroup.topMargin = -DensityUtils.dip2px(parentView.getContext(), 47);
                viewGroup.bottomMargin = -DensityUtils.dip2px(parentView.getContext(), 113);
                viewGroup.height = DensityUtils.dip2px(parentView.getContext(), 160);
                viewGroup.leftMargin = -DensityUtils.dip2px(parentView.getContext(), 10);
                viewGroup.rightMargin = -DensityUtils.dip2px(parentView.getContext(), 10);
                viewGroup.width = ViewGroup.LayoutParams.MATCH_PARENT;

                // The listener returns false, so the band does not consume touches.
                viewHolder.comingOnlineBg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }

            subRowHolderList.add(rowViewHolder);
            // The list is attached inside the loop, so with no rows the holder keeps a null list.
            viewHolder.subRowHolderList = subRowHolderList;
        }

        return resultView;
    }

    protected void onSubViewHolderCreated(AbsRowModel absRowModel, View rowView, AbsViewHolder absViewHolder, ViewGroup parent, VH viewHolder) {

    }


    /**
     * Moves the background image down 30 dp for vote cards with a top background, or, for flex
     * cards with a top background and a top_separate_style, by that style's height (0 when the
     * style or its height is absent). The second rule runs after the first and wins when both
     * match; the image must have margin params.
     */
    protected void setBgImgTopMargin(View bgImg) {
        if (mCard.has_top_bg == 1 && mVoteCard) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)bgImg.getLayoutParams();
            marginLayoutParams.topMargin = DensityUtils.dip2px(bgImg.getContext(), 30f);
        }
        if (mCard.has_top_bg == 1 && mFlexCard && mCard.show_control != null && !TextUtils.isEmpty(mCard.show_control.top_separate_style)) {
            // top_separate_style只有top_bg == 1的时候有效
            int topMargin = 0;
            StyleSet styleSet = StyleManager.findStyleSet(QyContext.getAppContext(), mCard.show_control.top_separate_style);
            if (styleSet != null && styleSet.getHeight() != null) {
                topMargin = styleSet.getHeight().getSizeInt();
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)bgImg.getLayoutParams();
            marginLayoutParams.topMargin = topMargin;
        }
    }

    /**
     * Ignored; hasVideo is computed from the children.
     */
    @Override
    public void setHasVideo(boolean hasVideo) {
        //not implement
    }

    /**
     * Sets the same flag on each child and then on this row, so isModelDataChanged sees it
     * whichever it checks.
     */
    @Override
    public void setModelDataChanged(boolean modelDataChanged) {
        if (mRowList != null) {
            for (AbsRowModel rowModels : mRowList) {
                rowModels.setModelDataChanged(modelDataChanged);
            }
        }
        super.setModelDataChanged(modelDataChanged);
    }

    /**
     * Applies the same padding ownership to this row and each child.
     */
    @Override
    public void setOwnRowPadding(boolean ownRowPadding) {
        super.setOwnRowPadding(ownRowPadding);
        int rowCount = CollectionUtils.sizeOf(mRowList);
        for (int index = 0; index < rowCount; index++) {
            AbsRowModel row = mRowList.get(index);
            row.setOwnRowPadding(ownRowPadding);
        }
    }

    /**
     * Every child takes this row's adapter position.
     */
    @Override
    public void setPosition(int position) {
        int rowCount = CollectionUtils.sizeOf(mRowList);
        for (int index = 0; index < rowCount; index++) {
            AbsRowModel row = mRowList.get(index);
            row.setPosition(position);
        }
        super.setPosition(position);
    }

    /**
     * Children get the same width as this row.
     */
    @Override
    public void setRowWidth(int rowWidth) {
        super.setRowWidth(rowWidth);
        int rowCount = CollectionUtils.sizeOf(mRowList);
        for (int index = 0; index < rowCount; index++) {
            AbsRowModel row = mRowList.get(index);
            row.setRowWidth(rowWidth);
        }
    }

    /**
     * Forwarded to each child after this row.
     */
    @Override
    public void setSetOwnRowBackground(boolean setOwnRowBackground) {
        super.setSetOwnRowBackground(setOwnRowBackground);
        int rowCount = CollectionUtils.sizeOf(mRowList);
        for (int index = 0; index < rowCount; index++) {
            AbsRowModel row = mRowList.get(index);
            row.setSetOwnRowBackground(setOwnRowBackground);
        }
    }

    /**
     * Holder for the composite row: keeps the child holders in row order, the optional background
     * image view and the coming-online band, and passes lifecycle, scroll, attach, detach, adapter
     * and event-bus calls on to the children.
     */
    public static class ViewHolder extends AbsBlockRowViewHolder implements ScrollObserver, ViewDetachListener, ViewAttachListener {
        /**
         * Filled by onCreateView; index i belongs to mRowList index i and may hold null.
         */
        List<AbsViewHolder> subRowHolderList;
        ImageView mBgImageView;
        View comingOnlineBg;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * The first child holder that returns something for the form id wins, before the base
         * lookup.
         */
        @Override
        public Object getFormViewHolder(String theFormID) {
            int rowCount = CollectionUtils.sizeOf(subRowHolderList);
            for (int index = 0; index < rowCount; index++) {
                AbsViewHolder theSubRowHolder = subRowHolderList.get(index);
                Object theFormViewHolder = theSubRowHolder.getFormViewHolder(theFormID);
                if (theFormViewHolder != null) {
                    return theFormViewHolder;
                }
            }

            return super.getFormViewHolder(theFormID);
        }

        public List<AbsViewHolder> getSubRowHolderList() {
            return subRowHolderList;
        }

        /**
         * Handles the event itself first, then passes it to each child.
         */
        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            for (AbsViewHolder holder : subRowHolderList) {
                holder.onEvent(event);
            }
        }

        /**
         * Only children that observe scrolling receive the call.
         */
        @Override
        public void onScrollStateChanged(ViewGroup parent, int newState) {
            for (AbsViewHolder holder : subRowHolderList) {
                if (holder instanceof ScrollObserver) {
                    ((ScrollObserver) holder).onScrollStateChanged(parent, newState);
                }
            }
        }

        @Override
        public void onScrolled(ViewGroup parent, int dx, int dy) {
            for (AbsViewHolder holder : subRowHolderList) {
                if (holder instanceof ScrollObserver) {
                    ((ScrollObserver) holder).onScrolled(parent, dx, dy);
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder holder) {
            for (AbsViewHolder viewHolder : subRowHolderList) {
                if (viewHolder instanceof ViewAttachListener) {
                    ((ViewAttachListener) viewHolder).onViewAttachedToWindow(holder);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder holder) {
            for (AbsViewHolder viewHolder : subRowHolderList) {
                if (viewHolder instanceof ViewDetachListener) {
                    ((ViewDetachListener) viewHolder).onViewDetachedFromWindow(holder);
                }
            }
        }

        /**
         * Registers only the children that are AbsBlockRowViewHolder; this holder adds no
         * registration of its own here.
         */
        @Override
        public void registerEventBus(ICardEventBusRegister eventBusRegister) {
            if (subRowHolderList != null) {
                for (AbsViewHolder viewHolder : subRowHolderList) {
                    if (viewHolder instanceof AbsBlockRowViewHolder) {
                        ((AbsBlockRowViewHolder) viewHolder).registerEventBus(eventBusRegister);
                    }
                }
            }
        }

        /**
         * Gives each child the same adapter after setting its own.
         */
        @Override
        public void setAdapter(ICardAdapter adapter) {
            super.setAdapter(adapter);
            if (CollectionUtils.isNotEmpty(subRowHolderList)) {
                for (AbsViewHolder viewHolder : subRowHolderList) {
                    viewHolder.setAdapter(adapter);
                }
            }
        }

        public void setSubRowHolderList(List<AbsViewHolder> subRowHolderList) {
            this.subRowHolderList = subRowHolderList;
        }

        /**
         * Always requests card event bus registration; registerEventBus passes it on to the
         * children.
         */
        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }

        public void doBlurBackground(String url) {
            // Uses black passed through applyAlpha with 0.15 as the mask.
            doBlurBackground(url, ColorUtils.applyAlpha(0.15f, Color.BLACK));
        }

        /**
         * Loads the URL and sets a blurred copy as the root background. The URL is stored as a tag
         * on the root first, and each callback checks the tag still holds this URL, so a load from
         * an earlier bind does not replace the background after the holder is reused. An empty URL
         * does nothing and leaves the old background and tag.
         */
        public void doBlurBackground(final String url, final int maskColor) {
            if (StringUtils.isEmpty(url)) {
                return;
            }
            mRootView.setTag(ViewIds.blur_background_url, url);
            ImageLoadHelper.getInstance().loadBitmap(mRootView.getContext(), url, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int code) {

                }

                @Override
                public void onSuccessResponse(Bitmap result, final String url) {
                    // Transforms the loaded bitmap asynchronously with the mask and the values 20
                    // and 10, the same values the byte converter below uses.
                    BitmapTransforms.scaleAndBlurSafelyAsync(result, maskColor, 20, 10, mRootView, new BitmapCallback() {
                        @Override
                        public void showBitmap(Bitmap transformResult) {
                            if (StringUtils.equals(url, (String) mRootView.getTag(ViewIds.blur_background_url))) {
                                doWithBitmap(transformResult);
                            }
                        }
                    });
                }
            }, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception e, Bitmap bitmap) {
                    if (StringUtils.equals(url, (String) mRootView.getTag(ViewIds.blur_background_url))) {
                        doWithBitmap(bitmap);
                    }
                }
            }, new ImageLoadHelper.BitmapConverter<Bitmap>() {
                @Override
                public Bitmap convert(byte[] bytes) {
                    // The converter decodes and blurs the raw bytes with the same mask and values,
                    // so both paths deliver an already blurred bitmap.
                    return BitmapTransforms.scaleAndBlurSafely(ImageLoadHelper.decodeBitmap(CardContext.getContext(), bytes), maskColor, 20, 10);
                }
            });
        }

        /**
         * A null bitmap leaves the current background as it is.
         */
        private void doWithBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                Drawable background = new BitmapDrawable(mRootView.getResources(), bitmap);
                mRootView.setBackgroundDrawable(background);
            }
        }
    }

    /**
     * Drawee scale type that fits the image to the parent's width and anchors it at the top-left:
     * both axes use the width scale, so a 540 px wide image in a 1080 px parent is doubled and any
     * height beyond the parent runs past its bottom.
     */
    public static class TopCropScaleType implements ScalingUtils.ScaleType {
        @Override
        public Matrix getTransform(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY) {
            float scaleX;
            float scaleY;
            float left;
            float top;

            scaleX = (float)parentRect.width() / childWidth;
            scaleY = scaleX;
            left = parentRect.left;
            top = parentRect.top;
            outTransform.setScale(scaleX, scaleY);
            // Rounds the translation to whole pixels by adding 0.5 before truncating.
            outTransform.postTranslate((int) (left + 0.5f), (int)(top + 0.5f));

            return outTransform;
        }
    }
}
