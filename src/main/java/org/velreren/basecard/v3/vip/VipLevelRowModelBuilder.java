/*
 * Row-model builder that makes every body row a VipLevelRowModel, handing it the helper's block
 * builder factory, the card mode, the row's blocks and layout row, and passing the row index i in
 * the constructor's viewType slot.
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

public class VipLevelRowModelBuilder extends CommonRowModelBuilder {

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType rowModelType, ICardHelper helper, ICardMode mode, List<Block> blocks, int i, CardLayout.CardRow row) {
        return new VipLevelRowModel(cardModelHolder,mode,helper.getBlockBuilderFactory(),i,rowModelType,blocks,row);
    }

}
