/*
 * Tab strip that sets text size, indicator size and tab padding in dp and colors both tab text and
 * indicator with a gradient pair chosen by tab. Tab 0 uses startColor and endColor, which parse
 * the same string, so it gets a flat color. Any other tab uses the alt pair.
 */
package com.iqiyi.pay.qrcode.zalrivel.view;

import android.content.Context;
import android.util.AttributeSet;

import appmeta.ColorIds;

import density.DensityUtils;

import org.velreren.basecore.widget.PagerSlidingTabStrip;

import util.ColorUtils;

public final class ZalriVelPagerSlidingTabStrip extends PagerSlidingTabStrip {

    private final int startColor = ColorUtils.parseColor("#F1DAB4");
    private final int endColor = ColorUtils.parseColor("#F1DAB4");

    private final int altStartColor = ColorUtils.parseColor("#FFE7D4");
    private final int altEndColor = ColorUtils.parseColor("#D3B4A1");

    public ZalriVelPagerSlidingTabStrip(final Context context) {
        super(context);
        init();
    }

    public ZalriVelPagerSlidingTabStrip(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZalriVelPagerSlidingTabStrip(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from every constructor after the base constructor, so these values replace whatever
     * the base set.
     */
    public final void init() {

        mDefaultTabGradientColor = new int[] {startColor, endColor};

        setEnableTabGradientColor(true);
        setEnableIndicatorGradientColor(true);

        setIndicatorGradientStartColor(startColor);
        setIndicatorGradientEndColor(endColor);

        setTextSize(DensityUtils.dpToPx(getContext(), 36));

        setDefaultSelectedTabTextSize(DensityUtils.dpToPx(getContext(), 36));
        setTextColorResource(ColorIds.colorN);

        setIndicatorWidth(DensityUtils.dpToPx(getContext(), 60));

        setIndicatorHeight(DensityUtils.dpToPx(getContext(), 8));

        setTabPaddingLeftRight(DensityUtils.dpToPx(getContext(), 148));
    }

    @Override
    protected void setIndicatorLineColor() {
        super.setIndicatorLineColor();

        // Runs after the base update, so the pair chosen here is the one left in place.
        if (mCurrentSelectedPosition == 0) {
            setIndicatorGradientStartColor(startColor);
            setIndicatorGradientEndColor(endColor);
        }
        else {
            setIndicatorGradientStartColor(altStartColor);
            setIndicatorGradientEndColor(altEndColor);
        }
    }

    @Override
    protected void setTextGradientColor(int p) {
        // The array is swapped before delegating so the base call sees the pair for position p.
        if (p == 0) {
            mDefaultTabGradientColor = new int[] {startColor, endColor};
        } else {
            mDefaultTabGradientColor = new int[]{altStartColor, altEndColor};
        }
        super.setTextGradientColor(p);
    }

}
