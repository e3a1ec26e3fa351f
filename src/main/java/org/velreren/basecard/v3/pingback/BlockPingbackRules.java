package org.velreren.basecard.v3.pingback;

import android.os.Bundle;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.StatisticsControl;

/**
 * The checks the block show pingback makes before it collects a block: a card takes part when it
 * has statistics with a pingback control, a block when it has statistics and belongs to a card.
 */
public final class BlockPingbackRules {

    /** Put into every block show pingback: "block" names its kind. */
    public static final String KEY_PINGBACK_TYPE = "t";
    public static final String VALUE_BLOCK_SHOW = "21";

    private BlockPingbackRules() {
    }

    /**
     * Whether the card wants block show pingbacks at all: it has statistics and a pingback
     * control that switches them on (block_show_pingback 1 or 2).
     */
    public static boolean isCardEnabled(Card card) {
        if (card == null || card.cardStatistics == null) {
            return false;
        }
        StatisticsControl control = card.cardStatistics.getStatistics_control();
        return control != null && control.block_show_pingback > 0;
    }

    /**
     * Whether the block can be reported: it has statistics and a card.
     */
    public static boolean isValidBlock(Block block) {
        return block != null && block.card != null && block.blockStatistics != null;
    }

    /**
     * Whether the card has no statistics, so nothing of it is collected.
     */
    public static boolean isStatisticsDisabled(Card card) {
        return card == null || card.cardStatistics == null;
    }

    /**
     * The values every block show pingback carries.
     */
    public static void addCommonParams(Bundle bundle) {
        if (bundle != null && !bundle.containsKey(KEY_PINGBACK_TYPE)) {
            bundle.putString(KEY_PINGBACK_TYPE, VALUE_BLOCK_SHOW);
        }
    }
}
