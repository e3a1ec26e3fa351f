package com.iqiyi.video.download;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galrivan.iv.AgreedStart;
import com.galrivan.iv.ServerSettings;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.teldetix.video.mode.PlayData;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.modules.ModuleApis;
import download.builder.DownloadItemBuilder;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video the player adds for download (the download module's entry for the player) is fetched
 * from the stand-in server once all tasks start on Wi-Fi: the download service asks v_download and
 * the dash service for the clip, the downloaders write the file and the task ends FINISHED; the
 * player's play data then points at the local file. The service schedules the job that restarts it.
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
    public void anAddedVideoDownloadsToFinishedAndPlaysOffline() throws Exception {
        StubServer server = ServerSettings.startAndPoint();
        FragmentActivity main = AgreedStart.start();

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

        AtomicReference<List<_SSD>> added = new AtomicReference<>();
        ModuleApis.getDownloadApi().addDownloadTaskForPlayer(main,
                DownloadItemBuilder.buildSdList("510001", "510100", "星河旅人 第1集", "", "星河旅人", "2023", 1, 4, null, ""),
                new Callback<List<_SSD>>() {
                    @Override
                    public void onSuccess(List<_SSD> result) {
                        added.set(result);
                    }
                }, false, "510100");
        boolean started = false;
        DownloadObject object = null;
        for (int i = 0; i < 400 && (object == null || object.status != DownloadStatus.FINISHED); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (added.get() != null && !started) {
                ModuleApis.getDownloadServiceApi().startAllTask();
                started = true;
            }
            object = ModuleApis.getDownloadApi().getFinishedVideoByAidTvid("510001", "510100");
        }
        assertNotNull(added.get());
        assertNotNull(object);
        File file = object.getPlayFile();
        assertArrayEquals(java.nio.file.Files.readAllBytes(server.catalogue().file("clip.mp4").toPath()),
                java.nio.file.Files.readAllBytes(file.toPath()));

        // the player plays the local file
        PlayData play = PlayDataUtils.checkDownloadAndUpdate(new PlayData.Builder().albumId("510001").tvId("510100").build());
        assertEquals(file.getAbsolutePath(), play.getPlayAddress());
        assertEquals(6, play.getPlayAddressType());

        // the job that starts the download service again with its downloader
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(QiyiDownloadCenterService.DOWNLOAD_JOB_ID);
        assertEquals(DownloadJobService.class.getName(), job.getService().getClassName());
    }
}
