/*
 * Shows a filterable grid of videos for one channel, with a tag panel as the list header, a
 * default-search bar, pull-to-load paging and analytics pingbacks. The tag manager reports checked
 * tags through onFiltersChanged, which only rebuilds tagParams. onFiltersApplied or a channel
 * switch then clears the adapter and asks the presenter to load again. The presenter answers
 * through onTagsLoaded, onVideosLoaded and onPositionChanged. A DefaultSearchModel, bound to this
 * fragment's lifecycle, posts default search words into an activity-scoped view model, and the
 * fragment observes that view model and animates each word into the search text.
 */
package com.galrivan.iv.home.main.category

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pingback.PingbackStatistics
import app.startup.IvDeviceFeatureHelper
import app.util5.DisplayUtils
import com.galrivan.iv.home.main.category.bean.ChannelInfo
import com.galrivan.iv.home.main.category.bean.Children
import com.galrivan.iv.home.main.category.bean.Tags
import com.galrivan.iv.home.main.category.bean.Videos
import com.galrivan.iv.ivbase.CachedViewFragment
import com.galrivan.iv.ivbase.util.ExposureTracker
import com.galrivan.iv.ivbase.util.IconUtils
import com.galrivan.iv.ivbase.util.ToastUtils2
import com.galrivan.iv.ivcore.screen.ScreenInchFitManager
import com.galrivan.iv.pt2.ptl.PtlFrameLayout
import com.galrivan.iv.search.default_search.DefaultSearchModel
import com.galrivan.iv.search.default_search.DefaultSearchViewModel
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import popup.IdRes
import popup.LayoutRes
import ptl.drag.PtlStateListener
import ui.scroll.ScrollTopDecoration

/**
 * Acts as the presenter's ListCallback, the tag manager's filter and channel listener, the
 * pull-to-load handler and the adapter's tag-click listener, so all of these callbacks land on
 * this one instance.
 */
class CategoryFilterFragment : CachedViewFragment(), ListCallback, CategoryFilterTagManager.FilterListener, PtlStateListener, CategoryFilterAdapter.TagClickListener, CategoryFilterTagManager.ChannelChangeListener {

    companion object {
        private const val TAG : String= "CategoryFilterFragmentV"
    }

    private var ptlFrameLayout:PtlFrameLayout?=null
    private var recyclerView:RecyclerView?=null
    private var presenter:DataLoader?=null
    private var adapter:CategoryFilterAdapter?=null

    /**
     * Its rootLayout is installed as the adapter header, so adapter position 0 is always the tag
     * panel rather than a video.
     */
    private var filterView:CategoryFilterTagManager?=null

    private var searchText: TextView?=null
    private var container: LinearLayout?=null
    private var searchViewModel: DefaultSearchViewModel?=null
    private var searchModel: DefaultSearchModel?=null

    private var channelName:String?=null

    private var categoryCallback: CategoryCallback?=null
    /**
     * Overwritten from the intent extra "chnId" and again on every channel switch; the presenter
     * reads it through a lambda, so later loads use the current value.
     */
    private var channelId = 1  // 默认为电影频道
    private var defaultTagName = ""  // 启动时默认选中的标签名称
    /**
     * Comma-terminated list built by onFiltersChanged, reset to empty on a channel switch.
     */
    private var tagParams = "" // 保存已选标签参数

    //生成rpage
    private val filterKeys = mapOf(
        2 to "drama_filter",
        1 to "movie_filter",
        6 to "show_filter",
        15 to "child_filter",
        4 to "cartoon_filter",
        3 to "documentary_filter",
        35 to "microdrama_filter"
    )

    /**
     * Remembers which grid positions have already been reported, so it is cleared whenever the
     * list contents are replaced.
     */
    private val exposureTracker: ExposureTracker = ExposureTracker()



    //CategoryFilterTagManager.FilterListener
    override fun onFiltersChanged(tagsChecked: MutableMap<String, Children>?) {
        // Only rebuilds tagParams and does not reload; the map must be non-null because of the !!
        // below. For example, checked tags with params "a", "" and "b" give "a,b,", because empty
        // params are skipped and every kept param gets a trailing comma.
        val stringBuilder = StringBuilder()
        for ((tagsTitle, tagChecked) in tagsChecked!!) {
            if (!TextUtils.isEmpty(tagChecked.tagParam)) {
                stringBuilder.append(tagChecked.tagParam)
                stringBuilder.append(",")
            }
            Log.i(TAG, "onCheckChanged: tagsTitle: $tagsTitle tagsChecked: $tagChecked")
        }
        tagParams = stringBuilder.toString()
    }

    override fun onFiltersApplied() {

        // Scrolling to the top and clearing the exposure set come first, so the new first rows are
        // reported again instead of being treated as already seen.
        recyclerView?.scrollToPosition(0)
        exposureTracker.clearVisiblePositions()
        adapter?.resetData(null)
        // State 2 is the same state that the empty-view retry and a channel switch set before they
        // reload; refresh() runs before loadData so the load starts from a fresh query.
        adapter?.setState(2)
        presenter?.refresh()
        presenter?.loadData(tagParams)

    }

    override fun createContentView(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout resource and the span count both depend on the same device flag, so the
        // alternate layout always pairs with a 5-column grid.
        val rootLayout = inflater!!.inflate(
            if (IvDeviceFeatureHelper.isFlagSet() == true) LayoutRes.fragment_category_filter_alt else LayoutRes.fragment_category_filter,
            viewGroup,
            false
        )
        ptlFrameLayout = rootLayout?.findViewById(IdRes.ptl_frame_layout)
        ptlFrameLayout?.setPtlHandler(this)

        recyclerView = rootLayout?.findViewById(IdRes.recycler_view)
        searchText = rootLayout?.findViewById(IdRes.search_text)
        container = rootLayout?.findViewById(IdRes.container)

        rootLayout.findViewById<TextView>(IdRes.title_text).setText("找片");
        val backButton = rootLayout.findViewById<ImageView>(IdRes.back_button)
        backButton.setOnClickListener{
             activity?.finish()
        }
        backButton.contentDescription ="返回";

        val tagRootView = rootLayout.findViewById<RelativeLayout>(IdRes.tag_root)

        // Missing extras fall back to channel 1 and to no default tag.
        channelId = activity?.intent?.getIntExtra("chnId", 1) ?: 1
        // 接收启动时默认选中的标签名称
        defaultTagName = activity?.intent?.getStringExtra("defaultSelectedTagName") ?: ""
        channelName = filterKeys[channelId]

        // The lambda lets the presenter read channelId when it loads, not once at construction.
        this.presenter = CategoryPresenter(this@CategoryFilterFragment, chnIdCaller = { channelId })
        adapter = CategoryFilterAdapter(context, true, channelName)

        filterView = CategoryFilterTagManager(context, tagRootView,channelName,channelId)

        filterView!!.setFilterListener(this)
        filterView?.setChannelChangeListener(this)
        filterView?.recyclerView = recyclerView
        // 设置启动时的默认选中标签名称
        filterView?.setPendingTag(defaultTagName)

        val scrollTopDecoration = ScrollTopDecoration()

        // The grid has 5 columns when the device flag is set, on a blocked model in landscape, or
        // on a tablet. Otherwise it has 7 columns when screen-inch fitting is enabled and 6 when
        // it is not.
        val spanCount = if (IvDeviceFeatureHelper.isFlagSet() == true) {
            5
        } else if (IvDeviceFeatureHelper.isBlockedModel() && DisplayUtils.isLandscape) {
            5
        } else if (DisplayUtils.isTablet) {
            5
        } else {
            if (ScreenInchFitManager.getInstance().isFitEnabled()) {
                7
            } else {
                6
            }
        }

        val layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
        // 监听不同Type的SpanSize大小
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // A null or empty item list gives every position the full width, so the header and the
            // empty view fill the row. With data present, position 0 (the header) spans all
            // columns and each video takes one; with 6 columns, position 3 returns 1.
            override fun getSpanSize(position: Int): Int {
                // 如果当前是头部或空布局，占满列表
                return if (adapter!!.items == null || adapter!!.items.isEmpty())
                    spanCount
                else if (position == 0)
                    spanCount
                else
                    1
            }
        })

        recyclerView?.layoutManager = layoutManager
        // The decoration passes its collapse flag to the tag panel so the panel can fold while the
        // list scrolls.
        scrollTopDecoration.setListener {
            filterView?.setCollapsed(
                it
            )
        }

        adapter?.setHeaderView(filterView?.rootLayout)


        recyclerView?.addItemDecoration(scrollTopDecoration)

        // 标签被点击了
        adapter?.setTagClickListener(this)
        // Tapping the empty view retries with the current filters, using the same state-2, refresh
        // and load sequence as onFiltersApplied but without scrolling or clearing exposures.
        adapter?.getEmptyView2()?.setOnClickListener {
            adapter?.setState(2)
            presenter?.refresh()
            presenter?.loadData(tagParams)
        }
        recyclerView?.adapter = adapter
        // Only this first load passes defaultTagName; every later load sends just tagParams.
        presenter?.loadData(tagParams, defaultTagName)

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every scroll event; the tracker calls onItemVisible for grid positions
                // it has not yet reported.
                exposureTracker.trackGridVisibleItems(
                    layoutManager,
                    object : ExposureTracker.ItemVisibleListener {
                        override fun onItemVisible(position: Int) {
                            var itemCount = adapter?.items?.size ?: 0
                            // Positions are adapter positions that count the header, so position 5
                            // maps to items[4]. Positions at or beyond the item count are dropped
                            // from the tracker instead of being reported.
                            if (position < itemCount && adapter?.items != null) {
                                // 第0项是头部，数据下标需减一
                                val current = position - 1

                                if (current < 0) {
                                    return
                                }

                                // A null item leaves video null, and the string templates below
                                // then send "null" as the aid and c1 values.
                                val video = adapter?.items?.get(current) as Videos?
                                SpeakerPB2Statics().rpage(channelName).block("content").let {
                                    it.addParam("aid", "${video?.qipuId}")
                                    it.addParam("bstp", "3")
                                    it.addParam("c1", "${video?.chnId}")
                                    PingbackStatistics.sendPositionPingback(
                                        it,
                                        current.toString(),
                                        video?.qipuId.toString()
                                    )
                                }
                                // Videos with icon type 1027 also send a common pingback and a
                                // position pingback on the limited_free_video block; type 1028
                                // does the same on free_video.
                                if (IconUtils.isType1027(video?.iconId))
                                {
                                    SpeakerPB2Statics().rpage(channelName).block("limited_free_video").let {
                                        PingbackStatistics.sendCommonPingback(it)
                                    }
                                    SpeakerPB2Statics().rpage(channelName).block("limited_free_video").let {
                                        PingbackStatistics.sendPositionPingback(
                                            it,
                                            current.toString(),
                                            video?.qipuId.toString())
                                    }
                                }
                                if (IconUtils.isType1028(video?.iconId)){
                                    SpeakerPB2Statics().rpage(channelName).block("free_video").let {
                                        PingbackStatistics.sendCommonPingback(it)
                                    }
                                    SpeakerPB2Statics().rpage(channelName).block("free_video").let {
                                        PingbackStatistics.sendPositionPingback(
                                            it,
                                            current.toString(),
                                            video?.qipuId.toString())
                                    }
                                }
                            } else {
                                exposureTracker.removeVisiblePosition(position)
                            }
                        }
                    })

            }
        })

        val searchActivity: FragmentActivity = requireActivity()

        // The view model is scoped to the activity, while searchModel is tied to this fragment's
        // lifecycle as an observer.
        searchViewModel =
            ViewModelProvider(searchActivity).get<DefaultSearchViewModel>(DefaultSearchViewModel::class.java)
        searchModel = DefaultSearchModel()
        //生命周期管理
        lifecycle.addObserver(searchModel!!)


        // Empty words are ignored, so the current text stays in place. Otherwise the text fades
        // out over 100 ms, is swapped when the fade ends, and fades back in over 800 ms; the end
        // callback returns early if searchText was cleared.
        searchViewModel!!.defaultKeyWord.observe(
            this
        ) { s ->
            if (TextUtils.isEmpty(s)) {
                return@observe
            }
            val animator: Animator =
                ObjectAnimator.ofFloat(searchText, "alpha", 1.0f, 0.0f).setDuration(100)
            animator.start()
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (searchText == null) {
                        return
                    }
                    searchText!!.setText(s)
                    val animatorIn: Animator =
                        ObjectAnimator.ofFloat(searchText, "alpha", 0.0f, 1.0f).setDuration(800)
                    animatorIn.start()
                }
            })
        }

        val searchLayout = rootLayout.findViewById<View>(IdRes.search_layout)
        searchLayout?.contentDescription ="搜索";

        // The outer search area adds do_search=true, while a tap on the text itself opens the same
        // search action without it. Both pass the trimmed current word, the "suggest" source and
        // channelId, and both send the click_search event.
        searchLayout?.setOnClickListener {
            val intent = Intent(
                "com.galrivan.iv.search.SearchActivity.inner"
            )
            intent.putExtra("search_word", searchText!!.getText().toString().trim { it <= ' ' })
            intent.putExtra("source", "suggest")
            intent.putExtra("do_search", true)
            intent.putExtra("cid", channelId)
            startActivity(intent)
            SpeakerPB2Statics().rpage(channelName).block("search").rseat("click_search").let {
                PingbackStatistics.sendEventPingback(it,true)
            }
        }

        searchText!!.setOnClickListener {
            val intent = Intent(
                "com.galrivan.iv.search.SearchActivity.inner"
            )
            intent.putExtra("search_word", searchText!!.getText().toString().trim { it <= ' ' })
            intent.putExtra("source", "suggest")
            intent.putExtra("cid", channelId)
            startActivity(intent)
            SpeakerPB2Statics().rpage(channelName).block("search").rseat("click_search").let {
                PingbackStatistics.sendEventPingback(it,true)
            }
        }

        // The text is hidden from accessibility because the enclosing search area already carries
        // the "搜索" description.
        searchText?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        container!!.setVisibility(View.VISIBLE)

        // The page pingback and the search-block pingback are sent here on creation and again on
        // each channel switch.
        SpeakerPB2Statics().rpage(channelName).let {
            PingbackStatistics.sendPagePingback(it)
        }

        SpeakerPB2Statics().rpage(channelName).block("search").let {
            PingbackStatistics.sendCommonPingback(it)
        }

        return rootLayout!!
    }

    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(channelId.toString())) {
            // The callback is registered again on every resume; postValue hands each word to the
            // observer on the main thread.
            searchModel!!.setChannelAndCallback(channelId.toString(),
                object : DefaultSearchModel.WordCallback {
                    override fun defaultWords(keyWord: String) {
                        searchViewModel!!.defaultKeyWord.postValue(keyWord)
                    }

                })
        }
    }

    override fun canDragContent(
        ptlFrameLayout: PtlFrameLayout?,
        contentView: View?,
        container: View?
    ): Boolean {
        // Pulling is allowed only when the list cannot scroll further down, so the gesture acts as
        // load-more at the bottom.
        return !recyclerView!!.canScrollVertically(1)
    }

    override fun onReset(ptlFrameLayout: PtlFrameLayout?) {
        // After the pull resets, the next load uses the current filters.
        presenter?.loadData(tagParams)

    }

    override fun onRefresh() {
        adapter?.resetData(null)
        adapter?.setState(1)
        // Posting stopRefreshing defers it until after the adapter change is handled, and the same
        // pattern is used in each load callback.
        recyclerView?.post(){
            ptlFrameLayout?.stopRefreshing()
        }
    }

    override fun onPositionChanged(position: Int) {
        // When position is 1 the list is cleared and state 3 is set; any other value only shows
        // the no-more toast. In both cases the pull indicator is stopped.
        if (position == 1) {
            adapter?.resetData(null)
            adapter?.setState(3)
        } else {
            ToastUtils2.showToastText(context, "没有更多了")

        }
        recyclerView?.post(){
            ptlFrameLayout?.stopRefreshing()
        }
    }

    override fun onVideosLoaded(videos: List<Videos>) {
        // Each batch is appended after existing rows, so callers must reset the adapter first when
        // they want a fresh list.
        adapter?.appendData(videos)
        recyclerView?.post(){
            ptlFrameLayout?.stopRefreshing()
        }
        SpeakerPB2Statics().rpage(channelName).block("content").let {
            PingbackStatistics.sendCommonPingback(it)
        }
    }

    override fun onTagsLoaded(tags: List<Tags>, channelInfos: List<ChannelInfo>) {
        filterView?.setData(tags, channelInfos)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The model is released before it is detached, and removeObserver needs searchModel to be
        // non-null.
        searchModel?.release()
        lifecycle.removeObserver(searchModel!!)
    }

    fun setCategoryCallback(categoryCallback: CategoryCallback) {
        this.categoryCallback = categoryCallback
    }

    /**
     * The host callback receives the tag, and the search model is asked to fetch default words for
     * that cid.
     */
    override fun onTagClicked(cid: Int, name: String, params: String) {
        categoryCallback?.onCategoryChanged(cid, name, params)
        //切换cid
        searchModel?.requestIfChannelChanged(cid.toString())
    }

    override fun onChannelChanged(chnId: Int) {
        // Filters are dropped and the exposure set is cleared before the reload, so the new
        // channel starts unfiltered and reports its rows from scratch. channelName can be null
        // when chnId has no entry in filterKeys.
        tagParams = ""
        exposureTracker.clearVisiblePositions()
        this.channelName= filterKeys[chnId]
        channelId = chnId
        adapter?.resetData(null)
        adapter?.setState(2)
        presenter?.refresh()
        presenter?.loadData(tagParams)
        // The tag panel and the adapter both receive the new rpage, so later pingbacks from them
        // are tagged with the new channel.
        filterView?.setPingbackPage(channelName)
        adapter?.setRPage(channelName)

        SpeakerPB2Statics().rpage(channelName).let {
            PingbackStatistics.sendPagePingback(it)
        }

        SpeakerPB2Statics().rpage(channelName).block("search").let {
            PingbackStatistics.sendCommonPingback(it)
        }
        searchModel?.requestIfChannelChanged(chnId.toString())
    }

    /**
     * Implemented by the host and set through setCategoryCallback; when none is set, tag clicks
     * are not forwarded.
     */
    interface CategoryCallback {
        fun onCategoryChanged(cid: Int, type: String, param: String)
    }
}
