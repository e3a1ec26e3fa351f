/*
 * For the single listed card id, sets the card's show count to its number of blocks and drops the
 * second button of the first bottom-banner block.
 */
package org.velreren.basecard.v3.mix.carddata.mapping.impl;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.mix.carddata.mapping.IMixCardMapping;

import app.screen.ScreenUtils2;

public class MixCardMappingWenXue implements IMixCardMapping {
    private static final String[] CARD_ID = {"R:204835212-wx"};

    @Override
    public void mapping(Page page, Card card) {
        if (card.blockList == null) {
            return;
        }

        if (ScreenUtils2.containsString(CARD_ID, card.id)) {

            // For example, a card with five blocks gets show_num 5.
            card.show_control.show_num = card.blockList.size();

            if (card.bottomBanner.blockList != null && card.bottomBanner.blockList.size() > 0) {
                Block infoBlock = card.bottomBanner.blockList.get(0);
                if (infoBlock.buttonItemList != null && infoBlock.buttonItemList.size() > 1) {
                    // Only index 1 is removed, e.g. buttons [a, b, c] become [a, c].
                    infoBlock.buttonItemList.remove(1);
                }
            }
        }
    }
}
