package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 * The loading spinner of lists, web pages and the player. It plays a Lottie animation when one
 * is set (the player's loading layer sets its moving-light animation); without one it draws a
 * turning arc in the loading color. Auto play starts the animation once the view is attached.
 */
public class SpinLoadingView extends LottieAnimationView {

    private static final long ARC_TURN_MS = 1000L;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private boolean autoPlay;
    private boolean hasAnimation;
    private int loadingColor = Color.WHITE;

    public SpinLoadingView(Context context) {
        this(context, null);
    }

    public SpinLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(loadingColor);
    }

    /** Whether the animation starts by itself once the view is attached to a window. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay && isAttachedToWindow() && hasAnimation) {
            playAnimation();
        }
    }

    /** Scales the spinner about its centre. */
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /** Tints the animation and the fallback arc with the color. */
    public void setLoadingColor(int color) {
        loadingColor = color;
        arcPaint.setColor(color);
        final ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER,
                new LottieValueCallback<ColorFilter>(filter));
        invalidate();
    }

    @Override
    public void setAnimation(String assetName) {
        super.setAnimation(assetName);
        hasAnimation = assetName != null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay && hasAnimation) {
            playAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasAnimation || getVisibility() != VISIBLE) {
            return;
        }
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = Math.max(2f, size / 10f);
        arcPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        arcBounds.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);
        float start = (System.currentTimeMillis() % ARC_TURN_MS) * 360f / ARC_TURN_MS;
        canvas.drawArc(arcBounds, start, 270f, false, arcPaint);
        postInvalidateOnAnimation();
    }
}
