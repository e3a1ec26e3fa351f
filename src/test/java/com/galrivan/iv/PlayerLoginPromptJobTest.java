/*
 * Follows a logged-out user from the home page to login. The home page is tapped on the VIP film's
 * title, the newest started intent is opened as the player, and the player's prompt is tapped by
 * its full text. That starts the cashier, whose login button starts login. Every check reads the
 * last intent that was started.
 */
package com.galrivan.iv;

import android.app.Activity;
import android.content.Intent;

import com.galrivan.iv.login.LoginDialogActivity;
import com.iqiyi.pay.vip.activity.IVPayActivity;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A logged-out user playing the catalogue's VIP film sees the player's login prompt; a tap opens
 * the member cashier, whose login button opens login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayerLoginPromptJobTest {

    @Test
    public void playersLoginPromptOpensLogin() throws Exception {
        MainActivity home = ServerHome.startAndAgree();
        ServerHome.tap(home.findViewById(R.id.view_pager), "远山来信");
        ServerHome.run(500);
        // Takes the last intent in the list, which is the one the tap started.
        List<Intent> started = ServerHome.started();
        Activity player = ServerHome.open(started.get(started.size() - 1));
        // Gives the player five seconds to load the film and show its login prompt before it is
        // tapped.
        ServerHome.run(5000);

        ServerHome.tap(player.getWindow().getDecorView(), "现在登录保存播放进度 立即登录");
        ServerHome.run(1000);
        started = ServerHome.started();
        assertEquals(IVPayActivity.class.getName(), started.get(started.size() - 1).getComponent().getClassName());
        Activity cashier = ServerHome.open(started.get(started.size() - 1));
        ServerHome.run(2000);
        // The cashier's login button is clicked by id rather than tapped by its text.
        cashier.findViewById(R.id.card_login_button).performClick();
        ServerHome.run(500);
        started = ServerHome.started();
        assertEquals(LoginDialogActivity.class.getName(), started.get(started.size() - 1).getComponent().getClassName());
    }
}
