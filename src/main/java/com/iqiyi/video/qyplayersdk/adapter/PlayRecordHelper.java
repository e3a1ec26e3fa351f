/*
 * Reads and writes play records through one static IPlayRecord adapter set by setAdapter. The
 * lookups return null and the saves do nothing while no adapter is set. Two of the lookups log the
 * adapter reference first, so debug logs show whether one was installed.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import org.velreren.video.module.playrecord.exbean.RC;

import app.log4.PlayerLog;

public class PlayRecordHelper {

    private static IPlayRecord adapter;

    public static RC getRecord(int chl, String key, String tvId) {
        if (adapter == null)
            return null;
        else
            return adapter.getRc(chl, key, tvId);
    }

    public static RC getRecord(int chl, String key, String tvId, String id) {
        // Logs the adapter before the null check, so a null value in the log explains a following
        // null result.
        PlayerLog.debugArgs("PlayerRecordHelper", " getRc sPlayerRecordWrapper = ", adapter);
        if (adapter == null)
            return null;
        else
            return adapter.getRc(chl, key, tvId, id);
    }

    public static RC getEpisodeRecord(String key) {
        PlayerLog.debugArgs("PlayerRecordHelper", " getEpisodeRc sPlayerRecordWrapper = ", adapter);
        if (adapter == null)
            return null;
        else
            return adapter.getRc(key);
    }

    /**
     * Goes through saveRC, while saveRecordLocal goes through saveRCLocal; both drop the record
     * without an adapter.
     */
    public static void saveRecord(RC data, Context context) {
        if (adapter == null)
            return;
        else
            adapter.saveRC(data, context);
    }

    public static void saveRecordLocal(RC data, Context context) {
        if (adapter == null)
            return;
        else
            adapter.saveRCLocal(data, context);
    }

    public static void setAdapter(IPlayRecord adapter) {
        PlayRecordHelper.adapter = adapter;
    }
}
