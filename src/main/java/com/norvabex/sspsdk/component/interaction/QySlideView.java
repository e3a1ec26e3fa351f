/*
 * Shows a swipe hint: a background image for the chosen direction and a hand image that slides
 * across it in a loop. The direction comes from the rotation attribute or from setRotation;
 * exactly 90 means vertical and any other value means horizontal. That choice sets the background,
 * the hand's constraints, and whether the animator moves translationY or translationX.
 * startInteraction only marks the view as shown, and the animation starts in the next onLayout
 * because its distance depends on measured sizes. stopInteraction cancels the animation and lets a
 * later layout start it again.
 */
package com.norvabex.sspsdk.component.interaction;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.DrawableRes;
import com.norvabex.sspsdk.SlideViewAttributes;

import java.util.concurrent.atomic.AtomicBoolean;

import shake.ShakeView;

public class QySlideView extends ConstraintLayout implements ShakeView {
    private ImageView backgroundImage;
    private ImageView slideImage;
    private ObjectAnimator slideAnimator;
    /**
     * Set when the animation starts, so repeated layouts start it only once per interaction;
     * stopInteraction clears it.
     */
    private final AtomicBoolean animationStarted = new AtomicBoolean(false);
    private float rotationAngle = 0.0f;
    private boolean visible = false;

    public QySlideView(Context context) {
        this(context, null, 0);
    }

    public QySlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QySlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.readAttributes(context, attrs);
        this.initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, SlideViewAttributes.STYLEABLE);
        try {
            this.rotationAngle = a.getFloat(SlideViewAttributes.ROTATION, 0.0f);
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            a.recycle();
        }
    }

    private void initViews() {
        this.backgroundImage = new ImageView(this.getContext());
        this.backgroundImage.setImageResource(this.rotationAngle == 90.0f ? DrawableRes.VERTICAL : DrawableRes.HORIZONTAL);
        this.backgroundImage.setScaleType(ImageView.ScaleType.CENTER);
        this.addView(this.backgroundImage, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        this.slideImage = new ImageView(this.getContext());
        this.slideImage.setImageResource(DrawableRes.HAND);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.dimensionRatio = "1:1";
        // Vertical pins the hand to the bottom and centers it horizontally; horizontal pins it to
        // the left and centers it vertically.
        if (this.rotationAngle == 90.0f) {
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        this.addView(this.slideImage, params);
        this.slideAnimator = new ObjectAnimator();
        this.slideAnimator.setTarget(this.slideImage);
        this.slideAnimator.setPropertyName(this.rotationAngle == 90.0f ? "translationY" : "translationX");
        this.slideAnimator.setDuration(2000L);
        this.slideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Each 2000 ms run slows toward its end and then jumps back to the start, since no reverse
        // repeat mode is set.
        this.slideAnimator.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public void startInteraction() {
        this.visible = true;
    }

    @Override
    public void stopInteraction() {
        this.visible = false;
        this.slideAnimator.cancel();
        this.animationStarted.set(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LayoutParams params = (LayoutParams) this.slideImage.getLayoutParams();
        // Example: a 400 by 200 view gives minSize 200, so the hand is 100 square with a top
        // margin of 10 when horizontal; vertical instead gives a left margin of 200/4+20 = 70.
        int minSize = Math.min(this.getWidth(), this.getHeight());
        params.height = params.width = minSize / 2;
        if (this.rotationAngle == 90.0f) {
            params.setMargins(minSize / 4 + 20, 0, 0, 0);
        } else {
            params.setMargins(0, minSize / 20, 0, 0);
        }

        this.slideImage.setLayoutParams(params);
        if (this.visible && this.animationStarted.compareAndSet(false, true)) {
            if (this.rotationAngle == 90.0f) {
                // The hand's height read here comes from the layout just done, while the size set
                // above applies on the following layout. Vertically the hand travels upward: a 400
                // tall view with a 100 tall hand moves it to -300.
                this.slideAnimator.setFloatValues(0.0f, (float) (-this.getHeight() + this.slideImage.getHeight()));
            } else {
                // The hand is square, so its height also serves as its width; a 400 wide view with
                // a 100 wide hand moves it 300 pixels right.
                this.slideAnimator.setFloatValues(0.0f, (float) (this.getWidth() - this.slideImage.getHeight()));
            }

            this.slideAnimator.start();
        }
    }

    @Override
    public void setRotation(float rotation) {
        this.rotationAngle = rotation;
        this.backgroundImage.setImageResource(rotation == 90.0f ? DrawableRes.VERTICAL : DrawableRes.HORIZONTAL);
        this.slideAnimator.setPropertyName(this.rotationAngle == 90.0f ? "translationY" : "translationX");
        LayoutParams params = (LayoutParams) this.slideImage.getLayoutParams();
        if (this.rotationAngle == 90.0f) {
            // Clearing the other direction's extra constraint (topToTop here, rightToRight below)
            // leaves only the new set of constraints on the hand.
            params.topToTop = LayoutParams.UNSET;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            params.rightToRight = LayoutParams.PARENT_ID;
            params.leftToLeft = LayoutParams.PARENT_ID;
        } else {
            params.rightToRight = LayoutParams.UNSET;
            params.leftToLeft = LayoutParams.PARENT_ID;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
        }

        this.slideImage.setLayoutParams(params);
    }
}
