package org.velreren.basecard.v3.builder.card.row;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.builder.row.ICardRowBuilder;
import org.velreren.basecard.v3.builder.row.IRowModelBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Builds a card's rows into its holder with the row model builder a subclass supplies (header,
 * dividers, body rows and footer, in the builder's order). A card whose layout is missing gets no
 * rows; the miss is reported.
 */
public abstract class BaseCardRowBuilder implements ICardRowBuilder {

    private static final String TAG = "BaseCardRowBuilder";

    /**
     * The builder of the card's row models; a new one per call is fine.
     */
    protected abstract IRowModelBuilder createBodyRowModelBuilder();

    @Override
    public CardModelHolder build(CardModelHolder cardModelHolder, Card card, ICardHelper helper, ICardMode mode) {
        if (card == null) {
            return cardModelHolder;
        }
        // The card builder hands in no holder unless a subclass of it makes one: the card gets
        // its own, with its page's base.
        if (cardModelHolder == null) {
            cardModelHolder = new CardModelHolder(card, card.page == null ? null : card.page.pageBase);
        }
        IRowModelBuilder rowModelBuilder = createBodyRowModelBuilder();
        if (rowModelBuilder == null) {
            return cardModelHolder;
        }
        try {
            List<AbsRowModel> rows = rowModelBuilder.build(cardModelHolder, card, RowModelType.BODY, helper, mode);
            if (rows != null && !rows.isEmpty()) {
                cardModelHolder.addViewModels(rows);
            }
        } catch (LayoutMissException e) {
            if (CardContext.isDebug()) {
                CardLogger.logError(TAG, e);
            }
            CardV3ExceptionHandler.onBuildFailed(e, card, "layout missing while building the card's rows");
        }
        return cardModelHolder;
    }
}
