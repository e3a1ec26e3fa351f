package org.velreren.basecard.v3.mix.carddata.split;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;

/**
 * The card splits of the mixed (pad) layout: each split returns the cards that take the place of
 * a card (the card itself when it does not split it). They run in registration order over the
 * page's card list; a split that throws leaves the card as it was.
 */
public class MixCardSplitCenter {

    private static final List<IMixCardSplit> sSplits = new ArrayList<>();

    static {
        addCardSplit(new MixCardSplitImpl());
        addCardSplit(new MixCardSplitVip());
    }

    public static void addCardSplit(IMixCardSplit split) {
        if (split != null) {
            sSplits.add(split);
        }
    }

    public static void split(Page page) {
        if (page == null || page.cardList == null) {
            return;
        }
        List<Card> cards = page.cardList;
        for (IMixCardSplit split : sSplits) {
            List<Card> result = new ArrayList<>(cards.size());
            for (Card card : cards) {
                List<Card> parts = null;
                try {
                    parts = split.split(card);
                } catch (RuntimeException e) {
                    parts = null;
                }
                if (parts == null || parts.isEmpty()) {
                    result.add(card);
                } else {
                    for (Card part : parts) {
                        if (part.page == null) {
                            part.page = page;
                        }
                        result.add(part);
                    }
                }
            }
            cards = result;
        }
        page.cardList = cards;
    }
}
