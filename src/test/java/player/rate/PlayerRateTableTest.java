/*
 * Checks the PlayerRateTable maps: each stream rate maps to a core bit stream and back to itself,
 * the sort weights rise in the listed order, an MP4 rate comes back as its stream counterpart, and
 * getRateResId gives title resource names.
 */
package player.rate;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rates between the app's codes and the player core's bit streams, and their order and titles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerRateTableTest {

    /**
     * Listed from lowest to highest quality; the first test relies on this order because each
     * weight must exceed the one before it.
     */
    private static final int[] TS_RATES = {
            PlayerRateTable.RATE_TS_180, PlayerRateTable.RATE_TS_300, PlayerRateTable.RATE_TS_600,
            PlayerRateTable.RATE_TS_11, PlayerRateTable.RATE_TS_11_ORIG, PlayerRateTable.RATE_TS_1080,
            PlayerRateTable.RATE_TS_1080_50, PlayerRateTable.RATE_TS_1080_6M, PlayerRateTable.RATE_TS_1080_8M,
            PlayerRateTable.RATE_TS_1080_ORIG, PlayerRateTable.RATE_TS_2K, PlayerRateTable.RATE_TS_2K_ORIG,
            PlayerRateTable.RATE_TS_4K};

    @Test
    public void everyStreamRateSurvivesTheTripToTheCoreAndSortsAboveTheOneBefore() {
        // Starts at 0, so the first rate also needs a positive weight.
        int lastWeight = 0;
        for (int rate : TS_RATES) {
            // The -1 default makes a missing mapping fail the round-trip assertion instead of
            // silently matching a default value.
            int core = PlayerRateTable.CONSTRUCTIONCORE_TO_BIGCORE.get(rate, -1);
            assertEquals("rate " + rate, rate, PlayerRateTable.BIGCORE_TO_CONSTRUCTIONCORE.get(core, -1));
            // A SparseIntArray get without a default returns 0 for a missing key, which fails the
            // weight check.
            int weight = PlayerRateTable.RATE_SORT_HELP_SPARSE.get(rate);
            assertTrue("rate " + rate, weight > lastWeight);
            lastWeight = weight;
        }
        // MP4 rates come back as the stream rate of the same quality
        int core = PlayerRateTable.CONSTRUCTIONCORE_TO_BIGCORE.get(PlayerRateTable.RATE_MP4_600);
        // RATE_MP4_600's core value resolves in the reverse map to RATE_TS_600, so the trip is not
        // symmetric for MP4 rates.
        assertEquals(PlayerRateTable.RATE_TS_600, PlayerRateTable.BIGCORE_TO_CONSTRUCTIONCORE.get(core));
    }

    @Test
    public void titlesOfRatesAndOfNoRate() {
        assertEquals("player_rate_1080", PlayerRateTable.getRateResId(PlayerRateTable.RATE_TS_1080));
        // A null rate gives the fallback name player_rate_js.
        assertEquals("player_rate_js", PlayerRateTable.getRateResId(null));
        // RATE_AUTO gives no name at all.
        assertEquals(null, PlayerRateTable.getRateResId(PlayerRateTable.RATE_AUTO));
    }
}
