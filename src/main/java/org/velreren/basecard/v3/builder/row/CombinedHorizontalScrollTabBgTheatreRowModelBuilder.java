/*
 * Builds a card's rows with the common builder and wraps them all into a single combined row model
 * with a theatre tab, so the card yields either one row or none. Each non-empty body row becomes a
 * horizontally scrolling row. The row's margin style and its model class depend on the card's
 * key-value data and on the type of the row's last block.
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
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModelWithTheatreTab;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollAutoFootRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CombinedHorizontalScrollTabBgTheatreRowModelBuilder extends CommonRowModelBuilder {
    @Override
    public List<AbsRowModel> build(CardModelHolder modelHolder, Card card, RowModelType rowModelType, ICardHelper cardHelper, ICardMode mode) throws LayoutMissException {
        List<AbsRowModel> list = super.build(modelHolder, card, rowModelType, cardHelper, mode);
        if (CollectionUtils.isNotEmpty(list)) {
            // Every row from the base build becomes a child of one combined model, created with
            // view type 0 and the BODY row type whatever rowModelType was passed in.
            AbsRowModel combined = new CombinedRowModelWithTheatreTab(modelHolder, list, mode, 0, RowModelType.BODY);
            List<AbsRowModel> result = new ArrayList<>(1);
            result.add(combined);
            return result;
        }
        // When the base build yields no rows, the card contributes nothing, not an empty combined
        // model.
        return Collections.emptyList();
    }
    
    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder modelHolder, RowModelType rowModelType, ICardHelper cardHelper, ICardMode mode, List<Block> list, int bodyStyle, CardLayout.CardRow cardRow) {
        // Only a non-empty block list becomes a scroll row here; an empty one falls through to the
        // base implementation.
        if (!CollectionUtils.isCollectionEmpty(list)) {
            Card card = modelHolder.getCard();
            Block lastBLock = list.get(list.size() - 1);
            // The auto-foot variant needs all three conditions: the card has a key-value map, its
            // "is_need_stretching" value is "1", and the last block has block_type 740. For blocks
            // [A, B, C], only C's type is checked.
            if (card.kvPair != null && "1".equals(modelHolder.getCard().getValueFromKv("is_need_stretching")) && lastBLock.block_type == 740) {
                CardLayout.CardRow rowLayout = cardRow;
                // rowLayout is the same object as cardRow, so the margin style is written into the
                // shared layout row and stays set after this call.
                rowLayout.setRowMarginStyle("base_row_margin_guess_new");
                return new HorizontalScrollAutoFootRowModel(modelHolder, mode, cardHelper.getBlockBuilderFactory(), bodyStyle, rowModelType, list, rowLayout);
            }
            CardLayout.CardRow rowLayout = cardRow;
            // Every other non-empty row gets the plain margin style and a standard horizontal
            // scroll row model.
            rowLayout.setRowMarginStyle("base_row_margin_guess");
            return new HorizontalScrollRowModel<>(modelHolder, mode, cardHelper.getBlockBuilderFactory(), bodyStyle, rowModelType, list, rowLayout);
        }
        return super.createBodyRowModel(modelHolder, rowModelType, cardHelper, mode, list, bodyStyle, cardRow);
    }
}
