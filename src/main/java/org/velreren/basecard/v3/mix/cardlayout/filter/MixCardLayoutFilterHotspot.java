package org.velreren.basecard.v3.mix.cardlayout.filter;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mix.carddata.filter.IMixCardFilter;

/**
 * Keeps the layout of the hotspot channel's cards in the mixed (pad) layout, as the VIP and rank list filters do for
 * theirs. The card ids this filter was written for are not known here, so it keeps no card's
 * layout: such cards get the mixed layout like any other.
 */
public class MixCardLayoutFilterHotspot implements IMixCardFilter {

    @Override
    public boolean filter(final Card card) {
        return false;
    }
}
