package org.velreren.basecard.v3.mix.cardlayout.cardclass;

import org.velreren.basecard.v3.data.Card;

/**
 * Sets the card class (card_Class) a mixed page's card is laid out with.
 */
public interface IMixCardClassTransform {

    /**
     * @return true when the card's class was changed
     */
    boolean transformClassClass(Card card);
}
