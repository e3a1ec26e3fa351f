/*
 * A view that fills itself with a color and/or a drawable, then erases three rounded rectangles
 * supplied by a HollowAnimViewV3 host, leaving see-through holes. Holes appear only after
 * setHostView has been called. setColor and setBlurBackground store their value and trigger a
 * redraw, while the standard background setters do nothing, so only these fields paint the view.
 */
package org.velreren.basecard.v3.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

class HollowAnimChildViewV3 constructor(context: Context, attrs: AttributeSet?): View(context, attrs) {

	private var mBackgroundColor: Int = 0
	private var mPaint:Paint = Paint()
	private var mBackgroundDrawable: Drawable? = null
	private var mHostView: HollowAnimViewV3? = null

	init {
		// The hardware layer gives this view its own offscreen buffer, so the CLEAR drawing in
		// onDraw erases this view's pixels rather than drawing opaque shapes.
		setLayerType(View.LAYER_TYPE_HARDWARE, null)
		mPaint = Paint()
	}

	/**
	 * These are no-ops, so the inherited background setters cannot paint under or over the holes.
	 */
	override fun setBackgroundColor(color: Int) {}
	override fun setBackgroundResource(resid: Int) {}
	override fun setBackground(d: Drawable?) {}

	fun setColor(color: Int) {
		mBackgroundColor = color
		invalidate()
	}

	fun setHostView(view: HollowAnimViewV3){
		mHostView = view
	}

	fun setBlurBackground(drawable: Drawable?) {
		mBackgroundDrawable = drawable
		invalidate()
	}

	@SuppressLint("DrawAllocation")
	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		// Reset drops the CLEAR xfermode left over from the previous draw before it is set again.
		mPaint.reset()
		// A color of 0 is fully transparent, so the fill is skipped.
		if (mBackgroundColor != 0) {
			canvas.drawColor(mBackgroundColor)
		}

		mBackgroundDrawable?.let {
			// The bounds are set to the current view size on each draw.
			it.bounds = Rect(0, 0, width, height)
			it.draw(canvas)
		}

		// Clear the host's target areas to punch transparent holes
		mPaint.xfermode =  PorterDuffXfermode(PorterDuff.Mode.CLEAR)
		mHostView?.let {
			val radius = it.getRadius()
			// All three rectangles use the same corner radius taken from the host.
			canvas.drawRoundRect(it.getTargetRect(1), radius, radius, mPaint)
			canvas.drawRoundRect(it.getTargetRect(2), radius, radius, mPaint)
			canvas.drawRoundRect(it.getTargetRect(3), radius, radius, mPaint)
		}
	}

}
