/*
 * Serves as the default model for a card row. It chooses between a single frame layout and a
 * relative layout of several blocks, binds each block model to its view holder, and paints the row
 * background. Card key-value flags read at construction set the behaviour: show_gradient turns the
 * first CommonRowModel of the card into a gradient strip, and is_activity_card lets the holder
 * stretch on pull-refresh events. dispatchOnBindViewData binds the row, then its blocks, and then
 * records the shown block type on the page. Its ViewHolder relays lifecycle and scroll callbacks
 * to block holders that handle them.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.utils.StringUtils2;

import card.viewholder.CardViewModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.eventbus.FocusGroupModelPullRefreshMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.init.CardPageContext;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.waterfall.WaterFallUtils;

import app.screen.PopWrapLauncher;

import app.logging.Logger2;

import screen.size.ScreenSizes;

import card.observer.ScrollObserver;

public class CommonRowModel <VH extends AbsRowModelBlock.ViewHolder> extends AbsRowModelBlock <VH> {

    private static final String TAG = CommonRowModel.class.getSimpleName();
    // 是否显示组件间的梯度
    protected boolean isShowGradient;
    
    public CommonRowModel(CardModelHolder parent, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int alignStyle, RowModelType rowModelType, List<Block> viewModels, CardLayout.CardRow row) {
        super(parent, cardMode, blockBuilderFactory, alignStyle, rowModelType, viewModels, row);
        // This is read before the null check below, so parent must already hold a card. The flag
        // is copied into the holder on every bind.
        enableViewRefresh = "1".equals(parent.getCard().getValueFromKv("is_activity_card"));
        final Card card = parent.getCard();
        if (card != null) {
            Map<String, String> kvPair = card.kvPair;
            if (kvPair != null) {
                isShowGradient = "1".equals(kvPair.get("show_gradient"));
            }
        }
    }

    private boolean isMovieFeedRowModel() {
        // True when CollectionUtils.isIndexAtEnd(mAbsBlockModelList, 1) holds and the first
        // block's type is 877 or 1070. Such rows get a relative layout and, outside HD mode, the
        // full screen width.
        if(CollectionUtils.isIndexAtEnd(mAbsBlockModelList, 1)){
            if(mAbsBlockModelList.get(0).getBlock().block_type == 877){
                return true;
            }
            if(mAbsBlockModelList.get(0).getBlock().block_type == 1070){
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispatchOnBindViewData(VH holder, ICardHelper helper) {
        super.dispatchOnBindViewData(holder, helper);
        
        // Blocks are bound after the row itself, and the shown blocks are recorded only after they
        // are bound.
        onBindBlocksViewData(holder, helper);
        saveShowedBlocks(helper);

    }

    @Override
    protected void setRowBackground(VH holder, int bgColor) {
        // 支持列表类card梯度色效果
        if (isShowGradient) {
            // The gradient only applies inside a CardModelHolder of AbsRowModels; otherwise the
            // method returns and paints nothing, not even the plain color.
            CardViewModel currentModel = holder.getCurrentModel();
            if (!(currentModel instanceof AbsRowModel) || !(currentModel.getModelHolder() instanceof CardModelHolder)) {
                return;
            }
            CardModelHolder modelHolder = (CardModelHolder) currentModel.getModelHolder();
            List<AbsRowModel> modelList = modelHolder.getModelList();

            // index ends at the first CommonRowModel in the card, or at the list size if there is
            // none; for example, one header row followed by two CommonRowModels gives 1.
            int index = 0;
            for (AbsRowModel absRowModel : modelList) {
                if (absRowModel instanceof CommonRowModel) {
                    break;
                }
                index++;
            }

            if (CollectionUtils.isCollectionEmpty(modelList)) return;
            // Only that first CommonRowModel gets the top-to-bottom gradient from the title color
            // (0xFF14161A in dark mode, white otherwise) down to bgColor. Later rows get the
            // parent's plain background.
            if (modelList.indexOf(currentModel) == index) {
                boolean isDarkModel = WaterFallUtils.isDarkMode(mCardHolder.getCard());
                int titleColor = isDarkModel ? 0xFF14161A : Color.WHITE;
                int colors[] = {titleColor, bgColor};
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                holder.mRootView.setBackground(drawable);
            } else {
                super.setRowBackground(holder, bgColor);
            }
        } else {
            // Without the gradient, the card background image is used only when it has been
            // enabled through setEnableLoadBackgroundDrawable.
            if (mEnableLoadBackgroundDrawable) {
                setBackgroundDrawable(holder, bgColor);
            } else {
                super.setRowBackground(holder, bgColor);
            }
        }
    }

    /**
     * Falls back to the plain color when the card, show_control or its background is missing.
     */
    private void setBackgroundDrawable(VH holder, int bgColor) {
        if (mCardHolder != null && holder != null && mCardHolder.getCard() != null
                && mCardHolder.getCard().show_control != null
                && mCardHolder.getCard().show_control.background != null) {
            Element.Background background = mCardHolder.getCard().show_control.background;
            if (background != null) {
                String url = background.getUrl();
                holder.setViewBackground(holder.mRootView, url);
            }
        } else {
            super.setRowBackground(holder, bgColor);
        }
    }

    @Override
    public VH onCreateViewHolder(View layout) {
        // Always builds this ViewHolder; the cast to VH is unchecked, so VH must be this
        // ViewHolder or one of its supertypes.
        return (VH) new ViewHolder(layout);
    }

    public static class ViewHolder extends AbsRowModelBlock.ViewHolder implements ScrollObserver {
        RelativeRowLayout mRowLayout;
        boolean enableRefresh = false;
        int currentHeight = 0;
        /**
         * Base height for pull-refresh resizing, captured once from the app screen width.
         */
        int originHeight = ScreenUtils2.getAppScreenWidth();

        public ViewHolder(View layout) {
            super(layout);
            if (layout instanceof RelativeRowLayout) {
                mRowLayout = (RelativeRowLayout) layout;
            }
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFocusGroupPullRefreshEventBusMessage(FocusGroupModelPullRefreshMessageEvent messageEvent) {
            // enableRefresh mirrors the card's is_activity_card flag, copied in
            // onBindBlocksViewData. The new height is originHeight plus the pulled height, for
            // example 1080 + 150 = 1230, and it is recomputed from the base each time.
            if (enableRefresh) {

                currentHeight = messageEvent.getHeight();

                int maxHeight = messageEvent.getMaxHeight();

                boolean isUnderTouch = messageEvent.isUnderTouch();

                int status = messageEvent.getStatus();

                    if (mRootView != null) {
                        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                        layoutParams.height = originHeight + currentHeight;
                        mRootView.setLayoutParams(layoutParams);
                    }

            }

        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);

            // Each block holder receives the lifecycle event after the row holder.
            final int sizeOf = CollectionUtils.sizeOf(blockViewHolders);
            for (int i = 0; i < sizeOf; i++) {
                blockViewHolders.get(i).onEvent(event);
            }
        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int newState) {
            // Scroll callbacks reach only block holders that implement ScrollObserver; the others
            // are skipped.
            for (int i = 0, count = CollectionUtils.sizeOf(blockViewHolders); i < count; i++) {
                BlockViewHolder blockViewHolder = blockViewHolders.get(i);
                if (blockViewHolder instanceof ScrollObserver) {
                    ((ScrollObserver) blockViewHolder).onScrollStateChanged(parent, newState);
                }
            }
        }

        @Override
        public void onScrolled(ViewGroup rv, int dx, int dy) {
            for (int i = 0, count = CollectionUtils.sizeOf(blockViewHolders); i < count; i++) {
                BlockViewHolder blockViewHolder = blockViewHolders.get(i);
                if (blockViewHolder instanceof ScrollObserver) {
                    ((ScrollObserver) blockViewHolder).onScrolled(rv, dx, dy);
                }
            }
        }
    }

    /**
     * Set through setEnableLoadBackgroundDrawable; it only matters when isShowGradient is false.
     */
    private boolean mEnableLoadBackgroundDrawable;

    public ViewGroup createViewLayout(ViewGroup content) {
        ViewGroup relativeRowLayout;

        // A null or single-block list gets a frame layout row unless it is a movie feed row; every
        // other case gets the relative row layout.
        if ((mAbsBlockModelList == null || mAbsBlockModelList.size() == 1) && !isMovieFeedRowModel()) {
            relativeRowLayout = CardViewHelper.getFrameLayoutRow(content.getContext());
        } else {
            relativeRowLayout = CardViewHelper.getRelativeRowLayout(content.getContext());
        }
        
        relativeRowLayout.setLayoutParams(generateDefaultLayoutParams(content));
        createBlockViews(content.getContext(), relativeRowLayout);
        return relativeRowLayout;
    }
    @Override
    public int getRowWidth(Context context) {
        // Movie feed rows span the full screen width outside HD mode; every other row uses the
        // parent's width.
        if (isMovieFeedRowModel() && !PopWrapLauncher.isHdMode(context)) {
            return ScreenSizes.getWidth();
        }
        return super.getRowWidth(context);
    }
    protected void onBindBlocksViewData(VH holder, ICardHelper helper) {
        // Nothing is bound when either the block models or the block view holders are empty.
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)
                || CollectionUtils.isCollectionEmpty(holder.getBlockViewHolders())) {
            return;
        }
        Logger2.log("Block843Model", "rowModel -> onBindBlocksViewData");
        // The refresh flag reaches the holder only when it is this class's ViewHolder.
        if (holder instanceof ViewHolder)
            ((ViewHolder)holder).enableRefresh = enableViewRefresh;
        int size = mAbsBlockModelList.size();
        int viewSize = holder.getBlockViewHolders().size();
        // Binds only as many pairs as both lists hold; for example, 5 models with 3 views bind
        // indices 0 to 2.
        if (size > viewSize) {
            size = viewSize;
        }
        for (int i = 0; i < size; i++) {
            AbsBlockModel absBlockModel = mAbsBlockModelList.get(i);
            BlockViewHolder blockViewHolder =holder.getBlockViewHolders().get(i);
            blockViewHolder.setAdapter(holder.getAdapter());

            // Indices from mBlockHideIndex onward are hidden. Visible blocks are rebound only when
            // their data changed or the view holder shows a different model, so an unchanged model
            // keeps its view without rebinding. A null model is left as it is.
            if (i >= mBlockHideIndex) {
                blockViewHolder.hide();
            } else if (absBlockModel != null && (absBlockModel.isModelDataChanged() || !absBlockModel.equals(blockViewHolder.getCurrentBlockModel()))) {
                blockViewHolder.show();
                absBlockModel.bindViewData(holder, blockViewHolder, helper);
            }
        }
    }

    /**
     * Passes the visible block range, along with mBlockList, to the adapter's listener; does
     * nothing when there is no adapter or no listener.
     */
    public void onBlockVisibleRangeUpdated(VH holder, int first, int last) {
        ICardAdapter adapter = holder.getAdapter();
        if (adapter == null) {
            return;
        }
        IRowBlockRangeUpdateListener updateListener = adapter.getRowBlockRangeUpdateListener();
        if (updateListener != null) {
            updateListener.onRangeUpdated(this, mBlockList, first, last);
        }
    }

    @Override
    public View onCreateView(ViewGroup content) {
        // A view from the parent takes precedence; the row layout is built here only when the
        // parent returns null.
        View view = super.onCreateView(content);
        if (view != null) {
            return view;
        }
        return createViewLayout(content);
    }

    /**
     * 是否开启刷新，取自卡片kv中的"is_activity_card"
     */
    private boolean enableViewRefresh;

    public void setEnableLoadBackgroundDrawable(boolean enableLoadBackgroundDrawable) {
        this.mEnableLoadBackgroundDrawable = enableLoadBackgroundDrawable;
    }
    
    /**
     * Records the first block's card type and block type in the page's showed-blocks map, for
     * example "2_5" for card type 2 and block type 5.
     */
    private void saveShowedBlocks(ICardHelper helper) {
        // 保存已展示的block
        if(CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            return;
        }
        Block block = mAbsBlockModelList.get(0).getBlock();
        if(block == null) {
            return;
        }
        if (block.card != null && block.card.page != null) {
            // Nothing is recorded when the page carries a non-empty from_cache local tag.
            String historyData =  block.card.page.getLocalTag("from_cache");
            if (!StringUtils2.isEmpty(historyData)) {
                return;
            }
        }
        if(helper instanceof CardPageContext) {
            CardPageContext cardPageContext = (CardPageContext)helper;
            // Recording needs the helper to be a CardPageContext with both a page config and its
            // communicate object; otherwise the block is silently not recorded.
            if(cardPageContext.getCardPageConfig() != null && cardPageContext.getCardPageConfig().getCardPageCommunicate() != null) {
                cardPageContext.getCardPageConfig().getCardPageCommunicate().setShowedBlocksToMap(block.card.card_Type +"_" + block.block_type);
            }
        }
    }
}
