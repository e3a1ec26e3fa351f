/*
 * Never asks for removal. Instead it strips from the card's block list each block of type 851
 * whose click event has action_type 311 and whose biz_data plugin is one of the two named below.
 * It logs the first meta item text of each stripped block.
 */
package org.velreren.basecard.v3.mix.carddata.filter.impl;

import java.util.Iterator;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.mix.carddata.filter.IMixCardFilter;

import app.logging.Logger2;

public class MixCardFilterWaterfall implements IMixCardFilter {

    @Override
    public boolean filter(Card card) {
        List<Block> blockList = card.blockList;
        // A card without a block list is left untouched.
        if (blockList == null) {
            return false;
        }

        Iterator<Block> iterator = blockList.iterator();
        while(iterator.hasNext()) {
            Block block = iterator.next();
            if (block.block_type == 851) {
                Event event = block.getClickEvent();
                if (event.action_type == 311) {
                    if(event.biz_data != null &&
                            ("com.velreren.cartoon".equals(event.biz_data.biz_plugin)
                         || "com.velreren.video.reader".equals(event.biz_data.biz_plugin))){
                        // Removing through the iterator keeps the loop valid while the list
                        // shrinks.
                        iterator.remove();
                        Logger2.debug("MixCardFilterWaterfall", block.metaItemList.get(0).text);
                    }
                }
            }
        }
        return false;
    }
}
