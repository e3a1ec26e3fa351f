/*
 * Turns raw touches on a player surface into tap, double-tap, long-press, seek, volume and
 * brightness callbacks on a PlayerGestureListener. After the first layout, setup installs the view
 * as its own touch listener, so touches before then go unhandled. onTouch feeds each event to a
 * GestureDetector, whose onScroll sends mostly-horizontal moves to the seek handler and the rest
 * to the volume/brightness handler. Both handlers share scrollType, scrollStarted and the
 * first/last position fields, and fire a start callback once per gesture. ACTION_UP or
 * ACTION_CANCEL then sends the stop callback and resets that shared state.
 */
package com.velreren.vertical.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import app.logging.Logger2;

/**
 * This view just catches the touch event.
 */
public class TouchEventCatchView extends View implements View.OnTouchListener {

    final static String TAG = TouchEventCatchView.class.getSimpleName();

    private static final int DURATION_INTERVAL = 500; // 双击后屏蔽单击的时间间隔
    /**
     * Minimum movement (1% of the view size) before a scroll is handled.
     */
    private int stepX;
    private int stepY;
    /**
     * Captured once at first layout, so later size changes are not seen; it scales seek increments
     * and both velocity bounds.
     */
    private int viewWidth;
    /**
     * Wall-clock millis of the latest double tap; 0 means none yet.
     */
    private long lastTapTime = 0;

    private PlayerGestureListener listener;

    /**
     * Codes: 1/2 volume up/down, 11/12 brightness up/down, 21 forward, 22 back, 0 none; onDown
     * sets 0 at each touch start.
     */
    int scrollType;
    /**
     * Last seek increment reported; startScroll and stopScroll read it.
     */
    private int seekIncrement;
    private int volumeBrightIncrement;

    private boolean isTouchHandled = false;

    /**
     * True once startScroll has fired in the current gesture, so it fires at most once until
     * ACTION_UP, ACTION_CANCEL or a fling clears it.
     */
    private boolean scrollStarted = false;

    public TouchEventCatchView(Context context) {
        this(context, null);
    }

    public TouchEventCatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchEventCatchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Used only to label log lines.
     */
    private String getActionName(int type) {
        switch (type) {
            case 1: return "VOLUME_UP";
            case 11: return "BRIGHTNESS_UP";
            case 2: return "VOLUME_DOWN";
            case 12: return "BRIGHTNESS_DOWN";
            case 21: return "FAST_FORWARD";
            case 22: return "FAST_BACKFORWARD";
            default: return "DEFAULT";
        }
    }

    /**
     * Waits for the first layout because setup needs a real size, then unregisters so setup runs
     * once.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            setup();
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    private void setup() {
        setClickable(true);
        setOnTouchListener(this);
        // Example: a width of 1080 gives a 10 px threshold; below 100 px it is 0, so every move
        // counts.
        stepX = getWidth() / 100;
        stepY = getHeight() / 100;
        viewWidth = getWidth();
    }

    /**
     * Called on every ACTION_UP and ACTION_CANCEL, whether or not a long press was reported.
     */
    private void notifyLongPressCancel() {
        if (listener != null) {
            listener.onLongPressCancel();
        }
    }

    /**
     * Zero means not yet recorded for this gesture; ACTION_UP and ACTION_CANCEL reset these. A real coordinate of
     * exactly 0 also counts as unset.
     */
    private float firstRawX = 0;
    private float firstRawY = 0;

    /**
     * Position and time of the previous scroll event; each step's distance and speed are measured
     * from them.
     */
    private float lastRawX = 0;
    private float lastEventTimeX = 0;

    private float lastRawY = 0;
    private float lastEventTimeY = 0;

    /**
     *  快进处理器
     */
    private void handleHorizontalScroll(MotionEvent e1, MotionEvent e2) {
        if (firstRawX == 0) {
            firstRawX = e2.getRawX();
        }
        boolean fTh = Math.abs(e2.getRawX() - firstRawX) < stepX;
        if (!fTh) {
            // Direction compares with the down point, while the increment's sign follows the last
            // step, so a small reversal can give type 21 with a negative increment.
            scrollType = (e1.getRawX() > e2.getRawX()) ?
                    22 : 21;
            if (!scrollStarted) {
                startScroll();
                scrollStarted = true;
            }
            if (lastRawX == 0) {
                lastRawX = e2.getRawX();
            }
            float distance = e2.getRawX() - lastRawX;
            // A zero time gap makes this infinite (or NaN if the distance is also 0); the clamp
            // caps infinity at the maximum.
            float velocity = Math.abs(distance) / (e2.getEventTime() - lastEventTimeX) * 1000;
            velocity = clampVelocity(velocity);
            // 正：快进，负：回退
            int increment = (int)(2 * distance * velocity / viewWidth);
            Logger2.v("PLAY_UI", String.format("%s type=%s, distance=%s, increment=%s", TAG + ", onProgressScroll ", getActionName(scrollType), distance, increment));
            if (listener != null) {
                listener.onGestureSeekScroll(scrollType, increment);
            }
            seekIncrement = increment;
        }
        // Updated even below the threshold, so the first step past it measures from the previous
        // event, not from zero.
        lastRawX = e2.getRawX();
        lastEventTimeX = e2.getEventTime();
    }

    private void startScroll() {
        Logger2.v("PLAY_UI", " onStartScroll, type=" + getActionName(scrollType));
        if (listener != null) {
            // Runs once per gesture, after a handler has set scrollType past its threshold.
            if (scrollType == 21 || scrollType == 22) {
                listener.onSeekStart(scrollType, seekIncrement);
            } else {
                listener.onScrollStart(scrollType, volumeBrightIncrement);
            }
        }
    }

    /**
     * scrollType is still 0 when no handler crossed its threshold since the last ACTION_DOWN, so
     * taps and long presses send no stop callback.
     */
    private void stopScroll(String msg) {
        Logger2.v("PLAY_UI", TAG + " onStopScroll, source = " + msg);
        if (scrollType == 0) {
            return;
        }
        if (listener != null) {
            listener.onStopSeekScroll(scrollType, seekIncrement);
        }
    }

    /**
     *
     * @param e1 手指按下的监听事件
     * @param e2 当前位置的滑动监听事件
     */
    private void handleVerticalScroll(MotionEvent e1, MotionEvent e2) {
        if (firstRawY == 0) {
            firstRawY = e2.getRawY();
        }
        boolean fTh = Math.abs(e2.getRawY() - firstRawY) < stepY;
        if (!fTh) {
            float halfWidth = getWidth() / 2.0f;
            float downX = e1.getRawX();
            float downY = e1.getRawY();
            if (downX < halfWidth) {
                scrollType = (downY > e2.getRawY()) ? 11 : 12;
            } else {
                scrollType = (downY > e2.getRawY()) ? 1 : 2;
            }
            if (!scrollStarted) {
                startScroll();
                scrollStarted = true;
            }
            if (lastRawY == 0) {
                lastRawY = e2.getRawY();
            }
            //手指滑动的距离
            float distanceY = e2.getRawY() - lastRawY;
            // clampVelocity bounds this by viewWidth even though the move is vertical.
            float velocity = Math.abs(distanceY) / (e2.getEventTime() - lastEventTimeY) * 1000;
            //手指滑动速率
            float volumeBrightVelocity = clampVelocity(velocity);
            //当前总需要改变的亮度或音量值
            int increment = (int)(Math.abs(distanceY) * volumeBrightVelocity * 2  / getHeight());
            //小于零为向上滑动,则调高音量或亮度
            int volumeBrightnessIncrement = distanceY < 0 ? increment : -increment;
            Logger2.v("PLAY_UI", String.format("%s type=%s, distanceY=%s, increment=%s",
                    TAG + ", onVolumeBrightScroll ", getActionName(scrollType), distanceY, volumeBrightnessIncrement));
            if (listener != null) {
                listener.onVolumeBrightScroll(scrollType, volumeBrightnessIncrement);
            }
            volumeBrightIncrement = volumeBrightnessIncrement;
        }
        // Updated even below the threshold, as in the horizontal handler.
        lastRawY = e2.getRawY();
        lastEventTimeY = e2.getEventTime();
    }

    /**
     * Keeps speed within 0.45 to 0.75 of viewWidth per second. Example: a width of 1080 gives
     * [486, 810].
     */
    private float clampVelocity(float velocity) {
        float maxVelocity = 1.5f * viewWidth / 2.0f;
        float minVelocity = 0.9f * viewWidth / 2.0f;
        velocity = Math.min(maxVelocity, velocity);
        velocity = Math.max(minVelocity, velocity);
        Logger2.v("PLAY_UI", TAG + " maxVelocity = " + maxVelocity + ", minVelocity=" + minVelocity + ", velocity=" + velocity);
        return velocity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                stopScroll("ACTION_UP");
                lastRawX = 0;
                firstRawX = 0;
                lastRawY = 0;
                firstRawY = 0;
                scrollStarted = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                stopScroll("ACTION_CANCEL");
                lastRawX = 0;
                firstRawX = 0;
                lastRawY = 0;
                firstRawY = 0;
                scrollStarted = false;
                break;
            // Down and move events return here without the long-press cancel.
            default:
                return true;
        }
        notifyLongPressCancel();
        return true;
    }

    /**
     * Release the resource.
     */
    public void release() {
        setOnTouchListener(null);
        layoutListener = null;
    }

    /**
     * Every callback checks for null, so passing null silences them all.
     */
    public void setOnPlayerClickListener(PlayerGestureListener listener) {
        this.listener = listener;
    }

    public interface PlayerGestureListener {
        /**
         * OnSingleTap when player okay.
         * @param e
         */
        void onSingleTap(MotionEvent e);

        /**
         * OnDoubleTap when player okay.
         * @param e
         */
        void onDoubleTap2(MotionEvent e);

        /**
         * OnLongPress when player okay.
         * @param e
         */
        void onLongPress(MotionEvent e);

        /**
         * OnTouch End when player okay.
         */
        void onLongPressCancel();

        /**
         * OnVolumeGesture Scroll when player okay.
         * @param type type
         * @param incrementValue incrementValue 增加值
         */
        void onVolumeBrightScroll(int type, int incrementValue);

        /**
         * OnProgressGesture Scroll when player okay.
         * @param query scroll type
         */
        void onGestureSeekScroll(int query, int incrementValue);

        /**
         * Called when the scroll gesture stops.
         * @param query scroll type
         */
        void onStopSeekScroll(int query, int incrementValue);

        /**
         * Sent once per gesture for volume/brightness types, carrying volumeBrightIncrement.
         */
        void onScrollStart(int query, int incrementValue);

        /**
         * Sent once per gesture for types 21 and 22, carrying seekIncrement.
         */
        void onSeekStart(int query, int incrementValue);
    }

    /**
     * Receives events only through onTouch, so it is idle until setup has run.
     */
    private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Records the time so onSingleTapConfirmed can drop taps within DURATION_INTERVAL of
            // it.
            lastTapTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onDoubleTap2(e);
            }
            return true;
        }
        @Override
        public boolean onDown(MotionEvent e) {
            scrollType = 0;
            return super.onDown(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Once a long press starts, the parent may no longer intercept the rest of the
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null) {
                listener.onLongPress(e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // onFling comes from ACTION_UP, just before onTouch's own reset of the same flag.
            scrollStarted = false;
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            // Gestures whose down event had more than one pointer are consumed without being
            // handled.
            if (e1.getPointerCount() > 1) {
                return true;
            }
            // The axis is chosen again on every move from the total displacement, so one gesture
            // can switch handlers; ties go to the vertical one.
            final boolean isHorizontalScroll = Math.abs(e1.getRawY() - e2.getRawY()) < Math.abs(e1.getRawX() - e2.getRawX());
            if (isHorizontalScroll) {
                handleHorizontalScroll(e1, e2);
            } else {
                handleVerticalScroll(e1, e2);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap confirmed within 500 ms of a double tap goes to the default handler instead of
            // onSingleTap.
            if (lastTapTime > 0 && (System.currentTimeMillis() - lastTapTime) < DURATION_INTERVAL) {
                return super.onSingleTapConfirmed(e);
            }
            if (listener != null) {
                listener.onSingleTap(e);
            }
            return true;
        }
    });

}
