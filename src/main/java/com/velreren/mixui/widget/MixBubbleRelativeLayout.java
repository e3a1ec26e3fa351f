/*
 * Draws a speech-bubble background: a rounded rectangle with an optional rounded-tip arrow on one
 * side, filled and then outlined with a 1-pixel stroke. The path is rebuilt from the cached width
 * and height on every size change and every draw. The caller's padding is kept separately so the
 * arrow side always gets arrowHeight of extra padding. Measurement enforces a minimum size along
 * AT_MOST dimensions, and the first draw starts a one-time scale-in animation that pivots at the
 * arrow.
 */
package com.velreren.mixui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 气泡的视图
 */
public class MixBubbleRelativeLayout extends RelativeLayout {
    // 箭头圆角
    private int arrowCornerRadius;
    // 箭头高度
    private int arrowHeight;
    // 箭头相关
    private float arrowCenterX;
    /**
     * Arrow centre along the edge it sits on; buildPath sets it and the animation uses it as the
     * pivot, so it stays 0 until a path with that arrow orientation has been built.
     */
    private float arrowCenterY;
    /**
     * Base padding as requested by callers, without the arrow allowance that applyPadding adds.
     */
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private int cornerRadius;
    // 宽高
    private float width;
    private float height;
    private int paintColor;
    private int arrowStyle;
    private int strokeColor;
    private float strokeWidth;
    /**
     * Added to the arrow's half-size centre before clamping, which shifts the arrow along its
     * edge; positive values move it right or down.
     */
    private float arrowOffset;
    private Paint strokePaint;
    private Paint fillPaint;
    // 箭头方向: 0 上, 1 左, 2 右, 3 下, 其他值无箭头
    private int arrowOrientation;
    private int minWidth;
    private int minHeight;
    private AnimatorSet animatorSet;
    private final Path path = new Path();

    public MixBubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public MixBubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixBubbleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults set before initPaints. The cornerRadius here is replaced by the 8dp value from
        // initDimensions, and orientation 4 means no arrow.
        paintColor = 0xB8333333;
        strokeColor = 0x51FFFFFF;
        cornerRadius = 50;
        arrowStyle = 1;
        arrowOrientation = 4;
        arrowOffset = 0;
        strokeWidth = 10;
        strokePaint = null;
        fillPaint = null;
        initPaints(context, attrs);
    }

    /**
     * Adds arrowHeight to the padding on the arrow's side only. It calls super.setPadding so the
     * override below does not overwrite the stored base values. Example: base padding 10,
     * orientation 0 and arrowHeight 14 give a top padding of 24 and 10 on the other sides.
     */
    private void applyPadding() {
        int left = paddingLeft;
        int top = paddingTop;
        int right = paddingRight;
        int bottom = paddingBottom;
        switch (arrowOrientation) {
            case 0:
                top += arrowHeight;
                break;
            case 1:
                left += arrowHeight;
                break;
            case 2:
                right += arrowHeight;
                break;
            case 3:
                bottom += arrowHeight;
                break;
        }
        super.setPadding(left, top, right, bottom);
    }

    /**
     * Adds 0.5 so that the int cast callers apply rounds instead of truncating: at density 2, 7dp
     * gives 14.5, stored as 14.
     */
    public static float dpToPx(Context context, float dpValues) {
        return (dpValues * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        // A transparent background leaves only the drawn path visible behind the children.
        setBackgroundColor(Color.TRANSPARENT);

        // Must run before applyPadding, which reads the base padding and arrowHeight captured
        // here.
        initDimensions(context);

        // fill
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.BUTT);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(paintColor);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setDither(true);
        applyPadding();

        // stroke
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(1);
        strokePaint.setColor(strokeColor);
    }

    /**
     * Captures the padding already set on the view as the base padding, then converts the fixed dp
     * sizes; only onMeasure uses the minimums.
     */
    private void initDimensions(Context context) {
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        // 箭头高度 7
        arrowHeight = (int) dpToPx(context, 7);
        // 箭头圆角 3
        arrowCornerRadius = (int) dpToPx(context, 3);
        // 气泡圆角 8
        cornerRadius = (int) dpToPx(context, 8);
        minWidth = (int) dpToPx(context, 50);
        minHeight = (int) dpToPx(context, 39);
    }

    /**
     * Traces the outline clockwise from the top-left corner. Each corner is a quadratic curve
     * whose control point is the rectangle corner, and an arrow, if any, is inserted in its edge.
     * The body rectangle is first shrunk by arrowHeight on the arrow side, so the arrow tip ends
     * at the view's edge. Orientations other than 0 to 3 give a plain rounded rectangle.
     */
    private void buildPath() {
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = 0, top = 0;
        // Truncated to whole pixels.
        float right = (int) width;
        float bottom = (int) height;

        switch (arrowOrientation) {
            case 1:
                left += arrowHeight;
                break;
            case 2:
                right -= arrowHeight;
                break;
            case 3:
                bottom -= arrowHeight;
                break;
            case 0:
                top += arrowHeight;
                break;
        }

        path.reset();
        path.moveTo(left, top + cornerRadius);
        path.quadTo(left, top, left + cornerRadius, top);

        // The arrow base spans arrowHeight on each side of its centre. A curve rounds the tip,
        // with its control point at the true tip, arrowHeight beyond the body edge.
        if (arrowOrientation == 0) {
            arrowCenterX = clampX(width / 2);
            path.lineTo(arrowCenterX - arrowHeight, top);
            path.lineTo(arrowCenterX - arrowCornerRadius,
                    top - arrowHeight + arrowCornerRadius);
            path.quadTo(arrowCenterX, top - arrowHeight, arrowCenterX + arrowCornerRadius,
                    top - arrowHeight + arrowCornerRadius);
            path.lineTo(arrowCenterX + arrowHeight, top);
        }

        path.lineTo(right - cornerRadius, top);
        path.quadTo(right, top, right, top + cornerRadius);

        if (arrowOrientation == 2) {
            arrowCenterY = clampY(height / 2);
            path.lineTo(right, arrowCenterY - arrowHeight);
            path.lineTo(right + arrowHeight - arrowCornerRadius,
                    arrowCenterY - arrowCornerRadius);
            path.quadTo(right + arrowHeight, arrowCenterY,
                    right + arrowHeight - arrowCornerRadius,
                    arrowCenterY + arrowCornerRadius);
            path.lineTo(right, arrowCenterY + arrowHeight);
        }

        path.lineTo(right, bottom - cornerRadius);
        path.quadTo(right, bottom, right - cornerRadius, bottom);

        if (arrowOrientation == 3) {
            arrowCenterX = clampX(width / 2);
            path.lineTo(arrowCenterX + arrowHeight, bottom);
            path.lineTo(arrowCenterX + arrowCornerRadius,
                    bottom + arrowHeight - arrowCornerRadius);

            path.quadTo(arrowCenterX, bottom + arrowHeight,
                    arrowCenterX - arrowCornerRadius, bottom + arrowHeight - arrowCornerRadius);
            path.lineTo(arrowCenterX - arrowHeight, bottom);
        }

        path.lineTo(left + cornerRadius, bottom);
        path.quadTo(left, bottom, left, bottom - cornerRadius);

        if (arrowOrientation == 1) {
            arrowCenterY = clampY(height / 2);
            path.lineTo(left, arrowCenterY + arrowHeight);
            path.lineTo(left - arrowHeight + arrowCornerRadius,
                    arrowCenterY + arrowCornerRadius);
            path.quadTo(left - arrowHeight, arrowCenterY,
                    left - arrowHeight + arrowCornerRadius,
                    arrowCenterY - arrowCornerRadius);
            path.lineTo(left, arrowCenterY - arrowHeight);
        }

        path.close();
    }

    /**
     * Keeps the arrow centre at least arrowHeight plus cornerRadius from both ends, so the arrow
     * base does not run into a rounded corner. With width 200, arrowHeight 14 and cornerRadius 16,
     * d is 30: an offset of 90 moves 100 to 190, which is clamped to 170.
     */
    private float clampX(float r) {
        r += arrowOffset;
        final float d = arrowHeight + cornerRadius;
        if (r < d) {
            return d;
        } else if (r > width - d) {
            return width - d;
        }
        return r;
    }

    /**
     * Same clamp along the height, for left and right arrows.
     */
    private float clampY(float r) {
        r += arrowOffset;
        final float d = arrowHeight + cornerRadius;
        if (r < d) {
            return d;
        } else if (r > height - d) {
            return height - d;
        }
        return r;
    }

    /**
     * Runs once per view: after the first draw animatorSet stays set, so later draws skip it. The
     * pivot lies on the arrow's edge at the arrow centre, so the bubble grows out of its arrow;
     * with no arrow the pivot is left unchanged.
     */
    private void startScaleAnimation() {
        if (animatorSet != null) {
            return;
        }
        switch (arrowOrientation) {
            case 1:
                setPivotX(0F);
                setPivotY(arrowCenterY);
                break;
            case 2:
                setPivotX(width);
                setPivotY(arrowCenterY);
                break;
            case 0:
                setPivotX(arrowCenterX);
                setPivotY(0F);
                break;
            case 3:
                setPivotX(arrowCenterX);
                setPivotY(height);
                break;
        }
        ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimationX, scaleAnimationY);
        animatorSet.start();
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    public float getArrowOffset() {
        return arrowOffset;
    }

    public int getArrowOrientation() {
        return arrowOrientation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // The path is rebuilt on every draw, so values such as a new arrow offset take effect on
        // the next draw. The fill goes first so the 1-pixel stroke lies over its edge.
        buildPath();
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);
        startScaleAnimation();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The minimum size is applied only to AT_MOST dimensions, and the other dimension takes
        // its raw spec size, except an UNSPECIFIED height, which keeps super's measurement. If
        // neither is AT_MOST, super's measurement stands, even below the minimum.
        int w = Math.max(getMeasuredWidth(), minWidth);
        int h = Math.max(getMeasuredHeight(), minHeight);

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {

            setMeasuredDimension(w, h);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(w,
                    heightMode == MeasureSpec.UNSPECIFIED ? getMeasuredHeight() : heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, h);
        }
        // Cached for buildPath, the clamps and the animation pivot.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the cache in step with layout and rebuilds the path at the new size.
        width = w;
        height = h;
        buildPath();
    }

    public void setArrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
    }

    public void setArrowOffset(float arrowOffset) {
        this.arrowOffset = arrowOffset;
    }

    /**
     * Re-applies the padding so the content moves away from the new arrow side; the path follows
     * on the next draw.
     */
    public void setArrowOrientation(int arrowOrientation) {
        this.arrowOrientation = arrowOrientation;
        applyPadding();
    }

    public void setArrowStyle(int arrowStyle) {
        if (arrowStyle != this.arrowStyle) {
            this.arrowStyle = arrowStyle;
            buildPath();
        }
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        buildPath();
    }

    /**
     * Stores the values as the base padding and adds the arrow allowance again, so callers never
     * include arrowHeight themselves.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingRight = right;
        paddingTop = top;
        paddingBottom = bottom;
        applyPadding();
    }

    public void setPaintColor(int color) {
        this.paintColor = color;
        fillPaint.setColor(color);
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        strokePaint.setColor(color);
    }
}
