package org.velreren.video.module.download.exbean;

/**
 * What a caller hands over with a cube file download: the listener the download service reports
 * that file's progress to. Every step is optional; override the ones of interest.
 */
public abstract class TelleToConfig implements DownloadFileCallback {

    @Override
    public void onAdd(DownloadFileObjForCube fileObj) {
    }

    @Override
    public void onStart(DownloadFileObjForCube fileObj) {
    }

    @Override
    public void onDownloading(DownloadFileObjForCube fileObj) {
    }

    @Override
    public void onComplete(DownloadFileObjForCube fileObj) {
    }

    @Override
    public void onError(DownloadFileObjForCube fileObj) {
    }

    @Override
    public void onAbort(DownloadFileObjForCube fileObj) {
    }
}
