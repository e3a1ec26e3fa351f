package com.galrivan.iv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import com.galrivan.iv.ivbase.IdRes;
import com.galrivan.iv.player.newplayer.PlayerActivity;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The walk from the start on a phone of 360 x 740 dp, by touch: each control on the way shows
 * whole on the screen with a size, and a touch at its middle reaches it: the agreement's confirm,
 * the home's top bar and a channel's tab, search and its result's play button, which opens the
 * player, and the personal page's entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-port", instrumentedPackages = "stubserver")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneWalkJobTest {

    @Test
    public void everyControlOnTheWayShowsAndTakesATouch() throws Exception {
        ServerHome.server = ServerSettings.startAndPoint();
        ServerHome.home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // frames run only as the clock moves, as the other job tests run them
        ShadowChoreographer.setPaused(true);
        Dialog agreement = ShadowDialog.getLatestDialog();
        touch(agreement.findViewById(IdRes.confirmButton));
        assertFalse(agreement.isShowing());
        ServerHome.run(5000);
        ServerHome.started();
        MainActivity home = ServerHome.home.get();

        for (int id : new int[] {R.id.personal_layout, R.id.search_layout, R.id.search_hint, R.id.search_button,
                R.id.history_layout, R.id.tab_layout}) {
            onScreen(home.findViewById(id));
        }

        // search: a typed title's result, whose play button opens the player
        touch(home.findViewById(R.id.search_layout));
        Activity search = opened();
        ((TextView) search.findViewById(R.id.searchEditText)).setText("星河");
        touch(search.findViewById(R.id.searchIconAltId));
        ServerHome.run(3000);
        for (int id : new int[] {R.id.backButton, R.id.searchEditText, R.id.clearButton, R.id.coverImage, R.id.title,
                R.id.cast}) {
            onScreen(search.findViewById(id));
        }
        touch(search.findViewById(R.id.playButton));
        Activity player = opened();
        assertEquals(PlayerActivity.class, player.getClass());
        player.finish();
        search.finish();

        // the personal page and its entries
        touch(home.findViewById(R.id.personal_layout));
        Activity personal = opened();
        for (int id : new int[] {R.id.login_area, R.id.history_entry, R.id.subscribe_entry, R.id.setting_entry}) {
            onScreen(personal.findViewById(id));
        }
        personal.finish();

        // a channel's tab turns the pages to its own
        touch(((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).view);
        ServerHome.run(2000);
        assertEquals(1, ((ViewPager2) home.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** Opens the one screen the last touch started. */
    private static Activity opened() throws Exception {
        ServerHome.run(500);
        List<Intent> started = ServerHome.started();
        assertEquals(started.toString(), 1, started.size());
        Activity screen = ServerHome.open(started.get(0));
        ServerHome.run(3000);
        return screen;
    }

    /** Where the view shows whole on its window's screen with a size; fails where it does not. */
    private static Rect onScreen(View view) {
        assertNotNull(view);
        assertTrue(view + " shows", Screens.shown(view));
        Rect shown = new Rect();
        // a turned view's place is where it is drawn
        assertTrue(view + " lies on the screen", view.getGlobalVisibleRect(shown)
                && shown.width() * shown.height() == view.getWidth() * view.getHeight());
        return shown;
    }

    /** Touches the middle of the view through its window, as a finger does, once it is on screen. */
    private static void touch(View view) throws InterruptedException {
        Rect shown = onScreen(view);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ServerHome.run(300);
    }
}
