package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * One redirect hop of a file download: the URL it went to, the server address that URL
 * resolved to, when it happened and which hop it was (1 for the first redirect).
 */
public class FollowUpBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String serverIP;
    private long timestamp;
    private int redirectOrder;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getRedirectOrder() {
        return redirectOrder;
    }

    public void setRedirectOrder(int redirectOrder) {
        this.redirectOrder = redirectOrder;
    }

    @Override
    public String toString() {
        return "{url=" + url + ", serverIP=" + serverIP + ", timestamp=" + timestamp
                + ", redirectOrder=" + redirectOrder + "}";
    }
}
