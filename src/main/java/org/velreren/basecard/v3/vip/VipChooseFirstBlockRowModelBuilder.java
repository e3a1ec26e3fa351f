/*
 * Chooses the body row model for each card row. A row whose block count is exactly "N" becomes a
 * horizontal-scroll VipChooseFirstBlockRowModel. Any other row is built by the common builder.
 */
package org.velreren.basecard.v3.vip;

import java.util.List;

import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class VipChooseFirstBlockRowModelBuilder extends CommonRowModelBuilder {
    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder mCardModelHolder, RowModelType rowModelType, ICardHelper cardHelper,
                                                ICardMode ICardStatistics, List<Block> blocks, int i, CardLayout.CardRow cardRow) {
        // The count is compared as a string with the literal on the left, so a null count simply
        // falls through to the parent. For example, "4" or "n" does not match.
        if ("N".equals(cardRow.getBlockCount())) {
            // The index i is passed as the viewType argument of the row model constructor.
            return new VipChooseFirstBlockRowModel(mCardModelHolder, ICardStatistics, cardHelper.getBlockBuilderFactory(), i, rowModelType, blocks, cardRow);
        }
        return super.createBodyRowModel(mCardModelHolder, rowModelType, cardHelper, ICardStatistics, blocks, i, cardRow);
    }
}
