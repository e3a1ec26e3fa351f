/*
 * Sizes an otherwise empty view to one edge of the window insets, so it can act as a spacer along
 * that edge. The insets rect is cleared on attach and then refilled through ScreenStrategy from
 * the hosting activity's window, both on attach and on every measure. edgeMode 1 (left) or 3
 * (right) makes the view as wide as that inset, with its height taken from the spec; modes 2 (top)
 * and 4 (bottom) do the reverse. Any other mode, a hidden view, or layout params that are not
 * MarginLayoutParams measure as 0x0.
 */
package com.galrivan.iv.ivcore.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import iv.resourceIdsExtra.AutoScaleStyleable;
import app.startup.ActivityUtils;

public class IVDecorMarginView extends View {
    /**
     * Filled by ScreenStrategy and read edge by edge in onMeasure.
     */
    private final Rect insets = new Rect();
    private int edgeMode = 0;
    private boolean visible = true;

    public IVDecorMarginView(Context context) {
        this(context, null);
    }

    public IVDecorMarginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IVDecorMarginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AutoScaleStyleable.IVDecorMarginView);
            // Falls back to mode 0, which measures as 0x0 until a valid edge is set in XML.
            edgeMode = a.getInt(AutoScaleStyleable.IVDecorMarginView_edgeMode, 0);
            visible = a.getBoolean(AutoScaleStyleable.IVDecorMarginView_show, visible);
            a.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first means that, when no activity is found, every edge reads as zero instead
        // of keeping values from an earlier window.
        insets.setEmpty();
        Activity activity = ActivityUtils.getActivity(this);
        if (activity != null) {
            ScreenStrategy.getInstance().applyWindowInsets(activity.getWindow(), insets);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The rect is not cleared here, so if the activity cannot be resolved the last filled
        // values are used.
        Activity activity = ActivityUtils.getActivity(this);
        if (activity != null) {
            ScreenStrategy.getInstance().applyWindowInsets(activity.getWindow(), insets);
        }
        // Both conditions must hold; otherwise the view takes no space.
        if ((getLayoutParams() instanceof ViewGroup.MarginLayoutParams) && visible) {
            switch (edgeMode) {
                case 1://left
                    setMeasuredDimension(insets.left,
                            View.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
                    break;
                case 2://top
                    setMeasuredDimension(View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec)
                            , insets.top);
                    break;
                case 3://right
                    setMeasuredDimension(insets.right,
                            View.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
                    break;
                case 4://bottom
                    setMeasuredDimension(View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                            insets.bottom);
                    break;
                default:
                    setMeasuredDimension(0, 0);
                    break;
            }
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    public void setShow(boolean show) {
        // Only a real change triggers requestLayout, so repeated calls with the same value do
        // nothing.
        if (show != visible) {
            visible = show;
            requestLayout();
        }
    }
}
