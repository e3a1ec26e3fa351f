/*
 * Asks for removal of a card whose id is in CARD_ID when one of its blocks of type 657 has a click
 * event whose biz_data names the plugin checked below.
 */
package org.velreren.basecard.v3.mix.carddata.filter.impl;

import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.mix.carddata.filter.IMixCardFilter;

import app.screen.ScreenUtils2;

public class MixCardFilterPaoPao implements IMixCardFilter {

    private static final String[] CARD_ID = {
            "base_card_feed1_w1-11.8.0",
    };

    @Override
    public boolean filter(Card card) {
        if(ScreenUtils2.containsString(CARD_ID, card.id)){
            List<Block> blockList = card.blockList;
            // Returns true at the first matching block; a card with a listed id but no such block
            // is kept.
            for(Block block: blockList){
                if(block.block_type == 657){
                    Event event = block.getClickEvent();
                    if(event != null && event.biz_data != null && "com.iqiyi.paopao".equals(event.biz_data.biz_plugin)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
