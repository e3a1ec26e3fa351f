/*
 * Builds a card's body by giving each block its own row model, pairing block i with layout row i.
 * The view type of each row is computed from the holder's card, the full block list and that
 * layout row. It overrides the createCard9BodyRowModels hook of CombinedRowModelBuilder and
 * appends through the createBodyRowModel hook.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.CardLayout.CardRow;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CommonTopBgRowModelBuilder extends CombinedRowModelBuilder {

    @Override
    protected void createCard9BodyRowModels(List<AbsRowModel> retList, CardModelHolder holder,
                                 Card card, RowModelType type,
                                 ICardHelper helper, ICardMode cardMode, CardLayout cardLayout) {

        // With no layout rows, or with no blocks, no body rows are added and nothing is reported.
        if (cardLayout == null ||
                CollectionUtils.isCollectionEmpty(cardLayout.getRowList())) {
            return;
        }

        CardRow cardRow = null;

        int blockCount = CollectionUtils.sizeOf(card.blockList);

        if (blockCount == 0) {
            return;
        }

        List<Block> blocks = card.blockList;
        int rowModeType;
        // The layout must have at least as many rows as the card has blocks, because row i is
        // fetched for block i; holder must be non-null as well.
        for (int i = 0; i < blocks.size(); i++) {
            cardRow = cardLayout.getRowList().get(i);
            rowModeType = ViewTypeContainer.getViewType(holder.getCard(), type, blocks, cardRow);
            // Each row gets a fresh one-element list, so three blocks give three rows.
            List<Block> newBlocks = new ArrayList<>();
            newBlocks.add(blocks.get(i));
            retList.add(createBodyRowModel(holder, type, helper, cardMode, newBlocks, rowModeType,
                    cardRow));
        }
    }
}
