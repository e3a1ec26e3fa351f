/*
 * Checks one round trip of the download service filter through the DownloadConfigHelper instance
 * and the application context: it reads the default, writes a comma-separated list, then reads the
 * list back.
 */
package com.iqiyi.video.download.utils;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The download service filter: "nofilter" until the list built from the settings is stored, then
 * the stored list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadConfigHelperTest {

    @Test
    public void theStoredFilterIsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadConfigHelper helper = DownloadConfigHelper.getInstance();
        // This read runs before any write, so the default comes back here; moving the set call
        // above it would break the first assertion.
        assertEquals("nofilter", helper.getServiceFilterChange(context));

        helper.setServiceFilterChange(context, "biz_gamecenter,biz_appstore");
        assertEquals("biz_gamecenter,biz_appstore", helper.getServiceFilterChange(context));
    }
}
