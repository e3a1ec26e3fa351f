/*
 * Smooth-scrolls a RecyclerView so the target item's start stops a fixed pixel offset past the
 * container's start. It ignores the snap preference it is given.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class OffsetLinearSmoothScroller extends LinearSmoothScroller {

    private int offset;

    public OffsetLinearSmoothScroller(Context context, int offset) {
        super(context);
        this.offset = offset;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return super.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Example: boxStart 0, offset 20 and viewStart 300 give -280, which moves the item so it
        // starts at 20.
        return boxStart + offset - viewStart;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
