/*
 * Splits a card's shown blocks into body rows, one layout row at a time, in the way a common row
 * builder does, with two differences. In a repeat row, when the remaining blocks number exactly
 * two and the first has block type 1052, no dividers are placed between the repeated rows. A
 * layout failure from a page whose statistics rpage is "half_ply" is reported with its own code.
 * An "N" row takes every remaining block, while repeat and fixed rows cut chunks of the layout's
 * block count and add divider rows before them.
 */
package org.velreren.basecard.v3.builder.row;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.IdentityUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.TopBanner;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 重复行只有两个版块且第一个为 blocktype 1052 时，行之间不加分割线
 */
public class HotVideo2RowModelBuilder extends CommonRowModelBuilder {
    @Override
    protected void createBodyRowModels(List<AbsRowModel> models, CardModelHolder modelHolder, Card card, RowModelType rowModelType, ICardHelper iCardHelper, ICardMode iCardMode, CardLayout cardLayout) {

        if (cardLayout == null || CollectionUtils.isCollectionEmpty(cardLayout.getRowList())
                || CollectionUtils.isCollectionEmpty(card.blockList)) {
            Page page = card.page;
            int code;
            // The failure code is 500000 for a "half_ply" page and otherwise 20000 when the top
            // banner has blocks, else 50; a "card_data_missing" statistics event follows and no
            // rows are built.
            if (page != null && page.pageBase.getStatistics() != null
                    && TextUtils.equals("half_ply", card.page.getStatistics().getRpage())) {
                // from half_ply
                code = 500000;
            } else {
                TopBanner topBanner = card.topBanner;
                code = topBanner != null && topBanner.blockCount() != 0 ? 20000 : 50;
            }
            CardV3ExceptionHandler.onBuildFailed(null, card,
                    "[layout.rowList] OR [card.blockList] , one of them is EMPTY", 1,
                    code);
            CardExStatsCardModel.obtain().setCard(card).setExType("card_data_missing")
                    .setExDes("[layout.rowList] OR [card.blockList] , one of them is EMPTY")
                    .setCt("runerr").send();
            return;
        }

        int rowSize = cardLayout.getRowList().size();
        List<Block> showBlocks = card.getShowBlocks();

        // Only the exact shared empty-list instance counts as "show nothing" and yields an
        // invisible row.
        if (IdentityUtils.isSameObject(showBlocks, Collections.<Block>emptyList())) {
            createInvisableRowModel(models, modelHolder, card, rowModelType, iCardHelper, iCardMode);
            return;
        }
        int showBlockSize = CollectionUtils.sizeOf(showBlocks);
        int offset = 0;
        for (int i = 0; i < rowSize; i++) {
            CardLayout.CardRow row = cardLayout.getRowList().get(i);
            List<Block> subList = null;
            if (TextUtils.equals("N", row.getBlockCount())) {

                // An "N" row takes every block from offset to the end. The offset is not advanced,
                // so a later layout row starts at the same position.
                subList = CollectionUtils.copyRange(showBlocks, offset, showBlockSize);

                if (!CollectionUtils.isCollectionEmpty(subList)) {
                    createBodyRowModel(models, modelHolder, card, rowModelType, iCardHelper, iCardMode, subList, row);
                }
            } else {
                if ("true".equals(row.getRepeat())) {
                    int blockCountPerRow = StringUtils2.toInt(row.getBlockCount(), 1);
                    List<Block> repeats = CollectionUtils.copyRange(showBlocks, offset, showBlockSize);
                    int repeatsSize = repeats.size();

                    // Computed once from the whole remainder, not per chunk. Example: remainder
                    // [a(1052), b] with count 1 gives two rows and no divider between them.
                    boolean isIgnoreRowDivVideoBlocks = isIgnoreRowDivVideoBlocks(repeats);
                    // Chunks of blockCountPerRow; a short last chunk is kept only when show_all is
                    // 1, e.g. 3 blocks with count 2 give [0,2) and [2,3) only with show_all.
                    for (int i1 = 0; i1 < repeatsSize; i1 = i1 + blockCountPerRow) {
                        boolean showAll = card.show_control != null && card.show_control.show_all == 1;
                        int sublistEnd = i1 + blockCountPerRow;
                        List<Block> subBlociks = sublistEnd <= repeatsSize
                                ?
                                CollectionUtils.copyRange(repeats, i1, sublistEnd) : (showAll ?
                                CollectionUtils.copyRange(repeats, i1, repeats.size()) : null);

                        if (!CollectionUtils.isNotEmpty(subBlociks)) {
                            continue;
                        }
                        // A divider goes before every chunk except the first chunk of the first
                        // layout row, unless the 1052 pair rule holds or the whole remainder is an
                        // empty ad row.
                        if ((i > 0 || i1 > 0) && !isIgnoreRowDivVideoBlocks && !CardDataUtils.isEmptyAdRow(repeats)) {
                            buildDividerRow(models, modelHolder, card, iCardHelper, iCardMode, cardLayout, RowModelType.DIVIDER_ROW);
                        }
                        createBodyRowModel(models, modelHolder, card, rowModelType, iCardHelper, iCardMode, subBlociks, row);
                    }
                    // Repeat rows leave offset unchanged.
                    continue;
                } else {
                    // A fixed row takes blockCount blocks (1 if it does not parse). A shorter tail
                    // is used only with show_all; otherwise nothing is built and offset stays put.
                    int step = StringUtils2.toInt(row.getBlockCount(), 1);
                    int end = offset + step;
                    List<Block> subBlocks = end <= showBlockSize ? CollectionUtils.copyRange(showBlocks, offset, end) : (card.show_control != null && card.show_control.show_all == 1 ? CollectionUtils.copyRange(showBlocks, offset, showBlockSize) : null);
                    if (CollectionUtils.isNotEmpty(subBlocks)) {
                        // Dividers come before every non-first layout row unless its blocks form
                        // an empty ad row.
                        if (i > 0 && !CardDataUtils.isEmptyAdRow(subBlocks)) {
                            buildDividerRow(models, modelHolder, card, iCardHelper, iCardMode, cardLayout, RowModelType.DIVIDER_ROW);
                        }

                        createBodyRowModel(models, modelHolder, card, rowModelType, iCardHelper, iCardMode, subBlocks, row);
                    }
                    offset += CollectionUtils.sizeOf(subBlocks);
                }
            }
        }
    }

    /**
     * True only for exactly two blocks whose first has block type 1052; an empty list or any other
     * size gives false.
     */
    private boolean isIgnoreRowDivVideoBlocks(List<Block> repeats) {
        return !CollectionUtils.isCollectionEmpty(repeats)
                && repeats.size() == 2
                && repeats.get(0).block_type == 1052;
    }

}
