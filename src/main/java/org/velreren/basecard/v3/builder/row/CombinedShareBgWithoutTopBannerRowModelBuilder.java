/*
 * Builds a card's rows and keeps a leading top banner row, plus a divider directly after it,
 * outside the combined model. All remaining rows are wrapped into one combined row model placed
 * after them. A card with no rows yields an empty list.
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
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModel;
import org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CombinedShareBgWithoutTopBannerRowModelBuilder extends CommonRowModelBuilder {

    @Override
    public List<AbsRowModel> build(CardModelHolder modelHolder, Card card, RowModelType rowModelType, ICardHelper cardHelper, ICardMode mode) throws LayoutMissException {
        List<AbsRowModel> list = super.build(modelHolder, card, rowModelType, cardHelper, mode);
        if (CollectionUtils.isNotEmpty(list)) {
            List<AbsRowModel> topRows = new ArrayList<>();

            if (CollectionUtils.isIndexValid(list, 2)) {

                AbsRowModel row1 = list.get(0);
                // Only a banner in the first position is lifted out.
                if (row1 instanceof TopBannerRowModel) {
                    topRows.add(row1);
                }
                AbsRowModel row2 = list.get(1);
                // A divider is kept only when a banner was kept before it. So [banner, divider,
                // r1, r2] gives [banner, divider, combined(r1, r2)], while [r1, divider, r2] gives
                // [combined(r1, divider, r2)].
                if (!topRows.isEmpty() && row2 instanceof DividerRowModel) {
                    topRows.add(row2);
                }
            }


            // A view over list that skips the zero, one or two top rows kept above.
            List<AbsRowModel> bodyRows = list.subList(topRows.size(), list.size());

            CombinedRowModel combinedRowModel = null;
            // The view type is computed from the full row list, including any top rows, not only
            // from bodyRows.
            int viewType = ViewTypeContainer.getViewType(modelHolder.getCard(), rowModelType, card.blockList, null, list);

            combinedRowModel = new CombinedRowModel(modelHolder, bodyRows, mode, viewType, RowModelType.BODY);


            List<AbsRowModel> result = new ArrayList<>();
            if (topRows.size() > 0) {
                // Top rows are inserted first so they precede the combined row in the result.
                result.addAll(0, topRows);
            }
            result.add(combinedRowModel);
            return result;
        }
        return Collections.emptyList();
    }

}
