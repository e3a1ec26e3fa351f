/*
 * Frame layout row with the same touch recording, black-and-white layer drawing, focus switch and
 * offset callbacks as the other row layouts here. Callbacks fire after layout, after a vertical
 * offset, and also after the view leaves its window.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;

public class FrameLayoutRow extends FrameLayout implements LocationDataProvider, BlackWhiteModel {
    private CallbackList offsetObserver = new CallbackList();
    ViewCopyableDelegate viewCopyable = new ViewCopyableDelegate<>(this);
    private LocationData locationData = new LocationData(this);
    private BlackWhiteDelegate blackWhitePaint = new BlackWhiteDelegate();

    public FrameLayoutRow(Context context) {
        super(context);
    }

    public FrameLayoutRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void closeBlackWhiteModel() {
        blackWhitePaint.closeBlackWhiteModel();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (blackWhitePaint.isBlackWhite()) {
            // Content drawn between saveLayer and restore is composited back through the
            // delegate's paint, so the effect covers the children too; the two calls must stay
            // paired.
            canvas.saveLayer(null, blackWhitePaint.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            // Each non-null event updates the stored location data before normal dispatch.
            locationData.recordTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        if (blackWhitePaint.isBlackWhite()) {
            canvas.saveLayer(null, blackWhitePaint.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public LocationData getLocationData() {
        return locationData;
    }

    public long getTimeStamp() {
        return 0;
    }

    @Override
    public float getRawX() {
        // Index 2 of LocationData's raw coordinate array; getRawY below uses index 3.
        return locationData.getRawCoords()[2];
    }

    @Override
    public float getRawY() {
        return locationData.getRawCoords()[3];
    }

    @Override
    public boolean hasFocusable() {
        // Returns false whenever CardSwitch.isFocusableEnabled() is false, even with focusable
        // children.
        return CardSwitch.isFocusableEnabled() && super.hasFocusable();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        // The superclass moves the view first, so callbacks observe the new position.
        offsetObserver.notifyCallbacks();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This row also notifies after detachment, which lets observers react to the row leaving
        // the window.
        offsetObserver.notifyCallbacks();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, whether or not anything changed.
        offsetObserver.notifyCallbacks();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void openBlackWhiteModel() {
        blackWhitePaint.openBlackWhiteModel();
    }
}
