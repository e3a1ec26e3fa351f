/*
 * Builds a home tab with a horizontal category menu over a ViewPager2 of detail pages, one per
 * category. createContentView inflates the layout, bindViews wires the menu list and pager, and
 * requestChannelData loads the categories. On success, initMenuList builds the menu adapter; on
 * notify, the existing adapters are only refreshed. topMenus is shared by reference with the pager
 * adapter, so refilling it in place changes what the pager shows. Menu clicks switch the page,
 * send a pingback and post a reload of the matching detail fragment, and the scroller finds that
 * fragment's list by its channel_id argument.
 */
package com.galrivan.iv.home.tab

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.galrivan.iv.home.module.TopMenu
import com.galrivan.iv.home.page.data.AiAudioModeModel
import com.galrivan.iv.ivbase.util.DisplayUtils
import com.galrivan.iv.ivbase.util.ToastUtils2
import com.galrivan.iv.search.default_search.DefaultSearchModel
import com.galrivan.iv.search.default_search.DefaultSearchViewModel
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import app.menu.MenuAdapter
import app.pingback.PingbackStatistics
import popup.IdRes
import popup.LayoutRes
import iv.topmenu.TopMenuState
import app.tracking.TrackConstants

/**
 * AI 音频模式页面：顶部为可横向滑动的分类菜单，下方按分类分页展示内容。
 */
class AiAudioModeFragment : AbsHomeTabFragment() {
    /**
     * Passed by reference to ChannelPagerAdapter, so it must be cleared and refilled, never
     * reassigned, or the pager keeps reading the old list.
     */
    private var topMenus: ArrayList<TopMenu> = ArrayList()

    var menuAdapter: MenuAdapter? = null
        private set
    /**
     * Holds one TopMenuState per entry of topMenus, with menuVisible true only on the selected
     * entry; MenuAdapter reads this same list, so it is rebuilt in place.
     */
    private var menuItems = ArrayList<TopMenuState>()
    private var pager: ViewPager2? = null
    private var menuRecycler: RecyclerView? = null
    private var pagerAdapter: ChannelPagerAdapter? = null
    private val model = AiAudioModeModel()
    private var containerLayout: RelativeLayout? = null
    private var channelId = -1
    private val padding = Rect()
    /**
     * Index of the highlighted menu row; it is reset to 0 whenever the categories are reloaded.
     */
    private var selectedIndex = 0
    /**
     * Set in setArguments to the "rpage" argument, or "listen_page" when that is missing or empty;
     * it stays null if setArguments is never called with a non-null bundle.
     */
    var rPage: String? = null
        private set
    private var arrowView: View? = null
    private var searchViewModel: DefaultSearchViewModel? = null
    private var searchModel: DefaultSearchModel? = null

    private fun bindViews(view: View) {
        containerLayout = view.findViewById(IdRes.container_layout)
        // The indexed assignment calls Rect.set(left, top, right, bottom), giving left 201dp, top
        // 214dp, right 50dp and bottom 0.
        padding[DisplayUtils.dpToPx(201), DisplayUtils.dpToPx(214), DisplayUtils.dpToPx(50)] = 0
        containerLayout?.setPadding(padding.left, padding.top, padding.right, padding.bottom)

        menuRecycler = view.findViewById(IdRes.menu_list)
        val horizontalLayoutManager = LinearLayoutManager(context)
        horizontalLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        menuRecycler!!.layoutManager = horizontalLayoutManager

        arrowView = view.findViewById(IdRes.menu_arrow)
        // 监听RecyclerView滚动
        menuRecycler!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Rechecked on every scroll so the arrow hides once the list reaches its right
                // end.
                updateArrowVisibility()
            }
        })

        // Pager
        pager = view.findViewById(IdRes.channel_pager)
        // Swiping is off, so pages change only through setCurrentItem calls driven by the menu.
        pager!!.isUserInputEnabled = false
        // rPage is copied into the adapter here, so any later change to the field does not reach
        // pages it creates.
        pagerAdapter = ChannelPagerAdapter(this, topMenus, rPage)
        pager!!.adapter = pagerAdapter

        // ViewPager2's first child is its internal RecyclerView; turning off clipChildren lets
        // page content draw past its page bounds.
        val recyclerView = pager!!.getChildAt(0)
        if (recyclerView is RecyclerView) {
            recyclerView.clipChildren = false
        }

        channelId = activity?.intent?.getIntExtra("channelId", -1) ?: -1
    }

    /**
     * 刷新选中分类对应的内容页
     */
    private fun postSelectPage(position: Int) {
        // Posting runs the reload after the current message, which gives the page switch requested
        // just before a chance to attach its fragment.
        pager?.post({ selectChannelTab(position) })
    }

    /**
     * Finds the attached detail fragment whose channel_id argument equals the category's pageId
     * and reloads it. An out-of-range index or no match does nothing, and any exception is printed
     * and swallowed.
     */
    private fun selectChannelTab(pos: Int) {
        try {
            if (pos < 0 || pos >= topMenus.size) {
                return
            }

            val channelId = topMenus[pos].pageId
            val fms = childFragmentManager.fragments
            for (f in fms) {
                if (f is AiAudioModeDetailTabFragment && f.isAdded) {
                    val args = f.arguments
                    val id = args?.getString("channel_id")
                    if (channelId == id) {
                        f.reloadData()
                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 从后台获取到头部分类列表
     */
    private fun requestChannelData() {
        // success rebuilds the menu adapter from scratch, while notify only refills the lists and
        // refreshes the adapters already in place.
        model.requestAiAudioChannelData(object : AiAudioModeModel.AiAudioModeCallback<TopMenu> {
            override fun success(data: List<TopMenu>) {
                topMenus.clear()
                topMenus.addAll(data)
                selectedIndex = 0
                this@AiAudioModeFragment.initMenuList()
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun notify(data: List<TopMenu>) {
                topMenus.clear()
                topMenus.addAll(data)

                menuItems.clear()
                selectedIndex = 0
                for (i in topMenus.indices) {
                    val menu = TopMenuState()
                    menu.topMenu = topMenus[i]
                    menu.menuVisible = i == 0
                    this@AiAudioModeFragment.menuItems.add(menu)
                }

                if (menuItems.isNotEmpty()) {
                    pager?.setCurrentItem(0, false)
                }

                // Item ids come from the pageId hash, so after this refresh, pages whose pageId is
                // still present keep their fragments, and the rest are dropped through
                // containsItem.
                pagerAdapter?.notifyDataSetChanged()
                menuAdapter?.notifyDataSetChanged()
                if (menuRecycler != null) {
                    // Posted so the scroll and the arrow check run after the new items are laid
                    // out; otherwise canScrollHorizontally would reflect the old content.
                    menuRecycler!!.post(Runnable {
                        menuRecycler?.scrollToPosition(0)
                        updateArrowVisibility()
                    })
                }
            }

            override fun fail(msg: String) {
                // The current menus and pages are left as they were.
                ToastUtils2.showToastText(context, "网络请求失败，请检查网络")
            }
        })
    }

    private fun setupSearchModel() {
        // Uses the fixed channel "0". The keyword goes into the activity-scoped view model through
        // postValue, so the callback may run off the main thread.
        searchModel!!.setChannelAndCallback(
            "0",
            object : DefaultSearchModel.WordCallback {
                override fun defaultWords(keyWord: String) {
                    searchViewModel!!.defaultKeyWord.postValue(keyWord)
                }
            })
    }

    /**
     * 设置头部标签左右滑动
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initMenuList() {
        // Runs on each success, creating a new MenuAdapter each time and starting with the first
        // category selected.
        menuItems.clear()
        for (i in topMenus.indices) {
            val menu = TopMenuState()
            menu.topMenu = topMenus[i]
            menu.menuVisible = i == 0
            menuItems.add(menu)
        }
        if (menuItems.isNotEmpty()) {
            // Uses pager!!, so bindViews must already have run.
            pager!!.setCurrentItem(0, false)
        }
        menuAdapter = MenuAdapter(
                menuItems,
                context,
                TrackConstants.homeHotTagMenuList,
                menuRecycler
        )
        // Example: with row 0 selected, a click on row 2 redraws rows 2 and 0, sets selectedIndex
        // to 2, jumps to page 2 without animation, sends a pingback with that category's title,
        // then posts a reload. A click on the selected row does nothing.
        menuAdapter!!.setItemClickCallback { position ->
            if (selectedIndex == position) {
                return@setItemClickCallback
            }
            for (i in menuItems.indices) {
                menuItems[i].menuVisible = false
            }
            menuItems[position].menuVisible = true
            menuAdapter!!.notifyItemChanged(position)
            // Must run before selectedIndex is overwritten, or the previously selected row would
            // not be redrawn.
            menuAdapter!!.notifyItemChanged(selectedIndex)
            selectedIndex = position
            pager!!.setCurrentItem(position, false)
            val pageTitle = topMenus[position].pageTitle
            // A null title is sent as an empty rseat.
            val title = if (pageTitle == null) "" else pageTitle

            // 菜单点击pingback
            val statics = SpeakerPB2Statics()
                    .rpage(rPage)
                    .block("listen_category")
                    .rseat(title)
            PingbackStatistics.sendEventPingback(statics, false)
            postSelectPage(position)
        }
        menuRecycler!!.adapter = menuAdapter

        // 设置间距
        val spacing = DisplayUtils.dpToPx(18)
        // Without this guard, a repeated success would stack another decoration and double the
        // gaps.
        if (menuRecycler!!.itemDecorationCount == 0) {
            menuRecycler!!.addItemDecoration(SpacingItemDecoration(spacing))
        }

        // 菜单栏渲染pingback
        val statics = SpeakerPB2Statics()
                .rpage(rPage)
                .block("listen_category")
        PingbackStatistics.sendCommonPingback(statics)
    }

    /**
     * 设置菜单箭头的显示
     */
    private fun updateArrowVisibility() {
        if (menuRecycler != null) {
            // Direction 1 asks whether any content remains to the right.
            val canScroll = menuRecycler!!.canScrollHorizontally(1)
            if (arrowView != null) {
                arrowView!!.visibility = if (canScroll) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * 创建数据加载的适配器
     */
    private class ChannelPagerAdapter(
            fragment: Fragment,
            private val mTopMenus: List<TopMenu>,
            private val rPage: String?
    ) : FragmentStateAdapter(fragment) {
        /**
         * A new fragment has no arguments, so a fresh Bundle is made; its channel_id is what
         * selectChannelTab and the scroller match on later.
         */
        override fun createFragment(position: Int): Fragment {
            val fragment = AiAudioModeDetailTabFragment()
            var args = fragment.arguments
            if (args == null) {
                args = Bundle()
            }
            args.putString("channel_id", mTopMenus[position].pageId)
            args.putString("channel_name", mTopMenus[position].pageTitle)
            args.putString("rpage", rPage)
            args.putString("block", mTopMenus[position].block)
            fragment.setArguments(args)
            return fragment
        }

        override fun getItemCount(): Int {
            return mTopMenus.size
        }

        /**
         * Stable ids come from the pageId hash, with 0 for a null pageId; containsItem uses the
         * same formula so that retained fragments can be matched after the list changes.
         */
        override fun getItemId(position: Int): Long {
            return (mTopMenus[position].pageId?.hashCode() ?: 0).toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return mTopMenus.any { (it.pageId?.hashCode() ?: 0).toLong() == itemId }
        }
    }

    /**
     * 自定义ItemDecoration，用于设置item之间的间距
     */
    private class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

        /**
         * The first item gets no left gap and the last no right gap; every other item gets
         * spacing/2 on each side. With 18dp spacing, neighbours sit 9+9 = 18dp apart.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            val itemCount: Int = if (parent.adapter != null) {
                parent.adapter!!.itemCount
            } else {
                0
            }

            if (position == 0) {
                outRect.left = 0
            } else {
                outRect.left = spacing / 2
            }

            if (position == itemCount - 1) {
                outRect.right = 0
            } else {
                outRect.right = spacing / 2
            }
        }
    }

    /**
     * Removes the observer added in createContentView.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (searchModel != null) {
            lifecycle.removeObserver(searchModel!!)
        }
    }

    /**
     * Sends a page pingback on every resume, not only on the first show.
     */
    override fun onResume() {
        super.onResume()

        // 页面展示pingback
        val statics = SpeakerPB2Statics()
                .rpage(rPage)
        PingbackStatistics.sendPagePingback(statics)
    }

    /**
     * Reads rpage here so rPage is ready before the view, pager adapter and pingbacks use it.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (args != null) {
            rPage = args.getString("rpage")
            if (TextUtils.isEmpty(rPage)) {
                rPage = "listen_page"
            }
        }
    }

    /**
     * bindViews must run before requestChannelData, because the callbacks use pager and
     * menuRecycler; the search model is set up afterwards.
     */
    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 加载根布局文件
        val view = inflater!!.inflate(LayoutRes.fragment_ai_audio_mode, container, false)
        // 对页面上所有的View进行初始化和配置
        bindViews(view!!)
        // 请求页面分类数据，通过网络请求获取对应的分类信息
        requestChannelData()

        // Scoped to the activity, so the default keyword is shared with other fragments of the
        // same activity.
        searchViewModel = ViewModelProvider(requireActivity()).get(DefaultSearchViewModel::class.java!!)
        searchModel = DefaultSearchModel()
        // 设置默认搜索关键词
        setupSearchModel()
        // Observes this fragment's lifecycle until onDestroy removes it.
        lifecycle.addObserver(searchModel!!)
        return view
    }

    override fun createScroller(): AbsHomeTabFragment.TabScroller? {
        return object : AbsHomeTabFragment.TabScroller {
            /**
             * Returns the content list of the page shown now. It returns null if the pager is
             * gone, the index is past the menu list, no matching fragment is attached, or its view
             * has no recycler_view.
             */
            private fun currentRecycler(): RecyclerView? {
                val currentPager = pager ?: return null
                val position = currentPager.getCurrentItem()
                if (position >= topMenus.size) {
                    return null
                }
                val channelId: String? = topMenus[position].pageId
                val fms = childFragmentManager.getFragments()
                for (f in fms) {
                    if (f is AiAudioModeDetailTabFragment && f.isAdded()) {
                        val args = f.getArguments()
                        val id = args?.getString("channel_id")
                        if (channelId == id) {
                            return f.getView()?.findViewById(IdRes.recycler_view)
                        }
                    }
                }
                return null
            }

            /**
             * Scrolls along the list's own axis and returns false when there is no current list or
             * its layout manager is not a LinearLayoutManager; GridLayoutManager, which extends
             * LinearLayoutManager, is accepted.
             */
            override fun scrollBy(distance: Int): Boolean {
                val recycler: RecyclerView = currentRecycler() ?: return false
                val lm: RecyclerView.LayoutManager? = recycler.getLayoutManager()
                if (lm !is LinearLayoutManager) {
                    return false
                }
                if (lm.getOrientation() == LinearLayoutManager.VERTICAL) {
                    recycler.smoothScrollBy(0, distance)
                } else {
                    recycler.smoothScrollBy(distance, 0)
                }
                return true
            }

            override fun scrollToTop(): Boolean {
                val recycler: RecyclerView = currentRecycler() ?: return false
                val lm: RecyclerView.LayoutManager? = recycler.getLayoutManager()
                if (lm !is LinearLayoutManager) {
                    return false
                }
                // Jumps without animation, unlike the smooth scroll in scrollBy.
                lm.scrollToPosition(0)
                return true
            }

            /**
             * Returns the current content list rather than the fragment's root view.
             */
            override fun getView(): View? {
                return currentRecycler()
            }
        }
    }
}
