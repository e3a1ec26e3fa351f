package org.velreren.basecard.v3.init;

import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * A business module of the card framework (e.g. a channel's own cards): its id, and the card
 * config with its row, block and mark builders and services, which card contexts consult after
 * their page's own config.
 */
public interface ICardModule {

    /**
     * The module's id; page configs name modules by it to include or exclude them.
     */
    int getModuleId();

    CardConfig getConfig();
}
