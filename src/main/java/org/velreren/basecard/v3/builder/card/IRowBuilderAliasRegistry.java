package org.velreren.basecard.v3.builder.card;

import org.velreren.basecard.v3.builder.row.ICardRowBuilder;

/**
 * A row builder registry that can also look builders up by the card's alias name.
 */
public interface IRowBuilderAliasRegistry extends IRowBuilderRegistry {

    /**
     * The row builder of the card alias, or null when this registry has none for it.
     */
    ICardRowBuilder getRowBuilder(String cardAliasName);
}
