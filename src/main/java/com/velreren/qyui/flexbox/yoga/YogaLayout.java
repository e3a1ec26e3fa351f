package com.velreren.qyui.flexbox.yoga;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The plain flexbox layout: an {@link AbsYogaLayout} whose flex properties come from the css of
 * its style set. Its children take {@link AbsYogaLayout.LayoutParams} (YogaLayout.LayoutParams).
 */
public class YogaLayout extends AbsYogaLayout {

    public YogaLayout(Context context) {
        super(context);
    }

    public YogaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YogaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
