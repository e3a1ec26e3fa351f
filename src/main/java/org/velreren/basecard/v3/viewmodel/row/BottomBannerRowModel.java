package org.velreren.basecard.v3.viewmodel.row;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Row for a card's bottom banner (its footer: "more", "change a batch" and the like). The row
 * builders hand it the banner's blocks (card.bottomBanner.blockList) with RowModelType.FOOTER; it
 * lays them out as a common row.
 */
public class BottomBannerRowModel extends CommonRowModel<CommonRowModel.ViewHolder> {

    public BottomBannerRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory factory, int viewType,
                                RowModelType rowModelType, List<Block> blocks, CardLayout.CardRow row) {
        super(cardHolder, cardMode, factory, viewType, rowModelType, blocks, row);
    }
}
