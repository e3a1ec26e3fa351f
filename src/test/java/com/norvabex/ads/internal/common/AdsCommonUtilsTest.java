/*
 * Asks AdsCommonUtils for the test application's own package, both as plain app info and as
 * installed app info, and requires the two SearchItemInfo objects to agree on name and url.
 */
package com.norvabex.ads.internal.common;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ads.model.SearchItemInfo;

import static org.junit.Assert.assertEquals;

/**
 * The installed app as a search item, read for an install pingback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsCommonUtilsTest {

    @Test
    public void appInfoKeepsThePackageWhereTheOtherAppItemsDo() {
        Application app = RuntimeEnvironment.getApplication();
        // The running test application is installed, so its own package is one that both lookups
        // can find.
        String packageName = app.getPackageName();

        SearchItemInfo info = AdsCommonUtils.getAppInfo(app, packageName);
        SearchItemInfo installed = AdsCommonUtils.getInstalledAppInfo(app, packageName);

        assertEquals(installed.getName(), info.getName());
        assertEquals(installed.getUrl(), info.getUrl());
    }
}
