package com.iqiyi.video.qyplayersdk.adapter;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.module.download.DownloadCallback;

import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;

/**
 * Cupid相关接口
 */
public interface CupidAdapter {

    /**
     * Installed through CupidHelper.setAdapter; CupidHelper drops every call while none is set.
     */
    void startDownload(Context context, String downloadUrl, String downloadPath, int type, DownloadCallback callback);
    
    void openAppStore(Context context, CupidToAppStoreParams params);

    void openAppStoreForResult(Context context, CupidToAppStoreParams params, Activity activity, int requestCode);

    /**
     * Arguments arrive as one untyped array, so callers and implementation must agree on their
     * order and types.
     */
    void reportCupidEvent(Object... obj);
    
    void showCupidDialog(Context context, CupidTransmitData data, CupidCallback callback);

    void launchCupidAction(Context context, String url, CupidTransmitData adData, boolean isPIP);

    /*
     * The app's adapter names the same calls after what they do; by default each is the call
     * above it forwards to, so an adapter may implement either name.
     */

    /** Same as launchCupidAction: opens the ad's url in the player or a page. */
    default void openInPlayer(Context context, String url, CupidTransmitData transmitData, boolean isAd) {
        launchCupidAction(context, url, transmitData, isAd);
    }

    /** Same as showCupidDialog: opens the ad's web page. */
    default void openWebview(Context context, CupidTransmitData transmitData, CupidCallback callback) {
        showCupidDialog(context, transmitData, callback);
    }

    /** Same as reportCupidEvent: [0] app name, [1] url, [2] notify id, optional [3] flag. */
    default void addDownloadTask(Object... param) {
        reportCupidEvent(param);
    }

    /** Same as startDownload. */
    default void downloadFile(Context context, String downloadUrl, String saveFilePath, int downloadBizType,
                              DownloadCallback callback) {
        startDownload(context, downloadUrl, saveFilePath, downloadBizType, callback);
    }
}
