/*
 * Limited view of the player for preloading. It reads the core, state code, video info, position,
 * duration, configuration and current info, and hands over the next movie and its info.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;

public interface PreloadInvoker {

    ScheduledAsyncTask getPlayerCore();

    int getStateCode();

    QYVideoInfo getVideoInfo();

    void setNextPlayerInfo(PlayerInfo info);

    void setNextMovie(PlayData playData);

    PlayerInfo getCurrentPlayerInfo();

    long getCurrentPosition();

    long getDuration();

    QYPlayerConfig getPlayerConfig();
}
