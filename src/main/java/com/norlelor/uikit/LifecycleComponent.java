package com.norlelor.uikit;

import android.view.KeyEvent;

/**
 * Tracks a single lifecycle state so that repeated calls do not repeat callbacks. No order between
 * states is enforced, so pause() from the initial state still runs onPause().
 */
public abstract class LifecycleComponent {
    private final static int STATE_NONE = -1;

    private final static int STATE_START = 0;

    private final static int STATE_PAUSE = 1;

    private final static int STATE_STOP = 2;

    private final static int STATE_DESTROY = 3;

    private int mState = STATE_NONE;

    private int mLine;

    /**
     * Components only do start operation when the state of reality is not started. If component is
     * started already, it is not work.
     */
    public final void start() {
        // The state is set before the callback runs, so isStart() is already true inside
        // onStart().
        int last = mState;
        mState = STATE_START;
        if (last != STATE_START) {
            onStart();
        }
    }

    abstract protected void onStart();

    /**
     * Components only do pause operation when the state of reality is not paused. If
     * component is paused already, it is not work.
     */
    public final void pause() {
        int last = mState;
        mState = STATE_PAUSE;
        if (last != STATE_PAUSE) {
            onPause();
        }
    }

    abstract protected void onPause();

    public final void stop() {
        int last = mState;
        mState = STATE_STOP;
        if (last != STATE_STOP) {
            onStop();
        }
    }

    abstract protected void onStop();

    /**
     * Runs onStop() first unless the component is already stopped or destroyed. A second destroy()
     * does nothing. A later start() still runs onStart().
     */
    public final void destroy() {
        int last = mState;
        mState = STATE_DESTROY;
        if (last != STATE_DESTROY && last != STATE_STOP) {
            onStop();
        }

        if (last != STATE_DESTROY) {
            onDestroy();
        }
    }

    abstract protected void onDestroy();

    public int getState() {
        return mState;
    }

    /**
     * Returns -1 unless a subclass overrides it.
     */
    public int getType() {
        return -1;
    }

    public boolean isStart() {
        return mState == STATE_START;
    }

    public boolean isStop() {
        return mState == STATE_STOP;
    }

    public boolean isDestroy() {
        return mState == STATE_DESTROY;
    }

    public int getLine() {
        return mLine;
    }

    public void setLine(int line) {
        this.mLine = line;
    }

    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }
}
