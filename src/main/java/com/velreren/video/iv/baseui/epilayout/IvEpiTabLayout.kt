/*
 * Arranges adapter tabs in rows, filling each row left to right until the next tab would cross the
 * right padding, with at most maxLine rows. onMeasure rebuilds only while nothing is attached.
 * First layoutFlow binds the items and stores each one's bounds and row in its IVEpiLayoutParams.
 * Then layoutTail builds the one-line view and layoutRows the multi-line view from those bounds,
 * and each may append an extra tab pinned at the right end. onLayout attaches the pending items,
 * places those of the mode used by the last measure, and collapses the rest to an empty rect.
 */
package com.velreren.video.iv.baseui.epilayout

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.tab.TabAdapter
import app.tab.TabItem
import app.tab.TabScrollController
import kotlin.math.max
import kotlin.math.min

/**
 * Layout for EPI tabs
 *
 * 一个 flow 布局, 支持不同宽度的子 view
 *
 */
class IvEpiTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), TabAdapter.TabObserver {

    /**
     * Carries the bounds computed during measure and the row the child was placed in, or -1 when
     * it didn't fit; onLayout positions the child straight from bounds.
     */
    inner class IVEpiLayoutParams : MarginLayoutParams {

        val bounds: Rect = Rect()
        var rowIndex = 0

        constructor(width: Int, height: Int) : super(width, height)
        constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs)
        constructor(source: LayoutParams) : super(source)
        constructor(source: MarginLayoutParams) : super(source)
    }

    /**
     * One displayed row: its shown items in order, with bounds whose top and bottom span their
     * vertical extent.
     */
    inner class EpiLine {
        val items: MutableList<TabItem> = ArrayList<TabItem>()

        val bounds: Rect = Rect()
    }

    /**
     * Adapter for data set
     *
     * See [TabAdapter]
     */
    var adapter : TabAdapter<out TabItem>? = null
        set(value) {
            // Only the current adapter notifies this view, and views built from the previous data
            // are dropped.
            field?.unregisterObserver(this)
            field = value
            field?.registerObserver(this)
            onDataSetChanged()
        }

    /**
     * Scratch list onLayout uses to find attached items that the current mode does not show.
     */
    private val layoutViews = ArrayList<TabItem>()
    /**
     * Items built by the last rebuild in onMeasure, waiting to be attached by the next onLayout.
     */
    private val pendingViews = ArrayList<TabItem>()
    private val attachedItems = ArrayList<TabItem>()
    /**
     * Pool of detached items that layoutFlow reuses by matching getSize.
     */
    private val recycledItems = ArrayList<TabItem>()
    private val childMargins : Rect = Rect()
    private val singleLine : EpiLine = EpiLine()
    private val lines = ArrayList<EpiLine>()
    private val scrollHelper : TabScrollController = TabScrollController(this)
    private val measuredSize = arrayOf(0, 0)
    /**
     * Mode of the last onMeasure, so onLayout places the lines that the measured height came from.
     */
    private var wasSingleLine = false

    var disableAnimator = false

    /**
     * Show max ## lines
     *
     * 最大行数, > 最大行数后, 超出控件的子view退出布局
     *
     */
    var maxLine: Int = 3
        set(value) {
            field = value
            requestLayout()
        }
    /**
     * Vertical space for children
     *
     * 子view的垂直间距
     */
    var childSpaceV: Int = 10
        set(value) {
            field = value
            requestLayout()
        }
    /**
     * Horizontal space for children
     *
     * 子view的水平间距
     */
    var childSpaceH: Int = 10
        set(value) {
            field = value
            requestLayout()
        }

    var showSingleLine : Boolean = false
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * The removal is followed at once by a return, so the loop never advances after the list
     * changes.
     */
    private fun takeRecycled(size: Int) : TabItem? {
        for (it in recycledItems) {
            if (it.getSize() == size) {
                recycledItems.remove(it)
                return it
            }
        }
        return null
    }

    /**
     * True when the last placed item ended past row 0, meaning the flow wrapped; callers check
     * that items is non-empty first.
     */
    private fun isWrappedLine(items: List<TabItem>) : Boolean {
        val tabItem = items[items.size - 1]
        val params = tabItem.getView().layoutParams as IVEpiLayoutParams
        return params.rowIndex > 0
    }

    /**
     * Collects one row's items into line, skipping extra tabs and other rows. With hasMax, an
     * extra tab from createTab(rowIndex, morePos) is measured, appended to items and pinned to the
     * right end, and any item whose right edge reaches into its slot is left out. Example: width
     * 400, no padding or margins, a 60-wide tab and childSpaceH 10 give maxX 330, with the tab at
     * 340..400.
     */
    private fun layoutRow(
        width:Int, height:Int,
        adapter: TabAdapter<out TabItem>,
        items: MutableList<TabItem>,
        line: EpiLine,
        hasMax:Boolean,
        morePos : Int,
        rowIndex : Int
    ) {
        line.bounds.top = paddingTop
        line.bounds.bottom = paddingTop + paddingBottom

        if (items.isEmpty()) {
            return
        }
        var maxX = width - paddingEnd
        var maxItem : TabItem? = null
        if (hasMax) {
            maxItem = adapter.createTab(this, rowIndex, morePos)
            val view = maxItem.getView()
            readMargins(view, childMargins)
            val wSpec = width - paddingStart - paddingEnd
            val hSpec = height - paddingTop - paddingBottom
            maxItem.measureView(view,
                MeasureSpec.makeMeasureSpec(wSpec, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(hSpec, MeasureSpec.AT_MOST))
            items.add(maxItem)
            if (view.measuredWidth != 0) {
                // A zero-width extra tab reserves nothing, so maxX stays at the right padding
                // edge.
                maxX = width - paddingEnd - childMargins.left - childMargins.right - view.measuredWidth - childSpaceH
            }
        }
        items.forEach() {
            // sizes -2 and -1 mark the extra tabs added by layoutRow / layoutTail
            if (it.getSize() == -2 || it.getSize() == -1) {
                return@forEach
            }
            val params  = it.getView().layoutParams as IVEpiLayoutParams
            if (params.rowIndex != rowIndex || params.bounds.right > maxX) {
                return@forEach
            }
            line.bounds.top = min(line.bounds.top, params.bounds.top)
            line.bounds.bottom = max(line.bounds.bottom, params.bounds.bottom)
            line.items.add(it)
        }
        if (maxItem == null) {
            return
        }
        // Aligns the extra tab with the top of the row's first item, minus that item's top margin.
        var maxTop = paddingTop
        for (item in items) {
            if (item.getSize() == -2 || item.getSize() == -1) {
                continue
            }
            val params  = item.getView().layoutParams as IVEpiLayoutParams
            if (params.rowIndex == rowIndex) {
                maxTop = params.bounds.top - params.topMargin
                break
            }
        }
        val maxView = maxItem.getView()
        val lp = maxView.layoutParams as IVEpiLayoutParams
        lp.rowIndex = rowIndex
        // childMargins still holds the extra tab's margins from readMargins above.
        lp.bounds.left = width - paddingEnd - childMargins.right - maxView.measuredWidth
        lp.bounds.top = maxTop + childMargins.top
        lp.bounds.right = lp.bounds.left + maxView.measuredWidth
        lp.bounds.bottom = lp.bounds.top + maxView.measuredHeight
        line.bounds.top = min(line.bounds.top, lp.bounds.top)
        line.bounds.bottom = max(line.bounds.bottom, lp.bounds.bottom)
        line.items.add(maxItem)
    }

    /**
     * Splits items into EpiLines by rowIndex, in order, closing a line each time the row changes.
     * layoutRow may append to items, but each call that could do so is followed by a return that
     * ends the forEach. The last row is handled after the loop and gets an extra tab only when it
     * isn't row 0.
     */
    private fun layoutRows(
        width:Int, height:Int,
        adapter: TabAdapter<out TabItem>,
        items: MutableList<TabItem>,
        lines: MutableList<EpiLine>
    ) {
        var pos : Int? = null
        items.forEach {
            if (it.getSize() == -2 || it.getSize() == -1) {
                return@forEach
            }
            val params = it.getView().layoutParams as IVEpiLayoutParams
            if (pos == null) {
                pos = params.rowIndex
            }
            if (pos != params.rowIndex) {
                val line = EpiLine()
                val hasMax = params.rowIndex >= maxLine;
                layoutRow(width, height, adapter, items, line, hasMax && pos!! > 0, -2, pos!!)
                lines.add(line)
                if (hasMax) {
                    pos = null
                    return
                }
                pos = params.rowIndex
            }
        }
        if (pos != null) {
            val line = EpiLine()
            layoutRow(width, height, adapter, items, line, pos!! > 0, -2, pos!!)
            lines.add(line)
        }
    }

    /**
     * Builds the one-line view from row 0. If the flow wrapped, an extra tab from createTab(0, -1)
     * is pinned at row 0's right end, top-aligned to paddingTop, and row-0 items past maxX are
     * left out. The line starts at 0..0, so with no items it measures as just paddingBottom.
     */
    private fun layoutTail(
        width:Int, height:Int, adapter: TabAdapter<out TabItem>,
        items: MutableList<TabItem>,
        line: EpiLine) {

        line.bounds.top = 0
        line.bounds.bottom = 0

        if (items.isEmpty()) {
            return
        }
        var maxX = width - paddingEnd
        var maxItem : TabItem? = null
        if (isWrappedLine(items)) {
            maxItem = adapter.createTab(this, 0, -1)
            val view = maxItem.getView()
            readMargins(view, childMargins)
            val wSpec = width - paddingStart - paddingEnd
            val hSpec = height - paddingTop - paddingBottom
            maxItem.measureView(view,
                MeasureSpec.makeMeasureSpec(wSpec, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(hSpec, MeasureSpec.AT_MOST))
            items.add(maxItem)
            val lp  = view.layoutParams as IVEpiLayoutParams
            lp.rowIndex = 0
            lp.bounds.left = width - paddingEnd - childMargins.right - view.measuredWidth
            lp.bounds.top = paddingTop + childMargins.top
            lp.bounds.right = lp.bounds.left + view.measuredWidth
            lp.bounds.bottom = lp.bounds.top + view.measuredHeight
            if (view.measuredWidth != 0) {
                maxX = width - paddingEnd - childMargins.left - childMargins.right - view.measuredWidth - childSpaceH
            }
        }
        items.forEach {
            if (it.getSize() == -2 || it.getSize() == -1) {
                return@forEach
            }
            val params  = it.getView().layoutParams as IVEpiLayoutParams
            if (params.bounds.right <= maxX && params.rowIndex == 0) {
                line.bounds.top = min(line.bounds.top, params.bounds.top)
                line.bounds.bottom = max(line.bounds.bottom, params.bounds.bottom)
                line.items.add(it)
            }
        }
        if (maxItem != null) {
            val lp = maxItem.getView().layoutParams as IVEpiLayoutParams
            line.bounds.top = min(line.bounds.top, lp.bounds.top)
            line.bounds.bottom = max(line.bounds.bottom, lp.bounds.bottom)
            line.items.add(maxItem)
        }
    }

    /**
     * Replaces the child's params with a fresh IVEpiLayoutParams copy, then reads its margins,
     * with marginStart and marginEnd as left and right. The copy has default bounds and rowIndex,
     * so this must run before those are written.
     */
    private fun readMargins(child: View, rect: Rect) {
        val lp = generateLayoutParams(child.layoutParams)
        child.layoutParams = lp
        rect.left = lp.marginStart
        rect.right = lp.marginEnd
        rect.top = lp.topMargin
        rect.bottom = lp.bottomMargin

    }

    /**
     * Each item is taken from the pool by size or created, bound, and measured AT_MOST within the
     * padded area. It is placed after the previous item, or on a new row if it would cross width -
     * paddingEnd, and appended to items. An item too big for the area gets empty bounds and
     * rowIndex -1 and is left out. The first item that would open row maxLine ends the flow,
     * dropping it and all later items.
     */
    private fun layoutFlow(
        width:Int,
        height: Int,
        adapter: TabAdapter<out TabItem>,
        items: MutableList<TabItem>
    ) {
        val availableW = width - paddingStart - paddingEnd
        val availableH = height - paddingTop - paddingBottom
        var curMaxX = paddingStart
        var maxY = paddingTop
        var rowIndex = 0
        val wSpec = MeasureSpec.makeMeasureSpec(availableW, MeasureSpec.AT_MOST)
        val hSpec = MeasureSpec.makeMeasureSpec(availableH, MeasureSpec.AT_MOST)
        val count = adapter.getCount()
        var maxItemInRow = 0
        if (count <= 0) {
            return;
        }
        for(index in 0 until count) {
            val size = adapter.getItemSize(index)
            var child = takeRecycled(size)
            if (child == null) {
                child = adapter.createTabWithStyle(this, index, size)
            }
            val view = child.getView()
            child.setPosition(index)
            @Suppress("UNCHECKED_CAST")
            (adapter as TabAdapter<TabItem>).bindTab(child, index)
            readMargins(view, childMargins);

            child.measureView(view, wSpec, hSpec)
            val lp = view.layoutParams as IVEpiLayoutParams

            if (view.measuredWidth > availableW - childMargins.left - childMargins.right
                || view.measuredHeight > availableH - childMargins.top - childMargins.bottom) {
                lp.bounds.set(0, 0, 0, 0)
                lp.rowIndex = -1
                continue
            }
            // Example: width 300, no padding or margins, childSpaceH 10, three 100-wide tabs:
            // right edges 100 and 210, then the third would end at 320 > 300, so it moves to row 1
            // at x 0.
            var nextMaxX = curMaxX + view.measuredWidth + childMargins.left + childMargins.right
            if (nextMaxX > width - paddingEnd) {
                ++rowIndex
                curMaxX = paddingStart
                // The next row starts below the tallest item of the last row, margins included,
                // plus childSpaceV.
                maxY += maxItemInRow + childSpaceV
                nextMaxX = curMaxX + view.measuredWidth + childMargins.left + childMargins.right
                maxItemInRow = 0
            }
            // 最多 maxLine 行, 所以行数等于 maxLine 后, 超出部分都撇掉
            if (rowIndex >= maxLine) {
                return
            }
            lp.bounds.left = curMaxX + childMargins.left
            lp.bounds.top = maxY + childMargins.top
            lp.bounds.right = lp.bounds.left + view.measuredWidth
            lp.bounds.bottom = lp.bounds.top + view.measuredHeight
            lp.rowIndex = rowIndex
            maxItemInRow = max(maxItemInRow, childMargins.top + childMargins.bottom + lp.bounds.height())
            items.add(child)
            curMaxX = nextMaxX + childSpaceH
        }
    }

    override fun generateDefaultLayoutParams(): IVEpiLayoutParams {
        return IVEpiLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): IVEpiLayoutParams {
        return IVEpiLayoutParams(context, attrs)
    }

    override fun generateLayoutParams(params: LayoutParams?): IVEpiLayoutParams {
        return if (params == null) generateDefaultLayoutParams()
        else if (params is MarginLayoutParams) IVEpiLayoutParams(params)
        else IVEpiLayoutParams(params)

    }

    override fun checkLayoutParams(params: LayoutParams?): Boolean {
        return params is IVEpiLayoutParams
    }

    /**
     *
     * [TabAdapter.TabObserver] override
     */
    override fun onDataSetChanged() {
        // Leaving attachedItems empty makes the next onMeasure rebuild the rows.
        recycledItems.clear()
        recycledItems.addAll(attachedItems)
        attachedItems.clear()
        removeAllViews()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // addViewInLayout attaches without requesting another layout pass; a view held by another
        // parent is detached from it first.
        if (pendingViews.isNotEmpty()) {
            pendingViews.forEach{
                val view = it.getView()
                if (view.parent != this) {
                    if (view.parent != null) {
                        (view.parent as ViewGroup).removeView(view)
                    }
                    addViewInLayout(view, -1, view.layoutParams, false)
                    attachedItems.add(it)
                }
            }
            pendingViews.clear()
        }

        // Shown items are removed from layoutViews as they are placed. What remains is laid out at
        // 0,0,0,0: the other mode's extra tab, items cut by an extra tab's slot, and rows the
        // one-line view doesn't show.
        layoutViews.addAll(attachedItems)
        if (wasSingleLine) {
            layoutViews.removeAll( singleLine.items)
            singleLine.items.forEach {
                val child = it.getView()
                if (child.parent == this) {
                    val lp = child.layoutParams as IVEpiLayoutParams
                    child.layout(lp.bounds.left, lp.bounds.top, lp.bounds.right, lp.bounds.bottom)
                }
            }
        } else {
            lines.forEach {
                layoutViews.removeAll(it.items)
                it.items.forEach() {
                    val child = it.getView()
                    if (child.parent == this) {
                        val lp = child.layoutParams as IVEpiLayoutParams
                        child.layout(lp.bounds.left, lp.bounds.top, lp.bounds.right, lp.bounds.bottom)
                    }
                }
            }
        }
        layoutViews.forEach {
            val child = it.getView()
            if (child.parent == this) {
                child.layout(0, 0, 0, 0)
            }
        }
        layoutViews.clear()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val adapter = this.adapter ?: run {
            // Without an adapter there are no rows: the given width, and the padding for height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), paddingTop + paddingBottom)
            return
        }
        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        // Treats a height of 0 as unbounded; otherwise layoutFlow's height check would drop every
        // item with nonzero height.
        if (height == 0) {
            height = Int.MAX_VALUE
        }
        // Rows are rebuilt only before the first onLayout or after onDataSetChanged; otherwise the
        // stored lines and bounds are reused as they are.
        if (attachedItems.isEmpty()) {
            // removeAll first means each pending item from the last rebuild enters the pool only
            // once.
            recycledItems.removeAll(pendingViews)
            recycledItems.addAll(pendingViews)
            pendingViews.clear()
            singleLine.items.clear()
            lines.clear()

            // layoutFlow must fill pendingViews and their bounds first. The next two calls only
            // read those bounds and append extra tabs, so both extra tabs get attached and
            // onLayout collapses the unused one.
            layoutFlow(width, height, adapter,pendingViews)
            layoutTail(width, height, adapter, pendingViews, singleLine)
            layoutRows(width, height, adapter,pendingViews, lines)
        }

        // Example: paddingTop 5, two rows of 40-high tabs, childSpaceV 10, no margins: the last
        // line ends at 95, so the height is 95 + paddingBottom.
        val lineBottom = if (showSingleLine) {
            singleLine.bounds.bottom
        } else {
            if (lines.size > 0) {
                lines[lines.size - 1].bounds.bottom
            } else {
                paddingTop
            }
        }
        val desireHeight = lineBottom + paddingBottom
        setMeasuredDimension(width, desireHeight)

        measuredSize[0] = measuredWidth
        measuredSize[1] = measuredHeight

        // With disableAnimator the call is skipped and the computed size stands; otherwise a true
        // result makes the values left in measuredSize the measured size.
        if (disableAnimator || scrollHelper.updateMeasuredSize(measuredSize)) {
            setMeasuredDimension(measuredSize[0], measuredSize[1])
        }

        wasSingleLine = showSingleLine
    }
}
