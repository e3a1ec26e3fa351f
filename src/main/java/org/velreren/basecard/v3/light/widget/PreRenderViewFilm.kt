/*
 * Works like PreRenderView but with a PreRenderFilmHolder, adding two things: it sizes itself from
 * the holder's item size, and it shows a pressed state on the region the holder identifies as
 * "collect". Calling render attaches the holder, sets this view as its callback and starts it, and
 * onPreRenderFinish triggers a redraw through onDraw. Each touch event first stores the down
 * point, then updates the collect press state, then goes through normal click handling. onClick
 * and the press handling both use the holder's onClick on the stored point as a hit test.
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
import org.velreren.basecard.v3.light.holder.PreRenderFilmHolder

class PreRenderViewFilm : FrameLayout, View.OnClickListener, PreRenderFilmHolder.PreDrawViewHolderCallback {
    /**
     * Written on ACTION_DOWN before dealCollectButtonPress runs, so the press check and the later
     * onClick see the current press position.
     */
    var mTouchDownPoint : PointF
    var preRenderFilmHolder: PreRenderFilmHolder? = null

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setWillNotDraw(false)
        setOnClickListener(this)
        mTouchDownPoint = PointF()
    }

    fun render(preRenderHolder: PreRenderFilmHolder?) {
        preRenderFilmHolder = preRenderHolder
        preRenderFilmHolder?.mCallback = this
        preRenderFilmHolder?.execute()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        preRenderFilmHolder?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        preRenderFilmHolder?.onDetachedFromWindow()
    }

    override fun onClick(view: View?) {
        val clickEvent = preRenderFilmHolder?.onClick(mTouchDownPoint)
        Toast.makeText(context, "click: $clickEvent", Toast.LENGTH_SHORT).show()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        preRenderFilmHolder?.render(canvas)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            mTouchDownPoint.set(event.x, event.y)
        }
        // The pressed state is updated before the superclass handles the event, so the redraw
        // request is queued ahead of any click.
        dealCollectButtonPress(event!!)
        return super.onTouchEvent(event)
    }

    /**
     * Hit-tests through the holder's onClick; only the "collect" region toggles the pressed look.
     * DOWN, UP and CANCEL all use the stored down point.
     */
    private fun dealCollectButtonPress(event: MotionEvent) {
        // The holder's onClick acts here as a hit test that returns a region name; only "collect"
        // changes the pressed look and requests a redraw.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val clickEvent = preRenderFilmHolder?.onClick(mTouchDownPoint)
            if (clickEvent == "collect") {
                preRenderFilmHolder?.setCollectButtonPressStatus(true)
                postInvalidate()
            }
        }
        // Because release tests the down point and not the release position, a press that began on
        // "collect" is cleared even if the finger slid off it.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            val clickEvent = preRenderFilmHolder?.onClick(mTouchDownPoint)
            if (clickEvent == "collect") {
                preRenderFilmHolder?.setCollectButtonPressStatus(false)
                postInvalidate()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val holder = preRenderFilmHolder
        // With a holder attached, the measure specs from the parent are ignored and the view takes
        // exactly the holder's item width and height. Without a holder, FrameLayout's normal
        // measuring applies.
        if (holder != null) {
            val itemWidth = holder.getItemWidth()
            setMeasuredDimension(itemWidth, holder.getItemHeight())
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Redraws once the holder has finished preparing, so onDraw can paint its result.
     */
    override fun onPreRenderFinish() {
        postInvalidate()
    }
}
