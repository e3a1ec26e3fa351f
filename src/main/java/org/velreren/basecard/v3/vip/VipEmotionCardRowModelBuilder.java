/*
 * Chooses the body row model for each card row. A row whose block count is exactly "4" becomes a
 * horizontal-scroll VipEmotionCardRowModel, and every other row falls back to the common builder.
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

public class VipEmotionCardRowModelBuilder extends CommonRowModelBuilder {
    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder mCardModelHolder, RowModelType rowModelType, ICardHelper cardHelper,
                                                ICardMode ICardStatistics, List<Block> blocks, int i, CardLayout.CardRow cardRow) {
        // This is a string comparison with the literal first, so a null block count safely takes
        // the fallback path. A count of "04" or "N" also takes it.
        if ("4".equals(cardRow.getBlockCount())) {
            // The index i is passed as the viewType argument of VipEmotionCardRowModel's
            // constructor.
            return new VipEmotionCardRowModel(mCardModelHolder, ICardStatistics, cardHelper.getBlockBuilderFactory(), i, rowModelType, blocks, cardRow);
        }
        return super.createBodyRowModel(mCardModelHolder, rowModelType, cardHelper, ICardStatistics, blocks, i, cardRow);
    }
}
