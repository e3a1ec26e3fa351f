/*
 * An image view that plays a short entrance. It first slides up by a bouncing offset. It then
 * either fades out, or flips edge-on, swaps its image, flips back and fades. The slide sets top
 * and bottom from the positions saved in onLayout, and the fade runs from a delayed runnable.
 * Animators are built on the first play call and then reused; cancelAnimations, reached through
 * release and on detach, stops them.
 */
package com.iqiyi.videoview.viewcomponent.dolbyvision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

public class DolbyImageView extends AppCompatImageView {

    /**
     * Callback type accepted by {@link #setCallback}
     */
    public interface Callback2 {
    }

    /**
     * Upward offsets in pixels from the laid-out position. At density 2, 63 dp becomes 126 and 56
     * dp becomes 112.
     */
    private final int peakOffset = dpToPx(63);
    private final int restOffset = dpToPx(56);

    /**
     * Top and bottom from the last layout: the rest position that slide offsets are measured from
     * and that resetPosition returns to.
     */
    private int layoutTop;
    private int layoutBottom;

    private ValueAnimator.AnimatorUpdateListener updateListener;
    private ValueAnimator fadeAnimator;
    private ValueAnimator slideAnimator;
    private CameraRotateAnimation rotateInAnimation;
    private CameraRotateAnimation rotateOutAnimation;
    private int rotateImageResId;
    private Runnable fadeRunnable;

    public DolbyImageView(Context context) {
        this(context, null);
    }

    public DolbyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DolbyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cancel all running animations
     */
    public void release() {
        cancelAnimations();
    }

    private void cancelAnimations() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator.removeUpdateListener(updateListener);
            // The slide and fade animators are dropped so that the next play call builds new ones
            // with new end listeners; the rotate animations are only cancelled and kept.
            slideAnimator = null;
        }

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }

        if (rotateInAnimation != null) {
            rotateInAnimation.cancel();
        }

        if (rotateOutAnimation != null) {
            rotateOutAnimation.cancel();
        }

        // Only the most recently posted fade runnable is removed, since startFadeDelayed replaces
        // the field on each call.
        removeCallbacks(fadeRunnable);
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, using the system display
        // density.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private void prepareFadeAnimation(int duration) {
        fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        fadeAnimator.setDuration(duration);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // no callback is kept, so there is nothing to notify
            }
        });
    }

    private void prepareRotateAnimation() {
        // The pivot is the view's centre at the first rotate call, so the view needs its laid-out
        // size by then; later size changes do not move the pivot.
        float centerX = getWidth() / 2F;
        float centerY = getHeight() / 2F;
        rotateInAnimation = new CameraRotateAnimation(0f, -90f, centerX, centerY, 0f, CameraRotateAnimation.AXIS_Y, false);
        rotateInAnimation.setDuration(300L);
        rotateInAnimation.setFillAfter(true);
        rotateInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The first flip ends edge-on at -90 degrees, where the swap cannot be seen. The
                // second starts at -270, the same edge seen from the other side, and ends flat at
                // -360.
                setImageResource(rotateImageResId);
                startAnimation(rotateOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rotateOutAnimation = new CameraRotateAnimation(-270f, -360f, centerX, centerY, 0f, CameraRotateAnimation.AXIS_Y, false);
        rotateOutAnimation.setDuration(300L);
        rotateOutAnimation.setFillAfter(true);
        rotateOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The new image stays fully visible for 1640 ms after the flip before the fade
                // starts.
                startFadeDelayed(800 + 840);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void prepareSlideAnimation(int duration) {
        // Keyframes 0, peak, rest, peak make the view rise, settle back a little and rise again,
        // so it ends raised by peakOffset.
        slideAnimator = ValueAnimator.ofInt(0, peakOffset, restOffset, peakOffset);
        slideAnimator.setDuration(duration);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue();
                // Subtracting moves the view up. Setting top and bottom directly shifts it without
                // a layout pass, and the next layout puts it back.
                setTop(layoutTop - offset);
                setBottom(layoutBottom - offset);
            }
        };
        slideAnimator.addUpdateListener(updateListener);
    }

    /**
     * Check whether the animation is running
     */
    private boolean isAnimating() {
        // A rotation in progress, or a fade still waiting in fadeRunnable, does not count as
        // animating.
        return (slideAnimator != null && slideAnimator.isRunning())
                || (fadeAnimator != null && fadeAnimator.isRunning());
    }

    private void startFadeDelayed(int delay) {
        fadeRunnable = new Runnable() {
            @Override
            public void run() {
                if (fadeAnimator != null) {
                    fadeAnimator.start();
                }
            }
        };
        postDelayed(fadeRunnable, delay);
    }

    private void resetPosition() {
        setTop(layoutTop);
        setBottom(layoutBottom);
        setAlpha(1.0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
        setVisibility(GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.layoutTop = top;
        this.layoutBottom = bottom;
    }

    public void setCallback(Callback2 callback) {
    }

    /**
     * Play the slide animation
     */
    public void playSlideAnimation() {
        // A call made while sliding or fading is ignored, so repeated triggers do not restart the
        // sequence.
        if (isAnimating()) {
            return;
        }
        if (slideAnimator == null) {
            // Sequence: a 1400 ms slide, a 1000 ms pause, then a 600 ms fade.
            prepareSlideAnimation(1400);
            // The end listener is attached only when the animator is built. The play method that
            // builds it therefore fixes both the slide's duration and what follows it, until
            // cancelAnimations clears it.
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startFadeDelayed(1000);
                }
            });
        }
        if (fadeAnimator == null) {
            prepareFadeAnimation(600);
        }

        // Resetting first makes a new slide start from the laid-out place at full opacity, since
        // an earlier run leaves the view raised with alpha 0.
        resetPosition();
        slideAnimator.start();
    }

    /**
     * Play the rotate animation
     */
    public void playRotateAnimation(final int imageResId) {

        if (isAnimating()) {
            return;
        }
        if (slideAnimator == null) {
            // Sequence: a 1200 ms slide, two 300 ms flips, a 1640 ms pause, then a 560 ms fade.
            prepareSlideAnimation(1200);
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startAnimation(rotateInAnimation);
                }
            });
        }

        // Stored before the slide starts, so the first flip's end listener has the image to swap
        // in.
        rotateImageResId = imageResId;
        if (rotateInAnimation == null) {
            prepareRotateAnimation();
        }

        if (fadeAnimator == null) {
            prepareFadeAnimation(560);
        }

        resetPosition();
        slideAnimator.start();
    }
}
