/*
 * Adds a ripple drawn by a RippleEffect to a TextView, configured from the MaterialRipple color
 * and duration attributes. Attributes are read before the effect is built. The effect then
 * receives every touch event, is painted under the text and decides through deferClick whether
 * performClick goes ahead. Hiding the view cancels its animator, and both duration and color can
 * be changed at runtime.
 */
package com.galrivan.iv.ivbase.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galrivan.iv.ivbase.ResourceStyleables;

import ui.ripple.RippleEffect;

/**
 * Custom VIew 扩展自android.widget.TextView,
 * Material Ripple动画效果,具备水波前进前进动画的效果的TextView继承类
 */
public class MaterialTextView extends TextView {
    RippleEffect rippleBinder;
    private int duration = 200;
    private int color = Color.LTGRAY;

    public MaterialTextView(Context context) {
        // With null attributes, the 200 and LTGRAY defaults stay.
        this(context, null);
    }

    public MaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor, init ends before any effect exists.
        if (isInEditMode()) return;
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        // Built after readAttributes so the setters below apply the XML values.
        rippleBinder = new RippleEffect(this, true);
        rippleBinder.setDuration2(duration);
        rippleBinder.setColor2(color);
        setDrawingCacheEnabled(true);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.MaterialRipple);
        // Defaults mirror the field initializers; recycle must be the final call on the array.
        color = a.getColor(ResourceStyleables.MaterialRipple_color, Color.LTGRAY);
        duration = a.getInteger(ResourceStyleables.MaterialRipple_duration, 200);
        a.recycle();
    }

    public RippleEffect getRipplebinder() {
        return rippleBinder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painting the ripple first leaves the text drawn over it.
        rippleBinder.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rippleBinder.onTouchEvent(event);
        // TextView's own touch handling supplies the result.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {

        // A false answer skips the base click and listener and makes this return false.
        final boolean canClick = rippleBinder.deferClick();
        if (canClick) {
            return super.performClick();
        }
        return false;
    }

    public void setDuration(int duration) {
        // The new duration reaches the live effect immediately.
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

    public void setmCircleColor(int color) {
        // Changes the color of the existing effect at once; the field records the same value.
        rippleBinder.setColor2(color);
        this.color = color;
    }
}
