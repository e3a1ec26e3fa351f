package org.velreren.basecard.v3.pingback;

import org.velreren.basecard.v3.data.Card;

/**
 * Which cards the card show pingback leaves out: cards without statistics, which have nothing to
 * report.
 */
public final class PingbackFilter {

    private PingbackFilter() {
    }

    public static boolean shouldSkip(Card card) {
        return card == null || card.cardStatistics == null;
    }
}
