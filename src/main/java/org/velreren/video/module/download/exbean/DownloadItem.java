package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * What the plain HTTP downloaders need of an item: where it comes from and goes to, its
 * sizes, speed and the error of its last attempt. Paths: getDownloadPath is the finished
 * file, getDownloadingPath the file written while the download runs.
 */
public abstract class DownloadItem implements XTaskBean, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** Suffix of the file written while the download runs. */
    public static final String DOWNLOADING_SUFFIX = ".cdf";

    /** The error code of the last failure, "" when there is none. */
    public String errorCode = "";
    /** Detail of the last failure. */
    public String errorInfo = "";
    /** Bytes per second of the running download. */
    public long speed;
    /** Bytes written so far. */
    public long completeSize;
    /** Length of the whole file, -1 while unknown. */
    public long totalSize = -1;
    /** A DownloadStatus ordinal. */
    public int status = DownloadStatus.DEFAULT.ordinal();

    public abstract String getDownloadUrl();

    public abstract void setDownloadUrl(String url);

    public abstract String getFileName();

    /** The path written while the download runs: the finished path with DOWNLOADING_SUFFIX. */
    public String getDownloadingPath() {
        String path = getDownloadPath();
        return path == null ? null : path + DOWNLOADING_SUFFIX;
    }

    public long getFileSzie() {
        return totalSize;
    }

    public long getFileSize() {
        return totalSize;
    }

    public void setFileSize(long size) {
        this.totalSize = size;
    }

    @Override
    public long getCompleteSize() {
        return completeSize;
    }

    @Override
    public void setCompleteSize(long size) {
        this.completeSize = size;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public DownloadItem clone() throws CloneNotSupportedException {
        return (DownloadItem) super.clone();
    }
}
