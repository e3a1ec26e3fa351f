/*
 * A focusable frame that holds one SlidingTabIndicator, which places IvTabView children left to
 * right with their margins. Focus search stops at the outer layout until it already has focus. The
 * indicator measures children against the full available width. In layout it records each child's
 * rectangle in its SizeLayoutParams.insets and stops at the first tab that would cross the right
 * edge, giving that tab and all later ones empty insets.
 */
package com.galrivan.iv.search.widget.epilayout

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import model.TabData

class IvEpiTabLayout @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyleRes: Int = 0)
    : FrameLayout(context, attrs, defStyleRes) {
 var mMoreTabGravity = 1
    private val tabIndicator: SlidingTabIndicator
    private val bounds: Rect = Rect()
    private val tabObserver = object : TabObservable.TabObserver {}



    init {
        isFocusable = true
        tabIndicator = SlidingTabIndicator(context)
        addView(tabIndicator)
    }

    /**
     * When this layout lacks focus, descendants are blocked only for this one collection, so focus
     * navigation lands on the layout itself before reaching any tab. The previous focusability is
     * then restored.
     */
    override fun addFocusables(views: ArrayList<View>, direction: Int, focusableMode: Int) {
        val oldFocusability = descendantFocusability
        if (!hasFocus()) {
            descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        }
        super.addFocusables(views, direction, focusableMode)
        descendantFocusability = oldFocusability
    }



    fun setAdapter(adapter: TabObservable<in TabData>) {
        tabIndicator.removeAllViews()
        // no tab source is bound, so this always fails
        throw NullPointerException()
    }


    class SlidingTabIndicator(context: Context) : ViewGroup(context) {
        private val tabMargins: Rect = Rect()
        override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
            return SizeLayoutParams(context, attrs)
        }

        /**
         * In the first branch the smart cast selects the MarginLayoutParams constructor, which
         * keeps the margins. Any other params get zero margins.
         */
        override fun generateLayoutParams(layoutParams: LayoutParams?): LayoutParams {
            return if (layoutParams is MarginLayoutParams)
                SizeLayoutParams(layoutParams)
            else
                SizeLayoutParams(layoutParams)
        }

        /**
         * Writes into the caller's Rect, which is the shared tabMargins, so each call overwrites
         * the previous child's values.
         */
        private fun readMargins(view: View, outRect: Rect) {
            val lp = view.layoutParams
            if (lp is MarginLayoutParams) {
                outRect.set(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin)
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }

        private fun findTab(count: Int): View? {
            for (i in 0 until count) {
                val child = getChildAt(i) as IvTabView
                child.getMIvTab()
            }
            return null
        }

        /**
         * Example: l 0, margins 8 on each side, measured width 100 gives insets left 8 and right
         * 108, and returns 116, the distance to the next tab's start.
         */
        private fun layoutTab(child: View, l: Int, t: Int, r: Int, b: Int): Int {
            readMargins(child, tabMargins)
            val childInsets = (child.layoutParams as SizeLayoutParams).insets
            childInsets.set(l + tabMargins.left, t + tabMargins.top,
                    l + tabMargins.left + child.measuredWidth, b - tabMargins.bottom)
            return child.measuredWidth + tabMargins.width()
        }

        /**
         * Returning false for other params makes ViewGroup convert them through
         * generateLayoutParams when a child is added, so the SizeLayoutParams casts here hold for
         * every child.
         */
        override fun checkLayoutParams(p: LayoutParams?): Boolean {
            return p is SizeLayoutParams
        }

        override fun generateDefaultLayoutParams(): LayoutParams {
            return SizeLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }

        /**
         * Example: l 0, r 300, three tabs of 116 each. tabsWidth reaches 232 after two tabs, and
         * the third pushes it to 348 > 300. The third tab has already been given insets by
         * layoutTab, but the loop from i then sets them empty.
         */
        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            val count = childCount
            var x = l
            val oldTab = findTab(count)
            var tabsWidth = l
            if (oldTab != null) {
                readMargins(oldTab, tabMargins)
                tabsWidth += oldTab.measuredWidth + tabMargins.width()
            }
            val more = 0
            for (i in 0 until count) {
                // Every child must be an IvTabView, or this cast throws.
                val child = getChildAt(i) as IvTabView
                child.getMIvTab()
                readMargins(child, tabMargins)
                val tabWidth = layoutTab(child, x, t, r, b)
                tabsWidth += tabWidth
                if (tabsWidth > r) {
                    // tabs past the right edge get empty insets
                    for (j in i until count) {
                        (getChildAt(j).layoutParams as SizeLayoutParams).insets.set(0, 0, 0, 0)
                    }
                    if (oldTab != null) {
                        // lay the visible tabs out again from the left edge
                        x = l
                        for (j in 0..(count-1)) {
                            val c = getChildAt(j) as IvTabView
                            c.getMIvTab()
                            if (j == i + more) {
                                x += layoutTab(oldTab, x, t, r, b)
                            }
                            if (j < i) {
                                x += layoutTab(c, x, t, r, b)
                            }
                            if (j == i) {
                                break
                            }
                        }
                    }
                    return
                }
                x += tabWidth
            }
        }

        /**
         * Each child is bounded by the full width and by the height minus its own vertical
         * margins. Example: width spec 300 with two children of 116 gives a measured width of
         * max(232, 300) = 300. The height is the tallest child plus its vertical margins.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val count = childCount
            val smain = MeasureSpec.getSize(widthMeasureSpec)
            val scross = MeasureSpec.getSize(heightMeasureSpec)
            // Every child gets the whole width as its bound, not the width left over, so the sum
            // can exceed the parent. onLayout clips the result.
            val smainActual = MeasureSpec.makeMeasureSpec(smain, MeasureSpec.AT_MOST)
            var mmain = 0
            var mcross = 0

            for (i in 0 until count) {
                val childf = getChildAt(i)
                readMargins(childf, tabMargins)
                val scrossActual = scross - tabMargins.height()
                childf.measure(smainActual, MeasureSpec.makeMeasureSpec(scrossActual, MeasureSpec.AT_MOST))
                mmain += childf.measuredWidth + tabMargins.width()
                mcross = Math.max(childf.measuredHeight + tabMargins.height(), mcross)
            }
            setMeasuredDimension(Math.max(mmain, smain), mcross)
        }

        /**
         * insets holds the rectangle that onLayout computed for this child. All zeros marks a tab
         * that did not fit.
         */
        class SizeLayoutParams : MarginLayoutParams {
            val insets: Rect = Rect()

            constructor(width: Int, height: Int) : super(width, height)

            constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)

            constructor(source: LayoutParams?) : super(source)

            constructor(source: MarginLayoutParams?) : super(source)
        }
    }

    /**
     * A tab cell inside SlidingTabIndicator. It is not focusable itself, so focus stays on the
     * outer layout.
     */
    class IvTabView(context: Context) : FrameLayout(context) {
        fun getMIvTab(): TabData? {
            return null
        }

        fun setMIvTab(mIvTab: TabData?) {

        }

        override fun generateDefaultLayoutParams(): LayoutParams {
            return LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }



       fun setIvTab(tab: TabData?) {
            removeAllViews()
            tab!!
            throw NullPointerException()
        }

        init {
            isFocusable = false
        }
    }

    companion object {

    }
}
