package org.velreren.basecard.v3.builder.card;

import org.velreren.basecard.v3.builder.row.ICardRowBuilder;

/**
 * A set of card row builders registered as a whole (one per business module); the row builder
 * manager asks its registries in the order they were added.
 */
public interface IRowBuilderRegistry {

    /**
     * The row builder of the card type, or null when this registry has none for it.
     */
    ICardRowBuilder getRowBuilder(int cardType);
}
