package org.velreren.video.module.download.exbean;

/**
 * What the generic task executors need of a download task: its id, its state as an int
 * (the executors' task code), where it saves and how far it got.
 */
public interface XTaskBean {

    String getId();

    int getStatus();

    void setStatus(int status);

    String getSaveDir();

    String getDownloadPath();

    long getCompleteSize();

    void setCompleteSize(long size);

    long getDownloadTime();

    void setDownloadTime(long time);
}
