package com.galrivan.iv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.player.player.FloatingVideoService;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.videoview.player.VideoPlayerPresenter;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.video.iv.R;

import org.junit.After;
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
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Against the stand-in server: the micro player opens from the intent a cid 35 item sends, the floating
 * player adds its window with its video view and plays a catalogue video with no error over it (the
 * network error shows only while the network is gone), and the full player opens from the intent a
 * played item sends and gets through onCreate and onResume with its video view, speed mask container
 * and danmaku layer, and shows its control bars.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayerScreensJobTest {

    @After
    public void forgetPreferences() throws Exception {
        Screens.forgetPreferences();
    }

    @Test
    public void playersOpenWithTheirViews() throws Exception {
        ServerSettings.startAndPoint();
        Activity start = Screens.startPastAgreement();
        // as a cid 35 item is sent to the micro player (the voice and app executors send it so)
        PlayerPB2NextData nextData = new PlayerPB2NextData();
        nextData.setRPage("home");
        Intent microIntent = new Intent("com.galrivan.iv.player.newplayer.MicroActivity.inner")
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("aid", "100").putExtra("tvid", "200")
                .putExtra("cid", "35");
        PlayerStarter.putNextData(microIntent, nextData);
        ActivityController<Activity> microController = Screens.openController(microIntent);
        Screens.idle(1000);
        assertTrue(Screens.shown(microController.get().findViewById(R.id.iv_detail_back)));
        microController.pause().stop().destroy();

        // as the full player's small-window button sends it: continue where the full player is
        Intent floating = new Intent(start, FloatingVideoService.class).putExtra("aid", "510001")
                .putExtra("tvid", "510100").putExtra("rcCheckPolicy", 2);
        ServiceController<FloatingVideoService> service = Robolectric.buildService(FloatingVideoService.class, floating)
                .create().startCommand(0, 1);
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        View window = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.decorLayout) != null) {
                window = view;
            }
        }
        assertNotNull(window);
        assertTrue(window.findViewById(R.id.videoView) instanceof QiyiVideoView);
        assertNotNull(window.findViewById(R.id.controlsLayout));
        // a catalogue video plays: no network error stands over it
        QiyiVideoView floatingView = window.findViewById(R.id.videoView);
        assertTrue(StartedApp.await(() -> floatingView.getVideoPlayerModel().getCurrentState().getStateType() == IState.STATE_PLAYING, 10000));
        Screens.idle(1000);
        assertFalse(Screens.shown(window.findViewById(R.id.errorText)));
        // the network goes: the network error shows
        ConnectivityManager connectivity = (ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(null);
        }
        // the app takes a network change once it has held for a second
        View errorText = window.findViewById(R.id.errorText);
        assertTrue(StartedApp.await(() -> Screens.shown(errorText), 5000));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // started again, as the small-window button sends it once more: still one window
        service.startCommand(0, 2);
        int windows = 0;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.decorLayout) != null) {
                windows++;
            }
        }
        assertEquals(1, windows);

        // a video continued at a position, as the history and voice callers start it
        PlayerStarter.startPlayerWithOffset(start, "202861101", "1136045700", 60000, "");
        Activity player = Screens.open(Screens.nextStarted(start));
        Screens.idle(1000);
        QiyiVideoView videoView = player.findViewById(R.id.videoView);
        assertTrue(videoView.findViewById(R.id.SPEED_MASK_CONTAINER) instanceof ViewGroup);
        assertTrue(((ViewGroup) videoView.findViewById(R.id.danmaku_layer)).getChildCount() > 0);
        // the controls show as a tap shows them
        ((VideoPlayerPresenter) videoView.getPresenter()).showOrHideControl(true);
        Screens.idle(300);
        assertTrue(Screens.shown(videoView.findViewById(R.id.btn_back)));
        assertTrue(Screens.shown(videoView.findViewById(R.id.progress_seek_bar)));
        assertTrue(Screens.shown(videoView.findViewById(R.id.btn_pause)));
    }
}
