/*
 * A FrameLayout that passes its drawing, click hit-testing and window attach/detach events to an
 * AbsPreRenderHolder. Calling render stores the holder, registers this view as its callback and
 * starts it with execute. When the holder reports onPreRenderFinish, the view redraws, and onDraw
 * hands the canvas to the holder. The touch-down point is kept so that a later click can be
 * resolved by the holder at that position, and the result is shown in a toast.
 */
package org.velreren.basecard.v3.light.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import org.velreren.basecard.v3.light.holder.AbsPreRenderHolder

class PreRenderView: FrameLayout, View.OnClickListener, AbsPreRenderHolder.PreDrawViewHolderCallback {
    /**
     * Updated on every ACTION_DOWN and read in onClick, because click events carry no coordinates,
     * so the last down point is the position given to the holder.
     */
    var mTouchDownPoint : PointF
    var absPreRenderHolder: AbsPreRenderHolder? = null

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw run so the holder
        // can paint.
        setWillNotDraw(false)
        setOnClickListener(this)
        mTouchDownPoint = PointF()
    }

    fun render(preRenderHolder: AbsPreRenderHolder?) {
        absPreRenderHolder = preRenderHolder
        absPreRenderHolder?.mCallback = this
        // The callback is set before execute, so a finish reported by the holder reaches this
        // view.
        absPreRenderHolder?.execute()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        absPreRenderHolder?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        absPreRenderHolder?.onDetachedFromWindow()
    }

    override fun onClick(view: View?) {
        val clickEvent = absPreRenderHolder?.onClick(mTouchDownPoint)
        Toast.makeText(context, "click: $clickEvent", Toast.LENGTH_SHORT).show()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        absPreRenderHolder?.render(canvas)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            mTouchDownPoint.set(event.x, event.y)
        }
        // Returning the superclass result keeps the normal click detection, which later calls
        // onClick.
        return super.onTouchEvent(event)
    }

    override fun onPreRenderFinish() {
        // postInvalidate also works from a non-UI thread, so the holder may report completion from
        // any thread.
        postInvalidate()
    }
}
