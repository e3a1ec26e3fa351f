package com.galrivan.iv.home;

import android.view.View;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ServerHome;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import app.shortvideo.ShortVideoItemFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The short video tab with the stand-in server: its pages are the hot-point feed's videos, best
 * rank score first, and the shared player is handed the first page's video (the 2 s clip, before
 * it ends and the feed moves on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortVideoJobTest {

    @Test
    public void theFeedsVideosShowAndTheFirstPlays() throws Exception {
        MainActivity home = ServerHome.startAndAgree();
        ServerHome.tap(home.findViewById(R.id.menu_recycler), "短视频");
        ServerHome.run(1500);

        View pager = home.findViewById(R.id.verticalPager);
        assertNotNull(ServerHome.findText(pager, "远山来信"));
        assertNotNull(ServerHome.findText(pager, "星河旅人 第1集"));
        assertEquals("610000", ShortVideoItemFragment.Companion.currentPlayer().getPlayData().getTvId());
    }
}
