/*
 * Follows danmaku from a home tile to the player, with ShadowBulletEngine installed through
 * @Config. The app is started against the server, a video tile is tapped, and the last intent
 * started is opened as the player. The test waits until the danmaku view lists a given text among
 * its visible items. It then toggles the control bar's danmaku switch, opens the danmaku settings
 * through the more button and the settings list, lowers the opacity and closes the panel.
 */
package com.galrivan.iv;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.state.MoviePlaying;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoPlayerModel;
import com.iqiyi.videoview.player.VideoPlayerPresenter;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.video.iv.R;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import app.danmaku.render.DanmakuList;
import danmaku.engine.DanmakuView2;
import danmaku.settings.DanmakuMaskManager;
import com.velreren.danmaku.ui.widget.BulletGLSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The danmaku of a video opened from its home tile come from the stand-in server's file onto the
 * danmaku view over the playing video as their times come (the native renderer is a stand-in,
 * ShadowBulletEngine), and the danmaku switch on the control bar hides and shows them. The
 * danmaku settings opened from the player's settings list set the live danmaku's opacity, and the
 * panel's back button, which reaches the player's presenter, closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver", shadows = ShadowBulletEngine.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DanmakuJobTest {

    @Test
    public void theServersDanmakuShowOverThePlayingVideoAndTheSwitchAndSettingsActOnThem() throws Exception {
        MainActivity home = ServerHome.startAndAgree();
        ServerHome.tap(home.findViewById(R.id.view_pager), "星河旅人");
        ServerHome.run(500);
        List<Intent> started = ServerHome.started();
        // The tapped tile's intent is the last one started; earlier ones may come from the start.
        Activity player = ServerHome.open(started.get(started.size() - 1));
        QiyiVideoView videoView = player.findViewById(R.id.videoView);
        assertTrue(StartedApp.await(() -> videoView.getVideoPlayerModel().getCurrentState() instanceof MoviePlaying, 10000));

        DanmakuView2 danmakuView = videoView.findViewById(R.id.DANMAKU_VIEW);
        // Polled for up to 10 s, because each danmaku appears only when playback reaches its time.
        assertTrue(StartedApp.await(() -> shows(danmakuView, "开场好美"), 10000));

        ((VideoPlayerPresenter) videoView.getPresenter()).showOrHideControl(true);
        View danmakuSwitch = videoView.findViewById(R.id.btn_danmaku);
        assertTrue(StartedApp.await(() -> Screens.shown(danmakuSwitch), 2000));
        // The model's danmaku object lets the switch's flag be checked apart from the view's
        // visibility.
        IDanmaku danmaku = ((VideoPlayerModel) videoView.getVideoPlayerModel()).getDanmaku();
        danmakuSwitch.performClick();
        // After the first click, the flag and the view both turn off at once.
        assertFalse(danmaku.isShowing());
        assertFalse(((View) danmakuView).isShown());
        danmakuSwitch.performClick();
        assertTrue(danmaku.isShowing());
        // After the second click the flag is true at once, but the view may take up to 4 s to show
        // again.
        assertTrue(StartedApp.await(() -> ((View) danmakuView).isShown(), 4000));

        ((VideoPlayerPresenter) videoView.getPresenter()).showOrHideControl(true);
        View more = videoView.findViewById(R.id.optionMoreImg);
        assertTrue(StartedApp.await(() -> Screens.shown(more), 2000));
        more.performClick();
        ServerHome.run(500);
        RecyclerView list = player.findViewById(R.id.right_setting_list);
        // RecyclerView only creates views for positions in sight, so the list is scrolled to its
        // end for the danmaku settings row to exist before the tap by text.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ServerHome.run(200);
        ServerHome.tap(player.getWindow().getDecorView(), "弹幕设置");
        ServerHome.run(500);
        View panel = player.findViewById(R.id.danmaku_setting_panel);
        assertTrue(Screens.shown(panel));
        float alpha = ((BulletGLSurfaceView) danmakuView).getConfig().getTransparency();
        player.findViewById(R.id.danmaku_opacity_down).performClick();
        // One opacity-down click lowers the live transparency by 0.2, checked to within 0.001.
        assertEquals(alpha - 0.2f, ((BulletGLSurfaceView) danmakuView).getConfig().getTransparency(), 0.001f);
        player.findViewById(R.id.danmaku_setting_back).performClick();
        ServerHome.run(200);
        // The mask manager for the mask container must hold the video view's own presenter,
        // through which the back button closes the panel.
        assertSame(videoView.getPresenter(), DanmakuMaskManager.obtain((ViewGroup) videoView.findViewById(R.id.danmaku_mask_container)).getPresenter());
        assertFalse(Screens.shown(panel));
    }

    private static boolean shows(DanmakuView2 view, String text) {
        // A null visible list counts as showing nothing; contentEquals compares the text as a
        // CharSequence.
        DanmakuList visible = view.getCurrentVisibleDanmakus();
        if (visible != null) {
            for (BaseDanmaku danmaku : visible.getCollection()) {
                if (text.contentEquals(danmaku.text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
