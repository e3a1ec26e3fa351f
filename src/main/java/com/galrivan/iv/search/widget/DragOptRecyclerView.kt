/*
 * Decides per gesture whether this list or its parent handles a drag, using the distance from the
 * down point. On each move, a mostly horizontal drag past the touch slop asks the parent not to
 * intercept. A mostly vertical drag past the slop sets dragging, which makes onInterceptTouchEvent
 * take the rest of the gesture from the children. Up or cancel releases the parent and clears
 * dragging.
 */
package com.galrivan.iv.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class DragOptRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private var downX: Float = 0f
    private var downY: Float = 0f
    private var interceptLocked: Boolean = false

    private var dragging: Boolean = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            ACTION_DOWN -> {
                downX = ev!!.x
                downY = ev.y
            }
            ACTION_MOVE -> {
                if (!dragging && !interceptLocked) {
                    val dx = abs(ev!!.x - downX)
                    val dy = abs(ev.y - downY)
                    // horizontal drags keep the parent from intercepting
                    if (!interceptLocked && dx > touchSlop && dx > dy) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                    // Example with a slop of 8: dx 3 and dy 20 sets dragging, but dx 20 and dy 3
                    // only blocks the parent. Once dragging is true, no further moves are examined
                    // until up or cancel.
                    if (!dragging && dy > touchSlop && dy > dx) {
                        dragging = true
                    }
                }
            }
            ACTION_UP, ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                dragging = false
            }
        }
        // The flags are updated before RecyclerView sees the event, so onInterceptTouchEvent for
        // this same move already reads the new dragging value.
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // While dragging, this returns true without asking RecyclerView, so the list claims the
        // stream even if a child would keep it.
        return dragging || super.onInterceptTouchEvent(e)
    }

    companion object {

    }
}
