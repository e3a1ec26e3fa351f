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
import com.galrivan.iv.login.LoginDialogActivity;
import com.galrivan.iv.personal.PersonalHActivity;
import com.galrivan.iv.personal.SettingActivity;
import com.galrivan.iv.player.newplayer.PlayerActivity;
import com.iqiyi.pay.vip.activity.IVPayActivity;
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
 * whole on the screen with a size, once a finger has scrolled to it, and a touch at its middle
 * reaches it: the agreement's confirm, the home's top bar and a channel's tab, search and its
 * result's play button, which opens the player; the personal page's entries, its login area's
 * login dialog on its QR and its phone tab, the reservations' login prompt, and its settings entry's
 * settings with the clear-cache dialog; the history
 * button's personal frame, whose menu rows turn its pages and whose VIP title opens the cashier,
 * where a package's touch puts its price on the QR order.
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

        // the personal page: its login area opens the login dialog (QR, then phone tab), its entry settings
        touch(home.findViewById(R.id.personal_layout));
        Activity personal = opened();
        for (int id : new int[] {R.id.login_area, R.id.history_entry, R.id.subscribe_entry, R.id.setting_entry}) {
            onScreen(personal.findViewById(id));
        }
        touch(personal.findViewById(R.id.login_area));
        Activity login = opened();
        assertEquals(LoginDialogActivity.class, login.getClass());
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int id : new int[] {R.id.closeButton, R.id.loginTabs, R.id.loginPager, R.id.qrImage}) {
            onScreen(panel.findViewById(id));
        }
        touch(ServerHome.findText(panel, "手机验证码登录"));
        for (int id : new int[] {R.id.phone_input, R.id.code_input, R.id.get_code_button, R.id.login_button}) {
            onScreen(panel.findViewById(id));
        }
        login.finish();
        // the reservations' login prompt takes its own touch
        touch(personal.findViewById(R.id.subscribe_entry));
        Activity reservations = opened();
        touch(reservations.findViewById(R.id.loginPromptAction));
        assertEquals(LoginDialogActivity.class, opened().getClass());
        reservations.finish();
        touch(personal.findViewById(R.id.setting_entry));
        Activity settings = opened();
        assertEquals(SettingActivity.class, settings.getClass());
        // the clear-cache dialog shows its words and both buttons
        touch(settings.findViewById(R.id.item_clear_cache));
        Dialog clear = ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.titleView, R.id.messageView, IdRes.cancelButton, IdRes.confirmButton}) {
            onScreen(clear.findViewById(id));
        }
        touch(clear.findViewById(IdRes.cancelButton));
        assertFalse(clear.isShowing());
        for (int id : new int[] {R.id.btn_back, R.id.item_agreement, R.id.item_privacy, R.id.item_clear_cache,
                R.id.item_recommend, R.id.item_ui_mode, R.id.item_switch_mode, R.id.item_icp, R.id.item_feedback,
                R.id.tv_version}) {
            scrollTo(settings.findViewById(id));
        }
        settings.finish();
        personal.finish();

        // the history button: the personal frame's menu over its pages; a row turns them, the VIP title
        // opens the cashier
        touch(home.findViewById(R.id.history_layout));
        Activity frame = opened();
        assertEquals(PersonalHActivity.class, frame.getClass());
        onScreen(frame.findViewById(R.id.menuList));
        onScreen(frame.findViewById(R.id.tabPager));
        for (String title : new String[] {"观看历史", "收藏", "预约", "设置"}) {
            onScreen(ServerHome.findText(frame.findViewById(R.id.menuList), title));
        }
        touch(ServerHome.findText(frame.findViewById(R.id.menuList), "收藏"));
        assertEquals(1, ((ViewPager2) frame.findViewById(R.id.tabPager)).getCurrentItem());
        touch(frame.findViewById(R.id.vip_title));
        Activity cashier = opened();
        assertEquals(IVPayActivity.class, cashier.getClass());
        for (int id : new int[] {R.id.back_button, R.id.card_login_button, R.id.gold_option, R.id.platinum_option,
                R.id.pager}) {
            scrollTo(cashier.findViewById(id));
        }
        // a package's touch puts its price on the QR order below
        View product = cashier.findViewById(R.id.pager).findViewById(R.id.container);
        View order = cashier.findViewById(R.id.bottom_container);
        touch(product);
        for (int id : new int[] {R.id.price, R.id.qrCodeImage, R.id.agreeCheckbox, R.id.protocolText}) {
            scrollTo(order.findViewById(id));
        }
        assertEquals(((TextView) product.findViewById(R.id.price)).getText().toString(),
                ((TextView) order.findViewById(R.id.price)).getText().toString());
        cashier.finish();
        frame.finish();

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

    /** Drags the screen up under a finger, as a user scrolls, till the view lies whole on it. */
    private static void scrollTo(View view) throws InterruptedException {
        View root = view.getRootView();
        int[] at = new int[2];
        for (int i = 0; i < 5; i++) {
            view.getLocationInWindow(at);
            int below = at[1] + view.getHeight() - root.getHeight();
            if (below <= 0) {
                break;
            }
            float x = root.getWidth() / 2f;
            float from = root.getHeight() - 16;
            float to = Math.max(16, from - below - 32);
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int step = 1; step <= 10; step++) {
                root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * step, MotionEvent.ACTION_MOVE, x,
                        from + (to - from) * step / 10, 0));
            }
            // held still before the lift, so the drag does not fling
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, x, to, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, to, 0));
            ServerHome.run(300);
        }
        onScreen(view);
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
