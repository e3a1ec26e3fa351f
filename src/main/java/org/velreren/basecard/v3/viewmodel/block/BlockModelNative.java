/*
 * Native block view model that inflates a block from its layout resource and sizes it for either
 * ordinary cards or the waterfall feed (card_Type 52). A height is made of a cover derived from
 * the width (width/0.75 for long cards, width*0.75 for short ones), plus a bottom text band from
 * WaterFallUtils and an optional vertical margin. A FoldDeviceWaterfallAdjuster, created in the
 * constructor, supplies the waterfall width and receives per-item changes. The nested holder finds
 * the collection-mark views and lazily inflates a negative-feedback mask, which the model shows or
 * hides from a flag kept in the block's other map.
 */
package org.velreren.basecard.v3.viewmodel.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ResourceIdCache;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.collect.ICollectionMark;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.IViewType;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.waterfall.FoldDeviceWaterfallAdjuster;
import org.velreren.basecard.v3.waterfall.WaterFallUtils;
import org.velreren.basecard.v3.widget.CardTouchDelegate;
import org.velreren.basecore.widget.QiyiDraweeView;

import oy.Callback2;

import p50.DimenIds;
import p50.ViewIds;

/**
 * 提供几个常用的CardModel需要用到的方法
 */
public abstract class BlockModelNative<V extends BlockModelNative.BlockModelNativeViewHolder> extends BlockModel<V> implements IViewType {
    public static final String NEGATIVE_FEED_BACK = "NEGATIVE_FEED_BACK";
    /**
     * This 6dp margin is added to card heights only when isMergeRootLayout is true.
     */
    public static final int ITEM_VERTICAL_MARGIN = ScreenUtils2.dipToPx(6.0F);
    public static final int FEEDBACK_TOUCHPADDING = ScreenUtils2.dipToPx(8.0F);
    protected FoldDeviceWaterfallAdjuster mFoldDeviceWaterfallAdjuster;
    /**
     * These are read in a static initializer, so CardContext must already hold a context when this
     * class is first loaded.
     */
    protected static final float RADIUS_L = CardContext.getContext().getResources().getDimension(DimenIds.RADIUS_LARGE);
    protected static final float RADIUS_S = CardContext.getContext().getResources().getDimension(DimenIds.RADIUS_SMALL);

    public static final int COLLECT_MARK_TYPE = 3;
    public static final int CHASE_MARK_TYPE = 4;
    /**
     * The cover height is blockWidth/0.75 rounded half up: 300 gives (int)(400 + 0.5) = 400, and
     * 301 gives (int)(401.33 + 0.5) = 401. Two-line waterfall blocks add the two-line band.
     * Otherwise the band comes from block data when needCheckHideLongWaterfallMeta2 is true, and
     * from the older-model setting when it is false.
     */
    public int getLongCardHeight(int blockWidth) {
        int totalHeight = WaterFallUtils.isHitWaterFallTwoLine(mBlock)
                ? (int) (blockWidth / 0.75 + 0.5) + WaterFallUtils.getBottomTextRangHeightTwoLine(isSuperOlderModel())
                : (int) (blockWidth / 0.75 + 0.5) + (needCheckHideLongWaterfallMeta2() ? WaterFallUtils.getBottomTextRangHeight(mBlock) : WaterFallUtils.getBottomTextRangHeight(isSuperOlderModel()));
        // With the default isMergeRootLayout of true, the result is cover + band + 6dp.
        return totalHeight + (isMergeRootLayout() ? ITEM_VERTICAL_MARGIN : 0);
    }

    /**
     * 获取长卡减少layout底部padding后的高度.
     */
    public int getLongCardReduceBottomPaddingHeight(int blockWidth) {
        // Uses the same cover as getLongCardHeight but adds no margin, and its single-line band
        // depends only on isSuperOlderModel, never on block data.
        return (int) (blockWidth / 0.75 + 0.5) +
                (WaterFallUtils.isHitWaterFallTwoLine(mBlock)
                        ? WaterFallUtils.getBottomTextRangHeightTwoLine(isSuperOlderModel())
                        : WaterFallUtils.getBottomTextRangHeight(isSuperOlderModel()));

    }

    public int getShortCardHeight(int blockWidth) {
        // Short cards use a 4:3 cover: 300 * 0.75 gives (int)(225 + 0.5) = 225, followed by the
        // bottom band and, when merged, the 6dp margin.
        int totalHeight = (int) (blockWidth * 0.75 + 0.5)
                + WaterFallUtils.getBottomTextRangHeight(isSuperOlderModel());
        return totalHeight + (isMergeRootLayout() ? ITEM_VERTICAL_MARGIN : 0);
    }

    /**
     * 获取短卡减少layout底部padding后的高度.
     */
    public int getShortCardReduceBottomPaddingHeight(int blockWidth) {
        // Short-card height without ITEM_VERTICAL_MARGIN; onCreateView uses it for non-waterfall
        // cards flagged as short-card sized.
        return (int) (blockWidth * 0.75 + 0.5)
                + WaterFallUtils.getBottomTextRangHeight(isSuperOlderModel());
    }

    @Override
    protected void doSomeChangesForItem(RowViewHolder parentHolder, V holder, ICardHelper iCardHelper) {
        super.doSomeChangesForItem(parentHolder, holder, iCardHelper);
        // The adjuster is created in the constructor, so it exists here; it runs after the base
        // class's changes.
        mFoldDeviceWaterfallAdjuster.doSomeChangesForItem(parentHolder, holder, iCardHelper);
    }

    /**
     * 获取长卡item 的高度：先计算封面的高度，再加上底部文字带的高度，
     * 一般底部文字包括标题、副标题、meta等
     */
    public int getLongCardHeight(Context context) {
        // The Context overloads repeat the width-based formulas but take the width from
        // getRowWidth(context); getWaterfallBlockHeight relies on them.
        int totalHeight = WaterFallUtils.isHitWaterFallTwoLine(mBlock)
                ? (int) (getRowWidth(context) / 0.75 + 0.5) + WaterFallUtils.getBottomTextRangHeightTwoLine(isSuperOlderModel())
                : (int) (getRowWidth(context) / 0.75 + 0.5) + (needCheckHideLongWaterfallMeta2() ? WaterFallUtils.getBottomTextRangHeight(mBlock) : WaterFallUtils.getBottomTextRangHeight(isSuperOlderModel()));
        return totalHeight + (isMergeRootLayout() ? ITEM_VERTICAL_MARGIN : 0);
    }

    /**
     * 获取长卡减少layout底部padding后的高度.
     */
    public int getLongCardReduceBottomPaddingHeight(Context context) {
        return (int) (getRowWidth(context) / 0.75 + 0.5) +
                (WaterFallUtils.isHitWaterFallTwoLine(mBlock)
                        ? WaterFallUtils.getBottomTextRangHeightTwoLine(isSuperOlderModel())
                        : WaterFallUtils.getBottomTextRangHeight(isSuperOlderModel()));

    }

    public int getShortCardHeight(Context context) {
        int totalHeight = (int) (getRowWidth(context) * 0.75 + 0.5)
                + WaterFallUtils.getBottomTextRangHeight(isSuperOlderModel());
        return totalHeight + (isMergeRootLayout() ? ITEM_VERTICAL_MARGIN : 0);
    }

    /**
     * 获取短卡减少layout底部padding后的高度.
     */
    public int getShortCardReduceBottomPaddingHeight(Context context) {
        return (int) (getRowWidth(context) * 0.75 + 0.5)
                + WaterFallUtils.getBottomTextRangHeight(isSuperOlderModel());
    }

    /**
     * Holder for native blocks. It finds the collection-mark view and its mask at construction,
     * and keeps the lazily inflated negative-feedback stub and mask.
     */
    public static class BlockModelNativeViewHolder extends ViewHolder implements ICollectionMark {
        private ImageView mLongClickMaskView;

        protected ImageView mLuMarkMask;

        protected QiyiDraweeView mLuMarkView;

        private View mNegativeFeedBackMask;

        private View mViewStub;

        public BlockModelNativeViewHolder(View view) {
            super(view);
            initView(view);
        }

        public BlockModelNativeViewHolder(View view, ResourceIdCache viewCache) {
            super(view, viewCache);
            initView(view);
        }

        @Override
        public void bindCollectMarkAndEvent(AbsViewHolder holder, AbsBlockModel<?, ?> model,
                                            Block block, ImageView collectMarkView, ImageView collectMarkMaskView) {
            // Delegates to the interface's default implementation, passing this holder as the
            // receiver.
            ICollectionMark.DefaultImpls.bindCollectMarkAndEvent(this, holder, model, block, collectMarkView, collectMarkMaskView);
        }

        private void initView(View view) {
            mLuMarkView = (QiyiDraweeView) view.findViewById(ViewIds.LU_MARK_VIEW);
            mLuMarkMask = (ImageView) view.findViewById(ViewIds.LU_MARK_MASK);
        }

        @Override
        public void bindCollectMarkAndEvent() {
            // Uses the model from getCurrentBlockModel; BlockModelNative.onBindViewData hands the
            // model to bindBlockModel, so that binding should come first.
            bindCollectMarkAndEvent(this, getCurrentBlockModel(), getCurrentBlockModel().getBlock(), mLuMarkView, mLuMarkMask);
        }

        @Override
        public void setViewHotArea(AbsViewHolder holder, final View view, final int padding) {
            ICollectionMark.DefaultImpls.setViewHotArea(this, holder, view, padding);
        }

        public ImageView getLongClickMaskView() {
            return mLongClickMaskView;
        }

        public View getNegativeFeedBackMask() {
            return mNegativeFeedBackMask;
        }

        public View getNegativeViewStub() {
            return mViewStub;
        }

        public void inflateNegativeViewStub() {
            // The stub is inflated at most once and the result is kept in mViewStub; the mask is
            // looked up only after the inflated layout is in the hierarchy.
            if (mViewStub == null) {
                mViewStub = ((ViewStub) findViewById(ViewIds.NEGATIVE_VIEW_STUB)).inflate();
                if (mViewStub != null) {
                    mNegativeFeedBackMask = (View) findViewById(ViewIds.NEGATIVE_FEED_BACK_MASK);
                }
            }
        }

        public void setLongClickMaskView(ImageView view) {
            mLongClickMaskView = view;
        }
    }

    public BlockModelNative(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams extraParams) {
        super(rowModel, row, block, extraParams);
        // The callback lets the adjuster ask for the waterfall height when it needs it, using the
        // global CardContext context when given null.
        mFoldDeviceWaterfallAdjuster = new FoldDeviceWaterfallAdjuster(block, new Callback2<Context, Integer>() {
            @Override
            public Integer invoke(Context context) {
                return getWaterfallBlockHeight(context == null ? CardContext.getContext() : context);
            }
        });
    }

    /**
     * 非瀑布流（card_Type 不为 52）的卡片
     */
    private boolean isSpecialCardType() {
        // True for every card type except 52, the waterfall type.
        return mBlock.card.card_Type != 52;
    }

    /**
     * 瀑布流展示反馈界面
     */
    public void bindNegativeFeedBackMask(final BlockModelNativeViewHolder holder, final Block displayBlock) {
        final View mask = holder.getNegativeFeedBackMask();
        // The "1" flag under NEGATIVE_FEED_BACK is written by showNegativeFeedBackMask and makes
        // the mask reappear when the holder is bound again; any other value hides a visible mask.
        if ("1".equals(displayBlock.getValueFromOther(NEGATIVE_FEED_BACK))) {
            if (holder.getNegativeViewStub() == null) {
                holder.inflateNegativeViewStub();//inflate view
            }
            if (mask != null && mask.getVisibility() != View.VISIBLE) {
                mask.setVisibility(View.VISIBLE);
            }
        } else {
            if (mask != null && mask.getVisibility() == View.VISIBLE) {
                mask.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 用第一张图片作为海报加载
     */
    public void bindPoster(ImageView posterView) {
        // Does nothing when the block has no images; otherwise it loads the first image's url into
        // the view with statistics.
        if (CollectionUtils.isCollectionEmpty(mBlock.imageItemList)) {
            return;
        }
        ImageViewUtils.loadImageWithStatistics(posterView, mBlock.imageItemList.get(0).url, mBlock.imageItemList.get(0));
    }

    @Override
    public void onBindViewData(RowViewHolder holder, V viewHolder, ICardHelper mCardHelper) {
        // Does not call super: it only attaches this model to the holder and binds the block's
        // events.
        viewHolder.bindBlockModel(this);
        bindBlockEvent(viewHolder, mBlock);
    }

    protected View createViewFromLayoutFile(Context context, ViewGroup root, int layoutId) {
        // The inflated view is attached to root when isMergeRootLayout returns true.
        return LayoutInflater.from(context).inflate(layoutId, root, isMergeRootLayout());
    }

    /**
     * 是否需要作为根布局添加到root view上
     */
    protected boolean isMergeRootLayout() {
        return true;
    }

    /**
     * block native类型都使用块类型+"native"作为view type
     */
    @Override
    public String getViewTypeString() {
        // A block_type of 12, for example, gives the view type "12native".
        return mBlock.block_type + "native";
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // With a layout id of 0 nothing is inflated and null is returned.
        int layoutId = getLayoutId(mBlock);
        View root = null;
        if (layoutId != 0) {
            root = createViewFromLayoutFile(parent.getContext(), parent, layoutId);
            // Non-waterfall cards take their width from getBlockWidth. The height set by getParams
            // stays unless a subclass marks the block as short- or long-card sized, and the params
            // object set on root is the one changed afterwards.
            if (isSpecialCardType()) {
                int blockWidth = getBlockWidth(parent.getContext());
                ViewGroup.LayoutParams params = getParams(parent, blockWidth, mLeftBlockViewId);
                root.setLayoutParams(params);
                if (isHeightEqualShortCard()) {
                    params.height = getShortCardReduceBottomPaddingHeight(blockWidth);
                } else {
                    if (isHeightEqualLongCard()) {
                        params.height = getLongCardReduceBottomPaddingHeight(blockWidth);
                    }
                }
            } else {
                // Waterfall cards take their width from the fold-device adjuster and always get
                // the computed waterfall height.
                ViewGroup.LayoutParams params = getParams(parent, mFoldDeviceWaterfallAdjuster.getMBlockWidth(), mLeftBlockViewId);
                root.setLayoutParams(params);
                params.height = getWaterfallBlockHeight(parent.getContext());
            }
        }
        return root;
    }

    protected int getWaterfallBlockHeight(Context context) {
        // Long-card sizing applies only when isHeightEqualLongCard is true; otherwise the
        // short-card formula is used. In both cases a null context is replaced by the global one.
        if (isHeightEqualLongCard()) {
            return getLongCardHeight(context == null ? CardContext.getContext() : context);
        } else {
            return getShortCardHeight(context == null ? CardContext.getContext() : context);
        }
    }

    /**
     * Both size flags are false by default, so subclasses must opt in to either sizing.
     */
    public boolean isHeightEqualShortCard() {
        return false;
    }

    public boolean isHeightEqualLongCard() {
        return false;
    }

    /**
     * 为true时长卡底部文字高度按block数据计算
     */
    public boolean needCheckHideLongWaterfallMeta2(){
        return true;
    }

    protected void setViewHotArea(BlockModelNativeViewHolder holder, final View view, final int padding) {
        View parentView = holder.mRootView;
        if (parentView == null || view == null) {
            return;
        }
        // Reuses a CardTouchDelegate already on the root so that several views can share it;
        // otherwise it builds a new one around the root, which the cast requires to be a
        // ViewGroup. The view's touch area grows by padding on all four sides, and a null root or
        // view does nothing.
        TouchDelegate parentDelegate = parentView.getTouchDelegate();
        CardTouchDelegate delegate = (parentDelegate instanceof CardTouchDelegate)
                ? (CardTouchDelegate) parentDelegate
                : new CardTouchDelegate((ViewGroup) holder.mRootView);
        delegate.addDelegateItem(view, padding, padding, padding, padding);
    }

    public void showNegativeFeedBackMask(BlockModelNativeViewHolder holder) {
        if (holder.getNegativeViewStub() == null) {
            holder.inflateNegativeViewStub();//inflate view
        }
        View mask = holder.getNegativeFeedBackMask();
        if (mask != null && mask.getVisibility() != View.VISIBLE) {
            mask.setVisibility(View.VISIBLE);
        }
        // Keeping the flag in the block's other map lets bindNegativeFeedBackMask restore the mask
        // on later binds.
        mBlock.other.put(NEGATIVE_FEED_BACK, "1");//显示反馈，缓存displayBlock的相应字段，无论是否重绘，都能够重新显示
    }
}
