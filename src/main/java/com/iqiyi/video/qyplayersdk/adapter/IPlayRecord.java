package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * The app's play records (where the user stopped each video) as the player reads and saves
 * them.
 */
public interface IPlayRecord {

    RC getRc(int channelId, String albumId, String tvId);

    RC getRc(int channelId, String albumId, String tvId, String sourceId);

    RC getRc(String tvId);

    void saveRC(RC rc, Context context);

    void saveRCLocal(RC rc, Context context);
}
