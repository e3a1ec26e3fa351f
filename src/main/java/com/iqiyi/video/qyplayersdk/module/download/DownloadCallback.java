package com.iqiyi.video.qyplayersdk.module.download;

/**
 * Follows a file download the ads started (an app or a creative): its start, its failure with
 * the error code and text, and its completion, each for the download address.
 */
public interface DownloadCallback {

    void onStart(String url);

    void onError(String url, String errorCode, String errorInfo);

    void onComplete(String url);
}
