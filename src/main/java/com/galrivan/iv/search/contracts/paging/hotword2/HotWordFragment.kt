/*
 * A search landing fragment that shows the search history and a horizontal list of hot-word
 * channels, and sends exposure and click pingbacks for them. onViewCreated wires the views and
 * listeners once; onResume then loads history, requests hot words and checks exposure.
 * requestHotword first applies a cached JSON response, from the companion's in-memory copy or a
 * file read on a job thread, through loadCallback; the network result then replaces it and is
 * saved back to that cache. Exposure state in reportedBlocks and reportedRecords is reset on every
 * pause, so each resume reports the visible content again.
 */
package com.galrivan.iv.search.contracts.paging.hotword2

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.context.AppContext
import app.fragment.FragmentObserverHost
import app.pingback.PingbackStatistics
import app.searchhistory.SearchHistoryListener
import app.searchhistory.SearchHistoryManager
import app.startup.DeviceFeatures
import app.startup.DpUtil
import app.tracking.TrackConstants
import com.galrivan.iv.ivbase.CommonDialog
import com.galrivan.iv.ivbase.util.GsonUtils2
import com.galrivan.iv.ivbase.util.setDefaultClickListener
import com.galrivan.iv.ivbase.widget.NetworkView
import com.galrivan.iv.ivcore.env.EnvInterceptor
import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.NetworkClient
import com.galrivan.iv.ivcore.network.ResultCallback
import com.galrivan.iv.ivcore.utils.KeyboardUtil
import com.galrivan.iv.search.search_history.bean.Query
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import java.io.File
import java.util.ConcurrentModificationException
import java.util.concurrent.atomic.AtomicReference
import search.keyword.KeywordRegistry
import search.keyword.SearchWordParams
import org.teldetix.video.playernetwork.UIThread
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.context.QyContext
import resources.DimenIds
import resources.IdRes
import resources.LayoutRes
import ui.grid.SpaceItemDecoration

/**
 * Registered as a history listener at the end of onViewCreated and removed in onDestroy, so
 * history changes reach onHistoryChanged only while that span lasts.
 */
class HotWordFragment : FragmentObserverHost(), SearchHistoryListener {

    private var scrollView: ScrollView? = null
    private var emptyView: View? = null
    private var clearButton: ImageView? = null
    private var historyLayout: HistoryLineLayout? = null
    private var recyclerView: RecyclerView? = null
    private var networkView: NetworkView? = null
    /**
     * Stays null until cached or network data is applied; cached data is applied only while it is
     * still null, so it never replaces a network result.
     */
    private var hotResponse: HotResponse? = null
    /**
     * Blocks overlapping requests; only the network callback resets it.
     */
    private var requesting = false
    private var preloader: ViewPool<HotChannelAdapter.ChannelViewHolder>? = null
    /**
     * Set to false after the first successful network response, so later resumes skip the request
     * entirely.
     */
    private var needLoad = true
    private val historyAdapter = HistoryAdapter()
    private val historyList = ArrayList<Query>()
    private val hotWordAdapter = HotChannelAdapter()
    private val layoutManager = LinearLayoutManager(QyContext.getAppContext(), LinearLayoutManager.HORIZONTAL, false)
    private val reportedBlocks = ArrayList<String>()
    /**
     * Per pingback block, maps an item index to true once that item's position pingback has been
     * sent.
     */
    private val reportedRecords = LinkedHashMap<String, MutableMap<Int, Boolean>>()
    /**
     * Holds the callback that applies cached JSON. readCacheFile reads it from a job thread, and
     * onDestroy clears it so a late read finds null and does nothing.
     */
    private val loadCallback = AtomicReference<((String?) -> Unit)?>()
    /**
     * Scratch rect reused by checkReport for every item, to avoid allocating during scroll
     * callbacks.
     */
    private val visibleRect = Rect()

    /**
     * Sends a block pingback once per channel and a position pingback once per item for whatever
     * is on screen. Passing true skips the resumed-state check, which onResume relies on.
     */
    private fun checkReport(visible: Boolean = false) {
        if (!visible && lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        val root = view as? ViewGroup ?: return
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val lastPosition = layoutManager.findLastVisibleItemPosition()
        // Both positions are negative when nothing is laid out, so there is nothing to report.
        if (firstPosition < 0 || lastPosition < 0 || firstPosition > lastPosition) {
            return
        }
        for (position in firstPosition..lastPosition) {
            val channel = hotWordAdapter.channels.getOrNull(position)
            val pingbackBlock = channel?.pingbackBlock
            if (pingbackBlock != null && !reportedBlocks.contains(pingbackBlock)) {
                reportedBlocks.add(pingbackBlock)
                PingbackStatistics.sendCommonPingback(
                    SpeakerPB2Statics()
                        .rpage("search_finding")
                        .block(pingbackBlock)
                )
            }
            // getChildViews gets the item views of the channel at this position; a position
            // without an attached view yields no items and is skipped.
            val items = hotWordAdapter.getChildViews(layoutManager.findViewByPosition(position))
            if (pingbackBlock == null || channel?.itemList == null || items == null) {
                continue
            }
            // Creates the per-block record on first sight, so later passes skip items already
            // reported.
            val record = reportedRecords.computeIfAbsent(pingbackBlock) { ArrayMap<Int, Boolean>() }
            val itemCount = items.size
            for (index in items.indices) {
                if (items.size != itemCount) {
                    throw ConcurrentModificationException()
                }
                val view = items[index]
                if (record[index] == true || view.visibility != View.VISIBLE) {
                    continue
                }
                // The item's bounds are mapped into root coordinates, clipped by each ancestor,
                // then shifted by the root's own scroll. For example, with root scrollY 200 an
                // item at y 250 in the content ends up with top 50, inside the root.
                view.getDrawingRect(visibleRect)
                root.offsetDescendantRect(view, visibleRect, true, true)
                visibleRect.top -= root.scrollY
                visibleRect.bottom -= root.scrollY
                // The item is skipped when it is clipped away, above or below the root, or fully off
                // either side. Only then is it left unmarked.
                if (visibleRect.isEmpty || visibleRect.bottom <= 0 || visibleRect.top >= root.height || visibleRect.right <= 0 || visibleRect.left >= root.width) {
                    continue
                }
                // Marked before sending, so each item is reported at most once until the next
                // pause clears the record.
                record[index] = true
                PingbackStatistics.sendPositionPingback(
                    SpeakerPB2Statics()
                        .rpage("search_finding")
                        .block(pingbackBlock)
                        .also { it.param("bstp", "3") },
                    index.toString(),
                    channel?.itemList?.getOrNull(index)?.qipuId.toString()
                )
            }
        }
    }

    /**
     * Shows the history the manager already holds right away; the result of refresh arrives later
     * through onHistoryChanged.
     */
    private fun loadHistory() {
        updateHistory(SearchHistoryManager.getInstance().historyList)
        SearchHistoryManager.getInstance().refresh()
    }

    /**
     * Returns false so the touch is not consumed and children still receive it; only the final
     * ACTION_UP switches the observer to tab 2.
     */
    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            observer?.setTab(2)
        }
        return false
    }

    /**
     * The dialog is shown 100 ms later, after the keyboard has been asked to hide.
     */
    private fun onClearClicked(view: View) {
        KeyboardUtil.hideKeyboard(clearButton)
        UIThread.getInstance().executeDelayed({ showClearDialog(view) }, 100L)
    }

    private fun showClearDialog(view: View) {
        CommonDialog.builder()
            .title("确定清空搜索记录吗？")
            .messageGravity(Gravity.CENTER)
            .confirm(::onDialogConfirm)
            .cancel(::onDialogLeftClick)
            .cancelDialog()
            .neutral(::onDialogRightClick)
            .show(view)
        PingbackStatistics.sendEventPingback(
            SpeakerPB2Statics()
                .rpage("search_finding")
                .block("search_his")
                .rseat("clear"),
            false
        )
    }

    /**
     * Confirming clears the stored history; the manager then reports the empty list through
     * onHistoryChanged.
     */
    private fun onDialogConfirm(dlg: View) = SearchHistoryManager.getInstance().clearHistory()

    private fun onDialogLeftClick(dlg: View, btnTxt: CharSequence) = TrackConstants.searchDeleteConfirm.builder().send(dlg)

    private fun onDialogRightClick(dlg: View, btnTxt: CharSequence) = TrackConstants.searchDeleteCancel.builder().send(dlg)

    /**
     * Runs from a post on the scroll view, so the fragment may already be destroyed when it fires.
     */
    private fun preloadHotList() {
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            preloader?.preload()
        }
    }

    private fun onRefresh() {
        requestHotword()
    }

    /**
     * Applies cached data first and then the network response. Both paths go through
     * updateHotData, with cloneNewFromSelectedCid called with the observer's tab index.
     */
    private fun requestHotword() {
        if (requesting || !needLoad) {
            return
        }
        requesting = true
        networkView?.showLoading(300L)
        // Parses the cached JSON and drops it silently when it is null or fails to parse.
        loadCallback.set { content ->
            content?.let { value ->
                runCatching { GsonUtils2.getGson().fromJson(value, HotResponse::class.java) }
                    .getOrNull()?.let { cached ->
                        val applyCached = Runnable {
                            if (hotResponse == null && lifecycle.currentState != Lifecycle.State.DESTROYED) {
                                hotResponse = cached.cloneNewFromSelectedCid(observer.tabIndex)
                                networkView?.showContent()
                                updateHotData()
                            }
                        }
                        // The file read calls back on a job thread, while an in-memory hit calls
                        // back on the caller's thread. Posting to the main looper keeps every view
                        // update on the UI thread.
                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            applyCached.run()
                        } else {
                            Handler(Looper.getMainLooper()).post(applyCached)
                        }
                    }
            }
        }
        // Starts the cache load before the network request, so cached content can show while the
        // request is in flight.
        loadCachedHot(loadCallback)
        NetworkClient.newRequest("${EnvInterceptor.getInstance().baseUrl}/api/vja/hotQuerySearch")
            .addParam("deviceId", QyContext.getQiyiId(QyContext.getAppContext()))
            .execute(object : ResultCallback<HotResponse>() {
                override fun onResult(response: ApiResponse<HotResponse>?) {
                    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                        return
                    }
                    // Saved before the success check; saveHotCache ignores a null or empty body.
                    saveHotCache(response?.rawBody)
                    requesting = false
                    val hotData = response?.result?.cloneNewFromSelectedCid(observer.tabIndex)
                    if (response?.isSuccess == true && hotData != null) {
                        networkView?.showContent()
                        hotResponse = hotData
                        needLoad = false
                        updateHotData()
                        return
                    }
                    // On failure, data already shown, cached or earlier, stays visible and the
                    // error view appears only when there is nothing to show.
                    if (hotResponse == null) {
                        networkView?.showError()
                    } else {
                        networkView?.showContent()
                    }
                }
            })
    }

    /**
     * Without the device limit the same list is returned. Otherwise each channel is copied with at
     * most its first 10 items, so a channel of 25 items shows 10 and a null item list becomes
     * empty.
     */
    private fun copyChannels(channels: List<HotResponse.HotChannelData>): List<HotResponse.HotChannelData> {
        if (!DeviceFeatures.shouldLimitHotWords()) {
            return channels
        }
        val result = ArrayList<HotResponse.HotChannelData>(channels.size)
        channels.forEach { source ->
            result.add(
                HotResponse.HotChannelData().also { copy ->
                    copy.name = source.name
                    copy.hotQueryType = source.hotQueryType
                    copy.pbBlock = source.pbBlock
                    copy.itemList = ArrayList(source.itemList?.take(10).orEmpty())
                }
            )
        }
        return result
    }

    /**
     * Keeps a local copy for the history pingback in onResume; the history container is hidden
     * entirely when the list is empty.
     */
    private fun updateHistory(history: List<Query>) {
        historyList.clear()
        historyList.addAll(history)
        historyAdapter.setQueries(history)
        historyLayout?.reset()
        emptyView?.visibility = if (history.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The adapter gets the possibly trimmed copy, but suggest words are registered for every item
     * of the full response, skipping items missing a query or suggest info.
     */
    private fun updateHotData() {
        hotWordAdapter.channels = copyChannels(hotResponse?.data ?: emptyList())
        hotResponse?.data?.forEach { channel ->
            channel.itemList?.forEach { item ->
                val query = item.query ?: return@forEach
                val suggestInfo = item.strSuggestInfo ?: return@forEach
                KeywordRegistry.suggestWordMap[query] = SearchWordParams(query, suggestInfo)
            }
        }
    }

    override fun onHistoryChanged(list: List<Query>) {
        updateHistory(list)
    }

    /**
     * Maps rect between a descendant's coordinates and this group's. Walking up the parents, each
     * step offsets by the view's position minus its scroll and, when clipping, intersects with the
     * parent's size. For example, a 0..80 rect in a child at left 40 becomes 40..120, then 40..100
     * in a parent 100 wide.
     */
    fun ViewGroup.offsetDescendantRect(
        descendant: View,
        rect: Rect,
        fromDescendant: Boolean,
        clipBounds: Boolean
    ) {
        if (descendant === this) {
            return
        }
        var current = descendant
        var parent = current.parent
        while (parent is View && parent !== this) {
            if (fromDescendant) {
                rect.offset(current.left - current.scrollX, current.top - current.scrollY)
                if (clipBounds) {
                    val parentView = parent as View
                    if (!rect.intersect(0, 0, parentView.right - parentView.left, parentView.bottom - parentView.top)) {
                        rect.setEmpty()
                    }
                }
            } else {
                if (clipBounds) {
                    val parentView = parent as View
                    if (!rect.intersect(0, 0, parentView.right - parentView.left, parentView.bottom - parentView.top)) {
                        rect.setEmpty()
                    }
                }
                rect.offset(current.scrollX - current.left, current.scrollY - current.top)
            }
            current = parent
            parent = current.parent
        }
        // The last step, for the direct child of this group, is offset but not clipped, so
        // clipping to the root itself is left to the caller.
        if (parent === this) {
            rect.offset(
                if (fromDescendant) {
                    current.left - current.scrollX
                } else {
                    current.scrollX - current.left
                },
                if (fromDescendant) {
                    current.top - current.scrollY
                } else {
                    current.scrollY - current.top
                }
            )
            return
        }
        // Reached only when the chain ends before this group, meaning the view is not attached
        // under it.
        rect.setEmpty()
    }

    /**
     * Each search, whatever its source, is added to the history.
     */
    override fun doSearched(keyworld: String?) {
        super.doSearched(keyworld)
        Log.i("HotWordFragment", "doSearched() keyWorlds: $keyworld")
        SearchHistoryManager.getInstance().addQuery(keyworld)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadCallback.set(null)
        preloader?.destroy()
        SearchHistoryManager.getInstance().removeListener(this)
    }

    /**
     * The per-block maps are emptied rather than removed, and both sets reset so the next resume
     * reports everything visible again.
     */
    override fun onPause() {
        super.onPause()
        reportedBlocks.clear()
        reportedRecords.values.forEach { it.clear() }
    }

    /**
     * History and hot words are reloaded on every resume, but requestHotword returns at once after
     * a successful load because needLoad is false.
     */
    override fun onResume() {
        super.onResume()
        PingbackStatistics.sendPagePingback(
            SpeakerPB2Statics().rpage("search_finding")
        )
        if (historyList.isNotEmpty()) {
            PingbackStatistics.sendCommonPingback(
                SpeakerPB2Statics()
                    .rpage("search_finding")
                    .block("search_his")
            )
        }
        loadHistory()
        requestHotword()
        if (isVisible) {
            checkReport(true)
        }
        observer.updateState(true, 2)
    }

    private fun onScrollChanged(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        checkReport()
    }

    /**
     * Setup runs only while scrollView is still null, so listeners and decorations are not added
     * twice.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (scrollView != null) {
            return
        }
        preloader = createPreloader(hotWordAdapter)
        view.setOnTouchListener(::handleTouch)
        scrollView = view.findViewById(IdRes.scroll_view)
        networkView = view.findViewById(IdRes.network_view)
        emptyView = view.findViewById(IdRes.history_container)
        clearButton = view.findViewById(IdRes.history_clear)
        clearButton?.contentDescription = "删除"
        historyLayout = view.findViewById(IdRes.history_layout)
        recyclerView = view.findViewById(IdRes.hot_word_list)
        historyLayout?.itemAdapter = historyAdapter
        historyAdapter.setItemClickListener { _, query -> observer.onQueryChanged(query!!.query, "history") }
        historyAdapter.setMoreActionClickListener {
            historyLayout?.showMinLine = historyLayout?.showMinLine == false
        }
        clearButton?.setDefaultClickListener { onClearClicked(it) }
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = hotWordAdapter
        // The dimension is read as dp and converted to pixels for the item decoration.
        val spacing = DpUtil.dp2px(AppContext.resolveDimension(DimenIds.hot_word_spacing).toInt())
        recyclerView?.addItemDecoration(object : SpaceItemDecoration(spacing) {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // The first and last channels get a 58 dp outer margin. With a single channel,
                // only the first branch matches, so it gets only the left margin.
                when (parent.getChildAdapterPosition(view)) {
                    0 -> outRect.left = DpUtil.dp2px(58)
                    hotWordAdapter.itemCount - 1 -> outRect.right = DpUtil.dp2px(58)
                }
            }
        })
        // Horizontal scrolling and newly attached channel views can both bring new items on
        // screen, so each triggers an exposure check.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                checkReport()
            }
        })
        recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                checkReport()
            }

            override fun onChildViewDetachedFromWindow(view: View) = Unit
        })
        // Sends the click pingback only when both the block and the seat are known, then passes
        // the query on with "suggest" as the default source.
        hotWordAdapter.itemClickListener = (object : HotChannelAdapter.ChannelItemClickListener {
            override fun onItemClick(
                position: Int,
                hotChannelData: HotResponse.HotChannelData,
                adapterPosition: Int,
                item: HotResponse.HotChannelItem,
                query: String,
                suggestInfo: String?
            ) {
                val block = hotChannelData.pingbackBlock
                val rseat = hotChannelData.getPingbackRSeat(query)
                if (block != null && rseat != null) {
                    PingbackStatistics.sendEventPingback(
                        SpeakerPB2Statics()
                            .rpage("search_finding")
                            .block(block)
                            .rseat(rseat),
                        true
                    )
                }
                observer.onQueryChanged(query, suggestInfo ?: "suggest")
            }
        })
        // The adapter draws view holders from the same pool that preloadHotList fills.
        hotWordAdapter.viewPool = preloader
        // Vertical scrolling of the page can also expose items, so it triggers the same check.
        scrollView?.setOnScrollChangeListener { nestedScrollView: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            onScrollChanged(nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY)
        }
        scrollView?.post { preloadHotList() }
        networkView?.setOnRefreshListener { onRefresh() }
        SearchHistoryManager.getInstance().addListener(this)
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater?.inflate(LayoutRes.fragment_hot_word, container, false)

    companion object {

        // The latest hot-word JSON, shared by every instance of the fragment for the life of the
        // process.
        private var hotCache = AtomicReference<String?>()

        /**
         * Gives the process-wide copy a fresh holder; the search module does it once when the app
         * starts.
         */
        fun setHolder(holder: AtomicReference<String?>) {
            hotCache = holder
        }

        // Builds a pool of up to 4 channel view holders, created inside a detached horizontal
        // RecyclerView by the adapter's prefetch factory.
        fun createPreloader(hotWordAdapter: HotChannelAdapter): ViewPool<HotChannelAdapter.ChannelViewHolder> {
            return SimpleViewPreLoader<HotChannelAdapter.ChannelViewHolder>().apply {
                maxSize = 4
                container = RecyclerView(AppContext.getAppContext()).apply {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                }
                factory = HotWordViewFactory(hotWordAdapter)
            }
        }

        // A memory hit invokes the callback at once on the caller's thread; otherwise the file is
        // read on a background job.
        fun loadCachedHot(ref: AtomicReference<((String?) -> Unit)?>) {
            hotCache.get()?.let {
                ref.get()?.invoke(it)
                return
            }
            JobManagerUtils.postRunnable({ readCacheFile(ref) }, "loadHotCache")
        }

        // compareAndSet keeps a network response stored in the meantime from being replaced by
        // older file content. The callback runs even when the read fails, with null, which the
        // callback ignores.
        private fun readCacheFile(ref: AtomicReference<((String?) -> Unit)?>) {
            val content = QyContext.getAppContext().filesDir
                ?.let { File(it, "search/hotword.json") }
                ?.let { file -> runCatching { file.readText(Charsets.UTF_8) }.getOrNull() }
            content?.let { hotCache.compareAndSet(null, it) }
            ref.get()?.invoke(content)
        }

        // Updates memory at once and writes the file on a background job.
        fun saveHotCache(json: String?) {
            if (json.isNullOrEmpty()) {
                return
            }
            hotCache.set(json)
            JobManagerUtils.postRunnable({ writeCacheFile(json) }, "saveHotPage")
        }

        // Holding the lock while checking by reference and writing stops a stale response from
        // being written after a newer one has been stored; the folder is created when it is
        // missing.
        private fun writeCacheFile(json: String) {
            val file = QyContext.getAppContext().filesDir?.let { File(it, "search/hotword.json") }
            synchronized(hotCache) {
                // Skip the write when a newer response has replaced this one meanwhile
                if (hotCache.get() !== json) {
                    return
                }
                file?.parentFile?.mkdirs()
                file?.let { runCatching { it.writeText(json, Charsets.UTF_8) } }
            }
        }

        // Creates channel view holders for the preload pool through the same adapter that later
        // binds them.
        private class HotWordViewFactory(private val hotWordAdapter: HotChannelAdapter) :
            ViewPool.ViewFactory<HotChannelAdapter.ChannelViewHolder> {

            override fun create(viewGroup: ViewGroup): HotChannelAdapter.ChannelViewHolder =
                hotWordAdapter.createPrefetchedViewHolder(viewGroup)
        }
    }
}
