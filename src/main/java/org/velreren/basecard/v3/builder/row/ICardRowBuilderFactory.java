package org.velreren.basecard.v3.builder.row;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mode.ICardMode;

/**
 * Finds the row builder for a card, by the card's alias name or its card type.
 */
public interface ICardRowBuilderFactory {

    void registerBuilder(String alias, ICardRowBuilder builder);

    void registerBuilder(int viewType, ICardRowBuilder builder);

    ICardRowBuilder getBuilder(Card card, ICardMode cardMode);
}
