/*
 * Vertical grid layout manager that turns off vertical scrolling while every item is laid out and
 * their combined height fits inside the view's padded height. canScrollVertically and
 * scrollVerticallyBy both ask isContentFitting, which is recomputed from the current children on
 * each call.
 */
package com.galrivan.iv.home.tab

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ContentFittingLayoutManager(spanCount: Int, context: Context) :
    GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false) {
    private fun isContentFitting(): Boolean {
        if (childCount == 0 || itemCount == 0) return true

        val firstView = getChildAt(0) ?: return true

        val lastView = getChildAt(childCount - 1) ?: return true

        val firstPosition = getPosition(firstView)
        val lastPosition = getPosition(lastView)

        // The fit is measured only when both the first and the last adapter items are attached.
        // Otherwise the content counts as overflowing, and scrolling stays enabled.
        if (firstPosition != 0 || lastPosition != itemCount - 1) return false // 只有在所有内容都已加载并且最后一个项目可见时

        val contentTop = getDecoratedTop(firstView)
        val contentBottom = getDecoratedBottom(lastView)
        val totalContentHeight = contentBottom - contentTop
        val availableHeight = height - paddingTop - paddingBottom

        return totalContentHeight <= availableHeight
    }

    override fun canScrollVertically(): Boolean {
        return !isContentFitting()
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (isContentFitting()) {
            return 0 // 不滚动
        }
        return super.scrollVerticallyBy(dy, recycler, state) // 正常滚动

    }
}
