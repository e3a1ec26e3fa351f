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

    /** Progress while the file loads; ignored unless overridden. */
    default void onDownloading(FileDownloadObject fileDownloadObject) {
    }

    /** The download was dropped; ignored unless overridden. */
    default void onAbort(FileDownloadObject fileDownloadObject) {
    }

    /** The file is complete; listeners that name it so get it from their onFinish. */
    default void onComplete(FileDownloadObject fileDownloadObject) {
    }
}
