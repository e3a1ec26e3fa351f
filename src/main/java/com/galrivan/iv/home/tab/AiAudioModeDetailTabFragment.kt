/*
 * Shows a paged grid of audio items for one channel and keeps the currently playing entry marked
 * while the shared player runs. requestVideoInfoData first shows the first page from
 * SharedPreferences and then asks AiAudioModeModel for pages. Each request carries the last
 * response's offset and session, or, after a reset, the ones restored from the cache.
 * VideoItemAdapter binds the items, and taps either start inline playback through the
 * activity-scoped PlayerViewModel or open the player page. startCollectPlayerState feeds uiState
 * back into the highlighted row. setArguments must run before createContentView, because rpage and
 * channelId build the cache key and the request, and initView must run before any request, which
 * dereferences adapter and networkView.
 */
package com.galrivan.iv.home.tab

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galrivan.iv.home.model.EpgInfo
import com.galrivan.iv.home.model.VideoItem
import com.galrivan.iv.home.model.VideoResponse
import com.galrivan.iv.home.page.data.AiAudioModeModel
import com.galrivan.iv.home.utils.VideoJsonParser
import com.galrivan.iv.ivbase.CachedViewFragment
import com.galrivan.iv.ivbase.util.DisplayUtils
import com.galrivan.iv.ivbase.util.ExposureTracker
import com.galrivan.iv.ivbase.util.IconUtils
import com.galrivan.iv.ivbase.util.PicUrlUtils
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.galrivan.iv.ivbase.util.ToastUtils2
import com.galrivan.iv.ivbase.widget.NetworkView
import com.galrivan.iv.ivbase.widget.qiyirefresh.QiyiRefreshLayout
import com.galrivan.iv.ivbase.widget.qiyirefresh.RefreshListener
import com.galrivan.iv.ivcore.screen.ScreenInchFitManager
import com.galrivan.iv.mc.pub.NetworkStatus2
import com.velreren.baselib.net.NetWorkTypeUtils
import com.velreren.baselib.net.NetworkStatus
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import com.velreren.video.iv.home.audio.PlayerUiState
import com.velreren.video.iv.home.audio.PlayerViewModel
import app.locator.ServiceManager
import app.pingback.PingbackStatistics
import app.pingback.PlayerPingbacks
import audio.play.AudioPlayRepository
import app.playerutil.ImageBlurHelper
import app.tile.TileManager
import app.logging.Logger2
import app.home.adapter.BaseRecyclerAdapter
import recyclerscroll.LoadMoreScrollListener
import recyclerscroll.ScrollCallback
import playback.PlayDataFactory
import popup.IdRes
import popup.LayoutRes
import homepage.HomePageFragment
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.teldetix.video.mode.PlayData
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext

/**
 * Every field below is used only from the main thread: the network callbacks hop onto it through
 * runOnUiThread before touching views or paging state.
 */
class AiAudioModeDetailTabFragment : CachedViewFragment() {

    companion object {
        private const val logTag = "AiAudioModeDetailTabFragment"

        // Delay (ms) before the player state is applied again
        private const val PLAYER_STATE_SAVE_DELAY_MS = 1000L
    }

    // Track if the player state update is being held back
    internal var pendingPlayerSave = false

    /**
     * A non-null job means collection is running; startCollectPlayerState returns early while it
     * is set, so onPause and onDestroyView must cancel it and set it back to null or collection
     * would never restart.
     */
    private var collectJob: Job? = null
    /**
     * Scoped to the activity, so this fragment shares one player state with every other fragment
     * of the same activity; the lazy lookup needs the fragment to be attached when first read.
     */
    private val playerViewModel: PlayerViewModel by lazy { ViewModelProvider(requireActivity()).get(PlayerViewModel::class.java) }

    /**
     * rpage, block and channelId come only from setArguments; rpage also forms part of the cache
     * key, and a channelId of 0 switches on autoPlayNext and switches off the fresh-cache
     * shortcut.
     */
    private var rpage: String? = null
    private var block: String? = null
    private var channelId: Int = -1

    private val model = AiAudioModeModel()
    /**
     * Last network response for the current list; its offset and session drive the next page
     * request, and it is set to null on reset so the next request falls back on startOffset and
     * nextCursor.
     */
    private var videoResponse: VideoResponse? = null
    private var adapter: VideoItemAdapter? = null
    /**
     * Page 1 marks a first-page request: the response replaces the list, is cached and may
     * autoplay, while any other page is appended.
     */
    private var page = 1
    private val pageSize = 40
    private var hasMore = true
    /**
     * Set when a network request is issued and cleared in both callbacks; scroll-triggered loads
     * and reloadData are skipped while it is true.
     */
    private var loadingMore = false
    /**
     * Each callback captures this value and drops its result if resetAndLoad has bumped it since.
     * For example, a refresh during a page-3 load raises it from 0 to 1, so the page-3 response,
     * tagged 0, is ignored.
     */
    private var requestGeneration = 0

    private var recyclerView: RecyclerView? = null
    private var refreshLayout: QiyiRefreshLayout? = null
    /**
     * Exposed so callers can reach the loading, error and empty states, but only this class
     * assigns it.
     */
    var networkView: NetworkView? = null
        private set
    private var scrollListener: LoadMoreScrollListener? = null

    // 分页状态
    private var startOffset = 0
    private var nextCursor: String = ""
    /**
     * Set to "1" when the request offset is taken from startOffset; it is cleared right after each
     * request is issued, so it reaches one request only.
     */
    private var requestFlag: String = ""
    /**
     * Ids from the cached first page, sent with the next request and then replaced by an empty
     * list.
     */
    private var pageIds: ArrayList<String> = ArrayList()

    // 播放状态
    internal var currentPlayingAlbumId: String = "0"
    internal var currentPlayingTvId: String = "0"
    internal var isPlaying = false

    // 刷新相关
    private var refreshPending = false // 标记是否正在刷新
    private var playbackFlag = false   // 刷新时是否处于手动暂停

    // 刷新提示相关
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Fires PLAYER_STATE_SAVE_DELAY_MS after the last playback request, ends the hold on uiState
     * and applies the player's latest state.
     */
    private val playerStateRunnable = Runnable { finishPlayerStateSave(true) }
    /**
     * Fallback that ends the pull-to-refresh animation if no success arrives within 5 seconds.
     */
    private val refreshTipRunnable = Runnable { showUpdatedTip() }

    // 曝光追踪器
    val scrollDebouncer = ExposureTracker()

    /**
     * Set once in createContentView so the very first request shows the loading view;
     * requestVideoInfoData clears it on first use.
     */
    private var needShowLoading = false
    /**
     * Counts retries after an empty list; it is reset to 0 on a non-empty page, on failure and in
     * the error paths.
     */
    private var retryCount = 0

    /**
     * Keeps the whole backing list but exposes only complete grid rows, plus an optional
     * full-width footer (view type 1) placed after them.
     */
    inner class VideoItemAdapter(private var videos: MutableList<VideoItem>? = null) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
        
        /**
         * The preference mark pingback is sent at most once between two full list replacements;
         * updateVideos resets this flag on every replacement.
         */
        private var preferenceReported = false
        /**
         * True when the last update came from the cache; cached guess_like items are bound without
         * their mark and without a pingback.
         */
        private var fromCache = false
        /**
         * Null until the first full replacement, which uses notifyDataSetChanged; each later
         * replacement is announced as ranged changes based on the old and new aligned counts.
         */
        private var initialList: List<VideoItem>? = null
        private var showFooter = false

        private fun getListSize(): Int = videos?.size ?: 0

        /**
         * Returns the backing list, which can hold up to one row's worth of items more than
         * getItemCount shows.
         */
        fun getVideos(): List<VideoItem>? = videos

        /**
         * 更新列表数据：加载更多时追加，否则整体替换
         */
        fun updateVideos(newVideos: MutableList<VideoItem>?, isLoadMore: Boolean, isFromCache: Boolean = false) {
            // fromCache is updated even when an empty load-more result returns early below.
            this.fromCache = isFromCache
            if (isLoadMore) {
                if (newVideos.isNullOrEmpty()) return
                val currentSize = getListSize()
                if (currentSize > 0) {
                    // The aligned count is measured before and after the append so that items
                    // hidden in an incomplete last row are announced along with the new ones. With
                    // 4 columns and 10 items the grid shows 8; appending 40 gives 50 items and 48
                    // shown, so 40 items are inserted at position 8.
                    val oldCount = getAlignedItemCount()
                    videos?.addAll(newVideos)
                    val newCount = getAlignedItemCount() - oldCount
                    if (newCount > 0) {
                        notifyItemRangeInserted(oldCount, newCount)
                    }
                } else {
                    // 当前列表为空但收到加载更多的数据，按初始数据处理
                    videos = newVideos
                    notifyDataSetChanged()
                }
            } else {
                // The footer is removed while the old count still gives its position; after the
                // list is swapped, that position would be wrong.
                if (showFooter) {
                    showFooter = false
                    // 先移除 footer
                    notifyItemRemoved(getAlignedItemCount())
                }
                
                if (initialList == null) {
                    initialList = newVideos
                    videos = newVideos
                    notifyDataSetChanged()
                } else {
                    // The item animator is cleared here and not restored by this class, so this
                    // and every later change of this list run without animations.
                    recyclerView?.setItemAnimator(null)
                    // 记录替换前的对齐数量
                    val oldCount = getAlignedItemCount()
                    
                    videos = newVideos
                    val newCount = getAlignedItemCount()
                    // Old rows are rebound in place and only the difference is inserted or
                    // removed. From 8 to 12 shown items: changed 0 to 7, then 4 inserted at 8.
                    // From 12 to 8: changed 0 to 7, then 4 removed at 8.
                    if (oldCount <= newCount) {
                        if (oldCount > 0) {
                            notifyItemRangeChanged(0, oldCount)
                        }
                        if (oldCount < newCount) {
                            notifyItemRangeInserted(oldCount, newCount - oldCount)
                        }
                    } else {
                        // 列表变短
                        notifyItemRangeChanged(0, newCount)
                        notifyItemRangeRemoved(newCount, oldCount - newCount)
                    }
                    initialList = newVideos
                }
                // Every full replacement jumps back to the top and lets the preference mark
                // pingback fire again.
                recyclerView?.scrollToPosition(0)
                preferenceReported = false
            }
        }

        /**
         * The footer sits at the aligned count, so its insert or remove position follows the
         * current list size; repeated calls with the same value do nothing.
         */
        fun setFooterVisible(visible: Boolean) {
            if (showFooter == visible) return
            showFooter = visible
            val footerPos = getAlignedItemCount()
            if (visible) notifyItemInserted(footerPos) else notifyItemRemoved(footerPos)
        }

        /**
         * 按列数对齐的 item 数量：超过 1 行时只显示完整的行，不足 1 行时全部显示
         * 4列：1-3个全部显示, 4个=1行(显示4个), 5个=1行(显示4个), 8个=2行(显示8个)
         * 5列：1-4个全部显示, 5个=1行(显示5个), 9个=1行(显示5个), 10个=2行(显示10个)
         */
        fun getAlignedItemCount(): Int {
            val n = getListSize()
            // The one-row threshold comes from the screen-fit setting, while the divisor below
            // comes from the live layout manager. Before a GridLayoutManager is attached, the
            // divisor falls back to 4.
            val spanCount = if (ScreenInchFitManager.getInstance().isFitEnabled()) 5 else 4

            // 不足 1 行时全部显示
            if (n < spanCount) return n

            val lm = recyclerView?.layoutManager
            val cols = (lm as? GridLayoutManager)?.spanCount ?: 4 // 按布局当前的列数对齐
            return (n / cols) * cols
        }

        override fun getItemCount(): Int {
            val base = getAlignedItemCount()
            // One extra position after the shown items when the footer is visible.
            return if (showFooter) base + 1 else base
        }

        override fun getItemViewType(position: Int): Int {
            // Only the footer position yields type 1; onCreateViewHolder and the span lookup in
            // initView both key on it.
            return if (showFooter && position == getAlignedItemCount()) 1 else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            return if (viewType == 1) {
                FooterViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(LayoutRes.item_ai_audio_mode_footer, parent, false))
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(LayoutRes.item_ai_audio_mode_video, parent, false)
                ItemViewHolder(view)
            }
        }

        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            // Footers have nothing to bind.
            if (holder is FooterViewHolder) return
            val holder = holder as? ItemViewHolder ?: return
            val video = videos?.getOrNull(position)

            // The score text and the score and year visibility are reset before the early returns,
            // so a recycled holder never keeps the previous item's values.
            holder.scoreView.text = ""
            holder.scoreView.visibility = View.VISIBLE
            holder.yearView.visibility = View.VISIBLE
            if (video == null) return
            val epg = video.epg ?: return

            // Cover fallback order: albumCover (or pic for chnId 6 and 22), then albumPic, then
            // posterPic, then pic, taking the first that is not empty.
            var cover = epg.albumCover
            if (epg.chnId == 6 || epg.chnId == 22) {
                cover = epg.pic
            }
            if (TextUtils.isEmpty(cover)) {
                cover = epg.albumPic
            }
            if (TextUtils.isEmpty(cover)) {
                cover = epg.posterPic
            }
            if (TextUtils.isEmpty(cover)) {
                cover = epg.pic
            }

            val resizedCover = PicUrlUtils.insertSizeSuffix(cover, 592, 333)
            // Most items request the 592x333 size; chnId 22 and 6 request 480x270.
            val coverUrl = if (epg.chnId == 22 || epg.chnId == 6) PicUrlUtils.insertSizeSuffix(cover, 480, 270) else resizedCover
            // tvId here only feeds the log line below; matching uses getTvId.
            val tvId = if (epg.defaultEpi != null) {
                epg.defaultEpi!!.qipuId
            } else {
                epg.qipuId
            }
            val sourceCode = epg.sourceCode
            val type = epg.chnId
            // sourceCode > 0 用 tvId 匹配, sourceCode == 0 用 albumId 匹配
            val isCurrentPlaying: Boolean = if (sourceCode > 0) {
                currentPlayingTvId.isNotEmpty() && currentPlayingTvId != "0" && getTvId(epg) == currentPlayingTvId
            } else {
                currentPlayingAlbumId.isNotEmpty() && currentPlayingAlbumId != "0" && currentPlayingAlbumId == getSourceKey(epg)
            }

            Logger2.debug(logTag, "onBindViewHolder: position=$position, sourceCode=$sourceCode, albumId=${epg.qipuId}, tvId=$tvId, isCurrentPlaying=$isCurrentPlaying, currentPlayingTvId=$currentPlayingTvId, currentPlayingAlbumId=$currentPlayingAlbumId")

            if (isCurrentPlaying) {
                Logger2.debug(logTag, "onBindViewHolder: Apply blur for position $position")
                // The blur tag marks this cover, so that a later bind as a non-playing item clears
                // the blurred image before loading the normal one.
                ImageBlurHelper.blurImage(holder.cover, coverUrl, 2, 10)
                holder.cover.setTag(IdRes.tag_blur_applied, true)
                holder.animationView.visibility = View.VISIBLE
                holder.playingIcon.visibility = View.VISIBLE
                holder.animationView.setAnimation("ai_audio_mode_item_play.json")
                holder.animationView.repeatCount = LottieDrawable.INFINITE
                // The animation follows isPlaying at bind time; later play and pause changes reach
                // the visible row through updateCurrentPlayingItemAnimation.
                if (isPlaying) {
                    holder.animationView.playAnimation()
                } else {
                    holder.animationView.pauseAnimation()
                }
            } else {
                Logger2.debug(logTag, "onBindViewHolder: Load normal image for position $position")
                if (holder.cover.getTag(IdRes.tag_blur_applied) == true) {
                    // Clearing the controller drops the blurred image, which would otherwise stay
                    // visible while the rounded cover loads.
                    holder.cover.controller = null
                }
                holder.cover.setTag(IdRes.tag_blur_applied, false)
                val radius = DisplayUtils.dpToPx(10).toFloat()
                // Four corners share one radius of 10dp converted to pixels; the fade is disabled
                // so recycled covers swap without a flash.
                val radii = floatArrayOf(radius, radius, radius, radius)
                holder.cover.hierarchy.setFadeDuration(0)
                val renderer = TileManager.getInstance().getRenderer()
                renderer?.applyTransform(holder.cover, coverUrl, radii, 0f, "")
                holder.animationView.cancelAnimation()
                holder.animationView.visibility = View.GONE
                holder.playingIcon.visibility = View.GONE
            }

            holder.iconImage.setImageResource(IconUtils.getIconResId(epg.iconId))
            holder.markView.visibility = View.GONE
            // A mark is shown only for items with a mark picture and the type history or
            // guess_like. The history pingback is sent on every bind of such an item, including
            // rebinds while scrolling; the guess_like one is sent once per list.
            if (!TextUtils.isEmpty(video.luMarkPic)) {
                if (video.type == "history") {
                    holder.markView.visibility = View.VISIBLE
                    holder.markView.setImageURI(video.luMarkPic)
                    val pingbackR = SpeakerPB2Statics()
                        .rpage(rpage).block("last_listen")
                    PingbackStatistics.sendCommonPingback(pingbackR)
                } else if (video.type == "guess_like") {
                    // 缓存数据不展示偏好角标，也不上报
                    if (!fromCache) {
                        holder.markView.visibility = View.VISIBLE
                        holder.markView.setImageURI(video.luMarkPic)
                        if (!preferenceReported) {
                            val pingbackP = SpeakerPB2Statics()
                                .rpage(rpage).block("preference_listen")
                            PingbackStatistics.sendCommonPingback(pingbackP)
                            preferenceReported = true
                        }
                    }
                }
            } else {
                holder.markView.visibility = View.GONE
            }
            // Tags replace the focus line. The second tag is laid out invisibly first, so it takes
            // its real width, then hidden before drawing if its text would be cut off.
            val tags = VideoJsonParser.getTags(video)
            if (tags.isNotEmpty()) {
                holder.tagContainer.visibility = View.VISIBLE
                holder.tag1View.text = tags[0].displayName ?: tags[0].name
                if (tags.size > 1) {
                    holder.tag2View.text = tags[1].displayName ?: tags[1].name
                    // 先占位测量，预绘制时再决定第二个标签是否显示
                    holder.tag2View.visibility = View.INVISIBLE
                    // doOnPreDraw runs once, before the next draw, when the TextView's layout
                    // exists; isTextEllipsized returns false while no layout is present.
                    holder.tag2View.doOnPreDraw {
                        holder.tag2View.visibility =
                            if (isTextEllipsized(holder.tag2View)) View.GONE else View.VISIBLE
                    }
                } else {
                    holder.tag2View.visibility = View.GONE
                }
                holder.focusView.visibility = View.GONE
            } else {
                holder.focusView.text = epg.focus
                holder.tagContainer.visibility = View.GONE
                holder.focusView.visibility = View.VISIBLE
            }
            
            // 标题展示优先级
            var titleStr = epg.albumName
            if (TextUtils.isEmpty(titleStr)) {
                titleStr = epg.name
            }
            if (TextUtils.isEmpty(titleStr)) {
                titleStr = epg.shortName
            }
            // chnId 12 and 22 reverse the title order: shortName, then name, then albumName.
            if (type == 12 || type == 22) {
                titleStr = epg.shortName
                if (TextUtils.isEmpty(titleStr)) {
                    titleStr = epg.name
                }
                if (TextUtils.isEmpty(titleStr)) {
                    titleStr = epg.albumName
                }
            }
            holder.titleView.text = titleStr

            // An item counts as having no tag only when it has no tags and an empty focus; the
            // title then takes exactly two lines with an 8dp bottom margin. Both branches set
            // lines and margin because holders are recycled.
            var isNoTag = false
            if (tags.isNotEmpty()) {
                isNoTag = false
            } else {
                if (TextUtils.isEmpty(epg.focus)) {
                    isNoTag = true
                }
            }

            if (isNoTag) {
                holder.tagContainer.visibility = View.GONE
                holder.focusView.visibility = View.GONE
                holder.titleView.maxLines = 2
                holder.titleView.minLines = 2
                
                // Add bottomMargin
                val lp = holder.titleView.layoutParams as? ViewGroup.MarginLayoutParams
                lp?.let {
                    it.bottomMargin = DisplayUtils.dpToPx(8)
                    holder.titleView.layoutParams = it
                }
            } else {
                holder.titleView.maxLines = 1
                holder.titleView.minLines = 1
                
                val lp = holder.titleView.layoutParams as? ViewGroup.MarginLayoutParams
                lp?.let {
                    it.bottomMargin = 0
                    holder.titleView.layoutParams = it
                }
            }

            // This branch shows episode progress. A count of 0 hides the score; a count equal to
            // the total gives, for total 30, "30集全", and otherwise, for count 12, "更新至12集".
            if (epg.qipuId % 100 != 0L && epg.qipuId % 100 != 7L && epg.sourceCode == 0L) {
                val maxCount =epg.total
                val currentCount = epg.count
                if (currentCount == 0) {
                    holder.scoreView.visibility = View.GONE
                } else {
                    holder.scoreView.text = if (maxCount == currentCount) {
                        "${epg.total}集全"
                    } else {
                        "更新至${epg.count}集"
                    }
                }
            } else {
                // chnId 6 and 15 show the publish date as month-day and hide the year, so
                // "20240315" becomes "03-15期". A null publishTime makes the parse fail, leaving
                // the score text empty.
                if (epg.chnId == 6 || epg.chnId == 15) {
                    val publishTime = epg.publishTime
                    try {
                        val sourceFormat = SimpleDateFormat("yyyyMMdd")
                        val date: Date = sourceFormat.parse(publishTime ?: "") ?: Date()
                        val monthFormat: DateFormat = SimpleDateFormat("MM")
                        val dayFormat: DateFormat = SimpleDateFormat("dd")
                        val month = monthFormat.format(date)
                        val day = dayFormat.format(date)
                        holder.scoreView.text = "$month-${day}期"
                        holder.yearView.visibility = View.GONE
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                } else {
                    var score = epg.score
                    // An empty or "0.0" score is replaced by the episode length through
                    // formatDuration. A missing defaultEpi gives length 0 and an empty text.
                    if (TextUtils.isEmpty(score) || score == "0.0") {
                        if (epg.defaultEpi?.len != 0) {
                            var maxCount = 0L
                            maxCount = epg.defaultEpi?.len?.toLong() ?: 0L
                            score = formatDuration(maxCount)
                            holder.scoreView.text = score
                        }
                    } else {
                        holder.scoreView.text = score
                    }
                }
            }

            // Only a publish time longer than four characters gives a year, from its first four:
            // "20240315" gives "2024". The text is set even when the date branch above has hidden
            // the view.
            var year = epg.publishTime
            if (year != null && year.length > 4) {
                year = year.substring(0, 4)
            } else {
                year = ""
            }
            holder.yearView.text = year

            // The listener captures the position and playing flag of this bind;
            // refreshPlayingItems rebinds any row whose playing state flips, which renews them.
            holder.itemView.setOnClickListener {
                onItemClick(position, epg, isCurrentPlaying, titleStr, video, holder)
            }
        }

        /**
         * Four paths, by positive sourceCode and by whether the row is the one playing. Tapping
         * the playing row opens the player page with the playing ids and pauses inline playback;
         * tapping any other row starts it inline. Each path calls requestPlayerStateSave before
         * the player call, holding back uiState for one second.
         */
        private fun onItemClick(
            position: Int,
            epg: EpgInfo,
            isCurrentPlaying: Boolean,
            title: String?,
            item: VideoItem?,
            holder: ItemViewHolder
        ) {
            // Only shows a toast when offline; the tap still goes ahead.
            checkNetworkStatus()
            val nextData = PlayerPingbacks.createNextDataWithOpType(rpage, block, position.toString(), "0")
            val bundle = Bundle()
            bundle.putBoolean("IS_AI_AUDIO_MODE", true)
            // Tells the player page whether inline playback was paused at the moment of the tap.
            bundle.putBoolean("IS_AI_AUDIO_MODE_PAUSED", !isPlaying)
            bundle.putInt("current_top_menu_type", 7)
            if (epg.sourceCode > 0) {
                if (isCurrentPlaying) {
                    AudioPlayRepository.getInstance().setManualPause(false)
                    bundle.putInt("rcCheckPolicy", 0)
                    var tvId = epg.qipuId
                    // The playing tv id is parsed from the stored string; an empty or non-numeric
                    // value gives 0, and the item's own qipuId is then used.
                    val playingTvId = if (currentPlayingTvId.isNotEmpty()) currentPlayingTvId.toLongOrNull() ?: 0L else 0L
                    if (playingTvId != 0L) {
                        tvId = playingTvId
                    }
                    val playingAlbumId = if (currentPlayingAlbumId.isNotEmpty()) currentPlayingAlbumId.toLongOrNull() ?: 0L else 0L
                    requestPlayerStateSave()
                    PlayerLauncher.playVideoWithBundle(playingAlbumId, tvId, epg.chnId, 1, nextData, bundle)
                    AudioPlayRepository.getInstance().setPlayFromAiAudioMode(true)
                    playerViewModel.pause()
                } else {
                    AudioPlayRepository.getInstance().setManualPause(false)
                    var tvId = epg.qipuId.toString()
                    // The album id is the item's albumId when its digits begin with "01",
                    // otherwise sourceCode; an item qipuId beginning with "01" is used as the
                    // album and its defaultEpi id as the tv id.
                    var albumId = if (epg.albumId.toString().startsWith("01")) {
                        epg.albumId.toString()
                    } else {
                        "0"
                    }
                    if (albumId == "0" && epg.sourceCode > 0) {
                        albumId = epg.sourceCode.toString()
                    }
                    if (tvId.startsWith("01")) {
                        albumId = epg.qipuId.toString()
                        tvId = if (epg.defaultEpi != null && epg.defaultEpi!!.qipuId != 0L) {
                            epg.defaultEpi!!.qipuId.toString()
                        } else {
                            tvId
                        }
                    }
                    // The call result is asserted non-null by play(data!!) below, so a null
                    // PlayData ends the click with an exception.
                    val data = PlayDataFactory.createTitledPlayDataWithMap(albumId, tvId, 0, nextData, HashMap<String, String>(), title)
                    requestPlayerStateSave()
                    playerViewModel.play(data!!)
                    AudioPlayRepository.getInstance().setPlayFromAiAudioMode(true)
                    // The tv id is stored under a fixed SharedPreferences key; savePlayTvId skips
                    // null or empty ids.
                    savePlayTvId(tvId)
                }
            } else {
                AudioPlayRepository.getInstance().setManualPause(false)
                // The playing album id wins if it parses to a non-zero number; otherwise the
                // item's qipuId is used. Only the playing-row branch below reads it.
                var albumId = if (currentPlayingAlbumId.isNotEmpty()) currentPlayingAlbumId.toLongOrNull() ?: 0L else 0L
                if (albumId == 0L) {
                    albumId = epg.qipuId
                }
                if (isCurrentPlaying) {
                    val playingTvId = if (currentPlayingTvId.isNotEmpty()) currentPlayingTvId.toLongOrNull() ?: 0L else 0L
                    requestPlayerStateSave()
                    PlayerLauncher.playVideoWithBundle(albumId, playingTvId, epg.chnId, 1, nextData, bundle)
                    AudioPlayRepository.getInstance().setPlayFromAiAudioMode(true)
                    playerViewModel.pause()
                } else {
                    AudioPlayRepository.getInstance().setManualPause(false)
                    // A missing defaultEpi gives a tv id of 0, with the item's qipuId as the
                    // album.
                    val qipuId = epg.defaultEpi?.qipuId ?: 0L
                    val data = PlayDataFactory.createTitledPlayDataWithMap(epg.qipuId.toString(), qipuId.toString(), 1, nextData, HashMap<String, String>(), title)
                    requestPlayerStateSave()
                    playerViewModel.play(data!!)
                    AudioPlayRepository.getInstance().setPlayFromAiAudioMode(true)
                    savePlayTvId(
                        (if (qipuId == 0L && epg.qipuId.toString().startsWith("00")) epg.qipuId else qipuId).toString()
                    )
                }
            }

            val statics: SpeakerPB2Statics
            val rseat: String
            // Uses markView visibility as set by the last bind: a visible history or guess_like
            // mark reports under its own block and rseat; anything else reports under the page
            // block with the position as rseat.
            if (item?.type == "history" && holder.markView.visibility == View.VISIBLE) {
                statics = SpeakerPB2Statics().rpage(rpage).block("last_listen")
                rseat = "last_listen_click"
            } else if (item?.type == "guess_like" && holder.markView.visibility == View.VISIBLE) {
                statics = SpeakerPB2Statics().rpage(rpage).block("preference_listen")
                rseat = "preference_listen_click"
            } else {
                statics = SpeakerPB2Statics().rpage(rpage).block(block)
                rseat = position.toString()
            }
            PingbackStatistics.sendEventPingback(statics.rseat(rseat), isCurrentPlaying)
        }
    }

    /**
     * Looks up every child view once per holder, so each bind only sets values.
     */
    class ItemViewHolder(itemView: View) : BaseRecyclerAdapter.ItemHolder(itemView) {
        val cover: QiyiDraweeView = itemView.findViewById(IdRes.item_cover)
        val animationView: LottieAnimationView = itemView.findViewById(IdRes.item_play_animation)
        val playingIcon: ImageView = itemView.findViewById(IdRes.item_playing_icon)
        val iconImage: ImageView = itemView.findViewById(IdRes.item_icon)
        val markView: QiyiDraweeView = itemView.findViewById(IdRes.item_mark)
        val scoreView: TextView = itemView.findViewById(IdRes.item_score)
        val yearView: TextView = itemView.findViewById(IdRes.item_year)
        val titleView: TextView = itemView.findViewById(IdRes.item_title)
        val focusView: TextView = itemView.findViewById(IdRes.item_focus)
        val tagContainer: RelativeLayout = itemView.findViewById(IdRes.item_tag_container)
        val tag1View: TextView = itemView.findViewById(IdRes.item_tag1)
        val tag2View: TextView = itemView.findViewById(IdRes.item_tag2)
    }

    class FooterViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)

    /**
     * Splits the horizontal gap so every cell loses the same width. With a gap of 20 and 4
     * columns, lefts and rights are 0/15, 5/10, 10/5 and 15/0, so neighbours sum to 20. Without
     * includeEdge, only rows after the first get a top gap.
     */
    class GridSpacingItemDecoration(
        private val horizontalSpacing: Int,
        private val verticalSpacing: Int,
        private val spanCount: Int,
        private val includeEdge: Boolean = false) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val column = position % spanCount
            val row = position / spanCount
            if (includeEdge) {
                // With includeEdge, the outer edges also get the full gap and every row gets top
                // and bottom spacing.
                outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount
                outRect.right = (column + 1) * horizontalSpacing / spanCount
                outRect.top = verticalSpacing
                outRect.bottom = verticalSpacing
            } else {
                outRect.left = column * horizontalSpacing / spanCount
                outRect.right =
                    horizontalSpacing - (column + 1) * horizontalSpacing / spanCount
                if (row > 0) {
                    outRect.top = verticalSpacing
                }
            }
        }
    }

    /**
     * Gives the tv id compared with currentPlayingTvId: a positive defaultEpi qipuId first, then
     * the item's qipuId if its digits begin with "00", else "0", which never matches.
     */
    private fun getTvId(item: EpgInfo): String {
        if (item.defaultEpi != null && item.defaultEpi!!.qipuId > 0) {
            return item.defaultEpi!!.qipuId.toString()
        }
        if (item.qipuId.toString().startsWith("00")) {
            return item.qipuId.toString()
        }
        return "0"
    }

    /**
     * 解析播放源 key：优先使用 sourceCode，其次 albumId，最后 qipuId
     */
    private fun getSourceKey(item: EpgInfo): String {
        // Every caller here compares this key only for items whose sourceCode is not positive, so
        // for matching the albumId branch, then the qipuId branch, decides.
        return when {
            item.sourceCode > 0 -> item.sourceCode.toString()
            item.albumId > 0 -> item.albumId.toString()
            item.qipuId.toString().startsWith("01") || item.qipuId.toString()
                .startsWith("00") -> item.qipuId.toString()

            else -> "0"
        }
    }

    /**
     * Wiring order: views, pull-to-refresh, grid layout and footer span, spacing, adapter,
     * exposure and paging scroll listeners, then retry on the network view. adapter must exist
     * before the span lookup runs.
     */
    private fun initView(view: View) {
        networkView = view.findViewById(IdRes.network_view)
        recyclerView = view.findViewById(IdRes.recycler_view)
        refreshLayout = view.findViewById(IdRes.refresh_layout)
        refreshLayout?.enableRepeat = true
        refreshLayout?.enableRefresh = true
        refreshLayout?.rpage = rpage ?: ""
        refreshLayout?.refreshCallback = (object : RefreshListener {
            // Remembers whether playback was manually paused for autoPlayNext, then restarts the
            // list with showLoading true, which makes a fresh cache still hit the network.
            override fun onRefresh() {
                refreshPending = true
                playbackFlag = AudioPlayRepository.getInstance().isManualPause()
                
                // 取消之前可能存在的提示任务
                mainHandler.removeCallbacks(refreshTipRunnable)

                // 启动 5 秒超时任务 (兜底机制)
                mainHandler.postDelayed(refreshTipRunnable, 5000)

                resetAndLoad(true)
            }

            // The refresh layout's own load-more is left empty; paging comes only from the scroll
            // listener.
            override fun onLoadMore() {
                // 加载更多交给滚动监听处理
            }
        })

        val spanCount = if (ScreenInchFitManager.getInstance().isFitEnabled()) 5 else 4
        val layoutManager = object : GridLayoutManager(context, spanCount) {
        }
        layoutManager.orientation = RecyclerView.VERTICAL
        
        // footer 占满整行
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The footer spans the full row so it sits on its own line under the last complete
            // row.
            override fun getSpanSize(position: Int): Int {
                return if (adapter?.getItemViewType(position) == 1) { // footer
                    spanCount
                } else {
                    1
                }
            }
        }
        
        recyclerView?.layoutManager = layoutManager
        recyclerView?.setOverScrollMode(View.OVER_SCROLL_NEVER)
        recyclerView?.addItemDecoration(
            GridSpacingItemDecoration(
                DisplayUtils.dpToPx(18),
                DisplayUtils.dpToPx(20),
                spanCount,
            ))
        adapter = VideoItemAdapter()
        recyclerView!!.adapter = adapter
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The tracker reports grid positions as they become visible; any outside the
                // backing list are dropped, and the rest report their position and qipuId.
                scrollDebouncer.trackGridVisibleItems(layoutManager) { position ->
                    val videos = adapter?.getVideos()
                    if (videos == null || position < 0 || position >= videos.size) return@trackGridVisibleItems
                    val pingback = SpeakerPB2Statics()
                        .rpage(rpage)
                        .block(block)
                    PingbackStatistics.sendPositionPingback(
                        pingback,
                        position.toString(),
                        videos[position].epg?.qipuId?.toString()
                    )
                }
            }
        })
        scrollListener = LoadMoreScrollListener(2, object :
            ScrollCallback {
            // A zero scroll offset means the list has not moved, so the initial layout never
            // pages. page is raised before the request so it is treated as an append.
            override fun onLoadMore() {
                if (!loadingMore && hasMore) {
                    val pos = recyclerView?.computeVerticalScrollOffset()!!
                    if (pos > 0) {
                        page++
                        requestVideoInfoData(false)
                    }
                }
            }
            override fun onScrollingChanged(isScrolling: Boolean) {}
            override fun onFirstVisibleChanged(firstVisible: Int) {}
            // Pages early once the last visible index is within 20 (25 with five columns) of the
            // item count. With 40 items and 4 columns, lastVisible 20 ≥ 40 − 20 triggers the next
            // page. When the list cannot scroll further, the loading is left to onLoadMore above.
            override fun onVisibleRangeSettled(firstVisible: Int, lastVisible: Int) {
                if (!canScrollDown()) return
                val lastItemIndex = adapter?.getItemCount() ?: 0
                val displayCount = if (ScreenInchFitManager.getInstance().isFitEnabled()) 25 else 20
                if (!loadingMore && hasMore && lastItemIndex > 0 && lastVisible >= lastItemIndex - displayCount) {
                    page++
                    requestVideoInfoData(false)
                }
            }
        })
        recyclerView?.addOnScrollListener(scrollListener!!)
        // A tap retries only while the device reports a connection; otherwise the error view
        // stays.
        networkView?.setOnClickListener(View.OnClickListener {
            if (ServiceManager.getService(NetworkStatus2::class.java).isConnected()) {
                networkView!!.hideAll()
                resetAndLoad(true)
            }
        })
    }

    fun canScrollDown(): Boolean {
        return recyclerView?.canScrollVertically(1) == true
    }

    fun isTextEllipsized(textView: TextView): Boolean {
        // A TextView that has not been laid out has no layout yet and counts as not cut off.
        val layout = textView.layout ?: return false
        for (line in 0 until layout.lineCount) {
            if (layout.getEllipsisCount(line) > 0) {
                return true
            }
        }
        return false
    }

    /**
     * 从本地缓存加载数据
     */
    private fun loadCachedData(): VideoResponse? {
        // The key depends on rpage and channelId, so each channel has its own cache. A missing
        // entry or a JSON parse failure both return null, and the caller then goes to the network.
        return try {
            val key = buildCacheKey()
            val cacheStr = SharedPreferencesFactory.get(QyContext.getAppContext(), key, "")
            if (cacheStr.isNullOrEmpty()) {
                Logger2.debug(logTag, "loadCachedData: No cache found for key=$key")
                return null
            }
            val gson = Gson()
            val type = object : TypeToken<VideoResponse>() {}.type
            val response = gson.fromJson<VideoResponse>(cacheStr, type)
            Logger2.debug(logTag, "loadCachedData: Cache loaded for key=$key")
            response
        } catch (e: Exception) {
            Logger2.error(logTag, "loadCachedData: Failed to load cache", e)
            null
        }
    }

    private fun resetAndLoad(showLoading: Boolean) {
        // Bumping the generation drops any in-flight response. All paging state, including what a
        // cache restore set, is cleared so page 1 starts clean.
        requestGeneration++
        page = 1
        hasMore = true
        videoResponse = null
        startOffset = 0
        nextCursor = ""
        requestFlag = ""
        pageIds = ArrayList()
        requestVideoInfoData(showLoading)
    }

    /**
     * 播放项变化时，刷新前后播放项对应的 item
     */
    internal fun refreshPlayingItems(oldTvId: String, newTvId: String, oldAlbumId: String, newAlbumId: String) {
        // Compares each item's playing state under the old and new ids, and rebinds only rows that
        // changed. Switching from tv id 111 to 222 rebinds the row for 111, now off, and the row
        // for 222, now on.
        val videos = adapter?.getVideos() ?: return
        videos.forEachIndexed { index, item ->
            val epg = item.epg ?: return@forEachIndexed
            val currentAlbumId = getSourceKey(epg)
            val currentTvId = getTvId(epg)
            val sourceCode = epg.sourceCode

            // 分别判断“正在播放”的状态
            val wasPlaying: Boolean = if (sourceCode > 0) {
                oldTvId.isNotEmpty() && oldTvId != "0" && currentTvId == oldTvId
            } else {
                oldAlbumId.isNotEmpty() && oldAlbumId != "0" && oldAlbumId == currentAlbumId
            }
            val isNowPlaying: Boolean = if (sourceCode > 0) {
                newTvId.isNotEmpty() && newTvId != "0" && currentTvId == newTvId
            } else {
                newAlbumId.isNotEmpty() && newAlbumId != "0" && newAlbumId == currentAlbumId
            }
            if (wasPlaying != isNowPlaying) {
                Logger2.debug(logTag, "refreshPlayingItems: Refresh item at position $index (sourceCode=$sourceCode, albumId=$currentAlbumId, tvId=$currentTvId, wasPlaying=$wasPlaying, isNowPlaying=$isNowPlaying)")
                adapter?.notifyItemChanged(index)
            }
        }
    }

    private fun showUpdatedTip() {
        // Runs from the 5-second fallback and ends the refresh only if no success or failure got
        // there first.
        if (refreshPending) {
            refreshLayout?.completeRefresh("已为您更新更多内容", 1)
            refreshPending = false
        }
    }

    private fun requestVideoInfoData(showLoading: Boolean = false) {
        val isFirstPage = page == 1
        // The loading view is shown only on the first request after the view is created, whatever
        // showLoading says.
        if (needShowLoading) {
            networkView!!.visibility = View.VISIBLE
            networkView!!.showLoading(0L)
            needShowLoading = false
        }

        // 第一页先尝试从本地缓存加载
        if (isFirstPage) {
                val cachedResponse = loadCachedData()
                // The cached page is shown at once, as cached data. When the cache is under 10
                // minutes old, the call was not a forced refresh and channelId is not 0, the
                // cached paging state is restored and no network request is made; otherwise the
                // network result then replaces the cached list.
                if (cachedResponse != null && page == 1) {
                    Logger2.debug(logTag, "requestVideoInfoData: Load from cache")
                    adapter!!.updateVideos(cachedResponse.data?.list?.toMutableList(), false, true)
                    networkView!!.visibility = View.GONE
                    networkView!!.hideAll()
                    hasMore = VideoJsonParser.hasNext(cachedResponse)
                    
                    // 检查是否在 10 分钟有效期内
                    val cacheKey = buildCacheKey()
                    val cacheTimestamp = SharedPreferencesFactory.get(QyContext.getAppContext(), cacheKey + "_timestamp", 0L)
                    // A timestamp saved 9 minutes ago gives 540000 < 600000, so it is valid; a
                    // missing timestamp reads as 0 and is always stale.
                    val isCacheValid = System.currentTimeMillis() - cacheTimestamp < 10 * 60 * 1000
                    
                    if (!showLoading && isCacheValid && channelId != 0) {
                        startOffset = VideoJsonParser.getOffset(cachedResponse)
                        nextCursor = VideoJsonParser.getSession(cachedResponse) ?: ""
                        pageIds = VideoJsonParser.getQipuIds(cachedResponse)
                        return
                    }
                }
            }
        // The fresh-cache return above exits before loadingMore is set, so scroll paging stays
        // enabled after a cache-only load.
        loadingMore = true
        val generation = requestGeneration
        
        // 当前响应中没有分页状态时，使用缓存中记录的 offset 和 session
        val offset = VideoJsonParser.getOffset(videoResponse).let { if (it == 0 && startOffset != 0) {
            requestFlag = "1"
            startOffset
        } else { it } }
        var session = VideoJsonParser.getSession(videoResponse)
        if (session.isNullOrEmpty()) {
            if (nextCursor.isNotEmpty()) {
                session = nextCursor
            }
        }

        // Both callbacks compare the captured generation twice, before and inside runOnUiThread,
        // because a reset can happen between the two.
        model.requestAiAudioDetailData(offset, pageSize, session, channelId.toString(), requestFlag, pageIds, object : AiAudioModeModel.AiAudioVideoInfoCallback {
            override fun success(response: VideoResponse) {
                if (generation != requestGeneration) return
                loadingMore = false

                // A detached fragment has no activity, so the result is dropped; loadingMore has
                // already been cleared.
                val activity = activity ?: return
                activity.runOnUiThread {
                    if (generation != requestGeneration) return@runOnUiThread
                    // 1. 没有下一页
                    if (response?.data?.hasNext == false) {
                        // 第一页收到空列表时重试
                        if (isFirstPage && response?.data?.list?.isEmpty() == true && retryCount <= 1) {
                            retryCount++
                            requestVideoInfoData(false)
                            return@runOnUiThread
                        }

                        // 空状态告警
                        if (adapter!!.getItemCount() == 0) {
                            networkView!!.visibility = View.VISIBLE
                            networkView!!.showError()
                        }
                        retryCount = 0
                    } else if (response?.data?.list?.isEmpty() == true && retryCount <= 1) {
                        // 2. 收到空列表时重试
                        retryCount++
                        requestVideoInfoData(false)
                        return@runOnUiThread
                    } else if (response?.data?.list?.isEmpty() == true && retryCount >= 1) {
                        if (adapter!!.getItemCount() == 0) {
                            networkView!!.visibility = View.VISIBLE
                            networkView!!.showError()
                            retryCount = 0
                        }
                    } else {
                        retryCount = 0
                    }

                    // 3. 第一页为空但已有数据时，保留现有列表
                    if (isFirstPage && response?.data?.list?.isEmpty() == true && adapter!!.getItemCount() != 0) {
                        recyclerView?.scrollToPosition(0)
                        autoPlayNext(adapter?.getVideos())
                        Logger2.warn(logTag, "requestVideoInfoData empty list with cached data")
                        return@runOnUiThread
                    }

                    // The stored response supplies the offset and session for the next page.
                    videoResponse = response
                    adapter!!.updateVideos(response?.data?.list?.toMutableList(), !isFirstPage)
                    networkView!!.visibility = View.GONE
                    networkView!!.hideAll()

                    hasMore = VideoJsonParser.hasNext(videoResponse)
                    // The footer marks the end of the list once the server reports no next page.
                    adapter!!.setFooterVisible(!hasMore)
                    
                    // Only first pages are cached, so the cache always holds page 1 together with
                    // its paging cursor.
                    if (isFirstPage && response != null) {
                        saveCachedData(response)
                        Logger2.debug(logTag, "requestVideoInfoData: Save to cache")
                    }

                    // 刷新成功，停止动画并显示提示
                    if (refreshPending) {
                        refreshLayout?.completeRefresh("已为您更新更多内容", 0)
                        resetListTranslation()
                    }

                    val pbCommon = SpeakerPB2Statics().rpage(rpage).block(block)
                    PingbackStatistics.sendCommonPingback(pbCommon)
                    
                    if (isFirstPage) {
                        autoPlayNext(response?.data?.list)
                    }

                    // After a first page, an empty grid shows the empty state rather than the
                    // error state.
                    if (isFirstPage) {
                        if (adapter!!.getItemCount() == 0) {
                            networkView!!.visibility = View.VISIBLE
                            networkView!!.showEmpty()
                        }
                    }
                }
            }

            override fun fail(errorMsg: String) {
                if (generation != requestGeneration) return
                val activity = activity ?: return
                activity.runOnUiThread {
                    // A failed refresh is ended at once and the fallback cancelled, so the tip is
                    // not shown twice.
                    if (refreshPending) {
                        mainHandler.removeCallbacks(refreshTipRunnable)
                        refreshLayout?.completeRefresh("已为您更新更多内容", 1)
                        refreshPending = false
                    }

                    // With items on screen the error view is not shown; the loading view is hidden
                    // after a second and only the toast reports the failure.
                    if (adapter!!.getItemCount() == 0) {
                        networkView!!.visibility = View.VISIBLE
                        networkView!!.showError()
                    } else {
                        // 有缓存时，不覆盖展示失败，只展示Toast
                        networkView!!.postDelayed({
                            networkView!!.visibility = View.GONE
                        }, 1000)
                    }
                    loadingMore = false
                    retryCount = 0
                    ToastUtils2.showToastText(getContext(), "网络请求失败，请检查网络")
                }
            }
        })
        // Runs right after the request is issued, so the restored flag and ids reach exactly one
        // request; the early cache return above leaves them for the next one.
        requestFlag = ""
        pageIds = ArrayList()
    }

    /**
     * 将响应数据保存至本地缓存
     */
    private fun saveCachedData(response: VideoResponse) {
        // The JSON and its timestamp are written under related keys; loadCachedData and the
        // freshness check in requestVideoInfoData read them back. Any exception is only logged.
        try {
            val key = buildCacheKey()
            val gson = Gson()
            val resultStr = gson.toJson(response)
            SharedPreferencesFactory.set(QyContext.getAppContext(), key, resultStr, true)
            
            // 同时保存缓存时间戳（当前时间）
            val timestampKey = key + "_timestamp"
            SharedPreferencesFactory.set(QyContext.getAppContext(), timestampKey, System.currentTimeMillis(), true)
            
            Logger2.debug(logTag, "saveCachedData: Cache saved for key=$key")
        } catch (e: Exception) {
            Logger2.error(logTag, "saveCachedData: Failed to save cache", e)
        }
    }
    
    /**
     * 保存当前播放的 tvId 到 SharedPreferences
     */
    private fun savePlayTvId(tvId: String?) {
        // The stored tv id is overwritten on each playback started from this list.
        if (tvId.isNullOrEmpty()) return
        SharedPreferencesFactory.set(QyContext.getAppContext(), "current_play_tv_id", tvId, true)
    }

    /**
     * 播放项变化事件
     * 通过 PlayerViewModel 的 uiState 监听播放状态变化
     */
    private fun startCollectPlayerState() {
        // collectLatest restarts the block on each new value. While pendingPlayerSave is true,
        // values are skipped rather than queued, which is why finishPlayerStateSave reads
        // uiState.value afterwards to catch up.
        if (collectJob != null) return
        collectJob = lifecycleScope.launch {
            playerViewModel.uiState.collectLatest { playerUiState ->
                if (pendingPlayerSave) return@collectLatest
                onPlayerStateCollected(playerUiState)
            }
        }
    }

    // ── 播放状态变化处理 ──

    /**
     * 刷新完成后复位列表的 translationY
     */
    private fun resetListTranslation() {
        // Only a refresh in progress is finished here. The list slides back to translation 0 over
        // 200 ms on the next frame.
        if (!refreshPending) return
        // 停止 5 秒超时任务
        mainHandler.removeCallbacks(refreshTipRunnable)
        // 列表平移复位
        recyclerView?.postDelayed({
            recyclerView?.animate()?.translationY(0f)?.setDuration(200)?.start()
        }, 0)
        refreshPending = false
    }

    internal fun updateCurrentPlayingItemAnimation(isPlaying: Boolean) {
        // The tv id must be set even for items matched by album id; without it nothing is
        // animated.
        if (currentPlayingTvId.isEmpty() || currentPlayingTvId == "0") {
            Logger2.debug(logTag, "updateCurrentPlayingItemAnimation: currentPlayingTvId is empty or 0")
            return
        }

        val videos = adapter?.getVideos()
        // 根据 sourceCode 选择匹配键：sourceCode > 0 用 tvId，sourceCode == 0 用 albumId
        val matchIndex = videos?.indexOfFirst { item ->
            val epg = item.epg ?: return@indexOfFirst false
            val sourceCode = epg.sourceCode
            val matched = if (sourceCode > 0) {
                currentPlayingTvId.isNotEmpty() && currentPlayingTvId != "0" && getTvId(epg) == currentPlayingTvId
            } else {
                currentPlayingAlbumId.isNotEmpty() && currentPlayingAlbumId != "0" && currentPlayingAlbumId == getSourceKey(epg)
            }
            if (matched) {
                Logger2.debug(logTag, "updateCurrentPlayingItemAnimation: Found match at position, currentPlayingTvId=$currentPlayingTvId")
            }
            matched
        }

        // Only the first matching row is updated, and only if it is on screen. Off-screen rows
        // take the right state when bound.
        if (matchIndex == null || matchIndex < 0) return

        val layoutManager = recyclerView?.layoutManager
        val viewHolder = recyclerView?.findViewHolderForAdapterPosition(matchIndex)
        val holder = viewHolder as? ItemViewHolder
        if (holder != null) {
            if (isPlaying) {
                if (!holder.animationView.isAnimating) {
                    // A composition with progress already made is resumed; otherwise the animation
                    // is loaded if needed and started from the beginning.
                    if (holder.animationView.composition != null && holder.animationView.progress > 0) {
                        holder.animationView.resumeAnimation()
                    } else {
                        if (holder.animationView.composition == null) {
                            holder.animationView.setAnimation("ai_audio_mode_item_play.json")
                            holder.animationView.repeatCount = LottieDrawable.INFINITE
                        }
                        holder.animationView.playAnimation()
                    }
                }
            } else {
                holder.animationView.pauseAnimation()
            }
        }
    }

    private fun onPlayerStateCollected(playerUiState: PlayerUiState) {
        val newAlbumId = playerUiState.itemInfo.albumId
        val newTvId = playerUiState.itemInfo.tvId

        // A state with no ids at all carries no item and is ignored, so an empty player does not
        // clear the highlight.
        if (newTvId.isNullOrEmpty() && newAlbumId.isNullOrEmpty()) return

        val newIsPlaying = playerUiState.isPlaying

        // A new item updates the ids and isPlaying before rebinding old and new rows, so the
        // rebinds see the new ids. The same item only matters when isPlaying flips, for example
        // from true to false, which pauses the row's animation.
        if (currentPlayingTvId != newTvId || currentPlayingAlbumId != newAlbumId) {
            val oldTvId = currentPlayingTvId
            val oldAlbumId = currentPlayingAlbumId

            currentPlayingTvId = newTvId ?: ""
            currentPlayingAlbumId = newAlbumId ?: ""
            isPlaying = newIsPlaying

            refreshPlayingItems(oldTvId, newTvId ?: "", oldAlbumId, newAlbumId ?: "")
        } else {
            if (isPlaying == newIsPlaying) return
            isPlaying = newIsPlaying
        }

        updateCurrentPlayingItemAnimation(newIsPlaying)
    }

    /**
     * 结束播放状态的等待，immediate 为 true 时立即应用当前播放状态
     */
    private fun finishPlayerStateSave(immediate: Boolean) {
        // The runnable is always removed. Only the runnable passes immediate = true; the lifecycle
        // methods drop the hold without applying state.
        mainHandler.removeCallbacks(playerStateRunnable)
        if (!pendingPlayerSave) return
        pendingPlayerSave = false
        if (immediate) {
            onPlayerStateCollected(playerViewModel.uiState.value)
        }
    }

    private fun requestPlayerStateSave() {
        // The playing state is saved only for the first request of a burst, so later taps do not
        // overwrite the state from before the first one.
        if (!pendingPlayerSave) {
            // 仅在第一次请求时保存初始播放状态
            HomePageFragment.savedPlayingState = isPlaying
        }
        pendingPlayerSave = true
        // Each call pushes the end of the hold forward: taps at 0 s and 0.5 s end it at 1.5 s.
        HomePageFragment.pauseUntilMillis = System.currentTimeMillis() + PLAYER_STATE_SAVE_DELAY_MS
        mainHandler.removeCallbacks(playerStateRunnable)
        mainHandler.postDelayed(playerStateRunnable, PLAYER_STATE_SAVE_DELAY_MS)
    }

    private fun autoPlayNext(videos: List<VideoItem>?) {
        // Runs only for channelId 0 and never when the current item needs a VIP purchase.
        if (channelId != 0) return

        val item = playerViewModel.uiState.value.itemInfo
        if (item.needBuyVip) return
        // A positive duration counts as media already loaded. Loaded media that is not ready is
        // started, unless the refresh began from a manual pause, and any manual pause stops here.
        // Once media is loaded no new item is chosen.
        val isFull = playerViewModel.uiState.value.duration > 0
        val isReady = playerViewModel.isReady
        if (isFull && !isReady && !playbackFlag) {
            playbackFlag = false
            playerViewModel.start()
        }
        if (isReady && !AudioPlayRepository.getInstance().isManualPause()) {
            playerViewModel.updateReady(false)
        }

        if (AudioPlayRepository.getInstance().isManualPause()) return
        if (isFull && !isReady) {
            playerViewModel.start()
        }

        if (isFull) return

        // Otherwise the first item of the given list is played.
        if (videos.isNullOrEmpty()) return
        val epg = videos[0].epg ?: return
        val nextData = PlayerPingbacks.createNextDataWithOpType(
            rpage,
            block,
            "0",
            "0"
        )

        val title: String?
        val pName: String? = epg.albumName
        var playName = if (TextUtils.isEmpty(pName)) epg.name else pName
        playName = if (TextUtils.isEmpty(playName)) epg.shortName else playName
        // chnId 22 and 12 use shortName with no fallback; other items use albumName, then name,
        // then shortName.
        title = if (epg.chnId == 22 || epg.chnId == 12) {
            epg.shortName
        } else {
            playName
        }
        val data: PlayData?
        val tvId: String
        // With a positive sourceCode the album key is an albumId beginning with "01", else
        // sourceCode. For chnId 12, an item qipuId beginning with "01" becomes the key and its
        // defaultEpi id the tv id.
        if (epg.sourceCode > 0) {
            tvId = epg.qipuId.toString()
            var key = if (epg.albumId.toString().startsWith("01")) {
                epg.albumId.toString()
            } else {
                "0"
            }
            key = if (key != "0") {
                key
            } else {
                if (epg.sourceCode > 0) {
                    epg.sourceCode.toString()
                } else {
                    key
                }
            }
            val finalTvId = if (epg.chnId == 12 && tvId.startsWith("01")) {
                key = epg.qipuId.toString()
                if (epg.defaultEpi != null && epg.defaultEpi!!.qipuId != 0L) {
                    epg.defaultEpi!!.qipuId.toString()
                } else {
                    tvId
                }
            } else {
                tvId
            }
            data = PlayDataFactory.createTitledPlayDataWithMap(key, finalTvId, 0, nextData, HashMap<String, String>(), title)
            requestPlayerStateSave()
            playerViewModel.play(data!!)
            AudioPlayRepository.getInstance().setPlayFromAiAudioMode(true)
            savePlayTvId(finalTvId)
        } else {
            val aid = epg.albumId.toString()
            val albumId = if (aid.startsWith("01")) {
                epg.albumId.toString()
            } else "0"

            // Without a usable album id, the tv id value below also serves as the album id. That
            // value is the defaultEpi qipuId, or the item's qipuId when the former is 0.
            val finalAlbumId = if (albumId == "0") {
                val qipuId = epg.qipuId.toString()
                if (qipuId.startsWith("01")) {
                    epg.qipuId.toString()
                } else albumId
            } else albumId
            val qipuIdFinal = epg.defaultEpi?.qipuId ?: 0L
            val durationFinal = if (qipuIdFinal == 0L) {
                if (epg.qipuId != 0L) {
                    epg.qipuId
                } else qipuIdFinal
            } else qipuIdFinal
            data = PlayDataFactory.createTitledPlayDataWithMap(if (finalAlbumId == "0") durationFinal.toString() else finalAlbumId, durationFinal.toString(), 1, nextData, HashMap<String, String>(), title)
            requestPlayerStateSave()
            playerViewModel.play(data!!)
            AudioPlayRepository.getInstance().setPlayFromAiAudioMode(true)
            savePlayTvId(durationFinal.toString())
        }

        val rPage = SpeakerPB2Statics()
            .rpage(rpage)
            .block(block)
            .rseat("0")
        // Reports the autoplay as a tap on position "0" of the page block.
        PingbackStatistics.sendEventPingback(rPage, true)
    }

    private fun checkNetworkStatus() {
        // Only warns; callers continue whatever the network state.
        if (NetWorkTypeUtils.getNetworkStatus(getContext()) == NetworkStatus.OFF) {
            ToastUtils2.showToastText(getContext(), "网络请求失败，请检查网络")
        }
    }

    private fun buildCacheKey(): String {
        // rpage "audio" and channelId 3 give "ai_audio_mode_cache_audio_3"; a null rpage appears
        // as "null" in the key.
        return "ai_audio_mode_cache_${rpage}_$channelId"
    }

    private fun formatDuration(duration: Long?): String {
        if (duration == null) return ""
        var remaining: Long = duration
        var result = ""
        var parts = 0
        // 按照秒、分钟、小时的顺序提取
        while (parts < 2 && remaining > 0) {
            val v = remaining % 60
            result = (if (v > 9) "" else "0") + v + (if (result.isEmpty()) "" else ":$result")
            remaining /= 60
            parts++
        }
        return if (remaining > 0) "$remaining:$result" else result
    }

    /**
     * Ignored until the view has been created and while a request is running. Unlike resetAndLoad
     * it does not bump requestGeneration and uses showLoading false, so a fresh cache can serve
     * the list without a network call.
     */
    fun reloadData() {
        if (networkView != null && adapter != null) {
            if (loadingMore) return
            page = 1
            hasMore = true
            loadingMore = false
            videoResponse = null
            startOffset = 0
            nextCursor = ""
            requestFlag = ""
            pageIds = ArrayList()
            requestVideoInfoData()
        }
    }

    override fun onDestroyView() {
        // Collection stops and any hold is dropped without applying state; the refresh fallback is
        // also removed so it cannot touch the old view.
        collectJob?.cancel()
        collectJob = null
        finishPlayerStateSave(false)
        mainHandler.removeCallbacks(refreshTipRunnable)
        super.onDestroyView()
        if (scrollListener != null) {
            recyclerView?.removeOnScrollListener(scrollListener!!)
        }
        refreshLayout?.refreshCallback = null
        refreshLayout = null
    }

    override fun onPause() {
        super.onPause()
        // 取消协程监听，关闭播放状态收集
        collectJob?.cancel()
        collectJob = null

        finishPlayerStateSave(false)

        refreshLayout?.stopRepeatRefresh()

        updateCurrentPlayingItemAnimation(false)
        isPlaying = false
    }

    override fun onResume() {
        super.onResume()
        // Any leftover hold is dropped, then collection restarts; uiState.value is a StateFlow, so
        // collectLatest delivers the current value right away.
        finishPlayerStateSave(false)
        adapter!!.getItemCount()
        startCollectPlayerState()
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        try {
            // A non-numeric channel_id throws, is caught below and skips reading rpage and block
            // as well; a missing key keeps the earlier value. A blank block becomes
            // "selected_audio".
            if (args != null && args.containsKey("channel_id")) {
                channelId = args.getString("channel_id")?.toInt() ?: -1
            }
            if (args != null && args.containsKey("rpage")) {
                rpage = args.getString("rpage")
            }
            if (args != null && args.containsKey("block")) {
                block = args.getString("block")?.takeIf { blockStr -> blockStr.isNotBlank() }
                    ?: "selected_audio"
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The loading flag is set just before the first request so that request shows it; with
        // showLoading false, a fresh cache for a non-zero channel skips the network.
        val view = inflater!!.inflate(LayoutRes.fragment_ai_audio_mode_detail, container, false)
        initView(view)
        needShowLoading = true
        requestVideoInfoData(false)
        return view
    }
}
