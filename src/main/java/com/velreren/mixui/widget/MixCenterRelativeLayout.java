/*
 * Forwards touches that land beside the tagged centre child as if they had landed on that child's
 * horizontal centre, keeping their y, so the side areas act as part of the centre content. A
 * release that ends without enough movement is delivered as a cancel, so it does not count as a
 * tap. Touches inside the child's horizontal bounds pass through unchanged.
 */
package com.velreren.mixui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.logging.Logger2;

public class MixCenterRelativeLayout extends RelativeLayout {
    private View centerView;
    private int centerX;
    private boolean dragging;
    private float downX, downY;

    public MixCenterRelativeLayout(Context context) {
        super(context);
        initView();
    }

    public MixCenterRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MixCenterRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClickable(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger2.debug("MixCenterRelativeLayout", ev);

        // The first child tagged "TAG_CENTER_CONTENT" is cached; while no child carries the tag,
        // the search repeats on every event.
        if (centerView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if ("TAG_CENTER_CONTENT".equals(v.getTag())) {
                    centerView = v;
                    break;
                }
            }
        }

        // Events pass through unchanged when there is no centre child, when it has no width yet,
        // or when x lies within its left and right bounds; y is not checked.
        if (centerView == null
                || centerView.getWidth() <= 0
                || (ev.getX() >= centerView.getLeft() && ev.getX() <= centerView.getRight())) {
            return super.dispatchTouchEvent(ev);
        }

        // 抬起时未拖动或移动距离很小, 以取消事件结束手势
        if (ev.getAction() == MotionEvent.ACTION_UP
                && (!dragging || Math.abs(ev.getX() - downX) < 50f && Math.abs(ev.getY() - downY) < 50f)) {
            // At the check above, dragging still holds the previous event's state: true only if
            // that event was a MOVE. After a move, an up 70px from the down point is forwarded,
            // while one 20px away in both axes becomes this cancel.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        // Computed once from the first layout seen and not refreshed if the centre child moves
        // later.
        if (centerX <= 0) {
            centerX = (centerView.getLeft() + centerView.getRight()) / 2;
        }

        dragging = ev.getAction() == MotionEvent.ACTION_MOVE;

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }

        // The rebuilt event keeps the original action, timing and y, with x replaced by centerX.
        // If building or dispatching it throws, the original event is dispatched instead.
        try {
            return super.dispatchTouchEvent(MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(),
                    ev.getAction(), centerX, ev.getY(), ev.getPressure(), ev.getSize(), ev.getMetaState(),
                    ev.getXPrecision(), ev.getYPrecision(), ev.getDeviceId(), ev.getEdgeFlags()));
        }
        catch (Exception e) {
            return super.dispatchTouchEvent(ev);
        }
    }
}
