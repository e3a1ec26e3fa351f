/*
 * Makes every body row a CustomBgRowModel and, after the normal build, marks the earliest such row
 * in the result as the first row. Rows of other classes are passed over by that search and left
 * unchanged.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout.CardRow;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CustomBgRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 自定义背景色定制化配置
 */
public class CustomBgRowModelBuilder extends CommonRowModelBuilder {

    /**
     * Replaces the base choice of body row class, so cards with "is_zhibo" set also get a
     * CustomBgRowModel here. The narrower return type lets callers use the result as a
     * CustomBgRowModel directly.
     */
    @Override
    protected CustomBgRowModel createBodyRowModel(CardModelHolder holder, RowModelType type,
                                             ICardHelper helper, ICardMode cardMode,
                                             List<Block> blocks, int layoutType,
                                             CardRow cardRow) {
        return new CustomBgRowModel(holder, cardMode, helper.getBlockBuilderFactory(), layoutType,
                                      type, blocks, cardRow);
    }

    @Override
    public List<AbsRowModel> build(CardModelHolder holder, Card card,
                                    RowModelType type, ICardHelper helper,
                                    ICardMode cardMode) throws LayoutMissException {
        List<AbsRowModel> rowModels = super.build(holder, card, type, helper, cardMode);
        // Only the first CustomBgRowModel found is flagged, because the loop stops there. An empty
        // result, as when the layout is missing, leaves nothing to flag.
        for (int i = 0; i < rowModels.size(); i++) {
            if (rowModels.get(i) instanceof CustomBgRowModel) {
                ((CustomBgRowModel) rowModels.get(i)).setFirstRow(true);
                break;
            }
        }
        return rowModels;
    }
}
