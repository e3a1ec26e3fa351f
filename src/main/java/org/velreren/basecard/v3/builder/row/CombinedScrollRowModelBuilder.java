/*
 * Builds each body row as a combined scroll row model, moving the layout row's margin style out of
 * the layout row and into the model.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.CombinedScrollRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CombinedScrollRowModelBuilder extends CommonRowModelBuilder {

    @Override
    protected CombinedScrollRowModel createBodyRowModel(CardModelHolder modelHolder, RowModelType rowModelType, ICardHelper cardHelper, ICardMode mode, List<Block> list, int bodyStyle, CardLayout.CardRow cardRow) {
        // The margin style is read before it is cleared, so it can be passed to the model. The
        // layout row keeps null afterwards, so a later call with the same cardRow would pass null.
        String rowMarginStyle = cardRow.getRowMarginStyle();
        cardRow.setRowMarginStyle(null);
        // bodyStyle and rowModelType are ignored; the model always gets view type 0 and the BODY
        // row type.
        return new CombinedScrollRowModel(modelHolder, mode, 0, RowModelType.BODY, modelHolder.getCard(), list, cardHelper.getBlockBuilderFactory(), cardRow, rowMarginStyle);
    }

}
