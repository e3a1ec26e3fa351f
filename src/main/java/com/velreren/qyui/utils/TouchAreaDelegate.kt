/*
 * Enlarges the touch targets of child views by installing itself as their ViewGroup's
 * TouchDelegate. Each registered area weakly references a view and adds extra pixels on each side.
 * On ACTION_DOWN, every area's bounds are recomputed relative to the group's window position, and
 * the first area whose slop-widened rectangle holds the touch becomes active. Later events in the
 * gesture go to that view. Their coordinates are rewritten to its centre, or to a point outside it
 * once the finger leaves the area, so the view sees ordinary press and release behaviour.
 */
package com.velreren.qyui.utils

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import java.lang.ref.WeakReference

/**
 * The empty Rect passed to the superclass is never consulted, because the overridden onTouchEvent
 * does its own hit testing.
 */
class TouchAreaDelegate(private val viewGroup: ViewGroup) : TouchDelegate(Rect(), viewGroup) {

    private var enabled: Boolean = true

    /**
     * visibleRect is the view frame plus the extra margins, in group coordinates. touchRect widens
     * it by touch slop and is what decides hits.
     */
    inner class TouchArea(view: View, appendRect: Rect) {
        val extraBounds = appendRect
        private val visibleRect = Rect()
        private val touchRect = Rect()
        private val location = IntArray(2)
        val viewRef = WeakReference(view)

        fun isInVisibleBounds(x: Int, y: Int): Boolean {
            return viewRef.get() != null && visibleRect.contains(x, y)
        }

        fun isInTouchBounds(x: Int, y: Int): Boolean {
            return viewRef.get() != null && touchRect.contains(x, y)
        }

        fun updateBounds(rootLocation: IntArray, touchSlop: Int) {
            viewRef.get()?.apply {
                getLocationInWindow(location)
                // The indexed assignment calls Rect.set, and only the size matters here. For
                // example, a 50x40 view at window (100, 300), a group at (0, 200) and margins of
                // 10 give visibleRect (90, 90)-(160, 150).
                visibleRect[left, top, right] = bottom
                visibleRect.offsetTo(location[0] - rootLocation[0], location[1] - rootLocation[1])
                visibleRect.left -= extraBounds.left
                visibleRect.right += extraBounds.right
                visibleRect.top -= extraBounds.top
                visibleRect.bottom += extraBounds.bottom
                touchRect.set(visibleRect)
                touchRect.inset(-touchSlop, -touchSlop)
            }
        }
    }

    private var touchAreas: MutableList<TouchArea>? = null

    private var activeArea: TouchArea? = null
    private val rootLocation = IntArray(2)
    private val touchSlop = ViewConfiguration.get(viewGroup.context).scaledTouchSlop

    init {
        //1.0 set viewGroup's touch delegate;
        viewGroup.touchDelegate = this
    }

    private fun findTouchedArea(x: Int, y: Int, isDown: Boolean): TouchArea? {
        // Outside a down event, the active area keeps the touch while it stays inside its visible
        // rect, without scanning the list.
        if (!isDown && activeArea != null && activeArea!!.isInVisibleBounds(x, y)) {
            return activeArea
        }
        // 3.0 no touch areas to check;
        if (touchAreas.isNullOrEmpty()) return null
        // 2.1 update bounds;
        viewGroup.getLocationInWindow(rootLocation)
        // Bounds are refreshed only on down events, and the first match in list order wins, so
        // earlier entries take priority where areas overlap.
        touchAreas?.forEach { area ->
            if (isDown) {
                area.updateBounds(rootLocation, touchSlop)
            }
            if (area.isInTouchBounds(x, y)) {
                return area
            }
        }
        return null
    }

    /**
     * Margins are extra pixels per side. Registering a view again updates its margins and moves
     * the area to the end of the list, because findAreaForView removes it before it is re-added.
     */
    fun addTouchArea(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (touchAreas == null) {
            touchAreas = ArrayList()
        }
        //check new or update old;
        var area = findAreaForView(view)
        if (area != null) {
            area.extraBounds[left, top, right] = bottom
        } else {
            area = TouchArea(view, Rect(left, top, right, bottom))
        }
        //add touchArea;
        touchAreas?.add(area)
    }

    //removes and returns the area of the given view, dropping areas whose view is gone;
    fun findAreaForView(view: View): TouchArea? {
        var charSize = touchAreas?.size ?: 0
        var i = 0
        while (i < charSize) {
            val area = touchAreas?.get(i)
            //check remove unreachable area;
            if (area == null || area.viewRef.get() == null) {
                // The count is lowered and i is kept, so the element that shifts into slot i is
                // checked next.
                touchAreas?.removeAt(i)
                charSize--
                continue
            }
            if (area.viewRef.get() == view) {
                return touchAreas?.removeAt(i)
            }
            i++
        }
        return null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enabled) return false
        val x = event.x.toInt()
        val y = event.y.toInt()
        // 2.2 find touchRect;
        var touchMoveIn = true
        var tmpActiveArea = when (event.actionMasked) {
            (MotionEvent.ACTION_DOWN) -> {
                activeArea = findTouchedArea(x, y, true)
                activeArea
            }
            (MotionEvent.ACTION_UP), (MotionEvent.ACTION_MOVE), (MotionEvent.ACTION_POINTER_DOWN), (MotionEvent.ACTION_POINTER_UP) -> {
                activeArea?.apply {
                    if (!this.isInTouchBounds(x, y)) {
                        touchMoveIn = false
                    }
                }
                activeArea
            }
            (MotionEvent.ACTION_CANCEL) -> {
                val ta = activeArea
                // Cancel clears the active area but still forwards this final event to its view.
                activeArea = null
                ta
            }

            else -> null
        }

        // 3.1  dispatch touch event;
        return tmpActiveArea?.viewRef?.get()?.run {
            if (touchMoveIn) {
                // Inside the area, the event is moved to the view's centre so it lands on the view
                // even in the extended margin.
                event.setLocation((width / 2).toFloat(), (height / 2).toFloat())
            } else {
                // With a slop of 8 this gives (-16, -16), which lies beyond the view's own slop
                // from its origin, so the view treats the touch as having left it.
                event.setLocation(-(touchSlop * 2).toFloat(), -(touchSlop * 2).toFloat())
            }
            // Returns whether the view handled the event. If there is no active area or its view
            // has been collected, the result is false.
            this.dispatchTouchEvent(event)
        } ?: false
    }
}
