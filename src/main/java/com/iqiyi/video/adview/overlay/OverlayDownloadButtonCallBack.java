package com.iqiyi.video.adview.overlay;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

/**
 * A view with an overlay ad's download button; OverlayAdDownloadManager hands it each new
 * download state of the ad's app (never null).
 */
public interface OverlayDownloadButtonCallBack {

    void onDownloadCallback(AdAppDownloadBean result);
}
