package app.playtime;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import app.player.model.RenderEffectInfo;
import app.tallara.PlayRecorder;

import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;

/**
 * Besides resumePlayback, every member here is a getter or an is-check.
 */
public interface PlayerDataSource {

    boolean isFullScreen();

    boolean isInterrupted();

    boolean isPaused();

    boolean isAudioMode();

    boolean isBuffering();

    boolean isAdPlaying();

    boolean isStopped();

    /** True when the item plays without the network; false unless a source knows better. */
    default boolean isOffline() {
        return false;
    }

    QYPlayerStatisticsConfig getStatisticsConfig();

    /** The statistics config of the VV reports; same as getPlayerStatisticsConfig by default. */
    default QYPlayerStatisticsConfig getVVStatisticsConfig() {
        return getPlayerStatisticsConfig();
    }

    QYPlayerControlConfig getControlConfig();

    QYPlayerConfig getPlayerConfig();

    PlayerInfo getPlayerInfo();

    ScheduledAsyncTask getPlayerCore();

    QYVideoInfo getQYVideoInfo();

    /** Same as getCurrentSubtitle by default. */
    default Subtitle getSubtitle() {
        return getCurrentSubtitle();
    }

    AudioTrack getCurrentAudioTrack();

    AudioTrackInfo getAudioTrackInfo();

    PlayData getPlayData();

    BitRateInfo getBitRateInfo();

    MovieJsonEntity getMovieJson();

    int getPlayMode();

    int getPlayState();

    BaseState getState();

    long getCurrentPosition();

    long getDuration();

    int getRetryCount();

    int getBufferPercent();

    Pair<Integer, Integer> getVideoSize();

    /** Same as getCurrentRate by default. */
    default PlayerRate getPlayerRate() {
        return getCurrentRate();
    }

    IPassportAdapter getPassportAdapter();

    IDeviceInfoAdapter getDeviceInfoAdapter();

    /** Same as getPlayRecordTimeListener by default. */
    default IPlayRecordTimeListener getRecordTimeListener() {
        return getPlayRecordTimeListener();
    }

    /**
     * The only member that performs an action rather than returning a value.
     */
    void resumePlayback();

    String getSpeed();

    String getCoreVersion();

    /** The play's timing recorder; same as getPlayRecorder by default. */
    default PlayRecorder getRenderer() {
        return getPlayRecorder();
    }

    /** Same as getRenderEffectInfo by default. */
    default RenderEffectInfo getMovieSettings() {
        return getRenderEffectInfo();
    }

    String getSessionId();

    // The player's own names for the values above, and a few more; a source that has no such
    // value keeps the plain default.

    default QYPlayerStatisticsConfig getPlayerStatisticsConfig() {
        return getStatisticsConfig();
    }

    default Subtitle getCurrentSubtitle() {
        return null;
    }

    default PlayerRate getCurrentRate() {
        return null;
    }

    default IPlayRecordTimeListener getPlayRecordTimeListener() {
        return null;
    }

    default PlayRecorder getPlayRecorder() {
        return null;
    }

    default RenderEffectInfo getRenderEffectInfo() {
        return null;
    }

    /** 1 for the big core, 4 for the system core; 0 when unknown. */
    default int getCoreType() {
        return 0;
    }

    /** How many times the player served a preloaded movie; -2 without a player. */
    default int getHits() {
        return -2;
    }

    default String getVeString() {
        return null;
    }

    default boolean isLive() {
        return false;
    }

    default boolean isSeeking() {
        return false;
    }

    default boolean isPlayingInBackground() {
        return false;
    }

    default boolean isAutoSkipTitle() {
        return false;
    }

    default boolean isAutoSkipTrailer() {
        return false;
    }

    default boolean isLoopPlay() {
        return false;
    }

    /** Asks the source to read its values again. */
    default void refresh() {
    }

    /** Told when the play's VV pingback is about to go out; nothing to do by default. */
    default void onSendPingback() {
    }
}
