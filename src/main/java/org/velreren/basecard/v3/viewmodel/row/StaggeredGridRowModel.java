/*
 * Lays out one row of a multi-column waterfall card. The constructor reads the column count and
 * page flags once. createViewLayout picks the row container from the first block's type.
 * getRowWidth splits the usable row width into one block width. It takes one of three routes: an
 * HD-package branch driven by an index mapper, a foldable branch driven by screen-size classes,
 * and a default branch driven by the configured columns. Each route subtracts the gaps between
 * blocks and twice the left padding before dividing. setRowBackground can paint the first rows of
 * the card with a top-to-bottom gradient instead of a flat colour.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.unit.Spacing;

import card.viewholder.CardViewModel;

import app.devicecheck.DeviceChecks;

import java.util.Iterator;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.widget.row.ConstrainRowLayout;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModelNative;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.waterfall.WaterFallUtils;
import org.velreren.context.QyContext;

import app.switches.SwitchCenter;

import app.screen.PopWrapLauncher;

import mapping.IndexMapper;

import res.Dimens;

import screen.size.ScreenSizes;

public class StaggeredGridRowModel extends CommonRowModel<StaggeredGridRowModel.RowModelViewHolder> {

    /**
     * Starts at two. The constructor may raise it to three through three_columns, or replace it
     * with no_second_line on page_st 1007 pages. getRowWidth may overwrite it again on
     * non-foldable free micro pages, so the value can change after construction.
     */
    private int columns = 2;
    /**
     * Set only for pages whose page_st is 1007. On foldables it makes getRowWidth use columns
     * instead of the size-class column count.
     */
    private boolean isMicoPage = false;
    /**
     * True only when a 1007 page also carries a parsable no_second_line value. It turns on
     * updateColumns and updateScreenWidth.
     */
    private boolean isFreeMicroPage = false;
    /**
     * Page tag key under which an IndexMapper may be stored. The HD branch of getRowWidth prefers
     * it to a mapper derived from the row width.
     */
    public static final String TAG_MIX_ID_TRANSFORM = "mix_id_transform";

    /**
     * Resolves the usable row width without a context. A non-zero mRowWidth wins. Otherwise the HD
     * package uses a non-negative card page width, and a foldable uses ScreenSizes.getWidth. Every
     * other case falls back to ScreenUtils2.getScreenHeight.
     */
    private int getRowWidthInner() {
        if (mRowWidth != 0) {
            return mRowWidth;
        } else {
            if (PopWrapLauncher.checkQiyiHd(QyContext.getAppContext())) {
                int cardPageWidth = (mCardHolder != null && mCardHolder.getCard() != null) ? mCardHolder.getCard().getCardPageWidth() : -1;
                if (cardPageWidth >= 0) {
                    return cardPageWidth;
                }
            } else {
                if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
                    return ScreenSizes.getWidth();
                }
            }
            return ScreenUtils2.getScreenHeight(QyContext.getAppContext());
        }
    }

    /**
     * Same order of checks as the no-argument version, but measured with the given context. On the
     * HD package with no usable card page width, it swaps in the application context before the
     * final fallback.
     */
    private int getRowWidthInner(Context context) {
        if (mRowWidth != 0) {
            return mRowWidth;
        } else {
            if (PopWrapLauncher.checkQiyiHd(QyContext.getAppContext())) {
                int cardPageWidth = (mCardHolder != null && mCardHolder.getCard() != null) ? mCardHolder.getCard().getCardPageWidth() : -1;
                if (cardPageWidth >= 0) {
                    return cardPageWidth;
                }
                context = QyContext.getAppContext();
            } else {
                if (DeviceChecks.isFoldableDevice(context)) {
                    return ScreenSizes.getScreenWidth(context);
                }
            }
            return ScreenUtils2.getScreenHeight(context);
        }
    }

    @Override
    protected void onBindBlocksViewData(RowModelViewHolder holder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(holder, cardHelper);
    }

    /**
     * Left empty, so the row view itself gets no padding; the padding still enters the width
     * calculation through getRowPadding.
     */
    @Override
    protected void setRowPadding(RowModelViewHolder viewHolder, Spacing padding) {
    }

    @Override
    public RowModelViewHolder onCreateViewHolder(View view) {
        return new RowModelViewHolder(view);
    }

    /**
     * Applies the gradient only when isShowGradient is set, the holder's model is a row and its
     * model holder is a CardModelHolder. Every other row, and every other case, ends in the
     * superclass flat colour.
     */
    @Override
    protected void setRowBackground(RowModelViewHolder holder, int color) {
        if (isShowGradient) {
            CardViewModel model = holder.getCurrentModel();
            if (model instanceof AbsRowModel) {
                if (model.getModelHolder() instanceof CardModelHolder) {
                    List<AbsRowModel> list = ((CardModelHolder) model.getModelHolder()).getModelList();
                    int rowIndex = 0;
                    Iterator<AbsRowModel> iterator = list.iterator();

                    // Counts the rows before the first StaggeredGridRowModel in the holder's list.
                    // If none exists, rowIndex ends equal to the list size.
                    while (iterator.hasNext() && !(iterator.next() instanceof StaggeredGridRowModel)) {
                        rowIndex++;
                    }
                    int[] index = getGradientBgIndex(((CardModelHolder) model.getModelHolder()).getCard());
                    // The block positions from getGradientBgIndex are kept only when the grid
                    // starts at row 0 and a non-ad block was found. Otherwise the three target
                    // rows start at rowIndex; two header rows before the grid give targets 2, 3
                    // and 4.
                    if (rowIndex != 0 || index[0] == -1) {
                        index[0] = rowIndex;
                        index[1] = rowIndex + 1;
                        index[2] = rowIndex + 2;

                    }
                    if (!CollectionUtils.isCollectionEmpty(list)) {
                        int idx = list.indexOf(model);
                        int colors[];
                        int bottomColor = -1;
                        // Dark mode replaces the gradient's first colour with a fixed value;
                        // otherwise it stays -1.
                        if (WaterFallUtils.isDarkMode(mCardHolder.getCard())) {
                            bottomColor = -15460838;
                        }
                        // The third target row counts only when the grid has three columns.
                        if (idx == index[0] || idx == index[1] || (columns == 3 && idx == index[2])) {
                            colors = new int[]{bottomColor, color};
                            GradientDrawable bizBgDrawable = new GradientDrawable(
                                    GradientDrawable.Orientation.TOP_BOTTOM, colors);
                            holder.mRootView.setBackground(bizBgDrawable);
                            // Returning here keeps the superclass from overwriting the gradient
                            // with the flat colour.
                            return;
                        }
                    }
                }

            }
        }
            super.setRowBackground(holder, color);


    }

    /**
     * Reads the flags once, in order. show_gradient plus the enable_show_gradient switch enables
     * gradients. three_columns sets three columns. A page_st of 1007 then marks a micro page, and
     * a parsable no_second_line overrides the column count. Example: page_st 1007 with
     * no_second_line "4" gives columns 4 and isFreeMicroPage true.
     */
    public StaggeredGridRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory factory, int position, RowModelType rowModelType, List<Block> data, CardLayout.CardRow rowLayout) {
        super(cardHolder, cardMode, factory, position, rowModelType, data, rowLayout);
        Card card=cardHolder.getCard();
        if (card != null&& card.kvPair != null) {
            isShowGradient = "1".equals(card.kvPair.get("show_gradient")) && isEnableShowGradient();
        }
        if (card != null && card.page != null && "1".equals(card.page.getVauleFromKv("three_columns"))) {
            columns = 3;
        }
        if (card != null && card.page != null && "1007".equals(card.page.pageBase.page_st)) {
            isMicoPage = true;
            int columnNum = NumberUtils.parseInt(card.page.getVauleFromKv("no_second_line"), -1);
            if(columnNum!= -1){
                isFreeMicroPage = true;
                columns = columnNum;

            }

        }
    }

    /**
     * Returns the block-list positions of the first three blocks that are not empty ad blocks,
     * with -1 for each slot left unfilled. Example: [empty ad, A, B, C, D] gives {1, 2, 3}.
     */
    private int[] getGradientBgIndex(Card card) {
        int[] result = new int[]{-1, -1, -1};
        if (card != null && !CollectionUtils.isCollectionEmpty(card.blockList)) {
            int blockNum = 0;
            for (int i = 0; i < card.blockList.size() && blockNum != 3; i++) {
                if (!CardDataUtils.isEmptyAdBlock(card.blockList.get(i))) {
                    result[blockNum] = i;
                    blockNum++;
                }
            }
        }
        return result;
    }

    private boolean isEnableShowGradient() {
        return "1".equals(SwitchCenter.getSwitchQuery().getValue("enable_show_gradient"));
    }

    @Override
    public AbsBlockModel createBlockModel(Block block, int blockIndex) {
        return super.createBlockModel(block, blockIndex);

    }

    /**
     * Block types for which createViewLayout builds the block views through the overload with a
     * false flag. The third type differs between the HD package and other builds.
     */
    private boolean isPreloadViews(int blockType) {
        if (PopWrapLauncher.isQiyiHdPackage()) {
            return blockType == 851 || blockType == 1020 || blockType == 908;
        } else {
            return blockType == 851 || blockType == 1020 || blockType == 1012;
        }
    }

    /**
     * The block type stays 0 when there are no block models. A row with more than one block always
     * gets a relative layout. A single-block row gets a ConstrainRowLayout for the listed types, a
     * frame layout for 1055, and a relative layout otherwise.
     */
    @Override
    public ViewGroup createViewLayout(ViewGroup parentViewGroup) {
        int blockType = 0;
        if (mAbsBlockModelList != null && mAbsBlockModelList.get(0) != null && mAbsBlockModelList.get(0).getBlock() != null) {
            blockType = mAbsBlockModelList.get(0).getBlock().block_type;
        }
        ViewGroup viewLayout;
        if ((mAbsBlockModelList == null || mAbsBlockModelList.size() == 1)) {
            if (blockType == 901 || blockType == 1063
                    || blockType == 1192 || blockType == 1199
                    || blockType == 1224 || blockType == 1251 || blockType == 1329) {
                viewLayout = new ConstrainRowLayout(parentViewGroup.getContext());
            } else if (blockType == 1055) {
                viewLayout = CardViewHelper.getFrameLayoutRow(parentViewGroup.getContext());
            } else {
                viewLayout = CardViewHelper.getRelativeRowLayout(parentViewGroup.getContext());
            }
        } else {
            viewLayout = CardViewHelper.getRelativeRowLayout(parentViewGroup.getContext());
        }
        viewLayout.setLayoutParams(generateDefaultLayoutParams(parentViewGroup));
        boolean preLoadViews = isPreloadViews(blockType);
        if (preLoadViews) {
            // In this case the view returned by createBlockViews, not viewLayout, becomes the row
            // view.
            return (ViewGroup) createBlockViews(parentViewGroup.getContext(), viewLayout, false);
        } else {
            createBlockViews(parentViewGroup.getContext(), viewLayout);
            return viewLayout;
        }
    }

    @Override
    public int getBlockMargin() {
        return mBlockMargin;
    }

    /**
     * Returns only the left padding. getRowWidth doubles it, treating it as the padding on both
     * sides.
     */
    public int getRowPadding() {
        if (mRowPadding == null) {
            return 0;
        }
        return mRowPadding.getLeft();
    }

    public int getRowPaddingBottom() {
        if (mRowPadding == null) {
            return 0;
        }
        return mRowPadding.getBottom();
    }

    /**
     * Gives 4dp only when the first block's other-map has waterfall_top_padding set to "1". It
     * does not read mRowPadding.
     */
    public int getRowPaddingTop() {
        if (CollectionUtils.sizeOf(mAbsBlockModelList) > 0 && mAbsBlockModelList.get(0) != null) {
            if ("1".equals(mAbsBlockModelList.get(0).getBlock().getValueFromOther("waterfall_top_padding"))) {
                return ScreenUtils2.dipToPx(4.0F);
            }
        }
        return 0;
    }

    /**
     * Returns the width of one block. On the HD branch, realColumns comes from helper.mapIndex(2).
     * Example: inner width 1200, margin 20, padding 30 and realColumns 3 give (1200 - 40 - 60) / 3
     * = 366.
     */
    @Override
    public int getRowWidth(Context context) {
        if (PopWrapLauncher.checkQiyiHd(context)) {
            Object mixMap=getCardHolder().getCard().page.getTag(TAG_MIX_ID_TRANSFORM);
            IndexMapper helper=mixMap instanceof IndexMapper ? (IndexMapper) mixMap : app.screen.ScreenUtils2.getHelperByWidth(getRowWidthInner());
            int realColumns=helper.mapIndex(2);
            return (getRowWidthInner() - mBlockMargin * (realColumns - 1) - getRowPadding() * 2) / realColumns;
        } else {
            int formalScreenWidth;
            int flowCloumn;
            int formalRowWidth;
            if (DeviceChecks.isFoldableDevice(context)) {
                formalScreenWidth = getRowWidthInner(context);

                // The column count comes from the current screen size class, starting from two.
                flowCloumn = ScreenSizes.extraForSize(ScreenSizes.getSizeType(), 2);
                // With the close_water_fall_replace switch on, category-library content pages keep
                // two columns on foldables.
                if ("1".equals(SwitchCenter.getSwitchQuery().getValue("close_water_fall_replace")) && mCardHolder.getCard().page.pageBase.page_t.contains("categorylib_content")) {
                    flowCloumn = 2;
                }

                // Micro pages then override with their own column count. Free micro pages may
                // re-read it and swap the width for a fixed dimension.
                if (isMicoPage) {
                    flowCloumn = columns;
                }
                if (isFreeMicroPage) {

                    flowCloumn = updateColumns(flowCloumn);
                    formalScreenWidth = updateScreenWidth(formalScreenWidth, flowCloumn);

                }
                formalRowWidth = formalScreenWidth - mBlockMargin * (flowCloumn - 1) - getRowPadding() * 2;
            } else {

                formalRowWidth = ScreenUtils2.getScreenHeight(context);
                if (isFreeMicroPage) {
                    // On this branch the columns field itself is updated, so the change persists
                    // for later calls and for setRowBackground.
                    columns = updateColumns(columns);
                    formalRowWidth = updateScreenWidth(formalRowWidth, columns);

                }
                formalRowWidth = formalRowWidth - mBlockMargin * (columns - 1) - getRowPadding() * 2;
                flowCloumn = columns;
            }

            // Example on the default branch: width 1080, margin 24, padding 36 and two columns
            // give (1080 - 24 - 72) / 2 = 492.
            return formalRowWidth / flowCloumn;
        }
    }

    /**
     * Re-reads no_second_line from the page. It keeps the given count when the page is not a free
     * micro page or the value is missing or unparsable.
     */
    private int updateColumns(int columns) {
        if (!isFreeMicroPage) return columns;
        if(getCardHolder() != null && getCardHolder().getCard() != null && getCardHolder().getCard().page != null ) {
            int columnNum =NumberUtils.parseInt(getCardHolder().getCard().page.getVauleFromKv("no_second_line"), -1);
            if(columnNum != -1) {
                columns = columnNum ;
            }
        }
        return columns;
    }

    /**
     * For one- or two-column free micro pages, unless is_full_model is "true", replaces the width
     * with the dimension resource for that column count. Any other count keeps the given width.
     */
    private int updateScreenWidth(int formalScreenWidth, int columns) {
        boolean isShouFull = false;
        if(getCardHolder() != null && getCardHolder().getCard() != null && getCardHolder().getCard().page != null )
           {
               isShouFull = StringUtils2.isEqual("true", getCardHolder().getCard().page.getVauleFromKv("is_full_model"));
           }
        formalScreenWidth = columns == 2&& !isShouFull? (int) QyContext.getAppContext().getResources().getDimension(Dimens.twoColumnWidth) :formalScreenWidth;
        formalScreenWidth = columns == 1 && !isShouFull? (int) QyContext.getAppContext().getResources().getDimension(Dimens.oneColumnWidth) : formalScreenWidth;
         return formalScreenWidth;
    }


    /**
     * True when the first block matches one of the listed component names or block types. It is
     * also true when the first block model is native and reports isHeightEqualLongCard. A native
     * model that reports false still falls back to the block check.
     */
    public boolean isLongWaterFallCard() {

        boolean isLongBlockInWaterFall = false;
        if (CollectionUtils.isIndexValid(mBlockList, 0)) {
            Block tempBlock = mBlockList.get(0);
            if ("base_block_waterfall_h1_b".equals(tempBlock.block_com_name) || "qy-comp-waterfall_01".equals(tempBlock.blockComponent) || tempBlock.block_type == 1169 || tempBlock.block_type == 1190) {
                isLongBlockInWaterFall = true;
            }
        }

        if (CollectionUtils.isIndexValid(mAbsBlockModelList, 0)) {
            AbsBlockModel model = mAbsBlockModelList.get(0);
            if (model instanceof BlockModelNative) {
                return ((BlockModelNative) model).isHeightEqualLongCard() ? true : isLongBlockInWaterFall;
            }
        }
        return isLongBlockInWaterFall;
    }

    /**
     * Declares that it does not hold a single row.
     */
    public static class RowModelViewHolder extends CommonRowModel.ViewHolder {

        public RowModelViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public boolean isHoldingOneRow() {
            return false;
        }
    }
}
