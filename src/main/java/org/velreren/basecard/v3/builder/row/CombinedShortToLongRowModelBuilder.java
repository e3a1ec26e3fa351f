/*
 * Builds a card's rows with the common builder and wraps them all into one short-to-long combined
 * row model. A card with no rows yields an empty list.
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
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedShortToLongRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CombinedShortToLongRowModelBuilder extends CommonRowModelBuilder {
    @Override
    public List<AbsRowModel> build(CardModelHolder modelHolder, Card card, RowModelType rowModelType, ICardHelper cardHelper, ICardMode mode) throws LayoutMissException {
        List<AbsRowModel> list = super.build(modelHolder, card, rowModelType, cardHelper, mode);
        if (CollectionUtils.isNotEmpty(list)) {
            // The combined model gets view type 0 and the BODY row type whatever rowModelType was
            // passed in.
            AbsRowModel absRowModel = new CombinedShortToLongRowModel(modelHolder, list, mode, 0, RowModelType.BODY);
            List<AbsRowModel> result = new ArrayList<>();
            result.add(absRowModel);
            return result;
        }
        // No rows from the base build means nothing is returned for this card.
        return Collections.emptyList();
    }

}
