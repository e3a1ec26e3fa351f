/*
 * Presents a PlayerFacade as a PlayerDataSource. Most methods forward to the facade. Some first
 * check for a null player and answer null, false or -2; the rest assume a player is set. The
 * paused, buffering, stopped and ad checks are all derived from getState. The core type and the
 * core version come from the DLController singleton rather than from the player. A few answers are
 * fixed constants, and the scheduler is fetched once and kept.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;

import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;

import app.tallara.PlayRecorder;
import app.playtime.PlayerDataSource;
import app.player.model.RenderEffectInfo;
import org.velreren.android.coreplayer.bigcore.DLController;

public class PlayerInfoAdapter implements PlayerDataSource {

    private PlayerFacade player;
    /**
     * Set on the first getPlayerCore call that gets a non-null scheduler and reused from then on,
     * so a scheduler the facade hands out later is not seen here.
     */
    private ScheduledAsyncTask cachedSession;

    public PlayerInfoAdapter(PlayerFacade player) {
        this.player = player;
    }

    @Override
    public String getSessionId() {
        return player.getSessionId();
    }

    @Override
    public IPassportAdapter getPassportAdapter() {
        return player.getPassportAdapter();
    }

    @Override
    public PlayData getPlayData() {
        return player.getPlayData();
    }

    /**
     * Null-guarded getters like this one return null or false instead of throwing when no player
     * is set. Unguarded ones, such as getSessionId, call straight through to the facade.
     */
    @Override
    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return player != null ? player.getStatisticsConfig() : null;
    }

    @Override
    public QYPlayerControlConfig getControlConfig() {
        return player != null ? player.getControlConfig() : null;
    }

    @Override
    public ScheduledAsyncTask getPlayerCore() {
        if (cachedSession == null) {
            cachedSession = player.getScheduledAsyncTask();
        }
        return cachedSession;
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        return player.getCurrentAudioTrack();
    }

    @Override
    public int getPlayState() {
        return player.getPlayState();
    }

    @Override
    public PlayRecorder getPlayRecorder() {
        return player.getPlayRecorder();
    }

    @Override
    public MovieJsonEntity getMovieJson() {
        return player != null ? player.getMovieJsonEntity() : null;
    }

    @Override
    public int getBufferPercent() {
        return player.getBufferPercent();
    }

    @Override
    public QYPlayerConfig getPlayerConfig() {
        return player != null ? player.getPlayerConfig() : null;
    }

    @Override
    public PlayerRate getCurrentRate() {
        return player.getCurrentRate();
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        return player != null ? player.getAudioTrackInfo() : null;
    }

    /**
     * Audio mode means the facade's audio mode equals 1; any other value counts as not audio mode.
     */
    @Override
    public boolean isAudioMode() {
        return player.getAudioMode() == 1;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return player.getPlayerInfo();
    }

    @Override
    public QYVideoInfo getQYVideoInfo() {
        return player != null ? player.getVideoInfo() : null;
    }

    @Override
    public RenderEffectInfo getRenderEffectInfo() {
        return player.getRenderEffectInfo();
    }

    @Override
    public String getSpeed() {
        return player.getSpeed();
    }

    /**
     * Source for isPaused, isBuffering, isStopped and isAdPlaying; null without a player.
     */
    @Override
    public BaseState getState() {
        return player != null ? player.getCurrentState() : null;
    }

    /**
     * Returns 4 when the DLController singleton reports the system core and 1 otherwise; the
     * player itself is not asked.
     */
    @Override
    public int getCoreType() {
        return DLController.getInstance().isSystemCore() ? 4 : 1;
    }

    /**
     * Returns -2 when no player is set; otherwise the facade's own value.
     */
    @Override
    public int getHits() {
        return player != null ? player.getHits() : -2;
    }

    @Override
    public boolean isLive() {
        return player != null ? player.isLive() : false;
    }

    @Override
    public boolean isPlayingInBackground() {
        return player != null ? player.isPlayingInBackground() : false;
    }

    @Override
    public IPlayRecordTimeListener getPlayRecordTimeListener() {
        return player != null ? player.getPlayRecordTimeListener() : null;
    }

    @Override
    public boolean isSeeking() {
        return player != null ? player.isSeeking() : false;
    }

    @Override
    public void refresh() {
        if (player != null) {
            player.refresh();
        }
    }

    @Override
    public Pair<Integer, Integer> getVideoSize() {
        return player != null ? player.getVideoSize() : null;
    }

    @Override
    public String getVeString() {
        return player != null ? player.getVeString() : null;
    }

    @Override
    public BitRateInfo getBitRateInfo() {
        return player.getBitRateInfo();
    }

    @Override
    public Subtitle getCurrentSubtitle() {
        return player.getCurrentSubtitle();
    }

    /**
     * Gives the same answer as getStatisticsConfig; both read the facade's statistics config.
     */
    @Override
    public QYPlayerStatisticsConfig getPlayerStatisticsConfig() {
        return player != null ? player.getStatisticsConfig() : null;
    }

    @Override
    public IDeviceInfoAdapter getDeviceInfoAdapter() {
        return player.getDeviceInfoAdapter();
    }

    /**
     * Both skip flags return false when the facade has no player config, and otherwise return the
     * flag from that config's control config.
     */
    @Override
    public boolean isAutoSkipTitle() {
        return player.getPlayerConfig() != null
                ? player.getPlayerConfig().getControlConfig().isAutoSkipTitle()
                : false;
    }

    @Override
    public boolean isAutoSkipTrailer() {
        return player.getPlayerConfig() != null
                ? player.getPlayerConfig().getControlConfig().isAutoSkipTrailer()
                : false;
    }

    /**
     * Goes through getControlConfig, so a missing player or a missing control config gives false.
     */
    @Override
    public boolean isLoopPlay() {
        QYPlayerControlConfig config = getControlConfig();
        return config != null ? config.getLoopPlay() : false;
    }

    /** The page's screen mode is not known to the player; the statistics treat it as not full. */
    @Override
    public boolean isFullScreen() {
        return false;
    }

    /** The player keeps no record of interruptions; never interrupted. */
    @Override
    public boolean isInterrupted() {
        return false;
    }

    /**
     * Paused, buffering and stopped each ask the current state, and each is false when getState
     * gives null, including when no player is set.
     */
    @Override
    public boolean isPaused() {
        BaseState state = getState();
        return state != null && state.isOnPaused();
    }

    @Override
    public boolean isBuffering() {
        BaseState state = getState();
        return state != null && state.isOnBuffer();
    }

    @Override
    public boolean isStopped() {
        BaseState state = getState();
        return state != null && state.isOnStopped();
    }

    /** True while a pre-, mid- or post-ad (video types 1, 2, 4) plays or is paused. */
    @Override
    public boolean isAdPlaying() {
        BaseState state = getState();
        // Any state other than Playing or Pause leaves the type at 0. Buffering, stopped or a null
        // state therefore answer false.
        int videoType = 0;
        if (state instanceof Playing) {
            videoType = ((Playing) state).getVideoType();
        } else if (state instanceof Pause) {
            videoType = ((Pause) state).getVideoType();
        }
        return videoType == 1 || videoType == 2 || videoType == 4;
    }

    /** The play mode of the play data (2 audio); 0 without one. */
    @Override
    public int getPlayMode() {
        PlayData playData = getPlayData();
        return playData != null ? playData.getPlayMode() : 0;
    }

    /** The player does not retry a play by itself, so the count stays 0. */
    @Override
    public int getRetryCount() {
        return 0;
    }

    /**
     * Asks the facade to start again through start2; does nothing without a player.
     */
    @Override
    public void resumePlayback() {
        if (player != null) {
            player.start2();
        }
    }

    /**
     * The version string comes from the DLController singleton, not from this player.
     */
    @Override
    public String getCoreVersion() {
        return DLController.getInstance().getKernelAndHcdnVersion();
    }
}
