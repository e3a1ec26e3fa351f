/*
 * Adds a ripple drawn by a RippleEffect to a RadioButton, with color and duration read from the
 * MaterialRipple styleable. Unlike the light-gray default elsewhere, the color defaults to black.
 * The attributes are read first, then the effect is built and configured, and afterwards it
 * receives touch events, is painted under the button's drawing, gates performClick and is
 * cancelled on hide.
 */
package com.galrivan.iv.ivbase.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.galrivan.iv.ivbase.ResourceStyleables;

import ui.ripple.RippleEffect;

/**
 * Custom VIew 扩展自android.widget.RadioButton,
 * Material Ripple动画效果,具备水波扩散效果的动画的RadioButton继承类
 */
public class MaterialRadioButton extends RadioButton {
    RippleEffect rippleBinder;
    private int duration = 200;
    /**
     * Also used as the fallback in readAttributes, so an unset color stays BLACK.
     */
    private int color = Color.BLACK;

    public MaterialRadioButton(Context context) {
        // Null attributes skip reading, leaving BLACK and 200.
        this(context, null);
    }

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor, construction returns before the effect exists.
        if (isInEditMode()) return;
        if (attrs != null) {
            readAttributes(context, attrs);
        }

        // Needs the color and duration from readAttributes, so it follows that call.
        rippleBinder = new RippleEffect(this, true);
        rippleBinder.setDuration2(duration);
        rippleBinder.setColor2(color);
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.MaterialRipple);
        // Falls back to the current field value, BLACK, rather than a fixed constant.
        color = a.getColor(ResourceStyleables.MaterialRipple_color, color);
        duration = a.getInteger(ResourceStyleables.MaterialRipple_duration, 200);
        // Releases the TypedArray; nothing may read it after this.
        a.recycle();
    }

    public RippleEffect getRipplebinder() {
        return rippleBinder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing the ripple first lets the radio circle and label show on top.
        rippleBinder.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rippleBinder.onTouchEvent(event);
        // RadioButton's own handling still decides the return value.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Only a true answer lets the base click run, and with it the check change and any
        // listener; otherwise false is returned.
        final boolean canClick = rippleBinder.deferClick();
        if (canClick) {
            return super.performClick();
        }
        return false;
    }

    public void setDuration(int duration) {
        // The live effect is updated directly.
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
