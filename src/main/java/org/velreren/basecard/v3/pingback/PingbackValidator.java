package org.velreren.basecard.v3.pingback;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;

/**
 * Whether card data can be reported in a show pingback: it must carry statistics.
 */
public final class PingbackValidator {

    private PingbackValidator() {
    }

    public static boolean isValid(Block block) {
        return block != null && block.blockStatistics != null;
    }

    public static boolean isCardValid(Card card) {
        return card != null && card.cardStatistics != null;
    }

    /**
     * A page can be reported when it has statistics with an rpage.
     */
    public static boolean isValid(IStatisticsGetter.IPageStatisticsGetter page) {
        return page != null && page.getStatistics() != null
                && page.getStatistics().getRpage() != null && !page.getStatistics().getRpage().isEmpty();
    }
}
