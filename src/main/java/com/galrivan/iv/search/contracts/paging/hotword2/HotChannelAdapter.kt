/*
 * Shows a vertical list of hot channels, each a title above a hand-managed column of hot-word
 * rows. Each ChannelViewHolder owns a HotChannelItemAdapter that is never attached to a
 * RecyclerView. Its row holders are created and bound directly into a LinearLayout, reusing child
 * views by index and hiding surplus ones. A row click goes to the item adapter's listener, then to
 * the holder's listener, which adds the channel's adapter position and data before calling
 * itemClickListener. createPrefetchedViewHolder builds holders with their rows already created,
 * and onCreateViewHolder tries viewPool before inflating a new holder.
 */
package com.galrivan.iv.search.contracts.paging.hotword2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import resources.IdRes
import resources.LayoutRes

class HotChannelAdapter : RecyclerView.Adapter<HotChannelAdapter.ChannelViewHolder>() {

    /**
     * Setting the list reports only the size difference, as inserts or removals at the tail, then
     * marks the surviving positions changed with an empty payload. For example, going from 5 to 3
     * items gives removed(3, 2) and changed(0, 3), going from 3 to 5 gives inserted(3, 2) and
     * changed(0, 3), and equal sizes give changed(0, size).
     */
    var channels: List<HotResponse.HotChannelData> = emptyList()
        set(new) {
            val old = itemCount
            field = new
            val curr = itemCount
            if (old != curr) {
                when(old > curr) {
                    true -> {
                        notifyItemRangeRemoved(curr, old - curr)
                        notifyItemRangeChanged(0 , curr, "")
                        // Returns early so the shared changed call below does not use the old,
                        // larger count.
                        return
                    }

                    else -> {
                        notifyItemRangeInserted(old, curr - old)
                    }
                }
            }
            notifyItemRangeChanged(0, old, "")
        }

    /**
     * When set, onCreateViewHolder pops a holder from it first and asks it to preload; a new
     * holder is inflated when nothing is popped.
     */
    var viewPool: ViewPool<ChannelViewHolder>? = null

    interface ChannelItemClickListener {
        fun onItemClick(
            position: Int,
            data: HotResponse.HotChannelData,
            index: Int,
            item: HotResponse.HotChannelItem,
            query: String,
            source: String?
        )
    }

    var itemClickListener: ChannelItemClickListener? = null

    /**
     * Finds the holder through the tag that ChannelViewHolder sets on its item view. Returns null
     * when the view is null or carries no such holder; hidden surplus rows are included in the
     * result.
     */
    fun getChildViews(view: View?): List<View>? {
        val holder = view?.getTag(IdRes.hotword2_holder) as? ChannelViewHolder
        val container = holder?.itemContainer ?: return null
        return container.children.toList()
    }

    class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var listener: ChannelItemClickListener? = null
        /**
         * The channel bound last; row clicks are dropped while it is null.
         */
        var data: HotResponse.HotChannelData? = null

        private val titleView: TextView = itemView.findViewById(IdRes.item_hotword_title)
        val itemContainer: LinearLayout = itemView.findViewById(IdRes.item_hotword_container)
        /**
         * Used only to create and bind row holders; bind and prefetchItems add the row views to
         * itemContainer themselves.
         */
        private val itemAdapter = HotChannelItemAdapter()

        init {
            // Lets getChildViews recover this holder from the item view alone.
            itemView.setTag(IdRes.hotword2_holder, this@ChannelViewHolder)
            itemAdapter.itemClickListener = object : HotChannelItemAdapter.HotItemClickListener {
                override fun onItemClick(
                    index: Int,
                    item: HotResponse.HotChannelItem,
                    query: String,
                    source: String?
                ) {
                    // Adds the channel's current adapter position. If no channel is bound, the
                    // return inside the argument list exits without calling the listener.
                    listener?.onItemClick(
                        bindingAdapterPosition,
                        data ?: return,
                        index,
                        item,
                        query,
                        source
                    )
                }
            }
        }

        /**
         * Reuses the container's existing child at each index, making it visible, and only creates
         * and appends a row where none exists yet; each row view's tag holds its holder so later
         * binds can find it. Rows beyond the new count are set to GONE rather than removed, so a
         * later bind with more items can reuse them. A null channel hides every row and clears the
         * title.
         */
        fun bind(data: HotResponse.HotChannelData?) {
            val childViews = itemContainer.children.toList()
            this.data = data
            // The item adapter keeps at most 15 items, so at most 15 rows are bound.
            itemAdapter.items = data?.itemList.orEmpty()
            itemAdapter.items.forEachIndexed { index, item ->
                val itemHolder = childViews.getOrNull(index)?.let {
                    if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE
                    it.tag as HotChannelItemAdapter.ViewHolder
                } ?: itemAdapter.onCreateViewHolder(itemContainer, 0).apply {
                    itemView.tag = this
                    itemContainer.addView(itemView)
                }
                itemAdapter.onBindViewHolder(itemHolder, index)
            }
            if (childViews.size > itemAdapter.items.size) {
                for (item in itemAdapter.items.size until childViews.size)
                childViews[item].visibility = View.GONE
            }
            titleView.text = data?.name
        }

        /**
         * Makes sure the container has rows at indexes 0 to 14, matching the item adapter's cap.
         * Each missing row is created, appended and starts its lazy inflation without any data
         * bound.
         */
        fun prefetchItems() {
            val childViews = itemContainer.children.toList()
            for (item in 0 until 15) {
                val view = childViews.getOrNull(item)
                val itemHolder = view?.let { it.tag as HotChannelItemAdapter.ViewHolder }
                if (itemHolder != null) continue
                itemAdapter.onCreateViewHolder(itemContainer, 0).apply {
                    itemView.tag = this
                    itemContainer.addView(itemView)
                }.lazyLoad()
            }
        }
    }

    /**
     * A pooled holder is given the current click listener, and the pool is asked to preload again.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        return viewPool?.pop()?.let {
            it.listener = itemClickListener
            viewPool?.preload()
            it
        } ?: ChannelViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LayoutRes.item_hotword_channel, parent, false)
        ).also {
            it.listener = itemClickListener
        }
    }

    /**
     * Builds a holder with 15 rows already created; unlike onCreateViewHolder, it sets no click
     * listener.
     */
    fun createPrefetchedViewHolder(viewGroup: ViewGroup): ChannelViewHolder {
        return ChannelViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(LayoutRes.item_hotword_channel, viewGroup, false)
        ).also {
            it.prefetchItems()
        }
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        // Positions outside the list bind null, which hides every row and clears the title.
        holder.bind(channels.getOrNull(position))
    }

    override fun getItemCount(): Int {
        return channels.size
    }
}
