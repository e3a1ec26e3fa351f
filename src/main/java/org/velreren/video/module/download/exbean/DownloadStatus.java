package org.velreren.video.module.download.exbean;

/**
 * The state of a download task. Task beans keep it as the ordinal (getStatus) for the generic
 * task executors; the DOWNLOAD_* names are the states as the download pages show them.
 */
public enum DownloadStatus {
    DEFAULT,
    WAITING,
    STARTING,
    DOWNLOADING,
    PAUSING,
    FAILED,
    FINISHED,
    DOWNLOAD_DEFAULT,
    DOWNLOAD_WAITING,
    DOWNLOAD_PAUSED,
    DOWNLOAD_FINISH
}
