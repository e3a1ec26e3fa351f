/*
 * Gives an ImageView a circular ripple drawn by a CircleRippleBinder, with color, duration and a
 * padding switch taken from the MaterialRipple styleable. Construction reads the attributes first
 * and only then builds the binder from them, so the binder starts with the XML values or the
 * defaults. Once built, the binder receives every touch event, is painted over the image and is
 * asked by performClick whether the click runs now. Hiding the view cancels the binder's animator.
 */
package com.galrivan.iv.ivbase.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galrivan.iv.ivbase.ResourceStyleables;

import ui.ripple.CircleRippleBinder;

/**
 * Custom VIew 扩展自android.widget.ImageView,
 * Material Ripple动画效果,具备水波前进前进动画的效果的ImageView继承类
 */
public class CircleRippleImageView extends ImageView {
    CircleRippleBinder rippleBinder;
    private int duration = 200;
    private int color = Color.LTGRAY;
    /**
     * Set from the paddingEnabled attribute; when false, setPadding ignores every call.
     */
    private boolean paddingEnabled = true;

    public CircleRippleImageView(Context context) {
        // Passing null attributes makes init skip readAttributes, so the 200 and LTGRAY defaults
        // apply.
        this(context, null);
    }

    public CircleRippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleRippleBinder getRipplebinder() {
        return rippleBinder;
    }

    public CircleRippleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor, init stops here: no attributes are read and no binder is created.
        if (isInEditMode()) return;
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        rippleBinder = new CircleRippleBinder(this, true);
        rippleBinder.setDuration2(duration);
        rippleBinder.setColor2(color);
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        // Each default matches its field initializer, so an absent attribute leaves the field as
        // it was; recycle returns the TypedArray to the shared pool and must follow the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.MaterialRipple);
        color = a.getColor(ResourceStyleables.MaterialRipple_color, Color.LTGRAY);
        duration = a.getInteger(ResourceStyleables.MaterialRipple_duration, 200);
        paddingEnabled = a.getBoolean(ResourceStyleables.MaterialRipple_paddingEnabled, true);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted after the image, so the ripple appears on top of the bitmap.
        rippleBinder.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rippleBinder.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // When the binder returns false, the base click and any OnClickListener are skipped for
        // now and false is returned.
        final boolean canClick = rippleBinder.deferClick();
        if (canClick) {
            return super.performClick();
        }
        return false;
    }

    public void setDuration(int duration) {
        // The live binder gets the new value at once; attributes are not read again.
        rippleBinder.setDuration2(duration);
        this.duration = duration;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            rippleBinder.cancelAnimator();
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // With padding disabled, the new values are dropped and the view keeps its current
        // padding.
        if (paddingEnabled) {
            super.setPadding(left, top, right, bottom);
        }
    }
}
