/*
 * Rebuilds the listed cards as slide cards with a title banner: the background is cleared, the
 * type is set to 6 and the class to a slide class. The first block is taken out and reused as the
 * title in a new top banner. The last remaining block is then removed, and the blocks left get
 * fixed image and meta classes. For example, five blocks become a title plus the three middle
 * blocks.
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

public class MixCardMappingWithBg implements IMixCardMapping {
    private static final String[] CARD_ID = {"qingdonghuajuchang", "R:32781176512", "R:44249692912"};

    public static boolean matchCard(Card card) {
        return ScreenUtils2.containsString(CARD_ID, card.id);
    }

    @Override
    public void mapping(Page page, Card card) {
        if (card.blockList == null) {
            return;
        }

        if (matchCard(card)) {
            card.card_Class = "card_r1_cN_slide_zhuiju_v11_4_0";

            card.show_control.background = null;
            card.card_Type = 6;
            TopBanner topBanner = new TopBanner();
            topBanner.banner_class = "top_margin_base_v10_3_0";
            topBanner.effective = 1;
            topBanner.leftBlockList = new ArrayList<>();

            // remove(0) both takes out the title block and shifts the rest down. Its images and
            // metas are then replaced, so it holds only the new title meta.
            Block titleBlock = card.blockList.remove(0);
            titleBlock.imageItemList = new ArrayList<>();
            titleBlock.metaItemList = new ArrayList<>();

            Meta meta = new Meta();
            // One id gets a fixed title text; every other matched card uses its own name.
            meta.text = "R:32781176512".equals(card.id) ? "\u7cbe\u54c1\u6f2b\u753b\u4e13\u533a" : card.name;
            meta.item_class = "base_block_cardtitle_3_meta";
            titleBlock.metaItemList.add(meta);

            topBanner.leftBlockList.add(titleBlock);
            card.topBanner = topBanner;

            //去掉最后一个块
            List<Block> blockList = card.blockList;
            // Guards a card whose only block was the title, leaving the list empty at this point.
            if (!blockList.isEmpty()) {
                blockList.remove(blockList.size() - 1);
            }

            //处理块上的特殊临时item_class
            for (Block block : card.blockList) {
                if (!CollectionUtils.isCollectionEmpty(block.imageItemList)) {
                    block.imageItemList.get(0).item_class = "base_image_h2_image";
                }

                if (!CollectionUtils.isCollectionEmpty(block.metaItemList)) {
                    block.metaItemList.get(0).item_class = "base_block_slide_w1_meta1";

                    if (block.metaItemList.size() > 1) {
                        block.metaItemList.get(1).item_class = "base_block_slide_w1_meta2";
                    }
                }
            }

        }
    }


}
