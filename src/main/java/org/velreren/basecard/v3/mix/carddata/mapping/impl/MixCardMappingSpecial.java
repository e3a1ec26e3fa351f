/*
 * Turns the one listed card into a horizontal slide card of type 6. Each type-221 block is kept as
 * a type-2 block, and every other block is removed after its text is harvested. The first meta of
 * a type-522 block is appended to the most recent 221 block seen, and the first type-230 block
 * with metas becomes the title in a new top banner. Block order matters: a 522 block that comes
 * before any 221 block loses its text.
 */
package org.velreren.basecard.v3.mix.carddata.mapping.impl;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.TopBanner;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.mix.carddata.mapping.IMixCardMapping;

import app.screen.ScreenUtils2;

/**
 * 将 221 块转为横滑块，其余块的文字并入后移除，230 块作为标题
 */

public class MixCardMappingSpecial implements IMixCardMapping {
    private static final String[] CARD_ID = {"W:0200010014"};

    @Override
    public void mapping(Page page, Card card) {
        if (card.blockList == null) {
            return;
        }

        if (ScreenUtils2.containsString(CARD_ID, card.id)) {
            List<Block> blockList = card.blockList;
            Block blockTitleList = null;
            Block blockText = null;
            // Each removal is followed by i--, so the block that shifts into index i is still
            // visited.
            for (int i = 0; i < blockList.size(); i++) {
                Block block = blockList.get(i);
                if (block.block_type == 221) {
                    // The 221 block's metas are reset to an empty list and its buttons cleared, so
                    // it carries only the metas gathered from later 522 blocks.
                    block.block_type = 2;
                    block.metaItemList = new ArrayList<>();
                    block.buttonItemList.clear();
                    blockTitleList = block;
                } else {
                    if (block.block_type == 522
                            && !CollectionUtils.isCollectionEmpty(block.metaItemList)) {
                        Meta metaItem = block.metaItemList.get(0);
                        if (metaItem != null && blockTitleList != null) {
                            metaItem.item_class = "meta3_h1";
                            blockTitleList.metaItemList.add(metaItem);
                        }
                    } else if (block.block_type == 230
                            && blockText == null
                            && !CollectionUtils.isCollectionEmpty(block.metaItemList)) {
                        Meta metaItem = block.metaItemList.get(0);
                        if (metaItem != null) {
                            metaItem.item_class = "base_block_cardtitle_1_meta";
                        }
                        // Only the first qualifying 230 block becomes the title; later ones are
                        // removed like any other block.
                        blockText = block;
                    }
                    blockList.remove(block);
                    i--;
                }
            }

            card.card_Class = "card_r1_shortvideo_slide_v10_3_0";
            card.card_Type = 6;
            // A fresh top banner replaces any existing one. Its left list holds the title block,
            // or stays empty when no 230 block was found.
            card.topBanner = new TopBanner();
            card.topBanner.banner_class = "top_margin_base_v10_3_0";
            card.topBanner.effective = 1;
            card.topBanner.leftBlockList = new ArrayList<>();
            if (blockText != null) {
                card.topBanner.leftBlockList.add(blockText);
            }
        }
    }

}
