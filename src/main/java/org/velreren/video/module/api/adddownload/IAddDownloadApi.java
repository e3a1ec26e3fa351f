package org.velreren.video.module.api.adddownload;

/**
 * The add-download module as other modules call it; found by
 * ModuleManager.getModule("add_download", IAddDownloadApi.class).
 */
public interface IAddDownloadApi {

    /**
     * The download size in bytes of the video a dash answer (the episode's "dash" text from the
     * update service) describes; 0 when it tells none.
     */
    long getVideoSize(String dash);
}
