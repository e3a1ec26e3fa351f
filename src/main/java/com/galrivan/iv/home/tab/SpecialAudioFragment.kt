/*
 * Shows a special-audio channel page: a collapsing app bar with a title and two channel-themed
 * icons, a horizontal tab strip, and a non-swipeable ViewPager2 with one list page per TopMenu.
 * createContentView wires the views and then calls loadTopMenus. Its success callback fills
 * topMenus, refreshes the pager and builds the tab strip; its notify callback rebuilds the tab
 * states. topMenus is the same list object the pager adapter reads, so it is changed in place. Tab
 * taps go through onMenuItemSelected, which keeps menuItems, selectedIndex and the pager page in
 * step and sends pingbacks.
 */
package com.galrivan.iv.home.tab

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.galrivan.iv.home.module.TopMenu
import com.galrivan.iv.home.page.data.SpecialAudioModel
import com.galrivan.iv.ivbase.CachedViewFragment
import com.galrivan.iv.ivbase.util.DisplayUtils
import com.galrivan.iv.search.default_search.DefaultSearchModel
import com.galrivan.iv.search.default_search.DefaultSearchViewModel
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import homepage.HomePageFragment2
import kotlin.math.abs
import app.menu.TabAdapter
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.pingback.PingbackStatistics
import popup.DrawableIds
import popup.IdRes
import popup.LayoutRes
import iv.topmenu.TopMenuState
import app.tracking.TrackConstants

class SpecialAudioFragment : CachedViewFragment() {
    private var recyclerView: RecyclerView? = null
    private var containerLayout: RelativeLayout? = null
    private var aiPlayerButton: ImageView? = null
    private var menuAdapter: TabAdapter? = null
    private var appBarLayout: AppBarLayout? = null
    private var titleIcon: ImageView? = null
    private var topLeftIcon: ImageView? = null
    private var topRightIcon: ImageView? = null
    private var pager: ViewPager2? = null
    private var contentContainer: RelativeLayout? = null
    private var pagerAdapter: TopMenuPagerAdapter? = null
    /**
     * Null until the first offset callback, so the first offset is always applied.
     */
    private var lastVerticalOffset: Int? = null
    /**
     * Index of the highlighted tab in both topMenus and menuItems. It stays 0 unless a menu's
     * pageId matches channelId.
     */
    private var selectedIndex = 0
    private var rpage: String? = null
    private var channelType: String? = null
    private var searchViewModel: DefaultSearchViewModel? = null
    private var searchModel: DefaultSearchModel? = null
    /**
     * When true, the app bar is held collapsed and the container's minimum height is 90dp instead
     * of 80dp.
     */
    private var showAiPlayer = false

    /**
     * Parallel to topMenus, with one TopMenuState per menu; menuVisible marks the selected tab.
     */
    private var menuItems = ArrayList<TopMenuState>()

    /**
     * Handed to TopMenuPagerAdapter by reference, so it must be changed with clear/addAll and
     * never reassigned, or the pager would keep showing the old list.
     */
    private var topMenus = ArrayList<TopMenu>()

    private val specialAudioModel = SpecialAudioModel()
    /**
     * Read from the activity intent, -1 when absent. With -1 no pageId matches, so the first tab
     * stays selected.
     */
    private var channelId = -1

    /**
     * Filled by the parent HomePageFragment2 and then applied as the content container's padding.
     */
    private val paddingRect = Rect()


    /**
     * Any channelType other than the three listed, including null, gets the dolby backgrounds.
     */
    private fun applyChannelBackgrounds() {
        // 根据频道类型设置顶部两个图标的背景
        val leftRes = when (channelType) {
            "type_audio_vivid" -> DrawableIds.audioVividLeftBackground
            "type_wanos" -> DrawableIds.wanosLeftBackground
            "type_dolby" -> DrawableIds.dolbyLeftBackground
            else -> DrawableIds.dolbyLeftBackground
        }
        val rightRes = when (channelType) {
            "type_audio_vivid" -> DrawableIds.audioVividRightBackground
            "type_wanos" -> DrawableIds.wanosRightBackground
            "type_dolby" -> DrawableIds.dolbyRightBackground
            else -> DrawableIds.dolbyRightBackground
        }
        // Relies on createContentView having looked up both icons first; until then these calls do
        // nothing.
        topLeftIcon?.apply { background = ContextCompat.getDrawable(context, leftRes) }
        topRightIcon?.apply { background = ContextCompat.getDrawable(context, rightRes) }
    }


    companion object {
        private val TAG = "SpecialAudioFragment"
    }


    /**
     * Overridden so rpage, channelType and showAiPlayer are set as soon as arguments arrive,
     * before createContentView reads them. A null bundle leaves rpage and channelType null and
     * showAiPlayer false; a bundle without rpage gives "audiovivid".
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments (args)
        args?.let {
            rpage = it.getString("rpage") ?: "audiovivid"
            channelType = it.getString("channelType")
            showAiPlayer = it.getBoolean("showAiPlayer")
        }
    }


    /**
     * Order matters: pagerAdapter and channelId are set up before loadTopMenus, because the menu
     * callbacks notify the adapter and compare pageIds with channelId.
     */
    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater!!.inflate(
            LayoutRes.fragmentSpecialAudio,
            container,
            false
        )


        recyclerView = view.findViewById(
            IdRes.recyclerView
        )
        containerLayout = view.findViewById (
            IdRes.containerLayout
        )

        aiPlayerButton = view.findViewById(
            IdRes.aiPlayerButton
        )
        aiPlayerButton?.visibility = View.GONE
        recyclerView!!.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        pager = view.findViewById(
            IdRes.pager
        )
        // Swiping is off, so pages change only through setCurrentItem calls driven by the tabs.
        pager!!.isUserInputEnabled = false
        pagerAdapter = TopMenuPagerAdapter(this, topMenus, rpage, channelType)
        pager!!.adapter = pagerAdapter
        channelId = activity?.intent?.getIntExtra("channelId", -1) ?: -1

        contentContainer = view.findViewById(
            IdRes.contentContainer
        )
        // If the parent is not a HomePageFragment2, paddingRect stays all zero and the container
        // gets no padding.
        parentFragment?.let {
            if (it is HomePageFragment2) {
                it.onContentInsetsChanged(paddingRect)
            }

        }
        contentContainer?.setPadding(
            paddingRect.left,
            paddingRect.top,
            paddingRect.right,
            paddingRect.bottom
        )
        topLeftIcon = view.findViewById(
            IdRes.topLeftIcon
        )
        topRightIcon = view.findViewById(
            IdRes.topRightIcon
        )
        titleIcon = view.findViewById(
            IdRes.titleIcon
        )
        appBarLayout = view.findViewById(
            IdRes.appBarLayout
        )
        // Uses the same 90/80dp rule as updateAiPlayerState.
        containerLayout?.minimumHeight = DisplayUtils.dpToPx(if (showAiPlayer) 90 else 80)
        if(showAiPlayer){
            aiPlayerButton?.visibility = View.VISIBLE
            // Collapses without animation so the page opens already collapsed.
            appBarLayout?.setExpanded(false, false)
        }
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            onAppBarOffsetChanged(layout, verticalOffset)
        })
        if (channelType == "type_wanos") {
            // Only the wanos channel moves the right icon down to a 49dp top margin; the cast
            // expects the icon's parent to give margin layout params.
            val layoutParams = topRightIcon?.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = DisplayUtils.dpToPx(49)
            topRightIcon?.layoutParams = layoutParams
        }
        loadTopMenus() // 加载顶部菜单数据
        applyChannelBackgrounds()

        // 初始化搜索模型和 ViewModel
        searchViewModel = ViewModelProvider(requireActivity())[DefaultSearchViewModel::class.java]
        searchModel = DefaultSearchModel()
        setupDefaultSearch() // 设置默认搜索
        // Removed again in onDestroy.
        this@SpecialAudioFragment.lifecycle.addObserver(searchModel!!)
        return view
    }

    /**
     * Creates one SpecialAudioListFragment per TopMenu and passes it the menu's pageId and title
     * plus rpage and channelType. The page count follows the shared list's current size.
     */
    private class TopMenuPagerAdapter(
        fragment: Fragment,
        private val topMenus: List<TopMenu>,
        private val rpage: String?,
        private val channelType: String?
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = topMenus.size

        override fun createFragment(position: Int): Fragment {
            val list1Fragment = SpecialAudioListFragment()
            val bundle = list1Fragment.arguments ?: Bundle()
            bundle.putString("channel_id", topMenus[position].pageId)
            bundle.putString("channel_name", topMenus[position].pageTitle)
            bundle.putString("rpage", rpage)
            bundle.putString("channelType", channelType)
            list1Fragment.arguments = bundle
            return list1Fragment
        }

    }

    /**
     * Gives each item half the spacing on each side, so neighbouring items are spacing apart, and
     * the outer edges get none. Integer division drops odd pixels: with 45px, each side gets 22
     * and the gap is 44.
     */
    private class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            val itemCount = parent.adapter?.itemCount ?: 0

            // 第一个Item无左间距，最后一个Item无右间距
            outRect.left = if (position == 0) 0 else spacing / 2
            outRect.right = if (position == itemCount - 1) 0 else spacing / 2
        }
    }

    /**
     * fraction is the collapsed share of the scroll range, from 0 to 1. For example, a range of
     * 300 and an offset of -150 give 0.5, so the three icons are drawn at alpha 0.5 and the tab
     * adapter gets 0.5. A repeated offset is ignored.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (lastVerticalOffset == null || verticalOffset != lastVerticalOffset) {
            val totalScrollRange = appBarLayout.totalScrollRange
            val fraction = abs(verticalOffset).toFloat() / totalScrollRange
            titleIcon?.alpha = 1 - fraction
            topLeftIcon?.alpha = 1 - fraction
            topRightIcon?.alpha = 1 - fraction
            menuAdapter?.updateFraction(fraction)
            lastVerticalOffset = verticalOffset
            // While the AI player is shown, every offset change collapses the bar again, so it
            // cannot stay expanded.
            if (showAiPlayer) {
                this.appBarLayout?.setExpanded(false, false)
            }

        }
    }


    private fun loadTopMenus() {
        specialAudioModel.requestSpecialAudioChannelData(
            channelType,
            object : SpecialAudioModel.SpecialAudioModelCallback<TopMenu> {
                @SuppressLint("NotifyDataSetChanged")
                override fun success(data: MutableList<TopMenu>) {
                    // Changed in place so that the pager adapter, which holds this list, sees the
                    // new menus.
                    topMenus.clear()
                    topMenus.addAll(data)
                    pagerAdapter?.notifyDataSetChanged()
                    setupRecyclerView()
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun notify(list: MutableList<TopMenu>) {
                    topMenus.clear()
                    topMenus.addAll(list)
                    menuItems.clear()
                    for (i in topMenus.indices) {
                        val item = TopMenuState().apply {
                            topMenu = topMenus[i]
                        }
                        // pageId is parsed as an Int. If several menus match, the last one sets
                        // selectedIndex; if none match, selectedIndex keeps its earlier value.
                        if (topMenus[i].pageId.toInt() == channelId) {
                            item.menuVisible = true
                            selectedIndex = i
                            pager!!.setCurrentItem(i, false) // 设置 ViewPager2 显示对应频道内容
                        }
                        menuItems.add(item) // 添加到菜单状态列表
                    }

                    // The event names the tab at selectedIndex, which may lie past the new list.
                    SpeakerPB2Statics()
                        .rpage(getPageId2())
                        .block(getFilterTag())
                        .rseat(topMenus.getOrNull(selectedIndex)?.pageTitle ?: "")
                        .let {
                            PingbackStatistics.sendEventPingback(it, false)
                        }

                    pagerAdapter!!.notifyDataSetChanged()
                    // 通知适配器数据变化
                    getMenuAdapter()!!.notifyDataSetChanged()
                }

                // A failure changes nothing, so the tabs and pages stay as they were.
                override fun fail(errorMsg: String?) {

                }

            })

    }

    // 设置默认搜索
    private fun setupDefaultSearch() {
        // 设置渠道ID为"0"，统一设置默认搜索词
        searchModel!!.setChannelAndCallback("0", object : DefaultSearchModel.WordCallback {
            // postValue lets this callback arrive on any thread, and observers receive the value
            // on the main thread.
            override fun defaultWords(keyWord: String) {
                // 只更新共享 ViewModel 的 LiveData
                searchViewModel!!.defaultKeyWord.postValue(keyWord)
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupRecyclerView() {
        for (i in topMenus.indices) {
            val item = TopMenuState().apply {
                topMenu = topMenus[i]
            }
            if (topMenus[i].pageId.toInt() == channelId) {
                item.menuVisible = true
                selectedIndex = i
                pager!!.setCurrentItem(i, false) // 设置 ViewPager2 显示对应频道内容
            }
            menuItems.add(item) // 添加到菜单状态列表
        }
        menuAdapter =
            TabAdapter(menuItems, context, TrackConstants.homeHotTagMenuList, recyclerView)
        menuAdapter!!.setOnTabClickListener { position ->
            onMenuItemSelected(position)
        }
        recyclerView!!.adapter = menuAdapter
        val spacing = DisplayUtils.dpToPx(15)
        recyclerView!!.addItemDecoration(SpacingItemDecoration(spacing))

        SpeakerPB2Statics().rpage(rpage).block(getFilterTag()).let {
            PingbackStatistics.sendCommonPingback(it)
        }
    }


    /**
     * Both the new and the old index are refreshed before selectedIndex is updated. Doing it the
     * other way round would refresh the new tab twice and leave the old one still highlighted.
     * Tapping the current tab sends no pingback.
     */
    private fun onMenuItemSelected(t: Int) {
        // 如果用户重复选择当前 Tab，直接返回，避免无效操作
        if (selectedIndex == t) return
        // 清除所有菜单的可见状态
        for (i in menuItems.indices) {
            menuItems[i].menuVisible = false
        }
        // 设置当前选中的菜单为可见状态，刷新选中Item
        menuItems[t].menuVisible = true
        // 只刷新受影响的Item
        menuAdapter!!.notifyItemChanged(t)
        menuAdapter!!.notifyItemChanged(selectedIndex) // 选中状态发生变化
        selectedIndex = t
        pager!!.setCurrentItem(t, false) // 切换页面

        // rseat is the tapped tab's title, or an empty string when the title is null.
        SpeakerPB2Statics().rpage(rpage).block(getFilterTag()).rseat(topMenus[t].pageTitle ?: "").let {
            PingbackStatistics.sendEventPingback(it, false)
        }

    }


    fun expandAppBar() {
        // Expands with animation, unlike the unanimated collapse used for the AI player.
        appBarLayout?.setExpanded(true)
    }

    // 获取传递过来的固定渠道过滤筛选
    fun getFilterTag(): String {
        // Any other channelType, including null, gives an empty filter tag.
        when (channelType) {
            "type_audio_vivid" -> {
                return "audiovivid_filter"
            }
            "type_wanos" -> {
                return "wanos_filter"
            }
            "type_dolby" -> {
                return "dolby_filter"
            }

        }
        return ""
    }

    override fun onResume() {
        super.onResume()
        // Sends a page pingback on every resume, not just the first one.
        SpeakerPB2Statics().rpage(rpage).let {
            PingbackStatistics.sendPagePingback(it)
        }
    }

    fun getPageId2(): String? {
        return rpage
    }

    fun getMenuAdapter(): TabAdapter? {
        return menuAdapter
    }

    fun updateAiPlayerState( y: Boolean) {
        // For true: 90dp minimum height, button shown, and the bar collapses without animation.
        // For false: 80dp, button hidden, and the bar expands with animation.
        containerLayout?.minimumHeight = DisplayUtils.dpToPx(if (y) 90 else 80)
        showAiPlayer = y
        aiPlayerButton?.visibility = if (y) View.VISIBLE else View.GONE
        appBarLayout?.setExpanded(!y, !y)
    }

    fun updateFragmentPadding() {
        // Asks the parent for fresh insets and applies them; it does nothing unless the parent is
        // a HomePageFragment2.
        parentFragment?.let {
            if (it is HomePageFragment2) {
                it.onContentInsetsChanged(paddingRect)
                contentContainer?.setPadding(
                    paddingRect.left,
                    paddingRect.top,
                    paddingRect.right,
                    paddingRect.bottom
                )
                Log.i(
                    TAG,
                    "updateFragmentPadding: paddingTop=${paddingRect.top}",
                )
            }
        }
    }

    override fun onDestroy() {
        // Undoes the observer registration made in createContentView.
        super.onDestroy()
        // 清理搜索模型资源
        searchModel?.let {
            lifecycle.removeObserver(it)
        }
    }

}
