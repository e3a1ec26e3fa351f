package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * A click pingback (t 20): the page, block and seat clicked, with the video and a count when the
 * click carries them.
 */
@MessageAnnotation(requestUrl = "https://msg.stats.example/act?", name = "click_pingback")
public class ClickPingbackStatistics {

    public String t = "20";
    public String rpage = "";
    public String block = "";
    public String rseat = "";
    public String qpid = "";
    public String mcnt = "";

    public ClickPingbackStatistics() {
    }

    public ClickPingbackStatistics(String rseat) {
        this.rseat = rseat;
    }

    /**
     * A count pingback of the download page: the seat and the number it reports.
     */
    public void setDownloadVideoNumberValue(String rseat, String number) {
        this.rseat = rseat;
        this.mcnt = number;
    }
}
