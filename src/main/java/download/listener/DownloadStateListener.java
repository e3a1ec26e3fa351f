/*
 * Callbacks that each receive a FileDownloadObject when a download is queued, started, paused,
 * finished or failed.
 */
package download.listener;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public interface DownloadStateListener {
    void onQueued(FileDownloadObject object);

    void onStarted(FileDownloadObject object);

    void onPaused(FileDownloadObject object);

    void onFinished(FileDownloadObject object);

    void onFailed(FileDownloadObject object);
}
