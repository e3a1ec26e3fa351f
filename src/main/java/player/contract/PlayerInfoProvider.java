package player.contract;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import com.velreren.vertical.player.model.PlayerRate;

import app.tallara.PlayRecorder;

/**
 * 播放器信息的提供方
 */
public interface PlayerInfoProvider {
    /**
     *正在播放中
     */
    boolean isPlaying();

    /**
     * Read on demand; callers get the value at the time of the call.
     */
    int getCurrentPosition();

    QYVideoInfo getQYVideoInfo();

    PlayerInfo getPlayerInfo();

    PlayerRate getRate();

    AudioTrack getAudioTrack();

    boolean isCompleted();

    int getDefinition();

    PlayRecorder getPlayerSettings();

    int getBufferLength();


    String getVideoId();

    /**
     *返回bitrate
     */
    int getCurrentBitrate();

    /** The player's state as a number, as the play statistics report it; 0 when unknown. */
    default int getPlayState() {
        return 0;
    }

    /** The recorder of the play's timing events; same as getPlayerSettings by default. */
    default PlayRecorder getPlayRecorder() {
        return getPlayerSettings();
    }
}
