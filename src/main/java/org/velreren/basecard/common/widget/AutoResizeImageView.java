/*
 * An image view that inherits all of its sizing and drawing from the library's
 * AutoResizeImageView. Each override here hands the same arguments straight to the superclass and
 * returns its result unchanged.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AutoResizeImageView extends com.velreren.qyui.view.AutoResizeImageView {

	/**
	 * The one- and two-argument constructors chain down, with null attributes and default style 0,
	 * to the three-argument constructor.
	 */
	public AutoResizeImageView(Context context) {
		this(context, null);
	}

	public AutoResizeImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoResizeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This and every override below only forward to the superclass, so behaviour is exactly the
	 * parent's.
	 */
	@Override
	public Drawable getDrawable() {
		return super.getDrawable();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	@Override
	public void setScaleType(ImageView.ScaleType scaleType) {
		super.setScaleType(scaleType);
	}
}
