/*
 * Implements PreloadInvoker by passing each call straight to a PlayerFacade. The core is the only
 * value kept locally: it is fetched once and cached. setNextPlayerInfo and setNextMovie write
 * debug log lines before handing their argument to the facade. getCurrentPlayerInfo maps to the
 * facade's getPlayerInfo.
 */
package com.iqiyi.video.qyplayersdk.player;

import app.log4.PlayerLog;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;

class PreloadInvokerImpl implements PreloadInvoker {

    private PlayerFacade callback;
    /**
     * Cached on the first non-null result of callback.getPlayerCore(); later changes in the
     * facade's core are not picked up.
     */
    private ScheduledAsyncTask playerCore;

    public PreloadInvokerImpl(PlayerFacade video) {
        this.callback = video;
    }

    @Override
    public ScheduledAsyncTask getPlayerCore() {
        if (playerCore == null) {
            playerCore = callback.getPlayerCore();
        }
        return playerCore;
    }

    @Override
    public int getStateCode() {
        return callback.getStateCode();
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return callback.getVideoInfo();
    }

    @Override
    public void setNextPlayerInfo(PlayerInfo info) {
        if (PlayerLog.isDebug()) {
            PlayerLog.log("PLAY_SDK_PRELOAD", "PreloadInvokerImpl, request next video info success.");
        }
        callback.setNextPlayerInfo(info);
    }

    @Override
    public void setNextMovie(PlayData playData) {
        if (PlayerLog.isDebug()) {
            // The play data is read for this message only when debug logging is on.
            PlayerLog.log("PLAY_SDK_PRELOAD", "PreloadInvokerImpl, setNextMovie; aid = " + playData.getAlbumId()
                    + ", tvId = " + playData.getTvId() + ", ctype = " + playData.getCtype());
        }
        callback.setNextMovie(playData);
    }

    @Override
    public PlayerInfo getCurrentPlayerInfo() {
        return callback.getPlayerInfo();
    }

    @Override
    public long getCurrentPosition() {
        return callback.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return callback.getDuration();
    }

    @Override
    public QYPlayerConfig getPlayerConfig() {
        return callback.getPlayerConfig();
    }

}
