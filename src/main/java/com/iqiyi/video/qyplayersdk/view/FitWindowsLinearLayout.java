/*
 * Turns system-window insets into this LinearLayout's own padding, but only on the sides switched
 * on by four boolean XML attributes. When fitSystemWindows runs, a listener registered through
 * setOnFitSystemWindowsListener receives the insets instead, and no padding is set. Without a
 * listener, applyFitPadding sets the padding. In both cases the call then goes on to the base
 * LinearLayout handling.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.FitWindowsViewGroup;

import app.res8.StyleableIds;

public class FitWindowsLinearLayout extends LinearLayout {
    private boolean fitTop;
    private boolean fitBottom;
    private boolean fitLeft;
    private boolean fitRight;
    private FitWindowsViewGroup.OnFitSystemWindowsListener fitWindowsListener;

    public FitWindowsLinearLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FitWindowsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * The one-argument constructor passes null attrs, so all four flags stay false and the layout
     * never sets padding from insets.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.styleableAttrsA);
            fitTop = ta.getBoolean(StyleableIds.modeThird, false);
            fitBottom = ta.getBoolean(StyleableIds.modeUnset, false);
            fitLeft = ta.getBoolean(StyleableIds.modeFirst, false);
            fitRight = ta.getBoolean(StyleableIds.modeSecond, false);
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

        // Sides that are turned off are zeroed rather than kept. For example, insets (0, 24, 0,
        // 48) with only fitTop set give padding (0, 24, 0, 0). With no side on, setPadding is
        // skipped and the existing padding stays as it was.
        boolean nativePadding = (this.fitLeft || this.fitTop || this.fitRight || this.fitBottom);
        if (nativePadding) {
            setPadding(left, top, right, bottom);
        }
        return nativePadding;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // A listener fully replaces the padding logic. The flags are then ignored for this call.
        if (this.fitWindowsListener != null) {
            this.fitWindowsListener.onFitSystemWindows(insets);
        } else {
            applyFitPadding(insets.left, insets.top, insets.right, insets.bottom);
        }
        return super.fitSystemWindows(insets);
    }

    public void setOnFitSystemWindowsListener(FitWindowsViewGroup.OnFitSystemWindowsListener listener) {
        this.fitWindowsListener = listener;
    }
}
