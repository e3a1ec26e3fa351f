package com.norvabex.sspsdk;

/**
 * Hears the download of a download ad's app (IQyNativeAd.setDownloadListener). Progress is the
 * download's share done, as the download task keeps it.
 */
public interface IQyAppDownloadListener {

    /** Not downloading yet. */
    void onIdle();

    void onDownloadActive(float progress, String appName);

    void onDownloadPaused(float progress, String appName);

    void onDownloadFailed(String appName);

    void onDownloadFinished(String appName);

    void onInstalled(String appName);
}
