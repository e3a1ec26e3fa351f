package org.velreren.basecore.widget;

import android.view.MotionEvent;

/**
 * Follows up to two pointers of a touch gesture: where each was when the gesture started and
 * where it is now. A gesture begins with the first finger down; when a finger is added or lifted
 * the gesture ends and a new one begins from the current positions, so values never jump. The
 * listener is told begin, move and end.
 */
public class MultiTouchTracker {

    public interface TouchTrackerListener {
        void onTouchBegin(MultiTouchTracker tracker);

        void onTouchMove(MultiTouchTracker tracker);

        void onTouchEnd(MultiTouchTracker tracker);
    }

    private static final int MAX_POINTERS = 2;

    private final float[] startX = new float[MAX_POINTERS];
    private final float[] startY = new float[MAX_POINTERS];
    private final float[] currentX = new float[MAX_POINTERS];
    private final float[] currentY = new float[MAX_POINTERS];
    private final int[] ids = new int[MAX_POINTERS];
    private int pointerCount;
    private boolean tracking;
    private TouchTrackerListener listener;

    public static MultiTouchTracker create() {
        return new MultiTouchTracker();
    }

    public void setListener(TouchTrackerListener listener) {
        this.listener = listener;
    }

    public float[] getStartX() {
        return startX;
    }

    public float[] getStartY() {
        return startY;
    }

    public float[] getCurrentX() {
        return currentX;
    }

    public float[] getCurrentY() {
        return currentY;
    }

    public int getPointerCount() {
        return pointerCount;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                endGesture();
                startGesture(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                endGesture();
                startGesture(event, -1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    readCurrent(event);
                    if (listener != null) {
                        listener.onTouchMove(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                endGesture();
                // the lifted pointer is still in the event; start again without it
                startGesture(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                break;
            default:
                break;
        }
        return true;
    }

    /** Forgets the current gesture without telling the listener. */
    public void reset() {
        tracking = false;
        pointerCount = 0;
    }

    /** Drops the listener and the gesture. */
    public void release() {
        reset();
        listener = null;
    }

    private void startGesture(MotionEvent event, int skipIndex) {
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < MAX_POINTERS; i++) {
            if (i == skipIndex) {
                continue;
            }
            ids[count] = event.getPointerId(i);
            startX[count] = currentX[count] = event.getX(i);
            startY[count] = currentY[count] = event.getY(i);
            count++;
        }
        pointerCount = count;
        if (count > 0) {
            tracking = true;
            if (listener != null) {
                listener.onTouchBegin(this);
            }
        }
    }

    private void readCurrent(MotionEvent event) {
        for (int i = 0; i < pointerCount; i++) {
            int index = event.findPointerIndex(ids[i]);
            if (index >= 0) {
                currentX[i] = event.getX(index);
                currentY[i] = event.getY(index);
            }
        }
    }

    private void endGesture() {
        if (tracking) {
            tracking = false;
            if (listener != null) {
                listener.onTouchEnd(this);
            }
        }
        pointerCount = 0;
    }
}
