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
}
