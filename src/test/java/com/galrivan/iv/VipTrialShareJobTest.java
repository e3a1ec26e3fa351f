package com.galrivan.iv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.galrivan.iv.player.newplayer.PlayerActivity;
import com.iqiyi.pay.vip.activity.IVPayActivity;
import com.velreren.video.iv.R;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.model.BuyInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import playback.PlayDataFactory;
import playback.PlaybackSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A VIP video shared from the other screen, from the start: the dash service answers an unpaid
 * user's trial for it, so the player stops, asks the content-buy service and shows its VIP buy
 * layer with the catalogue's buy info; its buy button opens the VIP cashier, where the user, who
 * can't sign in, stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VipTrialShareJobTest {

    @Test
    public void aSharedVipVideoShowsItsBuyLayer() throws Exception {
        ServerSettings.startAndPoint();
        // The androidx startup provider is created by hand here; Robolectric does not create it at
        // process start as Android does.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.velreren.video.iv.androidx-startup");
        StartedApp.agreed();
        // the other screen shares the VIP episode 4 of album 510001
        PlayData shared = PlayDataFactory.createPlayDataWithMap("510001", "510400", 1, new PlayerPB2NextData(), new HashMap<>());
        // Event 2010 carries the play data with a full-play type, a rate and a position of 1000
        // ms; the app answers it by starting the player activity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("arc_cross_user_broadcast")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("msg_event", 2010).putExtra("player_data", shared).putExtra("player_type", "full_play")
                .putExtra("player_current_rate", 8).putExtra("player_current_time", 1000L));
        StartedApp.run(500);
        // Pops the player intent the broadcast recorded, so the next pop below sees only what the
        // buy button starts.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started.setClass(
                RuntimeEnvironment.getApplication(), PlayerActivity.class)).setup().get();

        // Polls in real time for up to 15 s, because the buy info arrives from network threads;
        // the following run lets the buy layer lay out.
        assertTrue("the buy info arrives", StartedApp.await(() -> PlaybackSession.getBuyInfo() != null, 15000));
        StartedApp.run(1000);
        BuyInfo buyInfo = PlaybackSession.getBuyInfo();
        assertEquals("黄金VIP", buyInfo.mQiyiComBuyData.getOrganizationNameObj());
        View root = player.getWindow().getDecorView();
        // Taken before the text checks, so the picture is kept even when they fail.
        save(player, "vip-trial");
        View title = ServerHome.findText(root, "星河旅人 第4集");
        assertNotNull("the buy layer shows the video's title", title);
        assertTrue(Screens.shown(title));
        View buy = ServerHome.findText(root, "开通黄金VIP 15元");
        assertTrue(Screens.shown(buy));
        buy.performClick();
        StartedApp.run(500);
        // getNextStartedActivity returns null when nothing was started, which the assertion below
        // reports.
        Intent cashier = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the buy button opens the cashier", cashier);
        assertEquals(IVPayActivity.class.getName(), cashier.getComponent().getClassName());
        // the VIP cashier opens for the unpaid, logged-out user
        IVPayActivity pay = ServerHome.open(cashier);
        StartedApp.run(2000);
        assertTrue(Screens.shown(pay.findViewById(R.id.card_login_button)));
        assertTrue(Screens.shown(pay.findViewById(R.id.pager)));
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Math.max keeps each side at least 1, since createBitmap rejects a zero width or height,
        // which a window that was never laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs creates target/start if it is missing, so the stream below can open its file.
        new File("target/start").mkdirs();
        try (OutputStream out = new FileOutputStream("target/start/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
