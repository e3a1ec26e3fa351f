package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * A click or show pingback of the newer format: t, the page, block and seat, the video, a count
 * and the session of the page.
 */
@MessageAnnotation(requestUrl = "https://msg.stats.example/v5/alt/act?", name = "click_pingback_new")
public class ClickPingbackNewStatistics {

    public String t = "20";
    public String rpage = "";
    public String block = "";
    public String rseat = "";
    public String qpid = "";
    public String mcnt = "";
    public String f_sid = "";

    public void setDownloadVideoNumberValue(String rseat, String number) {
        this.rseat = rseat;
        this.mcnt = number;
    }
}
