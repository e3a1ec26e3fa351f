/*
 * Extends MixCardMappingBase by supplying the id and component lists that the inherited matchCard
 * checks. A matched card of type 68 becomes type 3001 with class card_mix_tab, and the first image
 * of each type-609 block gets the base_image_h2_image class. Matched cards of other types are left
 * unchanged.
 */
package org.velreren.basecard.v3.mix.carddata.mapping.impl;

import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.mix.carddata.mapping.MixCardMappingBase;

/**
 * 包含tab card mapping
 */

public class MixCardMappingTab extends MixCardMappingBase {
    private static final String[] IDS = {
            "rank_list",
            "R:3226972612",
            "R:25395199312",
            "W:000020190123",
            "R:26294270612_tab"
    };

    private static final String[] COMPONENTS = {
            "base_card_tab_h3"
    };

    /**
     * Returns the shared static array itself, so every instance sees the same list.
     */
    @Override
    protected String[] getCardIds() {
        return IDS;
    }

    @Override
    protected String[] getComponents() {
        return COMPONENTS;
    }


    @Override
    public void mapping(Page page, Card card) {
        if (matchCard(card)) {
            if (card.card_Type == 68) {
                card.card_Type = 3001;
                card.card_Class = "card_mix_tab";

                List<Block> blockList = card.blockList;
                if (null != blockList) {
                    for (Block block : blockList) {
                        if (block.block_type == 609) {
                            List<Image> imageList = block.imageItemList;
                            // Blocks with a null or empty image list are skipped; only the first
                            // image is restyled.
                            if (null != imageList && imageList.size() > 0) {
                                Image img = imageList.get(0);
                                img.item_class = "base_image_h2_image";
                            }
                        }
                    }
                }
            }
        }

        if ("rank_list-more".equals(card.id)) {
        }
    }


}
