/*
 * Holds the player's current lifecycle state and forwards every player command and core callback
 * to it, so the current state object decides whether a call is allowed and which state comes next.
 * States get this manager as an IStateMachine and call its transformStateTo* methods, which build
 * a new state object and swap it into the volatile mCurrentState. The stopped, playing and pause
 * states are chosen by the stored video type, which updateVideoType sets. Entering the releasing
 * or stopped state also notifies the PlayerCommandReceiver, after the swap.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import app.log4.PlayerLog;

import com.iqiyi.video.qyplayersdk.player.PlayerCommandReceiver;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

import java.util.List;

import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;

public class StateManager implements IStateMachine {

    private static String TAG = "{StateManager}";

    // 播放器状态管理
    private volatile BaseState mCurrentState;
    /**
     * Receives onCoreReleasing, onStopped and constructPlayerCore calls and is used without a null
     * check, so those paths need the invoker given to the constructor to be non-null.
     */
    private PlayerCommandReceiver mInvokerMediaPlayer;

    /**
     * Chooses among the stopped, playing and pause classes: 1 gives the pre-ad, 2 the middle-ad, 3
     * the movie and 4 the post-ad variants, as the create*State methods build them.
     */
    private int mCurrentVideoType;

    /**
     * Starts in Idle with video type 3, so a stop before any updateVideoType call yields
     * MovieStopped; playerKey only tags the log prefix.
     */
    public StateManager(PlayerCommandReceiver invoker, String playerKey) {
        mCurrentState = new Idle(this);
        mCurrentVideoType = 3;
        mInvokerMediaPlayer = invoker;
        TAG = "{Id:" + playerKey + "} {StateManager}";
    }

    @Override
    public BaseState transformStateToIdle() {
        // Each transition builds a new state instance instead of reusing one, so no state object
        // is shared between two transitions.
        Idle currentState = new Idle(this);
        transform(currentState);
        return currentState;
    }

    @Override
    public BaseState transformStateToInited() {
        Inited currentState = new Inited(this);
        transform(currentState);
        return currentState;
    }

    @Override
    public BaseState transformStateToIniting() {
        Initing currentState = new Initing(this);
        transform(currentState);
        return currentState;
    }

    @Override
    public BaseState transformStateToPrepared() {
        Prepared currentState = new Prepared(this);
        transform(currentState);
        return currentState;
    }

    @Override
    public BaseState transformStateToPreparing() {
        Preparing currentState = new Preparing(this);
        transform(currentState);
        return currentState;
    }

    @Override
    public BaseState transformStateToEnd() {
        // End is built without a reference to this manager, unlike the other named states.
        End currentState = new End();
        transform(currentState);
        return currentState;
    }

    @Override
    public BaseState transformStateToError() {
        Error currentState = new Error(this);
        transform(currentState);
        return currentState;
    }

    @Override
    public BaseState transformStateToReleasing() {
        CoreReleasing currentState = new CoreReleasing(this);
        transform(currentState);
        // The receiver is told after the swap, so a getCurrentState() call made from it already
        // returns this CoreReleasing instance.
        mInvokerMediaPlayer.onCoreReleasing(currentState);
        return currentState;
    }

    @Override
    public BaseState transformStateToReleased() {
        CoreReleased currentState = new CoreReleased(this);
        transform(currentState);
        return currentState;
    }

    @Override
    public BaseState transformStateToStopped() {
        // Example: with mCurrentVideoType 1 this builds PreAdStopped, makes it current and then
        // passes that same instance to onStopped.
        BaseState currentState = createStoppedState(mCurrentVideoType);
        transform(currentState);
        mInvokerMediaPlayer.onStopped(currentState);
        return currentState;
    }

    /**
     * Maps the video type to its stopped state. Any other value throws IllegalArgumentException
     * when PlayerLog.isLogSuppressed() is true and otherwise yields an Unknow state, so type 5
     * gives Unknow. createPlayingState and createPauseState use the same mapping and fallback.
     */
    private BaseState createStoppedState(int videoType) {
        BaseState stoppedState;
        if (videoType == 1) {
            stoppedState = new PreAdStopped(this);
        } else if (videoType == 3) {
            stoppedState = new MovieStopped(this);
        } else if (videoType == 2) {
            stoppedState = new MiddleAdStopped(this);
        } else if (videoType == 4) {
            stoppedState = new PostAdStopped(this);
        } else {
            if (PlayerLog.isLogSuppressed()) {
                throw new IllegalArgumentException("videoType is unsupport, videoType = " + videoType);
            }
            stoppedState = new Unknow();
        }
        return stoppedState;
    }

    @Override
    public BaseState transformStateToPlaying() {
        BaseState currentState = createPlayingState(mCurrentVideoType);
        transform(currentState);
        return currentState;
    }

    private BaseState createPlayingState(int videoType) {
        BaseState playingState;
        if (videoType == 1) {
            playingState = new PreAdPlaying(this);
        } else if (videoType == 3) {
            playingState = new MoviePlaying(this);
        } else if (videoType == 2) {
            playingState = new MiddleAdPlaying(this);
        } else if (videoType == 4) {
            playingState = new PostAdPlaying(this);
        } else {
            if (PlayerLog.isLogSuppressed()) {
                throw new IllegalArgumentException("videoType is unsupport, videoType = " + videoType);
            }
            playingState = new Unknow();
        }
        return playingState;
    }

    @Override
    public BaseState transformStateToPause() {
        BaseState currentState = createPauseState(mCurrentVideoType);
        transform(currentState);
        return currentState;
    }

    private BaseState createPauseState(int videoType) {
        BaseState pausedState;
        if (videoType == 1) {
            pausedState = new PreAdPause(this);
        } else if (videoType == 3) {
            pausedState = new MoviePause(this);
        } else if (videoType == 2) {
            pausedState = new MiddleAdPause(this);
        } else if (videoType == 4) {
            pausedState = new PostAdPause(this);
        } else {
            if (PlayerLog.isLogSuppressed()) {
                throw new IllegalArgumentException("videoType is unsupport, videoType = " + videoType);
            }
            pausedState = new Unknow();
        }
        return pausedState;
    }

    /**
     * The only place besides the constructor that writes mCurrentState. It logs the old and new
     * state and replaces the reference without checking the move; the calling state decides
     * whether the move is allowed.
     */
    private void transform(BaseState state) {
        PlayerLog.debugArgs("PLAY_SDK", TAG, " transform current state from" + mCurrentState + " to " + state);
        mCurrentState = state;
    }

    @Override
    public BaseState getCurrentState() {
        // The null check only shapes the log text; callers get whatever reference is held, null
        // included.
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.debugArgs("PLAY_SDK", TAG, (mCurrentState == null ? "null" : mCurrentState));
        }
        return mCurrentState;
    }

    @Override
    public void notifyConstructPlayerCore() {
        mInvokerMediaPlayer.constructPlayerCore();
    }

    /**
     * The field is written before the current state's updateVideoType runs, so any create*State
     * call made during that call already uses the new type.
     */
    public void updateVideoType(int videoType) {
        mCurrentVideoType = videoType;
        mCurrentState.updateVideoType();
    }

    public int getCurrentVideoType() {
        return mCurrentVideoType;
    }

    /**
     * From here on each method only delegates: the result and any transition come from whichever
     * state is current at call time, so the same call can return true or false depending on the
     * lifecycle.
     */
    public boolean initPlayerCore(QYMediaPlayerProxy proxy) {
        return mCurrentState.initPlayerCore(proxy);
    }

    public boolean releasePlayerCore(QYMediaPlayerProxy proxy) {
        return mCurrentState.releasePlayerCore(proxy);
    }

    public boolean release(QYMediaPlayerProxy proxy) {
        return mCurrentState.release(proxy);
    }

    public boolean start(QYMediaPlayerProxy proxy) {
        return mCurrentState.start(proxy);
    }

    public boolean pause(QYMediaPlayerProxy proxy) {
        return mCurrentState.pause(proxy);
    }

    public boolean playback(QYMediaPlayerProxy proxy, PlayData data) {
        return mCurrentState.playback(proxy, data);
    }

    public long getDuration(QYMediaPlayerProxy proxy) {
        return mCurrentState.getDuration(proxy);
    }

    public long getCurrentPosition(QYMediaPlayerProxy proxy) {
        return mCurrentState.getCurrentPosition(proxy);
    }

    public QYVideoInfo getVideoInfo(QYMediaPlayerProxy proxy) {
        return mCurrentState.getVideoInfo(proxy);
    }

    public SubtitleInfo getNullableSubtitleInfo(QYMediaPlayerProxy proxy) {
        return mCurrentState.getNullableSubtitleInfo(proxy);
    }

    public AudioTrackInfo getNullableAudioTrackInfo(QYMediaPlayerProxy proxy) {
        return mCurrentState.getNullableAudioTrackInfo(proxy);
    }

    public List<PlayerRate> getRestrictedRates(QYMediaPlayerProxy proxy) {
        return mCurrentState.getRestrictedRates(proxy);
    }

    public BitRateInfo getNullableBitRateInfo(QYMediaPlayerProxy proxy) {
        return mCurrentState.getNullableBitRateInfo(proxy);
    }

    public boolean stopPlayback(QYMediaPlayerProxy proxy) {
        return mCurrentState.stopPlayback(proxy);
    }

    /**
     * Core callbacks are routed the same way; for example, onPrepared while in a Stopped state
     * moves the manager to Prepared and returns true.
     */
    public boolean onInitFinish() {
        return mCurrentState.onInitFinish();
    }

    public boolean onReleaseFinish() {
        return mCurrentState.onReleaseFinish();
    }

    public boolean onPrepared() {
        return mCurrentState.onPrepared();
    }

    public boolean onError() {
        return mCurrentState.onError();
    }
}
