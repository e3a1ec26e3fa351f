/*
 * Turns a card into one large-image TV show body row that holds every block of the card. It uses
 * only the first row of the layout, and builds nothing when the layout is null or has no rows.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.TvShowSupportBigImgRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class TvShowSupportLargeImgRowModelBuilder extends CommonRowModelBuilder {
    @Override
    protected TvShowSupportBigImgRowModel createBodyRowModel(CardModelHolder holder, RowModelType rowModelType, ICardHelper helper, ICardMode cardMode, List<Block> blockList, int rowIndex, CardLayout.CardRow cardRow) {
        return new TvShowSupportBigImgRowModel(holder, cardMode,
                helper.getBlockBuilderFactory(),
                rowIndex, rowModelType,
                blockList, cardRow);
    }

    @Override
    protected void createBodyRowModels(List<AbsRowModel> rowModelList, CardModelHolder holder, Card card, RowModelType rowModelType, ICardHelper helper, ICardMode cardMode, CardLayout layout) {
        // Without a layout row there is nothing to describe the row, so no body row is added at
        // all.
        if (layout == null || CollectionUtils.isCollectionEmpty(layout.getRowList())) {
            return;
        }
        // All of the card's blocks go into a single model at row index 0. Layout rows after the
        // first are ignored.
        rowModelList.add(createBodyRowModel(holder, rowModelType, helper, cardMode, card.blockList, 0, layout.getRowList().get(0)));
    }

}
