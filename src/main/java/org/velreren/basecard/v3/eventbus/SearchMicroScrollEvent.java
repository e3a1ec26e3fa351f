/*
 * Carries a single Block to receivers; setBlock returns this so it can be chained after
 * construction.
 */
package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.data.component.Block;

public class SearchMicroScrollEvent extends BaseMessageEvent<SearchPageEvent> {

    private Block block;
    private final static String ACTION_PLAY = "ACTION_PLAY";

    public Block getBlock() {
        return block;
    }

    public SearchMicroScrollEvent setBlock(Block block) {
        this.block = block;
        return this;
    }
}
