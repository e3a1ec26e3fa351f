/*
 * Measures the list tall enough for every item, so the list itself never needs to scroll and
 * whatever contains it does the scrolling.
 */
package com.galrivan.iv.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 高度按全部条目展开的ListView
 */
public class FBCustomListView extends ListView {

    public FBCustomListView(Context context) {
        super(context);
    }

    public FBCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by two keeps the size clear of the two high bits MeasureSpec uses for the mode,
        // and AT_MOST makes ListView add up the heights of all items.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
