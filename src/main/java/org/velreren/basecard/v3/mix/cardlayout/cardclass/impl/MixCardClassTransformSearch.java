/*
 * Adjusts search cards that have one of two ids and card_Type 121 without changing their class: it
 * rescales show_num to the page's screen type and may drop the bottom banner. It returns false on
 * every path, including when it has modified the card.
 */
package org.velreren.basecard.v3.mix.cardlayout.cardclass.impl;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mix.cardlayout.cardclass.IMixCardClassTransform;

import mapping.IndexMapper;

import app.screen.ScreenUtils2;

public class MixCardClassTransformSearch implements IMixCardClassTransform {
    private static final String[] CARD_ID = {
            "O:0202090120"
            , "O:0202092010"
    };

    @Override
    public boolean transformClassClass(Card card) {
        // A card without a block list is left untouched, which also keeps the size check below off
        // a null list.
        if (null == card.blockList) {
            return false;
        }

        if (ScreenUtils2.containsString(CARD_ID, card.id)
                && card.card_Type == 121) {
            if (null != card.show_control) {
                //兼容缩放比
                if (card.show_control.show_num > 0) {
                    IndexMapper helper = ScreenUtils2.getHelper(ScreenUtils2.toScreenType(card.getCardPageWidth()));
                    card.show_control.show_num = helper.mapCount(card.show_control.show_num);
                }

                // The bottom banner is dropped only when the mapped show_num already covers every
                // block and the banner's first block has type 856.
                if (card.blockList.size() <= card.show_control.show_num && card.bottomBanner != null && !CollectionUtils.isCollectionEmpty(card.bottomBanner.blockList) && card.bottomBanner.blockList.get(0).block_type == 856) {
                    card.bottomBanner = null;
                }
            }

        }
        return false;
    }

}
