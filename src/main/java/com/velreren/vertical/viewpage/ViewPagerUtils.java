/*
 * Shared constants for the vertical pager: a scroll duration, a layout_gravity attribute array, an
 * ascending ordering of item records by position, and an ease-out scroll curve.
 */
package com.velreren.vertical.viewpage;

import android.view.animation.Interpolator;

import java.util.Comparator;

public class ViewPagerUtils {
    public static int SCROLL_DURATION = 600;
    public static final int[] LAYOUT_ATTRS = new int[]{
        android.R.attr.layout_gravity
    };
    public static final Comparator<BaseVerticalViewPager.ItemInfo> ITEM_COMPARATOR =
        new Comparator<BaseVerticalViewPager.ItemInfo>() {
            @Override
            public int compare(BaseVerticalViewPager.ItemInfo lhs,
                               BaseVerticalViewPager.ItemInfo rhs) {
                // Returns negative, zero or positive by position, so sorting puts lower positions
                // first.
                return lhs.position - rhs.position;
            }
    };
    public static final Interpolator SCROLL_INTERPOLATOR =
        new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Shifting t from [0,1] to [-1,0] makes the quintic rise fast then flatten: t=0.5
                // gives -0.03125 + 1 = 0.96875.
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }
    };
}
