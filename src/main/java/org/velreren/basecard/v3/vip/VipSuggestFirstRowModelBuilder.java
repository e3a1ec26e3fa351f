/*
 * Builds the deprecated VIP suggestion card as a single combined row. Body rows come from the base
 * builder, except that a row whose layout block count is "N" becomes a FocusGroupRowModel that the
 * builder also remembers. Every resulting model is then wrapped into one VipSuggestFirstRowModel,
 * which receives that focus group.
 */
package org.velreren.basecard.v3.vip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder;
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
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

@Deprecated
public class VipSuggestFirstRowModelBuilder extends CommonRowModelBuilder {

    /**
     * Focus row from the latest createBodyRowModel call with block count "N". build hands it to
     * the combined row and then clears it, so it does not carry over into the next card built by
     * this instance.
     */
    private FocusGroupRowModel mFocusGroupRowModel;

    /**
     * Returns an empty list when the base build yields nothing. Otherwise it returns a single
     * VipSuggestFirstRowModel of type BODY wrapping every model from the base build, with its view
     * type computed from the holder's card and this card's blocks.
     */
    @Override
    public List<AbsRowModel> build(CardModelHolder cardModelHolder, Card card, RowModelType rowModelType,
                                   ICardHelper helper, ICardMode cardMode)
            throws LayoutMissException {
        List<AbsRowModel> models = super.build(cardModelHolder, card, rowModelType, helper, cardMode);
        if (CollectionUtils.isNotEmpty(models)) {
            int viewType = ViewTypeContainer.getViewType(cardModelHolder.getCard(), rowModelType,
                    card.blockList,
                    null);
            List<AbsRowModel> combinedRowModels = new ArrayList<>();
            VipSuggestFirstRowModel combinedRowModel = new VipSuggestFirstRowModel(cardModelHolder, models, cardMode, viewType, RowModelType.BODY);
            combinedRowModel.setFocusGroupRowModel(mFocusGroupRowModel);
            combinedRowModels.add(combinedRowModel);
            mFocusGroupRowModel = null;
            return combinedRowModels;
        }
        return Collections.emptyList();
    }

    /**
     * Own row padding is turned off on every row this method creates. The "N" row's model is both
     * returned and stored in mFocusGroupRowModel.
     */
    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType type,
                                                ICardHelper cardHelper,
                                                ICardMode cardMode, List<Block> blockArray, int viewType,
                                                CardLayout.CardRow cardRow) {
        if ("N".equals(cardRow.getBlockCount())) {
            mFocusGroupRowModel = new FocusGroupRowModel(cardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(),
                    viewType, type, blockArray, cardRow);
            mFocusGroupRowModel.setOwnRowPadding(false);
            return mFocusGroupRowModel;
        }
        CommonRowModel model = super.createBodyRowModel(cardModelHolder, type, cardHelper, cardMode, blockArray, viewType, cardRow);
        model.setOwnRowPadding(false);
        return model;
    }

}
