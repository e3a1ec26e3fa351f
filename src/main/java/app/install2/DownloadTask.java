/*
 * Holds a download's status code and percent progress for DownloadNotifier to render. Only apkName
 * can change after construction; its setter returns this for chaining, and the two-argument
 * constructor leaves it null.
 */
package app.install2;

public class DownloadTask {
    private int status;
    private float progress;
    private String apkName;

    public DownloadTask(int status, float progress) {
        this.status = status;
        this.progress = progress;
    }

    public DownloadTask(int status, float progress, String apkName) {
        this.status = status;
        this.progress = progress;
        this.apkName = apkName;
    }

    public String getApkName() {
        return apkName;
    }

    public DownloadTask setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public float getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }
}
