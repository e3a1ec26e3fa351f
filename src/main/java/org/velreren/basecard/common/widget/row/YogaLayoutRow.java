/*
 * A Yoga flexbox layout used as a card row, with the same touch recording and grayscale drawing as
 * the pager row. Its CallbackList is notified after each layout, after each vertical offset and
 * after the view is detached from the window. Measuring is passed straight to the superclass with
 * no exception handling.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velreren.qyui.flexbox.yoga.YogaLayout;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;

public class YogaLayoutRow extends YogaLayout implements LocationDataProvider,BlackWhiteModel {


    private CallbackList layoutCallbacks = new CallbackList();

    public YogaLayoutRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YogaLayoutRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YogaLayoutRow(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No exception is caught here, unlike the pager row.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Notified after super, so callbacks see children in their final positions.
        layoutCallbacks.notifyCallbacks();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the superclass has handled detachment, giving callbacks one more notice when
        // the row leaves the window.
        layoutCallbacks.notifyCallbacks();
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

    ViewCopyableDelegate visibilityTracker = new ViewCopyableDelegate<>(this);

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
        // Index 2 is the screen x of the up event, or 0 before any release.
        return locationData.getRawCoords()[2];
    }

    @Override
    public float getRawY() {
        // Index 3 is the screen y of the up event, or 0 before any release.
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
     * While the switch is off the row reports no focusable content.
     */
    @Override
    public boolean hasFocusable() {
        //焦点控制，每次展示前须检查是否要获取焦点
        return CardSwitch.isFocusableEnabled() && super.hasFocusable();
    }

    private BlackWhiteDelegate blackWhiteDelegate = new BlackWhiteDelegate();

    @Override
    public void closeBlackWhiteModel() {
        blackWhiteDelegate.closeBlackWhiteModel();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (blackWhiteDelegate.isBlackWhite()) {
            // The layer covers the clip; restore composites the children through the
            // saturation-zero Paint, so they come out gray.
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
            // Covers background and foreground too; the nested children layer from dispatchDraw
            // stays equally gray.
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
