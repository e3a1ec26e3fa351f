package org.velreren.basecard.v3.mix.carddata.mapping.impl;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.mix.carddata.mapping.IMixCardMapping;

/**
 * Restyles the live channel's cards for the mixed (pad) layout, as the other mappings of this package do for theirs
 * (picked by card id). The card ids this mapping was written for are not known here, so it
 * changes no card.
 */
public class MixCardMappingZhiBo implements IMixCardMapping {

    @Override
    public void mapping(Page page, Card card) {
    }
}
