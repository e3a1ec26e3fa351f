/*
 * Runs the common row build and then wraps every resulting row into one RoundRectCombinedRowModel.
 * The card is therefore shown as a single list entry that draws one shared rounded background.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.RoundRectCombinedRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * RowModels builder that combines all rows of the card into one row model sharing a round rectangle background.
 */
public class RoundRectShareBgRowModelBuilder extends CommonRowModelBuilder {

    @Override
    public List<AbsRowModel> build(CardModelHolder cardModelHolder, Card card, RowModelType rowType, ICardHelper cardHelper, ICardMode cardMode) throws LayoutMissException {
        // The rows from the common build are only inputs here; they are never returned one by one.
        List<AbsRowModel> rowModelList = super.build(cardModelHolder, card, rowType, cardHelper, cardMode);
        if (CollectionUtils.isNotEmpty(rowModelList)) {
            // No layout row is passed. Instead, the already built rows go in as the last argument,
            // so the view type is derived from the combined content.
            int viewType = ViewTypeContainer.getViewType(cardModelHolder.getCard(), rowType, card.blockList, null, rowModelList);
            // The combined model has the type BODY and owns the whole list of rows. The result
            // therefore always holds exactly one element.
            RoundRectCombinedRowModel roundRectCombinedRowModel = new RoundRectCombinedRowModel(cardModelHolder, rowModelList, cardMode, viewType, RowModelType.BODY);
            List<AbsRowModel> combinedRowModel = new ArrayList<>();
            combinedRowModel.add(roundRectCombinedRowModel);
            return combinedRowModel;
        }
        // A null or empty result from the common build yields an immutable empty list, so callers
        // must not add to it.
        return Collections.EMPTY_LIST;
    }
}
