/*
 * Builds a cloud movie card by letting CommonRowModelBuilder produce the body rows and then
 * folding them, plus a banner row, into one CloudMovieTopCardRowModel. The two overrides share
 * mTopBannerRowModel: createBodyRowModel records the banner row built from the first block, and
 * build reads it afterwards, hands it to the combined model and clears it.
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
import org.velreren.basecard.v3.viewmodel.row.CloudMovieTopCardRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CloudMovieRowModelBuilder extends CommonRowModelBuilder {

    /**
     * Holds the banner row between createBodyRowModel and build; set back to null once build has
     * used it so no banner carries over to the next card.
     */
    private CommonRowModel mTopBannerRowModel;

    @Override
    public List<AbsRowModel> build(CardModelHolder modelHolder,
                                   Card card, RowModelType rowModelType,
                                   ICardHelper cardHelper,
                                   ICardMode cardMode) throws LayoutMissException {
        List<AbsRowModel> rowModels = super.build(modelHolder, card, rowModelType, cardHelper, cardMode);
        if (CollectionUtils.isNotEmpty(rowModels)) {
            int viewType = ViewTypeContainer.getViewType(modelHolder.getCard(), rowModelType, card.blockList, null);
            rowModels.add(mTopBannerRowModel);
            CloudMovieTopCardRowModel rowModel = new CloudMovieTopCardRowModel(modelHolder, rowModels, cardMode, viewType, RowModelType.BODY);
            rowModel.setTopBannerRowModel(mTopBannerRowModel);
            mTopBannerRowModel = null;
            List<AbsRowModel> rows = new ArrayList<>();
            rows.add(rowModel);
            return rows;
        }
        return Collections.emptyList();
    }

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder modelHolder, RowModelType rowType, ICardHelper cardHelper, ICardMode cardMode, List<Block> blockModels, int axis, CardLayout.CardRow cardRow) {
        // The first block always becomes the banner, so blockModels must hold at least one block,
        // since subList(0, 1) throws on an empty list. With four blocks, the banner gets block 0
        // and the horizontal scroll row gets blocks 1 to 3.
        mTopBannerRowModel = new CommonRowModel<>(modelHolder, cardMode, cardHelper.getBlockBuilderFactory(), axis, rowType, blockModels.subList(0, 1), cardRow);
        mTopBannerRowModel.setOwnRowPadding(false);
        if (blockModels.size() == 1) {
            return mTopBannerRowModel;
        } else {
            return new HorizontalScrollRowModel<>(modelHolder, cardMode, cardHelper.getBlockBuilderFactory(), axis, rowType, blockModels.subList(1, blockModels.size()), cardRow);
        }
    }
}
