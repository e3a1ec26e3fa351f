/*
 * For the one listed card id, gives the first image of every type-418 block the
 * base_image_h2_image class. Blocks with an empty image list, and cards with any other id, are
 * left alone.
 */
package org.velreren.basecard.v3.mix.carddata.mapping.impl;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.mix.carddata.mapping.IMixCardMapping;

import app.screen.ScreenUtils2;

/**
 * mix 融合与水平滑动型card
 */

public class MixCardMappingHorScroll implements IMixCardMapping {
    private static final String[] CARD_IDS = {"R:44249692912"};

    @Override
    public void mapping(Page page, Card card) {

        if (!ScreenUtils2.containsString(CARD_IDS, card.id)) {
            return;
        }

        for (Block block : card.blockList) {

            if (block.block_type == 418) {
                // Only the first image changes; later images in the block keep their classes.
                if (!CollectionUtils.isCollectionEmpty(block.imageItemList)) {
                    block.imageItemList.get(0).item_class = "base_image_h2_image";
                }
            }
        }
    }
}
