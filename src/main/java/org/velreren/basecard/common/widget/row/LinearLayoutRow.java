/*
 * Linear layout row that records touches into LocationData and draws through a black-and-white
 * paint layer when the delegate enables it. It gates focusability with a CardSwitch flag and
 * notifies an offset callback list after layout or a vertical offset.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;

public class LinearLayoutRow extends LinearLayout implements LocationDataProvider, BlackWhiteModel {
    private CallbackList offsetObserver = new CallbackList();
    ViewCopyableDelegate viewCopyable = new ViewCopyableDelegate<>(this);
    private LocationData locationData = new LocationData(this);
    private BlackWhiteDelegate blackWhitePaint = new BlackWhiteDelegate();

    public LinearLayoutRow(Context context) {
        super(context);
    }

    public LinearLayoutRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void closeBlackWhiteModel() {
        blackWhitePaint.closeBlackWhiteModel();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (blackWhitePaint.isBlackWhite()) {
            // The offscreen layer from saveLayer gathers the children's drawing, and restore
            // blends it back with the delegate's paint, so the save and restore must stay paired.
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
            // Touches are recorded before dispatch, so the stored location is current even if a
            // child consumes the event.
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
        // Index 2 of getRawCoords; getRawY uses index 3.
        return locationData.getRawCoords()[2];
    }

    @Override
    public float getRawY() {
        return locationData.getRawCoords()[3];
    }

    @Override
    public boolean hasFocusable() {
        // The switch is checked first, so with it off the superclass scan of children is skipped.
        return CardSwitch.isFocusableEnabled() && super.hasFocusable();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        // Callbacks run after the superclass has applied the move.
        offsetObserver.notifyCallbacks();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fires on every layout pass, even when changed is false.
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
