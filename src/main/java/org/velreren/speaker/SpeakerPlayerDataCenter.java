package org.velreren.speaker;

import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.teldetix.video.mode.PlayData;

/**
 * What the player plays right now, kept for the parts outside the player page (voice commands,
 * media session, tips, pingbacks): the play data, the player info, the position and duration,
 * and whether the data is ready.
 */
public final class SpeakerPlayerDataCenter {

    private static final SpeakerPlayerDataCenter INSTANCE = new SpeakerPlayerDataCenter();

    /**
     * The last play state a player page reported; -1 when a page starts over.
     */
    public static volatile int lastState = -1;

    /**
     * Set when the current play must be refreshed on the next layout of the bottom bar.
     */
    public static volatile boolean pendingRefresh;

    /**
     * A rate asked for by voice before the player was ready; applied and cleared once it is.
     */
    public volatile String lastKey;

    /** True while a play is being loaded. */
    public volatile boolean isLoading;

    /** True once play data has been set for the current page. */
    public volatile boolean hasPlayData;

    /** True when the page should refresh its data when it comes back. */
    public volatile boolean shouldRefresh;

    private volatile PlayData playData;
    private volatile PlayerInfo playerInfo;
    private volatile boolean dataReady;
    private volatile int sourceType;
    private volatile int priority;
    private volatile int duration;
    private volatile int progress;
    private volatile int playerIndex;

    private SpeakerPlayerDataCenter() {
    }

    public static SpeakerPlayerDataCenter getInstance() {
        return INSTANCE;
    }

    public PlayData getPlayData() {
        return playData;
    }

    public void setPlayData(PlayData playData) {
        this.playData = playData;
        this.hasPlayData = playData != null;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    public PlayerAlbumInfo getAlbumInfo() {
        PlayerInfo info = playerInfo;
        return info != null ? info.getAlbumInfo() : null;
    }

    /**
     * The episode id: from the player info when there is one, else from the play data, else "".
     */
    public String getTvId() {
        PlayerInfo info = playerInfo;
        if (info != null && info.getVideoInfo() != null && info.getVideoInfo().getId() != null) {
            return info.getVideoInfo().getId();
        }
        PlayData data = playData;
        return data != null && data.getTvId() != null ? data.getTvId() : "";
    }

    /**
     * The album id: from the player info when there is one, else from the play data, else "".
     */
    public String getAlbumId() {
        PlayerInfo info = playerInfo;
        if (info != null && info.getAlbumInfo() != null && info.getAlbumInfo().getId() != null) {
            return info.getAlbumInfo().getId();
        }
        PlayData data = playData;
        return data != null && data.getAlbumId() != null ? data.getAlbumId() : "";
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPlayerIndex() {
        return playerIndex;
    }

    public void setPlayerIndex(int playerIndex) {
        this.playerIndex = playerIndex;
    }

    /**
     * One line describing the current play, for logs.
     */
    public String getSessionInfo() {
        return "tvId=" + getTvId() + ", albumId=" + getAlbumId() + ", ready=" + dataReady
                + ", progress=" + progress + "/" + duration + ", source=" + sourceType;
    }

    /**
     * Forgets the current play.
     */
    public void reset() {
        playData = null;
        hasPlayData = false;
        isLoading = false;
        lastKey = null;
        playerInfo = null;
        dataReady = false;
        sourceType = 0;
        priority = 0;
        duration = 0;
        progress = 0;
        playerIndex = 0;
    }
}
