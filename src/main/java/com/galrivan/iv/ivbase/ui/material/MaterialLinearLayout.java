/*
 * Adds a ripple drawn by a RippleEffect to a LinearLayout, with color, duration and a bounded flag
 * read from the MaterialRipple styleable. The flag is passed to the effect's constructor, so it
 * must be read before the effect is built. The effect is hooked into dispatchDraw and
 * dispatchTouchEvent rather than onDraw and onTouchEvent, which lets it react to touches that
 * children consume and paint beneath the children.
 */
package com.galrivan.iv.ivbase.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.galrivan.iv.ivbase.ResourceStyleables;

import ui.ripple.RippleEffect;

public class MaterialLinearLayout extends LinearLayout {
    RippleEffect rippleBinder;
    /**
     * Taken from the bounded attribute, default false, and passed to the RippleEffect constructor;
     * changing it after init has no effect on the ripple.
     */
    boolean bounded = false;
    private int duration = 200;
    private int color = Color.LTGRAY;

    public MaterialLinearLayout(Context context) {
        // Null attributes leave bounded false, duration 200 and color LTGRAY.
        this(context, null);
    }

    public MaterialLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor, no effect is built.
        if (isInEditMode()) return;
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        // Takes the bounded value from readAttributes, so this order cannot be swapped.
        rippleBinder = new RippleEffect(this, bounded);
        rippleBinder.setDuration2(duration);
        rippleBinder.setColor2(color);
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.MaterialRipple);
        color = a.getColor(ResourceStyleables.MaterialRipple_color, Color.LTGRAY);
        duration = a.getInteger(ResourceStyleables.MaterialRipple_duration, 200);
        // Read with the other attributes before recycle releases the array.
        bounded = a.getBoolean(ResourceStyleables.MaterialRipple_bounded, false);
        a.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painted before the children are dispatched, so every child draws over the ripple while
        // the layout's background still lies beneath it.
        rippleBinder.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs for every event before children see it, including events a child goes on to
        // consume.
        rippleBinder.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public RippleEffect getRipplebinder() {
        return rippleBinder;
    }

    @Override
    public boolean performClick() {
        // A false reply from the effect skips the layout's click and listener and returns false.
        final boolean canClick = rippleBinder.deferClick();
        if (canClick) {
            return super.performClick();
        }
        return false;
    }

    public void setDuration(int duration) {
        // The live effect gets the new duration immediately.
        rippleBinder.setDuration2(duration);
        this.duration = duration;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both cancel the animator.
        if (visibility != VISIBLE) {
            rippleBinder.cancelAnimator();
        }
    }

}
