/*
 * Holds one download task's state: name, path, status, byte counts, error code, its file object
 * and child file objects. Only name and path can be read back, plus getProgress, which derives a
 * percentage from the two byte counts.
 */
package app.download.task;

import java.util.List;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class DownloadTaskInfo {
    private String path;
    private String name;
    private int status;
    private FileDownloadObject fileObject;
    private List<FileDownloadObject> children;
    private long totalBytes;
    private long downloadedBytes;
    private int errorCode;

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * A non-positive total gives 0 so there is no division by zero; otherwise the ratio is clamped
     * to 100, e.g. 512 of 2048 bytes gives 25.0 and 3000 of 2048 gives 146.5, returned as 100.
     */
    public float getProgress() {
        if (this.totalBytes <= 0) {
            return 0f;
        }

        float pro = this.downloadedBytes * 100.0f / (this.totalBytes * 1.0f);
        if (pro > 100.0f) {
            return 100;
        }
        return pro;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public void setFileObject(FileDownloadObject fileDownloadObject) {
        fileObject = fileDownloadObject;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChildren(List<FileDownloadObject> children) {
        this.children = children;
    }
}
