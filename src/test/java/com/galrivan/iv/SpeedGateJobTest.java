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

import car.CarService;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The car's speed gate over a playing video, from the start: the car reports a speed above
 * standing, and the speed mask covers the player; the car stops, and the mask goes.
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
}
