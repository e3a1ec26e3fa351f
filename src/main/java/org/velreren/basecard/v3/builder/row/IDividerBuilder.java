package org.velreren.basecard.v3.builder.row;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Builds the divider rows of a card (none when the card has no divider); never throws for a
 * missing layout, unlike the other row model builders.
 */
public interface IDividerBuilder extends IRowModelBuilder {

    @Override
    List<AbsRowModel> build(CardModelHolder cardModelHolder, Card card, RowModelType rowType, ICardHelper cardHelper,
                            ICardMode cardMode);
}
