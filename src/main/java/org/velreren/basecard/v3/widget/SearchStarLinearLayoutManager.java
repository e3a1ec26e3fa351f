package org.velreren.basecard.v3.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager of the search star row: a LinearLayoutManager whose scrolling the row turns
 * on and off (only a short-video default group scrolls).
 */
public class SearchStarLinearLayoutManager extends LinearLayoutManager {

    private boolean mCanScroll = true;

    public SearchStarLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public boolean isCanScroll() {
        return mCanScroll;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mCanScroll && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return mCanScroll && super.canScrollVertically();
    }
}
