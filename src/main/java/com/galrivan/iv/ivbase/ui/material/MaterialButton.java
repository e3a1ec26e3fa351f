/*
 * Adds a ripple drawn by a RippleEffect to a Button, configured from the MaterialRipple color and
 * duration attributes. The attributes are read before the effect is built, so it starts with the
 * XML values or the 200 and LTGRAY defaults. The ripple is painted under the button's own drawing,
 * touch events reach the effect before the base handling, and performClick runs the real click
 * only when the effect allows it.
 */
package com.galrivan.iv.ivbase.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.galrivan.iv.ivbase.ResourceStyleables;

import ui.ripple.RippleEffect;

/**
 * Custom VIew 扩展自android.widget.Button,
 * Material Ripple动画效果,具备水波扩散动画的效果的Button继承类
 */
public class MaterialButton extends Button {
    RippleEffect rippleBinder;
    private int duration = 200;
    private int color = Color.LTGRAY;

    public MaterialButton(Context context) {
        // A null attribute set leaves readAttributes uncalled and the field defaults in force.
        this(context, null);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor, init returns before any attribute reading or effect creation.
        if (isInEditMode()) return;
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        // Built after readAttributes so the duration and color below are the values read from XML.
        rippleBinder = new RippleEffect(this, true);
        rippleBinder.setDuration2(duration);
        rippleBinder.setColor2(color);
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.MaterialRipple);
        color = a.getColor(ResourceStyleables.MaterialRipple_color, Color.LTGRAY);
        duration = a.getInteger(ResourceStyleables.MaterialRipple_duration, 200);
        // Returns the TypedArray to the pool; no reads may follow this call.
        a.recycle();
    }

    public RippleEffect getRipplebinder() {
        return rippleBinder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painted before super.onDraw, so the button's background, text and drawables draw over
        // the ripple.
        rippleBinder.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rippleBinder.onTouchEvent(event);
        // The effect only receives the event; Button's own press and click tracking still decides
        // the result.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // A false answer skips the base click and its listener, and false is returned instead.
        final boolean canClick = rippleBinder.deferClick();
        if (canClick) {
            return super.performClick();
        }
        return false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both cancel the animator.
        if (visibility != VISIBLE) {
            rippleBinder.cancelAnimator();
        }
    }

    public void setDuration(int duration) {
        // Changes the live effect directly; the XML value is not read again.
        rippleBinder.setDuration2(duration);
        this.duration = duration;
    }

}
