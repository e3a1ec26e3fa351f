package com.iqiyi.video.download;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.galrivan.iv.AgreedStart;
import com.galrivan.iv.ServerSettings;
import com.galrivan.iv.StartedApp;
import com.galrivan.iv.player.newplayer.PlayerActivity;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoPlayerPresenter;
import com.velreren.video.iv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.modules.ModuleApis;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An episode picked in the player's episode panel is added for download: the download service
 * asks v_download and the dash service of the stand-in server for the clip, the downloaders write
 * the file and the task ends FINISHED. With the server gone, the player opened on that episode
 * plays the local file. The service schedules the job that restarts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoDownloadJobTest {

    @After
    public void forgetPreferences() throws Exception {
        AgreedStart.forget();
    }

    @Test
    public void aPickedEpisodeDownloadsToFinishedAndPlaysOffline() throws Exception {
        StubServer server = ServerSettings.startAndPoint();
        // Android creates the manifest's providers at process start; Robolectric only on first use
        Robolectric.setupContentProvider(InitializationProvider.class, "com.velreren.video.iv.androidx-startup");
        AgreedStart.start();
        // the car is on Wi-Fi and its storage has room (Robolectric's file system reports none)
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(app.getDataDir().getParentFile(), 1 << 20, 1 << 19, 1 << 19);
        // Android creates the download service the app binds; Robolectric is handed its binder
        Intent bind = new Intent("com.iqiyi.video.download.IQiyiDownloadCenter.com.qiyi.video.baseline")
                .setPackage(app.getPackageName());
        QiyiDownloadCenterService service = Robolectric.buildService(QiyiDownloadCenterService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, QiyiDownloadCenterService.class), service.onBind(bind));

        // the user opens the episode panel over the playing video and picks the first episode
        QiyiVideoView videoView = play().findViewById(R.id.videoView);
        ((VideoPlayerPresenter) videoView.getPresenter()).showOrHideControl(true);
        StartedApp.run(300);
        assertTrue(videoView.findViewById(R.id.tv_change_episode).performClick());
        StartedApp.run(300);
        RecyclerView episodes = videoView.findViewById(R.id.bottomSelectView);
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();

        DownloadObject object = null;
        for (int i = 0; i < 400 && (object == null || object.status != DownloadStatus.FINISHED); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            object = ModuleApis.getDownloadApi().getFinishedVideoByAidTvid("510001", "510100");
        }
        assertNotNull(object);
        File file = object.getPlayFile();
        assertArrayEquals(Files.readAllBytes(server.catalogue().file("clip.mp4").toPath()), Files.readAllBytes(file.toPath()));
        assertEquals(DownloadJobService.class.getName(), app.getSystemService(JobScheduler.class)
                .getPendingJob(QiyiDownloadCenterService.DOWNLOAD_JOB_ID).getService().getClassName());

        // offline: the player plays the local file (Robolectric's media player is told its length
        // and shows its first frame, as a device's does)
        server.stop();
        ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(2000, 0);
        clip.scheduleEventAtOffset(1, (mp, shadow) -> shadow.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), clip);
        QYVideoView offline = ((QiyiVideoView) play().findViewById(R.id.videoView)).getQYVideoView();
        assertEquals(file.getAbsolutePath(), offline.getNullablePlayData().getPlayAddress());
        assertTrue(offline.isPlaying());
    }

    /** Opens the player on the album's first episode, as a played item does. */
    private static PlayerActivity play() {
        Intent play = new Intent("com.galrivan.iv.player.newplayer.PlayerActivity.inner")
                .setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("aid", "510001").putExtra("tvid", "510100").putExtra("rcCheckPolicy", 2);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        StartedApp.run(2000);
        return player;
    }
}
