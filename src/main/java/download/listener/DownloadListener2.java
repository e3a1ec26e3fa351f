package download.listener;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Receives the wait, start, pause, finish and error states of a FileDownloadObject.
 */
public interface DownloadListener2 {
    void onWait(FileDownloadObject fileDownloadObject);

    void onStart(FileDownloadObject fileDownloadObject);

    void onPause(FileDownloadObject fileDownloadObject);

    void onFinish(FileDownloadObject fileDownloadObject);

    void onError(FileDownloadObject fileDownloadObject);
}
