package com.galrivan.iv.home;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ivbase.IdRes;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import homepage.HomePageFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The landscape home page opens from the start (the agreement accepted) with its channel menu and
 * pages laid out on the car screen, survives further layout passes, switches to another channel
 * from its menu, and opens again on a second start, which no longer asks for the agreement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land")
public class HomePageOpenJobTest {

    /** Runs the main looper for the given time in frame-sized steps, so layout passes run. */
    private static void run(int millis) {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static RecyclerView menuOf(MainActivity activity) {
        RecyclerView menu = activity.findViewById(R.id.menu_recycler);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("HomePageFragment") instanceof HomePageFragment);
        assertTrue(menu.getWidth() > 0 && menu.getHeight() > 0);
        View pager = activity.findViewById(R.id.view_pager);
        assertTrue(pager.getWidth() > 0 && pager.getHeight() > 0);
        assertTrue(menu.getChildCount() > 0);
        assertTrue(menu.getChildAt(0).getWidth() > 0 && menu.getChildAt(0).getHeight() > 0);
        return menu;
    }

    @Test
    public void homeOpensSwitchesChannelAndOpensAgain() {
        // the home page's realtime blur redraws every frame: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        run(500);
        // a fresh install asks for the agreement; an earlier test in this process may have given it
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(IdRes.confirmButton).performClick();
        }
        run(3000);
        RecyclerView menu = menuOf(first.get());

        // more layout passes: the rows keep their views and sizes
        first.get().getWindow().getDecorView().requestLayout();
        run(500);
        menu = menuOf(first.get());

        ViewPager2 pager = first.get().findViewById(R.id.view_pager);
        int target = pager.getCurrentItem() + 1;
        menu.findViewHolderForAdapterPosition(target).itemView.performClick();
        run(2000);
        assertEquals(target, pager.getCurrentItem());
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.findViewHolderForAdapterPosition(target).itemView;
        assertTrue(page.getWidth() > 0 && page.getHeight() > 0);

        first.pause().stop().destroy();
        ShadowDialog.reset();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        run(3000);
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(menuOf(second.get()));
    }
}
