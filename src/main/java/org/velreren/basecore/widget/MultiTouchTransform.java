/*
 * Turns multi-touch tracking into a gesture transform. Touch events go to the tracker, the tracker
 * calls back into this object, and this object passes begin, move and end on to one
 * TransformListener. The listener then reads rotation, scale and translation. Each value is
 * computed on demand from the tracker's start and current pointer coordinates, so it reflects the
 * tracker's state at the moment of the call.
 */
package org.velreren.basecore.widget;

import android.view.MotionEvent;

public class MultiTouchTransform implements MultiTouchTracker.TouchTrackerListener {

    private final MultiTouchTracker tracker;
    private TransformListener listener = null;

    public interface TransformListener {
        void onTransformStart(MultiTouchTransform focus);
        void onTransformChange(MultiTouchTransform focus);
        void onTransformEnd(MultiTouchTransform focus);
    }

    public MultiTouchTransform(MultiTouchTracker tracker) {
        this.tracker = tracker;
        // Registering here routes the tracker's begin, move and end callbacks into the three
        // methods below.
        tracker.setListener(this);
    }

    @Override
    public void onTouchBegin(MultiTouchTracker touch) {
        if(listener != null) {
            listener.onTransformStart(this);
        }
    }

    @Override
    public void onTouchMove(MultiTouchTracker touch) {
        if(listener != null) {
            listener.onTransformChange(this);
        }
    }

    @Override
    public void onTouchEnd(MultiTouchTracker touch) {
        if(listener != null) {
            listener.onTransformEnd(this);
        }
    }

    /**
     * Averages the first count entries and returns 0 when count is 0 instead of dividing by zero.
     */
    private float average(float a[], int count) {
        float total = 0f;
        for(int i = 0 ; i < count; ++i) {
            total += a[i];
        }
        return (count > 0) ? (total / count) : 0f;
    }

    public static MultiTouchTransform create() {
        return new MultiTouchTransform(MultiTouchTracker.create());
    }

    public float getStartCenterX() {
        return average(tracker.getStartX(), tracker.getPointerCount());
    }

    public float getStartCenterY() {
        return average(tracker.getStartY(), tracker.getPointerCount());

    }

    /**
     * Gives the angle in radians between the start and current vectors from pointer 0 to pointer
     * 1, or 0 with fewer than two pointers. For example, start (0,0),(10,0) and current
     * (0,0),(0,20) give pi/2 minus 0, about 1.57.
     */
    public float getRotation() {
        if(tracker.getPointerCount() < 2) {
            return 0.0f;
        }
        float oldDx = tracker.getStartX()[1] - tracker.getStartX()[0];
        float oldDy = tracker.getStartY()[1] - tracker.getStartY()[0];
        float newDx = tracker.getCurrentX()[1] - tracker.getCurrentX()[0];
        float newDy = tracker.getCurrentY()[1] - tracker.getCurrentY()[0];
        float oldAngle = (float) Math.atan2(oldDy, oldDx);
        float newAngle = (float) Math.atan2(newDy, newDx);
        return newAngle - oldAngle;
    }

    /**
     * Gives the current distance between the first two pointers divided by their start distance,
     * or 1 with fewer than two pointers; the example above gives 20 / 10 = 2.
     */
    public float getScale() {
        if(tracker.getPointerCount() < 2) {
            return 1.0f;
        }
        float oldDx = tracker.getStartX()[1] - tracker.getStartX()[0];
        float oldDy = tracker.getStartY()[1] - tracker.getStartY()[0];
        float newDx = tracker.getCurrentX()[1] - tracker.getCurrentX()[0];
        float newDy = tracker.getCurrentY()[1] - tracker.getCurrentY()[0];
        float oldDist = (float) Math.hypot(oldDx, oldDy);
        float newDist = (float) Math.hypot(newDx, newDy);
        return newDist/oldDist;
    }

    /**
     * Averages across every tracked pointer, unlike rotation and scale, which use only the first
     * two.
     */
    public float getTranslateX(){
        return average(tracker.getCurrentX(), tracker.getPointerCount()) - average(tracker.getStartX(), tracker.getPointerCount());
    }

    public float getTranslateY() {
        return average(tracker.getCurrentY(), tracker.getPointerCount()) - average(tracker.getStartY(), tracker.getPointerCount());
    }

    public boolean onTouchEvent(MotionEvent event) {
        return tracker.onTouchEvent(event);
    }

    public void reset() {
        tracker.reset();
    }

    public void release() {
        tracker.release();
    }

    public void setListener(TransformListener listener) {
        this.listener = listener;
    }
}
