/*
 * Builds a card's rows and wraps them into one combined row model. For card types 9, 129, 55 and
 * 12, the card's blocks are split over at most two body rows. The first layout row takes a fixed
 * block count through this builder's createBodyRowModel. Every remaining block goes into a
 * horizontally scrolling second row. Other card types get no body rows from this builder.
 */
package org.velreren.basecard.v3.builder.row;

import org.velreren.basecard.common.utils.StringUtils2;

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
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CombinedRowModelBuilder extends CommonRowModelBuilder {
    @Override
    public List<AbsRowModel> build(CardModelHolder modelHolder, Card card, RowModelType rowModelType, ICardHelper cardHelper, ICardMode mode) throws LayoutMissException {
        List<AbsRowModel> list = super.build(modelHolder, card, rowModelType, cardHelper, mode);
        if (CollectionUtils.isNotEmpty(list)) {
            // All rows become children of one combined model with view type 0 and the BODY row
            // type.
            AbsRowModel absRowModel = new CombinedRowModel(modelHolder, list, mode, 0, RowModelType.BODY);
            List<AbsRowModel> result = new ArrayList<>();
            result.add(absRowModel);
            return result;
        }
        // No rows from the base build means an empty result, not an empty combined model.
        return Collections.emptyList();
    }

    @Override
    protected void createBodyRowModels(List<AbsRowModel> list, CardModelHolder modelHolder, Card card, RowModelType rowModelType, ICardHelper cardHelper, ICardMode mode, CardLayout cardLayout) {
        // A null card adds no body rows and leaves list untouched.
        if (card == null) {
            return;
        }
        switch (card.card_Type) {
            case 9:
            case 129:
            case 55:
            case 12:
                // Any other card type falls to the default branch and adds nothing.
                createCard9BodyRowModels(list, modelHolder, card, rowModelType, cardHelper, mode, cardLayout);
                break;
            default:
                break;
        }

    }

    /**
     * Appends up to two rows to list, in block order. Example: with five blocks and a first layout
     * row whose block count is "2", blocks 0–1 form the first row and blocks 2–4 the scrolling
     * second row. With a block count of "7", the first row is skipped and all five blocks go to
     * the second row.
     */
    protected void createCard9BodyRowModels(List<AbsRowModel> list, CardModelHolder modelHolder, Card card, RowModelType rowModelType, ICardHelper cardHelper, ICardMode mode, CardLayout cardLayout) {

        // A layout with rows and at least one block are both required; otherwise list is left
        // unchanged.
        if(cardLayout == null || CollectionUtils.isCollectionEmpty(cardLayout.getRowList())){
            return ;
        }
        int blockSize = CollectionUtils.sizeOf(card.blockList);
        if (blockSize == 0) {
            return;
        }

        CardLayout.CardRow card9Row1 = null;
        CardLayout.CardRow card9Row2 = null;

        if (cardLayout.getRowList().size() > 0) {
            card9Row1 = cardLayout.getRowList().get(0);
        }

        int card9Row1End = 0;
        if (card9Row1 != null) {
            // 1 is the fallback passed to StringUtils2.toInt for the layout row's block count.
            int row1BlockCount = StringUtils2.toInt(card9Row1.getBlockCount(), 1);
            // The first row is built only when there are enough blocks to fill it; otherwise
            // card9Row1End stays 0 and the second row starts at block 0.
            if (blockSize >= row1BlockCount) {
                List<Block> card9Blocks = CollectionUtils.copyRange(card.blockList, 0, row1BlockCount);
                int bodyStyle = ViewTypeContainer.getViewType(modelHolder.getCard(), rowModelType, card9Blocks, card9Row1);
                // This goes through the running class's createBodyRowModel, so a subclass override
                // shapes the first row.
                CommonRowModel card9RowModel1 = createBodyRowModel(modelHolder, rowModelType, cardHelper, mode, card9Blocks, bodyStyle, card9Row1);
                if (card9RowModel1 != null) {
                    list.add(card9RowModel1);
                }
                // Records where the second row's blocks begin.
                card9Row1End = row1BlockCount;
            }

        }
        // A second layout row is used when present; otherwise the first layout row's settings are
        // reused for the scrolling row.
        if (cardLayout.getRowList().size() > 1) {
            card9Row2 = cardLayout.getRowList().get(1);
        } else if (card9Row1 != null) {
            card9Row2 = card9Row1;
        }
        if (card9Row2 != null) {
            // subList is a view backed by card.blockList, running from the end of the first row to
            // the last block.
            List<Block> card9Blocks = card.blockList.subList(card9Row1End, blockSize);

            if (CollectionUtils.isNotEmpty(card9Blocks)) {
                // The second row is always built by a fresh HorizontalScrollRowModelBuilder with
                // view type 0, so subclass overrides of createBodyRowModel do not affect it.
                HorizontalScrollRowModelBuilder card9RowModel2Builder = new HorizontalScrollRowModelBuilder();
                HorizontalScrollRowModel card9RowModel2 = card9RowModel2Builder.createBodyRowModel(modelHolder, rowModelType, cardHelper, mode, card9Blocks, 0, card9Row2);
                if (card9RowModel2 != null) {
                    list.add(card9RowModel2);
                }
            }

        }

    }

}
