/*
 * Builds a horizontally scrolling card with a tab background: all rows produced by
 * CommonRowModelBuilder are wrapped into a single CombinedRowModelWithTab, and createBodyRowModel
 * picks each body row's type from the card's kv values. An empty base result gives an immutable
 * empty list rather than a combined row.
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
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModelWithTab;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollWithBottomCardRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollWithRightDraweeRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CombinedHorizontalScrollTabBgRowModelBuilder extends CommonRowModelBuilder {

    public CombinedHorizontalScrollTabBgRowModelBuilder() {
    }

    @Override
    public List<AbsRowModel> build(CardModelHolder modelHolder, Card card, RowModelType rowType,
                                   ICardHelper cardHelper,
                                   ICardMode cardMode) throws LayoutMissException {
        List<AbsRowModel> rowModels = super.build(modelHolder, card, rowType, cardHelper, cardMode);
        if (CollectionUtils.isNotEmpty(rowModels)) {
            // The combined row is given viewType 0 and the BODY type whatever rowType was
            // requested, and the returned list holds just this one row.
            CombinedRowModelWithTab rowModel = new CombinedRowModelWithTab(modelHolder, rowModels, cardMode, 0, RowModelType.BODY);
            List<AbsRowModel> rows = new ArrayList<>(1);
            rows.add(rowModel);
            return rows;
        }
        return Collections.emptyList();
    }

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder modelHolder, RowModelType rowType,
                                                ICardHelper cardHelper,
                                                ICardMode cardMode, List<Block> blockModels, int axis, CardLayout.CardRow cardRow) {
        // modelHolder.getCard() is dereferenced without a null check, so the holder must carry a
        // card. A card with both has_bottom_entry and is_need_stretching set to 1 gets the bottom
        // card row, since that test runs first; with neither, CommonRowModelBuilder chooses.
        if(modelHolder.getCard().kvPair != null && "1".equals(modelHolder.getCard().getValueFromKv("has_bottom_entry"))){
            return new HorizontalScrollWithBottomCardRowModel<>(modelHolder, cardMode, cardHelper.getBlockBuilderFactory(), axis, rowType, blockModels, cardRow);
        } else if (modelHolder.getCard().kvPair != null && "1".equals(modelHolder.getCard().getValueFromKv("is_need_stretching"))) {
            return new HorizontalScrollWithRightDraweeRowModel(modelHolder, cardMode, cardHelper.getBlockBuilderFactory(), axis, rowType, blockModels, cardRow);
        }
        return super.createBodyRowModel(modelHolder, rowType, cardHelper, cardMode, blockModels, axis, cardRow);
    }
}
