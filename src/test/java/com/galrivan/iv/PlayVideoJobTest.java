package com.galrivan.iv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.video.qyplayersdk.player.state.MoviePlaying;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoPlayerPresenter;
import com.velreren.video.iv.R;
import com.velreren.video.qys.IQYSRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.video.VoiceReceiverActivity;
import org.velreren.video.module.api.playrecord.IPlayRecordApi;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.v2.ModuleManager;

import java.util.List;

import app.playrecord.PlayRecord;
import router.ServiceRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A video opened by a tap on its home tile plays from the stand-in server's answer on the system
 * core (the native core is a stand-in, so the kernel falls back to the system player) to
 * MoviePlaying with its controls on screen; when it has played to its end its play record is
 * saved and the view history holds it. A video the server doesn't know (its play detail answers
 * 404) ends on the player's error layer, not on its loading spinner. The voice assistant's play
 * link starts the player at the offset the link gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayVideoJobTest {

    @After
    public void forgetPreferences() throws Exception {
        Screens.forgetPreferences();
    }

    @Test
    public void aHomeItemsVideoPlaysAndItsRecordIsSaved() throws Exception {
        MainActivity home = ServerHome.startAndAgree();
        ServerHome.tap(home.findViewById(R.id.view_pager), "星河旅人");
        ServerHome.run(500);
        List<Intent> started = ServerHome.started();
        Activity player = ServerHome.open(started.get(started.size() - 1));
        QiyiVideoView videoView = player.findViewById(R.id.videoView);

        assertTrue(StartedApp.await(() -> videoView.getVideoPlayerModel().getCurrentState() instanceof MoviePlaying, 10000));
        assertTrue(DLController.getInstance().isSystemCore());
        ((VideoPlayerPresenter) videoView.getPresenter()).showOrHideControl(true);
        // the video view shows once the cover's transition has had its time
        assertTrue(StartedApp.await(() -> Screens.shown(videoView.findViewById(R.id.btn_pause)), 2000));
        assertTrue(Screens.shown(videoView.findViewById(R.id.progress_seek_bar)));
        assertTrue(Screens.shown(videoView.findViewById(R.id.tipsPanel)));

        IPlayRecordApi records = ModuleManager.getModule("playrecord", IPlayRecordApi.class);
        assertTrue(StartedApp.await(() -> !records.getAllRC().isEmpty(), 10000));
        RC rc = records.getAllRC().get(0);
        assertEquals("510100", rc.tvId);
        assertEquals("星河旅人 第1集", rc.videoName);
        boolean inHistory = false;
        for (PlayRecord record : records.getViewHistoryList(RuntimeEnvironment.getApplication())) {
            inHistory |= "510100".equals(record.tvId);
        }
        assertTrue(inHistory);
    }

    @Test
    public void aVideoTheServerDoesNotKnowShowsThePlayersError() throws Exception {
        ServerHome.startAndAgree();
        // the car's voice assistant asks for a video by ids the catalogue doesn't hold
        ServiceRouter.getInstance().registerCallback(new IQYSRequest("iqiyi://com.velreren.video.iv/"
                + "voice?command=PLAY_VIDEO&param={\"tvid\":\"599100\",\"albumid\":\"599001\"}"), null);
        ServerHome.run(500);
        List<Intent> started = ServerHome.started();
        Activity player = ServerHome.open(started.get(started.size() - 1));
        QiyiVideoView videoView = player.findViewById(R.id.videoView);

        assertTrue(StartedApp.await(() -> ServerHome.findText(videoView, "播放出错了，请稍后重试 [404]") != null, 10000));
        assertFalse(Screens.shown(videoView.findViewById(R.id.player2_loading_root)));
    }

    @Test
    public void theAssistantsPlayLinkStartsTheVideoAtItsOffset() throws Exception {
        ServerHome.startAndAgree();
        // the offset comes as a number in a string
        String param = Uri.encode("{\"aid\":\"510001\",\"tid\":\"510100\",\"offset\":\"30000\"}");
        Robolectric.buildActivity(VoiceReceiverActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("iqiyi://com.velreren.video.iv/app?command=play_from_id&param=" + param))).setup();
        ServerHome.run(500);
        List<Intent> started = ServerHome.started();
        assertEquals("510100", started.get(started.size() - 1).getStringExtra("tvid"));
        assertEquals(30000, started.get(started.size() - 1).getIntExtra("offset", -1));
    }
}
