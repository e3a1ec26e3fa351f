/*
 * Shows one channel's ranking as a grid of up to 50 entries, fetched as page 1 from RankModel.
 * setArguments picks the channel id and the rank page name that every pingback carries.
 * createContentView then builds the grid and wires scrolling, retry and pull-to-refresh, and
 * starts the first load. A successful load hands the list to RankAdapter and then fetches server
 * time for the subtitle. RankAdapter binds each entry, loads its poster behind a tag check, and on
 * click starts playback and sends click pingbacks. setArguments must run before createContentView,
 * because the refresh layout copies rpage when the view is created.
 */
package com.galrivan.iv.home.tab

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norlelor.uikit.utils.ResourceUtil
import com.galrivan.iv.home.page.data.RankModel
import com.galrivan.iv.home.page.data.ranking.RankingItemInfo
import com.galrivan.iv.ivbase.CachedViewFragment
import com.galrivan.iv.ivbase.util.DisplayUtils
import com.galrivan.iv.ivbase.util.ExposureTracker
import com.galrivan.iv.ivbase.util.IconUtils
import com.galrivan.iv.ivbase.util.ImageLoaderHelper
import com.galrivan.iv.ivbase.util.PicUrlUtils
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.galrivan.iv.ivbase.widget.NetworkView
import com.galrivan.iv.ivbase.widget.qiyirefresh.QiyiRefreshLayout
import com.galrivan.iv.ivbase.widget.qiyirefresh.RefreshListener
import com.galrivan.iv.ivcore.screen.ScreenInchFitManager
import com.velreren.ivsdk.pingback.SpeakerPB2Statics

import app.startup.DeviceFeatures
import app.pingback.PingbackStatistics
import app.pingback.PlayerPingbacks
import app.context.AppContext
import app.tracking.TrackConstants

import popup.DrawableIds
import popup.IdRes
import popup.LayoutRes

import homepage.RankListFragment

import org.velreren.basecore.imageloader.AbstractImageLoader

import java.text.SimpleDateFormat
import java.util.Date

/**
 * The view fields stay null until createContentView assigns them, and most methods dereference
 * them with !!. So loadRankData, refresh and onResume are only usable after the view exists.
 */
class RankTabFragment : CachedViewFragment() {
    private var subtitleView: TextView? = null
    private var refreshButton: ImageView? = null
    private var rankList: RecyclerView? = null
    private var footerLayout: LinearLayout? = null
    private var networkView: NetworkView? = null
    private var refreshLayout: QiyiRefreshLayout? = null
    private val rankModel = RankModel()
    /**
     * Stays -1 when no channel id was given or it failed to parse; that "-1" then reaches
     * info.desc() as a string.
     */
    private var channelId = -1
    private var channelName = ""
    private var adapter: RankAdapter? = null
    /**
     * refresh sets this, and it is cleared only when the server time call succeeds with a
     * non-empty result.
     */
    var shouldRefresh = false
    private var rpage: String? = null
    val exposureTracker = ExposureTracker()

    fun getNetworkView(): NetworkView? = networkView

    fun getRankList(): RecyclerView? = rankList

    fun getRefreshLayout(): QiyiRefreshLayout? = refreshLayout

    fun getChannelId(): Int = channelId

    fun getAdapter(): RankAdapter? = adapter

    fun getRpage(): String? = rpage

    /**
     * Shared by the refresh button and the pull-to-refresh callback.
     */
    fun refresh() {
        shouldRefresh = true
        loadRankData()
    }

    fun loadRankData() {
        networkView!!.visibility = View.VISIBLE
        networkView!!.showLoading(0)
        // Asks for page 1 with 50 entries; nothing asks for a later page, since onLoadMore is
        // empty.
        rankModel.requestRankData(channelId.toString(), 1, 50, object : RankModel.RankModelCallback<RankingItemInfo> {
            override fun success(result: List<RankingItemInfo>) {
                // The time request runs on its own and only updates the subtitle, so a failure
                // there does not affect the list shown below.
                loadSystemTime()
                adapter!!.setDataList(result)
                // The whole list is replaced, so the grid jumps to the top and is redrawn in full
                // instead of per item.
                rankList!!.scrollToPosition(0)
                adapter!!.notifyDataSetChanged()
                networkView!!.visibility = View.GONE
                networkView!!.hide()
                // Success passes status 0 with the "refreshed" text; the failure path passes 1.
                refreshLayout!!.completeRefresh("已刷新", 0)
                val pb = SpeakerPB2Statics().rpage(rpage).block("rank_data")
                PingbackStatistics.sendCommonPingback(pb)
            }

            override fun fail(msg: String) {
                // With nothing shown yet, the error view stays up and can be tapped to retry. With
                // an older list on screen, that list is kept and the loading view is hidden after
                // one second.
                if (adapter!!.getItemCount() == 0) {
                    networkView!!.visibility = View.VISIBLE
                    networkView!!.showError()
                } else {
                    networkView!!.postDelayed({ networkView!!.visibility = View.GONE }, 1000L)
                }
                refreshLayout!!.completeRefresh("请检查网络后重试", 1)
            }
        })
    }

    fun loadSystemTime() {
        rankModel.requestSystemTime(object : RankModel.RankModelCallback<String> {
            override fun success(result: List<String>) {
                // Only the first element is read; an empty result leaves the previous subtitle in
                // place.
                if (result.isEmpty()) return
                // The server time arrives in seconds
                val formatter = SimpleDateFormat("MM-dd HH:mm")
                // Seconds are turned into the milliseconds Date expects; for example "60" becomes
                // 60000 ms. SimpleDateFormat formats it in the device's default locale and time
                // zone.
                val formatted = formatter.format(Date(result[0].toLong() * 1000))
                subtitleView!!.text = "基于实时热度排行  $formatted"
                if (shouldRefresh) shouldRefresh = false
            }

            override fun fail(msg: String) {
                Log.d("RankTabFragment", "fail: $msg")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        val pb = SpeakerPB2Statics().rpage(rpage)
        // A page pingback goes out on every resume. The data block pingback is added only when
        // rows already exist; before the first load, the success callback sends it instead.
        PingbackStatistics.sendPagePingback(pb)
        if (adapter!!.getItemCount() != 0) {
            val pb2 = SpeakerPB2Statics().rpage(rpage).block("rank_data")
            PingbackStatistics.sendCommonPingback(pb2)
        }
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        try {
            if (args != null && args.containsKey("channel_id")) {
                val channelStr = args.getString("channel_id")
                // A non-numeric id throws before anything is assigned. The catch below then leaves
                // channelId at -1 and rpage null, and the channel_name lookup is skipped.
                channelId = channelStr?.toInt() ?: -1
                // Each channel reports its pingbacks under its own rank page
                rpage = when (channelId) {
                    1 -> "movie_rank"
                    2 -> "drama_rank"
                    3 -> "documentary_rank"
                    4 -> "animation_rank"
                    6 -> "variety_rank"
                    15 -> "child_rank"
                    35 -> "wj_rank"
                    else -> "ivapp_rank"
                }
            }
            if (args != null && args.containsKey("channel_name")) {
                channelName = args.getString("channel_name") ?: ""
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(LayoutRes.N, container, false)
        subtitleView = view.findViewById(IdRes.S2)
        refreshButton = view.findViewById(IdRes.a0)
        networkView = view.findViewById(IdRes.H0)
        rankList = view.findViewById(IdRes.f1)
        // Compact layouts start the grid 10dp from the top, others 200dp.
        val topPadding = if (DeviceFeatures.isCompactLayout) 10 else 200
        rankList!!.setPadding(0, DisplayUtils.dpToPx(topPadding), 0, 0)
        footerLayout = view.findViewById(IdRes.g1)
        refreshLayout = view.findViewById(IdRes.T1)
        // rpage is copied once here, so arguments set after view creation do not reach the refresh
        // layout.
        refreshLayout!!.rpage = rpage ?: ""
        // Three columns when screen-inch fitting is on, otherwise two.
        val spanCount = if (ScreenInchFitManager.getInstance().isFitEnabled()) 3 else 2
        // This value is raw pixels, unlike the dp-converted paddings around it.
        refreshLayout!!.setPadding(0, 0, 0, -100)
        val layoutManager = GridLayoutManager(context, spanCount)
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        rankList!!.setLayoutManager(layoutManager)
        footerLayout!!.setVisibility(View.GONE)
        rankList!!.addItemDecoration(SpacingItemDecoration(ResourceUtil.getPx(36)))
        adapter = RankAdapter()
        rankList!!.setAdapter(adapter)
        rankList!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Each scroll delta goes to a parent RankListFragment so it can move its top view;
                // other parents get nothing.
                val parent = parentFragment
                if (parent != null && parent is RankListFragment) parent.updateTopView(dy.toFloat())
                // The tracker is consulted on every scroll event and calls back for the grid
                // positions it reports as newly visible.
                exposureTracker.trackGridVisibleItems(layoutManager, object : ExposureTracker.ItemVisibleListener {
                    override fun onItemVisible(position: Int) {
                        Log.i("RankTabFragment", "itemShowed: position: $position")
                        val data = adapter?.getDataList() ?: return
                        val pb = SpeakerPB2Statics().rpage(rpage).block("rank_data")
                        // The plain exposure pingback passes an empty position string. The free
                        // and limited-free pingbacks below pass the position.
                        PingbackStatistics.sendPositionPingback(pb, "", data[position]?.qipuId.toString())
                        Log.i("RankTabFragment", "itemShowed: position: $position qipuId: ${data[position].qipuId} name: ${data[position].name}")
                        // Icon type 1028 is reported under the free_video block and type 1027
                        // under limited_free_video. Each sends a block pingback plus a position
                        // pingback.
                        if (IconUtils.isType1028(data[position].iconId)) {
                            val pb2 = SpeakerPB2Statics().rpage(rpage).block("free_video")
                            PingbackStatistics.sendCommonPingback(pb2)
                            val pb3 = SpeakerPB2Statics().rpage(rpage).block("free_video")
                            PingbackStatistics.sendPositionPingback(pb3, position.toString(), data[position].qipuId.toString())
                        }
                        if (IconUtils.isType1027(data[position].iconId)) {
                            val pb4 = SpeakerPB2Statics().rpage(rpage).block("limited_free_video")
                            PingbackStatistics.sendCommonPingback(pb4)
                            val pb5 = SpeakerPB2Statics().rpage(rpage).block("limited_free_video")
                            PingbackStatistics.sendPositionPingback(pb5, position.toString(), data[position].qipuId.toString())
                        }
                    }
                })
            }
        })
        refreshButton!!.setOnClickListener { refresh() }
        // The error view doubles as a retry button: it hides itself and reloads.
        networkView!!.setOnClickListener {
            networkView!!.hide()
            loadRankData()
        }
        refreshLayout!!.refreshCallback = (object : RefreshListener {
            override fun onRefresh() {
                refresh()
            }

            override fun onLoadMore() {}
        })
        // The first load starts as soon as the view is built, without waiting for onResume.
        loadRankData()
        return view
    }

    /**
     * Clicks on clickArea are forwarded to itemView, so the listener set in onBindViewHolder
     * handles both.
     */
    class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(IdRes.a1)
        val rankNumber: TextView = itemView.findViewById(IdRes.b1)
        val subTitle: TextView = itemView.findViewById(IdRes.Y0)
        val hotText: TextView = itemView.findViewById(IdRes.X0)
        val descText: TextView = itemView.findViewById(IdRes.Z0)
        val reasonText: TextView = itemView.findViewById(IdRes.c1)
        val posterImage: ImageView = itemView.findViewById(IdRes.X)
        val rankBadge: ImageView = itemView.findViewById(IdRes.Y)
        val vipIcon: ImageView = itemView.findViewById(IdRes.Z)
        val clickArea: View = itemView.findViewById(IdRes.P0)

        init {
            clickArea.setOnClickListener { itemView.performClick() }
        }
    }

    /**
     * Declared inner so binding can read the fragment's channelId, rpage, context and isAdded.
     */
    inner class RankAdapter(private var dataList: List<RankingItemInfo>? = null) : RecyclerView.Adapter<RankViewHolder>() {

        fun getDataList(): List<RankingItemInfo>? = dataList

        /**
         * This only swaps the reference; the caller must notify the adapter, as loadRankData does.
         */
        fun setDataList(list: List<RankingItemInfo>) {
            dataList = list
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
            val layoutId = if (DeviceFeatures.isCompactLayout) LayoutRes.P else LayoutRes.O
            val itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false)
            return RankViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
            // getOrNull keeps a stale position from throwing. A missing entry skips binding, but
            // the tracking below is still attached.
            val info = dataList?.getOrNull(position)
            if (info != null) {
                holder.titleText.text = info.name
                // Ranks are 1-based: position 0 shows "1".
                holder.rankNumber.text = (position + 1).toString()
                // A subtitle that is null or empty falls back to the focus text.
                holder.subTitle.text = if (!TextUtils.isEmpty(info.subTitle)) info.subTitle else info.focus
                holder.hotText.text = info.hot
                holder.descText.text = info.desc(channelId.toString())
                // Recycled holders keep old settings, so each wide-layout branch sets every line
                // and ellipsize field. In landscape or on tablets a 1920px-wide screen caps the
                // title at 384px and the description at 480px, each with up to two lines. Other
                // wide cases get single lines that end in an ellipsis.
                if (DeviceFeatures.isWideLayout) {
                    if (app.util5.DisplayUtils.isLandscape || app.util5.DisplayUtils.isTablet) {
                        holder.titleText.maxWidth = app.util5.DisplayUtils.getScreenWidth(context) / 5
                        holder.descText.maxWidth = app.util5.DisplayUtils.getScreenWidth(context) / 4
                        holder.descText.maxLines = 2
                        holder.descText.ellipsize = null
                        holder.titleText.maxLines = 2
                        holder.titleText.isSingleLine = false
                        holder.titleText.ellipsize = null
                    } else {
                        holder.descText.maxLines = 1
                        holder.descText.ellipsize = TextUtils.TruncateAt.END
                        holder.titleText.maxLines = 1
                        holder.titleText.isSingleLine = true
                        holder.titleText.ellipsize = TextUtils.TruncateAt.END
                    }
                }
                if (!TextUtils.isEmpty(info.reason)) {
                    holder.reasonText.text = info.reason
                    holder.reasonText.visibility = View.VISIBLE
                } else {
                    // The reason is cleared as well as hidden so that a recycled holder cannot
                    // carry an old reason.
                    holder.reasonText.text = ""
                    holder.reasonText.visibility = View.GONE
                }
                // The placeholder goes in first so a recycled holder does not show the previous
                // poster while the new one loads.
                holder.posterImage.setImageDrawable(AppContext.resolveDrawable(DrawableIds.v))
                // Elvis only replaces null. An empty pic is not replaced by albumPic; it falls
                // through to posterPic on the next line. The chosen URL then gets a 440x608 size
                // suffix.
                val posterUrl = info.pic ?: info.albumPic
                val finalUrl = PicUrlUtils.insertSizeSuffix(if (TextUtils.isEmpty(posterUrl)) info.posterPic else posterUrl, 440, 608)
                // The tag lets a late image response be dropped once the holder shows another item
                holder.posterImage.setTag(finalUrl)
                ImageLoaderHelper.loadImageWithDefaults(context!!, null, finalUrl, object : AbstractImageLoader.ImageListener {
                    override fun onErrorResponse(code: Int) {
                        Log.d("RankTabFragment", "onErrorResponse() ")
                    }

                    override fun onSuccessResponse(bitmap: Bitmap?, url: String) {
                        if (bitmap == null) return
                        val tag = holder.posterImage.getTag()
                        if (tag != url) return
                        // getResources needs the fragment to be attached, so a response that
                        // arrives after detaching is ignored.
                        if (this@RankTabFragment.isAdded) {
                            val drawable = RoundedBitmapDrawableFactory.create(this@RankTabFragment.getResources(), bitmap)
                            drawable.setCornerRadius(14.0f)
                            holder.posterImage.setImageDrawable(drawable)
                        }
                    }
                })
                holder.vipIcon.setImageResource(IconUtils.getIconResId(info.iconId))
                // Only the top three positions get their own badge; every later rank shares one.
                val rankBadgeRes = when (position) {
                    0 -> DrawableIds.H
                    1 -> DrawableIds.I
                    2 -> DrawableIds.J
                    else -> DrawableIds.K
                }
                holder.rankBadge.setImageResource(rankBadgeRes)
                holder.itemView.setOnClickListener {
                    val nextData = PlayerPingbacks.createNextDataWithOpType(rpage, "rank_data", position.toString(), "0")
                    // Ids ending in 0 or 7 are played as they are, others through their default episode
                    val suffix = (info.qipuId % 100).toInt()
                    if (suffix == 0 || suffix == 7) {
                        PlayerLauncher.playVideoWithData(0L, info.qipuId, info.chnId, 3, nextData)
                    } else {
                        val episode = info.defaultEpi
                        if (episode != null) {
                            PlayerLauncher.playVideoWithData(info.qipuId, episode.qipuId, info.chnId, 3, nextData)
                        }
                    }
                    try {
                        val pb = SpeakerPB2Statics().rpage(rpage).block("rank_data")
                        // The prefix is rpage up to its first underscore: "drama_rank" gives the
                        // rseat "drama{name}". A null rpage throws here and is caught, which skips
                        // only this pingback.
                        val rseat = rpage!!.split("_")[0]
                        PingbackStatistics.sendEventPingback(pb.rseat("$rseat{${info.name}}"), true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (IconUtils.isType1027(info.iconId)) {
                        val pb = SpeakerPB2Statics().rpage(rpage).block("limited_free_video").rseat("limited_free_video_click")
                        PingbackStatistics.sendEventPingback(pb, true)
                    }
                    if (IconUtils.isType1028(info.iconId)) {
                        val pb = SpeakerPB2Statics().rpage(rpage).block("free_video").rseat("free_video_click")
                        PingbackStatistics.sendEventPingback(pb, true)
                    }
                }
                // The title is used as the accessibility description of the whole cell.
                holder.itemView.setContentDescription(holder.titleText.getText())
            }
            // Tracking is bound even when the entry is missing. The order title uses the 1-based
            // rank ("video N"), and the item title may be null.
            TrackConstants.homeHotTagFeedOrder.builder()
                .setTitle("第" + (position + 1) + "个视频")
                .setPosition(position)
                .bind(holder.clickArea)
            TrackConstants.homeHotTagFeedItem.builder()
                .setTitle(info?.name)
                .setPosition(position)
                .bind(holder.itemView)
        }

        override fun getItemCount(): Int = dataList?.size ?: 0
    }

    /**
     * Every cell gets a fixed 88dp left and 32dp bottom offset, whatever its column or row.
     */
    class SpacingItemDecoration(private val itemSpacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = DisplayUtils.dpToPx(88)
            outRect.bottom = DisplayUtils.dpToPx(32)
        }
    }
    companion object {
    }
}
