package org.velreren.video.module.download.exbean;

/**
 * The state of a download task; the DOWNLOAD_* names are the states as the download pages show
 * them. The generic task executors keep their own int code (getStatus); the first five stand in
 * the order of those codes (0 stopped, 1 doing, 2 done, 3 failed, 4 starting), so
 * FINISHED.ordinal() is the finished code.
 */
public enum DownloadStatus {
    DEFAULT,
    DOWNLOADING,
    FINISHED,
    FAILED,
    STARTING,
    WAITING,
    PAUSING,
    DOWNLOAD_DEFAULT,
    DOWNLOAD_WAITING,
    DOWNLOAD_PAUSED,
    DOWNLOAD_FINISH
}
