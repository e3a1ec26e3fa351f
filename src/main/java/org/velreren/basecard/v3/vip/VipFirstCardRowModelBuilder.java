/*
 * Runs the common builder, then wraps every row it produced into one VipFirstCardRowModel. The
 * result is a one-element list holding that combined body row. When the common builder yields no
 * rows, an empty list comes back instead, so no combined row is created for a card without rows.
 */
package org.velreren.basecard.v3.vip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class VipFirstCardRowModelBuilder extends CommonRowModelBuilder {

    @Override
    public List<AbsRowModel> build(CardModelHolder cardModelHolder, Card card, RowModelType rowModelType, ICardHelper cardHelper, ICardMode cardStatistics) throws LayoutMissException {
        List<AbsRowModel> mRowModels = super.build(cardModelHolder, card, rowModelType, cardHelper, cardStatistics);
        List<AbsRowModel> result = null;
        if (CollectionUtils.isNotEmpty(mRowModels)) {
            // The view type is derived from the holder's card, the row type and this card's block
            // list, with null as the last argument.
            int viewType = ViewTypeContainer.getViewType(cardModelHolder.getCard(), rowModelType, card.blockList, null);
            result = new ArrayList<AbsRowModel>();
            // wrap all built rows into a single combined row
            CombinedRowModel combinedRowModel = new VipFirstCardRowModel(cardModelHolder, mRowModels, cardStatistics, viewType, RowModelType.BODY);
            result.add(combinedRowModel);
            return result;
        }
        // Collections.emptyList is immutable, so callers must not add rows to this result.
        return Collections.emptyList();
    }

}
