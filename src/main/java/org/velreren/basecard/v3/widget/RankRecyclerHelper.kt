/*
 * Watches a PageRecyclerView's scrolling and reports a page change to its onPageChangeListener
 * whenever the first completely visible item changes. The view must already have a
 * LinearLayoutManager. The item view cache is raised to 10. The last reported position is kept, so
 * scrolling within one page does not repeat the callback.
 */
package org.velreren.basecard.v3.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RankRecyclerHelper(val mRecyclerView: PageRecyclerView) {
    private val tag = "PageRecyclerHelper"
    val layoutManager: LinearLayoutManager
    /**
     * Starts at 0, so no callback fires while item 0 is first; the first report comes when another
     * position becomes first.
     */
    private var mLastPos = 0

    init {
        val lm = mRecyclerView.layoutManager
        layoutManager = lm as LinearLayoutManager
        if (mRecyclerView.layoutManager !is LinearLayoutManager) {
            throw RuntimeException("need set LinearLayoutManager first ")
        }
        mRecyclerView.setItemViewCacheSize(10)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // -1 means no item is fully visible, as mid-swipe, and the saved position is left
                // alone so no change is reported.
                if (firstPosition == -1) {
                    return;
                }
                if (mLastPos != firstPosition) {
                    mLastPos = firstPosition
                    mRecyclerView.onPageChangeListener?.onPageSelected(mLastPos)
                }
            }
        })
    }
}
