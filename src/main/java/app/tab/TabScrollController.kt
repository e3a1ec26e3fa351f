/*
 * Smooths size changes of a view. When updateMeasuredSize sees a new measured value, it starts a
 * one-second Scroller run from the old value to the new one. On each main-thread frame the
 * runnable stores the current offset and requests layout. Later measurements during the run have
 * their value replaced by that offset, and when the run ends a final layout lets the real size
 * through.
 */
package app.tab

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Scroller

open class TabScrollController(
    private val view: View,
) {
    private val runner: ScrollRunnable
    private var scrollOffset = 0
    private var lastSize = 0

    inner class ScrollRunnable(context: Context) : Runnable {
        private val scroller: Scroller
        private val handler: Handler
        private var isRunning = false
        private fun stopScroll() {
            removeCallbacks()
            if (!scroller.isFinished) {
                scroller.forceFinished(true)
            }
        }

        private fun finishScroll() {
            removeCallbacks()
            setSmoothScrollEnable()
        }

        fun isRunning(): Boolean {
            return isRunning
        }

        fun startScroll(start: Int, to: Int, duration: Int) {
            // Cancels any pending frame and any unfinished animation, so a new run replaces the
            // old one.
            stopScroll()
            scroller.startScroll(0, start, 0, to - start, duration)
            handler.post(this)
            isRunning = true
        }

        private fun removeCallbacks() {
            isRunning = false
            handler.removeCallbacks(this)
        }

        override fun run() {
            if (scroller.computeScrollOffset() && !scroller.isFinished) {
                setScrollOffset(scroller.currY)
                handler.post(this)
            } else {
                finishScroll()
            }
        }

        init {
            handler = Handler(Looper.getMainLooper())
            scroller = Scroller(context)
        }
    }

    init {
        runner = ScrollRunnable(view.context)
    }

    /**
     * 尺寸变化时开始平滑过渡，过渡期间用当前偏移替换measuredSize[1]
     */
    fun updateMeasuredSize(measuredSize: Array<Int>): Boolean {
        return if (lastSize == measuredSize[1]) {
            if (runner.isRunning()) {
                measuredSize[1] = scrollOffset
                true
            } else {
                false
            }
        } else {
            // Example: lastSize 0 and a new value 200 start a 0→200 run. This call returns true
            // but leaves 200 in the array, and later calls that see 200 get the current offset,
            // such as 80.
            scrollOffset = lastSize
            lastSize = measuredSize[1]
            runner.startScroll(scrollOffset, measuredSize[1], 1000)
            true
        }
    }

    private fun setSmoothScrollEnable() {
        view.requestLayout()
    }

    private fun setScrollOffset(currY: Int) {
        scrollOffset = currY
        view.requestLayout()
    }
}
