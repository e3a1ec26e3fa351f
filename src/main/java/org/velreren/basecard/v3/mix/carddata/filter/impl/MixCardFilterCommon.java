/*
 * Removes cards whose id is in a fixed list. For the city-service card id, it keeps the card but
 * strips every block whose block_id is "localservice.livestreaming".
 */
package org.velreren.basecard.v3.mix.carddata.filter.impl;

import java.util.Iterator;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.mix.carddata.filter.IMixCardFilter;

import app.screen.ScreenUtils2;

public class MixCardFilterCommon implements IMixCardFilter {

    private static final String[] CARD_ID = {
            "R:218800112",
            "R:17672599412",
            "msg_red_point",
            "K_R:7715311812",
            "S:related_label",
    };

    /**
     * 城市服务卡去掉直播模块
     */
    private static final String CITY_SERVICE_CARD_ID = "O:subsite_service2";

    @Override
    public boolean filter(Card card) {
        // This card is edited in place and always kept, so the id list below is never consulted
        // for it.
        if (CITY_SERVICE_CARD_ID.equals(card.id)) {
            Iterator<Block> it = card.blockList.iterator();
            while (it.hasNext()) {
                Block block = it.next();
                if ("localservice.livestreaming".equals(block.block_id)) {
                    it.remove();
                    continue;
                }
            }
            return false;
        }
        // Exact match of card.id against CARD_ID.
        return ScreenUtils2.containsString(CARD_ID, card.id);
    }
}
