package org.velreren.basecard.v3.viewmodel.row;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Body row of the "hot inside bounder" card (CardType.HOT_INSIDE_BOUNDER_CARD, 173), built by
 * HotInsideBounderRowModelBuilder; that card has no top banner row, and its body lays its blocks
 * out as a common row.
 */
public class HotInsideBounderModel extends CommonRowModel<CommonRowModel.ViewHolder> {

    public HotInsideBounderModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory factory, int viewType,
                                 RowModelType rowModelType, List<? extends Block> blocks, CardLayout.CardRow row) {
        super(cardHolder, cardMode, factory, viewType, rowModelType, castBlocks(blocks), row);
    }

    @SuppressWarnings("unchecked")
    private static List<Block> castBlocks(List<? extends Block> blocks) {
        return (List<Block>) blocks;
    }
}
