/*
 * Shows one tab's grid of cinema playlist items and loads them page by page from ElreLioModel. It
 * sends page, block and per-item exposure pingbacks, and auto-plays the item in view.
 * createContentView wires up the grid, the scroll listener, the retry click, the refresh observer
 * and the default-search words, then starts loadData, which keeps requesting the next page while
 * each page returns at least 20 items. A loadToken counter shared by every request lets only the
 * newest request's callbacks change the adapter and NetworkView. PlayerHandler and currentHolder
 * hold the playback state, and clearPendingPlayback drops queued play messages and releases the
 * current player.
 */
package elrelio

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivan.iv.home.page.data.cloud_cinema.ElreLioInfo
import com.galrivan.iv.home.page.data.cloud_cinema.ElreLioModel
import com.galrivan.iv.ivbase.CachedViewFragment
import com.galrivan.iv.ivbase.util.ExposureTracker
import com.galrivan.iv.ivbase.widget.NetworkView
import com.galrivan.iv.ivcore.screen.ScreenInchFitManager
import com.galrivan.iv.search.default_search.DefaultSearchModel
import com.galrivan.iv.search.default_search.DefaultSearchViewModel
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import app.startup.DeviceFeatures
import app.startup.DpUtil
import app.startup.ObservableSingleton
import app.pingback.PingbackStatistics
import app.res.ids.IdRes
import resources.LayoutRes
import homepage.HomePageFragment
import homepage.HomePageFragment2
import user.info.UserInfo2

/**
 * 云影院 tab fragment
 */
class ElreLioTabFragment : CachedViewFragment() {
    /** 云影院 tab id */
    var resourceId : String ?= null
        private set
    /** 云影院播单列表 adapter */
    var adapter: ElreLioListAdapter? = null
        private set
    /** 云影院播单请求 model */
    private var cinemaModel: ElreLioModel? = null

    /** 云影院 tab 当前页码 */
    var page = 1
    /** 刷新事件后加载完成时需要整体刷新列表 */
    var loadMore: Boolean = false
    /** 云影院 tab 当前页面 id */
    var topMenuRpage: String? = null
        private set
    /** 云影院 tab 播单列表 */
    var recyclerView: RecyclerView? = null
        private set
     /** 当前播放的 holder */
    var currentHolder: CinemaViewHolder? = null
    /** 自动播放 handler */
    lateinit var playerHandler: PlayerHandler

    /** 网络错误重试 view */
    var networkView: NetworkView? = null
        private set
    /** 推荐词 model */
    private var searchViewModel: DefaultSearchViewModel? = null // use for share data between fragment
    /**
     * Registered as a lifecycle observer when the view is created and removed again in onDestroy.
     */
    private var searchModel: DefaultSearchModel? = null
    /** 曝光打点 */
    val scrollHelper: ExposureTracker = ExposureTracker() // 列表曝光数据打点工具类
    /** 动态padding */
    private val paddingRect = Rect()
    /** 当前加载链的序号 */
    private var loadToken = 0

    /**
     * playerHandler is lateinit, so it must be created here before onDestroy or any handled
     * message reaches clearPendingPlayback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handle play
        playerHandler = PlayerHandler()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any queued AUTO_PLAY_MSG, releases the playing holder's player and leaves
        // currentHolder null.
        clearPendingPlayback()
        searchModel?.let {
            lifecycle.removeObserver(it)
        }

    }

    override fun onResume() {
        super.onResume()
        // Sends a page pingback tagged with topMenuRpage on every resume, then reapplies the top
        // padding reported by the parent.
        val sps = SpeakerPB2Statics().rpage(topMenuRpage)
        PingbackStatistics.sendPagePingback(sps)
        updateFragmentPadding()

    }

    /**
     * createContentView dereferences topMenuRpage with !!, so arguments that carry
     * "top_menu_rpage" must be set before the view is created.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        args?.let {
            resourceId = it.getString("resource_id")
            topMenuRpage = it.getString("top_menu_rpage")
        }
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutId = if (DeviceFeatures.useAltLayout()) LayoutRes.cloud_cinema_tab_alt else LayoutRes.cloud_cinema_tab
        val root = inflater!!.inflate(layoutId, container, false)
        
        networkView = root.findViewById(IdRes.WEIDGET_net_work_slave)
        recyclerView = root.findViewById(IdRes.LIST_declare_recycler_list)
        
        // 自适应列表
        val isAutoGrid = ScreenInchFitManager.getInstance().isFitEnabled
        // Three columns when screen-inch fitting is enabled, otherwise two; SpacingDecoration gets
        // the same count so its gaps match the columns.
        val num = if (isAutoGrid) 3 else 2
        
        val layoutManager = GridLayoutManager(context, num)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.addItemDecoration(SpacingDecoration(num))
        Log.i(TAG, "onCreateViewSuper: mRPage: $topMenuRpage")
        adapter = ElreLioListAdapter(this, topMenuRpage!!)
        recyclerView?.adapter = adapter
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val parentFrament  = parentFragment
                // When scrolling comes to rest, the parent's onRefresh is called only if the
                // parent is a HomePageFragment.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && parentFrament!=null && parentFrament is HomePageFragment) {
                    parentFrament.onRefresh()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                parentFragment?.let {
                    if (it is HomePageFragment2) {
                        it.onPageScrolled(resourceId, recyclerView.scrollY.toFloat(), dy.toFloat())
                    }
                }

                // On each scroll step the tracker reports visible grid positions, and itemShowed
                // sends an exposure pingback for each of them.
                scrollHelper.trackGridVisibleItems(layoutManager) { position ->
                    itemShowed(
                        this@ElreLioTabFragment,
                        position
                    )
                }

            }
        })
        networkView!!.setOnClickListener { v -> onRetryClick(v) }
        cinemaModel = ElreLioModel()
        // The first page load starts here, after cinemaModel exists, because loadData dereferences
        // it with !!.
        loadData()
        
        // 监听刷新事件
        ObservableSingleton.observe(this, Observer {  onRefreshEvent(it) })
        // Scoped to the activity, so defaultKeyWord is shared with other fragments of the same
        // activity.
        searchViewModel = ViewModelProvider(requireActivity()).get(DefaultSearchViewModel::class.java)
        searchModel = DefaultSearchModel()
        observeDefaultWords()
        lifecycle.addObserver(searchModel!!)

        updateFragmentPadding()
        return root
    }

    private fun onRetryClick(v: View) {
        networkView!!.hideLoading()
        // Retry restarts from page 1; the new loadData raises loadToken, so late callbacks from
        // the earlier request are ignored.
        page = 1
        loadData()
    }

    /**
     * 接收刷新事件
     */
    private fun onRefreshEvent(userInfo: UserInfo2?) {
        // Restarts from page 1 and sets loadMore, so the final short page triggers another
        // notifyDataSetChanged and clears the flag.
        page = 1
        loadMore = true
        loadData()
    }


    private fun observeDefaultWords() {
        // postValue may be called from any thread and delivers the word to observers on the main
        // thread.
        searchModel!!.setChannelAndCallback("-1", object : DefaultSearchModel.WordCallback {
            override fun defaultWords(keyWord: String) {
                searchViewModel!!.defaultKeyWord.postValue(keyWord)
            }
        })
    }

    /** 滚动停止后显示的holder */
    private fun findCompletelyVisibleHolder(): CinemaViewHolder? {
        // GridLayoutManager extends LinearLayoutManager, so this cast holds for the layout set in
        // createContentView. When no item is fully visible, for example one taller than the list,
        // the first partly visible item is used instead.
        var completelyVisibleItemPosition = (recyclerView!!.layoutManager as LinearLayoutManager)
            .findFirstCompletelyVisibleItemPosition()
        if (completelyVisibleItemPosition == RecyclerView.NO_POSITION) {
            completelyVisibleItemPosition = (recyclerView!!.layoutManager as LinearLayoutManager)
                .findFirstVisibleItemPosition()
        }

        var holder: CinemaViewHolder? = null
        // Only a CinemaViewHolder at that position is returned; otherwise the result is null and
        // playback does not switch.
        if (completelyVisibleItemPosition in 0..adapter!!.itemCount) {
            val viewHolder = recyclerView!!.findViewHolderForAdapterPosition(completelyVisibleItemPosition)
            if (viewHolder is CinemaViewHolder) {
                holder = viewHolder
            }
        }
        return holder
    }

    private fun clearPendingPlayback() {
        playerHandler.removeMessages(AUTO_PLAY_MSG)
        currentHolder?.releasePlayer()
        currentHolder = null
    }

    /**
     * 请求云影院 tab 数据
     */
    private fun loadData() {
        networkView!!.visibility = View.VISIBLE
        networkView!!.showLoading(0L) //显示加载框
        // Each call, including the chained next-page calls, takes a fresh token that its callbacks
        // capture.
        val token = ++loadToken

        resourceId?.let {
            cinemaModel!!.requestElreLioData(it, page, object : ElreLioModel.ElreLioModelCallback<ElreLioInfo> {
                override fun success(result: ElreLioInfo) {
                    // A callback whose token is older than loadToken belongs to a superseded
                    // request and returns without changing anything.
                    if (token != loadToken) return
                    if(result.total > 0){
                        val items = result.data
                        // The first page clears old items, sends the block pingback and fades the
                        // list in 100 ms later.
                        if (page == 1) {
                            adapter!!.clearItems()
                            val sps = SpeakerPB2Statics().rpage(topMenuRpage).block("online_movie")
                            PingbackStatistics.sendCommonPingback(sps)
                            // 动画效果
                            recyclerView!!.postDelayed(Runnable { animateIn(this@ElreLioTabFragment) }, 100)
                        }
                        adapter!!.addItems(items)
                        // the adapter does not tell the list itself
                        adapter!!.notifyDataSetChanged()
                        // Example: with 45 items on the server, page 1 gives 20, page 2 gives 20
                        // and page 3 gives 5, so the chain stops after page 3; if loadMore was
                        // set, the list is notified once more and the flag is cleared.
                        if (items.size >= 20) { // 加载所有的数据
                            page += 1
                            loadData()
                        } else if (loadMore) {
                            adapter!!.notifyDataSetChanged()
                            loadMore = false
                        }
                        // The loading view is hidden only when this page actually had items.
                        if (items.isNotEmpty()) {
                            // 隐藏网络展示布局
                            networkView!!.visibility = View.GONE
                            networkView!!.hideLoading() //隐藏加载框
                        }
                    } else {
                        // An empty result is shown as a failure only when the adapter's list
                        // exists and holds no items; otherwise the loading view is hidden and the
                        // existing list stays.
                        val items = adapter!!.items
                        if (items != null && items.size == 0) {
                            fail("空空如也")
                        } else {
                            networkView!!.visibility = View.GONE
                            networkView!!.hideLoading() //隐藏加载框
                        }
                    }
                }

                override fun fail(msg: String) {
                    if (token != loadToken) return
                    // 说明有数据
                    if (adapter!!.getItemCount() != 0) {
                        networkView!!.visibility = View.GONE
                    } else {
                        // 显示网络异常
                        networkView!!.visibility = View.VISIBLE
                        networkView!!.showError()
                    }
                }
            })
        }
    }

    /**
     * Adds a fixed bottom gap under each item and splits horizontal spacing so that the outer
     * edges get none and every gap between columns is equal.
     */
    class SpacingDecoration(private val spanCount: Int ): RecyclerView.ItemDecoration() {

        companion object {
            private const val MARGIN_SIZE_BIG = 18
            private const val MARGIN_SIZE_BOTTOM = 23
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = DpUtil.dp2px(MARGIN_SIZE_BOTTOM)
            if (spanCount > 1) {
                // Example with spanCount 3, if dp2px(18) returns 36: totalSpace is 24, so columns
                // 0, 1 and 2 get left/right offsets 0/24, 12/12 and 24/0, and each gap between
                // columns is 36.
                val totalSpace: Float = DpUtil.dp2px(MARGIN_SIZE_BIG).toFloat() * (spanCount - 1) / spanCount
                val position: Int = parent.getChildLayoutPosition(view)
                val columnIndex: Int = position % spanCount
                val ratio: Float = columnIndex / (spanCount - 1).toFloat()
                outRect.left = (ratio * totalSpace + 0.5f).toInt()
                // Adding 0.5 before toInt rounds the offsets to the nearest pixel.
                outRect.right = ((1 - ratio) * totalSpace + 0.5f).toInt()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.i(TAG, "setUserVisibleHint: isVisibleToUser: $isVisibleToUser")
    }

    /**
     * Runs on the main looper, so the view and holder calls below happen on the UI thread.
     */
    inner class PlayerHandler: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Playback switches only for AUTO_PLAY_MSG while the tab is visible to the user,
            // resumed, and the list is not scrolling.
            if ((msg.what == AUTO_PLAY_MSG) && userVisibleHint && isResumed &&
                recyclerView!!.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                val target = findCompletelyVisibleHolder()
                // If the same holder is already playing, nothing changes.
                if (target != null && currentHolder != target) {
                    // The previous holder is released before the new one becomes current, so only
                    // one player stays active.
                    clearPendingPlayback()
                    currentHolder = target
                    target.startPlayback()
                }
            }
        }
    }

    /**
     * The HomePageFragment2 parent fills paddingRect, and its top value becomes the list's top
     * padding; any other parent leaves the padding unchanged.
     */
    fun updateFragmentPadding() {
        parentFragment?.let {
            if (it is HomePageFragment2) {
                it.onContentInsetsChanged(paddingRect)
                recyclerView?.setPadding(0, paddingRect.top, 0, 0)
                Log.i(TAG, "updateFragmentPadding: paddingTop=${paddingRect.top}")
            }
        }
    }

    companion object {
        private const val TAG = "ElreLioTabFragment"

        /** 自动播放消息 */
        private const val AUTO_PLAY_MSG = 1

        /**
         * Sends one position pingback per exposed item, using the item's albumId as the
         * identifier.
         */
        private fun itemShowed(f: ElreLioTabFragment, position: Int) {
             Log.i(TAG, "itemShowed: position: $position")
             // 这个列表的数据
             val items = f.adapter?.items
             // Positions outside the adapter's current items are skipped, for example while a
             // refresh has just cleared the list.
             if (items!=null && position in 0 until items.size) {
                 val sps = SpeakerPB2Statics().rpage(f.topMenuRpage).block("online_movie")
                 sps.addParam("bstp", "3")
                 PingbackStatistics.sendPositionPingback(
                     sps!!,
                     position.toString(),
                     items[position]?.albumId.toString()
                 )
                 Log.i(
                     TAG, "itemShowed: position: " + position + " qipuId: " + items[position].albumId + " name: " + items[position].properTitle)
            }
        }

        // 动画效果
        private fun animateIn(f: ElreLioTabFragment) {
            // Animates the list to translationY 0 and full opacity over 200 ms from whatever
            // values it currently has.
            val animate = f.recyclerView!!.animate()
            animate.translationY(0f).alpha(1f) // 目标： 确保在持续时间结束时处于其最终状态，位置偏移量和 X 值为 0，不透明度为 1。
            // 运行时间为 200 毫秒
            animate.setDuration(200).start() // 启动动画序列。
        }
    }
}
