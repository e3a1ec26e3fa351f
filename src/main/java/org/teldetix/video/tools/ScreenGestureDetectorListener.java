package org.teldetix.video.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns horizontal drags on a seek area into seek messages: MSG_SEEK_BACKWARD or MSG_SEEK_FORWARD
 * for each step of the drag (arg1 the pixels dragged since the last step, arg2 0, obj 1 on the
 * first step of a drag and 0 after it, data "velocity" the drag speed in pixels per second), and
 * MSG_SEEK_END when the finger lifts. The messages go to the OnScrollListener, or to the handler
 * while none is set. Drags on a VR source are left alone.
 */
public class ScreenGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

    /** A step of a drag to the left. */
    public static final int MSG_SEEK_BACKWARD = 527;
    /** A step of a drag to the right. */
    public static final int MSG_SEEK_FORWARD = 528;
    /** The drag ended. */
    public static final int MSG_SEEK_END = 529;

    /**
     * What the listener asks of the video it seeks in.
     */
    public interface IVideoStatsProxy {
        boolean onDanmakuClick(MotionEvent e);

        boolean isVRSource();

        boolean isClickScreenLockBtn();
    }

    /**
     * Takes the seek messages.
     */
    public interface OnScrollListener {
        void handleMessage(Message msg);
    }

    private final Handler mHandler;
    private final int mMode;
    private final IGestureDetectorParamsFetcher mParamsFetcher;
    private final IVideoStatsProxy mStatsProxy;
    private OnScrollListener mOnScrollListener;

    private int mStepWidth;
    private boolean mSeeking;
    private boolean mFirstStep;
    private float mLastX;
    private long mLastTime;

    /**
     * @param handler       takes the messages while no OnScrollListener is set
     * @param mode          the kind of view the gestures are read on (0: the ad seek bar)
     * @param paramsFetcher the view's step sizes
     * @param statsProxy    the video's state
     */
    public ScreenGestureDetectorListener(Handler handler, int mode, IGestureDetectorParamsFetcher paramsFetcher,
                                         IVideoStatsProxy statsProxy) {
        mHandler = handler;
        mMode = mode;
        mParamsFetcher = paramsFetcher;
        mStatsProxy = statsProxy;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public int getMode() {
        return mMode;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mSeeking = false;
        mFirstStep = true;
        mLastX = e.getX();
        mLastTime = e.getEventTime();
        mStepWidth = 1;
        if (mParamsFetcher != null) {
            int[] params = mParamsFetcher.fetchGestureDetectorParams();
            if (params != null && params.length > 1 && params[1] > 0) {
                mStepWidth = params[1];
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return mStatsProxy != null && mStatsProxy.onDanmakuClick(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        if (mStatsProxy != null && (mStatsProxy.isVRSource() || mStatsProxy.isClickScreenLockBtn())) {
            return false;
        }
        float totalX = e2.getX() - e1.getX();
        float totalY = e2.getY() - e1.getY();
        if (!mSeeking && Math.abs(totalX) <= Math.abs(totalY)) {
            return false;
        }
        float dx = e2.getX() - mLastX;
        if (Math.abs(dx) < mStepWidth) {
            return mSeeking;
        }
        long now = e2.getEventTime();
        float seconds = Math.max(now - mLastTime, 1) / 1000f;
        Message msg = Message.obtain();
        msg.what = dx < 0 ? MSG_SEEK_BACKWARD : MSG_SEEK_FORWARD;
        msg.arg1 = (int) Math.abs(dx);
        msg.arg2 = 0;
        msg.obj = mFirstStep ? 1 : 0;
        Bundle data = new Bundle();
        data.putFloat("velocity", Math.abs(dx) / seconds);
        msg.setData(data);
        mSeeking = true;
        mFirstStep = false;
        mLastX = e2.getX();
        mLastTime = now;
        send(msg);
        return true;
    }

    /**
     * Ends a drag when the finger lifts.
     *
     * @return whether the event belonged to a seek drag
     */
    public boolean onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mSeeking) {
                mSeeking = false;
                Message msg = Message.obtain();
                msg.what = MSG_SEEK_END;
                send(msg);
                return true;
            }
            return false;
        }
        return mSeeking;
    }

    private void send(Message msg) {
        if (mOnScrollListener != null) {
            mOnScrollListener.handleMessage(msg);
        } else if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }
}
