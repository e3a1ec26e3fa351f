/*
 * Supplies views for HistoryLineLayout from a list of search queries: one newly inflated row per
 * query plus a separate "more" view. Clicks are forwarded to listeners that do nothing until they
 * are set. setQueries replaces the list, and nothing in this class notifies the layout of the
 * change.
 */
package com.galrivan.iv.search.contracts.paging.hotword2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galrivan.iv.search.search_history.bean.Query
import resources.IdRes
import resources.LayoutRes

class HistoryAdapter : HistoryLineLayout.ItemAdapter {

    private val items = ArrayList<Query>()

    private var itemClickListener: (position: Int, query: Query?) -> Unit = { _, _ -> }

    private var moreActionClickListener: () -> Unit = { }

    override fun getView(position: Int, parent: ViewGroup): View {
        val layoutId = LayoutRes.historyItem
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val queryView: TextView = view.findViewById(IdRes.query)
        val query = items.getOrNull(position)
        // Queries longer than 8 characters are cut to 7 plus an ellipsis, e.g. "abcdefghij"
        // becomes "abcdefg…"; an 8-character query is shown whole, and a missing query sets null
        // text.
        val currentQuery = query?.getQuery()?.let { if (it.length > 8) it.substring(0, 7) + "…" else it }
        queryView.text = currentQuery
        // The item is looked up again when the click happens, so the listener gets null if the
        // list has shrunk since.
        view.setOnClickListener { itemClickListener.invoke(position, items.getOrNull(position)) }

        return view
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getMoreView(parent: ViewGroup, isLandscape: Boolean): View {
        val layoutId = LayoutRes.historyMore
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val arrow: View = view.findViewById(IdRes.arrow)
        if (isLandscape) {
            // In landscape the arrow is flipped about both axes.
            arrow.rotationX = 180f
            arrow.rotationY = 180f
        }
        view.setOnClickListener { moreActionClickListener() }

        return view
    }

    /**
     * 刷新数据
     */
    fun setQueries(list: List<Query>?) {
        items.clear()

        // A null list simply leaves the adapter empty.
        items += list.orEmpty()
    }

    /**
     * 点击子项
     */
    fun setItemClickListener(listener: (position: Int, query: Query?) -> Unit) {
        this.itemClickListener = listener
    }

    /**
     * 点击更多
     */
    fun setMoreActionClickListener(listener: () -> Unit) {
        moreActionClickListener = listener
    }
}
