/*
 * Creates and binds the hot-word rows of one channel: rank badge, cover image, query text, an
 * optional tag chosen by icon type, an optional clickable label, and tag content. Row layouts
 * inflate lazily through LazyLayout. Each ViewHolder creates its HotwordBinder only when inflation
 * finishes, keeping the latest item and position so the binder can apply them at that point.
 * HotwordBinder reports clicks to the adapter's itemClickListener with the row position, the item,
 * a query and an optional source. The item list is capped at 15 entries.
 */
package com.galrivan.iv.search.contracts.paging.hotword2

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.context.AppContext
import com.galrivan.iv.ivbase.util.PicUrlUtils
import com.galrivan.iv.ivbase.widget.img.IVSimpleImageView
import com.galrivan.iv.search.widget.LazyLayout
import org.json.JSONObject
import java.net.URLDecoder
import resources.ColorRes
import resources.IdRes
import resources.LayoutRes

class HotChannelItemAdapter : RecyclerView.Adapter<HotChannelItemAdapter.ViewHolder>() {

    var itemClickListener: HotItemClickListener? = null
    /**
     * Keeps only the first 15 items, then reports changes the same way as the channel list: tail
     * inserts or removals plus a changed range over the kept positions. For example, setting 20
     * items on an empty list keeps 15 and gives inserted(0, 15) and changed(0, 0).
     */
    var items: List<HotResponse.HotChannelItem> = emptyList()
        set(new) {
            val old = itemCount
            field = if (new.size > 15) new.subList(0 , 15) else new
            val curr = itemCount
            if (old != curr) {
                when(old > curr) {
                    true -> {
                        notifyItemRangeRemoved(curr, old - curr)
                        notifyItemRangeChanged(0 , curr, "")
                        return
                    }

                    else -> {
                        notifyItemRangeInserted(old, curr - old)
                    }
                }
            }
            notifyItemRangeChanged(0, old, "")
        }


    interface HotItemClickListener {
        fun onItemClick(index: Int, item: HotResponse.HotChannelItem , query: String, source: String?)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LazyLayout.InflateFinishListener {

        private var item: HotResponse.HotChannelItem? = null

        private var binder: HotwordBinder? = null
        private val lazyLayout = itemView.findViewById<LazyLayout>(IdRes.item_hotword_lazy).apply {
            inflateFinishListener = this@ViewHolder
        }
        /**
         * Null until the first bind, which lets onInflated tell a bound holder from one that
         * lazyLoad only prefetched.
         */
        private var position: Int? = null

        /**
         * Runs once the lazy layout is inflated. The binder is created only on the first call,
         * because it looks up the row's child views when constructed. It immediately applies the
         * stored item if bind has already run.
         */
        override fun onInflated(view: View) {
            if (binder == null) {
                binder = HotwordBinder(this)
                if (position != null) {
                    binder?.bind(item, position!!)
                }
            }
        }

        /**
         * Stores the data first so a pending inflation can apply it. While the binder is missing,
         * binding waits for onInflated; once the binder exists, the data is applied directly.
         */
        fun bind(item: HotResponse.HotChannelItem?, position: Int) {
            this.position = position
            this.item = item
            if (binder == null) {
                lazyLayout.inflate3(true)
            }
            binder?.bind(item, position)
        }

        /**
         * Starts inflation ahead of use, with no data; onInflated then only creates the binder.
         */
        fun lazyLoad() {
            if (binder == null) {
                lazyLayout.inflate3(true)
            }
        }
    }

    /**
     * Looks up the row's views when constructed, so it is only created after inflation. Its click
     * handlers are set again on each bind and capture that bind's item and position.
     */
    inner class HotwordBinder(private val holder: RecyclerView.ViewHolder) {
        private var item: HotResponse.HotChannelItem? = null
        val itemView: View
            get() = holder.itemView

        private val rankView = itemView.findViewById<TextView>(IdRes.item_hotword_rank)
        private val coverView = itemView.findViewById<IVSimpleImageView>(IdRes.item_hotword_cover)
        private val queryView = itemView.findViewById<TextView>(IdRes.item_hotword_content)
        private val hotTagView = itemView.findViewById<TextView>(IdRes.item_hotword_hot_tag)
        private val labelContainer = itemView.findViewById<View>(IdRes.item_hotword_label_container)
        private val labelView = itemView.findViewById<TextView>(IdRes.item_hotword_label)
        private val labelArrow = itemView.findViewById<View>(IdRes.item_hotword_arrow)
        private val tagContentView = itemView.findViewById<TextView>(IdRes.item_hotword_tag)

        /**
         * A null item returns at once, leaving the previous content on screen.
         */
        fun bind(item: HotResponse.HotChannelItem?, position: Int) {
            if (item == null) return
            this.item = item
            val adapter = this@HotChannelItemAdapter

            // Ranks are shown 1-based. Positions 0, 1 and 2 get their own text and background
            // colors, and every other position gets the normal pair; for example, position 4 shows
            // 5 in the normal colors.
            rankView.text = (position + 1).toString()
            when (position) {
                0 -> {
                    rankView.setTextColor(AppContext.resolveColorStateList(ColorRes.hotword_rank_first_text))
                    rankView.backgroundTintList =
                        AppContext.resolveColorStateList(ColorRes.hotword_rank_first_bg)
                }

                1 -> {
                    rankView.setTextColor(AppContext.resolveColorStateList(ColorRes.hotword_rank_second_text))
                    rankView.backgroundTintList =
                        AppContext.resolveColorStateList(ColorRes.hotword_rank_second_bg)
                }

                2 -> {
                    rankView.setTextColor(AppContext.resolveColorStateList(ColorRes.hotword_rank_third_text))
                    rankView.backgroundTintList =
                        AppContext.resolveColorStateList(ColorRes.hotword_rank_third_bg)
                }

                else -> {
                    rankView.setTextColor(AppContext.resolveColorStateList(ColorRes.hotword_rank_normal_text))
                    rankView.backgroundTintList =
                        AppContext.resolveColorStateList(ColorRes.hotword_rank_normal_bg)
                }
            }

            // Requests the cover at a 405 by 540 size through PicUrlUtils.
            coverView.loadUrl(PicUrlUtils.getSizedUrlWithFallback(
                item.imageUrl,
                405,
                540
            ))
            queryView.text = item.query

            // A null icon type maps to -1 and falls to the default branch. Types 1 to 5 each show
            // a fixed one-character tag with its own background and text colors. Any other value
            // makes the tag INVISIBLE, which keeps its space, and clears the text.
            when (item.showIconType ?: -1) {
                1 -> {
                    hotTagView.visibility = View.VISIBLE
                    hotTagView.text = "热"
                    hotTagView.backgroundTintList =
                        ContextCompat.getColorStateList(hotTagView.context, ColorRes.hotword_tag_hot_bg)
                    hotTagView.setTextColor(ContextCompat.getColorStateList(hotTagView.context, ColorRes.hotword_tag_hot_text))
                }
                2 -> {
                    hotTagView.visibility = View.VISIBLE
                    hotTagView.text = "爆"
                    hotTagView.backgroundTintList =
                        ContextCompat.getColorStateList(hotTagView.context, ColorRes.hotword_tag_boom_bg)
                    hotTagView.setTextColor(ContextCompat.getColorStateList(hotTagView.context, ColorRes.hotword_tag_boom_text))
                }
                3 -> {
                    hotTagView.visibility = View.VISIBLE
                    hotTagView.text = "新"
                    hotTagView.backgroundTintList =
                        ContextCompat.getColorStateList(hotTagView.context, ColorRes.hotword_tag_new_bg)
                    hotTagView.setTextColor(ContextCompat.getColorStateList(hotTagView.context, ColorRes.hotword_tag_new_text))
                }
                4 -> {
                    hotTagView.visibility = View.VISIBLE
                    hotTagView.text = "荐"
                    hotTagView.backgroundTintList =
                        ContextCompat.getColorStateList(hotTagView.context, ColorRes.hotword_tag_recommend_bg)
                    hotTagView.setTextColor(ContextCompat.getColorStateList(hotTagView.context, ColorRes.hotword_tag_recommend_text))
                }
                5 -> {
                    hotTagView.visibility = View.VISIBLE
                    hotTagView.text = "预"
                    hotTagView.backgroundTintList =
                        ContextCompat.getColorStateList(hotTagView.context, ColorRes.hotword_tag_preview_bg)
                    hotTagView.setTextColor(ContextCompat.getColorStateList(hotTagView.context, ColorRes.hotword_tag_preview_text))
                }
                else -> {
                    hotTagView.visibility = View.INVISIBLE
                    hotTagView.text = null
                }
            }

            // Each label is paired with the query parameters of its link when the link is of action type 311
            val labelList = item.queryLabelList?.mapNotNull {
                // A link that is not valid JSON gives null data, so the label stays but has no
                // click target.
                val linkData = it.labelLink?.let { link ->
                    kotlin.runCatching {
                        JSONObject(link)
                    }.getOrNull()
                }
                // Labels without text are dropped. For action type 311, the nested biz_params
                // string is split on & and then on =. For example, keyword=a%20b&source=x maps
                // keyword to a%20b and source to x; a part without = maps to null, and a repeated
                // key keeps its last value. Any other action type, or a missing link, pairs the
                // text with null.
                it.labelText?.let { text ->
                    text to when (linkData?.optString("action_type")) {
                        "311" -> {
                            linkData.optJSONObject("biz_data")
                                ?.optJSONObject("biz_params")
                                ?.optString("biz_params")?.split("&")?.associate {
                                    val paramsList = it.split("=")
                                    paramsList.getOrNull(0) to paramsList.getOrNull(1)
                                }
                        }

                        else -> null
                    }
                }
            }
            // Prefers the label whose text matches the item's own queryLabel and falls back to the
            // first parsed label; the result is null when there are no labels.
            val labels = labelList?.firstOrNull { it.first == item.queryLabel?.labelText } ?: labelList?.firstOrNull()

            // With no label, all three label views are hidden.
            when (labels) {
                null -> {
                    labelContainer.isVisible = false
                    labelView.isVisible = false
                    labelArrow.isVisible = false
                }

                else -> {
                    labelView.text = labels.first
                    labelContainer.isVisible = true
                    labelView.isVisible = true
                    // Only a label with parsed parameters shows the arrow and reacts to clicks.
                    if (labels.second != null) {
                        labelArrow.isVisible = true
                        labelContainer.setOnClickListener {
                            try {
                                val fuelInfo = labels.second!!
                                // The keyword is URL-decoded as UTF-8. A missing keyword or a bad
                                // escape throws, and the catch logs it, so the click reports
                                // nothing.
                                val query = URLDecoder.decode(fuelInfo["keyword"], "utf-8")
                                val source = fuelInfo["source"]
                                // Reports the label's keyword and source rather than the item's
                                // own query.
                                adapter.itemClickListener?.onItemClick(
                                    position,
                                    item,
                                    query,
                                    source
                                )
                            } catch (e: Exception) {
                                Log.e("HotChannelItemAdapter", "updateHotword: ", e)
                            }
                        }
                    } else {
                        labelArrow.isVisible = false
                        // Clearing the listener does not reset clickability, so it is turned off
                        // explicitly; otherwise a recycled row's container would stay clickable.
                        labelContainer.setOnClickListener(null)
                        labelContainer.isClickable = false
                    }
                }
            }

            tagContentView.text = item.tagContent
            // A row click reports the item's own query with no source. A null query makes the !!
            // throw, which is caught and logged, so nothing is reported.
            itemView.setOnClickListener {
                try {
                    adapter.itemClickListener?.onItemClick(
                        position,
                        item,
                        item.query!!,
                        null,
                    )
                } catch (e: Exception) {
                    Log.e("HotChannelItemAdapter", "updateHotword: ", e)
                }
            }
        }
    }


    /**
     * The inflated row holds a LazyLayout, and the holder's binder does not exist until that
     * layout inflates.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LayoutRes.item_hotword_fuel, parent, false)
        )
    }

    /**
     * Out-of-range positions pass null, which the binder ignores.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items.getOrNull(position), position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object
}
