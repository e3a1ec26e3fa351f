/*
 * Keeps state across calls while blocks are grouped into rows. It caches big blocks, blocks left
 * over from the previous row, and blocks fixed to a target row, and rowIndex counts rows added so
 * far. getAllBlockList pulls out the fixed blocks and tags each one with its target row.
 * tryToAddSpecialBlock adds a fixed block only when its tag matches rowIndex, which addRowIndex
 * advances. clearCache resets all lists and the counter.
 */
package org.velreren.basecard.v3.builder.row;

import com.velreren.baselib.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.parser.gson.GsonParser;

public class GPadHomeFeedDataBuilder {

    private List<Block> bigCardBlockList = new ArrayList<>();
    private List<Block> preRowBlockList = new ArrayList<>();
    // 需要固定在某个行内的数据单独缓存起来，后续根据rowIndex添加到指定的行内
    private List<Block> fixedPositionBlockList = new ArrayList<>();
    // 记录当前已经添加到了第几行
    private int rowIndex = 0;

    /**
     * 返回需要增加的目标行。
     * 0代表没有指定行，>0表示指定具体的行的数据
     */
    private int getTargetRow(Block block) {
        // Starts at -1, so a missing map or key, or a rowNum that cannot be parsed, falls through
        // to the block_type checks.
        int targetRowNum = -1;
        Map<String, String> blockOtherInfo = block.other;
        if (blockOtherInfo != null) {
            targetRowNum = NumberUtils.toInt(blockOtherInfo.get("rowNum"), -1);
        }
        // rowNum is 1-based and the result is 0-based. Example: "3" gives 2. "1" gives 0, which
        // fetchSpecialBlock treats as not fixed.
        if (targetRowNum > 0) {
            return targetRowNum - 1;
        }

        // Without a rowNum, block_type 1299 goes to row index 2 and 1298 to row index 5.
        if (isXPCard(block)) {
            return 2;
        }
        if (isFYBCard(block)) {
            return 5;
        }
        return 0;
    }

    public static boolean isBigBlock(Block block) {
        // Type 1301 counts as big but gets no target row from getTargetRow.
        return isFYBCard(block) || isXPCard(block) || block.block_type == 1301;
    }

    private static boolean isFYBCard(Block block) {
        return block.block_type == 1298;
    }

    private static boolean isXPCard(Block block) {
        return block.block_type == 1299;
    }

    public void addRowIndex() {
        rowIndex ++;
    }

    /**
     * Big blocks are queued in arrival order. tryToAddBigBlock takes them from the front.
     */
    public void cacheBigBlock(Block block) {
        bigCardBlockList.add(block);
    }

    public void cachePreRowBlockList(List<Block> blockList) {
        preRowBlockList.addAll(blockList);
    }

    public void clearCache() {
        bigCardBlockList.clear();
        preRowBlockList.clear();
        fixedPositionBlockList.clear();
        rowIndex = 0;
    }

    /**
     * Each call adds to fixedPositionBlockList without clearing it, so fixed blocks build up until
     * they are placed or clearCache runs.
     */
    public void fetchSpecialBlock(List<Block> blockList) {
        for (Block block : blockList) {
            int targetRow = getTargetRow(block);
            // Index 0 and negative results are left in the normal flow.
            if (targetRow > 0) {
                parseInnerCard(block);
                // This tag is what tryToAddSpecialBlock compares against rowIndex.
                block.putLocalTag("key_pad_target_row", targetRow);
                fixedPositionBlockList.add(block);
            }
        }
    }

    /**
     * 将前面缓存的数据和传入的数据统一添加到同一个list中
     */
    public List<Block> getAllBlockList(List<Block> blockList) {
        fetchSpecialBlock(blockList);
        List<Block> resultBlockList = new ArrayList<>();
        // Leftover blocks from the previous row go first, and the cache is then emptied so they
        // are used only once.
        if (!preRowBlockList.isEmpty()) {
            resultBlockList.addAll(preRowBlockList);
            preRowBlockList.clear();
        }
        resultBlockList.addAll(blockList);

        // 有指定位置的数据从这里移除，之后再根据指定位置添加到对应的行内
        resultBlockList.removeAll(fixedPositionBlockList);
        return resultBlockList;
    }

    /**
     * 解析block内部的card数据，并将其转换为一个Card对象
     */
    public void parseInnerCard(Block block) {
        String innerCardJson = null;
        Map<String, String> blockOtherInfo = block.other;
        if (blockOtherInfo != null) {
            innerCardJson = blockOtherInfo.get("card_json");
        }
        if (innerCardJson != null) {
            // The parsed card is cached on the block, so card_json is parsed at most once per
            // block.
            Card innerCard = block.getLocalTag("key_pad_feed_inner_card", Card.class);
            if (innerCard == null) {
                innerCard = GsonParser.getInstance().parse("CARD_BASE_NAME", innerCardJson, Card.class, block.card.page.getTheme());
                // The inner card is given the outer card's page, the same page whose theme was
                // used to parse it.
                innerCard.page =  block.card.page;
                block.putLocalTag("key_pad_feed_inner_card", innerCard);
            }
        }
    }

    /**
     * 如果有缓存的大卡数据，取出第一个添加到列表中
     */
    public boolean tryToAddBigBlock(List<Block> blockList) {
        if (!bigCardBlockList.isEmpty()) {
            // Takes the oldest cached big block and adds at most one per call.
            blockList.add(bigCardBlockList.remove(0));
            return true;
        }
        return false;
    }

    /**
     * 尝试添加需要指定到行中的数据
     */
    public boolean tryToAddSpecialBlock(List<Block> blockList) {
        for (Block block : fixedPositionBlockList) {
            if (block == null) {
                continue;
            }
            Integer targetRow = block.getLocalTag("key_pad_target_row", Integer.class);
            // A block placed in this row is added to the list and dropped from the cache. The loop
            // returns right after the removal, so iteration never continues over the changed list.
            if (targetRow.intValue() == rowIndex) {
                blockList.add(block);
                fixedPositionBlockList.remove(block);
                return true;
            }
        }

        return false;
    }

}
