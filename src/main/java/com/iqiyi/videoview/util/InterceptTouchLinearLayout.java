package com.iqiyi.videoview.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public final class InterceptTouchLinearLayout extends LinearLayout {
    public InterceptTouchLinearLayout(Context paramContext) {
        super(paramContext);
    }

    public InterceptTouchLinearLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public InterceptTouchLinearLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
        // Runs on every event, not only on the first touch, so the parent never takes over a
        // gesture that starts inside this layout. It assumes the view is attached to a parent.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(paramMotionEvent);
    }
}
