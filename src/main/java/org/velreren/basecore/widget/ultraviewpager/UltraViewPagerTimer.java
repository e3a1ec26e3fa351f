package org.velreren.basecore.widget.ultraviewpager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The auto-scroll clock of an UltraViewPager. It ticks once a second on the main thread, tells
 * the callback how many seconds the current page has shown, and when the interval has passed
 * asks for the next page (the callback's callBack, or the pager's own scrollNextPage when no
 * callback is set). Each page change starts the count again.
 */
public class UltraViewPagerTimer {

    /**
     * Told by the timer: callBack when the page should change, callBackPerSecond each second with
     * the seconds the current page has been shown.
     */
    public interface TimerCallback {
        void callBack();

        void callBackPerSecond(int second);
    }

    /**
     * What the timer drives when no TimerCallback is set.
     */
    interface Target {
        void onTimerScrollNext();
    }

    private static final int MSG_TICK = 87108;
    private static final int TICK_MILLIS = 1000;

    private final Target mTarget;
    private TimerCallback mCallback;
    private int mIntervalMillis;
    private int mElapsedMillis;
    private boolean mRunning;
    private boolean mPaused;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_TICK || !mRunning || mPaused) {
                return;
            }
            tick();
        }
    };

    UltraViewPagerTimer(Target target, int intervalMillis) {
        mTarget = target;
        mIntervalMillis = intervalMillis;
    }

    void setCallback(TimerCallback callback) {
        mCallback = callback;
    }

    TimerCallback getCallback() {
        return mCallback;
    }

    void setIntervalMillis(int intervalMillis) {
        mIntervalMillis = intervalMillis;
    }

    int getIntervalMillis() {
        return mIntervalMillis;
    }

    boolean isRunning() {
        return mRunning && !mPaused;
    }

    private void tick() {
        mElapsedMillis += TICK_MILLIS;
        if (mCallback != null) {
            mCallback.callBackPerSecond(mElapsedMillis / TICK_MILLIS);
        }
        if (mIntervalMillis > 0 && mElapsedMillis >= mIntervalMillis) {
            mElapsedMillis = 0;
            if (mCallback != null) {
                mCallback.callBack();
            } else if (mTarget != null) {
                mTarget.onTimerScrollNext();
            }
        }
        scheduleNext();
    }

    private void scheduleNext() {
        mHandler.removeMessages(MSG_TICK);
        if (mRunning && !mPaused) {
            int delay = mIntervalMillis > 0 ? Math.min(TICK_MILLIS, mIntervalMillis) : TICK_MILLIS;
            mHandler.sendEmptyMessageDelayed(MSG_TICK, delay);
        }
    }

    void start() {
        mRunning = true;
        mPaused = false;
        mElapsedMillis = 0;
        scheduleNext();
    }

    void stop() {
        mRunning = false;
        mPaused = false;
        mElapsedMillis = 0;
        mHandler.removeMessages(MSG_TICK);
    }

    void pause() {
        mPaused = true;
        mHandler.removeMessages(MSG_TICK);
    }

    void resume() {
        if (mRunning && mPaused) {
            mPaused = false;
            scheduleNext();
        }
    }

    /**
     * A page change (by hand or by the timer) starts the count for the new page.
     */
    void restartCount() {
        mElapsedMillis = 0;
        if (mRunning && !mPaused) {
            scheduleNext();
        }
    }
}
