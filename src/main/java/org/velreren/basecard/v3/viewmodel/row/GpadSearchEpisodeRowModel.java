/*
 * Shows a row of episode buttons whose count and size come from the row's width in dp, in one of
 * two layouts chosen by the first block's type. Before the views are built, createBlockModels
 * trims long episode lists so they fit a computed button count, moving the "..." block to the
 * middle. Each bind removes and rebuilds every block model and view, then resizes and binds each
 * holder. The row can paint a gradient or an image background and record which blocks were shown.
 * Its ViewHolder passes lifecycle and scroll events to the block holders and grows its own height
 * on pull-refresh events.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import card.viewholder.CardViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.row.LinearLayoutRow;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.ad.CupidDataUtils;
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
import org.velreren.context.QyContext;

import card.observer.ScrollObserver;

import app.logging.Logger2;

public class GpadSearchEpisodeRowModel<VH extends AbsRowModelBlock.ViewHolder> extends AbsRowModelBlock<VH> {
    private static final String TAG = "CommonRowModel";

    /**
     * Button counts and widths are filled in by adjustScreenWidth: one pair for the regular layout
     * and one for the variety layout.
     */
    private float buttonW = 0;
    private float buttonWVarietyShow = 0;
    private boolean mEnableLoadBackgroundDrawable;
    private float buttonSize = 0;
    private float buttonSizeVarietyShow = 2;
    private int rowNum = 2;
    private boolean enableViewRefresh;
    private boolean isShowGradient;


    @Override
    public void dispatchOnBindViewData(VH viewHolder, ICardHelper helper) {
        super.dispatchOnBindViewData(viewHolder, helper);
        onBindBlocksViewData(viewHolder, helper);
        saveShowedBlocks(helper);
    }

    @Override
    public VH onCreateViewHolder(View convertView) {
        return (VH) new GpadSearchEpisodeRowModel.ViewHolder(convertView);
    }

    @Override
    protected void setRowBackground(VH viewHolder, int themeColor) {

        //当需要展示渐变色背景，且当前rowModel涉及到背景色则使用以下逻辑
        if(isShowGradient){
            CardViewModel cardViewModel = viewHolder.getCurrentModel();
            if(!(cardViewModel instanceof  AbsRowModel) || !(cardViewModel.getModelHolder() instanceof CardModelHolder)){
                return;
            }
            List<AbsRowModel> absRowModels = ((CardModelHolder) cardViewModel.getModelHolder()).getModelList();
            // If no row of this type exists, the index ends at the list size and can never match
            // indexOf, so the superclass background applies.
            int searchEpisodeRowModelIndex = 0;
            for(AbsRowModel absRowModel : absRowModels){
                if(absRowModel instanceof GpadSearchEpisodeRowModel){
                    break;
                }
                searchEpisodeRowModelIndex++;
            }
            if(CollectionUtils.isCollectionEmpty(absRowModels)){
                return;
            }
            int currentModelIndex = absRowModels.indexOf(cardViewModel);
            if(currentModelIndex == searchEpisodeRowModelIndex){
                int whiteColor = -0x1;
                int darkColor = -15460838;
                // The gradient runs from the top color, chosen by the card's dark mode, to
                // themeColor at the bottom.
                int colors[] = {WaterFallUtils.isDarkMode(mCardHolder.getCard())?darkColor:whiteColor,themeColor};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                viewHolder.mRootView.setBackground(gradientDrawable);
                return;
            }

        }else{
            //拦截设置整个卡片的颜色，由设置背景图
            if (mEnableLoadBackgroundDrawable) {
                setBackgroundDrawable(viewHolder, themeColor);
                return;
            }
        }
        super.setRowBackground(viewHolder, themeColor);
    }

    public GpadSearchEpisodeRowModel(CardModelHolder cardModelHolder, ICardMode parentModel, IBlockBuilderFactory builderFactory, int rowPosition, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow row) {
        super(cardModelHolder, parentModel, builderFactory, rowPosition, rowModelType, blockList, row);
        // Reads the card's is_activity_card value; only "1" lets the holder react to pull-refresh
        // events.
        enableViewRefresh = "1".equals(cardModelHolder.getCard().getValueFromKv("is_activity_card"));

        Card card = cardModelHolder.getCard();
        if(card != null){
            Map<String,String> kv = card.kvPair;
            if(kv != null){
                isShowGradient = "1".equals(kv.get("show_gradient"));
            }
        }

    }

    /**
     * 通过block_type判断是否是综艺的选集卡片
     * @return true表示是，false表示不是
     */
    private boolean isVarietyShowEpisodeRowModel() {
        // The layout depends only on the first block's type; types 1259 and 1261 pick the variety
        // layout.
        return mAbsBlockModelList != null &&
                (mAbsBlockModelList.get(0).getBlock().block_type == 1259
                        || mAbsBlockModelList.get(0).getBlock().block_type == 1261);
    }

    /**
     * 保存显示的卡片
     */
    private void saveShowedBlocks(ICardHelper helper){
        // Records the first block's card type and block type as "cardType_blockType" in the page's
        // shown-blocks map.
        if(CollectionUtils.isCollectionEmpty(mAbsBlockModelList)){
            return;
        }
        Block block =  mAbsBlockModelList.get(0).getBlock();
        if(block == null){
            return;
        }

        Card card = block.card;
        // Pages marked with a from_cache local tag are not recorded.
        if(card != null && card.page != null && !StringUtils2.isEmpty(card.page.getLocalTag("from_cache"))){
             return;//把缓存的选集数据过滤掉
        }

        if(helper instanceof CardPageContext){
            CardPageContext cardPageContext = (CardPageContext) helper;
            if(cardPageContext.getCardPageConfig() == null ||
                     cardPageContext.getCardPageConfig().getCardPageCommunicate() == null){
                return;
            }
            // Saved only when the helper is a CardPageContext whose page config and communicate
            // object both exist.
            cardPageContext.getCardPageConfig().getCardPageCommunicate().setShowedBlocksToMap(block.card.card_Type +"_" +block.block_type);
        }
    }


    private void setBackgroundDrawable(VH sef, int themeColor) {
        // If any card data needed for the image is missing, the plain theme-color background is
        // used.
        if (mCardHolder == null || sef == null
                || mCardHolder.getCard() == null || mCardHolder.getCard().show_control == null) {
            super.setRowBackground(sef, themeColor);
            return;
        }
        Element.Background background = mCardHolder.getCard().show_control.background;

        if (background != null) {
            String url = background.getUrl();
            sef.setViewBackground(sef.mRootView, url);
        } else {
            super.setRowBackground(sef, themeColor);
        }
    }

    void adjustScreenWidth() {
        float mRowWidth = getRowWidth();
        // Width breakpoints are in dp while the button widths are in pixels, hence the conversion.
        float width = DensityUtils.toDip(QyContext.getAppContext(), mRowWidth);
        if (isVarietyShowEpisodeRowModel()) {
            // Example: a 1000 dp row at density 1 gives 2 columns, each (1000 - 8) / 2 = 496 px.
            buttonSizeVarietyShow = width <= 1350.0f ? 2 : 3;
            float spanSpace = DensityUtils.dipToPx(QyContext.getAppContext(), 8.0f);
            buttonWVarietyShow = (mRowWidth-spanSpace*(buttonSizeVarietyShow-1)) / buttonSizeVarietyShow;
        } else {
            float spanSpace = DensityUtils.dipToPx(QyContext.getAppContext(), 8.0f);
            if (width <= 850.0f) {
                // The divisor grows with width, so wider screens get larger buttons. Example: 800
                // dp gives floor(808 / 55) = 14 buttons.
                buttonSize = (float) Math.floor((width + 8.0f) / 55.0f);
            } else if (width <= 1350.0f) {
                buttonSize = (float) Math.floor((width + 8.0f) / 66.5f);
            } else {
                buttonSize = (float) Math.floor((width + 8.0f) / 71.0f);
            }
            // At most 20 buttons. Continuing the example, (800 - 8*13) / 14 is about 49.7 px each.
            buttonSize = buttonSize >= 20 ? 20 : buttonSize;
            buttonW = (mRowWidth-spanSpace * (buttonSize-1))/buttonSize;
        }
    }

    @Override
    protected void createBlockModels() {
        if (mFactory == null) {
            return;
        }
        if (mBlockList == null) {
            return;
        }
        // buttonSize has to be known before trimming, so widths are computed first.
        adjustScreenWidth();
        final int blockSize = mBlockList.size();
        List<AbsBlockModel> models = null;
        for (int index = 0; index < blockSize; index++) {
            Block block = mBlockList.get(index);
            // Once any block is found to be an ad, mHasAd stays true for the rest of the loop.
            if (!mHasAd) {
                mHasAd = CupidDataUtils.isCupidAd(block);
            }
            AbsBlockModel model = createBlockModel(block, index);
            if (model != null) {
                if (models == null) {
                    models = new ArrayList<>();
                }
                model.setRowBlockCount(blockSize);
                models.add(model);
            }
        }
        if (models == null) {
            // If no block produced a model, the row is left with no models rather than an empty
            // list.
            mAbsBlockModelList = null;
            return;
        }
        AbsBlockModel firstModel = models.get(0);
        int modelsSize = models.size();

        // Trimming applies only to the regular layout, with at least two models and a first block
        // of type 1257 labelled "...".
        if (!isVarietyShowEpisodeRowModel() && modelsSize >= 2 && firstModel.getBlock().block_type == 1257) {
            if ("...".equals(firstModel.getBlock().buttonItemList.get(0).text)) {
                // Trims when there are 21 or more models or more models than buttons fit.
                if (modelsSize >= 21 || buttonSize < modelsSize) {
                    // Example: 16 models ("..." plus 15 episodes) with buttonSize 14 give del = 2.
                    // Dropping "..." leaves 15, removing index 7 twice leaves 13, and reinserting
                    // "..." at 7 makes 14.
                    int del = modelsSize - (int)buttonSize;
                    // A single surplus block is kept when the float's string form matches the
                    // card's episodes_cnt value.
                    if (del != 1 || !String.valueOf(buttonSize).equals(firstModel.getBlock().card.getValueFromKv("episodes_cnt"))) {
                        //移除原首个block
                        models.remove((0));//移除（...）
                        int index = 0;
                        for (int i = 0; i < del; i++) {
                            //每次移除中间位置的 block
                            index = (int) Math.floor(models.size() / 2);
                            models.remove((index));
                        }
                        //将 展开全部 视图添加到最中间位置
                        mAbsBlockModelList = models;
                        models.add(index, firstModel);
                        return;
                    }

                }
                // Without trimming, the "..." block is dropped and only the episode blocks are
                // shown.
                mAbsBlockModelList = models.subList(1, modelsSize);
                return;
            }
        }
        mAbsBlockModelList = models;
    }

    public ViewGroup createViewLayout(ViewGroup parent) {
        LinearLayoutRow rootView = CardViewHelper.getLinearLayoutRow(parent.getContext());
        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams(parent);
        // The row's width wraps its buttons instead of taking the parent's default width.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootView.setLayoutParams(layoutParams);
        createBlockViews(parent.getContext(), rootView);
        return rootView;
    }

    @Override
    public int getRowWidth(Context context) {
        return super.getRowWidth(context);
    }

    protected void onBindBlocksViewData(final VH viewHolder, final ICardHelper cardHelper) {
        // Nothing is rebuilt unless both models and block holders already exist from an earlier
        // create pass.
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)
                || CollectionUtils.isCollectionEmpty(viewHolder.getBlockViewHolders())) {
            return;
        }
        Logger2.info("Block843Model", "rowModel -> onBindBlocksViewData");
        ViewGroup rootView = (ViewGroup) viewHolder.mRootView;
        // Every bind starts from scratch: old views are removed, models are rebuilt for the
        // current width, and new views and holders are made.
        rootView.removeAllViews();
        createBlockModels();
        createBlockViews(viewHolder.mRootView.getContext(), rootView);
        viewHolder.refreshBlockViewHolders(rootView);
        if(viewHolder instanceof ViewHolder){
            ((ViewHolder)viewHolder).enableRefresh = this.enableViewRefresh;
        }

        int len = mAbsBlockModelList.size();
        int lenBlockVH = viewHolder.getBlockViewHolders().size();
        // Only pairs that exist on both sides are bound, so extra models or holders are ignored.
        len = len > lenBlockVH ? lenBlockVH : len;
        for (int pos = 0; pos < len; pos++) {
            AbsBlockModel blockModel = mAbsBlockModelList.get(pos);
            BlockViewHolder blockViewHolder;
            {
                blockViewHolder = viewHolder.getBlockViewHolders().get(pos);
                blockViewHolder.setAdapter(viewHolder.getAdapter());
            }
            //根据屏幕宽度调整间距，宽度等
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) blockViewHolder.mRootView.getLayoutParams();
            // Regular buttons are square at buttonW; variety buttons get only a width, so their
            // height stays as created.
            if (isVarietyShowEpisodeRowModel()) {
                layoutParams.width = (int)(buttonWVarietyShow);
            } else {
                layoutParams.width = (int)(buttonW);
                layoutParams.height = (int)(buttonW);
            }

            if (pos != 0) {
                layoutParams.leftMargin = DensityUtils.dipToPx(8.0f);
            }

            blockViewHolder.mRootView.requestLayout();
            if (blockModel != null) {
                // A holder is rebound only when its model's data changed or it currently shows a
                // different model.
                if (blockModel.isModelDataChanged() || !blockModel.equals(blockViewHolder.getCurrentBlockModel())) {
                    blockViewHolder.show();
                    blockModel.bindViewData(viewHolder, blockViewHolder, cardHelper);
                }
            }
        }
    }

    public void onBlockVisibleRangeUpdated(VH viewHolder, int end, int start) {
        ICardAdapter adapter = viewHolder.getAdapter();
        if (adapter == null) {
            return;
        }
        IRowBlockRangeUpdateListener rowBlockRangeUpdateListener = adapter.getRowBlockRangeUpdateListener();
        if (rowBlockRangeUpdateListener != null) {
            // The adapter's listener gets the full block list, with end passed before start.
            rowBlockRangeUpdateListener.onRangeUpdated(this, mBlockList, end, start);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // A new layout is built only when the superclass returns no view.
        return (view != null) ? view : createViewLayout(parent);
    }

    public void setEnableLoadBackgroundDrawable(boolean enableLoadBackgroundDrawable) {
        mEnableLoadBackgroundDrawable = enableLoadBackgroundDrawable;
    }

    public static class ViewHolder extends AbsRowModelBlock.ViewHolder implements ScrollObserver {
        boolean enableRefresh = false;
        int currentHeight = 0;
        /**
         * The base height starts at the app screen width, and a pull-refresh event adds its offset
         * to it.
         */
        int originHeight = ScreenUtils2.getAppScreenWidth();
        RelativeRowLayout mRowLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof RelativeRowLayout) {
                mRowLayout = (RelativeRowLayout) itemView;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFocusGroupPullRefreshEventBusMessage(FocusGroupModelPullRefreshMessageEvent event) {
            // Only activity cards, flagged during bind, change height while the list is pulled.
            if(enableRefresh){
                currentHeight = event.getHeight();
                event.getMaxHeight();
                event.isUnderTouch();
                event.getStatus();
                if(mRootView != null){
                    ViewGroup.LayoutParams params = mRootView.getLayoutParams();
                    // The row becomes its base height plus the event's current pull height.
                    params.height = originHeight + currentHeight;
                    mRootView.setLayoutParams(params);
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
            // Lifecycle events are passed to every block holder after the row holder handles them.
            int size = CollectionUtils.sizeOf(blockViewHolders);
            for (int i = 0; i < size; i++) {
                blockViewHolders.get(i).onEvent(event);
            }
        }

        @Override

        public void onScrollStateChanged(ViewGroup parent, int state) {
            // Scroll state goes only to block holders that implement ScrollObserver; other holders
            // are skipped.
            int size = CollectionUtils.sizeOf(blockViewHolders);
            for (int i = 0; i < size; i++) {
                BlockViewHolder viewHolder = blockViewHolders.get(i);
                if (viewHolder instanceof ScrollObserver) {
                    ((ScrollObserver) viewHolder).onScrollStateChanged(parent, state);
                }
            }

        }

        @Override
        public void onScrolled(ViewGroup parent, int dx, int dy) {
            // Scroll offsets are forwarded the same way, to ScrollObserver block holders only.
            int size = CollectionUtils.sizeOf(blockViewHolders);
            for (int i = 0; i < size; i++) {
                BlockViewHolder viewHolder = blockViewHolders.get(i);
                if (viewHolder instanceof ScrollObserver) {
                    ((ScrollObserver) viewHolder).onScrolled(parent, dx, dy);
                }
            }

        }

    }
}
