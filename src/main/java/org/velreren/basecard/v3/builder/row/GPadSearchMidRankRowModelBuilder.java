/*
 * Builds every body row of a card as a GPadSearchMidRankRowModel, in place of the default common
 * row.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.GPadSearchMidRankRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class GPadSearchMidRankRowModelBuilder extends CommonRowModelBuilder {
    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardHolder, RowModelType parentType,
                                                ICardHelper mHelper,
                                                ICardMode cardMode, List<Block> bodyBlocks,
                                                int cardViewType, CardLayout.CardRow cardRow) {
        // The passed view type and parent type are not used. The row always gets view type 0 and
        // type BODY, and is built with the holder's card.
        return new GPadSearchMidRankRowModel(cardHolder, cardMode, 0, RowModelType.BODY, cardHolder.getCard(),
                bodyBlocks,mHelper.getBlockBuilderFactory(),cardRow);
    }
}
