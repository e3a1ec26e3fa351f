package com.galrivan.iv;

import android.content.Intent;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.galrivan.iv.player.newplayer.PlayerActivity;
import com.iqiyi.videoview.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import com.iqiyi.videoview.player.ArcVideoPlayerModel;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoPlayerPresenter;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;

import org.teldetix.video.mode.PlayData;

import java.lang.reflect.Field;
import java.util.HashMap;

import car.CarService;
import playback.PlayDataFactory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car's speed gate over a playing video, from the start: the car reports a speed above
 * standing, and the speed mask covers the player; the car stops, and the mask goes. Over a video
 * shared from the other screen (the multi-screen player) the mask covers it too, and the share
 * ends on this screen, whose page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SpeedGateJobTest {

    @Test
    public void drivingMasksThePlayingVideoAndStoppingUnmasksIt() throws Exception {
        ServerSettings.startAndPoint();
        // Android creates the manifest's providers at process start; Robolectric only on first use
        Robolectric.setupContentProvider(InitializationProvider.class, "com.velreren.video.iv.androidx-startup");
        StartedApp.agreed();
        Intent play = new Intent("com.galrivan.iv.player.newplayer.PlayerActivity.inner")
                .setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("aid", "510001").putExtra("tvid", "510100").putExtra("rcCheckPolicy", 2);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        StartedApp.run(2000);
        View mask = player.findViewById(ViewIds.SPEED_MASK_CONTAINER);
        assertFalse(Screens.shown(mask));

        CarService.getInstance().setSpeed(60);
        assertTrue("the mask covers the video", StartedApp.await(() -> Screens.shown(mask), 5000));
        CarService.getInstance().setSpeed(0);
        assertTrue("the mask goes", StartedApp.await(() -> !Screens.shown(mask), 5000));
    }

    @Test
    public void drivingMasksAVideoSharedFromTheOtherScreen() throws Exception {
        ServerSettings.startAndPoint();
        // Android creates the manifest's providers at process start; Robolectric only on first use
        Robolectric.setupContentProvider(InitializationProvider.class, "com.velreren.video.iv.androidx-startup");
        StartedApp.agreed();
        // the other screen's app shares its play over the car's bus, as MultiScreenShareJobTest does
        PlayData shared = PlayDataFactory.createPlayDataWithMap("510001", "510100", 1, new PlayerPB2NextData(), new HashMap<>());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("arc_cross_user_broadcast")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("msg_event", 2010).putExtra("player_data", shared).putExtra("player_type", "full_play")
                .putExtra("player_current_rate", 8).putExtra("player_current_time", 1000L));
        StartedApp.run(500);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started.setClass(
                RuntimeEnvironment.getApplication(), PlayerActivity.class)).setup().get();
        Field videoView = PlayerActivity.class.getDeclaredField("videoView");
        videoView.setAccessible(true);
        VideoPlayerPresenter presenter = (VideoPlayerPresenter) ((QiyiVideoView) videoView.get(player)).getPresenter();
        assertTrue("the shared video plays", StartedApp.await(() -> {
            IVideoPlayerModel model = presenter.getVideoPlayerModel();
            return model instanceof ArcVideoPlayerModel && "onPlaying".equals(((ArcVideoPlayerModel) model).getPlayerState());
        }, 15000));
        View mask = player.findViewById(ViewIds.SPEED_MASK_CONTAINER);
        assertFalse(Screens.shown(mask));

        CarService.getInstance().setSpeed(80);
        assertTrue("the mask covers the shared video", StartedApp.await(() -> Screens.shown(mask), 5000));
        // the main screen's app may not play a share while the car moves: the share ends, its page closes
        assertTrue("the shared play ends here", player.isFinishing());
        CarService.getInstance().setSpeed(0);
        assertTrue("the mask goes", StartedApp.await(() -> !Screens.shown(mask), 5000));
    }
}
