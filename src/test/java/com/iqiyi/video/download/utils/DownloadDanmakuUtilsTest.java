/*
 * Checks how DownloadDanmakuUtils turns a record's tv id, duration, tail start point and directory
 * into remote segment URLs and local file paths. Each test binds the application context first.
 * The local-path tests create files in the app's files directory to choose which format is read.
 */
package com.iqiyi.video.download.utils;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The danmaku files of a downloaded video: one segment URL per 5 minutes (.z) or per minute
 * (.br), under two directories taken from the tv id's last four digits; offline, the .z files
 * are used when the first one is on disk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDanmakuUtilsTest {

    @Before
    public void bind() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Duration is in seconds here, while the tail start point is in milliseconds.
     */
    private static DownloadObject video(String tvId, long duration, String dir) {
        DownloadObject video = new DownloadObject("100", tvId, "vid");
        video.videoDuration = duration;
        video.downloadFileDir = dir;
        return video;
    }

    @Test
    public void segmentUrlsCoverTheVideoAndStopAtItsEndCredits() {
        DownloadObject video = video("123", 650, "");
        // 650 s over 300 s segments gives ceil(650/300) = 3 URLs, and over 60 s segments gives
        // ceil(650/60) = 11. Tv id 123 read as 0123 gives the directories 01/23.
        List<String> z = DownloadDanmakuUtils.getDanmakuUrls(video, false);
        assertEquals(3, z.size());
        assertEquals("http://comments.example/bullet/01/23/123_300_1.z", z.get(0));
        assertEquals("http://comments.example/bullet/01/23/123_300_3.z", z.get(2));

        List<String> br = DownloadDanmakuUtils.getDanmakuUrls(video, true);
        assertEquals(11, br.size());
        // Each .br URL carries an eight-character suffix, so it is matched by pattern, not exact
        // text.
        assertTrue(br.get(10), br.get(10).matches("http://comments\\.example/bullet/01/23/123_60_11_\\w{8}\\.br"));

        // the credits start at 4:59, so one .z segment is enough
        video.video_tail_start_point = 299000;
        // 299000 ms is 299 s, inside the first 300 s segment, so the count drops from 3 to 1.
        assertEquals(1, DownloadDanmakuUtils.getDanmakuUrls(video, false).size());
    }

    @Test
    public void offlinePathsFollowTheFormatOnDisk() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/";
        // With the first .z file on disk, 400 s gives two .z paths, and index 1 is segment 2.
        assertTrue(new File(dir + "dm98765_300_1.z").createNewFile());
        List<String> zPaths = DownloadDanmakuUtils.getLocalDanmakuPaths(video("98765", 400, dir));
        assertEquals(dir + "dm98765_300_2.z", zPaths.get(1));

        // No .z file exists for this id, so .br paths are used: 100 s over 60 s gives 2.
        List<String> brPaths = DownloadDanmakuUtils.getLocalDanmakuPaths(video("98766", 100, dir));
        assertEquals(2, brPaths.size());
        assertTrue(brPaths.get(0), brPaths.get(0).endsWith(".br"));
    }

    @Test
    public void firstSegmentFinishedLaterSwitchesThePathsToIt() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/";
        DownloadObject video = video("98767", 400, dir);
        assertTrue(DownloadDanmakuUtils.getLocalDanmakuPaths(video).get(0).endsWith(".br"));

        // the first segment has now been downloaded
        assertTrue(new File(dir + "dm98767_300_1.z").createNewFile());
        // The format is checked on each call, so a file created later switches the same record to
        // .z.
        assertEquals(dir + "dm98767_300_1.z", DownloadDanmakuUtils.getLocalDanmakuPaths(video).get(0));
    }
}
