package org.velreren.basecard.v3.builder.block;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

/**
 * Builds the view model of one block of a card row. One builder is registered per block type with
 * an {@link IBlockBuilderManager}.
 */
public interface IBlockBuilder {

    /**
     * Creates the model for {@code block}, which sits in {@code row} of {@code rowModel}.
     * {@code params} carries the row's layout figures for the block (a
     * {@link org.velreren.basecard.v3.viewmodel.block.BlockParams} from the rows); it may be null.
     */
    AbsBlockModel build(AbsRowModel rowModel, CardLayout.CardRow row, Block block, IExtraParams params);

    /**
     * Extra values a row hands to the block models it builds.
     */
    interface IExtraParams {
    }
}
