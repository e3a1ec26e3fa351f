/*
 * Shows a paged grid of Epg items for one channel and starts playback when an item is tapped.
 * setArguments reads channel_id, rpage and channelType. createContentView builds the grid through
 * initViews and then requests page 1 through loadData. The load-more scroll callback raises page
 * and calls loadData again. The model callback either appends the result through
 * SpecialAudioAdapter.updateData or rolls page back. The fields page, hasMore and loading are
 * shared between the scroll callback and the request callback. They stop overlapping requests and
 * stop further paging after a short page.
 */
package com.galrivan.iv.home.tab

import app.home.adapter.BaseRecyclerAdapter
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.galrivan.iv.home.main.playlist.bean.Epg
import com.galrivan.iv.home.page.data.SpecialAudioModel
import com.galrivan.iv.ivbase.CachedViewFragment
import com.galrivan.iv.ivbase.util.DisplayUtils
import com.galrivan.iv.ivbase.util.ExposureTracker
import com.galrivan.iv.ivbase.util.IconUtils
import com.galrivan.iv.ivbase.util.PicUrlUtils
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.galrivan.iv.ivbase.util.transition.TransitionCache
import com.galrivan.iv.ivbase.widget.NetworkView
import com.galrivan.iv.ivcore.screen.ScreenInchFitManager
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import app.pingback.PingbackStatistics
import app.pingback.PlayerPingbacks
import popup.IdRes
import popup.LayoutRes
import recyclerscroll.LoadMoreScrollListener
import recyclerscroll.ScrollCallback

class SpecialAudioListFragment : CachedViewFragment() {

    private var recyclerView: RecyclerView? = null
    var networkView: NetworkView? = null
        private set
    private var adapter: SpecialAudioAdapter? = null

    private var rpage: String? = null
    /**
     * Stays -1 when the key is absent or its value is null, and is sent to the model as the string
     * "-1".
     */
    private var channelId: Int = -1
    private var channelType: String? = null

    private val specialAudioModel = SpecialAudioModel()

    /**
     * Also sets when paging ends: a result shorter than 40 items sets hasMore to false.
     */
    private val pageSize = 40
    private var page = 1
    private var hasMore = true
    /**
     * Set to true only while a request is in flight, so onLoadMore cannot start a second request
     * for the next page.
     */
    private var loading = false
    private var loadMoreListener: LoadMoreScrollListener? = null

    val scrollDispatcher = ExposureTracker()

    /**
     * All three reads share one try block. If channel_id is not numeric, toInt throws before rpage
     * and channelType are read, and both stay at their previous values.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        try {
            if (args != null && args.containsKey("channel_id")) {
                channelId = args.getString("channel_id")?.toInt() ?: -1
            }
            if (args != null && args.containsKey("rpage")) {
                rpage = args.getString("rpage")
            }
            if (args != null && args.containsKey("channelType")) {
                channelType = args.getString("channelType")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * initViews must run before loadData, because loadData dereferences networkView and adapter
     * with !!.
     */
    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater!!.inflate(LayoutRes.fragment_special_audio_list, container, false)
        initViews(view)
        loadData()
        return view
    }

    private fun initViews(view: View) {
        networkView = view.findViewById(IdRes.network_view)

        val recycler: RecyclerView? = view.findViewById(IdRes.recycler_view)
        recyclerView = recycler

        // Picks 6 columns when screen fitting is enabled and 5 otherwise. The same count is passed
        // to GridSpacingDecoration so that its column arithmetic matches the layout.
        val spanCount = if (ScreenInchFitManager.getInstance().isFitEnabled) 6 else 5
        val lm = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        lm.orientation = GridLayoutManager.VERTICAL
        recycler?.layoutManager = lm

        recycler?.addItemDecoration(
            GridSpacingDecoration(
                horizontalSpacing = DisplayUtils.dpToPx(18),
                verticalSpacing = DisplayUtils.dpToPx(20),
                spanCount = spanCount
            )
        )

        adapter = SpecialAudioAdapter()
        recycler!!.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // For each position the tracker reports, a position pingback is sent. The item is
                // read from adapter.data by that position, so the position has to be inside the
                // current list.
                scrollDispatcher.trackGridVisibleItems(lm) { position ->
                    adapter?.data?.let {
                        val statics = SpeakerPB2Statics()
                            .rpage(rpage)
                            .block(pingbackBlock)
                        val item = it[position]
                        PingbackStatistics.sendPositionPingback(
                            statics,
                            position.toString(),
                            item.qipuId.toString()
                        )
                    }
                }
            }
        })

        networkView?.setOnClickListener { onRetryClick(it) }
        // onLoadMore only pages when no request is running and the last page was full. The list
        // must also be scrolled away from the top, so a first page that does not fill the screen
        // does not trigger page 2 on its own.
        loadMoreListener = LoadMoreScrollListener(2, object : ScrollCallback {
            override fun onScrollingChanged(isScrolling: Boolean) {}
            override fun onFirstVisibleChanged(firstVisible: Int) {}
            override fun onVisibleRangeSettled(firstVisible: Int, lastVisible: Int) {}

            override fun onLoadMore() {
                if (!loading && hasMore) {
                    if (recyclerView?.computeVerticalScrollOffset()!! > 0) {
                        page++
                        loadData()
                    }
                }
            }
        })
        recycler.addOnScrollListener(loadMoreListener!!)
    }

    /**
     * Gives the Bundle key that loadData's click handler sets to true before launching the player.
     * Any other channelType yields the empty string as the key.
     */
    private fun getSectionFlagName(): String {
        return when (channelType) {
            "type_audio_vivid" -> "IS_AUDIO_VIVID_SECTION"
            "type_dolby" -> "IS_DOLBY_SECTION"
            "type_wanos" -> "IS_WANOS_SECTION"
            else -> ""
        }
    }

    val pingbackBlock: String
        get() = when (channelType) {
            "type_audio_vivid" -> "audiovivid_video"
            "type_dolby" -> "dolby_section"
            "type_wanos" -> "wanos_list"
            else -> ""
        }

    /**
     * Retries with the current page value, which fail has already rolled back after a load-more
     * failure.
     */
    private fun onRetryClick(view: View?) {
        networkView!!.reset()
        loadData()
    }

    /**
     * Shows the loading state, then lets the model callback decide whether the list is replaced,
     * appended to, or left as it was.
     */
    private fun loadData() {
        networkView!!.visibility = View.VISIBLE
        networkView!!.showLoading(0L)

        loading = true
        specialAudioModel.requestSpecialAudioDetailData(
            channelId.toString(), page, pageSize, channelType,
            object : SpecialAudioModel.SpecialAudioModelCallback<Epg> {
                override fun fail(msg: String?) {
                    // Undoes the increment made in onLoadMore, so the next attempt asks for the
                    // same page. For example, a failed request for page 3 leaves page at 2, and
                    // the next onLoadMore asks for 3 again.
                    if (page > 1) page--
                    if (adapter!!.itemCount == 0) {
                        networkView!!.visibility = View.VISIBLE
                        networkView!!.showError()
                    } else {
                        // Items are already visible, so the loading view is hidden after one
                        // second instead of showing the error.
                        networkView!!.postDelayed({
                            networkView!!.visibility = View.GONE
                        }, 1000)
                    }
                    loading = false
                }

                override fun success(result: MutableList<Epg>) {
                    // Page 1 replaces the list and any later page is appended.
                    adapter!!.updateData(result, page != 1)
                    networkView!!.visibility = View.GONE
                    networkView!!.reset()

                    // With pageSize 40, a result of 40 items keeps paging on and a result of 39
                    // turns it off.
                    hasMore = result.size >= pageSize

                    loading = false

                    val statics = SpeakerPB2Statics()
                        .rpage(rpage)
                        .block(pingbackBlock)
                    PingbackStatistics.sendCommonPingback(statics)

                    // 列表无法继续向下滚动时，通知父页面展开 AppBar
                    recyclerView?.post {
                        if (!recyclerView!!.canScrollVertically(1)) {
                            (parentFragment as? SpecialAudioFragment)?.expandAppBar()
                        }
                    }
                }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the load-more listener is detached here.
        loadMoreListener?.let { recyclerView?.removeOnScrollListener(it) }
    }

    override fun onResume() {
        super.onResume()
        // Resends the page pingback and the AppBar check only once some items have loaded.
        if (adapter!!.itemCount != 0) {
            val statics = SpeakerPB2Statics()
                .rpage(rpage)
                .block(pingbackBlock)
            PingbackStatistics.sendCommonPingback(statics)

            // 列表无法继续向下滚动时，通知父页面展开 AppBar
            if (!recyclerView!!.canScrollVertically(1)) {
                (parentFragment as? SpecialAudioFragment)?.expandAppBar()
            }
        }
    }

    /**
     * Builds the result right to left from at most two base-60 steps and puts any remaining hours
     * in front. For 3725 the steps give "05", then "02:05", then "1:02:05". 45 gives "45", 120
     * gives "02:00", and 0 gives an empty string.
     */
    private fun formatDuration(durationSeconds: Long): String {
        var value = durationSeconds
        var unit = ""
        for (i in 0 until 2) {
            if (value > 0) {
                val mod = value % 60
                // A remainder of 9 or less gets a leading zero, and a colon is added only when a
                // lower part already exists.
                unit = (if (mod > 9) "" else "0") + "$mod" + (if (TextUtils.isEmpty(unit)) "" else ":$unit")
                value /= 60
            }
        }
        if (value > 0) unit = "$value:$unit"
        return unit
    }

    /**
     * Declared inner because the bind and click code read the fragment's rpage, pingbackBlock and
     * getSectionFlagName.
     */
    inner class SpecialAudioAdapter(
        data: List<Epg>? = null
    ) : RecyclerView.Adapter<EpgViewHolder>() {

        var data: List<Epg>? = data
            private set

        override fun getItemCount(): Int = dataSize

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutRes.item_special_audio, parent, false)
            return EpgViewHolder(view)
        }

        /**
         * Holders are recycled, so the count text and visibility are reset before binding. A
         * position outside data returns early and keeps that reset state.
         */
        override fun onBindViewHolder(holder: EpgViewHolder, position: Int) {
            holder.countText.text = ""
            holder.countText.visibility = View.VISIBLE
            holder.timeText.visibility = View.VISIBLE
            val epgItem = data?.getOrNull(position) ?: return
            // Falls back from pic to albumPic to posterPic, taking the first one that is not
            // empty.
            var posterUrl = epgItem.pic
            if (TextUtils.isEmpty(posterUrl)) posterUrl = epgItem.albumPic
            if (TextUtils.isEmpty(posterUrl)) posterUrl = epgItem.posterPic
            val picUrl = PicUrlUtils.insertSizeSuffix(posterUrl, 319, 425)
            // Rounds only the two top corners, by 10dp each.
            Glide.with(holder.poster).load(picUrl)
                .transform(
                    GranularRoundedCorners(
                        DisplayUtils.dpToPx(10).toFloat(),
                        DisplayUtils.dpToPx(10).toFloat(),
                        0f,
                        0f
                    )
                )
                .into(holder.poster)
            holder.badge.setImageResource(IconUtils.getIconResId(epgItem.iconId))
            holder.titleText.text = epgItem.name
            holder.titleText.contentDescription = epgItem.name
            holder.focusText.text = epgItem.focus
            // Items whose qipuId ends in 00 or 07, or whose sourceCode is nonzero, skip the
            // episode text. Otherwise, a count of 0 hides the field and limitFreeTxt is shown when
            // present. If count equals total, for example 20 and 20, the text is total followed by
            // 集全. Otherwise, for example 12 and 20, it is 更新至 followed by the count and 集.
            if (epgItem.qipuId % 100 != 0L && epgItem.qipuId % 100 != 7L && epgItem.sourceCode == 0L) {
                val countTxt = epgItem.count
                val infoTxt = epgItem.total
                if (countTxt == 0) {
                    holder.countText.visibility = View.GONE
                } else {
                    holder.countText.text = if (!TextUtils.isEmpty(epgItem.limitFreeTxt)) {
                        epgItem.limitFreeTxt
                    } else {
                        buildString {
                            if (infoTxt == countTxt) {
                                append(epgItem.total)
                                append("集全")
                            } else {
                                append("更新至")
                                append(epgItem.count)
                                append('集')
                            }
                        }
                    }
                }
            } else {
                // For channels 6 and 15, a yyyyMMdd publishTime becomes month-day plus 期, and the
                // year text is hidden. On a ParseException the count text stays empty.
                if (epgItem.chnId == 6 || epgItem.chnId == 15) {
                    val dateText: String = epgItem.publishTime
                    try {
                        val format = SimpleDateFormat("yyyyMMdd")
                        val date = format.parse(dateText)
                        val monthFormat: DateFormat = SimpleDateFormat("MM")
                        val dayFormat: DateFormat = SimpleDateFormat("dd")
                        val month = monthFormat.format(date)
                        val day = dayFormat.format(date)
                        val timeStr = "${month}-${day}期"
                        holder.countText.text = timeStr
                        holder.timeText.visibility = View.GONE
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                } else {
                    val epgItemScore: String = epgItem.score
                    // An empty score or "0.0" falls back to the formatted video length. A length
                    // of 0 leaves the text empty.
                    if (TextUtils.isEmpty(epgItemScore) || epgItemScore == "0.0") {
                        if (epgItem.videoLen != 0) {
                            holder.countText.text = formatDuration(epgItem.videoLen.toLong())
                        }
                    } else {
                        holder.countText.text = epgItemScore
                    }
                }
            }
            var time = ""
            // Shows the first four characters of publishTime, which is the year when the value is
            // yyyyMMdd. Values of four characters or fewer give an empty text.
            if (!TextUtils.isEmpty(epgItem.publishTime) && epgItem.publishTime.length > 4) {
                time = epgItem.publishTime.substring(0, 4)
            }
            holder.timeText.text = time
            val finalPosterUrl = picUrl
            // The position is captured at bind time, so the pingback and the next data use the
            // index the item had when it was bound.
            holder.itemView.setOnClickListener {
                val nextData = PlayerPingbacks.createNextDataWithOpType(
                    rpage,
                    "content",
                    position.toString(),
                    "0"
                )
                var tvId: Long = 0
                var albumId = epgItem.qipuId
                // An id ending in 00 or 07 is launched as a single video with albumId 0. Any other
                // id is launched as an album, using the default episode's id as tvId when it
                // exists and 0 when it does not.
                if (epgItem.qipuId % 100 == 0L || epgItem.qipuId % 100 == 7L) {
                    albumId = 0
                    tvId = epgItem.qipuId
                } else if (epgItem.defaultEpi != null) {
                    tvId = epgItem.defaultEpi.qipuId
                }
                // Stores the poster view with the same sized URL that Glide loaded, before
                // launching the player.
                TransitionCache.getInstance().put(holder.poster, finalPosterUrl)
                val bundle = Bundle()
                bundle.putBoolean(getSectionFlagName(), true)
                PlayerLauncher.playVideoWithBundle(albumId, tvId, epgItem.chnId, 1, nextData, bundle)
                val statics = SpeakerPB2Statics()
                    .rpage(rpage)
                    .block(pingbackBlock)
                    .rseat(position.toString())
                PingbackStatistics.sendEventPingback(statics, true)
            }
        }

        private val dataSize: Int
            get() = data?.size ?: 0

        /**
         * For load-more, an empty result leaves the list as it is. When items already exist, the
         * new items are appended in place and only that range is notified. With no existing items,
         * the new list replaces data, as it does for page 1.
         */
        fun updateData(newData: List<Epg>?, isLoadMore: Boolean) {
            if (isLoadMore) {
                if (newData.isNullOrEmpty()) return
                val start = dataSize
                if (start > 0) {
                    (data as? MutableList<Epg>)?.addAll(newData)
                    notifyItemRangeInserted(start, newData.size)
                    return
                }
            }
            data = newData
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up each child view once when the holder is created, so binding does no view lookups.
     */
    class EpgViewHolder(itemView: View) : BaseRecyclerAdapter.ItemHolder(itemView) {
        val poster: ImageView
        val badge: ImageView
        val countText: TextView
        val timeText: TextView
        val titleText: TextView
        val focusText: TextView

        init {
            poster = itemView.findViewById(IdRes.poster)
            badge = itemView.findViewById(IdRes.badge)
            countText = itemView.findViewById(IdRes.count_text)
            timeText = itemView.findViewById(IdRes.time_text)
            titleText = itemView.findViewById(IdRes.title_text)
            focusText = itemView.findViewById(IdRes.focus_text)
        }
    }

    /**
     * Splits horizontalSpacing across the columns so every gap between neighbours has the same
     * width. With spacing 18 and 3 columns and no edge, column 0 gets 0 and 12, column 1 gets 6
     * and 6, and column 2 gets 12 and 0. Each inner gap is therefore 12 plus 6, which is 18.
     */
    class GridSpacingDecoration(
        private val horizontalSpacing: Int,
        private val verticalSpacing: Int,
        private val spanCount: Int,
        private val includeEdge: Boolean = false
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val column = position % spanCount
            val row = position / spanCount

            // With includeEdge the outer edges also get spacing, and every row gets both a top and
            // a bottom inset.
            if (includeEdge) {
                outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount
                outRect.right = (column + 1) * horizontalSpacing / spanCount
            } else {
                outRect.left = column * horizontalSpacing / spanCount
                outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount
            }

            if (includeEdge) {
                outRect.top = verticalSpacing
                outRect.bottom = verticalSpacing
            } else if (row > 0) {
                outRect.top = verticalSpacing
            }
        }
    }
}
