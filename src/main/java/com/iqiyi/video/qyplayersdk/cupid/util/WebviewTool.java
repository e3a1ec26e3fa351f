/*
 * Opens URLs in a web container. The two container methods differ only in the needAdFlag passed to
 * CupidHelper.launchCupidAction, false for general pages and true for ad pages. openH5 routes
 * through RouterHelper without transmit data.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.CupidHelper;
import com.iqiyi.video.qyplayersdk.adapter.RouterHelper;

public class WebviewTool {
    public static void openWebviewContainer(Context context, String url, CupidTransmitData transmitData) {
        openWebViewContainerInternal(context, url, transmitData, false);
    }

    public static void openAdWebviewContainer(Context context, String url, CupidTransmitData cupidTransmitData) {
        openWebViewContainerInternal(context, url, cupidTransmitData, true);
    }

    public static void openH5(Context context, String url) {
        RouterHelper.openWebViewContainer(context, url);
    }

    private static void openWebViewContainerInternal(Context context, String url, CupidTransmitData transmitData, boolean needAdFlag) {
        CupidHelper.launchCupidAction(context, url, transmitData, needAdFlag);
    }
}
