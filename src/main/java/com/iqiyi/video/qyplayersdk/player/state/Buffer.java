package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The player is buffering. One subclass per kind of video (pre-ad 1, middle ad 2, movie 3,
 * post-ad 4, see getVideoType); each remembers whether playback had been paused before the
 * buffering began, so that it does not resume on its own afterwards.
 */
public abstract class Buffer extends BaseState {

    private final boolean mPauseBeforeBuffer;

    protected Buffer(boolean pauseBeforeBuffer) {
        mPauseBeforeBuffer = pauseBeforeBuffer;
    }

    /** True while in this state: buffering is going on. */
    public boolean isBuffering() {
        return true;
    }

    public boolean isPauseBeforeBuffer() {
        return mPauseBeforeBuffer;
    }

    /** 1 pre-ad, 2 middle ad, 3 movie, 4 post-ad. */
    public abstract int getVideoType();

    @Override
    public int getStateType() {
        return STATE_BUFFER;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{pauseBeforeBuffer=" + mPauseBeforeBuffer + '}';
    }
}
