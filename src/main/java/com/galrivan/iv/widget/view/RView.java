/*
 * Plain View that builds a ColorAlpha helper from its XML attributes outside the layout editor and
 * uses it only on focus change, where FocusAnimator scales the view by the helper's factors and
 * duration if focus animation is enabled. Touching a focusable view also requests focus before the
 * normal touch handling runs.
 */
package com.galrivan.iv.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import anim.FocusAnimator;
import helper.ColorAlpha;

public class RView extends View {
    private ColorAlpha helper;

    public RView(Context context) {
        this(context, (AttributeSet)null);
    }

    public RView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!this.isInEditMode()) {
            this.helper = new ColorAlpha<>(context, this, attrs);
        }

    }

    /**
     * Null when the view was created in the layout editor.
     */
    public ColorAlpha getHelper() {
        return this.helper;
    }

    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(this.helper != null && this.helper.isFocusAnimEnabled()) {
            FocusAnimator.getInstance().animateFocus(this, this.helper.getFocusScaleX(), this.helper.getFocusScaleY(), this.helper.getFocusDuration(), gainFocus);
            return;
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        // In the layout editor no focus is requested.
        if(!this.isInEditMode() && this.hasFocusable()) {
            this.requestFocus();
        }

        return super.onTouchEvent(event);
    }
}
