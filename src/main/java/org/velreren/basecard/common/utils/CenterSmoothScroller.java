/*
 * Smooth scroller that brings the target item to the centre of the RecyclerView.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 将目标 item 滚动到 RecyclerView 中间位置的 smoothScroller
 */
public class CenterSmoothScroller extends LinearSmoothScroller {

    public CenterSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Returns the distance from the view's centre to the box's centre. Example: box 0..1000
        // and view 100..300 gives 500 - 200 = 300. The snap preference is ignored.
        return boxStart+(boxEnd - boxStart) / 2 - (viewStart + ((viewEnd - viewStart) / 2));
    }

    @Override
    protected int getVerticalSnapPreference() {
        return -1;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return super.computeScrollVectorForPosition(targetPosition);
    }
}
