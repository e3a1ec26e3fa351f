/*
 * Builds each body row as a centered row model, then sets every such row's height to MATCH_PARENT
 * after the base build. Rows of other types keep the height the base build gave them.
 */
package org.velreren.basecard.v3.builder.row;

import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonCenterRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CommonCenterRowModelBuilder extends CommonRowModelBuilder {

    @Override
    public List<AbsRowModel> build(CardModelHolder modelHolder, Card card, RowModelType rowModelType, ICardHelper cardHelper, ICardMode mode) throws LayoutMissException {
        // The loop below changes rows in place; when l is empty it does nothing and l is returned
        // as is.
        List<AbsRowModel> l = super.build(modelHolder, card, rowModelType, cardHelper, mode);
        //居中行的高度设为MATCH_PARENT
        for (int i = 0; i < l.size(); i++) {
            // The cast holds because each CommonCenterRowModel is returned as a CommonRowModel
            // from createBodyRowModel below. Rows of any other type are skipped.
            if (l.get(i) instanceof CommonCenterRowModel)
                ((CommonRowModel) l.get(i)).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return l;
    }

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder modelHolder, RowModelType rowModelType, ICardHelper cardHelper, ICardMode mode, List<Block> list, int bodyStyle, CardLayout.CardRow cardRow) {
        // Every body row, empty or not, becomes a centered row model built with the given body
        // style, row type and layout row.
        return new CommonCenterRowModel(modelHolder, mode, cardHelper.getBlockBuilderFactory(), bodyStyle, rowModelType, list, cardRow);
    }
}
