package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Live stream events and live episode messages (see EPGLiveData).
 */
public interface ILiveListener {

    void onLiveStreamCallback(int code, String info);

    void onEpisodeMessage(int type, String message);
}
