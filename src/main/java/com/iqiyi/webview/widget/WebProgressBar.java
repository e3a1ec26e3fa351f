/*
 * Draws a horizontal bar whose filled width is the progress fraction of the view's width, painted
 * with a gradient stretched over just the filled part. setProgress sets the fraction at once,
 * while animationProgressTo runs a ValueAnimator that rewrites the shared progress field and
 * redraws on each frame. At most one animator is kept, and a new call, a jump or a detach cancels
 * the previous one first. Callers learn how a run ended through ProgressCallback, where a
 * cancelled run reports cancel but not finish.
 */
package com.iqiyi.webview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * Thin page load bar: a left-to-right gradient from the start color to the end color, filled to
 * the progress fraction (0 to 1). animationProgressTo moves it smoothly.
 */
public class WebProgressBar extends View {

    /** Events of one progress animation. */
    public interface ProgressCallback {
        void onAnimationStart();

        void onAnimationCancel();

        void onAnimationFinish();
    }

    /**
     * Reused on every draw; only its shader changes from frame to frame.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Both colors start equal, so the bar looks solid until a setter changes one; each setter
     * invalidates so the new color shows on the next draw.
     */
    private int startColor = 0xFF00CC36;

    private int endColor = 0xFF00CC36;

    /**
     * Fraction kept between 0 and 1 by clamp; written by setProgress and by the running animator's
     * update listener, read by onDraw.
     */
    private float progress;

    /**
     * The current run or null; starting a run or jumping the progress cancels it first, so two
     * animators never write progress at the same time.
     */
    private ValueAnimator animator;

    public WebProgressBar(Context context) {
        super(context);
    }

    public void setStartColor(int color) {
        this.startColor = color;
        invalidate();
    }

    public void setEndColor(int color) {
        this.endColor = color;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Jumps to the fraction, stopping a running animation.
     */
    public void setProgress(float progress) {
        // Cancelling first keeps a running animation from overwriting the jumped value on its next
        // frame; the cancel also fires that run's onAnimationCancel.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        this.progress = clamp(progress);
        invalidate();
    }

    /**
     * Animates from the current fraction to target over duration ms; callback may be null.
     */
    public void animationProgressTo(float target, long duration, final ProgressCallback callback) {
        // The old run is cancelled rather than left to finish, so its callback gets
        // onAnimationCancel and not onAnimationFinish.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the fraction drawn now, so a bar at 0.3 asked for 0.45 moves only the 0.15
        // gap; the target is clamped, so 1.5 becomes 1.
        animator = ValueAnimator.ofFloat(progress, clamp(target));
        // ValueAnimator rejects a negative duration, so one is raised to 0.
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Per-run flag: Animator calls onAnimationEnd after onAnimationCancel as well, and
            // this keeps a cancelled run from also reporting finish.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimationStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                if (callback != null) {
                    callback.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callback != null) {
                    callback.onAnimationFinish();
                }
            }
        });
        animator.start();
    }

    /**
     * Limits a value to 0..1, e.g. -0.2 gives 0 and 1.7 gives 1.
     */
    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 1080 px wide bar at 0.45 fills 486 px.
        float right = getWidth() * progress;
        // Nothing is drawn at progress 0 or while the view has no width.
        if (right <= 0) {
            return;
        }
        // The gradient spans 0 to right, so the whole start-to-end color range fits inside the
        // filled part rather than across the full width.
        paint.setShader(new LinearGradient(0, 0, right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, right, getHeight(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer updates and redraws a view that has left the window;
        // its callback gets onAnimationCancel.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
