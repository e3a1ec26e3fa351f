package org.velreren.video.module.qypage.exbean;

import java.io.Serializable;

/**
 * One image of a feed being published (FeedPublishEntity keeps them by local path): the file on
 * the device, the address it got once uploaded, and its upload state (0 not started).
 */
public class ImageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String localPath;
    private String remoteUrl;
    private int uploadStatus;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
