package pingback;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.CardStatistics;

/**
 * Show pingbacks of recommended cards (the gallery / focus rows): whether a card came from the
 * recommendation system (its statistics carry the recommend fields), and the extra recommend
 * parameters a page sets for them (setRecommendParams), which a row adds around a single block
 * show and takes out again before the batch show.
 */
public final class PingbackHelper {

    private static final Map<String, String> sParams = new HashMap<>();

    private PingbackHelper() {
    }

    /**
     * True when the card's statistics carry recommend fields (r_show_usract or r_ttype); a given
     * block must have statistics too.
     */
    public static boolean isRecommendCard(Card card, Block block) {
        if (card == null) {
            return false;
        }
        CardStatistics statistics = card.getStatistics();
        if (statistics == null) {
            return false;
        }
        if (block != null && block.blockStatistics == null) {
            return false;
        }
        return !TextUtils.isEmpty(statistics.getR_show_usract()) || !TextUtils.isEmpty(statistics.getR_ttype());
    }

    /** Same as isRecommendCard. */
    public static boolean isSupported(Card card, Block block) {
        return isRecommendCard(card, block);
    }

    /**
     * Sets the extra recommend parameters; null clears them.
     */
    public static synchronized void setRecommendParams(Map<String, String> params) {
        sParams.clear();
        if (params != null) {
            sParams.putAll(params);
        }
    }

    public static synchronized void addRecommendParams(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        for (Map.Entry<String, String> entry : sParams.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
    }

    public static synchronized void removeRecommendParams(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        for (String key : sParams.keySet()) {
            bundle.remove(key);
        }
    }

    /** Same as addRecommendParams. */
    public static void addParams(Bundle bundle) {
        addRecommendParams(bundle);
    }

    /** Same as removeRecommendParams. */
    public static void removeParams(Bundle bundle) {
        removeRecommendParams(bundle);
    }

    /**
     * Whether the old (v1) show pingback is still sent for the page: only when the page has
     * statistics with an rpage, and the caller did not ask for the new one only ("new_pingback"
     * set to "1" in the bundle).
     */
    public static boolean isSendOldPingback(org.velreren.basecard.v3.data.statistics.PageStatistics pageStatistics,
                                            Bundle bundle) {
        if (pageStatistics == null || TextUtils.isEmpty(pageStatistics.getRpage())) {
            return false;
        }
        return bundle == null || !"1".equals(bundle.getString("new_pingback"));
    }

    /**
     * A block's show pingback is sent when it has statistics.
     */
    public static boolean shouldSendShowPingback(
            org.velreren.basecard.v3.data.statistics.IStatisticsGetter.IBlockStatisticsGetter block) {
        return block != null && block.getStatistics() != null;
    }

    /**
     * A page's show pingback is sent when it has statistics with an rpage.
     */
    public static boolean shouldSendShowPingback(
            org.velreren.basecard.v3.data.statistics.IStatisticsGetter.IPageStatisticsGetter page) {
        return page != null && page.getStatistics() != null && !TextUtils.isEmpty(page.getStatistics().getRpage());
    }

    /**
     * Whether the card's section show is sent per item (the card's pingback control says
     * show_pingback_t21 1).
     */
    public static boolean sendSectionShowByItem(
            org.velreren.basecard.v3.data.statistics.IStatisticsGetter.ICardStatisticsGetter card) {
        org.velreren.basecard.v3.data.statistics.StatisticsControl control = controlOf(card);
        return control != null && control.show_pingback_t21 == 1;
    }

    /**
     * Whether the card's blocks send show pingbacks (its pingback control says block_show_pingback
     * 1 or 2).
     */
    public static boolean shouldSendBlockShow(
            org.velreren.basecard.v3.data.statistics.IStatisticsGetter.ICardStatisticsGetter card) {
        org.velreren.basecard.v3.data.statistics.StatisticsControl control = controlOf(card);
        return control != null && control.block_show_pingback > 0;
    }

    private static org.velreren.basecard.v3.data.statistics.StatisticsControl controlOf(
            org.velreren.basecard.v3.data.statistics.IStatisticsGetter.ICardStatisticsGetter card) {
        if (card == null || card.getStatistics() == null) {
            return null;
        }
        return card.getStatistics().getStatistics_control();
    }
}
