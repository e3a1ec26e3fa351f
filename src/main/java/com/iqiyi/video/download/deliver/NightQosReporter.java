/*
 * Sends night-time heartbeat and stop reports through DownloadQosHelper.deliverBackgroundState. A
 * static heartbeat count, shared by all callers, is raised on each report and cleared by
 * resetNightCounter.
 */
package com.iqiyi.video.download.deliver;

import android.content.Context;

import java.util.Calendar;

public class NightQosReporter {

    private static String qosUrl = "http://stats.example/v6/qos";
    private static int nightDeliverCount;

    // Only reports between 1am and 7am.
    public static void reportNightDeliver(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs from 0 to 23, so the test passes for hours 1 through 7. The count is
        // raised first, so the first heartbeat reports 1.
        if (0 < hour && hour < 8) {
            nightDeliverCount++;
            DownloadQosHelper.deliverBackgroundState(nightDeliverCount, 1);
        }
    }

    public static void resetNightCounter(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (0 < hour && hour < 8) {
            // The reset is limited to the same hours. It sends the zero count with hb 0, which is
            // reported as "stp".
            nightDeliverCount = 0;
            DownloadQosHelper.deliverBackgroundState(nightDeliverCount, 0);
        }
    }

    public static void switchToOverseasUrl() {
        qosUrl = "http://stats-intl.example/v6/qos";
    }
}
