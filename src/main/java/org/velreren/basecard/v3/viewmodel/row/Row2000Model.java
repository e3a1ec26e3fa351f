/*
 * A row model that keeps all of Row2003Model's behaviour and holder, and changes only the layout
 * it uses to LayoutIds.row_2000.
 */
package org.velreren.basecard.v3.viewmodel.row;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import res.LayoutIds;

public final class Row2000Model extends Row2003Model<Row2003Model.ViewHolder> {

    public Row2000Model(CardModelHolder cardHolder, ICardMode iCardMode, IBlockBuilderFactory factory, int layoutId, RowModelType rowModelType, List<? extends Block> list, CardLayout.CardRow row) {
        // The cast to a raw List matches the parameter type the superclass constructor takes.
        super(cardHolder, iCardMode, factory, layoutId, rowModelType, (List) list, row);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.row_2000;
    }

}
