/*
 * Applies system-window insets as padding on the sides chosen by four flags. The flags are read
 * from XML attributes at construction or set later in code. Each fitSystemWindows pass zeroes the
 * sides that are off, sets padding when any side is on, and then defers to RelativeLayout. The
 * setters overwrite all four flags at once and ask for a new inset pass only when at least one
 * flag ends up true.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.res8.StyleableIds;

public class FitWindowsRelativeLayout extends RelativeLayout {
    private boolean fitTop;
    private boolean fitBottom;
    private boolean fitLeft;
    private boolean fitRight;

    public FitWindowsRelativeLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FitWindowsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * With null attrs (one-argument constructor) every flag stays false until a setter is called.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.styleableAttrsF);
            fitTop = ta.getBoolean(StyleableIds.stateThird, false);
            fitBottom = ta.getBoolean(StyleableIds.stateUnset, false);
            fitLeft = ta.getBoolean(StyleableIds.stateFirst, false);
            fitRight = ta.getBoolean(StyleableIds.stateSecond, false);
            ta.recycle();
        }
    }

    private boolean applyFitPadding(int left, int top, int right, int bottom) {
        if (!this.fitTop) {
            top = 0;
        }
        if (!this.fitBottom) {
            bottom = 0;
        }
        if (!this.fitLeft) {
            left = 0;
        }
        if (!this.fitRight) {
            right = 0;
        }

        // If no side is enabled, setPadding is skipped, so the padding set by an earlier pass
        // remains.
        boolean nativePadding = (this.fitLeft || this.fitTop || this.fitRight || this.fitBottom);
        if (nativePadding) {
            setPadding(left, top, right, bottom);
        }
        return nativePadding;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        applyFitPadding(insets.left, insets.top, insets.right, insets.bottom);
        return super.fitSystemWindows(insets);
    }

    /**
     * Each single-side setter clears the other three flags through setFitWindows. For example,
     * calling setFitTopWindows(true) after setFitBottomWindows(true) leaves only the top fitted.
     */
    public void setFitBottomWindows(boolean fitBottomWindows) {
        setFitWindows(false, false, false, fitBottomWindows);
    }


    public void setFitLeftAndRightWindows(boolean fitLeftWindows, boolean fitRightWindows) {
        setFitWindows(fitLeftWindows, false, fitRightWindows, false);
    }

    public void setFitLeftWindows(boolean fitLeftWindows) {
        setFitWindows(fitLeftWindows, false, false, false);
    }

    public void setFitRightWindows(boolean fitRightWindows) {
        setFitWindows(false, false, fitRightWindows, false);
    }

    public void setFitTopWindows(boolean fitTopWindows) {
        setFitWindows(false, fitTopWindows, false, false);
    }

    /**
     * When all four arguments are false, no new inset pass is requested. Even on a later pass,
     * applyFitPadding skips setPadding, so the padding last applied stays in place.
     */
    public void setFitWindows(boolean fitLeftWindows, boolean fitTopWindows,
                              boolean fitRightWindows, boolean fitBottomWindows) {
        this.fitLeft = fitLeftWindows;
        this.fitTop = fitTopWindows;
        this.fitRight = fitRightWindows;
        this.fitBottom = fitBottomWindows;
        if (fitLeftWindows || fitTopWindows || fitRightWindows || fitBottomWindows) {
            requestApplyInsets();
        }
    }
}
