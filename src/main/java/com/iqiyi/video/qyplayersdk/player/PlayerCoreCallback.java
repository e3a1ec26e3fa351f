/*
 * Contract through which the player core reports events and queries player state. It has getters
 * for the core, player info, bit-stream data and engine. It also has callbacks for seeking,
 * subtitles, trial play, rate and audio-track changes, captures, surface changes, ads and numbered
 * command messages. Events such as errors, completion, buffering and video size come from
 * PlayerCallback, since PlayerCoreCallbackImpl overrides them without declaring them here. That
 * implementation relays all of them to a PlayerFacade.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.core.CoreEngine;
import com.iqiyi.video.qyplayersdk.core.PlayerCallback;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;

import app.tallara.PlayRecorder;

import com.velreren.vertical.player.model.PlayerRate;

public interface PlayerCoreCallback extends PlayerCallback {

    /**
     * In PlayerCoreCallbackImpl the first non-null core returned by the facade is cached and
     * reused.
     */
    ScheduledAsyncTask getPlayerCore();

    PlayerInfo getPlayerInfo();

    PlayRecorder getBitStreamInfo();

    void onSeekStart(long position);

    void onPlayerIdle();

    void onSubtitleChanged(String s);

    void onFreeTrail(int code, long stl, long edt, String info);

    void onBitStreamChangeFail(int code, PlayerRate from, PlayerRate to);

    void onAudioTrackChange(boolean result, MctoPlayerAudioTrackLanguage from, MctoPlayerAudioTrackLanguage to);

    void onPlaybackProgress(int adId, long duration);

    void onCapturePicture(byte[] picture, int width, int height, int fourCC);

    void onAudioTrackChangeFail(int code, MctoPlayerAudioTrackLanguage from, MctoPlayerAudioTrackLanguage to);

    void onPlayerReset();

    void onPlayerData(long type, String data);

    void onPositionChanged(long position);

    void OnSubtitlePictures(MctoPlayerSubtitlePicture[] pictures);

    void Zoom(int ret, String info);

    CoreEngine getCoreEngine();

    void onLoadingStateChanged(boolean loading);

    void onVideoDataReceived(int index, byte[] data, int length, int seconds, int dataLength, int bytes, double start, double end);

    boolean isPlayerAvailable();

    /**
     * Each command is an int code with a string payload; the implementation routes several codes
     * to dedicated handling and then notifies listeners.
     */
    void onQYPlayerCallback(int command, String data);

    /**
     * In the implementation, this becomes a completion only when, from the preparing state on, the
     * preload check reports failure.
     */
    void onPlaybackEnd();

    /**
     * The implementation forwards this even after release(), but only while the facade state is
     * core-releasing or released.
     */
    void onCoreReleased();

    void onMpsMoviePlaying();

    void onAdCallback(int type, String data);

    void onEpisodeMessage(int type, String data);

    void onGotCommonUserData(int type, byte[] data, int length, String extendedInfo);

    void onInitFinish();

    void onLiveStreamCallback(int command, String status);

    void onMovieStart();

    void onRateChange(boolean result, PlayerRate from, PlayerRate to);

    void onSetMute(boolean isMute);

    void onShowSubtitle(String text, int subtitleType);

    void onSurfaceChanged(int width, int height);

    void onSurfaceCreate(int width, int height);

    void onSurfaceDestroy();

    void onSurfaceLayoutParamsChanged();

    /** The core has the ad in front of the movie ready to play. */
    void onAdPrepared();

    /**
     * The movie started; a Cupid left out by a lazy cold start may be loaded now. fromStart is
     * true when the start event asks for it.
     */
    void tryReloadCupid(boolean fromStart);

    /** A seek finished; position is where the play now is (ms). */
    void onSeekComplete(long position);
}
