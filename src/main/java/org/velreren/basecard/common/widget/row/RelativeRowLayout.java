/*
 * Relative layout row that records touches into LocationData and renders through a black-and-white
 * paint layer when enabled. It gates focusability with CardSwitch, notifies an offset callback
 * list after layout and vertical offsets, and logs one kind of measure error instead of throwing
 * it. Its helper objects are created in the three-argument constructor, which the other two
 * constructors chain into.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;

public class RelativeRowLayout extends RelativeLayout implements LocationDataProvider, BlackWhiteModel {
    private CallbackList offsetObserver;
    ViewCopyableDelegate viewCopyable;
    private LocationData locationData;
    private BlackWhiteDelegate blackWhitePaint;

    public RelativeRowLayout(Context context) {
        this(context, null);
    }

    public RelativeRowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the helper fields are never null once construction returns.
     */
    public RelativeRowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.offsetObserver = new CallbackList();
        this.viewCopyable = new ViewCopyableDelegate<>(this);
        this.locationData = new LocationData(this);
        this.blackWhitePaint = new BlackWhiteDelegate();
    }

    @Override
    public void closeBlackWhiteModel() {
        this.blackWhitePaint.closeBlackWhiteModel();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (this.blackWhitePaint.isBlackWhite()) {
            // Null bounds make the layer cover the whole canvas clip; restore blends it back
            // through the delegate's paint, and the return skips the plain draw.
            canvas.saveLayer(null, this.blackWhitePaint.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
            return;
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent != null) {
            // Null events bypass recording but are still passed on.
            this.locationData.recordTouch(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.blackWhitePaint.isBlackWhite()) {
            canvas.saveLayer(null, this.blackWhitePaint.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
            return;
        }
        super.draw(canvas);
    }

    @Override
    public LocationData getLocationData() {
        return this.locationData;
    }

    public long getTimeStamp() {
        return 0;
    }

    @Override
    public float getRawX() {
        // Index 2 of LocationData's raw coordinate array; getRawY uses index 3.
        return this.locationData.getRawCoords()[2];
    }

    @Override
    public float getRawY() {
        return this.locationData.getRawCoords()[3];
    }

    @Override
    public boolean hasFocusable() {
        // False whenever the CardSwitch flag is off, even if children can take focus.
        return CardSwitch.isFocusableEnabled() && super.hasFocusable();
    }

    @Override
    public void offsetTopAndBottom(int i) {
        super.offsetTopAndBottom(i);
        // Observers are told only after the superclass has shifted the view.
        this.offsetObserver.notifyCallbacks();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.offsetObserver.notifyCallbacks();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            // The error is logged with this tag and swallowed, so it does not propagate to whoever
            // requested the measure pass.
            CardLogger.logError("RelativeRowLayout.onMeasure", e);
        }
    }

    @Override
    public void openBlackWhiteModel() {
        this.blackWhitePaint.openBlackWhiteModel();
    }
}
