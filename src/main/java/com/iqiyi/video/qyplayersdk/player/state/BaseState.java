package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.velreren.vertical.player.model.PlayerRate;

import java.util.List;

import org.teldetix.video.mode.PlayData;

import app.log4.PlayerLog;

/**
 * One state of the player. The state machine forwards every player command to the current
 * state; a state overrides the commands it allows, performs them on the proxy and moves the
 * machine on. Here every command is refused: it returns false, and queries answer 0 or null,
 * so a state only has to write what it allows.
 */
public abstract class BaseState implements IState {

    private static final String TAG = "{BaseState}";

    @Override
    public abstract int getStateType();

    protected boolean initPlayerCore(QYMediaPlayerProxy proxy) {
        return refuse("initPlayerCore");
    }

    protected boolean releasePlayerCore(QYMediaPlayerProxy proxy) {
        return refuse("releasePlayerCore");
    }

    protected boolean release(QYMediaPlayerProxy proxy) {
        return refuse("release");
    }

    protected boolean start(QYMediaPlayerProxy proxy) {
        return refuse("start");
    }

    protected boolean pause(QYMediaPlayerProxy proxy) {
        return refuse("pause");
    }

    protected boolean playback(QYMediaPlayerProxy proxy, PlayData playData) {
        return refuse("playback");
    }

    protected boolean stopPlayback(QYMediaPlayerProxy proxy) {
        return refuse("stopPlayback");
    }

    protected long getDuration(QYMediaPlayerProxy proxy) {
        return 0;
    }

    protected long getCurrentPosition(QYMediaPlayerProxy proxy) {
        return 0;
    }

    protected QYVideoInfo getVideoInfo(QYMediaPlayerProxy proxy) {
        return null;
    }

    protected SubtitleInfo getNullableSubtitleInfo(QYMediaPlayerProxy proxy) {
        return null;
    }

    protected AudioTrackInfo getNullableAudioTrackInfo(QYMediaPlayerProxy proxy) {
        return null;
    }

    protected List<PlayerRate> getRestrictedRates(QYMediaPlayerProxy proxy) {
        return null;
    }

    protected BitRateInfo getNullableBitRateInfo(QYMediaPlayerProxy proxy) {
        return null;
    }

    /** The core finished initialising. */
    protected boolean onInitFinish() {
        return refuse("onInitFinish");
    }

    /** The core finished releasing. */
    protected boolean onReleaseFinish() {
        return refuse("onReleaseFinish");
    }

    /** The core has the video open and ready. */
    protected boolean onPrepared() {
        return refuse("onPrepared");
    }

    protected boolean onError() {
        return refuse("onError");
    }

    /**
     * The kind of video playing changed (ad or movie); states that depend on it override this.
     */
    public void updateVideoType() {
    }

    private boolean refuse(String command) {
        PlayerLog.debugArgs("PLAY_SDK", TAG, command, " is not allowed in state ", this);
        return false;
    }

    @Override
    public boolean isOnIdle() {
        return getStateType() == STATE_IDLE;
    }

    @Override
    public boolean isOnIniting() {
        return getStateType() == STATE_INITING;
    }

    @Override
    public boolean isOnInited() {
        return getStateType() == STATE_INITED;
    }

    @Override
    public boolean isOnPreparing() {
        return getStateType() == STATE_PREPARING;
    }

    @Override
    public boolean isOnPrepared() {
        return getStateType() == STATE_PREPARED;
    }

    @Override
    public boolean isOnPlaying() {
        return getStateType() == STATE_PLAYING;
    }

    @Override
    public boolean isOnPaused() {
        return getStateType() == STATE_PAUSE;
    }

    @Override
    public boolean isOnStopped() {
        return getStateType() == STATE_STOPPED;
    }

    @Override
    public boolean isOnBuffer() {
        return getStateType() == STATE_BUFFER;
    }

    @Override
    public boolean isOnPreloadSuccess() {
        return getStateType() == STATE_PRELOAD_SUCCESS;
    }

    @Override
    public boolean isOnCoreReleaseingOrReleased() {
        int type = getStateType();
        return type == STATE_CORE_RELEASING || type == STATE_CORE_RELEASED;
    }

    @Override
    public boolean isOnOrAfterIniting() {
        int type = getStateType();
        return type >= STATE_INITING && type < STATE_STOPPED;
    }

    @Override
    public boolean isOnOrAfterPreparing() {
        int type = getStateType();
        return type >= STATE_PREPARING && type < STATE_STOPPED;
    }

    @Override
    public boolean isBeforeStopped() {
        int type = getStateType();
        return type >= STATE_IDLE && type < STATE_STOPPED;
    }

    /**
     * Idle up to preparing: the player has not got its first frame ready yet.
     */
    public boolean isBeforePrepared() {
        int type = getStateType();
        return type >= STATE_IDLE && type < STATE_PREPARED;
    }

    @Override
    public boolean isOnOrAfterPrepared() {
        int type = getStateType();
        return type >= STATE_PREPARED && type < STATE_STOPPED;
    }

    /**
     * Playing, paused or buffering (and any state between them and stopped): the player has
     * started playing and not yet stopped.
     */
    public boolean isOnOrAfterPlaying() {
        int type = getStateType();
        return type >= STATE_PLAYING && type < STATE_STOPPED;
    }

    @Override
    public boolean isOnOrAfterStopped() {
        return getStateType() >= STATE_STOPPED;
    }
}
