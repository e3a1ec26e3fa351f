package com.iqiyi.videoview.viewcomponent.clickevent;

/**
 * A seek on the progress bar, handed with the seek bar's click to the component click listener:
 * its direction (0 unknown, 1 forward, 2 backward), what the bar did (ACTION_SEEK_DONE when the
 * finger left it, ACTION_SEEKING while it is dragged) and the position sought, in milliseconds.
 */
public class SeekEvent {

    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_FORWARD = 1;
    public static final int DIRECTION_BACKWARD = 2;

    public static final int ACTION_SEEK_DONE = 3;
    public static final int ACTION_SEEKING = 4;

    private final int mDirection;
    private final int mAction;
    private final int mPosition;

    /** A finished seek in the given direction. */
    public SeekEvent(int direction, int position) {
        this(direction, ACTION_SEEK_DONE, position);
    }

    public SeekEvent(int direction, int action, int position) {
        this.mDirection = direction;
        this.mAction = action;
        this.mPosition = position;
    }

    public int getDirection() {
        return mDirection;
    }

    public int getAction() {
        return mAction;
    }

    public int getPosition() {
        return mPosition;
    }

    /** True while the bar is being dragged. */
    public boolean isSeeking() {
        return mAction == ACTION_SEEKING;
    }

    @Override
    public String toString() {
        return "SeekEvent{direction=" + mDirection + ", action=" + mAction + ", position=" + mPosition + '}';
    }
}
