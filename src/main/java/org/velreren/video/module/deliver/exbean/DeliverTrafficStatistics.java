package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * A mobile-data pingback of the player: the video, the data plan type, what the user was asked
 * and chose, and where the request came from.
 */
@MessageAnnotation(requestUrl = "https://msg.stats.example/b?", name = "traffic")
public class DeliverTrafficStatistics {

    public String action = "";
    public String tvid = "";
    public String vid = "";
    public String flow_type = "";
    public String dw_tip = "";
    public String dw_notice = "";
    public String dw_allow = "";
    public String jni_act = "";
    public String req_src = "";

    @Override
    public String toString() {
        return "DeliverTrafficStatistics{action=" + action + ", tvid=" + tvid + ", flow_type="
                + flow_type + ", req_src=" + req_src + "}";
    }
}
