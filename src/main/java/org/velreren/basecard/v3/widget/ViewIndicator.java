/*
 * Draws a row of pill-shaped indicator points, each a GradientDrawable, with the selected point
 * given its own width and colours. setPointCount builds the drawables and places them left to
 * right with pointSpace between them. setSelect records the old and new index and runs a
 * ValueAnimator whose frames re-lay every point, growing the new selection and shrinking the old
 * one. Colour, height and radius come from the two PointStatus objects when the drawables are
 * rebuilt, while their widths are also read on every frame and during measuring.
 */
package org.velreren.basecard.v3.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ToastHelper;
import org.velreren.basecard.common.utils.ScreenUtils2;

public class ViewIndicator extends View {
    public static final int DEFAULT_INDICATOR_GRADIENT_END_COLOR = 0xff16E09D;
    public static final int DEFAULT_INDICATOR_GRADIENT_START_COLOR = 0xff16E05A;
    protected static final int DEFAULT_INDICATOR_SELECTED_COLOR = 0xff0BBE06;
    protected static final int DEFAULT_INDICATOR_UNSELECTED_COLOR = 0x33ffffff;
    private static final String TAG = "ViewIndicator";
    /**
     * Number of drawables built by initPointSet; zero or less means nothing is drawn or selected.
     */
    private int pointCount;
    private int select;
    private int[] mSelectedColors;
    private int[] mUnSelectedColors;
    /**
     * Index that loses the selection during an animation; it starts at 0, the same as select.
     */
    private int oldSelect;
    /**
     * Default unselected width and shared default height, 8 units converted to pixels by
     * ScreenUtils2.
     */
    private float mBaseWidth = ScreenUtils2.toScreenPx(8);
    private float mBaseHeight = ScreenUtils2.toScreenPx(8);
    /**
     * Shared by every selection change: setSelect cancels it and restarts it from 0 to 1, and the
     * listeners added in init turn each fraction into new bounds.
     */
    ValueAnimator valueAnimator = new ValueAnimator();
    /**
     * Scratch rectangle reused on each frame, so an update allocates no RectF.
     */
    private RectF tempRect = new RectF();
    private int duration = 300;
    private float pointSpace;
    private GradientDrawable[] mDrawables = null;
    private PointStatus mSelectedPointStatus, mUnSelectedPointStatus;
    private float radius;
    public ViewIndicator(Context context) {
        this(context, null);
    }

    public ViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pointSpace = ScreenUtils2.toScreenPx(8);
        radius = ScreenUtils2.toScreenPx(20);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction runs from 0 to 1 over the duration and drives approachTarget for
                // the two changing widths.
                float progress = animation.getAnimatedFraction();
                float leftLoca = 0;
                GradientDrawable gradientDrawable;
                // Every frame lays all points out again from x = 0, so the points after a changing
                // one slide along as its width changes.
                for (int i = 0; i < pointCount; i++) {
                    gradientDrawable = mDrawables[i];
                    Rect rect = gradientDrawable.getBounds();
                    tempRect.set(rect);
                    if (i == select) {
                        // The top and bottom stay as they were and only the horizontal extent
                        // moves. With widths 8 and 20 at fraction 0.5, the new selection is
                        // (int)(8 + 12 × 0.5) = 14 wide.
                        tempRect.set(leftLoca, (int) tempRect.top, (int) approachTarget(mUnSelectedPointStatus.width, mSelectedPointStatus.width, progress) + leftLoca, (int) tempRect.bottom);
                        gradientDrawable.setColors(mSelectedColors);
                    } else if (i == oldSelect) {
                        // Mirror of the branch above: the old selection shrinks from the selected
                        // width back to the unselected width and takes the unselected colours.
                        tempRect.set(leftLoca, (int) tempRect.top, (int) approachTarget(mSelectedPointStatus.width, mUnSelectedPointStatus.width, progress) + leftLoca, (int) tempRect.bottom);
                        gradientDrawable.setColors(mUnSelectedColors);
                    } else {
                        tempRect.set(leftLoca, (int) tempRect.top, (int) (leftLoca + (mUnSelectedPointStatus.width)), (int) tempRect.bottom);
                    }
                    leftLoca += tempRect.width();
                    // Spacing is added only between points, never after the last one.
                    if (i < pointCount - 1) leftLoca += pointSpace;
                    gradientDrawable.setBounds((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
                }
                invalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the animation ends, reset adjusts the two changed points around their
                // centres before the final redraw.
                reset();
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
        mSelectedPointStatus = new PointStatus();
        mSelectedPointStatus.startColor = DEFAULT_INDICATOR_SELECTED_COLOR;
        mSelectedPointStatus.endColor = DEFAULT_INDICATOR_SELECTED_COLOR;
        mSelectedPointStatus.width = ScreenUtils2.toScreenPx(20);
        mSelectedPointStatus.height = mBaseHeight;
        mSelectedPointStatus.radius = radius;
        mUnSelectedPointStatus = new PointStatus();
        mUnSelectedPointStatus.startColor = DEFAULT_INDICATOR_UNSELECTED_COLOR;
        mUnSelectedPointStatus.endColor = DEFAULT_INDICATOR_UNSELECTED_COLOR;
        mUnSelectedPointStatus.width = mBaseWidth;
        mUnSelectedPointStatus.height = mBaseHeight;
        mUnSelectedPointStatus.radius = radius;
    }

    /**
     * Linear interpolation from one value to another. From 8 to 20 at progress 0.25, diff is 12
     * and the result is 11.
     */
    public float approachTarget(float from, float dest, float progress) {
        float diff = dest - from;
        return (from + diff * progress);
    }

    private void initPointSet() {
        // A count of zero or less stops any running animation and drops the drawables, which
        // leaves onDraw, reset, setPointSelected and setSelect with nothing to do.
        if (pointCount <= 0) {
            valueAnimator.cancel();
            mDrawables = null;
            return;
        }
        mDrawables = new GradientDrawable[pointCount];
        float left = 0;
        for (int i = 0; i < pointCount; i++) {
            if (i == select) {
                // The colour arrays are rebuilt from the current PointStatus values here, so
                // colour setters show only after the next setPointCount.
                mSelectedColors = new int[]{mSelectedPointStatus.startColor, mSelectedPointStatus.endColor};
            } else {
                mUnSelectedColors = new int[]{mUnSelectedPointStatus.startColor, mUnSelectedPointStatus.endColor};
            }
            GradientDrawable gradientDrawable = initDrawable(i);
            // The Rect returned by getBounds is edited in place here, not passed to setBounds.
            Rect offsetRect = gradientDrawable.getBounds();
            float width = mUnSelectedPointStatus.width;
            if(i == select){
                width = mSelectedPointStatus.width;
            }
            // Every point uses the unselected height. For 3 points with select 0, widths 20 and 8
            // and space 8, the x ranges are 0–20, 28–36 and 44–52.
            offsetRect.set((int) left, 0, (int) ((int) left + width), (int) (0 + mUnSelectedPointStatus.height));
            gradientDrawable.setCornerRadius(mUnSelectedPointStatus.radius);

            left += offsetRect.width();
            if (i < pointCount - 1) left += pointSpace;
        }
        // Each drawable is created with the unselected colours, so this call recolours the
        // selected one.
        setPointSelected(select);
    }

    private GradientDrawable initDrawable(int position) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mUnSelectedColors);
        mDrawables[position] = drawable;
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * For the new and old selection, half of the width error is moved to each side so the point
     * keeps its centre. A 14-wide point that should be 20 has a gap of 6, so left moves 3 to the
     * left and right moves 3 to the right.
     */
    private void reset() {
        if (mDrawables == null) {
            return;
        }
        Rect offsetRect;
        for (int i = 0; mDrawables != null && i < pointCount; i++) {
            offsetRect = mDrawables[i].getBounds();
            if (i == select) {
                float width = offsetRect.width();
                if (width != mSelectedPointStatus.width) {
                    float gap = mSelectedPointStatus.width - width;
                    offsetRect.left = (int) (offsetRect.left - gap / 2);
                    offsetRect.right = (int) (offsetRect.right + gap / 2);
                }
            } else if (i == oldSelect) {
                float width = offsetRect.width();
                float gap = mUnSelectedPointStatus.width - width;
                offsetRect.left = (int) (offsetRect.left - gap / 2);
                offsetRect.right = (int) (offsetRect.right + gap / 2);
            }
        }
    }

    private void setPointSelected(int position) {
        if (mDrawables == null) {
            return;
        }
        // An index outside the drawables is ignored and no colour changes.
        if (position < mDrawables.length && position >= 0) {
            mDrawables[position].setColors(mSelectedColors);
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
        if (pointCount > 0) {
            int size = super.getSuggestedMinimumHeight();
            // Room is kept for the taller of the two point kinds, or for the base minimum if that
            // is larger.
            size = (int) Math.max(Math.max(mSelectedPointStatus.height, mUnSelectedPointStatus.height), size); // 计算出最大高度
            return size;
        }
        return super.getSuggestedMinimumHeight();

    }

    @Override
    protected int getSuggestedMinimumWidth() {
        int size = super.getSuggestedMinimumWidth();
        if (pointCount > 0) {
            // Every point is first counted as unselected, then the extra width of the one selected
            // point is added. For 3 points 8 wide with space 8, that is 24 + 16 = 40, plus 20 − 8
            // = 12, giving 52.
            float tempSize = pointCount * mUnSelectedPointStatus.width + pointSpace * (pointCount - 1);
            float temp = mSelectedPointStatus.width - mUnSelectedPointStatus.width;
            size = (int) Math.max(tempSize + temp, size); // 计算出最大宽度
            return size;
        }
        return super.getSuggestedMinimumWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawables == null) {
            return;
        }
        for (int i = 0; mDrawables != null && i < pointCount; i++) {
            mDrawables[i].draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are not read, so the view always asks for exactly its suggested
        // minimum size, whatever the parent allows.
        final int desiredWidth = getSuggestedMinimumWidth();
        final int desiredHeight = getSuggestedMinimumHeight();
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
        // The drawables are rebuilt around the current select first, and requestLayout then
        // remeasures for the new count.
        initPointSet();
        requestLayout();
    }

    public void setPointHeight(float height) {
        // The same height goes to both kinds of point; drawable bounds change only at the next
        // setPointCount.
        mSelectedPointStatus.height = mUnSelectedPointStatus.height = height;
    }

    public void setPointSelectHeight(float height) {
        mSelectedPointStatus.height = height;
    }

    public void setPointSelectWidth(float width) {
        mSelectedPointStatus.width = width;
    }

    public void setPointSpace(float pointSpace) {
        this.pointSpace = pointSpace;
    }

    public void setPointUnSelectHeight(float height) {
        mUnSelectedPointStatus.height = height;
    }

    public void setPointUnSelectWidth(float width) {
        mUnSelectedPointStatus.width = width;
    }

    public void setRadius(float radius) {
        // One value is written to the field used by new drawables and to both PointStatus objects.
        this.radius = mUnSelectedPointStatus.radius = mSelectedPointStatus.radius = radius;
    }

    public void setSelect(int select) {
        if (mDrawables == null) {
            return;
        }
        // An out-of-range index changes nothing; in debug builds a toast names the bad index.
        if (select < 0 || select >= mDrawables.length) {
            if (CardContext.isDebug()) {
                ToastHelper.showAppToast("selectIndex " + select + " is Illegal");

            }
        } else {
            // Choosing the current index again does nothing, so no animation restarts.
            if (this.select != select) {
                if (pointCount > 0) {
                    // A running animation is cancelled first, so the new one starts from fraction
                    // 0.
                    valueAnimator.cancel();
                    valueAnimator.setFloatValues(0, 1);
                    valueAnimator.setDuration(duration);
                    valueAnimator.start();
                }
                // The update listener reads these two fields on each frame to decide which point
                // grows and which one shrinks.
                oldSelect = this.select;
                this.select = select;
            }
        }
    }

    public void setSelectColor(int color) {
        mSelectedPointStatus.startColor = mSelectedPointStatus.endColor = color;
    }

    public void setSelectEndColor(int color) {
        mSelectedPointStatus.endColor = color;
    }

    public void setSelectStartColor(int color) {
        mSelectedPointStatus.startColor = color;
    }

    public void setUnSelectColor(int color) {
        mUnSelectedPointStatus.startColor = mUnSelectedPointStatus.endColor = color;
    }

    public void setUnSelectEndColor(int color) {
        mUnSelectedPointStatus.endColor = color;
    }

    public void setUnSelectStartColor(int color) {
        mUnSelectedPointStatus.startColor = color;
    }

    /**
     * This replaces the object itself, so later per-field setters change the passed-in instance.
     */
    public void setSelectedPointStatus(PointStatus status) {
        this.mSelectedPointStatus = status;
    }

    public void setUnSelectedPointStatus(PointStatus status) {
        this.mUnSelectedPointStatus = status;
    }

    /**
     * Holds one visual state shared by all points of that kind. Width and height feed layout and
     * measuring, the colours fill the gradient arrays, and radius sets the corners.
     */
    public class PointStatus {
        public int startColor;
        public int endColor;
        public float width;
        public float height;
        public int centerX;
        public int centerY;
        public float radius;
        public int angle;

    }
}
