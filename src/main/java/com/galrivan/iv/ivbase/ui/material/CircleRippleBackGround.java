/*
 * Gives a RelativeLayout a circular ripple drawn by a CircleRippleBinder, using a fixed 200
 * duration and light-gray color because no XML attributes are read. Each constructor runs init,
 * which builds and configures the binder. After that, onDraw paints the ripple, every touch event
 * passes through the binder before RelativeLayout handles it, and hiding the view cancels the
 * binder's animator.
 */
package com.galrivan.iv.ivbase.ui.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import ui.ripple.CircleRippleBinder;

/**
 * Custom VIew 扩展自android.widget.RelativeLayout,
 * Material Ripple动画效果,具备水波前进前进动画的效果的RelativeLayout继承类
 */
public class CircleRippleBackGround extends RelativeLayout {
    /**
     * Created by init in every constructor, so it is never null once construction returns.
     */
    CircleRippleBinder rippleBinder;
    private int duration = 200;
    private int color = Color.LTGRAY;

    public CircleRippleBackGround(Context context) {
        super(context);
        init();
    }

    public CircleRippleBackGround(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleRippleBinder getRipplebinder() {
        return rippleBinder;
    }

    public CircleRippleBackGround(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Field initializers have already run by this point, so the binder gets 200 and LTGRAY.
        rippleBinder = new CircleRippleBinder(this, true);
        rippleBinder.setDuration2(duration);
        rippleBinder.setColor2(color);
        // Clears the RelativeLayout skip-drawing flag so onDraw, and with it the ripple, runs.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw, so the ripple lands on top of whatever the layout itself
        // paints.
        rippleBinder.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any value the binder returns is ignored; RelativeLayout's own result still decides
        // whether the event is consumed.
        rippleBinder.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void setDuration(int duration) {
        rippleBinder.setDuration2(duration);
        this.duration = duration;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE reach cancelAnimator, so no ripple animation is left running on
        // a view that cannot be seen.
        if (visibility != VISIBLE) {
            rippleBinder.cancelAnimator();
        }
    }

}
