package com.iqiyi.video.qyplayersdk.adapter;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * Reads and writes the play record (where the user stopped) of what the player plays, and
 * decides when a record is to be saved.
 */
public interface IPlayerRecordAdapter {

    /** The saved record of the play data's video, or null. */
    RC retrievePlayerRecord(PlayData playData);

    void savePlayerRecord(String url, PlayerInfo playerInfo, long saveRCTime, QYVideoInfo videoInfo,
                          String nextTvId, int extendInfo, String pageSource);

    void savePlayerRecord(boolean issueLocal, String url, PlayerInfo playerInfo, long saveRCTime,
                          QYVideoInfo videoInfo, String nextTvId, int extendInfo, String pageSource, int policy);

    /** The position, in milliseconds, a record of this item is saved with. */
    int getPlayTimeForSaveRC(PlayerInfo playerInfo);

    boolean isSaveRC(PlayerInfo playerInfo, long saveRCTime, String videoRpt, int endTime);

    boolean isSaveRC(PlayerInfo playerInfo, long saveRCTime, String videoRpt, int endTime,
                     QYPlayerRecordConfig playerRecordConfig, int autoPlayType, boolean skipRC);

    boolean isSaveRC(PlayerInfo playerInfo, long saveRCTime, String videoRpt, int endTime,
                     QYPlayerRecordConfig playerRecordConfig, int autoPlayType, boolean skipRC, boolean selfPlayRc);
}
