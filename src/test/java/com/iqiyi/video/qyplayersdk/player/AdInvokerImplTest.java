/*
 * Builds a PlayerFacade from only a context, a parent layout, an event recorder and a tag, builds
 * its core, and checks the ad invoker's countdown while no ad is loaded.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.tallara.PlayerEventRecorder;

import static org.junit.Assert.assertEquals;

/**
 * The ad views' countdown: the seconds of ad the core has left, which is 0 when no ad plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdInvokerImplTest {

    @Test
    public void withNoAdTheCountdownIsZeroNotThePlayersState() {
        Context context = RuntimeEnvironment.getApplication();
        PlayerFacade player = new PlayerFacade(context, new FrameLayout(context), null,
                new PlayerEventRecorder("t"), null, null, null, null, null, null, null, null, null, "t");
        // The core is built before the invoker is asked, so the expected 0 must come from the
        // absence of an ad and not from an unbuilt player.
        player.constructPlayerCore();

        assertEquals(0, player.getAdInvoker().getCurrentStatus());
    }
}
