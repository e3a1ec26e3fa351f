/*
 * Builds the row models for a suggest-hot card by letting the parent builder create the per-row
 * models and then wrapping them all in one VipSuggestHotRowModel. A row whose block count is "N"
 * becomes a FocusGroupHotActivityRowModel that skips the first two blocks. The builder keeps that
 * model in a field so build can hand it to the wrapper, and then clears it. Every body row model
 * made here has its own row padding turned off.
 */
package org.velreren.basecard.v3.vip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder;
import org.velreren.basecard.v3.builder.row.FocusGroupHotActivityRowModel;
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
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class VipSuggestHotRowModelBuilder extends CommonRowModelBuilder {

    /**
     * Focus-group model from the latest "N" row. createBodyRowModel sets it, and build reads it
     * and resets it to null.
     */
    private FocusGroupHotActivityRowModel mFocusGroupRowModel;

    @Override
    public List<AbsRowModel> build(CardModelHolder cardModelHolder, Card card, RowModelType rowModelType,
                                   ICardHelper cardHelper, ICardMode mode) throws LayoutMissException {
        List<AbsRowModel> list = super.build(cardModelHolder, card, rowModelType, cardHelper, mode);
        if (CollectionUtils.isNotEmpty(list)) {
            int viewType = ViewTypeContainer.getViewType(cardModelHolder.getCard(), rowModelType, card.blockList, null);
            List<AbsRowModel> list1 = new ArrayList<>();
            // All rows from the parent go into one wrapper of type BODY, whatever rowModelType was
            // passed, so the result never holds more than one model.
            VipSuggestHotRowModel model = new VipSuggestHotRowModel(cardModelHolder, list, mode, viewType, RowModelType.BODY);
            model.setFocusGroupRowModel(mFocusGroupRowModel);
            list1.add(model);
            // Cleared so a later build does not attach a focus-group model left over from this
            // card.
            mFocusGroupRowModel = null;
            return list1;
        }
        // A null or empty list from the parent yields an empty list and no wrapper.
        return Collections.emptyList();
    }

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType rowModelType,
                                                ICardHelper cardHelper, ICardMode mode, List<Block> blockList, int i, CardLayout.CardRow row) {
        if ("N".equals(row.getBlockCount())) {
            List<Block> blocks = blockList;
            if (blockList != null && blockList.size() > 2) {
                // With five blocks, subList(2, 5) keeps the last three. With two or fewer blocks,
                // or a null list, the list passes through unchanged.
                blocks = blockList.subList(2, blockList.size());
            }
            mFocusGroupRowModel = new FocusGroupHotActivityRowModel(cardModelHolder, mode, cardHelper.getBlockBuilderFactory(), i, rowModelType, blocks, row);
            mFocusGroupRowModel.setOwnRowPadding(false);
            return mFocusGroupRowModel;
        } else {
            CommonRowModel model = super.createBodyRowModel(cardModelHolder, rowModelType, cardHelper, mode, blockList, i, row);
            model.setOwnRowPadding(false);
            return model;
        }
    }
}
