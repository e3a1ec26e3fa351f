package com.galrivan.iv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galrivan.iv.ivbase.util.PictureInPictureUtils;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.player.player.FloatingVideoService;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The same video plays in the micro player (a channel 35 item's player), in the floating window
 * the full player's small-window button starts, and in picture-in-picture from the full player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SmallPlayersJobTest {

    private static QiyiVideoView videoViewIn(View view) {
        if (view instanceof QiyiVideoView) {
            return (QiyiVideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                QiyiVideoView found = videoViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean plays(QiyiVideoView videoView) throws InterruptedException {
        IVideoPlayerModel model = videoView.getVideoPlayerModel();
        return StartedApp.await(() -> model.getCurrentState().getStateType() == IState.STATE_PLAYING, 10000);
    }

    @Test
    public void theVideoPlaysInTheMicroFloatingAndPictureInPicturePlayers() throws Exception {
        ServerSettings.startAndPoint();
        Activity start = Screens.startPastAgreement();

        // a channel 35 item opens the micro player, with the page it was played from
        PlayerPB2NextData nextData = new PlayerPB2NextData();
        nextData.setRPage("home");
        PlayerStarter.startPlayerByType(start, "510001", "510100", "", 35, 0, 0, nextData);
        ActivityController<Activity> microController = Screens.openController(Screens.nextStarted(start));
        Activity micro = microController.get();
        // the video view joins the page of the episode once the episodes are known
        assertTrue(StartedApp.await(() -> videoViewIn(micro.getWindow().getDecorView()) != null, 10000));
        assertTrue(plays(videoViewIn(micro.getWindow().getDecorView())));
        microController.pause().stop().destroy();

        // the floating window, as the full player's small-window button starts it
        Intent floating = new Intent(start, FloatingVideoService.class).putExtra("aid", "510001")
                .putExtra("tvid", "510100").putExtra("rcCheckPolicy", 2);
        // the car lets the app draw over other apps, and has picture-in-picture
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(start.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        ServiceController<FloatingVideoService> service = Robolectric.buildService(FloatingVideoService.class, floating)
                .create().startCommand(0, 1);
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        QiyiVideoView floatingView = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.decorLayout) != null) {
                floatingView = view.findViewById(R.id.videoView);
            }
        }
        assertNotNull(floatingView);
        assertTrue(plays(floatingView));

        // picture-in-picture from the full player, as its middle bar's button enters it
        PlayerStarter.startPlayerWithNextData(start, "510001", "510100", 0, "", nextData);
        Activity player = Screens.open(Screens.nextStarted(start));
        // the full player closes the floating window as it opens
        Intent close;
        do {
            close = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (close != null && !"com.example.floatingwindow.CLOSE".equals(close.getAction()));
        assertNotNull(close);
        service.withIntent(close).startCommand(0, 2);
        // a service that stopped itself is destroyed, as Android does
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        QiyiVideoView videoView = player.findViewById(R.id.videoView);
        assertTrue(plays(videoView));
        videoView.getPresenter().enterPip();
        assertTrue(PictureInPictureUtils.isActivityInPipMode(player));
        assertTrue(plays(videoView));
    }
}
