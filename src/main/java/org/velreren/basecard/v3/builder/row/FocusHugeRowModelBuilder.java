/*
 * Builds focus rows for any card without checking the page. Every row from the superclass is
 * wrapped into one FocusHugeRowModel. super.build calls the createBodyRowModel override, so each
 * body row inside the container is a FocusGroupRowModel.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusHugeRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class FocusHugeRowModelBuilder extends CommonRowModelBuilder {
    @Override
    public List<AbsRowModel> build(CardModelHolder cardHolder, Card card, RowModelType parentType, ICardHelper mHelper, ICardMode cardMode)
            throws LayoutMissException {
        // This call goes through createBodyRowModel below for each body row.
        List<AbsRowModel> rowList = super.build(cardHolder, card, parentType, mHelper, cardMode);
        if (!CollectionUtils.isCollectionEmpty(rowList)) {
            int cardViewType = FocusHugeRowModel.getFocusHugeRowType();
            // The container's view type comes from getFocusHugeRowType, not from the card. Its row
            // type is always BODY.
            FocusHugeRowModel unifiedRowModel = new FocusHugeRowModel(cardHolder, rowList, cardMode, cardViewType, RowModelType.BODY);
            List<AbsRowModel> rowListHug = new ArrayList<>();
            rowListHug.add(unifiedRowModel);
            return rowListHug;
        }

        // If no rows are built, an empty immutable list is returned and no container is made.
        return Collections.<AbsRowModel>emptyList();
    }

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardHolder,
                                                RowModelType parentType,
                                                ICardHelper mHelper,
                                                ICardMode cardMode,
                                                List<Block> bodyBlocks,
                                                int cardViewType,
                                                CardLayout.CardRow cardRow) {
        // Builds a FocusGroupRowModel for every body row, whatever the cardRow layout.
        return new FocusGroupRowModel(cardHolder, cardMode, mHelper.getBlockBuilderFactory(), cardViewType, parentType, bodyBlocks, cardRow);
    }
}
