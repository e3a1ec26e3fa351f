/*
 * Category tag row for search that keeps its parent's behaviour but uses a 33dp row height and a
 * 16dp left padding, both converted to pixels.
 */
package org.velreren.basecard.v3.viewmodel.row;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CategoryTagSearchRowModel extends CategoryTagRowModel {

    public CategoryTagSearchRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, int rowCount, RowModelType modelType, Card mCard) {
        super(cardModelHolder, cardMode, rowCount, modelType, mCard);
    }

    @Override
    protected int getRowHeight() {
        return ScreenUtils2.dipToPx(33.0F);
    }

    @Override
    protected int getLeftPadding() {
        return ScreenUtils2.dipToPx(16.0F);
    }

}
