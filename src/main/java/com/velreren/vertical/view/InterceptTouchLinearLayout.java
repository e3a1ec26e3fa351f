/*
 * Keeps a parent container from taking over touches that start inside this layout, by renewing the
 * request before each event goes on to its children.
 */
package com.velreren.vertical.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public final class InterceptTouchLinearLayout extends LinearLayout {

    public InterceptTouchLinearLayout(Context context) {
        super(context);
    }

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Android's ViewGroup clears the disallow flag when a new gesture starts, so renewing it on
     * every event, ACTION_DOWN included, keeps the parent from intercepting the moves that follow.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 请求父节点不拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
