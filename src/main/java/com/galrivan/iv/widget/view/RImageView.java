package com.galrivan.iv.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import anim.FocusAnimator;
import helper.ColorAlpha;

/**
 * A ImageView with the R* view behaviour: it can grow on focus and dim while disabled, as its
 * app attributes say. Touching it moves focus to it when it can take focus.
 */
public class RImageView extends ImageView {
    /**
     * Null in edit mode, so every use checks it first.
     */
    private ColorAlpha<RImageView> helper;

    public RImageView(Context context) {
        this(context, null);
    }

    public RImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            helper = new ColorAlpha<>(context, this, attrs);
        }
    }

    public ColorAlpha getHelper() {
        return helper;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (helper != null && helper.isFocusAnimEnabled()) {
            FocusAnimator.getInstance().animateFocus(this, helper.getFocusScaleX(), helper.getFocusScaleY(),
                    helper.getFocusDuration(), gainFocus);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (helper != null) {
            helper.handleTouchEvent(event);
        }
        if (!isInEditMode() && hasFocusable()) {
            requestFocus();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (helper != null) {
            helper.setEnabled(enabled);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (helper != null) {
            helper.setSelected(selected);
        }
        super.setSelected(selected);
    }
}
