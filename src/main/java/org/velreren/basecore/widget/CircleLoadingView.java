package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A circular loading indicator. While pulled (setVisibleHeight) it draws an arc that grows with the
 * visible height up to a full ring at the header threshold; while loading the arc turns until the
 * loading is reset or stopped.
 */
public class CircleLoadingView extends View {

    private static final float LOADING_SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int paddingVertical;
    /** Visible height at which the ring is complete; 0 means the view's own height. */
    private int headerThresh;
    private int visibleHeight;
    private boolean loading;
    private float rotation;
    private ValueAnimator animator;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#00CC36"));
        paint.setStrokeWidth(3f * context.getResources().getDisplayMetrics().density);
    }

    public void setLoadingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Space kept free above and below the ring.
     */
    public void setPaddingVertical(int paddingVertical) {
        this.paddingVertical = paddingVertical;
        requestLayout();
    }

    public void setHeaderThresh(int headerThresh) {
        this.headerThresh = headerThresh;
        invalidate();
    }

    /**
     * How far the header has been pulled into view; sets how much of the ring is drawn while not
     * loading.
     */
    public void setVisibleHeight(int visibleHeight) {
        this.visibleHeight = Math.max(0, visibleHeight);
        invalidate();
    }

    /**
     * Starts turning the arc; a second call while loading changes nothing.
     */
    public void startLoading() {
        if (loading) {
            return;
        }
        loading = true;
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                rotation = (float) a.getAnimatedValue();
                invalidate();
            });
        }
        animator.start();
    }

    /**
     * Same as startLoading.
     */
    public void startLoadingAnimation() {
        startLoading();
    }

    /**
     * Stops turning; the arc follows the visible height again.
     */
    public void stopLoadingAnimation() {
        loading = false;
        if (animator != null) {
            animator.cancel();
        }
        rotation = 0f;
        invalidate();
    }

    /**
     * Stops loading and forgets the pulled height.
     */
    public void resetLoading() {
        stopLoadingAnimation();
        visibleHeight = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int width = resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(size + 2 * paddingVertical, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        float diameter = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - 2 * paddingVertical) - stroke;
        if (diameter <= 0) {
            return;
        }
        float left = (getWidth() - diameter) / 2f;
        float top = (getHeight() - diameter) / 2f;
        arcBounds.set(left, top, left + diameter, top + diameter);
        float sweep;
        if (loading) {
            sweep = LOADING_SWEEP;
        } else {
            int thresh = headerThresh > 0 ? headerThresh : getHeight();
            if (thresh <= 0) {
                return;
            }
            sweep = 360f * Math.min(1f, visibleHeight / (float) thresh);
        }
        if (sweep > 0f) {
            canvas.drawArc(arcBounds, -90f + rotation, sweep, false, paint);
        }
    }
}
