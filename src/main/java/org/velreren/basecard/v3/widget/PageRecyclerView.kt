/*
 * A RecyclerView for horizontal paging that keeps its parent from intercepting touches until a
 * drag turns mostly vertical. It also caps fling speed at a settable limit and forwards events to
 * two optional listeners. dispatchTouchEvent records the down point and checks each move against
 * it. onTouchEvent hands every event to touchEventDispatch before normal handling.
 * dispatchOnPageSelected is the hook through which other code notifies onPageChangeListener.
 */
package org.velreren.basecard.v3.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class PageRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    interface OnPageChangeListener {
        fun onPageSelected(position: Int)
    }

    interface TouchEventDispatch {
        fun onTouchEvent(event: MotionEvent)
    }

    var onPageChangeListener: OnPageChangeListener? = null
    fun dispatchOnPageSelected(i: Int) {
        if (onPageChangeListener != null) {
            onPageChangeListener!!.onPageSelected(i)
        }
    }

    var touchEventDispatch: TouchEventDispatch? = null
    private var mLastTouchX = 0
    private var mLastTouchY = 0
    /**
     * Applies to both axes only while enableLimitVelocity is true, so a fling of -3500 on either
     * axis becomes -2000.
     */
    var maxFlinVelocity = 2000
    var enableLimitVelocity = true

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Adding 0.5 before truncating rounds a positive coordinate to the nearest pixel,
                // so 12.6 becomes 13.
                mLastTouchX = (ev.x + 0.5f).toInt()
                mLastTouchY = (ev.y + 0.5f).toInt()
                // The parent is blocked from the start of each gesture, so an enclosing scroller
                // cannot steal the horizontal swipe.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val x = (ev.x + 0.5f).toInt()
                val y = (ev.y + 0.5f).toInt()
                // Deltas are measured from the down point, not the previous move, so the test
                // covers the whole drag: dx 10 and dy 31 releases the parent, while dx 10 and dy
                // 30 does not.
                val dx = x - mLastTouchX
                val dy = y - mLastTouchY
                // A mostly vertical drag is handed back to the parent
                if (Math.abs(dy) > Math.abs(dx) * 3) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mLastTouchX = 0
                mLastTouchY = 0
            }
            else -> {
            }
        }
        // Every event still reaches normal RecyclerView dispatch; the checks above only change
        // whether the parent may intercept.
        return super.dispatchTouchEvent(ev)
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        var velocityX = velocityX
        var velocityY = velocityY
        if (enableLimitVelocity) {
            velocityX = Math.max(-maxFlinVelocity, Math.min(velocityX, maxFlinVelocity))
            velocityY = Math.max(-maxFlinVelocity, Math.min(velocityY, maxFlinVelocity))
        }
        return super.fling(velocityX, velocityY)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (touchEventDispatch != null) {
            // The listener sees each event before RecyclerView handles it and cannot consume it.
            touchEventDispatch!!.onTouchEvent(e)
        }
        return super.onTouchEvent(e)
    }
}
