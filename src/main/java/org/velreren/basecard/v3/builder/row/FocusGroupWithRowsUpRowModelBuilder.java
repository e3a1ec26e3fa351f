/*
 * Wraps all rows of a card into one FocusGroupWithRowsUpRowModel and passes it the focus-group row
 * built along the way. The two methods share mFocusGroupRowModel. super.build calls
 * createBodyRowModel, which stores the focus-group row. build then hands that row to the container
 * and clears the field. Every body row is built without its own row padding.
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
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupWithRowsUpRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class FocusGroupWithRowsUpRowModelBuilder extends CommonRowModelBuilder {


    /**
     * Set during super.build and read and cleared right after. It holds state only within a single
     * build call. If several rows have block count "N", the last one built is kept.
     */
    private FocusGroupRowModel mFocusGroupRowModel;

    @Override
    public List<AbsRowModel> build(CardModelHolder cardHolder, Card card, RowModelType parentType,
                                   ICardHelper mHelper, ICardMode cardMode) throws LayoutMissException {
        List<AbsRowModel> rowList = super.build(cardHolder, card, parentType, mHelper, cardMode);
        if (CollectionUtils.isNotEmpty(rowList)) {
            // The view type is worked out from the holder's card, the parent type and the blocks
            // of the card argument.
            int cardViewType = ViewTypeContainer.getViewType(cardHolder.getCard(), parentType, card.blockList, null);
            FocusGroupWithRowsUpRowModel unifiedRowModel = new FocusGroupWithRowsUpRowModel(cardHolder, rowList, cardMode, cardViewType, RowModelType.BODY);
            unifiedRowModel.setFocusGroupRowModel(mFocusGroupRowModel);
            // Clearing the field means the next card cannot get this card's focus-group row.
            mFocusGroupRowModel = null;
            List<AbsRowModel> rowListHug = new ArrayList<>();
            rowListHug.add(unifiedRowModel);
            return rowListHug;
        }
        // With no rows, no container is made and an empty immutable list is returned.
        return Collections.emptyList();
    }


    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardHolder,
                                                RowModelType parentType,
                                                ICardHelper mHelper,
                                                ICardMode cardMode,
                                                List<Block> bodyBlocks,
                                                int cardViewType,
                                                CardLayout.CardRow cardRow) {
        // A row whose block count is the string "N" becomes the focus-group carousel. Every other
        // row is built by the superclass.
        if ("N".equals(cardRow.getBlockCount())) {
            mFocusGroupRowModel = new FocusGroupRowModel(cardHolder, cardMode, mHelper.getBlockBuilderFactory(), cardViewType, parentType,
                    bodyBlocks, cardRow);
            // Turns off the row's own padding.
            mFocusGroupRowModel.setOwnRowPadding(false);
            return mFocusGroupRowModel;
        } else {
            CommonRowModel rowModel = super.createBodyRowModel(cardHolder, parentType, mHelper, cardMode, bodyBlocks, cardViewType, cardRow);
            // Turns off the row's own padding for superclass-built rows too.
            rowModel.setOwnRowPadding(false);
            return rowModel;
        }
    }
}
