/*
 * An image view that paints a circular ripple over its image, driven by a CircleRippleBinder built
 * during construction. Ripple color, duration and whether padding may change come from XML
 * attributes, defaulting to 0xffcccccc, 200 and true; they are read before the binder is built so
 * it starts with them. Touch events feed the binder, drawing paints it after the image, clicks go
 * through only when the binder allows, and hiding the view stops its animation.
 */
package org.velreren.speaker.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import ui.ripple.CircleRippleBinder;
import ui.ripple.RippleEffect;

import iv.resourceIdsExtra.AutoScaleStyleable;

public class CircleRippleImageView extends AppCompatImageView {

    public RippleEffect getRipplebinder() {
        return getCircleRippleBinder();
    }
    public CircleRippleBinder getCircleRippleBinder() {
        return rippleBinder;
    }

    CircleRippleBinder rippleBinder;
    private int rippleDuration = 200;
    private int rippleColor = 0xffcccccc;
    private boolean paddingAllowed = true;


    public CircleRippleImageView(Context context) {
        this(context, null);
    }

    public CircleRippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CircleRippleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // In the layout editor preview neither attributes nor the binder are set up.
        if (isInEditMode()) {
            return;
        }
        if (attrs != null) {
            readAttributes(context, attrs);
        }

        rippleBinder = new CircleRippleBinder(this, true);
        rippleBinder.setDuration2(rippleDuration);
        rippleBinder.setColor2(rippleColor);

        // Clearing the will-not-draw flag keeps onDraw being called, which is where the ripple is
        // painted; the drawing cache is switched on as well.
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AutoScaleStyleable.CircleRippleImageView);
        rippleColor = typedArray.getColor(AutoScaleStyleable.CircleRippleImageView_rippleColor, 0xffcccccc);
        rippleDuration = typedArray.getInteger(AutoScaleStyleable.CircleRippleImageView_rippleDuration, 200);
        paddingAllowed = typedArray.getBoolean(AutoScaleStyleable.CircleRippleImageView_paddingEnabled, true);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Painted after super.onDraw so the ripple sits on top of the image.
        rippleBinder.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The binder sees every event before normal handling, while the value returned is the
        // superclass result.
        rippleBinder.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // When deferClick returns false the click is not performed and no click listener runs from
        // here.
        if (rippleBinder.deferClick()) {
            return super.performClick();
        } else {
            return false;
        }
    }

    /**
     * Updates the binder and the stored field together so both hold the same duration.
     */
    public void setDuration(int duration) {
        rippleBinder.setDuration2(duration);
        rippleDuration = duration;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // With the paddingEnabled attribute false, padding changes made through this method are
        // dropped.
        if (paddingAllowed) {
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE or GONE cancels a running ripple animation.
        if (visibility != View.VISIBLE) {
            rippleBinder.cancelAnimator();
        }
    }
}
