package org.velreren.video.module.adappdownload;

import org.velreren.video.module.adappdownload.callback.DownloadStatusCallback;

/**
 * Names used by the clients of the ad-app download module.
 */
public final class AdAppDownloadClient {

    private AdAppDownloadClient() {
    }

    /**
     * A client's download listener: told the download's current bean each time its state
     * changes (what AppDownloadModule.registerCallbackNew2 takes).
     */
    public interface DownloadCallback extends DownloadStatusCallback {
    }
}
