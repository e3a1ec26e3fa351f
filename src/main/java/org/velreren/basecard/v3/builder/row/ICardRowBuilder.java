package org.velreren.basecard.v3.builder.row;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Builds the row models of one card type into the card's holder.
 */
public interface ICardRowBuilder {

    /**
     * Fills {@code cardModelHolder} with the rows of {@code card} and returns it.
     */
    CardModelHolder build(CardModelHolder cardModelHolder, Card card, ICardHelper helper, ICardMode mode);
}
