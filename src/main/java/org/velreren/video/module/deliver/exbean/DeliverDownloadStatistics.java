package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * The result of a video download: the video, rate and size, the status and error, the time it
 * took, the server and the segment.
 */
@MessageAnnotation(requestUrl = "https://msg.streamnet.example/qos", name = "download_qos")
public class DeliverDownloadStatistics {

    public String t = "";
    public String qpid = "";
    public String qpvid = "";
    public String ra = "";
    public String filesz = "";
    public String dltype = "";
    public String stat = "";
    public String dlerr = "";
    public String dlerrdesc = "";
    public String tm1 = "";
    public String ht = "";
    public String cubev = "";
    public String svrip = "";
    public String segidx = "";

    @Override
    public String toString() {
        return "DeliverDownloadStatistics{qpid=" + qpid + ", stat=" + stat + ", dlerr=" + dlerr + "}";
    }
}
