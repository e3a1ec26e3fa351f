/*
 * Checks DailyLimitUtil's cap on a prompt, which is kept in the preference under KEY.
 * isWithinDailyLimit asks whether one more show fits, and recordDailyCount counts one. With a cap
 * of 2 as the second argument, two records close the day. The second test writes an old value of
 * the form millis_count straight through PrefsUtils to show that an earlier day's count is
 * ignored.
 */
package app.vip.cover;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.account.AppContextHolder;
import app.pay.cashier.PrefsUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The daily cap of the player's buy-VIP prompt ("rate_control_limit"): at most j shows a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DailyLimitUtilTest {

    private static final String KEY = "rate_control_limit";

    @Before
    public void bind() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void promptShowsUpToTheCapInADay() {
        assertTrue(DailyLimitUtil.isWithinDailyLimit(1, 2, KEY));
        DailyLimitUtil.recordDailyCount(1, 2, KEY);
        assertTrue(DailyLimitUtil.isWithinDailyLimit(1, 2, KEY));
        DailyLimitUtil.recordDailyCount(1, 2, KEY);
        // After two records the count has reached the cap of 2, so the check fails.
        assertFalse(DailyLimitUtil.isWithinDailyLimit(1, 2, KEY));
    }

    @Test
    public void aDayOldRecordFreesThePromptAndNoCapOrKeyNeverShowsIt() {
        long dayAndAnHourAgo = System.currentTimeMillis() - 25 * 3600 * 1000L;
        // The record is 25 hours old with a count of 5, above the cap of 2, yet the check passes
        // because the record belongs to an earlier day.
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), KEY, dayAndAnHourAgo + "_5", false);
        assertTrue(DailyLimitUtil.isWithinDailyLimit(1, 2, KEY));
        // recording then starts a new day at one show
        DailyLimitUtil.recordDailyCount(1, 2, KEY);
        assertTrue(DailyLimitUtil.isWithinDailyLimit(1, 2, KEY));

        // A cap of 0 and an empty key each make the check false, whatever the stored count.
        assertFalse(DailyLimitUtil.isWithinDailyLimit(1, 0, KEY));
        assertFalse(DailyLimitUtil.isWithinDailyLimit(1, 2, ""));
    }
}
