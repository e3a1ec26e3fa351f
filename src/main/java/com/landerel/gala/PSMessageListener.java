/*
 * Callback contract implemented by the playback side. QimoModule hands one instance to the DLNA,
 * QPlay and Qimo message handlers, which call into it for playback control such as play list,
 * seek, volume and rate. They also use it for state queries such as position, duration, mute and
 * volume, and for media extras such as danmaku, audio tracks, lyrics and the mirror surface.
 */
package com.landerel.gala;

import android.view.Surface;

import com.landerel.gala.qimo.QimoExecutionResult;
import com.landerel.gala.qimo.QimoExecutionTVinfoResult;
import com.landerel.gala.util.AudioTrack;
import com.landerel.gala.util.MediaInfo;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

public interface PSMessageListener {

    boolean onSetDolby(boolean value);

    boolean onSetDanmaku(boolean isEnabled);

    boolean onChangeDanmakuConfig(Map dmkConfig);

    boolean onSetPlayMode(int playmode);

    boolean onPlayNext();

    boolean onPlayLast();

    /**
     * The play list and the current index arrive together in one call.
     */
    boolean onSetPlayList(List<MediaInfo> playlist, int currentIndex);

    boolean onSetVolume(int volume);

    void onVolumeUp();

    void onVolumeDown();

    void onSetRate(float value);

    int onGetVolume();

    boolean onGetMuteState();

    void onSetPlayRate(float playRate);

    float onGetRate();

    void onStoreImage(String path, ByteArrayOutputStream imageStream);

    void onSetEpisodeExit(String episodeExitInfo, String programExitInfo);

    void onSetDelayExit(long timeInMillis, String exitInfo);

    QimoExecutionResult onSetRes(String res, String url);

    boolean onSetAudioLevel(String audioLevel);

    QimoExecutionResult onSetAudioTrack(AudioTrack audioTrack);

    String onSaveAudioAlbum(String albumName, ByteArrayOutputStream albumImg);

    void onUpdateAudioInfo(MediaInfo.AudioInfo audioInfo);

    void onUpdateLyric(String lyric);

    Surface onGetMirrorSurface();

    void onChangeMirrorSurfaceSize(int width, int height);

    public void onSeekLeft();
    public void onSeekRight();
    public void onSeekRightContinuousStart();
    public void onSeekLeftContinuousStart();
    public void onSeekContinuousEnd();

    public int onGetDuration();
    public int onGetPosition();
    public void onSeekTo(int pos);
    public int onGetStopDelay();

    void onResume();

    void onPause();

    void onStop();

    boolean onChangeWatchTa(String aaid,String atvCode);

    void onClickPlayback();

    Map onGetDanmakuConfig();

    QimoExecutionTVinfoResult onGetTVinfo();

    QimoExecutionResult onStart(MediaInfo mediaInfo);

    QimoExecutionResult onFeedback(String text);

    void onChangePictureSize(double picWidth, double picHeight, double picRate);


    /**
     * Catch-all entry keyed by a string. The Object return and the varargs can carry any types, so
     * both sides must agree on each key and cast the values themselves.
     */
    public Object controlCommand(String key, Object... value);

}
