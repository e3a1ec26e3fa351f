/*
 * Adds a ripple drawn by a RippleEffect to an ImageButton, with color and duration read from the
 * MaterialRipple styleable. Reading comes first, then the effect is built and given those values.
 * The effect receives every touch event, is painted before the button's own content, decides
 * through deferClick whether performClick goes ahead and is cancelled when the view is hidden.
 */
package com.galrivan.iv.ivbase.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.galrivan.iv.ivbase.ResourceStyleables;

import ui.ripple.RippleEffect;

/**
 * Custom VIew 扩展自android.widget.ImageButton,
 * Material Ripple动画效果,具备水波前进前进动画的效果的ImageButton继承类
 */
public class MaterialImageButton extends ImageButton {
    RippleEffect rippleBinder;
    private int duration = 200;
    private int color = Color.LTGRAY;

    public MaterialImageButton(Context context) {
        // A null AttributeSet skips attribute reading, so 200 and LTGRAY are used.
        this(context, null);
    }

    public MaterialImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor, construction ends here and no effect exists.
        if (isInEditMode()) return;
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        // Must follow readAttributes, since the setters below pass the values it set.
        rippleBinder = new RippleEffect(this, true);
        rippleBinder.setDuration2(duration);
        rippleBinder.setColor2(color);
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Defaults equal the field initializers; recycle gives the array back and comes after
        // every read.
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
        // The image and background draw over the ripple because it is painted first.
        rippleBinder.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rippleBinder.onTouchEvent(event);
        // The base ImageButton result is returned; the effect only receives the event.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // A false reply means no click, no listener call, and a false return.
        final boolean canClick = rippleBinder.deferClick();
        if (canClick) {
            return super.performClick();
        }
        return false;
    }

    public void setDuration(int duration) {
        // The new duration goes to the live effect immediately.
        rippleBinder.setDuration2(duration);
        this.duration = duration;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any state other than VISIBLE cancels the animator.
        if (visibility != VISIBLE) {
            rippleBinder.cancelAnimator();
        }
    }
}
