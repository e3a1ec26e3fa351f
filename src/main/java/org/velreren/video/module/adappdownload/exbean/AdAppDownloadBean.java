package org.velreren.video.module.adappdownload.exbean;

import java.io.Serializable;

/**
 * The download of an advertised app: its URL and package, its status (-2 no record, 6 the app is
 * installed, other values the download states of the ad download module), the progress in
 * percent, the sizes and why it paused.
 */
public class AdAppDownloadBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String downloadUrl;
    private String packageName;
    private int status = -2;
    private int progress;
    private long completeSize;
    private long totalSize;
    /** Why the download paused, e.g. "network_no_wifi_stop"; "" while it has not paused. */
    private String pauseReason = "";

    public AdAppDownloadBean() {
    }

    public AdAppDownloadBean(String downloadUrl, int status) {
        this.downloadUrl = downloadUrl;
        this.status = status;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getPauseReason() {
        return pauseReason;
    }

    public void setPauseReason(String pauseReason) {
        this.pauseReason = pauseReason == null ? "" : pauseReason;
    }

    @Override
    public String toString() {
        return "AdAppDownloadBean{url=" + downloadUrl + ", pkg=" + packageName + ", status=" + status
                + ", progress=" + progress + "}";
    }
}
