package org.velreren.video.module.adappdownload;

import org.velreren.video.module.adappdownload.callback.DownloadStatusCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

/**
 * Base classes for following an ad-app download.
 */
public final class AdAppDownloadCallbacks {

    private AdAppDownloadCallbacks() {
    }

    /**
     * Follows a download from outside the main process (IAdAppDownload.registerCallbackNew): told
     * the download's bean on every change.
     */
    public abstract static class PluginCallback implements DownloadStatusCallback {

        @Override
        public abstract void callback(AdAppDownloadBean result);
    }
}
