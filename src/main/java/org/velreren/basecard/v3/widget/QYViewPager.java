/*
 * A ViewPager whose swipe paging can be switched off through setGestureEnable; while disabled it
 * reports that nothing can scroll and ignores touch input.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecore.widget.ViewPager;

public class QYViewPager extends ViewPager {

    private static final String TAG = "QYViewPager";
    /**
     * Defaults to enabled and is read on every touch, intercept and scroll-capability query, so a
     * change takes effect on the next event.
     */
    private boolean isGestureEnable = true;

    public QYViewPager(Context context) {
        super(context);
    }

    public QYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if(isGestureEnable){
            return super.canScroll(v, checkV, dx, x, y);
        } else {
            return false;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return isGestureEnable && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When disabled the base interception is never called; an IllegalArgumentException
            // from it is logged and the event is treated as not intercepted.
            return isGestureEnable && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            CardLogger.logError(TAG, e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isGestureEnable && super.onTouchEvent(ev);
    }

    public void setGestureEnable(boolean enable){
        isGestureEnable = enable;
    }
}
