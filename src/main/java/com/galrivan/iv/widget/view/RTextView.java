/*
 * Wraps a TextView so that a BigCoreStatistics helper, built from the XML attributes, drives focus
 * scaling, shadow settings and touch, enabled and selected handling. The helper is created only
 * outside the layout editor, so each override checks it for null. On focus change a FocusAnimator
 * animation starts, then the private setShadowLayer overload shows the helper's shadow while the
 * view is focused or pressed with pressed shadow enabled, and clears it otherwise.
 */
package com.galrivan.iv.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import anim.FocusAnimator;
import helper.BigCoreStatistics;
import helper.ColorAlpha;

public class RTextView extends TextView {
    private BigCoreStatistics helper;

    public RTextView(Context context) {
        this(context, (AttributeSet)null);
    }

    /**
     * Returns the same object as getCoreHelper, seen through its ColorAlpha supertype; null when
     * built in the layout editor.
     */
    public ColorAlpha getHelper() {
        return this.getCoreHelper();
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the helper is never built and stays null.
        if (this.isInEditMode()) {
            return;
        }

        this.helper = new BigCoreStatistics(context, this, attrs);
    }

    public BigCoreStatistics getCoreHelper() {
        return this.helper;
    }

    private void setShadowLayer(boolean showShadow) {
        if(this.helper == null) {
            return;
        }

        // Focus alone keeps the shadow on, so releasing a press on a focused view does not clear
        // it.
        if(this.isFocused() || showShadow) {
            this.setShadowLayer(this.helper.getShadowRadius(), this.helper.getShadowDx(), this.helper.getShadowDy(), this.helper.getShadowColor());
            return;
        }

        // Zero radius and offsets with a transparent color remove the shadow.
        this.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.helper != null) {
            this.helper.afterDraw();
        }

    }

    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(this.helper != null && this.helper.isFocusAnimEnabled()) {
            FocusAnimator.getInstance().animateFocus(this, this.helper.getFocusScaleX(), this.helper.getFocusScaleY(), this.helper.getFocusDuration(), gainFocus);
        }

        this.setShadowLayer(gainFocus);
    }

    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * The helper sees the event before focus is requested and the TextView itself handles it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if(this.helper != null) {
            this.helper.handleTouchEvent(event);
        }

        if(this.hasFocusable()) {
            this.requestFocus();
        }

        return super.onTouchEvent(event);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(this.helper != null) {
            this.helper.setEnabled(enabled);
        }

    }

    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Passing false clears the shadow unless the view is focused.
        this.setShadowLayer(this.helper != null && this.helper.isPressedShadowEnabled() && pressed);
    }

    public void setSelected(boolean selected) {
        // The helper receives the new state before the superclass applies it.
        if(this.helper != null) {
            this.helper.setSelected(selected);
        }

        super.setSelected(selected);
    }
}
