/*
 * Receives player control commands through the QYS service base and forwards nearly all of them,
 * one to one, to the shared PlayerSessionController, returning its IQYSResponse unchanged.
 * Observer registration branches on the process: outside the main process the callbacks go to
 * LittlePlayerWatchSupport, and inside it they go to the controller. Play, playback, pause,
 * previous and next ask the controller first. When the controller's status is anything but 200,
 * they try the matching VoiceCommands call and keep the controller's response if that call returns
 * null. The class holds no state of its own beyond the controller reference.
 */
package com.galrivan.iv.player.app;

import androidx.annotation.Keep;

import com.velreren.video.iv.qys.pub.LittlePlayerWatchSupport;
import com.velreren.video.iv.qys.pub.ProcessCallable;
import com.velreren.video.iv.qys.pub.QysServiceBase;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;

import ipc.Callback2;

import java.io.UnsupportedEncodingException;

import org.velreren.context.QyContext;

import player.service.VoiceCommands;

import player2.PlayerSession;

/**
 * 播放器控制指令入口
 */
@ProcessCallable
@Keep
public class IVPlayerSessionNative extends QysServiceBase implements PlayerSession {
    /**
     * Captured once, when this object is constructed. If PlayerSessionController.instance were
     * later replaced, this field would keep pointing at the earlier object.
     */
    private final PlayerSessionController mGlobal = PlayerSessionController.instance;

    /**
     * Outside the main process the callback goes to LittlePlayerWatchSupport and the request is
     * not used. In the main process both the request and the callback go to the controller's
     * status registration.
     */
    @Override
    public void REGISTER_OBSERVER(IQYSRequest request, Callback2 callback) {
        if (!QyContext.isMainProcess(QyContext.getAppContext())) {
            LittlePlayerWatchSupport.INSTANCE.registerCallback(callback);
        } else {
            mGlobal.registerPlayerStatus(request, callback);
        }
    }

    /**
     * Uses the same process check as REGISTER_OBSERVER. A callback therefore reaches the registry
     * it was added to only when it is unregistered from the same kind of process.
     */
    @Override
    public void UNREGISTER_OBSERVER(IQYSRequest request, Callback2 callback) {
        if (!QyContext.isMainProcess(QyContext.getAppContext())) {
            LittlePlayerWatchSupport.INSTANCE.unregisterCallback(callback);
        } else {
            mGlobal.stopPlayerWatch(request, callback);
        }
    }

    @Override
    public IQYSResponse START_PROJECT(IQYSRequest request) {
        return mGlobal.startProject(request);
    }

    @Override
    public IQYSResponse GET_PLAY_STATUS() {
        return mGlobal.getPlayerStatus();
    }

    @Override
    public IQYSResponse GET_EPI() {
        return mGlobal.getEpisodeList();
    }

    @Override
    public IQYSResponse EPISODE(IQYSRequest request) {
        return mGlobal.selectEpisode(request);
    }

    /**
     * The checked UnsupportedEncodingException from getRateList is declared rather than caught, so
     * it propagates to whatever dispatches this command.
     */
    @Override
    public IQYSResponse GET_RATE() throws UnsupportedEncodingException {
        return mGlobal.getRateList();
    }

    @Override
    public IQYSResponse SELECT_RATE(IQYSRequest request) {
        return mGlobal.switchClarity(request);
    }

    @Override
    public IQYSResponse GET_SPEED() {
        return mGlobal.getSpeedList();
    }

    @Override
    public IQYSResponse SPEED(IQYSRequest request) {
        return mGlobal.switchSpeed(request);
    }

    @Override
    public IQYSResponse CHANGE_BRIGHT(IQYSRequest request) {
        return mGlobal.setBrightnessByRequest(request);
    }

    @Override
    public IQYSResponse CHANGE_BRIGHT_TO(IQYSRequest request) {
        return mGlobal.setBrightnessByValue(request);
    }

    @Override
    public IQYSResponse CHANGE_BRIGHT_BY(IQYSRequest request) {
        return mGlobal.increaseBrightness(request);
    }

    @Override
    public IQYSResponse CHANGE_BRIGHT_PERCENT(IQYSRequest request) {
        return mGlobal.setBrightnessByPercent(request);
    }

    @Override
    public IQYSResponse CHANGE_RATE(IQYSRequest request) {
        return mGlobal.switchRate(request);
    }

    @Deprecated
    @Override
    public IQYSResponse CHANGE_VOLUME(IQYSRequest request) {
        return mGlobal.setVolumeByRequest(request);
    }

    @Override
    public IQYSResponse CHANGE_VOLUME_TO(IQYSRequest request) {
        return mGlobal.setVolumeByValue(request);
    }

    @Override
    public IQYSResponse CHANGE_VOLUME_BY(IQYSRequest request) {
        return mGlobal.increaseVolume(request);
    }

    @Override
    public IQYSResponse CHANGE_VOLUME_PERCENT(IQYSRequest request) {
        return mGlobal.setVolumeByPercent(request);
    }

    /**
     * The controller is tried first. A status other than 200, for example 500, triggers
     * VoiceCommands.resumePlayback with the same request, and a non-null response from it replaces
     * the controller's. A null fallback leaves the controller's response as the result.
     */
    @Override
    public IQYSResponse PLAY(IQYSRequest request) {
        IQYSResponse response = mGlobal.resume(request);
        if (response.status != 200) {
            IQYSResponse voiceResponse = VoiceCommands.resumePlayback(request);
            if (voiceResponse != null) {
                response = voiceResponse;
            }
        }
        return response;
    }

    /**
     * Same fallback shape as PLAY, using VoiceCommands.pausePlayback when the controller's pause
     * does not return status 200.
     */
    @Override
    public IQYSResponse PAUSE(IQYSRequest request) {
        IQYSResponse response = mGlobal.pause(request);
        if (response.status != 200) {
            IQYSResponse voiceResponse = VoiceCommands.pausePlayback(request);
            if (voiceResponse != null) {
                response = voiceResponse;
            }
        }
        return response;
    }

    @Override
    public IQYSResponse GET_TITLE() {
        return mGlobal.getVideoTitle();
    }

    @Override
    public IQYSResponse SHOW_DANMAKU_SET_PANEL(IQYSRequest request) {
        return mGlobal.showDanmakuPanel(request);
    }

    @Override
    public IQYSResponse CHANGE_DANMU_STATUS(IQYSRequest request) {
        return mGlobal.switchDanmaku(request);
    }

    @Override
    public IQYSResponse GET_SUBSCRIPT_STATUS() {
        return mGlobal.getCollectState();
    }

    @Override
    public IQYSResponse CHANGE_FAVOR(IQYSRequest request) {
        return mGlobal.switchCollect(request);
    }

    /**
     * The outcome is delivered through the callback rather than as a return value.
     */
    @Override
    public void START_SHARE(Callback2 callback) {
        mGlobal.startShare(callback);
    }

    @Override
    public IQYSResponse CLOSE_SHARE(IQYSRequest request) {
        return mGlobal.closeShare(request);
    }

    /**
     * The controller's previous-episode step runs first. VoiceCommands.playPreviousTrack is
     * consulted only when that step does not report 200, and its answer is used only if it is
     * non-null.
     */
    @Override
    public IQYSResponse PREVIOUS() {
        IQYSResponse response = mGlobal.prevEpisode();
        if (response.status != 200) {
            IQYSResponse voiceResponse = VoiceCommands.playPreviousTrack();
            if (voiceResponse != null) {
                response = voiceResponse;
            }
        }
        return response;
    }

    /**
     * Same pattern as PREVIOUS, falling back from playNextEpisode to VoiceCommands.playNextTrack.
     */
    @Override
    public IQYSResponse NEXT() {
        IQYSResponse response = mGlobal.playNextEpisode();
        if (response.status != 200) {
            IQYSResponse voiceResponse = VoiceCommands.playNextTrack();
            if (voiceResponse != null) {
                response = voiceResponse;
            }
        }
        return response;
    }

    @Override
    public IQYSResponse FAST_FORWARD(IQYSRequest request) {
        return mGlobal.fastForward(request);
    }

    @Override
    public IQYSResponse FAST_BACKWARD(IQYSRequest request) {
        return mGlobal.fastBackward(request);
    }

    @Override
    public IQYSResponse SHOW_RATE_PANEL(IQYSRequest request) {
        return mGlobal.showRatePanel(request);
    }

    @Override
    public IQYSResponse SHOW_SPEED_PANEL(IQYSRequest request) {
        return mGlobal.showSpeedPanel(request);
    }

    @Override
    public IQYSResponse SHOW_EPISODE_PANEL(IQYSRequest request) {
        return mGlobal.showEpisodePanel(request);
    }

    @Override
    public IQYSResponse EXIT_PLAYER(IQYSRequest request) {
        return mGlobal.exitPlayer(request);
    }

    @Override
    public IQYSResponse OPEN_IMMERSIVE_MODE() {
        return mGlobal.openImmersiveMode();
    }

    @Override
    public IQYSResponse CLOSE_IMMERSIVE_MODE() {
        return mGlobal.closeImmersiveMode();
    }

    @Override
    public IQYSResponse SEEK(IQYSRequest request) {
        return mGlobal.setProgress(request);
    }

    @Override
    public IQYSResponse SEEK_BY_PERCENT(IQYSRequest request) {
        return mGlobal.setProgressByRatio(request);
    }

    @Override
    public IQYSResponse SEEK_TO_PERCENT(IQYSRequest request) {
        return mGlobal.seekToRatio(request);
    }

    @Override
    public IQYSResponse REPLAY() {
        return mGlobal.replay();
    }

    /**
     * Runs exactly the same resume-then-voice-fallback sequence as PLAY, so both commands give
     * identical results for the same request.
     */
    @Override
    public IQYSResponse PLAYBACK(IQYSRequest request) {
        IQYSResponse response = mGlobal.resume(request);
        if (response.status != 200) {
            IQYSResponse voiceResponse = VoiceCommands.resumePlayback(request);
            if (voiceResponse != null) {
                response = voiceResponse;
            }
        }
        return response;
    }

    /**
     * The request is accepted but not passed on, because skipTitle takes no arguments;
     * SKIP_VIDEO_TILE below does the same with skipTail.
     */
    @Override
    public IQYSResponse SKIP_VIDEO_HEAD(IQYSRequest request) {
        return mGlobal.skipTitle();
    }

    @Override
    public IQYSResponse SKIP_VIDEO_TILE(IQYSRequest request) {
        return mGlobal.skipTail();
    }

    /**
     * Unlike the two single skip commands, this one hands the whole request to the controller.
     */
    @Override
    public IQYSResponse SKIP_VIDEOS_HEAD_TILE(IQYSRequest request) {
        return mGlobal.setSkipSlide(request);
    }

    /**
     * Returns nothing. The controller's danmaku handling for a speed change runs, and the caller
     * receives no response object.
     */
    @Override
    public void SPEED_LOCK(IQYSRequest request) {
        mGlobal.handleDanmakuOnSpeedChange(request);
    }

    @Override
    public IQYSResponse START_WONDER() {
        return mGlobal.startWonder();
    }
}
