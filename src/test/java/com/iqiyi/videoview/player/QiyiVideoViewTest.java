/*
 * Checks that QiyiVideoView merges successive VideoViewConfig objects rather than replacing them.
 * A second config that sets only the landscape bottom slot must leave the top slot from the first
 * config in place.
 */
package com.iqiyi.videoview.player;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QiyiVideoViewTest {

    @Test
    public void aSecondConfigKeepsTheSlotsItLeavesUnset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is created on a fully set-up activity with a null attribute set.
        QiyiVideoView view = new QiyiVideoView(activity, null);
        VideoViewConfig first = new VideoViewConfig().landscapeTopConfig(5L);
        view.configureVideoView(first);
        view.configureVideoView(new VideoViewConfig().landscapeBottomConfig(7L));

        assertEquals(Long.valueOf(5L), view.getVideoViewConfig().getLandscapeTopConfig());
        assertEquals(Long.valueOf(7L), view.getVideoViewConfig().getLandscapeBottomConfig());
    }
}
