/*
 * Adds a RippleEffect to a DraweeView, configured from the MaterialRipple color and duration
 * attributes. Attributes are read before the effect is built, and the effect is then fed every
 * touch event, painted beneath the image, asked before each click runs and cancelled when the view
 * is hidden. The long-click callback replaces the effect's settings and starts a new ripple.
 */
package com.galrivan.iv.ivbase.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.view.DraweeView;
import com.galrivan.iv.ivbase.ResourceStyleables;

import ui.ripple.RippleEffect;

/**
 * Custom VIew 扩展自 {@link DraweeView},
 * Material Ripple动画效果,具备水波前进前进动画的效果的{@link DraweeView}继承类;
 *
 */
public class MaterialDraweeView extends DraweeView implements View.OnLongClickListener{
    RippleEffect rippleBinder;
    private int duration = 200;
    private int color = Color.LTGRAY;

    public MaterialDraweeView(Context context) {
        // With null attributes, init keeps the default duration and color.
        this(context, null);
    }

    public MaterialDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Unset attributes fall back to LTGRAY and 200, the same as the fields; recycle releases
        // the array after the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.MaterialRipple);
        color = a.getColor(ResourceStyleables.MaterialRipple_color, Color.LTGRAY);
        duration = a.getInteger(ResourceStyleables.MaterialRipple_duration, 200);
        a.recycle();
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor, the view is left without an effect.
        if (isInEditMode()) return;
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        // Created after the attributes are read so that the next two calls pass the XML values.
        rippleBinder = new RippleEffect(this, false);
        rippleBinder.setDuration2(duration);
        rippleBinder.setColor2(color);
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }

    public RippleEffect getRipplebinder() {
        return rippleBinder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painting the ripple before super.onDraw places the image above it.
        rippleBinder.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rippleBinder.onTouchEvent(event);
        // The effect sees the event, but DraweeView's own handling produces the return value.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // If the effect says no, the base click and its listener do not run and false comes back.
        final boolean canClick = rippleBinder.deferClick();
        if (canClick) {
            return super.performClick();
        }
        return false;
    }

    public void setDuration(int duration) {
        // Takes effect on the existing RippleEffect at once.
        rippleBinder.setDuration2(duration);
        this.duration = duration;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            // INVISIBLE and GONE both stop the animator.
            rippleBinder.cancelAnimator();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Cancels the running ripple first, then changes duration and color on the same effect
        // before starting a fresh ripple.
        rippleBinder.cancelRipple();
        rippleBinder.setDuration2(0);
        // These values stay on the effect for later ripples, since nothing here puts back the
        // attribute color; setDuration can change the duration again.
        rippleBinder.setColor2(Color.BLACK);
        rippleBinder.startRipple();
        // Returning true consumes the long click, so the framework does no further long-click
        // handling such as a context menu.
        return true;
    }
}
