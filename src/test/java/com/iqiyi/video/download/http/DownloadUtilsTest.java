package com.iqiyi.video.download.http;

import android.app.Application;

import app.module.bridge.PlayerModuleImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.download.exbean.DownloadObject;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The sizes of queued downloads: the tv ids are asked in one request, and each answered size of
 * the chosen rate (plus the Dolby track when it is downloaded too) goes to its download's key;
 * unanswered or empty videos and a refused answer give nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadUtilsTest {

    private static DownloadObject download(String tvId) {
        DownloadObject object = new DownloadObject();
        object.tvId = tvId;
        object.DOWNLOAD_KEY = "a_" + tvId;
        return object;
    }

    @Test
    public void eachAnsweredSizeGoesToItsDownload() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // as InitHelper registers it; the download asks it which rates are H.265
        ModuleManager.getInstance().registerModule("player", PlayerModuleImpl.getInstance());
        String[] ids = DownloadUtils.buildTvIdAndKeyArrays(Arrays.asList(download("11"), download("12"), download("13")));
        assertEquals("11,12,13", ids[0]);
        assertEquals("a_11,a_12,a_13", ids[1]);

        String answer = "{\"code\":\"0\",\"all_res\":{\"11\":{\"8\":{\"len\":500,\"dolby_len\":40},\"16\":{\"len\":900}},"
                + "\"12\":{\"8\":{\"len\":0}},\"13\":{\"4\":{\"len\":300}}}}";
        Map<String, Long> sizes = DownloadUtils.parseVideoSizes(ids[0], ids[1], 8, 0, answer);
        assertEquals(1, sizes.size());
        assertEquals(Long.valueOf(500), sizes.get("a_11"));
        assertEquals(Long.valueOf(540), DownloadUtils.parseVideoSizes(ids[0], ids[1], 8, 1, answer).get("a_11"));
        assertTrue(DownloadUtils.parseVideoSizes(ids[0], ids[1], 8, 0, "{\"code\":\"A00001\"}").isEmpty());
        assertTrue(DownloadUtils.parseVideoSizes(ids[0], ids[1], 8, 0, "{\"code\":").isEmpty());
    }
}
