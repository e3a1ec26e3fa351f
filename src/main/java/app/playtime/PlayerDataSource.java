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

    QYPlayerStatisticsConfig getVVStatisticsConfig();

    QYPlayerControlConfig getControlConfig();

    QYPlayerConfig getPlayerConfig();

    PlayerInfo getPlayerInfo();

    ScheduledAsyncTask getPlayerCore();

    QYVideoInfo getQYVideoInfo();

    Subtitle getSubtitle();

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

    PlayerRate getPlayerRate();

    IPassportAdapter getPassportAdapter();

    IDeviceInfoAdapter getDeviceInfoAdapter();

    IPlayRecordTimeListener getRecordTimeListener();

    /**
     * The only member that performs an action rather than returning a value.
     */
    void resumePlayback();

    String getSpeed();

    String getCoreVersion();

    PlayRecorder getRenderer();

    RenderEffectInfo getMovieSettings();

    String getSessionId();
}
