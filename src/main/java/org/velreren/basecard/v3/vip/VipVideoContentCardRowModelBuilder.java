/*
 * Deprecated body row builder. A row whose block count is "N" becomes a VipVideoContentRowModel
 * that holds the full block list, and any other row uses the parent's model with its own row
 * padding turned off.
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

@Deprecated
public class VipVideoContentCardRowModelBuilder extends CommonRowModelBuilder {

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType rowModelType, ICardHelper cardHelper, ICardMode cardMode, List<Block> blockList, int i, CardLayout.CardRow row) {
        if("N".equals(row.getBlockCount())){
            // Unlike the else branch, this branch does not call setOwnRowPadding.
            return new VipVideoContentRowModel(cardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(), i, rowModelType, blockList, row);
        }else {
            CommonRowModel model = super.createBodyRowModel(cardModelHolder, rowModelType, cardHelper, cardMode, blockList, i, row);
            model.setOwnRowPadding(false);
            return model;
        }

    }


}
