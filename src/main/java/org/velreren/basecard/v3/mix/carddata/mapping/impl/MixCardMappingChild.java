/*
 * Sets the first image of selected blocks to the base_image_h2_image class for two fixed groups of
 * card ids. The first group acts on blocks of type 418 and the second on blocks of type 1. The
 * groups are tried in order, so an id listed in both would only get the first treatment.
 */
package org.velreren.basecard.v3.mix.carddata.mapping.impl;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.mix.carddata.mapping.IMixCardMapping;

import app.screen.ScreenUtils2;

public class MixCardMappingChild implements IMixCardMapping {
    private static final String[] CARD_IDS_1 = {"K_R:17818221512", "K_R:13775038512"};
    private static final String[] CARD_IDS_2 = {"K_R:1329866412"};


    @Override
    public void mapping(Page page, Card card) {

        if (ScreenUtils2.containsString(CARD_IDS_1, card.id)) {
            for (Block block : card.blockList) {

                if (block.block_type == 418) {
                    // Only the first image is restyled, and blocks with a null or empty image list
                    // are passed over.
                    if (!CollectionUtils.isCollectionEmpty(block.imageItemList)) {
                        block.imageItemList.get(0).item_class = "base_image_h2_image";
                    }
                }
            }
        } else if (ScreenUtils2.containsString(CARD_IDS_2, card.id)) {
            for (Block block : card.blockList) {

                if (block.block_type == 1) {
                    if (!CollectionUtils.isCollectionEmpty(block.imageItemList)) {
                        block.imageItemList.get(0).item_class = "base_image_h2_image";
                    }
                }
            }
        }
    }
}
