/*
 * Adds a ripple drawn by a RippleEffect to a CheckBox, with color and duration taken from the
 * MaterialRipple styleable. Construction reads the attributes, then builds the effect with its
 * second argument set to false and applies the values that were read. The effect sees every touch
 * event, is painted under the checkbox's own drawing, gates performClick and is cancelled whenever
 * the view stops being visible.
 */
package com.galrivan.iv.ivbase.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.galrivan.iv.ivbase.ResourceStyleables;

import ui.ripple.RippleEffect;

/**
 * Custom VIew 扩展自android.widget.CheckBox,
 * Material Ripple动画效果,具备水波前进前进动画的效果的CheckBox继承类
 */
public class MaterialCheckBox extends CheckBox {
    RippleEffect rippleBinder;
    private int duration = 200;
    private int color = Color.LTGRAY;

    public MaterialCheckBox(Context context) {
        // Null attributes mean readAttributes is skipped and the 200 and LTGRAY defaults stay.
        this(context, null);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor, construction stops here with no effect created.
        if (isInEditMode()) return;
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        // Needs the values from readAttributes, so it must come after that call.
        rippleBinder = new RippleEffect(this, false);
        rippleBinder.setDuration2(duration);
        rippleBinder.setColor2(color);
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Missing attributes fall back to the same defaults as the fields; recycle releases the
        // array and must be the last call on it.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.MaterialRipple);
        color = a.getColor(ResourceStyleables.MaterialRipple_color, Color.LTGRAY);
        duration = a.getInteger(ResourceStyleables.MaterialRipple_duration, 200);
        a.recycle();
    }

    public RippleEffect getRipplebinder() {
        return rippleBinder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing the ripple first puts the box and label on top of it.
        rippleBinder.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The checkbox's own touch handling still runs and supplies the return value.
        rippleBinder.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Only a true answer from the effect lets the base click run, and with it the check toggle
        // and any listener; otherwise false is returned.
        final boolean canClick = rippleBinder.deferClick();
        if (canClick) {
            return super.performClick();
        }
        return false;
    }

    public void setDuration(int duration) {
        // Applied straight to the effect; the field keeps the same number.
        rippleBinder.setDuration2(duration);
        this.duration = duration;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding with INVISIBLE or GONE cancels the animator.
        if (visibility != VISIBLE) {
            rippleBinder.cancelAnimator();
        }
    }

}
