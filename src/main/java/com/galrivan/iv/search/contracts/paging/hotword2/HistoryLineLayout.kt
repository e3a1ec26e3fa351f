/*
 * Lays out adapter-supplied views left to right in wrapping rows and can end the last row with the
 * adapter's "more" view. onMeasure gets views from the adapter, attaches them as children tagged
 * with their position in LayoutParams, and builds row and item rectangles from the LineHelper
 * pool. onLayout only reads those rectangles, so it relies on a preceding onMeasure, and the
 * geometry lives in lineHelper.activeLines between the two passes. When showMinLine is true, rows
 * are capped by minLinesCount and by the height spec. Changing itemAdapter, minLinesCount or
 * showMinLine drops the geometry and all children and requests a new layout.
 */
package com.galrivan.iv.search.contracts.paging.hotword2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.startup.DpUtil
import java.util.LinkedList

class HistoryLineLayout : ViewGroup {
    
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object
    
    /**
     * getView and getMoreView are called only when no attached child already holds that position,
     * so a view is reused across measure passes until the children are removed; a null from
     * getView skips that position.
     */
    interface ItemAdapter {
        fun getCount(): Int
        fun getView(position: Int, parent: ViewGroup): View?
        // The trailing "more" view, placed at position -1
        fun getMoreView(parent: ViewGroup, expand: Boolean): View?
    }
    
    var itemAdapter: ItemAdapter?
        get() = adapter
        set(value) {
            // The comparison uses !=, so assigning an adapter equal to the current one keeps the
            // children and geometry; otherwise this does the same work as reset().
            val old = adapter
            adapter = value
            if (old != value) {
                lineHelper.recycleLines()
                removeAllViews()
                requestLayout()
            }
        }
    
    /**
     * With showMinLine true, placement stops when a wrap is needed while exactly this many rows
     * are active, so at most this many rows are built; because only equality is tested, 0 or a
     * negative value never stops wrapping.
     */
    var minLinesCount: Int = 2
        set(value) {
            val o = field
            field = value
            if (o != value) {
                // The line geometry and the child views are dropped here. The children are
                // obtained again on the next measure.
                lineHelper.recycleLines()
                removeAllViews()
                requestLayout()
            }
        }
    
    /**
     * When true, the height spec and minLinesCount cap the rows; when false, the height is treated
     * as unlimited. reset() also detaches the more view, so the next measure asks getMoreView
     * again with the new value.
     */
    var showMinLine: Boolean = true
        set(value) {
            val o = field
            field = value
            if (o != value) {
                reset()
            }
        }
    
    /**
     * One row of geometry: bounds spans the row width, its top is fixed when the row is opened,
     * and its bottom is set to the tallest item's bottom when the row is closed. Items stay in
     * left-to-right order, so the last one gives the edge for the next placement.
     */
    private class Line2(private val helper: LineHelper) {
        val bounds = Rect()
        val items = mutableListOf<LineItem>()
        fun recycle() {
            bounds.setEmpty()
            // release() removes the item from items, so iterating a copy avoids changing the list
            // while looping over it.
            items.toTypedArray().forEach { it.release() }
            helper.releaseLine(this)
        }
        fun addItem(): LineItem {
            val e = helper.obtainItem(this)
            items.add(e)
            return e
        }
        /**
         * Reached through LineItem.release, which clears the item's bounds and index before it
         * enters the pool.
         */
        fun removeItem(item: LineItem) {
            items.remove(item)
            helper.recycleItem(item)
        }
    }

    /**
     * The rectangle reserved for one child in a row, margins included. index is the adapter
     * position, or -1 for the more view, and onLayout matches it against LayoutParams positions.
     */
    private class LineItem(line: Line2) {
        var line: Line2? = line
        var index = -1
        val bounds = Rect()
        
        fun release() {
            bounds.setEmpty()
            index = -1
            // line is set to null after removal, so a second release does not add the item to the
            // pool twice.
            line?.removeItem(this)
            line = null
        }
    }

    // Pools lines and items so they can be reused between measure passes
    private class LineHelper {
        val spareLines = LinkedList<Line2>()
        val spareItems = LinkedList<LineItem>()
        /**
         * Holds the rows of the current pass in top-to-bottom order; onLayout walks it, and its
         * last entry is the row that receives the more view.
         */
        val activeLines = mutableListOf<Line2>()
        /**
         * A reused line was emptied by recycle, so both branches return an empty row whose bounds
         * the caller must set.
         */
        fun obtainLine(): Line2 {
            if (spareLines.isNotEmpty()) {
                val e = spareLines.pop()
                activeLines.add(e)
                return e
            } else {
                val e = Line2(this)
                activeLines.add(e)
                return e
            }
        }
        fun releaseLine(line: Line2) {
            activeLines.remove(line)
            spareLines.add(line)
        }
        fun recycleLines() {
            // Line2.recycle calls releaseLine, which removes from activeLines, so the copy keeps
            // the iteration valid; afterwards activeLines is empty.
            activeLines.toTypedArray().forEach { it.recycle() }
        }
        /**
         * The item is not added to the line's items here; Line2.addItem does that.
         */
        fun obtainItem(line: Line2): LineItem {
            if (spareItems.isNotEmpty()) {
                val spare = spareItems.pop()
                spare.line = line
                return spare
            } else {
                return LineItem(line)
            }
        }
        fun recycleItem(item: LineItem) {
            spareItems.add(item)
        }
    }
    
    private var adapter: ItemAdapter? = null
    private val viewsByIndex = mutableMapOf<Int, View>()
    private val pendingViews = mutableListOf<View>()
    private val scrapViews = mutableListOf<View>()
    private val cachedViews = mutableListOf<View>()
    private val lineHelper = LineHelper()
    private val horizontalSpacing = DpUtil.dp2px(18)
    private val verticalSpacing = DpUtil.dp2px(18)

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return LayoutParams(p)
    }
    
    /**
     * Converts foreign params to this class's LayoutParams, keeping margins when the source has
     * them, so the casts used in measuring and layout succeed; missing params become WRAP_CONTENT
     * in both directions.
     */
    private fun ensureLayoutParams(view: View): View {
        if (!this.checkLayoutParams(view.layoutParams)) {
            val layoutParams = view.layoutParams
            view.layoutParams = if (layoutParams != null) {
                if (layoutParams is android.view.ViewGroup.MarginLayoutParams) {
                    LayoutParams(layoutParams as android.view.ViewGroup.MarginLayoutParams)
                } else {
                    LayoutParams(layoutParams)
                }
            } else {
                generateDefaultLayoutParams()
            }
        }
        return view
    }
    
    private fun getMeasuredHeightWithMargins(view: View): Int {
        val p = view.layoutParams as LayoutParams
        return view.measuredHeight + p.topMargin + p.bottomMargin
    }
    
    /**
     * Each child is measured against the whole parent spec with no used width or height, so its
     * size ignores its row neighbours; wrapping is decided afterwards from that size.
     */
    private fun measureItem(view: View, parentWidthSpec: Int, parentHeightSpec: Int) {
        this.measureChildWithMargins(view, parentWidthSpec, 0, parentHeightSpec, 0)
    }
    
    private fun setChildLineBreak(view: View?, lineBreak: Boolean) {
        val p = view?.layoutParams as? LayoutParams ?: return
        p.setLineBreak(lineBreak)
    }
    
    private fun getMeasuredWidthWithMargins(view: View): Int {
        val p = view.layoutParams as LayoutParams
        return view.measuredWidth + p.marginStart + p.marginEnd
    }
    
    open override fun checkLayoutParams(p: android.view.ViewGroup.LayoutParams?): Boolean {
        return p is LayoutParams
    }
    
    fun reset() {
        lineHelper.recycleLines()
        removeAllViews()
        requestLayout()
    }
    
    override fun generateDefaultLayoutParams(): android.view.ViewGroup.LayoutParams {
        return LayoutParams(-2, -2)
    }
    
    /**
     * The position map is rebuilt from the children's LayoutParams, leaving out children still at
     * the unassigned -2. Attached children with no item, such as ones dropped to make room for the
     * more view, are not positioned here.
     */
    open override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        viewsByIndex.clear()
        (0 until childCount).map { getChildAt(it) }.forEach {
            val lp = it.layoutParams as LayoutParams
            if (lp.getPosition() >= 0 || lp.getPosition() == -1) {
                viewsByIndex[lp.getPosition()] = it
            }
        }

        lineHelper.activeLines.forEach { line ->
            line.items.forEach { item ->
                val child = viewsByIndex[item.index] ?: return@forEach
                val childLp = child.layoutParams as LayoutParams
                // Item bounds were set to the child's measured size plus margins, so the centering
                // term is 0 while that size is unchanged, and the child lands at the item's left
                // plus its start margin; items share the row top, so shorter children sit at the
                // top of their row.
                val childLeft = item.bounds.left + (item.bounds.width() - getMeasuredWidthWithMargins(child)) / 2 + childLp.marginStart
                val childTop = item.bounds.top + (item.bounds.height() - getMeasuredHeightWithMargins(child)) / 2 + childLp.topMargin
                child.layout(childLeft, childTop, childLeft + child.measuredWidth, childTop + child.measuredHeight)
            }
        }
    }
    
    @SuppressLint("DrawAllocation")
    open override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val adapter = this.adapter
        val count = adapter?.getCount() ?: 0
        // With no adapter or no items, every child is detached and the height is 0.
        if (adapter == null || count <= 0) {
            if (childCount != 0) {
                removeAllViews()
            }
            val w = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
            val h = 0
            setMeasuredDimension(w, h)
        } else {
            viewsByIndex.clear()
            (0 until childCount).map { getChildAt(it) }.forEach {
                val lp = it.layoutParams as LayoutParams
                if (lp.getPosition() >= 0 || lp.getPosition() == -1) {
                    viewsByIndex[lp.getPosition()] = it
                }
            }

            // The more view is resolved, attached and measured before any item so that its width
            // is known in the final fitting step, even if it is not used.
            var moreView: View? = viewsByIndex[-1]
            if (moreView == null) {
                moreView = adapter.getMoreView(this, showMinLine)?.let { ensureLayoutParams(it) }
                moreView?.let { viewsByIndex[-1] = it }
            }
            if (moreView != null) {
                if ((moreView.parent != this)) {
                    (moreView.parent as? ViewGroup)?.removeView(moreView)
                    addView(moreView)
                }
                (moreView.layoutParams as LayoutParams).setPosition(-1)
            }

            var w = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
            var maxHeight = View.MeasureSpec.getSize(heightMeasureSpec)
            if (!showMinLine) {
                maxHeight = Int.MAX_VALUE
            }
            // With showMinLine true, a height spec size of 0 or less yields height 0 before any
            // row is rebuilt.
            if (maxHeight <= 0) {
                setMeasuredDimension(w, 0)
                return
            }

            if (moreView != null) {
                measureItem(moreView, widthMeasureSpec, heightMeasureSpec)
            }

            val childLeft = paddingStart
            val childTop = paddingTop
            val childRight = w - paddingEnd
            val childBottom = maxHeight - paddingBottom
            // Earlier geometry is discarded on each pass; the first row starts at the top padding
            // with zero height.
            lineHelper.recycleLines()
            var lineTarget = lineHelper.obtainLine()
            lineTarget.bounds.set(childLeft, childTop, childRight, childTop)

            viewsByIndex.values.forEach { setChildLineBreak(it, false) }
            scrapViews.clear()
            pendingViews.clear()
            var breakAll = false
            run {
                var i = 0
                while (i < count) {
                    var childView = viewsByIndex[i]
                    if (childView == null) {
                        childView = adapter.getView(i, this)?.let { ensureLayoutParams(it) }
                        childView?.let { viewsByIndex[i] = it }
                    }
                    if (childView != null) {
                        if ((childView.parent != this)) {
                            (childView.parent as? ViewGroup)?.removeView(childView)
                            addView(childView)
                        }
                        (childView.layoutParams as LayoutParams).setPosition(i)
                        measureItem(childView, widthMeasureSpec, heightMeasureSpec)
                        // Place the child on the current line; wrap to a new line when it does not fit
                        while (true) {
                            val lastItem = lineTarget.items.lastOrNull()
                            val newItem = lineTarget.addItem()
                            newItem.index = i
                            newItem.bounds.left = if (lastItem == null) childLeft else lastItem.bounds.right + horizontalSpacing
                            newItem.bounds.top = lineTarget.bounds.top
                            newItem.bounds.right = newItem.bounds.left + getMeasuredWidthWithMargins(childView)
                            newItem.bounds.bottom = newItem.bounds.top + getMeasuredHeightWithMargins(childView)
                            // An item that is first in its row is always kept, even if it is wider
                            // than the row. Example with a row from 0 to 1000 and a spacing of 18
                            // px: after an item ending at 700, a child 320 wide gets left 718 and
                            // right 1038, so it is released and placed again at 0 on a new row.
                            if ((newItem.bounds.right <= childRight) || lastItem == null) {
                                break
                            }

                            lineBreak@ do {
                                newItem.release()
                                // Closing the row: its bottom becomes the tallest item's bottom.
                                lineTarget.bounds.bottom = lineTarget.items.maxOfOrNull { it.bounds.bottom } ?: Int.MIN_VALUE
                                // Height overflow is checked only for a row being closed. The
                                // overflowing row is discarded with its items, and placement ends
                                // on the row above, which then receives the more view.
                                if (lineTarget.bounds.bottom > childBottom) {
                                    lineTarget.recycle()
                                    lineTarget = lineHelper.activeLines.lastOrNull()
                                        ?: lineHelper.obtainLine().also { it.bounds.set(childLeft, childTop, childRight, childTop) }
                                    breakAll = true
                                } else if (lineHelper.activeLines.size == minLinesCount && showMinLine == true) {
                                    breakAll = true
                                    break@lineBreak
                                } else {
                                    val newLine = lineHelper.obtainLine()
                                    newLine.bounds.left = childLeft
                                    // The new row starts one vertical spacing below the closed
                                    // row, and the enclosing loop retries the same child on it.
                                    newLine.bounds.top = (lineTarget.bounds.bottom + verticalSpacing)
                                    newLine.bounds.right = childRight
                                    newLine.bounds.bottom = newLine.bounds.top
                                    lineTarget = newLine
                                }
                            } while (false)
                            if (breakAll) break
                        }

                        if (!breakAll) {
                            i++
                            continue
                        } else {
                            break
                        }
                    }

                    i++
                }
            }

            // If placement ended without a wrap, the last row's bottom still equals its top until
            // it is set here.
            if (lineTarget.items.isNotEmpty()) {
                lineTarget.bounds.bottom = lineTarget.items.maxOfOrNull { it.bounds.bottom } ?: Int.MIN_VALUE
            }

            // The more view is added when placement was cut short, or when there are more rows
            // than minLinesCount, as with showMinLine false and a long list.
            if (lineHelper.activeLines.size > minLinesCount || breakAll) {
                if ((moreView != null)) {
                    // Drop trailing items until the "more" view fits on the last line
                    val measuredMoreViewWidth = getMeasuredWidthWithMargins(moreView)
                    while (true) {
                        val lastItem = lineTarget.items.lastOrNull()
                        // If every item of the row was released, the more view becomes the row's
                        // only item.
                        if (lastItem == null) {
                            val newItem = lineTarget.addItem()
                            newItem.index = -1
                            newItem.bounds.left = left
                            newItem.bounds.top = lineTarget.bounds.top
                            newItem.bounds.right = newItem.bounds.left + measuredMoreViewWidth
                            newItem.bounds.bottom = newItem.bounds.top + getMeasuredHeightWithMargins(moreView)
                            break
                        }

                        // Example with a row end of 1000, a spacing of 18 px and a more view 120
                        // wide: a last item ending at 900 gives 900 + 120 + 18 = 1038, so that
                        // item is released. If the item before it ends at 500, 638 fits, and the
                        // more view gets left 518 and right 638.
                        val isFull = lastItem.bounds.right + measuredMoreViewWidth + horizontalSpacing > childRight
                        if (!isFull) {
                            val newItem = lineTarget.addItem()
                            newItem.index = -1
                            newItem.bounds.left = lastItem.bounds.right + horizontalSpacing
                            newItem.bounds.top = lineTarget.bounds.top
                            newItem.bounds.right = newItem.bounds.left + measuredMoreViewWidth
                            newItem.bounds.bottom = newItem.bounds.top + getMeasuredHeightWithMargins(moreView)
                            break
                        }

                        lastItem.release()
                    }
                }
            }

            if (lineTarget.items.isNotEmpty()) {
                lineTarget.bounds.bottom = lineTarget.items.maxOfOrNull { it.bounds.bottom } ?: Int.MIN_VALUE
            }

            scrapViews.clear()
            pendingViews.clear()
            w = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
            // The last row's bottom already includes the top padding, so only the bottom padding
            // is added; the width always follows the width spec.
            val h2 = lineTarget.bounds.bottom + paddingBottom
            setMeasuredDimension(w, h2)
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
    }

    /**
     * Clears the line-break flag so a detached view does not carry the old value if it is attached
     * again.
     */
    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        setChildLineBreak(child, false)
    }

    override fun removeAllViews() {
        super.removeAllViews()
    }
    
    /**
     * The position is written on each measure pass, and it is how onMeasure and onLayout map
     * children back to adapter positions; views attached from elsewhere keep -2 and are ignored by
     * both.
     */
    class LayoutParams : android.view.ViewGroup.MarginLayoutParams {
        private var lineBreak: Boolean = false
        // Adapter position of the child; -1 for the "more" view, -2 when unassigned
        private var position: Int = -2
        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height) {}
        constructor(source: android.view.ViewGroup.MarginLayoutParams?) : super(source) {}
        constructor(source: android.view.ViewGroup.LayoutParams?) : super(source) {}
        fun getPosition(): Int = position
        fun setPosition(position: Int) { this.position = position }
        fun setLineBreak(lineBreak: Boolean) { this.lineBreak = lineBreak }
    }
}
