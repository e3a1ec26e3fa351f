/*
 * Adds a ripple drawn by a RippleEffect to an ImageView, configured from the MaterialRipple color
 * and duration attributes. Construction reads the attributes and then builds the effect from them.
 * Afterwards onDraw paints the ripple on top of the image, touch events reach the effect before
 * the base handling, performClick waits for the effect's consent and hiding the view cancels the
 * animator.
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

import ui.ripple.RippleEffect;

/**
 * Custom VIew 扩展自android.widget.ImageView,
 * Material Ripple动画效果,具备水波前进前进动画的效果的ImageView继承类
 */
public class MaterialImageView extends ImageView {
    RippleEffect rippleBinder;
    private int duration = 200;
    private int color = Color.LTGRAY;

    public MaterialImageView(Context context) {
        // Null attributes keep the default 200 duration and LTGRAY color.
        this(context, null);
    }

    public MaterialImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor, no effect is created.
        if (isInEditMode()) return;
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        // Built only after the attributes are read, so its first settings are the XML values.
        rippleBinder = new RippleEffect(this, true);
        rippleBinder.setDuration2(duration);
        rippleBinder.setColor2(color);
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        // Each read falls back to the field's own default; recycle must follow the last read.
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
        super.onDraw(canvas);
        // Painted after super.onDraw, unlike most sibling views, so the ripple covers the image
        // instead of sitting beneath it.
        rippleBinder.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rippleBinder.onTouchEvent(event);
        // The ImageView's handling still decides whether the event is consumed.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // When deferClick returns false, the base click and its listener are skipped and false is
        // returned.
        final boolean canClick = rippleBinder.deferClick();
        if (canClick) {
            return super.performClick();
        }
        return false;
    }

    public void setDuration(int duration) {
        rippleBinder.setDuration2(duration);
        // The effect is updated first; the field records the same value.
        this.duration = duration;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            // Leaving VISIBLE in either direction, INVISIBLE or GONE, cancels the animator.
            rippleBinder.cancelAnimator();
        }
    }
}
