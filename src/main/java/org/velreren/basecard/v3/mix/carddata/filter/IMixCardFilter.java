package org.velreren.basecard.v3.mix.carddata.filter;

import org.velreren.basecard.v3.data.Card;

/**
 * Picks out cards of a mixed page: for MixCardFilterCenter a card it claims is removed, for the
 * layout transform a card it claims keeps its own layout.
 */
public interface IMixCardFilter {

    /**
     * @return true when this filter claims the card
     */
    boolean filter(Card card);
}
