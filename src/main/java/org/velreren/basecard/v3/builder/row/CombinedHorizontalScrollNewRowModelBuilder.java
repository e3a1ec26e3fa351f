/*
 * Builds a horizontally scrolling game card: the rows CommonRowModelBuilder produces are wrapped
 * into a single CombinedRowModelForGame, and createBodyRowModel picks each body row's type from
 * the card's data. That choice looks at the card's last block, its is_need_stretching kv value and
 * its alias, and may also rewrite the row margin style on the CardRow it is given.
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
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModelForGame;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel4Comment;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollWithRightDraweeRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CombinedHorizontalScrollNewRowModelBuilder extends CommonRowModelBuilder {

    public CombinedHorizontalScrollNewRowModelBuilder() {
    }

    @Override
    public List<AbsRowModel> build(CardModelHolder modelHolder, Card card, RowModelType rowType, ICardHelper cardHelper, ICardMode cardMode) throws LayoutMissException {
        List<AbsRowModel> rowModels = super.build(modelHolder, card, rowType, cardHelper, cardMode);
        if (CollectionUtils.isNotEmpty(rowModels)) {
            // viewType 0 and BODY are fixed here, whatever rowType was passed in.
            AbsRowModel rowModel = new CombinedRowModelForGame(modelHolder, rowModels, cardMode, 0, RowModelType.BODY);
            List<AbsRowModel> rows = new ArrayList<>(1);
            rows.add(rowModel);
            return rows;
        }
        return Collections.emptyList();
    }

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder modelHolder, RowModelType rowType, ICardHelper cardHelper, ICardMode cardMode, List<Block> blockModels, int axis, CardLayout.CardRow cardRow) {
        if (modelHolder != null && modelHolder.getCard() != null) {
            // adjust row margin depending on the type of the last block
            if (!CollectionUtils.isCollectionEmpty(modelHolder.getCard().blockList)) {
                // Only the card's last block decides the layout, not the blocks handed to this
                // row.
                Block b = modelHolder.getCard().blockList.get(modelHolder.getCard().blockList.size() - 1);
                if (b.block_type == 740) {
                    // change rowMargin for kv
                    if (modelHolder.getCard() != null && "1".equals(modelHolder.getCard().getValueFromKv("is_need_stretching"))) {
                        // The margin change is written into cardRow itself, so it stays in effect
                        // after this call returns.
                        if ("base_row_margin_guess".equals(cardRow.getRowMarginStyle())) {
                            cardRow.setRowMarginStyle("base_row_margin_guess_new");
                        } else {
                            // This card class only gets row_margin_0 when its style was not
                            // base_row_margin_guess; a guess style always takes the _new variant
                            // instead.
                            if ("card_r1_cN_userPage_slide_card_Album_12_10_0".equals(modelHolder.getCard().card_Class)) {
                                cardRow.setRowMarginStyle("row_margin_0");
                            }
                        }
                        return new HorizontalScrollWithRightDraweeRowModel(modelHolder, cardMode, cardHelper.getBlockBuilderFactory(), axis, rowType, blockModels, cardRow);
                    }
                } else {
                    // Reverses the rename made in the 740 branch, so a last block of any other
                    // type gets base_row_margin_guess back.
                    if ("base_row_margin_guess_new".equals(cardRow.getRowMarginStyle())) {
                        cardRow.setRowMarginStyle("base_row_margin_guess");
                    }
                }
            }
            // Reached when modelHolder and its card are non-null and the stretching branch did not
            // return; a null holder or card goes straight to the plain HorizontalScrollRowModel.
            if ("comment_resource_card".equals(modelHolder.getCard().alias_name)) {
                return new HorizontalScrollRowModel4Comment<>(modelHolder, cardMode, cardHelper.getBlockBuilderFactory(), axis, rowType, blockModels, cardRow);
            }
        }
        return new HorizontalScrollRowModel<>(modelHolder, cardMode, cardHelper.getBlockBuilderFactory(), axis, rowType, blockModels, cardRow);
    }
}
