/*
 * RecyclerView row that records touches into LocationData, can render through a black-and-white
 * paint layer, and gates focusability with CardSwitch. Outside code can register RowCallback
 * listeners, which fire after each layout pass and each vertical offset. copyOf delegates to a
 * ViewCopyableDelegate bound to this view.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;

public class RecyclerViewRow extends RecyclerView implements LocationDataProvider, BlackWhiteModel {
    /**
     * Holds the listeners added through addOffsetTopAndBottomListener; they are notified after the
     * superclass applies the change, so they read the new bounds.
     */
    private CallbackList mOffsetTopAndBottomObserver = new CallbackList();
    ViewCopyableDelegate mViewCopyableDelegate = new ViewCopyableDelegate<>(this);
    private LocationData mLocationData = new LocationData(this);
    private BlackWhiteDelegate mBlackWhitePaint = new BlackWhiteDelegate();

    public RecyclerViewRow(Context context) {
        super(context);
    }

    public RecyclerViewRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void closeBlackWhiteModel() {
        this.mBlackWhitePaint.closeBlackWhiteModel();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (this.mBlackWhitePaint.isBlackWhite()) {
            // Layer drawing is composited back with the delegate's paint on restore, and the early
            // return keeps the normal draw path from running a second time.
            canvas.saveLayer(null, this.mBlackWhitePaint.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
            return;
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent != null) {
            // Each non-null event is recorded before the RecyclerView handles it, including scroll
            // gestures.
            mLocationData.recordTouch(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void addOffsetTopAndBottomListener(RowCallback callback) {
        // Registration and removal go through CallbackList, so pair each add with a remove to stop
        // notifications.
        mOffsetTopAndBottomObserver.register(callback);
    }

    public void removeOffsetTopAndBottomListener(RowCallback callback) {
        mOffsetTopAndBottomObserver.unregister(callback);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.mBlackWhitePaint.isBlackWhite()) {
            canvas.saveLayer(null, this.mBlackWhitePaint.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
            return;
        }
        super.draw(canvas);
    }

    @Override
    public LocationData getLocationData() {
        return mLocationData;
    }

    public long getTimeStamp() {
        return 0;
    }

    @Override
    public float getRawX() {
        // Index 2 of the recorded raw coordinate array; getRawY reads index 3.
        return mLocationData.getRawCoords()[2];
    }

    @Override
    public float getRawY() {
        return mLocationData.getRawCoords()[3];
    }

    @Override
    public boolean hasFocusable() {
        // With the CardSwitch flag off, this returns false without asking the superclass.
        return CardSwitch.isFocusableEnabled() && super.hasFocusable();
    }

    @Override
    public void offsetTopAndBottom(int i) {
        super.offsetTopAndBottom(i);
        mOffsetTopAndBottomObserver.notifyCallbacks();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every pass, after RecyclerView's own layout of its children.
        mOffsetTopAndBottomObserver.notifyCallbacks();
    }

    @Override
    public void openBlackWhiteModel() {
        this.mBlackWhitePaint.openBlackWhiteModel();
    }

    public Object copyOf() {
        return mViewCopyableDelegate.copy();
    }
}
