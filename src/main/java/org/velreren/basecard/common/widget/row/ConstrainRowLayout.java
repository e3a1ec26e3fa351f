/*
 * Constraint layout used as a row. It records every touch into a LocationData, can render its
 * whole content through a black-and-white paint layer, and notifies an offset callback list after
 * layout and after vertical offsets. Focusability also depends on the CardSwitch focus switch, and
 * one kind of measurement error is logged instead of thrown.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;

public class ConstrainRowLayout extends ConstraintLayout
        implements LocationDataProvider, BlackWhiteModel {

    private CallbackList offsetObserver = new CallbackList();
    ViewCopyableDelegate viewCopyable = new ViewCopyableDelegate<>(this);
    private LocationData locationData = new LocationData(this);
    BlackWhiteDelegate blackWhitePaint = new BlackWhiteDelegate();

    public ConstrainRowLayout(Context context) {
        super(context);
    }

    public ConstrainRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstrainRowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void closeBlackWhiteModel() {
        blackWhitePaint.closeBlackWhiteModel();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (blackWhitePaint.isBlackWhite()) {
            // saveLayer with null bounds sends everything drawn until restore into an offscreen
            // layer, and restore composites that layer back using the delegate's paint, so the
            // save and restore must stay paired.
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
            // Null events skip recording but still go to the superclass.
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
        // Reads index 2 of the array that LocationData fills from recorded touches; getRawY reads
        // index 3.
        return locationData.getRawCoords()[2];
    }

    @Override
    public float getRawY() {
        return locationData.getRawCoords()[3];
    }

    @Override
    public boolean hasFocusable() {
        // When the switch is off, this row reports no focusable views regardless of its children.
        return CardSwitch.isFocusableEnabled() && super.hasFocusable();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        // Observers run after the superclass has moved the view, so they see the new position.
        offsetObserver.notifyCallbacks();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        offsetObserver.notifyCallbacks();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        try {
            super.onMeasure(widthSpec, heightSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Only ArrayIndexOutOfBoundsException thrown while measuring is caught; it is logged
            // with this tag and not rethrown.
            CardLogger.logError("ConstrainRowLayout.onMeasure", e);
        }
    }

    @Override
    public void openBlackWhiteModel() {
        blackWhitePaint.openBlackWhiteModel();
    }
}
