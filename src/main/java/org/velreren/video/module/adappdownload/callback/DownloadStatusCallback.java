package org.velreren.video.module.adappdownload.callback;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

/**
 * Told each time the state of an ad-app download changes, with the download's current bean.
 * Registered outside the main process, where the Callback form of the download module is not
 * available.
 */
public interface DownloadStatusCallback {

    void callback(AdAppDownloadBean result);
}
