/*
 * Chooses the row model for each body row from the row's block count string. Exactly "2" yields a
 * VipMoreChoiceRowModel; anything else falls back to the default row model with its own row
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
public class VipMoreChoiceCardRowModelBuilder extends CommonRowModelBuilder {

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType rowModelType, ICardHelper helper, ICardMode mode, List<Block> blocks, int i, CardLayout.CardRow row) {
        // The literal is the receiver, so a null block count takes the default branch instead of
        // throwing; "02" or " 2" also fall through.
        if("2".equals(row.getBlockCount())){
            return new VipMoreChoiceRowModel(cardModelHolder,mode,helper.getBlockBuilderFactory(),i,rowModelType,blocks,row);
        }else{
            CommonRowModel model  = super.createBodyRowModel(cardModelHolder, rowModelType, helper, mode, blocks, i, row);
            model.setOwnRowPadding(false);
            return model;
        }
    }


}
