package com.galrivan.iv.ivbase.util;

import android.app.Application;

import com.galrivan.iv.personal.pub.model.VideoAlbum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The lines under an album in the personal pages: how far a series is (free-text first, all
 * episodes, updated to N capped at the total, the issue date of a variety show) and how much of a
 * video is left to watch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumUtilsTest {

    private static VideoAlbum series(int current, int total) {
        VideoAlbum album = new VideoAlbum();
        album.setCurrent(current);
        album.setTotal(total);
        return album;
    }

    @Test
    public void anAlbumShowsHowFarItIsAndHowMuchIsLeft() {
        assertEquals("更新至12集", AlbumUtils.getUpdateInfo(series(12, 30)));
        assertEquals("30集全", AlbumUtils.getUpdateInfo(series(30, 30)));
        assertEquals("更新至30集", AlbumUtils.getUpdateInfo(series(32, 30)));
        assertEquals("", AlbumUtils.getUpdateInfo(series(0, 30)));
        VideoAlbum free = series(12, 30);
        free.setLimitFreeTxt("限免中");
        assertEquals("限免中", AlbumUtils.getUpdateInfo(free));
        VideoAlbum show = series(3, 0);
        show.setChnId(6);
        show.setPublishTime("20240305");
        assertEquals("03-05期", AlbumUtils.getUpdateInfo(show));
        show.setPublishTime("soon");
        assertEquals("", AlbumUtils.getUpdateInfo(show));

        VideoAlbum video = series(0, 0);
        video.setLen(3725);
        video.setPlaytime("125");
        assertEquals("剩余 01:00:00", AlbumUtils.getPlayedText(video));
        video.setPlaytime("45");
        assertEquals("观看不足 1 分钟", AlbumUtils.getPlayedText(video));
        video.setPlaytime("0");
        assertEquals("已看完", AlbumUtils.getPlayedText(video));
    }
}
