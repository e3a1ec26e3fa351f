/*
 * Adds a ripple drawn by a RippleEffect to a RelativeLayout, with color, duration and a bounded
 * flag read from the MaterialRipple styleable. The flag goes into the effect's constructor, so
 * attribute reading must come first. The ripple is painted in dispatchDraw beneath the children.
 * Touch events go to the children first and then to the effect, and the effect's hold is released
 * when nobody handled the event.
 */
package com.galrivan.iv.ivbase.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.galrivan.iv.ivbase.ResourceStyleables;

import ui.ripple.RippleEffect;

public class MaterialRelativeLayout extends RelativeLayout {
    RippleEffect rippleBinder;
    /**
     * Read from the bounded attribute, default false, and fixed at construction by being passed to
     * the effect's constructor.
     */
    boolean bounded = false;
    private int duration = 200;
    private int color = Color.LTGRAY;

    public MaterialRelativeLayout(Context context) {
        // Null attributes keep bounded false, duration 200 and color LTGRAY.
        this(context, null);
    }

    public MaterialRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor, no effect is created.
        if (isInEditMode()) return;
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        // Relies on bounded having already been read, so it stays after readAttributes.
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
        // Read before recycle, which releases the array.
        bounded = a.getBoolean(ResourceStyleables.MaterialRipple_bounded, false);
        a.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painted ahead of the children, so every child draws on top of the ripple.
        rippleBinder.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children and this layout see the event before the effect, so the result is known by the
        // time the effect runs.
        final boolean handled = super.dispatchTouchEvent(event);
        rippleBinder.onTouchEvent(event);
        // release the held ripple when no child or this view consumed the event
        if (!handled) {
            rippleBinder.setHoldRipple(false);
        }
        return handled;
    }

    public RippleEffect getRipplebinder() {
        return rippleBinder;
    }

    @Override
    public boolean performClick() {
        // If deferClick says no, the layout's click and listener are skipped and false is
        // returned.
        final boolean canClick = rippleBinder.deferClick();
        if (canClick) {
            return super.performClick();
        }
        return false;
    }

    public void setDuration(int duration) {
        // Applied to the live effect at once.
        rippleBinder.setDuration2(duration);
        this.duration = duration;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Either INVISIBLE or GONE cancels the animator.
        if (visibility != VISIBLE) {
            rippleBinder.cancelAnimator();
        }
    }

}
