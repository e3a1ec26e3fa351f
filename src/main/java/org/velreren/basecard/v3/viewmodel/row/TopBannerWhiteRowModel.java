/*
 * Defines a top banner row variant that keeps all of TopBannerRowModel's block splitting and
 * three-column layout. Its constructor passes every argument straight through to the parent.
 */
package org.velreren.basecard.v3.viewmodel.row;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class TopBannerWhiteRowModel extends TopBannerRowModel {

    /**
     * Delegates unchanged to the parent, so the background is set exactly as in TopBannerRowModel.
     */
    @Override
    protected void setRowBackground(ViewHolder holder, int screenWidth) {
        super.setRowBackground(holder, screenWidth);
    }

    public TopBannerWhiteRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory factory, int viewType, RowModelType rowModelType, List<Block> blocks, CardLayout.CardRow row) {
        super(cardHolder, cardMode, factory, viewType, rowModelType, blocks, row);
    }

}
