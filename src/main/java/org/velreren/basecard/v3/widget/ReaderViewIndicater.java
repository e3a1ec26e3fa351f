/*
 * Draws a row of rounded page-indicator rects in which the selected one is wider, and animates the
 * width handover when the selection changes. setPointCount builds one RectF per point and
 * positions them once through initPointSet; afterwards only their widths change, about fixed
 * centers. setSelect runs valueAnimator from 0 to half the width difference, and the update
 * listener turns each animated value into a per-frame delta in animationDf. onDraw widens the new
 * selection and narrows the old one by that delta. Whenever the animator is not running, onDraw
 * calls reset to snap widths to their final sizes.
 */
package org.velreren.basecard.v3.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.ScreenUtils2;

public class ReaderViewIndicater extends View {

    private static final String TAG = "ViewIndicater";
    /**
     * Radius, widths and spacing are in pixels; the defaults come from ScreenUtils2.toScreenPx,
     * and both heights start equal to the radius.
     */
    private float radius = ScreenUtils2.toScreenPx(6);
    private float pointSelectHeight = radius, pointSelectWidth = ScreenUtils2.toScreenPx(14), pointUnSelectHeight = radius, pointUnSelectWidth = radius;
    private int selectColor = 0xFF23D41E, unSelectColor = 0x33FFFFFF;
    private int duration = 300;
    private float pointSpace = ScreenUtils2.toScreenPx(8);
    /**
     * Holds one rect per point, indexed like the points; the rects persist across frames because
     * onDraw insets them in place.
     */
    ArrayList<RectF> rectFArrayList = new ArrayList<>();
    private int pointCount;
    private int select;
    /**
     * Index that was selected before the last setSelect; onDraw narrows this rect while the
     * animator runs.
     */
    private int oldSelect;

    Paint selectPaint = new Paint();
    Paint unSelectPaint = new Paint();

    ValueAnimator valueAnimator = new ValueAnimator();
    /**
     * Change in the animated value since the previous update, which onDraw applies as an inset; it
     * is zero whenever the animator is idle.
     */
    private float animationDf;
    private float animationOldF;

    public ReaderViewIndicater(Context context) {
        this(context, null);
    }

    public ReaderViewIndicater(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderViewIndicater(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newValue = (float) animation.getAnimatedValue();
                // Storing a difference rather than the value lets onDraw apply the change step by
                // step to rects that keep their earlier insets.
                animationDf = newValue - animationOldF;
                animationOldF = newValue;
                invalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Restarting from zero makes the first delta of each run equal to its first
                // animated value.
                animationOldF = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        selectPaint.setColor(selectColor);
        selectPaint.setAntiAlias(true);
        unSelectPaint.setColor(unSelectColor);
        unSelectPaint.setAntiAlias(true);
    }


    private void initPointSet() {
        // Every rect gets the same center, i*(unselected width+space)+selected width/2. With
        // unselected width 6, selected width 14 and space 8, centers fall at 7, 21 and 35, and a
        // selected rect at index 0 spans 0 to 14.
        float toCenterDistance = (pointSelectWidth - pointUnSelectWidth) / 2;
        for (int i = 0; i < pointCount; i++) {
            RectF rectF = rectFArrayList.get(i);
            if (i == select) {
                rectF.left = i * pointUnSelectWidth + i * pointSpace;
                rectF.right = rectF.left + pointSelectWidth;
                // Tops stay at 0 from the new RectF, so points of different heights align at the
                // top.
                rectF.bottom = rectF.top + pointSelectHeight;
            } else {
                rectF.left = i * pointUnSelectWidth + i * pointSpace + toCenterDistance;
                rectF.right = rectF.left + pointUnSelectWidth;
                rectF.bottom = rectF.top + pointUnSelectHeight;
            }
        }
    }

    /**
     * Snaps the selected rect to the full selected width and every other one to the unselected
     * width, each about its current center. This settles whatever sizes the step-by-step insets or
     * a cancelled animation left behind.
     */
    private void reset() {
        for (int i = 0; i < pointCount; i++) {
            RectF rectF = rectFArrayList.get(i);
            if (i == select) {
                float curWidth = rectF.width();
                if (curWidth != pointSelectWidth) {
                    rectF.left = rectF.left - (pointSelectWidth - curWidth) / 2;
                    rectF.right = rectF.right + (pointSelectWidth - curWidth) / 2;
                }
            } else {
                float curWidth = rectF.width();
                // Unlike the selected case there is no equality check; the adjustment comes out as
                // zero when the widths already match.
                rectF.left = rectF.left - (pointUnSelectWidth - curWidth) / 2;
                rectF.right = rectF.right + (pointUnSelectWidth - curWidth) / 2;
            }

        }
    }

    public int getPointCount() {
        return pointCount;
    }

    public int getSelect() {
        return select;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        int minHeight = 0;
        if (pointCount > 0) {
            minHeight = super.getSuggestedMinimumHeight();
            minHeight = (int) Math.max(Math.max(pointSelectHeight, pointUnSelectHeight), minHeight);
        } else {
            minHeight = super.getSuggestedMinimumHeight();
        }
        return minHeight;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        int minWidth = super.getSuggestedMinimumWidth();
        if (pointCount > 0) {
            // Using the initPointSet example, 3 points give 3*6+8*2+(14-6)=42, which is the right
            // edge of the last rect when it is selected.
            minWidth = Math.max((int) (pointCount * pointUnSelectWidth + pointSpace * (pointCount - 1) + (pointSelectWidth - pointUnSelectWidth)), minWidth);
        } else {
            minWidth = super.getSuggestedMinimumWidth();
        }
        return minWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While animating, rects keep their earlier insets; once stopped, the delta is cleared and
        // widths are snapped so later redraws do not shift them.
        if (!valueAnimator.isRunning()) {
            animationDf = 0;
            reset();
        }

        for (int i = 0; i < pointCount; i++) {
            RectF rectF = rectFArrayList.get(i);
            if (i == select) {
                // A negative inset widens the rect by animationDf on each side. Over a run the new
                // selection grows by 2*(14-6)/2=8, from 6 to 14 in the example, and the old one
                // shrinks by the same amount.
                rectF.inset(-animationDf, 0);
                canvas.drawRoundRect(rectF, radius, radius, selectPaint);
            } else if (i == oldSelect) {
                rectF.inset(animationDf, 0);
                canvas.drawRoundRect(rectF, radius, radius, unSelectPaint);
            } else {
                canvas.drawRoundRect(rectF, radius, radius, unSelectPaint);
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the view always measures to exactly its suggested minimum
        // size.
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();
        setMeasuredDimension(width, height);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Only a different count rebuilds and repositions the rects, so the dimension setters below
     * reach the layout only through a later count change; until then, reset in onDraw resizes
     * widths about the existing centers.
     */
    public void setPointCount(int pointCount) {
        if (pointCount != this.pointCount) {
            this.pointCount = pointCount;
            rectFArrayList.clear();
            for (int i = 0; i < pointCount; i++) {
                RectF rectF = new RectF();
                rectFArrayList.add(rectF);
            }
            initPointSet();
            invalidate();
        }
    }

    public void setPointHeight(float pointHeight) {
        this.pointSelectHeight = pointHeight;
        this.pointUnSelectHeight = pointHeight;
    }

    public void setPointSelectHeight(float pointSelectHeight) {
        this.pointSelectHeight = pointSelectHeight;
    }

    public void setPointSelectWidth(float pointSelectWidth) {
        this.pointSelectWidth = pointSelectWidth;
    }

    public void setPointSpace(float pointSpace) {
        this.pointSpace = pointSpace;
    }

    public void setPointUnSelectHeight(float pointUnSelectHeight) {
        this.pointUnSelectHeight = pointUnSelectHeight;
    }

    public void setPointUnSelectWidth(float pointUnSelectWidth) {
        this.pointUnSelectWidth = pointUnSelectWidth;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setSelect(int select) {
        if (this.select != select) {
            if (pointCount > 0) {
                // Cancelling first fires onAnimationCancel and lets the next run start from zero.
                // With no points nothing is animated, but the indexes still change.
                valueAnimator.cancel();
                valueAnimator.setFloatValues(0, (pointSelectWidth - pointUnSelectWidth) / 2);
                valueAnimator.setDuration(duration);
                valueAnimator.start();
            }
            this.oldSelect = this.select;
            this.select = select;
        }
    }

    public void setSelectColor(int selectColor) {
        if (this.selectColor != selectColor) {
            this.selectColor = selectColor;
            selectPaint.setColor(selectColor);
        }
    }

    public void setUnSelectColor(int unSelectColor) {
        if (this.unSelectColor != unSelectColor) {
            this.unSelectColor = unSelectColor;
            unSelectPaint.setColor(unSelectColor);
        }
    }
}
