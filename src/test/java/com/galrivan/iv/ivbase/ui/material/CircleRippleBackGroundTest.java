/*
 * Builds a CircleRippleBackGround with no attributes inside a running Activity, sends it a down/up
 * touch pair, and checks that its click listener fires exactly once.
 */
package com.galrivan.iv.ivbase.ui.material;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A ripple layout made from a layout's attributes takes a tap and hands it to its click listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircleRippleBackGroundTest {

    @Test
    public void aTapOnTheLayoutReachesItsClickListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircleRippleBackGround layout = new CircleRippleBackGround(activity, null);
        // A one-element array lets the lambda change the count it captures.
        final int[] clicks = {0};
        layout.setOnClickListener(v -> clicks[0]++);
        // The layout is 120 by 80, so the touch point (40, 40) falls inside it.
        activity.setContentView(layout, new ViewGroup.LayoutParams(120, 80));
        // Runs the pending layout pass so the view has its size before the touches arrive.
        shadowOf(Looper.getMainLooper()).idle();

        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        // The up event comes 50 ms after the down event at the same point: a short tap, not a move
        // or a long press.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 40, 40, 0));
        // A View may post its click on ACTION_UP to the main looper instead of running it at once,
        // so the looper is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, clicks[0]);
    }
}
