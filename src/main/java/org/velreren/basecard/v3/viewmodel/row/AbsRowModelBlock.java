/*
 * Builds and manages the row model for a card row made of several blocks, turning each block's
 * data into a block model and later into a block view with its view holder. The constructor runs a
 * fixed sequence: optional removal of empty ad blocks, margin and background setup, block model
 * creation, hide-index setup, and finally view-type resolution, which depends on the models
 * already built. Afterwards the row forwards theme refreshes, configuration changes, layout
 * requests and data-changed flags to every block model. switchData rebinds new block data onto the
 * existing models in place rather than rebuilding them.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.unit.Spacing;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.ViewAttachListener;
import card.viewholder.ViewDetachListener;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.IVisibleBlocksCollector;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.preload.IPreloadBlockCollector;
import org.velreren.basecard.v3.style.ThemeCenter;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.block.ISkinModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.screentools.WindowSizeType;

import res.ViewIds;

import app.logging.Logger2;

public abstract class AbsRowModelBlock<VH extends RowViewHolder> extends AbsRowModel<VH> implements ISkinModel, IVisibleBlocksCollector, IPreloadBlockCollector {

    private static final String TAG = "AbsRowModelBlock";

    public AbsRowModelBlock(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory builderFactory, int modelType, RowModelType rowType, List<Block> blockList, CardLayout.CardRow row) {
        super(cardHolder, cardMode, modelType, rowType);
        //广告卡片默认过滤掉空的广告block，除非is_block_filter_empty_ad为"1"
        Card curCard = cardHolder.getCard();
        // Empty ad blocks are filtered only for ad cards without the "1" override;
        // mEmptyAdBLockSize keeps how many were dropped, e.g. 5 incoming blocks with 2 empty ads
        // leave 3 and a count of 2.
        if (CupidDataUtils.hasCupidCard(curCard) && !StringUtils2.equals("1",
                curCard.getValueFromKv("is_block_filter_empty_ad"))) {
            mHasAd = CupidDataUtils.entireCupidCard(cardHolder.getCard());
            mBlockList = filterEmptyAdBlock(blockList);
            mEmptyAdBLockSize = CollectionUtils.sizeOf(blockList) - CollectionUtils.sizeOf(mBlockList);
        } else {
            mBlockList = blockList;
        }
        mRow = row;
        mFactory = builderFactory;
        // initMargin must run before createBlockModels because createBlockParams copies
        // mRowPadding and mBlockMargin into every block's params.
        initMargin(row);
        initBackground(row);
        createBlockModels();
        // Hide index and model type are set last since both read mAbsBlockModelList, which only
        // exists after createBlockModels.
        initBlockHideIndex();
        mModelType = createModelType();
    }

    private int createModelType() {
        // A nonzero mModelType is kept as is; only a zero value triggers computing a view type
        // from the card, row type, blocks, row layout and built models.
        if (mModelType != 0) {
            return mModelType;
        }
        return onCreateModelType();
    }

    protected int onCreateModelType() {
        return ViewTypeContainer.getViewType(mCardHolder.getCard(), this.mRowType, this.mBlockList, this.mRow, this.mAbsBlockModelList);
    }

    /**
     * 过滤掉空的广告blockList
     *
     * @param blockList 全部block数据包括有效广告和空广告
     * @return 返回过滤空广告后的blocklist
     */
    private static List<Block> filterEmptyAdBlock(List<Block> blockList) {
        // A null or empty list is returned unchanged and leaves mFirstVisibleIndex at its previous
        // value.
        if (blockList == null || blockList.size() <= 0) {
            return blockList;
        }

        int size = blockList.size();
        List<Block> mBlockList = new ArrayList<>(size);
        // mFirstVisibleIndex is static, so every row that filters ads overwrites the same value;
        // it ends as the original-list index of the first non-empty block, e.g. [emptyAd, A,
        // emptyAd, B] yields [A, B] and index 1, or -1 if every block is an empty ad.
        mFirstVisibleIndex = -1;
        int index = 0;
        for (Block block : blockList) {
            if (!CardDataUtils.isEmptyAdBlock(block)) {
                mBlockList.add(block);

                if (mFirstVisibleIndex < 0) {
                    mFirstVisibleIndex = index;
                }
            }

            index++;
        }

        return mBlockList;
    }

    /**
     * 设置block model数据变化状态
     */
    private void setBlockModelDataChange(boolean isDataChange) {
        int size = CollectionUtils.sizeOf(mAbsBlockModelList);
        for (int index = 0; index < size; index++) {
            mAbsBlockModelList.get(index).setModelDataChange(isDataChange);
        }
    }

    @Override
    public void apply(AbsViewHolder holder) {
        // The skin utility is fetched only while skinning is enabled.
        if (mSkinEnabled) {
            CardContext.getCardSkinUtil();
        }
    }

    @Override
    public boolean checkAndRefreshTheme(String themeName) {
        // True is returned whenever the base class accepts the theme, even when no card is present
        // to refresh; the card and then each block model are refreshed in that order.
        if (super.checkAndRefreshTheme(themeName)) {
            if (getCardHolder() != null && getModelHolder().getCard() != null){
                getCardHolder().getCard().checkAndRefreshTheme(themeName);
                if (!CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
                    for (AbsBlockModel blockModel : mAbsBlockModelList) {
                        blockModel.checkAndRefreshTheme(themeName);
                    }
                }
            }
            return true;
        } else {

            return false;
        }
    }

    protected BlockParams createBlockParams(int blockId) {
        return createBlockParams("CARD_BASE_NAME", blockId);
    }

    protected BlockParams createBlockParams(String appName, int blockId) {
        BlockParams params = new BlockParams(blockId);
        // Each block records the view id of its left neighbour, derived from position minus one;
        // position 2 refers to the id for block 1, and position 0 asks for the id of -1.
        int leftBlockId = ViewIdUtils.createBlockId(blockId - 1);
        params.rowPadding = mRowPadding;
        params.blockMargin = mBlockMargin;
        params.leftBlockViewId = leftBlockId;
        params.mAppName = appName;
        return params;
    }

    public AbsBlockModel createBlockModel(Block block, int position) {
        // Null is returned for a null block or when the factory has no builder for it, so callers
        // must tolerate missing models.
        if (block == null) {
            return null;
        }
        IBlockBuilder builder = mFactory.getBlockBuilder(mRow, block, mCardMode);
        if (builder != null) {
            AbsBlockModel model = builder.build(this, mRow, block, createBlockParams(position));
            // Mark models are attached right after building, using the factory's mark view
            // builder; switchData repeats this after rebinding.
            model.initMarkModels(mFactory.getMarkViewBuilder());
            return model;
        }
        return null;
    }

    protected void createBlockModels() {
        if (mFactory == null) {
            return;
        }

        if (mBlockList == null) {
            return;
        }

        int size = mBlockList.size();
        for (int i = 0; i < size; i++) {
            Block block = mBlockList.get(i);
            // mHasAd latches: once any block is a cupid ad it stays true for the row.
            if (!mHasAd) {
                mHasAd = CupidDataUtils.isCupidAd(block);
            }
            // The position passed is the index in mBlockList, so when a block yields no model,
            // later model indices stop matching block indices.
            AbsBlockModel model = createBlockModel(block, i);
            if (model != null) {
                if (mAbsBlockModelList == null) {
                    mAbsBlockModelList = new ArrayList<>();
                }
                // Row block count is the number of blocks, not the number of models actually
                // built.
                model.setRowBlockCount(size);
                mAbsBlockModelList.add(model);
            }
        }
    }

    @Override
    public void dispatchOnBindViewData(VH holder, ICardHelper helper) {
        super.dispatchOnBindViewData(holder, helper);
        // Title-bar rows re-apply the skin after the base binding finishes.
        if (mIsTitleBar) {
            apply(holder);
        }
    }

    protected void initBlockHideIndex() {
        // With no models the hide index falls back to 1; otherwise every model is initially shown.
        mBlockHideIndex = CollectionUtils.isCollectionEmpty(mAbsBlockModelList) ? 1 : mAbsBlockModelList.size();
    }

    @Override
    protected void setRowPadding(VH viewHolder, Spacing margin) {
        super.setRowPadding(viewHolder, margin);
        // Only in debug builds and only when no margin was supplied, this logs how the row margin
        // style resolved; any exception is swallowed so diagnostics cannot interrupt binding.
        if (CardContext.isDebug() && margin == null && mRow != null && mRow.getRowMarginStyle() != null) {
            try {
                StyleSet theStyle = theme != null ? theme.getStyleSetV2(mRow.getRowMarginStyle()) : null;
                CardLogger.logInfo(TAG,
                        "setRowPadding:", "\n isSetOwnRowPadding:", isSetOwnRowPadding,
                        "\n row:", this,
                        "\n row.getRowMarginStyle():", mRow.getRowMarginStyle(),
                        "\n theme:", theme + "",
                        "\n getStyle:", theStyle,
                        "\n styleSet.getMargin():", theStyle != null ? theStyle.getMargin() : "none",
                        "\n CardSwitch.loadCssByPage():", CardSwitch.isLoadCssByPage(),
                        "\n  mModelType:", mModelType,
                        "\n viewHolder.getAdapter().indexOf(this):", viewHolder.getAdapter().indexOf(this),
                        "\n ",
                        (mCardHolder != null ? Integer.valueOf(mCardHolder.getModelList().indexOf(this)) : "-1"),
                        "\n mCardHolder:", mCardHolder,
                        "\n LayoutLoader.getBuiltInLayoutName():", LayoutLoader.getBuiltInLayoutName(),
                        "\n ThemeCenter.getInstance().getThemeMap():", ThemeCenter.getInstance().getThemeMap());
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void initMargin(CardLayout.CardRow row) {
        super.initMargin(row);
        // In debug builds only, a padding left null by the base class is filled from the theme's
        // margin style for this row, and only when that margin reports valid.
        if (CardContext.isDebug() && mRowPadding == null && mRow != null && mRow.getRowMarginStyle() != null) {
            StyleSet theStyle = theme != null ? theme.getStyleSetV2(mRow.getRowMarginStyle()) : null;
            AbsStyle margin = null;
            if (theStyle != null) {
                margin = theStyle.getMargin();
                if (margin != null && margin.valid()) {
                    mRowPadding = (Spacing) margin.getAttribute();
                }
            }
            CardLogger.logInfo(TAG,
                    "setRowPadding:", "\n mRowPadding:", mRowPadding,
                    "\n row.getRowMarginStyle():", mRow.getRowMarginStyle(),
                    "\n theme:", theme + "",
                    "\n getStyle:", theStyle,
                    "\n margin:", margin,
                    "\n margin.valid():", margin == null ? "none" : Boolean.valueOf(margin.valid()));
        }
    }

    @Override
    public boolean displayMeasureSample() {
        // The row asks for a measure sample as soon as any one block model does.
        if (CollectionUtils.sizeOf(mAbsBlockModelList) > 0) {
            for (AbsBlockModel model : mAbsBlockModelList) {
                if (model.displayMeasureSample()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取block_mamodel
     */
    public List<AbsBlockModel> getBlockModelList() {
        return mAbsBlockModelList;
    }

    public List<Block> getBlockData() {
        return mBlockList;
    }

    @Override
    public void onConfigOrWindowChange(Configuration newConfig, WindowSizeType windowSize) {
        // Base handling runs first, then each block model receives the same configuration and
        // window size.
        super.onConfigOrWindowChange(newConfig, windowSize);
        if (!CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            for (AbsBlockModel absBlockModel : mAbsBlockModelList) {
                absBlockModel.onConfigOrWindowChange(newConfig, windowSize);
            }
        }
    }

    /**
     * 创建block views 并添加到parent
     */
    protected void createBlockViews(Context context, ViewGroup parent) {
        createBlockViews(context, parent, true);
    }

    /**
     * 创建block views；不添加到parent时，最后一个block view 作为root view
     */
    protected View createBlockViews(Context context, ViewGroup parent, boolean needAddToParent) {
        // With no block models no views are created and null is returned.
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            return null;
        }
        View targetRowView = parent;
        View lastBlockView = null;
        List<BlockViewHolder> viewHolderList = null;
        for (int i = 0; i < mAbsBlockModelList.size(); i++) {
            AbsBlockModel model = mAbsBlockModelList.get(i);
            // lastBlockView is reassigned on every iteration, so the returned view is whatever the
            // final model produced, which is null if that model created no view.
            lastBlockView = model.createView(parent);
            if (null == lastBlockView) {
                continue;
            }

            if (Logger2.isDebug()) {
                // Block and card type tags are added only when debug logging is on.
                lastBlockView.setTag(ViewIds.blockTypeTagId, model.getBlock().block_type);
                if (model.getBlock().card != null) {
                    lastBlockView.setTag(ViewIds.cardTypeTagId, model.getBlock().card.card_Type);
                    lastBlockView.setTag(ViewIds.cardClassTagId, model.getBlock().card.card_Class);
                }
            }
            BlockViewHolder viewHolder = model.createViewHolder(lastBlockView);
            if (viewHolder != null) {
                // The view id comes from the model index i, matching the ids that
                // createBlockParams predicts for left neighbours when every block produced a
                // model.
                lastBlockView.setId(ViewIdUtils.createBlockId(i));
                lastBlockView.setTag(viewHolder);
                if (viewHolderList == null) {
                    viewHolderList = new ArrayList<>();
                }
                viewHolderList.add(viewHolder);
                // A view is added to parent only when it received a holder and is not the parent
                // itself; views without a holder are neither tagged nor added.
                if (needAddToParent && parent != lastBlockView) {
                    parent.addView(lastBlockView);
                }
            }
        }
        if (!(CollectionUtils.isCollectionEmpty(viewHolderList))) {
            // When views are not added to parent, the holder list is tagged on the last block
            // view, which serves as the row's root view.
            if (!(needAddToParent)) {
                targetRowView = lastBlockView;
            }
            ViewTagUtils.setBlockHolderListTag(targetRowView, viewHolderList);
        }
        return lastBlockView;
    }

    public List<Block> getBlockList() {
        return mBlockList;
    }

    @Override
    public List<Block> getPreloadBlockList() {
        return getBlockList();
    }

    public CardLayout.CardRow getRow() {
        return mRow;
    }

    @Override
    public void setModelDataChanged(boolean modelDataChanged) {
        // The data-changed flag is pushed down to every block model so both levels agree.
        super.setModelDataChanged(modelDataChanged);
        setBlockModelDataChange(modelDataChanged);
    }

    protected boolean isBlockModelDataChange() {
        // With the CSS debug tool enabled the row always reports changed data, forcing a rebind.
        if (CardContext.isCssDebugToolEnable()) {
            return true;
        }
        int size = CollectionUtils.sizeOf(mAbsBlockModelList);
        for (int index = 0; index < size; index++) {
            if (mAbsBlockModelList.get(index).isModelDataChanged()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isModelDataChanged() {
        // The row counts as changed if any block model changed, even when its own flag is clear.
        return isBlockModelDataChange() || super.isModelDataChanged();
    }

    /**
     * @return 返回是否开启皮肤，true 开启皮肤
     */
    public boolean isSkinEnable() {
        return mSkinEnabled;
    }

    /**
     * @return 返回是否标题栏
     */
    public boolean isTitleBar() {
        return mIsTitleBar;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The layout request reaches the row first and then each block model.
        if (CollectionUtils.isNotEmpty(mAbsBlockModelList)) {
            for (AbsBlockModel model : mAbsBlockModelList) {
                model.requestLayout();
            }
        }
    }

    @Override
    public void setHasVideo(boolean hasVideo) {
        //一旦设置为有视频，不可解除
        if (!mHasVideo) {
            mHasVideo = hasVideo;
        }
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
    }

    /**
     * 设置是否开启皮肤功能
     *
     * @param skinEnabled true 开启
     */
    public void setSkinEnable(boolean skinEnabled) {
        mSkinEnabled = skinEnabled;
    }

    /**
     * 设置是否为标题栏
     *
     * @param titleBar 默认是false
     */
    public void setTitleBar(boolean titleBar) {
        mIsTitleBar = titleBar;
    }

    /**
     * 这里默认隐藏掉下标比data大的block
     */
    @Override
    public void switchData(Context context, List<Block> data) {
        // Marked changed before anything else so the next bind refreshes the row and all block
        // models.
        setModelDataChanged(true);
        mBlockList = data;
        if (CollectionUtils.isCollectionEmpty(data)) {
            // Empty or null data hides every block by setting the hide index to 0 and leaves the
            // models untouched.
            mBlockHideIndex = 0;
            return;
        }

        // Non-empty data requires mAbsBlockModelList to be non-null; with 4 models and 2 new
        // blocks the hide index becomes 2 and only models 0 and 1 are rebound, while 6 blocks keep
        // all 4 shown and ignore the extra 2.
        int showBlockCount = Math.min(data.size(), mAbsBlockModelList.size());
        if (showBlockCount < mAbsBlockModelList.size()) {
            mBlockHideIndex = showBlockCount;
        } else {
            mBlockHideIndex = mAbsBlockModelList.size();
        }
        for (int i = 0; i < showBlockCount; i++) {
            AbsBlockModel model = mAbsBlockModelList.get(i);
            model.switchData(context, data.get(i));

            model.initMarkModels(mFactory.getMarkViewBuilder());
        }
    }

    @Override
    public void unApply(AbsViewHolder holder) {
        // Undoing a skin re-runs the full bind with the shared CardHelper instance, which
        // re-applies skin again for title-bar rows.
        dispatchOnBindViewData((VH) holder, CardHelper.getInstance());
    }

    /**
     * @return 空广告个数
     */
    public int emptyAdBlockSize() {
        return mEmptyAdBLockSize;
    }


    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        // Every built block model is reported as visible; no per-block visibility check happens
        // here.
        return mAbsBlockModelList;
    }

    @Override
    public List<AbsBlockModel> getVisibleBlockModelsV2() {
        // The V2 collector returns null rather than a list.
        return null;
    }

    @Override
    public boolean hasVideo() {
        return mHasVideo;
    }

    /**
     * Relays window attach and detach events to each block view holder that implements the
     * matching listener; other holders are skipped.
     */
    public static class ViewHolder extends AbsBlockRowViewHolder implements ViewDetachListener, ViewAttachListener {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder baseCardViewHolder) {
            int size = CollectionUtils.sizeOf(blockViewHolders);
            for (int index = 0; index < size; index++) {
                BlockViewHolder holder = blockViewHolders.get(index);
                if (holder instanceof ViewAttachListener) {
                    ((ViewAttachListener) holder).onViewAttachedToWindow(baseCardViewHolder);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder baseCardViewHolder) {
            int size = CollectionUtils.sizeOf(blockViewHolders);
            for (int index = 0; index < size; index++) {
                BlockViewHolder holder = blockViewHolders.get(index);
                if (holder instanceof ViewDetachListener) {
                    ((ViewDetachListener) holder).onViewDetachedFromWindow(baseCardViewHolder);
                }
            }
        }
    }

    /**
     * Current block data; replaced by switchData and may differ from the list passed to the
     * constructor after ad filtering.
     */
    protected List<Block> mBlockList;
    protected CardLayout.CardRow mRow;
    protected IBlockBuilderFactory mFactory;
    /**
     * Built block models in creation order; stays null until the first model is built.
     */
    protected List<AbsBlockModel> mAbsBlockModelList;
    /**
     * Stays -1 until initBlockHideIndex runs; afterwards it is the count of leading block models
     * left visible.
     */
    protected int mBlockHideIndex = -1;

    protected boolean mHasVideo = false;
    protected boolean mIsTitleBar = false;
    protected boolean mSkinEnabled = true;

    private int mEmptyAdBLockSize = 0;
    /**
     * Static and shared by all instances; written only by filterEmptyAdBlock.
     */
    protected static int mFirstVisibleIndex = -1;
}
