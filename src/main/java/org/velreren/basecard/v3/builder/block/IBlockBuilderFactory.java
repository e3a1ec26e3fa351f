package org.velreren.basecard.v3.builder.block;

import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;

/**
 * Hands row models the builder for each of their blocks, and the builder for the marks drawn on
 * the blocks.
 */
public interface IBlockBuilderFactory {

    /**
     * The builder for {@code block} in {@code row}; null for a null block.
     */
    IBlockBuilder getBlockBuilder(CardLayout.CardRow row, Block block, ICardMode cardMode);

    IMarkViewBuilder getMarkViewBuilder();
}
