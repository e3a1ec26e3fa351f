package org.velreren.basecard.v3.mix.carddata.split;

import java.util.List;

import org.velreren.basecard.v3.data.Card;

/**
 * Splits one card of a mixed page into several cards.
 */
public interface IMixCardSplit {

    /**
     * @return the cards that replace {@code originCard}
     */
    List<Card> split(Card originCard);
}
