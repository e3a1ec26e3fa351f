package org.velreren.basecard.v3.builder.card.row;

import org.velreren.basecard.v3.builder.row.ICardRowBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * The row builder of an invisible card (one that carries data but is not shown): it builds no
 * rows, so the card keeps its place in the page without taking any.
 */
public class InVisibleCardRowBuilder implements ICardRowBuilder {

    @Override
    public CardModelHolder build(CardModelHolder cardModelHolder, Card card, ICardHelper helper, ICardMode mode) {
        return cardModelHolder;
    }
}
