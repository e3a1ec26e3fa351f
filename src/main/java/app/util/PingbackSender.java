/*
 * Sends block-view and click pingbacks, each through two paths: a ClickPingbackNewStatistics
 * delivered by MessageDelivery and a PingbackBuilder event sent directly, followed by a log line.
 * Block events use type "21" and click events use type "20"; both set code "108", flag "1" and an
 * empty gps parameter. Any Throwable is caught and logged, so a failure in the first delivery also
 * skips the second send and the log.
 */
package app.util;

import android.content.Context;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;

import app.error.ErrorReporter;
import app.logging.Logger2;
import pingback.PingbackBuilder;

public class PingbackSender {


    /**
     * Carries no rseat, unlike sendClickPingback.
     */
    public static void sendBlockPingback(Context context, String rpage, String block) {
        try {

            ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
            statistics.rpage = rpage;
            statistics.block = block;
            statistics.t = "21";
            MessageDelivery
                    .getInstance()
                    .deliver(context, statistics);

            PingbackBuilder pingback = PingbackBuilder.create()
                    .setType("21")
                    .setRpage(rpage)
                    .setBlock(block)
                    .setCode("")
                    .setCode("108")
                    .setFlag("1");
            addGpsParam(pingback);
            pingback.send();
            Logger2.logParts("PlayerPingbackUtils.block", "t=21 rpage=", rpage, " block=", block);
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }

    public static void sendClickPingback(Context context, String rpage, String block, String rseat) {
        try {

            ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
            statistics.rpage = rpage;
            statistics.block = block;
            statistics.rseat = rseat;
            statistics.t = "20";
            MessageDelivery.getInstance().deliver(context, statistics);

            PingbackBuilder pingback = PingbackBuilder.create()
                    .setType("20")
                    .setRpage(rpage)
                    .setBlock(block)
                    .setRseat(rseat)
                    .setCode("108")
                    .setFlag("1");
            addGpsParam(pingback);
            pingback.send();
            Logger2.logParts("PlayerPingbackUtils.click", "t=20 rpage=", rpage, " block=", block, " rseat=", rseat);
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }

    /**
     * Adds the gps key with an empty value; both senders call this just before send.
     */
    public static void addGpsParam(PingbackBuilder pingback) {
        pingback.addParam("gps","");
    }
}
