/*
 * Linear layout params that also carry a child's ViewHolder, which ViewLayout sets in fill and
 * reads back to map a view to its position. The constructors only forward to the superclass.
 */
package com.norlelor.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * View Layout Params
 */
public class ViewLayoutParams extends LinearLayout.LayoutParams {
    public ViewLayout.ViewHolder mViewHolder;

    public ViewLayoutParams(int width, int height) {
        super(width, height);
    }

    public ViewLayoutParams(int width, int height, float weight) {
        super(width, height, weight);
    }

    public ViewLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }

    public ViewLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public ViewLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }
}
