/*
 * Draws a row of rounded indicator points in which the selected point is wider than the others,
 * and animates each change of selection. rectFArrayList holds one rectangle per point;
 * initPointSet lays them out, and onDraw widens the new selection and narrows the old one by the
 * per-frame delta that the animator leaves in animationDf. When no animation is running, reset
 * snaps both rectangles back to their exact widths around their centres. The size setters only
 * store values, and only setPointCount calls initPointSet, so sizes must be set before the point
 * count.
 */
package org.velreren.basecard.v3.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.ScreenUtils2;

public class ViewIndicater extends View {
	private static final String TAG = "ViewIndicater";

	private int pointCount;
	private int select;
	private int oldSelect;
	/**
	 * animationOldF holds the last animated value and animationDf the change since the previous
	 * frame, because onDraw adds insets on top of rectangles that earlier frames already changed.
	 */
	private float animationOldF;
	private float animationDf;
	private float radius = ScreenUtils2.toScreenPx(6);
	private float pointSelectWidth = ScreenUtils2.toScreenPx(14);
	private float pointSelectHeight = radius;
	private float pointUnSelectWidth = radius;
	private float pointUnSelectHeight = radius;
	private int selectColor = 0xFF23D41E;
	private int unSelectColor = 0x33FFFFFF;
	private int duration = 300;
	private float pointSpace = ScreenUtils2.toScreenPx(8);
	Paint selectPaint;
	Paint unSelectPaint;
	/**
	 * Rectangles are changed in place by onDraw, so they carry the animation state from one frame
	 * to the next.
	 */
	ArrayList<RectF> rectFArrayList = new ArrayList<RectF>();
	ValueAnimator valueAnimator = new ValueAnimator();


	public ViewIndicater(Context context) {
		this(context, null);
	}

	public ViewIndicater(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewIndicater(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		selectPaint = new Paint();
		unSelectPaint = new Paint();
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				// The deltas add up to the animator's end value; with widths 14 and 6 it runs from
				// 0 to 4, so the new point grows by 4 on each side, from 6 to 14.
				animationDf = value - animationOldF;
				animationOldF = value;
				invalidate();
			}
		});
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Resetting here measures the first delta from 0, not from the end of the previous
				// run.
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
		// Unselected points are shifted by half the width difference so that every centre sits at
		// i*(space+unselected width)+selected width/2. With space 8 and widths 14 and 6, the
		// selected point 0 spans 0 to 14 (centre 7) and point 1 spans 18 to 24 (centre 21).
		float selectMinToMax = (pointSelectWidth - pointUnSelectWidth) / 2;
		for (int i = 0; i < pointCount; i++) {
			RectF rectF = rectFArrayList.get(i);
			if (i == select) {
				rectF.left = pointSpace * i + pointUnSelectWidth * i;
				rectF.right = rectF.left + pointSelectWidth;
				rectF.bottom = rectF.top + pointSelectHeight;
			} else {
				rectF.left = pointSpace * i + selectMinToMax + pointUnSelectWidth * i;
				rectF.right = rectF.left + pointUnSelectWidth;
				rectF.bottom = rectF.top + pointUnSelectHeight;
			}
		}
	}

	/**
	 * Expands or shrinks the selected and previous rectangles symmetrically to their target
	 * widths. This removes drift from accumulated float deltas or from a cancelled animation.
	 */
	private void reset() {
		for (int i = 0; i < pointCount; i++) {
			RectF rectF = rectFArrayList.get(i);
			if (i == select) {
				float width = rectF.width();
				if (width != pointSelectWidth) {
					rectF.left -= (pointSelectWidth - width) / 2;
					rectF.right += (pointSelectWidth - width) / 2;
				}
			} else {
				if (i == oldSelect) {
					float width = rectF.width();
					rectF.left -= (pointUnSelectWidth - width) / 2;
					rectF.right += (pointUnSelectWidth - width) / 2;
				}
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
		if (pointCount > 0) {
			int h = super.getSuggestedMinimumHeight();
			return (int) Math.max(Math.max(pointSelectHeight, pointUnSelectHeight), h);
		} else {
			return super.getSuggestedMinimumHeight();
		}
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		int w = super.getSuggestedMinimumWidth();
		if (pointCount > 0) {
			// The row holds every point at the unselected width plus the gaps plus the extra width
			// of one selected point; for 3 points with 6, 8 and 14 this gives 18+16+8=42.
			return Math.max((int) (pointUnSelectWidth * pointCount + pointSpace * (pointCount - 1) +
					(pointSelectWidth - pointUnSelectWidth)), w);
		} else {
			return super.getSuggestedMinimumWidth();

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// When the animator is idle, the delta is zeroed and the rectangles snapped, so redraws
		// outside an animation do not keep insetting them.
		if (!valueAnimator.isRunning()) {
			animationDf = 0;
			reset();
		}
		for (int i = 0; i < pointCount; i++) {
			RectF rectF = rectFArrayList.get(i);
			if (i == select) {
				// A negative inset widens the rectangle by animationDf on each side; the old
				// selection shrinks by the same amount.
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
		// The measure specs are ignored; the view always reports its suggested minimum size.
		int w = getSuggestedMinimumWidth();
		int h = getSuggestedMinimumHeight();
		setMeasuredDimension(w, h);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Rectangles are rebuilt only when the count changes, using the current sizes and selection.
	 */
	public void setPointCount(final int pointCount) {
		if (pointCount != this.pointCount) {
			this.pointCount = pointCount;
			rectFArrayList.clear();
			for (int i = 0; i < pointCount; i++) {
				rectFArrayList.add(new RectF());
			}
			initPointSet();
			invalidate();
		}
	}

	public void setPointHeight(float height) {
		pointSelectHeight = height;
		pointUnSelectHeight = height;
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

	public void setSelect(final int select) {
		if (this.select != select) {
			if (pointCount > 0) {
				// Cancelling and then resetting finishes any transition still in progress before
				// the new one starts.
				valueAnimator.cancel();
				reset();
				valueAnimator.setFloatValues(0, (pointSelectWidth - pointUnSelectWidth) / 2);
				valueAnimator.setDuration(duration);
				valueAnimator.start();
			}
			// When there are no points, the selection is still stored but nothing is animated.
			oldSelect = this.select;
			this.select = select;
		}
	}

	public void setSelectColor(final int selectColor) {
		if (this.selectColor != selectColor) {
			this.selectColor = selectColor;
			selectPaint.setColor(selectColor);
		}
	}

	/**
	 * Sets a vertical linear gradient for the selected point,
	 * running from start to end over (0,0,0,radius*2).
	 */
	public void setSelectColorGradient(int start, int end) {
		if (selectPaint != null) {
			// The gradient height is fixed from radius at call time, and the shader overrides the
			// paint colour when drawing.
			LinearGradient linearGradient =
					new LinearGradient(0, 0, 0, radius * 2, start, end, Shader.TileMode.CLAMP);
			selectPaint.setShader(linearGradient);
		}
	}

	public void setUnSelectColor(final int unSelectColor) {
		if (this.unSelectColor != unSelectColor) {
			this.unSelectColor = unSelectColor;
			unSelectPaint.setColor(unSelectColor);
		}
	}
}
