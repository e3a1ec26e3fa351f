/*
 * Declares the queries and commands one player exposes beyond basic control. These cover content
 * ids, rate and audio-track lists, subtitle and watermark info, load control, mute and audio mode,
 * and raw command and property access by integer key. Implementations carry state that isPrepared
 * and isPaused report and setPlayState sets.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.util.Pair;

import app.player.model.VideoRequest;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.List;

import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONArray;

public interface PlayerInterface {
    /**
     * Looks a track up by two integer indices, index and contentIndex.
     */
    AudioTrack getAudioTrack(int index,int contentIndex);

    VideoWaterMarkInfo getWaterMarkInfo();

    String getTvId();

    String getAlbumId();

    String getVideoId();

    void setSource(String tvId);

    void setUserInfo(MctoPlayerUserInfo info);

    MctoPlayerVideostream getVideoStream();

    void stopLoad();

    void setLooping(boolean open);

    void finishPlayer();

    /**
     * Three rate lists are declared: getRates, getRateList and getSupportRates, each returning
     * List of PlayerRate.
     */
    List<PlayerRate> getRates();

    void setAudioMode(boolean open);

    void clearState();

    void setDefinition(int definition);

    List<PlayerRate> getRateList();

    boolean isLive();

    int getCurrentRate();

    void setMute(boolean mute);

    void updateState();

    /**
     * Takes the prepared and paused flags together, the same two that isPrepared and isPaused
     * report.
     */
    void setPlayState(boolean prepared,boolean paused);

    AudioTrack getCurrentAudioTrack();

    void changeAudioTrack(AudioTrack audioTrack);

    void changeVideoSpeed(int speed);

    /**
     * Marked deprecated, so callers get a compiler warning.
     */
    @Deprecated
    void changeSubtitle(Subtitle subtitle);

    long getPosition();

    MovieJsonEntity getMovieInfo();

    void setExtraParam(int key, String value);

    AudioTrackInfo getAudioTrackInfo();

    Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter();

    SubtitleInfo getSubtitleInfo();

    Object getWindow();

    /**
     * Sends a command by integer key with a string argument and returns the string result.
     */
    String invokeQYPlayerCommand(int key, String str);

    boolean isSupportAudioMode();

    boolean isAdPlaying();

    TitleTailInfo getTitleTailInfo();

    void resetVideo();

    List<PlayerRate> getSupportRates();

    String getPlayerProperty(int key, String value);

    JSONArray getSubtitleList();

    void setFullScreenTopBottomMargin(Pair<Integer, Integer> pair);

    void setVideoViewOffset(Integer offsetX,Integer offsetY);

    /**
     * Loading is controlled by startLoad, stopLoad and pauseLoad; PlayerView adds a default
     * resumeLoad.
     */
    void startLoad();

    void setListener(VideoRequest videoRequest);

    boolean isPrepared();

    void pauseLoad();

    boolean isPaused();
}
