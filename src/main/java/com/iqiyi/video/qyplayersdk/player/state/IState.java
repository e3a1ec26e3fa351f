package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The player's state as the outside sees it: its type and a few questions about it. Types:
 * 1 idle, 2 initing, 3 inited, 4 preparing, 5 prepared, 6 playing, 7 paused, 8 buffering,
 * 12 stopped;
 * higher types follow a stop (releasing, released, end) and -1 is an error.
 */
public interface IState {

    int STATE_IDLE = 1;
    int STATE_INITING = 2;
    int STATE_INITED = 3;
    int STATE_PREPARING = 4;
    int STATE_PREPARED = 5;
    int STATE_PLAYING = 6;
    int STATE_PAUSE = 7;
    int STATE_BUFFER = 8;
    /** The next video of a list finished preloading. */
    int STATE_PRELOAD_SUCCESS = 9;
    int STATE_STOPPED = 12;
    int STATE_CORE_RELEASING = 13;
    int STATE_CORE_RELEASED = 14;
    int STATE_ERROR = -1;
    /** A state for a kind of video the player does not know. */
    int STATE_UNKNOWN = 0;

    int getStateType();

    boolean isOnIdle();

    boolean isOnIniting();

    boolean isOnInited();

    boolean isOnPreparing();

    boolean isOnPrepared();

    boolean isOnPlaying();

    boolean isOnPaused();

    boolean isOnStopped();

    boolean isOnBuffer();

    boolean isOnPreloadSuccess();

    /** The player core is being released or was released. */
    boolean isOnCoreReleaseingOrReleased();

    /** Initing or any later state before a stop. */
    boolean isOnOrAfterIniting();

    /** Preparing or any later state before a stop. */
    boolean isOnOrAfterPreparing();

    /** Any state before a stop, error excluded. */
    boolean isBeforeStopped();

    /**
     * Prepared, playing or paused: the core has a video open.
     */
    boolean isOnOrAfterPrepared();

    /**
     * Stopped, or any state that follows a stop.
     */
    boolean isOnOrAfterStopped();
}
