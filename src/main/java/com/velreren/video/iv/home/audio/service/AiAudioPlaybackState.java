/*
 * Exposes the audio player service to the generic AudioPlayer interface through a single shared
 * instance. The service and an associated dialog are held in static weak references that
 * setService/setDialog replace. When the service is gone, every query returns false and every
 * command does nothing. next() and isCompleted() also cancel the stored dialog whenever the
 * service reports that an episode switch succeeded.
 */
package com.velreren.video.iv.home.audio.service;

import android.app.Activity;
import android.app.Dialog;

import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.mc.pub.ActivityInfo;
import com.galrivan.iv.mc.pub.ActivityManagerService;

import home.service.AudioPlayer;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class AiAudioPlaybackState implements AudioPlayer {

    public static final AiAudioPlaybackState INSTANCE = new AiAudioPlaybackState();
    /**
     * Static, so every caller sees the same references. Weak references mean a destroyed service
     * or dialog is not kept alive here.
     */
    private static Reference<AiAudioPlayerService> serviceRef;
    private static Reference<Dialog> dialogRef;

    private AiAudioPlaybackState() {
    }

    /**
     * An activity counts as live only when it is a BaseActivity that reports itself as a player or
     * micro activity and is neither finishing nor destroyed.
     */
    private static final boolean isPlayerActivityAlive(ActivityInfo it) {
        Activity activity = it.getActivity();
        BaseActivity baseActivity = activity instanceof BaseActivity ? (BaseActivity) activity : null;
        return baseActivity != null && baseActivity.isPlayerOrMicroActivity() && !it.getActivity().isFinishing() && !it.getActivity().isDestroyed();
    }

    @Override
    public boolean isPlaying() {
        AiAudioPlayerService it = this.getService();
        return it != null ? it.isOnPlayingState() : false;
    }

    @Override
    public boolean isPaused() {
        Reference<AiAudioPlayerService> ref = serviceRef;
        AiAudioPlayerService service = (ref != null ? ref.get() : null);
        return service != null && !service.isOnPlayingState();
    }

    @Override
    public boolean isBuffering() {
        AiAudioPlayerService it = this.getService();
        return (it != null ? it.hasPlayData() : false) && this.isIdle();
    }

    @Override
    public boolean isCompleted() {
        AiAudioPlayerService it = this.getService();
        // Delegates to the service's playPreviousEpisode(). When that returns true, the stored
        // dialog is cancelled.
        boolean isLoop = it != null ? it.playPreviousEpisode() : false;
        if (isLoop) {
            Dialog it1 = INSTANCE.getDialog();
            if (it1 != null) {
                it1.cancel();
            }
        }
        return isLoop;
    }

    @Override
    public boolean isIdle() {
        // Idle means no activity in the manager's list passes isPlayerActivityAlive.
        return ActivityManagerService.getInstance().getActivityInfoList(it -> AiAudioPlaybackState.isPlayerActivityAlive(it)).isEmpty();
    }

    public final AiAudioPlayerService getService() {
        Reference<AiAudioPlayerService> ref = serviceRef;
        return ref != null ? ref.get() : null;
    }

    public final Dialog getDialog() {
        Reference<Dialog> ref = dialogRef;
        return ref != null ? ref.get() : null;
    }

    /**
     * Clears the old reference before replacing it; passing null leaves no service.
     */
    public final void setService(AiAudioPlayerService service) {
        Reference<AiAudioPlayerService> ref = serviceRef;
        if (ref != null) {
            ref.clear();
        }
        serviceRef = service != null ? new WeakReference<>(service) : null;
    }

    public final void setDialog(Dialog dialog) {
        Reference<Dialog> ref = dialogRef;
        if (ref != null) {
            ref.clear();
        }
        dialogRef = dialog != null ? new WeakReference<>(dialog) : null;
    }

    @Override
    public boolean next() {
        AiAudioPlayerService service = this.getService();
        boolean isPlayNext = service != null ? service.playNextEpisode() : false;
        if (isPlayNext) {
            Dialog it = INSTANCE.getDialog();
            if (it != null) {
                it.cancel();
            }
        }
        return isPlayNext;
    }

    @Override
    public void pause() {
        AiAudioPlayerService service = this.getService();
        if (service != null) {
            service.pausePlayback();
        }
    }

    @Override
    public void play() {
        AiAudioPlayerService service = this.getService();
        if (service != null) {
            service.resumePlayback();
        }
    }
}
