/*
 * Builds the rows for a horizontally scrolling card. It runs the normal build only to test whether
 * it yields any rows. If it does, those rows are discarded and the result is a header banner row
 * followed by one VipRowScrollRowModel that takes every block of the card and the layout's first
 * row. Otherwise the result is an empty list.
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
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class VipRowScrollRowBuilder extends CommonRowModelBuilder {


    @Override
    protected VipRowScrollRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType rowModelType, ICardHelper helper, ICardMode mode, List<Block> blocks, int i, CardLayout.CardRow row) {
        return new VipRowScrollRowModel(cardModelHolder,mode,helper.getBlockBuilderFactory(),i,rowModelType,blocks,row);
    }

    @Override
    public List<AbsRowModel> build(CardModelHolder cardModelHolder, Card card, RowModelType rowModelType, ICardHelper helper, ICardMode cardMode) throws LayoutMissException {
        List<AbsRowModel>  normalList = super.build(cardModelHolder,card,rowModelType,helper,cardMode);
        if (CollectionUtils.isNotEmpty(normalList)) {
            // The view type is computed from the card's whole block list, matching the single row
            // that carries all blocks.
            int viewType = ViewTypeContainer.getViewType(cardModelHolder.getCard(), rowModelType, card.blockList, null);
            List<AbsRowModel> list = new ArrayList<>();
            //此卡片不管需要配置多少row index写死为第一个
            int index = 0;
            buildTopBannerRow(list,cardModelHolder,card,helper,cardMode,card.card_layout, RowModelType.HEADER);
            // The card layout must have at least one row; get(0) on an empty row list throws
            // IndexOutOfBoundsException.
            CardLayout.CardRow cardRow = card.card_layout.getRowList().get(index);
            list.add(new VipRowScrollRowModel(cardModelHolder,cardMode,helper.getBlockBuilderFactory(),viewType,rowModelType,card.blockList,cardRow));
            return list;
        }else{
            return Collections.emptyList();
        }
    }
}
