/*
 * Declares the contract for a playback controller that accepts media info, audio tracks,
 * resolution levels, rate, volume, progress and screen mode, and hands out a PlayerControl for
 * audio output. Several setters take a notify flag whose effect each implementation decides.
 */
package com.galrivan.iv.player.touping.core;

import com.landerel.gala.qimo.QimoVideoCallbakInfo;
import com.landerel.gala.util.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public interface PlayerController {
    void setListener(PlayerControl playerControl);

    void setScreenMode(int mode, boolean notify);

    void prepare();

    void setMediaInfo(MediaInfo mediaInfo);

    void setAudioTracks(int[] tracks);

    void setPlaybackRate(float rate, boolean notify);

    void setFullscreen(int mode, boolean notify);

    void setVolumeLevel(int volume, boolean notify);

    /**
     * Each wrapper pairs a resolution entry with caller data and an optional listener; see
     * ResLevelWrapper.
     */
    void setResLevels(QimoVideoCallbakInfo.ResLevel resLevel, ArrayList<ResLevelWrapper> wrappers);

    String getCurrentVideoId();

    void reset();

    void setProgress(int position, int duration, boolean notify);

    void release();

    void setAudioInfo(String audioInfo, List<AudioLevelItem> levels);

    PlayerControl getAudioOutput();

    MediaInfo getMediaInfoById(String id);

    boolean playNext();

    MediaInfo getCurrentMediaInfo();
}
