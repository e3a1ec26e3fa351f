/*
 * A value object for one touch gesture: a type code that should be one of the GESTURE_ constants,
 * plus an increment, a target position and a double-tap flag. Any field a constructor does not set
 * keeps Java's default of 0 or false.
 */
package com.iqiyi.videoview.viewcomponent.clickevent;

public class GestureEvent {
    public static final int GESTURE_BRIGHTNESS_DOWN = 12;
    public static final int GESTURE_BRIGHTNESS_UP = 11;
    public static final int GESTURE_SEEK_FAST_BACKFORWARD = 22;
    public static final int GESTURE_SEEK_FAST_FORWARD = 21;
    public static final int GESTURE_VOLUME_DOWN = 2;
    public static final int GESTURE_VOLUME_UP = 1;
    public static final int GESTURE_SINGLE_TAP = 31;
    public static final int GESTURE_DOUBLE_TAP = 32;
    private int mGestureIncrement;
    private int mGestureType;
    private int mTargetPostion;
    private boolean mIsDoubleTapToPause;

    public GestureEvent(int gestureType) {
        // Through the chained constructors, increment and target position both start at 0.
        this(gestureType, 0);
    }

    public GestureEvent(int gestureType, int gestureIncrement) {
        this(gestureType, gestureIncrement, 0);
    }

    public GestureEvent(int gestureType, int gestureIncrement, int targetPostion) {
        mGestureIncrement = gestureIncrement;
        mGestureType = gestureType;
        mTargetPostion = targetPostion;
    }

    /**
     * Tap form: increment and target position stay 0. The other constructors leave the double-tap
     * flag false.
     */
    public GestureEvent(int gestureType, boolean isDoubleTapToPause) {
        mGestureType = gestureType;
        mIsDoubleTapToPause = isDoubleTapToPause;
    }

    public int getGestureIncrement() {
        return mGestureIncrement;
    }

    public int getGestureType() {
        return mGestureType;
    }

    public int getTargetPostion() {
        return mTargetPostion;
    }

    public boolean isDoubleTapToPause() {
        return mIsDoubleTapToPause;
    }

    /**
     * Only the increment and target position can change after construction; the type and the
     * double-tap flag are fixed.
     */
    public void setGestureIncrement(int gestureIncrement) {
        mGestureIncrement = gestureIncrement;
    }
    public void setTargetPostion(int postion) {
        mTargetPostion = postion;
    }
}
