/*
 * Builds and binds a row whose root stacks a background image, an optional overlay frame, a
 * container for an externally supplied "correct" view and the block area, with the card's kv value
 * card_bg_type choosing sizes, masks and whether a top banner row's views are merged in.
 * createViewLayout sizes these views from searchBarHeight and cardBgType, then createBlockViews
 * builds the block views and tags their holder list on the root. Each bind attaches the correct
 * view, paints the background as a colour or an image, rebinds the banner blocks and stores the
 * holder weakly so rebindPosterData can later re-attach click events to the background. The
 * background is painted again after a post and after the first layout, because one path reads the
 * root height.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.font.FontSizeHelper;

import density.DensityUtils;

import theme.ThemeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.common2.GenericMarker;

import org.velreren.basecard.common.utils.BitmapTransforms;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.widget.row.LinearLayoutRow;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.service.ICardEventService;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.SkinUtils;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;

import p50.DrawableRes;
import p50.ViewIds;

import app.logging.Logger2;

public class CombinedSearchPosterRowModel extends CommonRowModel<CombinedSearchPosterRowModel.ViewHolder> {

    private static final String TAG = "CombinedSearchPosterRowModel";
    /**
     * Values of kv card_bg_type: "1" focuses the image top and adds a local gradient mask, "2" and
     * "4" merge the top banner, "2" also gets a 3/4-screen-width image and an optional remote
     * shadow, and any other value (or none) uses the default path with the image stretched to the
     * root height.
     */
    public static final String CARD_BG_TYPE_1 = "1";
    public static final String CARD_BG_TYPE_2 = "2";
    public static final String CARD_BG_TYPE_3 = "3";
    public static final String CARD_BG_TYPE_4 = "4";// 图片，高斯模糊

    /**
     * Read by createViewLayout and onBindBlocksViewData only when isMergeTopBanner() is true, so
     * it must be set before createViewLayout for the banner to be built.
     */
    private TopBannerRowModel topBannerRowModel;
    /**
     * Created in createViewLayout from the banner model; its block holder list is later read back
     * from its tag to bind the banner blocks.
     */
    private View bannerView;
    /**
     * Set from outside to force the colour-only background even when a background URL exists.
     */
    private boolean isPureColor = false;
    /**
     * Refreshed on every block bind so rebindPosterData can reach the last bound holder without
     * this model holding it strongly.
     */
    private WeakReference<CombinedSearchPosterRowModel.ViewHolder> viewHolderWeakReference;
    /**
     * Moved into the holder's correctLayout on each bind; null empties and hides that container.
     */
    private View correctView;
    /**
     * Zero until createViewLayout computes it; getGradientColorHeight reads it for type 4.
     */
    private int searchBarHeight;
    private String cardBgType;
    private final Card mCard;
    /**
     * 400dp converted to pixels once; the height of the type 4 image and overlay frame.
     */
    private final int blurHeight = DensityUtils.dipToPixels(QyContext.getAppContext(), 400);
    private GenericMarker<Void> checkCorrectCallback;

    public CombinedSearchPosterRowModel(CardModelHolder cardHolder, ICardMode cardMode,
                                        IBlockBuilderFactory factory, int fpType, RowModelType modelType,
                                        List<Block> blocks, CardLayout.CardRow cardRow) {
        super(cardHolder, cardMode, factory, fpType, modelType, blocks, cardRow);
        mCard = cardHolder.getCard();
        // cardBgType stays null when the kv is missing or empty, sending every type check to the
        // default branches.
        if (cardHolder.getCard() != null && !StringUtils2.isEmpty(
                cardHolder.getCard().getValueFromKv("card_bg_type"))) {
            cardBgType = cardHolder.getCard().getValueFromKv("card_bg_type");
        }
    }

    public void setTopBannerRowModel(TopBannerRowModel topBannerRowModel) {
        this.topBannerRowModel = topBannerRowModel;
    }

    @Override
    public void dispatchOnBindViewData(ViewHolder holder, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(holder, cardHelper);
        if (correctView != null) {
            // A view can have only one parent, so it is detached from the layout of an earlier
            // holder before being added here.
            if (correctView.getParent() != null) {
                ((ViewGroup) correctView.getParent()).removeView(correctView);
            }
            holder.correctLayout.addView(correctView);
            correctView.setPadding(0, 0, 0, DensityUtils.dipToPixels(correctView.getContext(), 6));
            holder.correctLayout.setVisibility(View.VISIBLE);
        } else {
            holder.correctLayout.removeAllViews();
            // INVISIBLE rather than GONE keeps the empty container in layout, so its top margin
            // still offsets the block layout placed below it.
            holder.correctLayout.setVisibility(View.INVISIBLE);
        }
        // Repaints on every bind because the holder may be recycled from another binding.
        setBgView(holder);
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder holder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(holder, cardHelper);
        viewHolderWeakReference = new WeakReference<>(holder);
        // Banner blocks are bound here only when this row owns the merged banner view.
        if (isMergeTopBanner() && topBannerRowModel != null &&
                bannerView != null) {
            List<AbsBlockModel> bannerModels = topBannerRowModel.mAbsBlockModelList;
            List<BlockViewHolder> bannerViewHolders = ViewTagUtils.getBlockHolderListTag(bannerView);
            if (CollectionUtils.isEmpty(bannerModels) || CollectionUtils.isEmpty(bannerViewHolders)) {
                return;
            }
            // Models and holders are paired by index; extras on either side are ignored, e.g. 3
            // models and 2 holders bind 2.
            int minSize = Math.min(bannerModels.size(), bannerViewHolders.size());
            for (int blockIndex = 0; blockIndex < minSize; blockIndex++) {
                AbsBlockModel blockModel = bannerModels.get(blockIndex);
                BlockViewHolder blockViewHolder = bannerViewHolders.get(blockIndex);
                // The adapter is handed to every banner holder, including ones whose model is null
                // and is skipped.
                blockViewHolder.setAdapter(holder.getAdapter());
                if (blockModel == null) {
                    continue;
                }
                // Rebinding only on changed data or a different model avoids redrawing blocks that
                // already show this model.
                if (blockModel.isModelDataChanged() ||
                        !blockModel.equals(blockViewHolder.getCurrentBlockModel())) {
                    blockViewHolder.show();
                    blockModel.bindViewData(holder, blockViewHolder, cardHelper);
                }
                Block block = blockModel.getBlock();
                // The first banner block's click events are bound to the whole background image.
                if (blockIndex == 0 && block != null) {
                    bindPosterEvent(holder, block);
                }
            }
        }
    }

    /**
     * Binds the block's click and long-click events to bgView, adding s_ptype from kv bgImg_sPtype
     * when present; nothing is bound when the adapter supplies no EventBinder.
     */
    private void bindPosterEvent(ViewHolder holder, Block block) {
        EventBinder eventBinder = getEventBinder(holder);
        Bundle params = new Bundle();
        if (mCardHolder.getCard() != null &&
                !StringUtils2.isEmpty(mCardHolder.getCard().getValueFromKv("bgImg_sPtype"))) {
            params.putString("s_ptype", mCardHolder.getCard().getValueFromKv("bgImg_sPtype"));
        }
        if (eventBinder != null) {
            eventBinder.bindEvent(holder, holder.bgView, null,
                    block, params, block.getClickEvent(), "click_event",
                    block.getLongClickEvent(), "long_click_event");
        }
    }

    private boolean isMergeTopBanner() {
        // Types "2" and "4" put the top banner inside this row.
        return CARD_BG_TYPE_2.equals(cardBgType) || CARD_BG_TYPE_4.equals(cardBgType);
    }

    @Override
    protected void setBackground(ViewHolder holder) {
        // Without a background URL the row background is cleared and no image work is scheduled.
        if (mCardHolder.getCard() == null || mCardHolder.getCard().show_control == null ||
                mCardHolder.getCard().show_control.background == null ||
                StringUtils2.isEmpty(mCardHolder.getCard().show_control.background.getUrl())) {
            setRowBackground(holder, 0);
            return;
        }
        // Types other than "1" and "4" paint the card colour under the image first, so it shows
        // while the image loads.
        if (!CARD_BG_TYPE_1.equals(cardBgType) && !CARD_BG_TYPE_4.equals(cardBgType)) {
            setBgColor(holder);
        }
        // The posted call and the one-shot layout listener repaint once the root has a height,
        // which setBgImg reads for the default type; before layout getHeight() is 0.
        holder.mRootView.post(() -> setBgView(holder));
        holder.mRootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        setBgView(holder);
                        // The listener removes itself so the background is not reloaded on every
                        // later layout pass.
                        holder.mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    private boolean isPureColor() {
        // True when forced by the flag or when any link to the background URL is null or the URL
        // is empty.
        return isPureColor ||
                mCardHolder.getCard() == null ||
                mCardHolder.getCard().show_control == null ||
                mCardHolder.getCard().show_control.background == null ||
                StringUtils2.isEmpty(mCardHolder.getCard().show_control.background.getUrl());
    }

    private void setBgColor(ViewHolder holder) {
        if (mCardHolder.getCard() != null) {
            holder.mRootView.setBackgroundColor(getBgColor(mCardHolder.getCard()));
        }
    }

    private int getBgColor(Card card) {
        // Order: dark_bg_color in dark theme if non-empty, else light_bg_color, falling back to
        // bg_color when the chosen value is empty; e.g. dark theme with empty dark and light
        // values uses bg_color.
        String colorStr = card.getValueFromKv("light_bg_color");
        if (ThemeHelper.isDarkTheme(QyContext.getAppContext()) &&
                !StringUtils2.isEmpty(card.getValueFromKv("dark_bg_color"))) {
            colorStr = card.getValueFromKv("dark_bg_color");
        }
        if (StringUtils2.isEmpty(colorStr)) {
            colorStr = card.getValueFromKv("bg_color");
        }
        return SkinUtils.getColor(QyContext.getAppContext(), colorStr);
    }

    private void setBgImg(ViewHolder holder) {
        Logger2.debug(TAG, "setBgView");
        PointF rootPoint = null;
        // Types "2", "4" and default focus the crop on the bottom centre (0.5, 1); only type "1"
        // keeps the top centre (0.5, 0).
        if (CARD_BG_TYPE_2.equals(cardBgType) || CARD_BG_TYPE_4.equals(cardBgType)) {
            rootPoint = new PointF(0.5f, 1f);
        } else {
            // bottom or top
            if (!CARD_BG_TYPE_1.equals(cardBgType)) {
                // The default type stretches the image view to the full root height, so this must
                // run after layout.
                ViewGroup.LayoutParams layoutParams = holder.bgView.getLayoutParams();
                layoutParams.height = holder.mRootView.getHeight();
                holder.bgView.setLayoutParams(layoutParams);
                rootPoint = new PointF(0.5f, 1f);
            } else {
                rootPoint = new PointF(0.5f, 0f);
            }
        }
        // FOCUS_CROP fills the view and crops around the focus point chosen above.
        holder.bgView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        holder.bgView.getHierarchy().setActualImageFocusPoint(rootPoint);
        if (mCardHolder.getCard() != null && mCardHolder.getCard().show_control != null
                && mCardHolder.getCard().show_control.background != null &&
                !StringUtils2.isEmpty(mCardHolder.getCard().show_control.background.getUrl())) {
            // Type "4" loads through setBlur to show a blurred bitmap; other types hand the URL
            // straight to the drawee.
            if (CARD_BG_TYPE_4.equals(cardBgType)) {
                setBlur(mCardHolder.getCard().show_control.background.getUrl(), holder.bgView, holder.blurLayout);
            } else {
                holder.bgView.setImageURI(Uri.parse(mCardHolder.getCard().show_control.background.getUrl()));
            }
        }
    }

    private void setBgView(ViewHolder holder) {
        if (isPureColor()) {
            setBgColor(holder);
        } else {
            setBgImg(holder);
        }
    }

    @Override
    protected void createBlockViews(Context context, ViewGroup parent) {
        if (CollectionUtils.isEmpty(mAbsBlockModelList)) {
            return;
        }
        List<BlockViewHolder> blockViewHolders = null;
        for (int i = 0; i < mAbsBlockModelList.size(); i++) {
            AbsBlockModel blockModel = mAbsBlockModelList.get(i);
            //noinspection ConstantConditions
            View blockView = blockModel.createView(parent);
            // Debug-only tags record block and card types on the view.
            if (Logger2.isDebug()) {
                blockView.setTag(ViewIds.tag_block_type, blockModel.getBlock().block_type);
                if (blockModel.getBlock().card != null) {
                    blockView.setTag(ViewIds.tag_card_type, blockModel.getBlock().card.card_Type);
                    blockView.setTag(ViewIds.tag_card_class, blockModel.getBlock().card.card_Class);
                }
            }
            BlockViewHolder blockViewHolder = blockModel.createViewHolder(blockView);
            blockView.setId(ViewIdUtils.createBlockId(i));
            blockView.setTag(blockViewHolder);
            if (blockViewHolders == null) {
                blockViewHolders = new ArrayList<>();
            }
            blockViewHolders.add(blockViewHolder);
            if (parent != blockView) {
                parent.addView(blockView);
            }
        }
        if (!CollectionUtils.isEmpty(blockViewHolders)) {
            // The anchor is the row root: in the merged layout blockLayout sits inside bannerRow,
            // so the root is one level further up; this needs blockLayout already attached.
            View anchorView = (View)parent.getParent();
            if(anchorView.getId() != ViewIds.search_poster_root) {
                anchorView = (View)anchorView.getParent();
            }
            ViewTagUtils.setBlockHolderListTag(anchorView, blockViewHolders);
        }
    }

    @Override
    public ViewGroup createViewLayout(ViewGroup parent) {
        // Lays out the whole row tree; the order of addView calls sets the drawing order, with the
        // image first and later views above it.
        RelativeRowLayout root = CardViewHelper.getRelativeRowLayout(parent.getContext());
        root.setId(ViewIds.search_poster_root);
        QiyiDraweeView draweeView = new QiyiDraweeView(parent.getContext());
        draweeView.setId(ViewIds.card_bg_image);
        // Default height is 46dp plus the status bar plus 40dp scaled by the font setting; the
        // context must be an Activity for the status bar lookup cast.
        searchBarHeight = ScreenUtils2.dipToPx(46f) + DensityUtils.getStatusBarHeight((Activity) parent.getContext()) + (int) FontSizeHelper.INSTANCE.scaleFontSimple(com.velreren.qyui.screen.ScreenUtils2.dipToPixels(40f));
        if (isPureColor()) {
            searchBarHeight = 0;
        } else {
            // bg_outer_height wins over bg_img_height and is halved before dp conversion, e.g.
            // "200" gives 100dp in pixels; an unparseable value gives 0.
            if (mCardHolder.getCard() != null && !StringUtils2.isEmpty(getCardHolder().getCard().getValueFromKv("bg_outer_height"))) {
                int outerHeight = NumberUtils.parseInt(getCardHolder().getCard().getValueFromKv("bg_outer_height"), 0);
                searchBarHeight = DensityUtils.dipToPixels(parent.getContext(), outerHeight / 2f);
            } else if (mCardHolder.getCard() != null && !StringUtils2.isEmpty(getCardHolder().getCard().getValueFromKv("bg_img_height"))) {
                searchBarHeight = getBgImgHeight();
            }
        }
        int draweeHeight = searchBarHeight;
        // Type "2" sizes the image from the screen width, e.g. 1080 wide gives 810; type "4" uses
        // blurHeight; others use searchBarHeight.
        if (CARD_BG_TYPE_2.equals(cardBgType)) {
            draweeHeight = com.velreren.qyui.screen.ScreenUtils2.getScreenWidth() * 3 / 4;
        } else if (CARD_BG_TYPE_4.equals(cardBgType)) {
            draweeHeight = blurHeight;
        }
        root.addView(draweeView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, draweeHeight));
        // The overlay frame is added after the image so it draws over it, at the same height.
        if (CARD_BG_TYPE_4.equals(cardBgType)) {
            FrameLayout frameLayout = new FrameLayout(parent.getContext());
            frameLayout.setId(ViewIds.blur_layout);
            root.addView(frameLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, draweeHeight));
        }
        RelativeLayout correctLayout = CardViewHelper.getRelativeRowLayout(parent.getContext());
        correctLayout.setId(ViewIds.correct_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Types "1" and "2" overlay the image and keep correctLayout at the top; every other type
        // pushes it down by searchBarHeight.
        if (CARD_BG_TYPE_1.equals(cardBgType)) {
            addImageBottomMaskLocal(root);
        } else if (CARD_BG_TYPE_2.equals(cardBgType)) {
            addImageBottomMask(root);
        } else {
            params.setMargins(0, searchBarHeight, 0, 0);
        }
        root.addView(correctLayout, params);

        RelativeRowLayout blockLayout = CardViewHelper.getRelativeRowLayout(parent.getContext());
        blockLayout.setId(ViewIds.block_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // When merged, a vertical bannerRow holds the banner view and then the block layout; type
        // "4" places it below correctLayout, type "2" pins it to the root's bottom.
        if (topBannerRowModel != null && isMergeTopBanner()) {
            LinearLayoutRow bannerRow = CardViewHelper.getLinearLayoutRow(parent.getContext());
            bannerRow.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams bannerRowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (CARD_BG_TYPE_4.equals(cardBgType)) {
                bannerRowParams.addRule(RelativeLayout.BELOW, ViewIds.correct_layout);
            } else {
                bannerRowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            // 先加 bannerView
            bannerView = topBannerRowModel.onCreateView(bannerRow);
            RelativeLayout.LayoutParams bannerLayoutParams;
            // The banner view keeps its own RelativeLayout params when it has them, otherwise
            // wraps its content.
            if (bannerView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                bannerLayoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
            } else {
                bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            bannerRow.addView(bannerView, bannerLayoutParams);
            bannerRow.addView(blockLayout, layoutParams);
            root.addView(bannerRow, bannerRowParams);
        } else {
            // Without a merged banner the block layout sits directly below correctLayout in the
            // root.
            layoutParams.addRule(RelativeLayout.BELOW, ViewIds.correct_layout);
            root.addView(blockLayout, layoutParams);
        }
        root.setLayoutParams(generateDefaultLayoutParams(parent));
        // Runs last because createBlockViews walks up from blockLayout to the root, which needs
        // every parent link set.
        createBlockViews(parent.getContext(), blockLayout);
        return root;
    }

    public void rebindPosterData(Card card) {
        // Only the first block of topBanner.leftBlockList is used; missing data or a collected
        // holder leaves the current events in place.
        if (card == null || card.topBanner == null || card.topBanner.leftBlockList == null ||
                card.topBanner.leftBlockList.size() <= 0) {
            return;
        }
        Block posterBlock = card.topBanner.leftBlockList.get(0);
        ViewHolder holder = getCurrentViewHolder();
        if (holder != null) {
            bindPosterEvent(holder, posterBlock);
        }
    }

    public EventBinder getEventBinder(RowViewHolder viewHolder) {
        // Returns null when the holder has no adapter or its binder is not an EventBinder.
        IEventBinder binder = null;
        ICardEventService eventService = viewHolder.getAdapter();
        if (eventService != null) {
            binder = eventService.getEventBinder();
        }
        if (binder instanceof EventBinder) {
            return (EventBinder) binder;
        }
        return null;
    }

    public int getGradientColorHeight() {
        // Type "1" uses the configured image height unless forced to colour; type "2" uses 3/4 of
        // the screen width; type "4" gives the blur area left under the search bar, e.g. 1200 -
        // 300 = 900; other types give 0.
        if (!isPureColor && CARD_BG_TYPE_1.equals(cardBgType)) {
            return getBgImgHeight();
        }
        if (CARD_BG_TYPE_2.equals(cardBgType)) {
            return com.velreren.qyui.screen.ScreenUtils2.getScreenWidth() * 3 / 4;
        }
        if (CARD_BG_TYPE_4.equals(cardBgType)) {
            return blurHeight - searchBarHeight;
        }
        return 0;
    }

    /**
     * Takes effect on the next dispatchOnBindViewData.
     */
    public void setCorrectView(View correctView) {
        this.correctView = correctView;
    }

    private ViewHolder getCurrentViewHolder() {
        return viewHolderWeakReference == null ? null : viewHolderWeakReference.get();
    }

    // 背景图高度可用vw配置，否则按配置值的一半换算成dp
    public int getBgImgHeight() {
        // Example: "50vw" on a 1080 screen width gives 540; "300" gives 150dp in pixels; a missing
        // kv or unparseable number gives 0.
        if (mCardHolder.getCard() != null && !StringUtils2.isEmpty(getCardHolder().getCard().getValueFromKv("bg_img_height"))) {
            String bgImgHeightStr = getCardHolder().getCard().getValueFromKv("bg_img_height");
            if (bgImgHeightStr.endsWith("vw")) {
                float vw = NumberUtils.parseFloat(bgImgHeightStr.replace("vw", ""), 0f);
                float dp = com.velreren.qyui.screen.ScreenUtils2.getScreenWidth() * vw / 100;
                return (int)dp;
            } else {
                int bgImgHeight = NumberUtils.parseInt(bgImgHeightStr, 0);
                return DensityUtils.dipToPixels(QyContext.getAppContext(), bgImgHeight / 2f);
            }
        }
        return 0;
    }

    /**
     * Mask creation checks the field only during createViewLayout, so it must be set before then
     * to skip the masks.
     */
    public void setPureColor(boolean pureColor) {
        this.isPureColor = pureColor;
    }

    public void setCheckCorrectCallback(GenericMarker<Void> callback) {
    }

    /**
     * Adds a 130dp gradient aligned to the image bottom, tinted with a fixed dark colour in dark
     * theme; skipped when the flag is set.
     */
    public void addImageBottomMaskLocal(RelativeRowLayout root) {
        if (isPureColor) {
            return;
        }
        ImageView cardBgFgImg = new ImageView(root.getContext());
        int height = DensityUtils.dipToPixels(root.getContext(), 130f);
        RelativeLayout.LayoutParams bgFgImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        bgFgImgParams.addRule(RelativeLayout.ALIGN_BOTTOM, ViewIds.card_bg_image);
        cardBgFgImg.setScaleType(ImageView.ScaleType.FIT_XY);
        cardBgFgImg.setImageResource(DrawableRes.bottom_gradient_mask);
        if (ThemeHelper.isDarkTheme(QyContext.getAppContext())) {
            cardBgFgImg.setColorFilter(0xFF14161A);
        }
        root.addView(cardBgFgImg, bgFgImgParams);
    }

    public void addImageBottomMask(RelativeRowLayout root) {
        if (isPureColor) {
            return;
        }
        // Added only when card_bg_shadow is set: that URL is passed through the view tag to
        // ImageLoader.loadImage, and the result is tinted with the card colour.
        if (mCard != null && !StringUtils2.isEmpty(mCard.getValueFromKv("card_bg_shadow"))) {
            ImageView cardBgFgImg = new ImageView(root.getContext());
            int height = DensityUtils.dipToPixels(root.getContext(), 90f);
            RelativeLayout.LayoutParams bgFgImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            bgFgImgParams.addRule(RelativeLayout.ALIGN_BOTTOM, ViewIds.card_bg_image);
            cardBgFgImg.setScaleType(ImageView.ScaleType.FIT_XY);
            cardBgFgImg.setTag(mCard.getValueFromKv("card_bg_shadow"));
            ImageLoader.loadImage(cardBgFgImg);
            cardBgFgImg.setColorFilter(getBgColor(mCard));
            root.addView(cardBgFgImg, bgFgImgParams);
        }
    }

    // 高斯模糊背景
    public void setBlur(String imgUrl, ImageView bgView, FrameLayout blurLayout) {
        // A null blurLayout skips the overlay layers, but the colour and blurred image are still
        // applied.
        if (blurLayout != null) {
            // 只添加一层
            blurLayout.removeAllViews();
            // A 70%-alpha mask covers the whole frame to darken the image beneath.
            View blackBg = new View(blurLayout.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            blackBg.setAlpha(0.7f);
            blackBg.setBackgroundResource(DrawableRes.blur_mask_bg);
            blurLayout.addView(blackBg, params);

            ImageView bottomMaskImg = new ImageView(blurLayout.getContext());
            bottomMaskImg.setScaleType(ImageView.ScaleType.FIT_XY);
            bottomMaskImg.setImageResource(DrawableRes.bottom_gradient_mask);
            // SRC_IN replaces the gradient's colour with the token colour while keeping its alpha
            // ramp.
            bottomMaskImg.setColorFilter(com.velreren.qyui.component.token.TokenManager.INSTANCE.getColorToken().getColor(), PorterDuff.Mode.SRC_IN);
            int height = DensityUtils.dipToPixels(QyContext.getAppContext(), 90f);
            FrameLayout.LayoutParams bgFgImgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // The top margin of blurHeight minus 90dp pins the gradient to the bottom edge of the
            // blurHeight-tall frame.
            bgFgImgParams.topMargin = blurHeight - height;
            blurLayout.addView(bottomMaskImg, bgFgImgParams);
        }
        // The card colour fills the view until the blurred bitmap is set.
        bgView.setBackgroundColor(getBgColor(mCard));
        ImageLoader.loadImage(bgView.getContext(), imgUrl, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The bitmap is scaled and blurred off the main path, and the callback sets the
                // result on bgView.
                BitmapTransforms.scaleAndBlurAsync(bitmap, 25, 5, bgView, blurBitmap -> bgView.setImageBitmap(blurBitmap));
            }

            @Override
            public void onErrorResponse(int i) {

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * Looks its views up by id; blurLayout is null unless the layout was built for type "4".
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {
        public QiyiDraweeView bgView;
        public RelativeLayout correctLayout;
        public FrameLayout blurLayout;

        public ViewHolder(View rootView) {
            super(rootView);
            bgView = (QiyiDraweeView) findViewById(ViewIds.card_bg_image);
            correctLayout = (RelativeLayout) findViewById(ViewIds.correct_layout);
            blurLayout = (FrameLayout) findViewById(ViewIds.blur_layout);
        }
    }
}
