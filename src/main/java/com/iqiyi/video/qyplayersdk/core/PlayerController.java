/*
 * Declares the control contract for one player instance: context attachment, prepare from
 * PlayOptions with core user info, start, pause, stop, seeking, position, duration and buffer
 * queries, speed and volume, display geometry, and bitrate or audio-track switching.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;

import app.player.model.PlayOptions;
import app.player.model.VideoRequest;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import com.velreren.vertical.player.model.PlayerRate;

public interface PlayerController {
    void attachContext(Context context);
    QYVideoInfo getVideoInfo();
    /**
     * The options object is named videoRequest but is typed PlayOptions; the user info comes from
     * the core's MctoPlayerUserInfo type.
     */
    void prepare(PlayOptions videoRequest, MctoPlayerUserInfo info);
    void start();
    void pause();
    void seekTo(long msec);
    long getCurrentPosition();
    long getDuration();
    void release();
    int getBufferLength();
    void setCurrentSpeed(int speed);
    void setVolume(int i, int j);
    void stop();
    void videoSizeChanged(int type, int width, int height);
    void setBitStream(int scoring);
    /**
     * Takes the display rectangle as x, y, width and height, plus a full-screen flag, an alignment
     * code and a visibility flag.
     */
    void setDisplayParams(
            int x,
            int y,
            int width,
            int height,
            boolean fullScreen,
            int align,
            boolean visable);
    void changeRate(PlayerRate playerRate);
    void setListener2( VideoRequest videoRequest);

    /**
     * Switches rate and audio track in a single call instead of two separate ones.
     */
    void changeRateAndAudioTrack(PlayerRate rate, AudioTrack audioTrack);

}
