package org.velreren.video.module.download.exbean;

/**
 * Told how one file download goes: added, started, progressing, finished, failed or aborted.
 */
public interface DownloadFileCallback {

    void onAdd(DownloadFileObjForCube fileObj);

    void onStart(DownloadFileObjForCube fileObj);

    void onDownloading(DownloadFileObjForCube fileObj);

    void onComplete(DownloadFileObjForCube fileObj);

    void onError(DownloadFileObjForCube fileObj);

    void onAbort(DownloadFileObjForCube fileObj);
}
