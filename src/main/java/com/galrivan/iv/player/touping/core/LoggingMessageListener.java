/*
 * Implements each method of the message listener interface as a no-op that only writes an info
 * log, tagged SimplePSMessageListener, when ConfigHolder.shouldUseConfig() returns true. No
 * callback changes state or touches a player: queries answer with null, false or 0, and commands
 * are logged and dropped. The methods share no fields, so overriding one in a subclass does not
 * affect the others.
 */
package com.galrivan.iv.player.touping.core;

import android.util.Log;
import android.view.Surface;

import com.landerel.gala.PSMessageListener;
import com.landerel.gala.qimo.QimoExecutionResult;
import com.landerel.gala.qimo.QimoExecutionTVinfoResult;
import com.landerel.gala.util.AudioTrack;
import com.landerel.gala.util.MediaInfo;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

public class LoggingMessageListener implements PSMessageListener {
    /**
     * Logs the command name and arguments, then returns null. The varargs array is concatenated
     * directly, so the log shows the array's type-and-hash string rather than its elements.
     */
    @Override
    public Object controlCommand(String s, Object... objects) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","controlCommand() called with: s = [" + s + "], objects = [" + objects + "]");
        return null;
    }

    /**
     * Returns false for any map; the map is only printed through its toString.
     */
    @Override
    public boolean onChangeDanmakuConfig(Map map) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onChangeDanmakuConfig() called with: map = [" + map + "]");
        return false;
    }

    /**
     * Mirror surface size changes are logged and ignored, and no surface is resized.
     */
    @Override
    public void onChangeMirrorSurfaceSize(int i, int i1) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onChangeMirrorSurfaceSize() called with: i = [" + i + "], i1 = [" + i1 + "]");
    }

    /**
     * The three picture-size values are logged in order and otherwise unused.
     */
    @Override
    public void onChangePictureSize(double v, double v1, double v2) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onChangePictureSize() called with: v = [" + v + "], v1 = [" + v1 + "], v2 = [" + v2 + "]");
    }

    /**
     * Returns false without acting on either string.
     */
    @Override
    public boolean onChangeWatchTa(String s, String s1) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onChangeWatchTa() called with: s = [" + s + "], s1 = [" + s1 + "]");
        return false;
    }

    /**
     * Only logs; no playback is started.
     */
    @Override
    public void onClickPlayback() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onClickPlayback() called");
    }

    /**
     * Returns null instead of a QimoExecutionResult, so callers that read the result must handle
     * null.
     */
    @Override
    public QimoExecutionResult onFeedback(String s) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onFeedback() called with: s = [" + s + "]");
        return null;
    }

    /**
     * Returns null rather than an empty map when the danmaku config is requested.
     */
    @Override
    public Map onGetDanmakuConfig() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onGetDanmakuConfig() called");
        return null;
    }

    /**
     * Returns null, so this listener never supplies a mirror surface.
     */
    @Override
    public Surface onGetMirrorSurface() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onGetMirrorSurface() called");
        return null;
    }

    /**
     * Reports not muted (false) on every call.
     */
    @Override
    public boolean onGetMuteState() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onGetMuteState() called");
        return false;
    }

    /**
     * Reports a rate of 0 regardless of what onSetRate or onSetPlayRate received, since neither
     * stores its argument.
     */
    @Override
    public float onGetRate() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onGetRate() called");
        return 0;
    }

    /**
     * The stop delay is reported as 0.
     */
    @Override
    public int onGetStopDelay() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onGetStopDelay() called");
        return 0;
    }

    /**
     * Duration and position are reported as 0 too.
     */
    @Override
    public int onGetDuration() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onGetDuration() called");
        return 0;
    }

    @Override
    public int onGetPosition() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onGetPosition() called");
        return 0;
    }

    /**
     * Returns null, so no TV info object is provided.
     */
    @Override
    public QimoExecutionTVinfoResult onGetTVinfo() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onGetTVinfo() called");
        return null;
    }

    /**
     * Reports volume 0 regardless of calls to onSetVolume, onVolumeUp or onVolumeDown, since none
     * of them store anything.
     */
    @Override
    public int onGetVolume() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onGetVolume() called");
        return 0;
    }

    /**
     * Pause and resume only log; there is no playing state to change.
     */
    @Override
    public void onPause() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onPause() called");
    }

    /**
     * Returns false for both previous and next requests, since onSetPlayList never keeps a list to
     * step through.
     */
    @Override
    public boolean onPlayLast() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onPlayLast() called");
        return false;
    }

    @Override
    public boolean onPlayNext() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onPlayNext() called");
        return false;
    }

    @Override
    public void onResume() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onResume() called");
    }

    /**
     * Returns null and stores nothing. Concatenating the stream calls its toString, which decodes
     * the buffered bytes with the default charset into the log line.
     */
    @Override
    public String onSaveAudioAlbum(String s, ByteArrayOutputStream byteArrayOutputStream) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSaveAudioAlbum() called with: s = [" + s + "], byteArrayOutputStream = [" + byteArrayOutputStream + "]");
        return null;
    }

    /**
     * The seek callbacks from here through onSeekTo log their call and move no position, so
     * onGetPosition stays 0.
     */
    @Override
    public void onSeekContinuousEnd() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSeekContinuousEnd() called");
    }

    @Override
    public void onSeekLeft() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSeekLeft() called");
    }

    @Override
    public void onSeekLeftContinuousStart() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSeekLeftContinuousStart() called");
    }

    @Override
    public void onSeekRight() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSeekRight() called");
    }

    @Override
    public void onSeekRightContinuousStart() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSeekRightContinuousStart() called");
    }

    @Override
    public void onSeekTo(int i) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSeekTo() called with: i = [" + i + "]");
    }

    /**
     * Returns false for any requested audio level string.
     */
    @Override
    public boolean onSetAudioLevel(String s) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSetAudioLevel() called with: s = [" + s + "]");
        return false;
    }

    /**
     * Returns null instead of a result for the audio track change.
     */
    @Override
    public QimoExecutionResult onSetAudioTrack(AudioTrack audioTrack) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSetAudioTrack() called with: audioTrack = [" + audioTrack + "]");
        return null;
    }

    /**
     * The danmaku and Dolby toggles both return false, whatever state is requested.
     */
    @Override
    public boolean onSetDanmaku(boolean b) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSetDanmaku() called with: b = [" + b + "]");
        return false;
    }

    /**
     * The delay-exit time and its string are only logged; no timer is scheduled.
     */
    @Override
    public void onSetDelayExit(long l, String s) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSetDelayExit() called with: l = [" + l + "], s = [" + s + "]");
    }

    @Override
    public boolean onSetDolby(boolean b) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSetDolby() called with: b = [" + b + "]");
        return false;
    }

    @Override
    public void onSetEpisodeExit(String s, String s1) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSetEpisodeExit() called with: s = [" + s + "], s1 = [" + s1 + "]");
    }

    /**
     * Returns false and keeps no reference to the list or the index.
     */
    @Override
    public boolean onSetPlayList(List<MediaInfo> list, int i) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSetPlayList() called with: list = [" + list + "], i = [" + i + "]");
        return false;
    }

    /**
     * Returns false for any play mode value.
     */
    @Override
    public boolean onSetPlayMode(int i) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSetPlayMode() called with: i = [" + i + "]");
        return false;
    }

    /**
     * Both rate setters log the float and discard it.
     */
    @Override
    public void onSetPlayRate(float v) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSetPlayRate() called with: v = [" + v + "]");
    }

    @Override
    public void onSetRate(float v) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSetRate() called with: v = [" + v + "]");
    }

    /**
     * Returns null for any resolution change request.
     */
    @Override
    public QimoExecutionResult onSetRes(String s, String s1) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSetRes() called with: s = [" + s + "], s1 = [" + s1 + "]");
        return null;
    }

    /**
     * Returns false, and the volume is not stored.
     */
    @Override
    public boolean onSetVolume(int i) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onSetVolume() called with: i = [" + i + "]");
        return false;
    }

    /**
     * Returns null, so no playback result is produced for the given media info.
     */
    @Override
    public QimoExecutionResult onStart(MediaInfo mediaInfo) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onStart() called with: mediaInfo = [" + mediaInfo + "]");
        return null;
    }

    /**
     * Only logs the stop request.
     */
    @Override
    public void onStop() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onStop() called");
    }

    /**
     * As in onSaveAudioAlbum, the stream's contents reach the log text through toString, and
     * nothing is stored.
     */
    @Override
    public void onStoreImage(String s, ByteArrayOutputStream byteArrayOutputStream) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onStoreImage() called with: s = [" + s + "], byteArrayOutputStream = [" + byteArrayOutputStream + "]");
    }

    /**
     * Audio info and lyric updates are logged and dropped.
     */
    @Override
    public void onUpdateAudioInfo(MediaInfo.AudioInfo audioInfo) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onUpdateAudioInfo() called with: audioInfo = [" + audioInfo + "]");
    }

    @Override
    public void onUpdateLyric(String s) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onUpdateLyric() called with: s = [" + s + "]");
    }

    /**
     * Volume steps only log and change nothing.
     */
    @Override
    public void onVolumeDown() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onVolumeDown() called");
    }

    @Override
    public void onVolumeUp() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimplePSMessageListener","onVolumeUp() called");
    }
}
