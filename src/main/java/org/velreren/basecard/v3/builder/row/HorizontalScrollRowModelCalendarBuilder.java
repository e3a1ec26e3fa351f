/*
 * Builds the rows of a calendar-style card. createBodyRowModels splits the shown blocks across the
 * layout rows: it first makes sure the card's first two blocks and a trailing block of type 1336
 * are in the list, and it ends each "N" row before the first 1336 block so that block lands in a
 * later row. createBodyRowModel gives "N" rows a horizontal scroll model and writes a horizontal
 * padding kv onto the card; other rows get CommonCenterVipRowModel. build takes the parent's row
 * list and, when the card's "has_calendar" is "1", merges the body rows into one
 * CombinedRowModelForVip, keeping a trailing row that starts with a 1336 block separate.
 */
package org.velreren.basecard.v3.builder.row;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.IdentityUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.TopBanner;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModelForVip;
import org.velreren.basecard.v3.viewmodel.row.CommonCenterVipRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.context.QyContext;

import app.switches.SwitchCenter;

public class HorizontalScrollRowModelCalendarBuilder extends CommonRowModelBuilder{
    @Override
    public List<AbsRowModel> build(CardModelHolder modelHolder, Card card, RowModelType rowModelType, ICardHelper helper, ICardMode cardMode) throws LayoutMissException {
        List<AbsRowModel> origins =  super.build(modelHolder, card, rowModelType, helper, cardMode);
        if(CollectionUtils.isNotEmpty(origins)) {
            AbsRowModel lastModel = origins.get(origins.size() - 1);

            // Merging is considered only when the last row is a CommonRowModel and there are at
            // least two rows; otherwise the list is returned as built.
            if (lastModel instanceof CommonRowModel && origins.size() > 1) {
                List<Block> blockList = ((CommonRowModel) lastModel).getBlockList();
                // block is null when the last row has no blocks, and then the merge below falls to
                // the combine-everything branch.
                Block block = CollectionUtils.getItemSafe(blockList, 0);
                //有日历时把 body 的 row 合并为一个组合 row，末尾的 1336 版块单独成 row
                if ("1".equals(card.getValueFromKv("has_calendar"))) {
                    // Example: rows [A, B, C] where C starts with a 1336 block become [combined(A,
                    // B), C].
                    if (block != null && block.block_type == 1336) {
                        // subList is a view of origins, so the combined model sees the same row
                        // objects.
                        CombinedRowModelForVip combinedRowModelForCalendar = new CombinedRowModelForVip(modelHolder, origins.subList(0, origins.size() - 1), cardMode, 0, RowModelType.BODY);
                        List<AbsRowModel> calendarModel = new ArrayList<>(1);
                        calendarModel.add(combinedRowModelForCalendar);
                        calendarModel.add(lastModel);
                        return calendarModel;
                    } else {
                        // Without a trailing 1336 row, every row is merged, e.g. [A, B, C] becomes
                        // [combined(A, B, C)].
                        CombinedRowModelForVip combinedRowModelForCalendar = new CombinedRowModelForVip(modelHolder, origins.subList(0, origins.size()), cardMode, 0, RowModelType.BODY);
                        List<AbsRowModel> calendarModel = new ArrayList<>(1);
                        calendarModel.add(combinedRowModelForCalendar);
                        return calendarModel;
                    }

                } else if (origins.size() == 1) {
                    int blockType = block.block_type;
                }
            }
            // Cards without "has_calendar" set to "1" keep the rows exactly as the parent built
            // them.
            return origins;
        }
        // No rows from the parent yields an empty immutable list.
        return Collections.emptyList();
    }

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder modelHolder, RowModelType rowModelType , ICardHelper helper, ICardMode cardMode, List<Block> blocks, int count , CardLayout.CardRow cardRow) {
        // Rows whose block count is not "N", and cases with no holder, no card or no blocks, get
        // the centered VIP row model and no padding kv.
        if (modelHolder == null || (CollectionUtils.isCollectionEmpty(blocks))
            || modelHolder.getCard() == null || !TextUtils.equals("N",cardRow.getBlockCount())) {
            return new CommonCenterVipRowModel(modelHolder, cardMode, helper.getBlockBuilderFactory(), count, rowModelType, blocks, cardRow);
        } else {
            // Creates and attaches a kv map when the card has none, so the padding written below
            // stays on the card.
            Map<String, String> kvPairs = modelHolder.getCard().kvPair;
            if (kvPairs == null) {
                kvPairs = new HashMap<>();
                modelHolder.getCard().kvPair = kvPairs;
            }
            //日历类型给动态生成边距
            String padding = String.valueOf(DensityUtils.dip2px(QyContext.getAppContext(), 9f));
            // The value goes into the card-wide kv map, so each "N" row writes the same key again
            // and anything reading the card afterwards sees it.
            kvPairs.put("enable_padding_h_p_rl",padding);
            return new HorizontalScrollRowModel<>(modelHolder, cardMode, helper.getBlockBuilderFactory(), count, rowModelType, blocks, cardRow);
        }
    }

    @Override
    protected void createBodyRowModels(List<AbsRowModel> models, CardModelHolder modelHolder, Card card, RowModelType rowModelType, ICardHelper iCardHelper, ICardMode iCardMode, CardLayout cardLayout) {
        // With no layout rows or no blocks, the build failure is reported with code 20000 when the
        // top banner has blocks and 50 otherwise, a "card_data_missing" statistics event is sent,
        // and no rows are added.
        if (cardLayout == null || CollectionUtils.isCollectionEmpty(cardLayout.getRowList())
                || CollectionUtils.isCollectionEmpty(card.blockList)) {
            TopBanner topBanner = card.topBanner;
            CardV3ExceptionHandler.onBuildFailed(null, card,
                    "[layout.rowList] OR [card.blockList] , one of them is EMPTY", 1,
                    topBanner != null && topBanner.blockCount() != 0 ? 20000 : 50);
            CardExStatsCardModel.obtain().setCard(card).setExType("card_data_missing")
                    .setExDes("[layout.rowList] OR [card.blockList] , one of them is EMPTY")
                    .setCt("runerr").send();
            return;
        }

        int rowSize = cardLayout.getRowList().size();
        List<Block> showBlocks = card.getShowBlocks();
        // An identity check: only the exact shared empty-list instance means "show nothing", which
        // builds an invisible row; a different empty list continues.
        if (IdentityUtils.isSameObject(showBlocks, Collections.<Block>emptyList())){
            createInvisableRowModel(models, modelHolder, card, rowModelType, iCardHelper, iCardMode);
            return;
        }
        // A null result is replaced by a new list so the insertions below can modify it.
        if(showBlocks == null) {
            showBlocks = new ArrayList<>();
        }

        //卡片的第一、第二个版块和最后一个版块
        Block firstBlock = CollectionUtils.getItemSafe(card.blockList, 0);
        Block secondsBlock = CollectionUtils.getItemSafe(card.blockList, 1);
        Block lastBlock = CollectionUtils.getItemSafe(card.blockList, card.blockList.size() - 1);
        if (firstBlock != null && CollectionUtils.getItemSafe(showBlocks, 0) != firstBlock) {
            showBlocks.add(0, firstBlock);
        }
        if (secondsBlock != null && CollectionUtils.getItemSafe(showBlocks, 1) != secondsBlock) {
            showBlocks.add(1, secondsBlock);
        }
        if (lastBlock != null && lastBlock.block_type == 1336 && CollectionUtils.getItemSafe(showBlocks, showBlocks.size()-1) != lastBlock) {
            showBlocks.add(lastBlock);
        }

        int showBlockSize = CollectionUtils.sizeOf(showBlocks);
        int offset = 0;
        for (int i = 0 ; i < rowSize ; i++){
            CardLayout.CardRow row = cardLayout.getRowList().get(i);
            List<Block> subList = null;
            // An "N" row takes blocks from offset up to, but not including, the first 1336 block.
            // With [a, b, c, d(1336)] and offset 0 it takes [a, b, c], offset becomes 3, and d is
            // left for a later layout row.
            if (TextUtils.equals("N", row.getBlockCount())){
                int index = offset;
                for(;index < showBlockSize; index++){
                    Block block = showBlocks.get(index);
                    if(block != null && block.block_type == 1336){
                        break;
                    }
                }

                subList = CollectionUtils.copyRange(showBlocks, offset, index);

                if (!CollectionUtils.isCollectionEmpty(subList)){
                    createBodyRowModel(models, modelHolder, card, rowModelType, iCardHelper, iCardMode, subList, row);
                }
                offset += CollectionUtils.sizeOf(subList);
            } else {
                // A repeat row cuts all remaining blocks into chunks of blockCount, one body row
                // each; a short last chunk is kept only when show_all is 1. For example, 5 blocks
                // with count 2 give [0,2) and [2,4), and [4,5) only with show_all. The offset is
                // not advanced, so later layout rows start at the same offset.
                if ("true".equals(row.getRepeat())) {
                    int blockCountPerRow = StringUtils2.toInt(row.getBlockCount(), 1);
                    List<Block> repeats = CollectionUtils.copyRange(showBlocks, offset, showBlockSize);
                    int repeatsSize = repeats.size();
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
                        // layout row. It is left out when the whole remainder is an empty ad row,
                        // and also when this chunk is one, unless the switch "empty_ad_no_divider"
                        // is "0".
                        if ((i > 0 || i1 > 0) && !CardDataUtils.isEmptyAdRow(repeats) && (TextUtils.equals(SwitchCenter.getSwitchQuery().getSwitchValue("empty_ad_no_divider"), "0") || !CardDataUtils.isEmptyAdRow(subBlociks))) {
                            buildDividerRow(models, modelHolder, card, iCardHelper, iCardMode, cardLayout, RowModelType.DIVIDER_ROW);
                        }
                        createBodyRowModel(models, modelHolder, card, rowModelType, iCardHelper, iCardMode, subBlociks, row);
                    }
                    continue;
                } else {
                    // A fixed row takes blockCount blocks (1 if it does not parse) from offset. A
                    // shorter tail is used only with show_all; otherwise subBlocks is null and
                    // offset does not move.
                    int step = StringUtils2.toInt(row.getBlockCount(), 1);
                    int end = offset + step;
                    List<Block> subBlocks = end <= showBlockSize ? CollectionUtils.copyRange(showBlocks, offset, end) : (card.show_control != null && card.show_control.show_all == 1 ? CollectionUtils.copyRange(showBlocks, offset, showBlockSize) : null);
                    if(CollectionUtils.isNotEmpty(subBlocks)) {
                        // Dividers come before every non-first layout row, except when its blocks
                        // form an empty ad row.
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
}
