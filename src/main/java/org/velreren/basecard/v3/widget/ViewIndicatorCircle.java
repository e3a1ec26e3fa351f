package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots of a focus (banner) row: one point per page, the selected one in the select
 * color. NORMAL draws round points of the radius; the focus-image types draw the selected point
 * as a bar (twice as wide) over a picture, VIP_FOCUS_Image with the VIP colors the row sets.
 */
public class ViewIndicatorCircle extends View {

    public enum IndicatorType {
        NORMAL,
        IN_FOCUS_Image,
        VIP_FOCUS_Image
    }

    private final Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private IndicatorType mType = IndicatorType.NORMAL;
    private int mPointCount;
    private int mSelect;
    private float mRadius = 6;
    private float mRadiusSmall = -1;
    private float mRadiusMiddle = -1;
    private float mPointSpace = 12;

    public ViewIndicatorCircle(Context context) {
        this(context, null);
    }

    public ViewIndicatorCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewIndicatorCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectPaint.setColor(0xFFFFFFFF);
        mUnSelectPaint.setColor(0x80FFFFFF);
    }

    public void setIndicatorType(IndicatorType type) {
        mType = type == null ? IndicatorType.NORMAL : type;
        requestLayout();
        invalidate();
    }

    public IndicatorType getCurrentType() {
        return mType;
    }

    public void setPointCount(int count) {
        mPointCount = Math.max(0, count);
        if (mSelect >= mPointCount) {
            mSelect = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getPointCount() {
        return mPointCount;
    }

    /**
     * Selects the point of this page; a position past the count wraps (loop pagers pass fake
     * positions).
     */
    public void setSelect(int select) {
        mSelect = mPointCount > 0 ? Math.abs(select) % mPointCount : 0;
        invalidate();
    }

    public int getSelect() {
        return mSelect;
    }

    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    /**
     * The radius of the unselected points when they are drawn smaller than the selected one.
     */
    public void setRadius_s(float radius) {
        mRadiusSmall = radius;
        requestLayout();
        invalidate();
    }

    /**
     * The radius (half height) of the selected point.
     */
    public void setRadius_m(float radius) {
        mRadiusMiddle = radius;
        requestLayout();
        invalidate();
    }

    public void setPointSpace(float space) {
        mPointSpace = space;
        requestLayout();
        invalidate();
    }

    public void setSelectPaintColor(int color) {
        mSelectPaint.setColor(color);
        invalidate();
    }

    public void setUnSelectPaintColor(int color) {
        mUnSelectPaint.setColor(color);
        invalidate();
    }

    private float selectRadius() {
        return mRadiusMiddle > 0 ? mRadiusMiddle : mRadius;
    }

    private float unSelectRadius() {
        return mRadiusSmall > 0 ? mRadiusSmall : mRadius;
    }

    private float selectWidth() {
        float r = selectRadius();
        return mType == IndicatorType.NORMAL ? 2 * r : 4 * r;
    }

    /**
     * The width the points take: all points, the selected one included, and the spaces between.
     */
    public int getViewWidth() {
        if (mPointCount <= 0) {
            return 0;
        }
        float width = selectWidth() + (mPointCount - 1) * (2 * unSelectRadius() + mPointSpace);
        return (int) Math.ceil(width) + getPaddingLeft() + getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(2 * Math.max(selectRadius(), unSelectRadius())) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getViewWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPointCount <= 1) {
            return;
        }
        float centerY = getPaddingTop() + Math.max(selectRadius(), unSelectRadius());
        float x = getPaddingLeft() + Math.max(0, (getWidth() - getViewWidth()) / 2f);
        for (int i = 0; i < mPointCount; i++) {
            if (i == mSelect) {
                float r = selectRadius();
                float w = selectWidth();
                mRect.set(x, centerY - r, x + w, centerY + r);
                canvas.drawRoundRect(mRect, r, r, mSelectPaint);
                x += w + mPointSpace;
            } else {
                float r = unSelectRadius();
                canvas.drawCircle(x + r, centerY, r, mUnSelectPaint);
                x += 2 * r + mPointSpace;
            }
        }
    }
}
