package org.velreren.android.video;

import android.content.Context;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;

/**
 * Sends the old-style statistics objects (ClickPingbackStatistics, ClickPingbackNewStatistics
 * and other @MessageAnnotation beans) through MessageDelivery, which builds their URL from the
 * annotation and the fields.
 */
public final class PingbackTool {

    private PingbackTool() {
    }

    /** Sends any annotated statistics object; null is ignored. */
    public static void send(Context context, Object statistics) {
        if (statistics != null) {
            MessageDelivery.getInstance().deliver(context, statistics);
        }
    }

    public static void sendClickPingback(Context context, ClickPingbackStatistics statistics) {
        send(context, statistics);
    }

    /**
     * A click-type pingback of type t on the page rpage, block and seat.
     */
    public static void sendPingback(Context context, String t, String rpage, String block, String rseat) {
        ClickPingbackStatistics statistics = new ClickPingbackStatistics(rseat);
        statistics.t = t;
        statistics.rpage = rpage;
        statistics.block = block;
        send(context, statistics);
    }
}
