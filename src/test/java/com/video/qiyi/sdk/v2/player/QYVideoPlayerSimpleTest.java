/*
 * Checks that doPlay reads the skip-titles setting saved in SharedPreferences at play time. A
 * saved user choice of "-1" leaves the player's control config without auto-skip, even after
 * setEnableSkipTitles(true).
 */
package com.video.qiyi.sdk.v2.player;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.teldetix.video.mode.PlayData;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QYVideoPlayerSimpleTest {

    @Test
    public void doPlayHandsThePlayerTheSkipTitleSetting() {
        Context context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
        // QyContext is bound first, ahead of the player, whose setup and doPlay run against it.
        QYVideoPlayerSimple player = new QYVideoPlayerSimple(context);
        // Enabling skip here is what the saved setting below must win over.
        player.setEnableSkipTitles(true);
        // "-1": the user turned auto-skip of titles and trailers off
        SharedPreferencesFactory.set(context, "KEY_SETTING_SKIP", "-1");

        // Only a tv id is given; that is enough for doPlay to build the player config the assert
        // reads.
        player.doPlay(new PlayData.Builder().tvId("510100").build());

        // The result is read back from the config the view's player holds, after doPlay has passed
        // the setting on.
        assertFalse(player.getQYVideoView().getPlayerConfig().getControlConfig().isAutoSkipTitleAndTrailer());
    }
}
