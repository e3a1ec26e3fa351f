/*
 * Puts a SlideGuideView of 500 by 170 into an activity, calls start() once the guide has been laid
 * out, advances the main looper's clock by 100 ms and reads the private offset field to see that
 * the animation moved.
 */
package com.norvabex.sspsdk.component.interaction;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The slide guide of a banner, started once it is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideGuideViewTest {

    @Test
    public void startOnAShownGuideRunsItsAnimation() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        SlideGuideView guide = new SlideGuideView(activity, null, 0);
        root.addView(guide, new FrameLayout.LayoutParams(500, 170));
        // Idling first runs the pending layout, so start() acts on a guide that is already
        // measured and attached.
        shadowOf(Looper.getMainLooper()).idle();

        guide.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // the image has moved along the line
        Field offset = SlideGuideView.class.getDeclaredField("offset");
        // offset is private, so reflection has to open it before it can be read.
        offset.setAccessible(true);
        assertTrue((Integer) offset.get(guide) > 0);
    }
}
