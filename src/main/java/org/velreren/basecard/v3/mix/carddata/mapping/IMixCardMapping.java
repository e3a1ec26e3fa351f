package org.velreren.basecard.v3.mix.carddata.mapping;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;

/**
 * Rewrites a card of a mixed page after parsing (MixCardMappingCenter runs every registered
 * mapping on every card, in order).
 */
public interface IMixCardMapping {

    /**
     * Rewrites {@code card} if it is one this mapping handles; other cards are left alone.
     */
    void mapping(Page page, Card card);
}
