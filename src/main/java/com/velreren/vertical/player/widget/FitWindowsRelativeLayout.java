/*
 * RelativeLayout that turns system window insets into its own padding, but only on the sides
 * switched on by XML attributes or by the setters. fitSystemWindows either hands the insets to an
 * installed listener or applies them itself. setFitWindows replaces all four flags and then asks
 * for insets to be dispatched again, so the new sides take effect.
 */
package com.velreren.vertical.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.FitWindowsViewGroup;

import res.Styleable;

public class FitWindowsRelativeLayout extends RelativeLayout {

    private boolean fitTop;
    private boolean fitBottom;
    private boolean fitLeft;
    private boolean fitRight;

    private FitWindowsViewGroup.OnFitSystemWindowsListener insetsListener;

    public FitWindowsRelativeLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FitWindowsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }


    /**
     * With no attributes, as in the one-argument constructor, all four flags stay false and insets
     * change nothing until a setter is called.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.FitWindowsRelativeLayout);
            fitTop = a.getBoolean(Styleable.FitWindowsRelativeLayout_fitTop, false);
            fitBottom = a.getBoolean(Styleable.FitWindowsRelativeLayout_fitBottom, false);
            fitLeft = a.getBoolean(Styleable.FitWindowsRelativeLayout_fitLeft, false);
            fitRight = a.getBoolean(Styleable.FitWindowsRelativeLayout_fitRight, false);
            a.recycle();
        }
    }

    /**
     * apply padding windows
     *
     * @return true if we fit the windows
     */
    private boolean applyPadding(int left, int top, int right, int bottom) {
        // Sides that are not enabled are set to zero rather than kept at their current padding.
        // For insets (0, 72, 0, 48) with only fitTop set, padding becomes (0, 72, 0, 0).
        if (!fitTop) { top = 0;}
        if (!fitBottom) {bottom = 0;}
        if (!fitLeft) {left = 0;}
        if (!fitRight) {right = 0;}

        boolean willFit = fitLeft || fitTop || fitRight || fitBottom;
        // When no side is enabled, setPadding is skipped, so padding set elsewhere stays in place.
        if (willFit) {
            setPadding(left, top, right, bottom);
        }

        return willFit;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // A listener replaces the padding logic entirely, and super.fitSystemWindows still runs in
        // both cases.
        if (insetsListener != null) {
            insetsListener.onFitSystemWindows(insets);
        } else {
            applyPadding(insets.left, insets.top, insets.right, insets.bottom);
        }

        return super.fitSystemWindows(insets);
    }

    /**
     * Each single-side setter clears the other three flags, so calling setFitTopWindows(true)
     * after setFitBottomWindows(true) leaves only the top fitted.
     */
    public void setFitBottomWindows(boolean bIsFit) {
        setFitWindows(false, false, false, bIsFit);
    }

    public void setFitLeftAndRightWindows(boolean bIsFitLeft, boolean bIsFitRight) {
        setFitWindows(bIsFitLeft, false, bIsFitRight, false);
    }

    public void setFitLeftWindows(boolean bIsFit) {
        setFitWindows(bIsFit, false, false, false);
    }

    public void setFitRightWindows(boolean bIsFit) {
        setFitWindows(false, false, bIsFit, false);
    }

    public void setFitTopWindows(boolean bIsFit) {
        setFitWindows(false, bIsFit, false, false);
    }

    public void setFitWindows(boolean bFitLeft, boolean bFitTop, boolean bFitRight, boolean bFitBottom) {
        fitLeft = bFitLeft;
        fitTop = bFitTop;
        fitRight = bFitRight;
        fitBottom = bFitBottom;
        // Clearing all four flags skips requestApplyInsets, and applyPadding then never calls
        // setPadding, so padding applied earlier stays in place.
        if (bFitLeft || bFitTop || bFitRight || bFitBottom) {
            requestApplyInsets();
        }
    }


    public void setOnFitSystemWindowsListener(FitWindowsViewGroup.OnFitSystemWindowsListener listener) {
        this.insetsListener = listener;
    }
}
