package org.velreren.basecard.v3.builder.card;

import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Builds the card model holders (the rows of each card) of a card, a list of cards or a page,
 * on the calling thread ({@code isSync}) or in the background; the callback gets the holders.
 */
public interface ICardBuilder {

    void build(Card card, PageBase pageBase, ICardHelper helper, ICardMode cardMode, boolean isSync, ICardBuildCallback callback);

    void build(List<Card> cardList, PageBase pageBase, ICardHelper helper, ICardMode cardMode, boolean isSync, ICardBuildCallback callback);

    /** Builds with the card's own page and the default helper and mode. */
    void build(Card card, boolean isSync, ICardBuildCallback callback);

    void build(Page page, ICardHelper helper, ICardMode cardMode, boolean isSync, ICardBuildCallback callback);

    /** Builds with the default helper and mode. */
    void build(Page page, boolean isSync, ICardBuildCallback callback);

    /**
     * Gets the holders that were built; cards that failed to build are left out.
     */
    interface ICardBuildCallback {
        void onBuildResult(List<CardModelHolder> modelHolders);
    }

    /**
     * A build callback that also hears why a build produced nothing (the CardBuilder
     * BUILD_ERROR_CODE_* codes).
     */
    abstract class AbstractCardBuildCallback implements ICardBuildCallback {
        public void onBuildError(String errorCode) {
        }
    }
}
