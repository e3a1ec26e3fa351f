/*
 * Holds a single process-wide wrapper around a SimpleAirplayReceiver; most methods pass a command
 * name and arguments to the receiver's controlCommand and cast any result to Integer or boolean.
 * setAirplayReceiver must run before any of those methods, since they dereference
 * mAirplayReceiver. Two flags, set by AirplayController and by video events, decide in
 * onExitVideoPlayer whether "stopped" is reported back to the sender. startAirplayService makes
 * sure the cache directory exists, starts the service and tells PSServiceManager which interface
 * it was published on.
 */
package com.landerel.gala.airplay;

import android.text.TextUtils;
import android.view.Surface;

import org.velreren.video.module.utils.LogUtils;
import com.landerel.airplay.SimpleAirplayReceiver;
import com.landerel.gala.PSConfigInfo;
import com.landerel.gala.PSServiceManager;

import java.io.File;

public class AirplayHandler {
    /**
     * Status strings passed to the receiver through onSendVideoEvent, and "stopped" through
     * onExitPicturePlayer.
     */
    public final static String AIRPLAY_LOADING = "loading";
    public final static String AIRPLAY_PLAYING = "playing";
    public final static String AIRPLAY_PAUSED = "paused";
    public final static String AIRPLAY_STOPPED = "stopped";

    private final static String TAG = "AirplayHandler";

    private static AirplayHandler instance;

    private SimpleAirplayReceiver mAirplayReceiver;
    /**
     * Set by AirplayController.exitVideoPlayer when the stop came over AirPlay; onExitVideoPlayer
     * reads it and resets it.
     */
    private boolean mStopVideoFromAirplay = false;//airplay主动结束
    /**
     * Set true only by onSendVideoEvent("playing"); set false through setVideoPlaying, which
     * AirplayController calls for each accepted video url.
     */
    private boolean isVideoPlaying = false;//is playing video from airplay

    private AirplayHandler() {}

    /**
     * Creates the instance lazily on the first call; the lock means concurrent first calls get the
     * same instance.
     */
    public static synchronized AirplayHandler getInstance() {
        if (instance == null) {
            instance = new AirplayHandler();
        }
        return instance;
    }

    public void changeHostName(String name) {
        mAirplayReceiver.controlCommand("changeHostName", name);
    }

    public void clearListener() {
        mAirplayReceiver.controlCommand("clearListener");
    }

    public void exitMirrorMode() {
        mAirplayReceiver.controlCommand("exitMirrorMode");
    }

    public int getMirrorPort() {
        // The receiver's Object result is unboxed, so it must be an Integer.
        return (Integer) mAirplayReceiver.controlCommand("getMirrorPort");
    }

    public void onCloseAudioChannel() {
        LogUtils.i(TAG, "onCloseAudioChannel");
        mAirplayReceiver.controlCommand("onCloseAudioChannel");
    }

    public void onCloseVideoChannel() {
        LogUtils.i(TAG, "onCloseVideoChannel");
        mAirplayReceiver.controlCommand("onCloseVideoChannel");
    }

    public void onExitAudioPlayer() {
        LogUtils.i(TAG, "onExitAudioPlayer");
        mAirplayReceiver.controlCommand("onExitAudioPlayer");
    }

    public void onExitPicturePlayer() {
        LogUtils.i(TAG, "onExitPicturePlayer");
        mAirplayReceiver.controlCommand("onExitPicturePlayer", AIRPLAY_STOPPED);
    }

    public void onExitVideoPlayer() {
        LogUtils.i(TAG, "onExitVideoPlayer:mStopVideoFromAirplay=", mStopVideoFromAirplay, ", isVideoPlaying=", isVideoPlaying);
        // "stopped" is sent only when the exit did not come from AirPlay and the video had reached
        // "playing"; for example, after an AirPlay stop nothing is sent. The flag is reset in
        // either case, so the next exit is judged on its own.
        if (!mStopVideoFromAirplay && isVideoPlaying) {
            onSendVideoEvent(AIRPLAY_STOPPED);
        }
        mStopVideoFromAirplay = false;
    }

    public int onGetMirrorQuality() {
        return (Integer) mAirplayReceiver.controlCommand("onGetMirrorQuality");
    }

    public void onMuteAudio(boolean mute) {
        mAirplayReceiver.controlCommand("onMuteAudio", mute);
    }

    public void onNotifyVideoPlayStopped() {
        mAirplayReceiver.controlCommand("onNotifyVideoPlayStopped");
    }

    public void onSendVideoEvent(String status) {
        // Only "playing" changes the local flag; every status is still forwarded to the receiver.
        if (TextUtils.equals(status, AIRPLAY_PLAYING)) {
            isVideoPlaying = true;
        }
        mAirplayReceiver.controlCommand("onSendVideoEvent", status);
    }

    public void onSetMirrorQuality(int value) {
        mAirplayReceiver.controlCommand("onSetMirrorQuality", value);
    }

    public void onSetPcmBlock(boolean block) {
        mAirplayReceiver.controlCommand("onSetPcmBlock", block);
    }

    public void onStopVideoPlayer() {
        mAirplayReceiver.controlCommand("onStopVideoPlayer");
    }

    public void onVideoPlayFinished(boolean cache) {
        mAirplayReceiver.controlCommand("onVideoPlayFinished", cache);
    }

    public void setAirplayReceiver(SimpleAirplayReceiver receiver) {
        mAirplayReceiver = receiver;
    }

    public void setAudioEnable(boolean enable) {
        mAirplayReceiver.controlCommand("setAudioEnable", enable);
    }

    public void setMirrorDebugEnable(boolean enable) {
        mAirplayReceiver.controlCommand("setMirrorDebugEnable", enable);
    }

    public void setMirrorSurface(Surface surface) {
        // A null surface is ignored without reaching the receiver.
        if (surface != null) {
            mAirplayReceiver.controlCommand("setMirrorSurface", surface);
        }
    }

    public void setStopVideoFromAirplay(boolean fromAirplay) {
        mStopVideoFromAirplay = fromAirplay;
    }

    public void setVideoPlaying(boolean isVideoPlaying) {
        this.isVideoPlaying = isVideoPlaying;
    }

    public boolean startAirplayService(PSConfigInfo cfgInfo) {
        LogUtils.i(TAG, "Register callbcak...");
        boolean bRet = false;

        String iface = cfgInfo.targetInterface;

        // 检查 Airplay 工作目录是否存在
        File dir = new File(cfgInfo.cachePath);
        // mkdir creates only the last path level, so if the parent is missing the call fails and
        // returns false before the service is started.
        if (!dir.exists() && !dir.mkdir()) {
            LogUtils.e(TAG, "airplayDir create fail!");
            return bRet;
        }

        // 开启 Airplay Service
        bRet = (boolean) mAirplayReceiver.controlCommand("startService",
                iface, "Reflections", "Reflections", cfgInfo.deviceName, true, true, 0, cfgInfo.cachePath);
        // The receiver's result is unboxed as a boolean, so startService must return a Boolean.
        LogUtils.i(TAG, "Start Airplay Service...[", (bRet ? "Success" : "Fail"), "]");

        // Ready to work
        if (bRet) {
            // The interface is published to PSServiceManager only after a successful start.
            PSServiceManager.getInstance().onAirplayServicePublished(iface);
        }
        return bRet;
    }

    public void stopAirplayService() {
        // The receiver's result is unboxed as a boolean, so stopService must return a Boolean.
        boolean result = (boolean) mAirplayReceiver.controlCommand("stopService");
        LogUtils.i(TAG, "Stop Airplay Service...[", (result ? "Success" : "Fail"), "]");
    }
}
