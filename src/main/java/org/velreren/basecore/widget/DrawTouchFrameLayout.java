package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout the user may draw on (touch ads): while drawing is on it takes every touch from
 * its children and hands it to its DrawTouchDelegate, which draws the stroke and reports taps and
 * strokes. With drawing off it is a plain FrameLayout.
 */
public class DrawTouchFrameLayout extends FrameLayout {

    private final DrawTouchDelegate mDelegate;

    public DrawTouchFrameLayout(Context context) {
        this(context, null);
    }

    public DrawTouchFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDelegate = new DrawTouchDelegate(this);
        setWillNotDraw(false);
    }

    public void setDrawTouch(boolean drawTouch) {
        mDelegate.setDrawTouch(drawTouch);
    }

    public void setInteractiveListener(DrawTouchDelegate.InteractiveListener listener) {
        mDelegate.setInteractiveListener(listener);
    }

    public void setLayerCoverListener(DrawTouchDelegate.LayerCoverListener listener) {
        mDelegate.setLayerCoverListener(listener);
    }

    /** Removes the stroke drawn so far. */
    public void clearDrawing() {
        mDelegate.clearDrawing();
    }

    /** Ends drawing: the stroke goes and both listeners are dropped. Drawing stays on or off. */
    public void reset() {
        mDelegate.clearDrawing();
        mDelegate.setInteractiveListener(null);
        mDelegate.setLayerCoverListener(null);
    }

    /** Removes the stroke, so the next touch starts a new one. */
    public void resetTouch() {
        mDelegate.clearDrawing();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDelegate.isDrawTouch() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDelegate.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mDelegate.draw(canvas);
    }
}
