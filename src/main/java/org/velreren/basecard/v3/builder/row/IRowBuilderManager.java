package org.velreren.basecard.v3.builder.row;

import org.velreren.basecard.v3.builder.card.IRowBuilderRegistry;
import org.velreren.basecard.v3.data.Card;

/**
 * Keeps the card row builders of a card config: by card type, by card alias name, and through
 * registries; finds the builder of a card.
 */
public interface IRowBuilderManager {

    void addRowBuilder(int cardType, ICardRowBuilder rowBuilder);

    ICardRowBuilder getRowBuilder(int cardType);

    void removeRowBuilder(int cardType);

    void addRowBuilder(String cardAliasName, ICardRowBuilder rowBuilder);

    ICardRowBuilder getRowBuilder(String cardAliasName);

    void removeRowBuilder(String cardAliasName);

    /**
     * The builder for the card: by its alias first, then by its type; null when none is known.
     */
    ICardRowBuilder getRowBuilder(Card card);

    void addRowBuilderRegistry(IRowBuilderRegistry registry);

    void removeRowBuilderRegistry(IRowBuilderRegistry registry);

    /**
     * Forgets the builders found through registries.
     */
    void clearCache();
}
