package com.norvabex.sspsdk.component.interaction;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.ColorRes;
import com.norvabex.sspsdk.DrawableRes;
import com.norvabex.sspsdk.SlideViewAttributes;

import java.util.concurrent.atomic.AtomicBoolean;

import shake.ShakeView;

/**
 * Component is used for the slide interaction guide. It displays an image that moves along a
 * dashed line to demonstrate how to slide.
 */
public class SlideGuideView extends View implements ShakeView {
    /**
     * The angle between each arrow stroke and the dashed line.
     */
    private static final double arrowAngle = Math.toRadians(30);

    // Drawing brush.
    private Paint paint;

    private Bitmap bitmap;
    private Matrix matrix;
    private PorterDuffXfermode xfermode;
    private DashPathEffect dashEffect;
    private ValueAnimator animator;

    // Offset of the image during the animation, on the X or Y axis.
    private int offset;

    // Whether animation has been activated.
    private boolean active;

    // Slide direction: 0 for a horizontal slide, otherwise vertical.
    private float progress = 0;

    // Animation has already been started.
    private final AtomicBoolean started = new AtomicBoolean(false);

    public SlideGuideView(Context context, AttributeSet attrs, int defStyle) {
        // Null is passed for the attribute set here and below, so the direction comes from the
        // default of 0 or from setRotation.
        super(context, null, defStyle);

        readAttributes(context, null);
        initViews();
    }

    /**
     * Read sliding attributes from xml.
     *
     * @param context The current context of the UI.
     * @param attrs The attributes of the XML tag inflating the view.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, SlideViewAttributes.slideGuide);
        try {
            progress = typedArray.getFloat(SlideViewAttributes.slideGuideRotation, 0.0f);
        } finally {
            typedArray.recycle();
        }
    }

    private void initViews() {
        // Create and initialize the brush.
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        // The 20 px stroke width is used for the arrow strokes and both dashed lines.
        paint.setStrokeWidth(20);
        paint.setAntiAlias(true);

        // Initialize effect.
        matrix = new Matrix();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        // The dashes are 32 px on and 15 px off.
        dashEffect = new DashPathEffect(new float[] {32, 15}, 0);

        bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.slideGuideImage);

        // Initialization animation.
        animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(1500);
        // The 0..100 range is replaced in onLayout before the first start.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Called on every frame; onDraw reads offset to place the highlight and
                        // the image.
                        offset = (Integer) animation.getAnimatedValue();
                        postInvalidate();
                    }
                });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Leave a 10px margin at the right.
        int width = getWidth() - 10;

        // Scale the image to fit the view.
        float scale = Math.min(width / (float) bitmapWidth, getHeight() / (float) bitmapHeight);
        matrix.reset();
        matrix.postScale(scale, scale);

        // Draw into a separate layer.
        int layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        // Handle two situations: horizontal and vertical slide.
        if (progress == 0) {
            // The common Y-axis.
            int y = getHeight() / 5;
            // Horizontal slide.
            paint.setColor(Color.WHITE);
            // Upper arrow.
            canvas.drawLine(
                    width - (float) (Math.cos(arrowAngle) * 50),
                    y - (float) (Math.sin(arrowAngle) * 50),
                    width,
                    y + 4.5f,
                    paint);
            // Lower arrow.
            canvas.drawLine(
                    width - (float) (Math.cos(arrowAngle) * 50),
                    y + (float) (Math.sin(arrowAngle) * 50),
                    width,
                    y - 4.5f,
                    paint);
            // The dotted line.
            paint.setPathEffect(dashEffect);
            // The dashes end at the arrow tip. Each arrow stroke is 50 px long at 30 degrees, so
            // it starts about 43 px left of the tip and 25 px above or below it.
            canvas.drawLine(0, y, width, y, paint);

            paint.setPathEffect(null);
            paint.setColor(ContextCompat.getColor(getContext(), ColorRes.slideGuideHighlight));
            paint.setXfermode(xfermode);
            // The rectangle from 0 to offset, down to y + 50, covers the line and both arrows.
            // SRC_ATOP limits the tint to those drawn pixels.
            canvas.drawRect(0, 0, offset, y + 50, paint);
            paint.setXfermode(null);

            // The image follows the offset on the X axis and is centered vertically.
            matrix.postTranslate(offset, getHeight() / 2f - bitmapHeight * scale / 2);
        } else {
            // The vertical line sits at a tenth of the width. The interval holds the highlight end
            // a fifth of the width below the image.
            int x = width / 10;
            int interval = width / 5;

            // Up and down slide.
            paint.setColor(Color.WHITE);
            // The dotted line.
            paint.setPathEffect(dashEffect);
            canvas.drawLine(x, getHeight(), x, 0, paint);

            paint.setPathEffect(null);
            paint.setColor(ContextCompat.getColor(getContext(), ColorRes.slideGuideHighlight));
            // The highlight grows upward from the bottom. At the end value (height + width / 5) it
            // reaches y = 0.
            canvas.drawLine(x, getHeight(), x, getHeight() - offset + interval, paint);

            // The image rises from the bottom edge as offset grows and stays centered
            // horizontally.
            matrix.postTranslate(width / 2f - bitmapWidth * scale / 2, getHeight() - offset);
        }
        // Draw an image.
        canvas.drawBitmap(bitmap, matrix, null);

        // Merge the layer back.
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The range is set and the animator started only on the first layout after start(),
        // which start() requests.
        if (active && started.compareAndSet(false, true)) {
            if (progress == 0) {
                // Horizontal slide across the width.
                animator.setIntValues(0, getWidth() - 10);
            } else {
                // Vertical slide through the height plus a fifth of the width.
                int endIndex = getHeight() + getWidth() / 5;
                animator.setIntValues(0, endIndex);
            }

            animator.start();
        }
    }

    @Override
    public void setRotation(float rotation) {
        this.progress = rotation;
    }

    @Override
    public void start() {
        active = true;
        requestLayout();
    }

    @Override
    public void stop() {
        active = false;
        // Stop the animation; it can start again on the next layout.
        animator.cancel();
        // Allows onLayout to set the range and start the animator again after the next start().
        started.set(false);
    }
}
