/*
 * A LinearLayout that, on every touch event it dispatches, first asks its parent not to intercept,
 * so an enclosing scrolling or swiping container cannot take gestures away from this layout's
 * children.
 */
package com.iqiyi.videoview.util;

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

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs for every event, not only ACTION_DOWN, because a parent ViewGroup clears the
        // disallow flag when a new gesture starts. getParent() must be non-null here, so the view
        // has to be attached.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }
}
