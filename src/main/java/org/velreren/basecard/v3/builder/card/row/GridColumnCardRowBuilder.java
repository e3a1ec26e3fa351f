package org.velreren.basecard.v3.builder.card.row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder;
import org.velreren.basecard.v3.builder.row.IRowModelBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.GridColumnCombinedRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * The row builder of a card that takes one column of a pad grid page (card kv
 * "grid_column_width", e.g. "1/3"; CardType.COMBINE_CARD_FOR_GPAD_GRID): the card's rows are built
 * as usual and then wrapped in one GridColumnCombinedRowModel, which narrows itself to its column.
 * The grid has GRID_ROW_MARGIN at both sides and GRID_ITEM_GAP between two columns.
 */
public class GridColumnCardRowBuilder extends BaseCardRowBuilder {

    /**
     * Margin at each side of the grid, px.
     */
    public static final int GRID_ROW_MARGIN = ScreenUtils2.dipToPx(12);

    /**
     * Gap between two columns of the grid, px.
     */
    public static final int GRID_ITEM_GAP = ScreenUtils2.dipToPx(12);

    @Override
    protected IRowModelBuilder createBodyRowModelBuilder() {
        return new CommonRowModelBuilder() {
            @Override
            public List<AbsRowModel> build(CardModelHolder modelHolder, Card card, RowModelType rowModelType,
                                           ICardHelper cardHelper, ICardMode mode) throws LayoutMissException {
                List<AbsRowModel> rows = super.build(modelHolder, card, rowModelType, cardHelper, mode);
                if (CollectionUtils.isNotEmpty(rows)) {
                    List<AbsRowModel> result = new ArrayList<>(1);
                    result.add(new GridColumnCombinedRowModel(modelHolder, rows, mode, 0, RowModelType.BODY));
                    return result;
                }
                return Collections.emptyList();
            }
        };
    }
}
