package com.galrivan.iv;

import android.content.Intent;

import androidx.startup.InitializationProvider;

import com.galrivan.iv.player.newplayer.PlayerActivity;
import com.iqiyi.videoview.player.ArcVideoPlayerModel;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoPlayerPresenter;

import com.velreren.ivsdk.pingback.PlayerPB2NextData;

import app.arc2.PlayerState;
import app.arc2.RoleState;
import playback.PlayDataFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.teldetix.video.mode.PlayData;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import car.MultiScreenService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video shared from the other screen, from the start: the other screen's app sends its play
 * over the car's bus (msg_event 2010 with the play data), this app starts the player with the
 * shared video as the master of the share, and tells the other screen its role.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MultiScreenShareJobTest {

    @Test
    public void aVideoSharedFromTheOtherScreenPlaysHere() throws Exception {
        ServerSettings.startAndPoint();
        // Android creates the manifest's providers at process start; Robolectric only on first use
        Robolectric.setupContentProvider(InitializationProvider.class, "com.velreren.video.iv.androidx-startup");
        StartedApp.agreed();
        List<Intent> otherScreen = new CopyOnWriteArrayList<>();
        MultiScreenService.getInstance().setOtherScreen(otherScreen::add);

        // the other screen's app builds its play data as its player does
        PlayData shared = PlayDataFactory.createPlayDataWithMap("510001", "510100", 1, new PlayerPB2NextData(), new HashMap<>());
        Intent message = new Intent("arc_cross_user_broadcast").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("msg_event", 2010).putExtra("player_data", shared).putExtra("player_type", "full_play")
                .putExtra("player_current_rate", 8).putExtra("player_current_time", 1000L);
        // the car's bus delivers the other screen's message as a broadcast
        RuntimeEnvironment.getApplication().sendBroadcast(message);
        StartedApp.run(500);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the player is started", started);
        assertEquals("com.galrivan.iv.player.newplayer.PlayerActivity.inner", started.getAction());
        assertEquals(RoleState.ROLE_MASTER, started.getIntExtra("arc_role", 0));
        // the player plays the shared video through the arc engine as the master of the share
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started.setClass(
                RuntimeEnvironment.getApplication(), PlayerActivity.class)).setup().get();
        Field videoView = PlayerActivity.class.getDeclaredField("videoView");
        videoView.setAccessible(true);
        VideoPlayerPresenter presenter = (VideoPlayerPresenter) ((QiyiVideoView) videoView.get(player)).getPresenter();
        assertTrue("the shared video plays", StartedApp.await(() -> {
            IVideoPlayerModel model = presenter.getVideoPlayerModel();
            return model instanceof ArcVideoPlayerModel && "onPlaying".equals(((ArcVideoPlayerModel) model).getPlayerState());
        }, 15000));
        assertEquals("510100", PlayerState.playData.getTvId());
        assertTrue(RoleState.isSelfMaster());
        // the other screen hears this screen's role
        assertTrue(otherScreen.stream().anyMatch(i -> i.getIntExtra("msg_event", 0) == 3010
                && i.getIntExtra("arc_role", 0) == RoleState.ROLE_MASTER));
    }
}
