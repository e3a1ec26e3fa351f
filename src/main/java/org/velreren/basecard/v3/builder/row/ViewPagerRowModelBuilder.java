/*
 * Builds a card whose body is a single view pager row, with the bottom banner's blocks split into
 * pages for it. For each card block whose click data holds a "min,max" block range, the matching
 * slice of banner blocks is cut into groups of two on a made-up layout row. Those groups are
 * stored, with dividers, in a config keyed by that block's index. The usual bottom banner row is
 * turned off, so the banner blocks only show up inside these pager configs.
 */
package org.velreren.basecard.v3.builder.row;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.BottomBanner;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.LayoutUtils;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.ViewPagerRowModel;
import org.velreren.basecard.v3.viewmodel.row.ViewPagerRowModelConfig;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class ViewPagerRowModelBuilder extends CommonRowModelBuilder {
    /**
     * Both the key-value key read for the gap style and the style used when that key is empty.
     */
    private static final String BLOCK_GAP = "block_gap";

    /**
     * Splits the blocks into runs of the row's block count, defaulting to 1, and makes one bottom
     * banner row model for each full run. A trailing run shorter than the count makes no row. For
     * example, 4 blocks with count 2 give two rows with one divider between them.
     */
    private void buildBottomCommonRowModel(List<AbsRowModel> rowModelList, CardModelHolder holder, List<Block> allBlockList, Card card, RowModelType rowModelType, ICardHelper helper, ICardMode cardMode, CardLayout.CardRow row) {
        if (CollectionUtils.isCollectionEmpty(allBlockList)) return;
        int length = StringUtils2.toInt(row.getBlockCount(), 1);
        int size = allBlockList.size();
        for (int startIndex = 0; startIndex < size; startIndex += length) {
            int nextIndex = startIndex + length;
            List<Block> rowBlockList = null;
            if (nextIndex <= size) {
                // subList is a view over the banner's own block list, not a copy.
                rowBlockList = allBlockList.subList(startIndex, nextIndex);
            }

            if (CollectionUtils.isNotEmpty(rowBlockList)) {
                rowModelList.add(createBottomBannerRowModel(holder,
                        rowModelType,
                        helper,
                        cardMode,
                        rowBlockList,
                        ViewTypeContainer.getViewType(null, RowModelType.BODY, allBlockList, null),
                        row));
                // A divider is added after a group only when that group ends before the end of the
                // list.
                if (nextIndex < size) {
                    buildDividerRow(rowModelList, holder, card, helper, cardMode, null, RowModelType.DIVIDER_ROW);
                }
            }
        }
    }

    private void buildCustomBottomBannerRows(List<ViewPagerRowModelConfig> rowModelList, CardModelHolder holder, Card card, ICardHelper helper, ICardMode cardMode, RowModelType rowModelType) {
        // Nothing is built unless the bottom banner exists and its effective flag is exactly 1.
        if (card != null && card.bottomBanner != null && card.bottomBanner.effective == 1) {
            if (CollectionUtils.sizeOf(card.bottomBanner.blockList) > 0) {
                int blockCount = card.bottomBanner.blockList.size();
                CardLayout.CardRow row = new CardLayout.CardRow();
                row.setRowMarginStyle(card.bottomBanner.banner_class);
                row.setRowClass(card.bottomBanner.banner_class);

                row.setStyle(card.bottomBanner.getInnerStyles());
                // The made-up row holds two blocks at a 50:50 ratio and repeats, so
                // buildBottomCommonRowModel pairs up the blocks in each range.
                row.setBlockCount("2");
                row.setRepeat("true");
                row.rowType = RowModelType.BODY;
                row.setRatio("50:50");

                row.setBlockGapStyle(getAbTestBlockGap(card));
                // The row is parsed again against the card's theme after its style fields are set,
                // so those fields take effect.
                LayoutUtils.reParseLayoutCardRow(cardMode.getTheme(card), row);
                // The loop runs over the card's own blocks, while the ranges index into the
                // banner's blocks. The config stores i, the index of the card block that carries
                // the range.
                for (int i = 0; i < card.blockList.size(); i++) {
                    Block block = card.blockList.get(i);
                    if (block.getClickEvent() == null || block.getClickEvent().data == null) {
                        continue;
                    }
                    String blockRange = block.getClickEvent().data.getBlock_range();
                    if (TextUtils.isEmpty(blockRange)) {
                        continue;
                    }
                    String[] split = blockRange.split(",");
                    // Only the first two parts are used, and a range with fewer parts is skipped.
                    // Both ends are inclusive: with 5 banner blocks, "0,3" takes four blocks and
                    // gives two paired rows.
                    if (split.length >= 2) {
                        int minIndex = StringUtils2.parseInt(split[0]);
                        int maxIndex = StringUtils2.parseInt(split[1]);
                        // An out-of-order range, a negative end, or an end past the last banner
                        // block is skipped without any report.
                        if (minIndex >= 0 && maxIndex >= 0 && minIndex <= maxIndex && maxIndex < blockCount) {
                            List<Block> rowBlockList = card.bottomBanner.blockList.subList(minIndex, maxIndex + 1);
                            List<AbsRowModel> viewPagerRows = new ArrayList<>();
                            buildBottomCommonRowModel(viewPagerRows, holder, rowBlockList, card, rowModelType, helper, cardMode, row);
                            ViewPagerRowModelConfig rowModelConfig = new ViewPagerRowModelConfig(i);
                            rowModelConfig.setViewPagerModels(viewPagerRows);
                            rowModelList.add(rowModelConfig);
                        }
                    }
                }
            } else {
                // An effective banner with no blocks is reported twice: once to the exception
                // handler and once as a runtime-error stats event.
                CardV3ExceptionHandler.onBuildFailed(null, card, "The bottombanner is effective , but there is NO blocks here");
                CardExStatsCardModel.obtain().setCard(card).setExType("card_block_list_is_empty").setExDes("The bottom banner is effective , but there is NO blocks here").setCt("runerr").send();
            }
        }
    }

    private String getAbTestBlockGap(Card card) {
        // Falls back to the literal "block_gap" as the style name when the card has no value for
        // that key.
        return card != null && !StringUtils2.isEmpty(card.getVauleFromKv(BLOCK_GAP)) ? card.getVauleFromKv(BLOCK_GAP) : BLOCK_GAP;
    }

    @Override
    protected void buildBottomBannerRow(List<AbsRowModel> rowModelList, CardModelHolder holder, Card card, ICardHelper helper, ICardMode cardMode, CardLayout layout, RowModelType rowModelType) {
        //Don't do here , move to create body
    }

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder holder, RowModelType rowModelType, ICardHelper helper, ICardMode cardMode, List<Block> blockList, int rowIndex, CardLayout.CardRow cardRow) {
        // The pager configs are rebuilt on every call and always come from holder.getCard(), not
        // from the blocks passed in.
        List<ViewPagerRowModelConfig> pagerRowModelList = new ArrayList<>();
        buildCustomBottomBannerRows(pagerRowModelList, holder, holder.getCard(), helper, cardMode, RowModelType.BODY);
        // The pager row always gets row index 0, whatever rowIndex is passed in.
        return new ViewPagerRowModel(holder, cardMode, helper.getBlockBuilderFactory(), 0, rowModelType, blockList, cardRow, pagerRowModelList);
    }

}
