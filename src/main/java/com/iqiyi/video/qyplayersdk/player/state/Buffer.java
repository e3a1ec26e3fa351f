package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering began or ended while a video was open. It is reported to state visitors as it
 * happens and carries which of the two it was.
 */
public final class Buffer extends BaseState {

    private final boolean mBuffering;

    public Buffer(boolean buffering) {
        mBuffering = buffering;
    }

    /** True when buffering began, false when it ended. */
    public boolean isBuffering() {
        return mBuffering;
    }

    @Override
    public int getStateType() {
        return STATE_BUFFER;
    }

    @Override
    public String toString() {
        return "Buffer{buffering=" + mBuffering + '}';
    }
}
