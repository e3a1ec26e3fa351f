/*
 * Extends the pager so it can act as a card row. After every layout and every vertical offset it
 * notifies its CallbackList. It records the point of each touch into one LocationData before
 * normal dispatch, and that data's up point backs getRawX and getRawY. While its
 * BlackWhiteDelegate is open, draw and dispatchDraw paint into an offscreen layer that is
 * composited through the delegate's saturation-zero Paint.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;

public class UltraViewPagerRow extends UltraViewPager implements LocationDataProvider,BlackWhiteModel {
    private CallbackList layoutCallbacks = new CallbackList();

    public UltraViewPagerRow(Context context) {
        this(context, null);
    }

    public UltraViewPagerRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltraViewPagerRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An ArrayIndexOutOfBoundsException thrown while the pager measures is logged and
        // swallowed instead of aborting the pass; the measured size stays whatever the superclass
        // set before it threw.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            CardLogger.logError("RelativeRowLayout.onMeasure", e);
        }
    }

    @Override
    protected void onLayout(boolean isChange, int l, int t, int r, int b) {
        super.onLayout(isChange, l, t, r, b);
        // Notified after super, so callbacks see children in their final positions.
        layoutCallbacks.notifyCallbacks();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    ViewCopyableDelegate visibilityTracker = new ViewCopyableDelegate<>(this);

    @Override
    public void offsetLeftAndRight(int offset) {
        super.offsetLeftAndRight(offset);
    }

    /**
     * 卡片滚动时只有 top 变化，不会触发 layout，在此通知回调
     */
    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        // Notified after the shift, so callbacks read the new top.
        layoutCallbacks.notifyCallbacks();
    }

    /**
     * touch事件获取 坐标位置。
     */
    private LocationDataProvider.LocationData locationData = new LocationData(this);


    //========= LocationDataProvider
    @Override
    public LocationData getLocationData() {
        return locationData;
    }

    @Override
    public float getRawX() {
        // Index 2 is the screen x of the up event, so this is where the last touch was released,
        // or 0 before any release.
        return locationData.getRawCoords()[2];
    }

    @Override
    public float getRawY() {
        return locationData.getRawCoords()[3];
    }

    public long getTimeStamp() {
        // Always 0; this row records no time.
        return 0;
    }

    /**
     * 直接记录touch事件，再判断坐标位置
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            // Recorded before super, so the point is kept even when a child consumes the event.
            this.locationData.recordTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * While the switch is off the row reports no focusable content, whatever its children hold.
     */
    @Override
    public boolean hasFocusable() {
        //焦点控制，每次展示前须检查是否要获取焦点
        return CardSwitch.isFocusableEnabled() && super.hasFocusable();
    }

    /**
     * Starts closed, so drawing takes the plain path until openBlackWhiteModel is called.
     */
    private BlackWhiteDelegate blackWhiteDelegate = new BlackWhiteDelegate();

    @Override
    public void closeBlackWhiteModel() {
        blackWhiteDelegate.closeBlackWhiteModel();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (blackWhiteDelegate.isBlackWhite()) {
            // A null bounds makes the layer cover the current clip. Children draw into it, and
            // restore composites it with the saturation-zero filter, turning it gray.
            canvas.saveLayer(null, blackWhiteDelegate.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (blackWhiteDelegate.isBlackWhite()) {
            // This also covers background and foreground; the nested layer from dispatchDraw grays
            // the children again, which leaves them equally gray.
            canvas.saveLayer(null, blackWhiteDelegate.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public void openBlackWhiteModel() {
        blackWhiteDelegate.openBlackWhiteModel();
    }

}
