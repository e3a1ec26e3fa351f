/*
 * Passes a click pingback statistics object, with the given context, to the shared MessageDelivery
 * instance for delivery.
 */
package com.iqiyi.video.download.utils;

import android.content.Context;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;

public class PingbackUtils {
    public static void sendClickPingback(Context context, ClickPingbackStatistics st) {
        MessageDelivery.getInstance().deliver(context, st);
    }
}
