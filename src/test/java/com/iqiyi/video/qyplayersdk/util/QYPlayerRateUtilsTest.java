package com.iqiyi.video.qyplayersdk.util;

import android.app.Application;
import android.content.Context;

import com.velreren.vertical.player.model.PlayerRate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertEquals;

/**
 * The rate the user chose, kept for the next play: the main player and the feed player each keep
 * their own; a high-frame-rate choice falls back to 16 where the screen cannot show it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QYPlayerRateUtilsTest {

    private Context context;

    @Before
    public void bind() {
        context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
        // -1 is "never chosen"; preference caches outlive a test's application
        SharedPreferencesFactory.set(context, QYPlayerRateUtils.USER_DATA_CURRENT_RATE_TYPE, -1);
        SharedPreferencesFactory.set(context, QYPlayerRateUtils.FEED_USER_DATA_CURRENT_RATE_TYPE, -1);
    }

    @Test
    public void theChosenRateIsKeptPerPlayer() {
        QYPlayerRateUtils.saveCurrentRateType(context, 1, new PlayerRate(8), "tv1");
        assertEquals(8, QYPlayerRateUtils.getSavedCodeRate(context, 1, "tv1"));
        assertEquals(16, QYPlayerRateUtils.getSavedCodeRate(context, 2, "tv1"));

        QYPlayerRateUtils.saveCurrentRateType(context, 2, new PlayerRate(4));
        assertEquals(4, QYPlayerRateUtils.getSavedCodeRate(context, 2, "tv1"));
        assertEquals(8, QYPlayerRateUtils.getSavedCodeRate(context, 1, "tv1"));

        // a rate the zqyh switch picked is not the user's choice
        PlayerRate picked = new PlayerRate(512);
        picked.setZqyhFromType(2);
        QYPlayerRateUtils.saveCurrentRateType(context, 1, picked);
        assertEquals(8, QYPlayerRateUtils.getSavedCodeRate(context, 1, "tv1"));
    }

    @Test
    public void highFrameRateChoiceFallsBackWhereTheScreenCannotShowIt() {
        QYPlayerRateUtils.saveCurrentRateType(context, 1, new PlayerRate(512), "tv2");
        assertEquals(16, QYPlayerRateUtils.getSavedCodeRate(context, 1, "tv2"));
        SharedPreferencesFactory.set(context, "set_support_high_frame_rate", 1);
        assertEquals(512, QYPlayerRateUtils.getSavedCodeRate(context, 1, "tv2"));
        SharedPreferencesFactory.set(context, "set_support_high_frame_rate", 0);
    }
}
