/*
 * Turns a card into at most one divider row: a subclass supplies the Divider through getDivider,
 * and build wraps it in a simple or full divider row model of type DIVIDER_ROW. When there is no
 * divider, build returns an empty list instead.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Divider;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModelSimple;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import app.switches.SwitchCenter;

public abstract class DividerBuilder implements IDividerBuilder {
    /**
     * True only when the divide_row_model_simple switch is not "0" and the card's rpage is qy_home
     * or category_home.1; an absent switch value also passes the first check.
     */
    private boolean isEnableDividerRowModelSimple(Card card) {
        String rpage = CardDataUtils.getRpage(card);
        return !"0".equals(SwitchCenter.getSwitchQuery().getValue("divide_row_model_simple"))
                && ("qy_home".equals(rpage) || "category_home.1".equals(rpage));
    }

    @Override
    public List<AbsRowModel> build(CardModelHolder cardModelHolder, Card card, RowModelType rowModelType, ICardHelper rowModelBuilder, ICardMode cardMode) {
        Divider divider;
        divider = getDivider(card, card.show_control);
        if (divider!=null)
        {
            List<AbsRowModel> list = new ArrayList<>();
            list.add(isEnableDividerRowModelSimple(card) ? new DividerRowModelSimple(cardModelHolder, cardMode, 0, RowModelType.DIVIDER_ROW, divider)
                 :new DividerRowModel(cardModelHolder, cardMode, 0, RowModelType.DIVIDER_ROW, divider));
            return list;
        } else {
            return Collections.EMPTY_LIST;
        }

    }

    /**
     * Returning null makes build emit no rows; the card's show_control is passed alongside the
     * card.
     */
    protected abstract Divider getDivider(Card card, ShowControl showControl);

}
