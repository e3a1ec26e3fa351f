/*
 * Static forwarder for Cupid ad actions. setAdapter stores one CupidAdapter in a static field, and
 * each call hands its arguments to that adapter when one is set and otherwise does nothing. No
 * method returns a value, so a caller gets no sign that an action was dropped before an adapter
 * was installed. downloadApk is the only call that supplies its own context, taken from
 * PlayerGlobalStatus.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.module.download.DownloadCallback;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;

public class CupidHelper {

    private static CupidAdapter adapter;

    /**
     * The varargs array is passed on as one array; CupidAdapter's default addDownloadTask also
     * ends up in reportCupidEvent.
     */
    public static void reportEvent(Object... arg) {
        if (adapter != null)
            adapter.reportCupidEvent(arg);
    }

    public static void openAppStore(Context context, CupidToAppStoreParams params) {
        if (adapter != null)
            adapter.openAppStore(context, params);
    }

    public static void openAppStoreForResult(Context context, CupidToAppStoreParams params, Activity activity, int reqCode) {
        if (adapter != null)
            adapter.openAppStoreForResult(context, params, activity, reqCode);
    }

    /**
     * The arguments go through by position, so pkgName fills the adapter's downloadPath slot and
     * showToast fills its int type slot.
     */
    public static void startDownload(Context context, String url, String pkgName, int showToast, DownloadCallback callback) {
        if (adapter != null)
            adapter.startDownload(context, url, pkgName, showToast, callback);
    }

    /**
     * Downloads an app package through the adapter under the given file name, with the player's
     * context; notifyId keeps the download's notification apart from others. No callback.
     */
    public static void downloadApk(String fileName, String url, int notifyId) {
        // Reuses startDownload with the global player context, so downloadApk works without a
        // caller context but depends on that static being set.
        if (adapter != null)
            adapter.startDownload(PlayerGlobalStatus.playerGlobalContext, url, fileName, notifyId, null);
    }

    public static void launchCupidAction(Context context, String url, CupidTransmitData adData, boolean isPIP) {
        if (adapter != null)
            adapter.launchCupidAction(context, url, adData, isPIP);
    }

    public static void showCupidDialog(Context context, CupidTransmitData data, CupidCallback callback) {
        if (adapter != null)
            adapter.showCupidDialog(context, data, callback);
    }

    /**
     * Replaces the previous adapter, and null turns every later call into a no-op.
     */
    public static void setAdapter(CupidAdapter adapter) {
        CupidHelper.adapter = adapter;
    }
}
