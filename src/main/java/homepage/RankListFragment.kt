/*
 * Shows rank channels as a horizontal menu above a ViewPager2 with one RankTabFragment per
 * channel. createContentView wires the views, reads the starting channel from the intent and
 * requests the channel list. The request's callbacks refill the shared topMenus list, which backs
 * both the pager and the menu states. Tapping a menu item marks it as the only selected one,
 * switches the page without animation and updates rankBlock, the page name sent with pingbacks.
 * updateTopView slides and fades the header as content scrolls.
 */
package homepage

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import app.pingback.StatisticsUtils
import app.tracking.TrackConstants
import com.galrivan.iv.home.module.TopMenu
import com.galrivan.iv.home.page.data.RankModel
import com.galrivan.iv.home.tab.RankTabFragment
import com.galrivan.iv.ivbase.CachedViewFragment
import com.galrivan.iv.ivbase.CommonDialog
import com.galrivan.iv.ivbase.util.DisplayUtils
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import iv.topmenu.TopMenuState
import popup.IdRes
import popup.LayoutRes

open class RankListFragment : CachedViewFragment() {
    companion object {
        private const val TAG = "RankListActivity"
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var topView: LinearLayout
    /**
     * Set only by setupMenuList, so it stays null until a success callback has arrived.
     */
    var adapter: MenuListAdapter? = null
        private set
    private lateinit var viewPager: ViewPager2
    private lateinit var titleView: TextView
    private lateinit var refreshButton: ImageView
    /**
     * Holds the same topMenus instance that the callbacks clear and refill, so
     * notifyDataSetChanged is enough for the pager to see new channels.
     */
    private lateinit var pagerAdapter: MenuPagerAdapter

    /**
     * One state per entry of topMenus, in the same order, so a menu position is also a pager
     * position.
     */
    lateinit var menuItems: ArrayList<TopMenuState>
    private var rankBlock: String? = null

    private var topMenus = ArrayList<TopMenu>()
    private val rankModel: RankModel = RankModel()
    /**
     * -1 when the intent has no channelId extra. In that case no menu entry matches, unless a
     * channel's pageId is -1.
     */
    private var channelId = -1
    private var noticeBlock = "algorithm_notice"

    /**
     * Both sides get the spacing, so with 45dp passed in, two neighbouring items end up 90dp
     * apart.
     */
    private class ItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.left = spacing
            outRect.right = spacing
        }
    }

    private class MenuPagerAdapter(fragment: Fragment, private val topMenus: List<TopMenu>) :
        FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int {
            return topMenus.size
        }

        // Ids are the channel ids shifted past -1 (总榜's id), which the pager uses for "no primary
        // page": a page with id -1 would not be resumed when first shown.
        override fun getItemId(position: Int): Long {
            // Worked numbers: pageId "-1" gives -1 + 2147483648 = 2147483647, and pageId "1" gives
            // 2147483649.
            return topMenus[position].pageId.toLong() - Int.MIN_VALUE
        }

        /**
         * Must use the same formula as getItemId. After notifyDataSetChanged, the adapter uses
         * this check to decide whether a kept fragment still belongs to the list.
         */
        override fun containsItem(itemId: Long): Boolean {
            return topMenus.any { it.pageId.toLong() - Int.MIN_VALUE == itemId }
        }

        override fun createFragment(position: Int): Fragment {
            val fragment = RankTabFragment()
            val args = fragment.arguments ?: Bundle()
            args.putString("channel_id", topMenus[position].pageId)
            args.putString("channel_name", topMenus[position].pageTitle)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Rebuilds menuItems from topMenus and marks the entry whose numeric pageId equals channelId.
     * It jumps the pager there without animation, then installs a new adapter whose clicks go to
     * onMenuItemClick. Each pageId must parse as an Int, or toInt throws.
     */
    private fun setupMenuList() {
        menuItems = ArrayList<TopMenuState>()
        if (topMenus == null) {
            return
        }

        for (i in topMenus.indices) {
            val state = TopMenuState()
            state.topMenu = topMenus[i]
            if (topMenus[i].pageId.toInt() == channelId) {
                state.menuVisible = true
                viewPager.setCurrentItem(i, false)
            }
            menuItems.add(state)
        }
        adapter = MenuListAdapter(menuItems, context, TrackConstants.homeHotTagMenuList)
        adapter!!.setListener { position: Int -> onMenuItemClick(position) }
        recyclerView.adapter = adapter
        val spacing = DisplayUtils.dpToPx(45)
        recyclerView.addItemDecoration(ItemSpacingDecoration(spacing))
    }

    /**
     * A failure is ignored and leaves the current menu as it is. success rebuilds the menu and
     * adapter through setupMenuList. notify refreshes the lists in place and reuses the adapter
     * that an earlier success created.
     */
    private fun requestRankData() {
        rankModel.requestRankChannelData(object : RankModel.RankModelCallback<TopMenu> {

            override fun fail(msg: String) {
            }

            override fun notify(result: List<TopMenu>) {
                topMenus.clear()
                topMenus.addAll(result)
                menuItems.clear()
                for (i in topMenus.indices) {
                    val state = TopMenuState()
                    state.topMenu = topMenus[i]
                    if (topMenus[i].pageId.toInt() == channelId) {
                        state.menuVisible = true
                        viewPager.setCurrentItem(i, false)
                    }
                    menuItems.add(state)
                }
                pagerAdapter.notifyDataSetChanged()
                adapter!!.notifyDataSetChanged()
            }

            override fun success(result: List<TopMenu>) {
                topMenus.clear()
                topMenus.addAll(result)
                pagerAdapter.notifyDataSetChanged()
                setupMenuList()
            }
        })
    }

    /**
     * A position outside menuItems is ignored. All flags are cleared first, so exactly one item
     * shows as selected. The local channelId shadows the field, so the field keeps the intent
     * value, and a later notify still preselects the starting channel.
     */
    private fun onMenuItemClick(position: Int) {
        Log.d(TAG, "itemClick() positoin: $position")
        if (position < 0 || position >= menuItems.size) {
            return
        }
        for (i in menuItems.indices) {
            menuItems[i].menuVisible = false
        }
        val menuState = menuItems[position]
        menuState.menuVisible = true
        adapter!!.notifyDataSetChanged()
        viewPager.setCurrentItem(position, false)
        val channelId = menuState.topMenu.pageId
        rankBlock = getRankBlock(channelId.toInt())
    }

    /**
     * Unlisted ids fall to the else branch, so getRankBlock(6) gives variety_rank while
     * getRankBlock(99) gives ivapp_rank, the same as -1.
     */
    fun getRankBlock(channelId: Int): String {
        return when (channelId) {
            1 -> "movie_rank"
            2 -> "drama_rank"
            6 -> "variety_rank"
            15 -> "child_rank"
            3 -> "documentary_rank"
            4 -> "animation_rank"
            35 -> "wj_rank"

            // default
            -1 -> "ivapp_rank"
            else -> "ivapp_rank"
        }
    }

    /**
     * A positive dy moves the header up by dy and lowers alpha by dy over 110dp in pixels. It
     * stops once translation has reached -110dp, checked before moving, so one step can pass that
     * limit. A negative dy moves the header back, clamps translation at 0 and alpha at 1. This
     * branch divides by 100dp, so alpha recovers a little faster than it fell.
     */
    fun updateTopView(dy: Float) {
        Log.i(
            TAG, "updateTopView: " + topView.translationY
                    + " alpha: " + topView.alpha
        )
        val top = topView.translationY
        if (dy > 0) {
            if (top <= -DisplayUtils.dpToPx(110)) {
                return
            }
            topView.translationY = topView.translationY - dy
            topView.alpha =
                topView.alpha - dy / DisplayUtils.dpToPx(110)
        } else {
            if (top >= 0) {
                return
            }
            var y =
                topView.translationY - dy
            if (y > 0) {
                y = 0f
            }
            topView.translationY = y
            var alpha = topView.alpha - dy / DisplayUtils.dpToPx(100)
            if (alpha > 1) {
                alpha = 1f
            }
            topView.alpha = alpha
        }
    }

    /**
     * create may return null, hence the safe call. Two pingbacks follow, both tagged with the
     * current rankBlock: a click on the notice block with its rseat, then an immediate one for the
     * dialog popping up.
     */
    private fun onNoticeClick(v: View) {
        val commonDialog = CommonDialog.builder() // 标题
            .setTitle("榜单规则") // 正文
            .setMessage(
                "1、榜单指数说明\n" +
                        "实时热度：根据内容当前观看与视频互动的实时数计算。\n" +
                        "2、榜单类型说明\n" +
                        "热播榜：取实时热度排行实时更新。"
            ) // 按钮
            .setConfirmText("我知道了")
            .setMessageGravity(Gravity.LEFT)
            // 边距
            .setTopOffset(DisplayUtils.dpToPx(640))
            .setNeutralText("为了您的行驶安全，内容仅在静止时展示")
            .setFullScreen(false).create(context)
        commonDialog?.show()

        val clickStatics = SpeakerPB2Statics()
            .rpage(rankBlock)
            .block(noticeBlock)
            .rseat("algorithm_notice_click")
        StatisticsUtils.sendPbClickStatistics(clickStatics, false)

        val bd = SpeakerPB2Statics()
            .rpage(rankBlock)
            .block("algorithm_notice_pop")
        StatisticsUtils.sendPbClickStatisticsImmediately(bd)
    }

    /**
     * Returning true consumes ACTION_SCROLL generic motion events, such as wheel scrolling, on the
     * pager's inner RecyclerView. Together with isUserInputEnabled set to false, this means pages
     * change only through menu clicks.
     */
    private fun isScrollEvent(view: View, motionEvent: MotionEvent): Boolean {
        return motionEvent.action == MotionEvent.ACTION_SCROLL
    }

    private fun onBackClick(v: View) {
        activity?.finish()
    }

    override fun createContentView(layoutInflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val view = layoutInflater!!.inflate(
            LayoutRes.fragment_rank_list, viewGroup, false
        )
        recyclerView = view.findViewById(IdRes.menu_list)
        topView = view.findViewById(IdRes.top_layout)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        titleView = view.findViewById(IdRes.title_text)
        viewPager = view.findViewById(IdRes.view_pager)
        refreshButton = view.findViewById(IdRes.refresh_button)
        // Clicking this button opens the rules dialog through onNoticeClick.
        refreshButton.setOnClickListener(this@RankListFragment::onNoticeClick)
        refreshButton?.setContentDescription("刷新")
        TrackConstants.homeHotTagRefresh.exposure().bindTo(refreshButton)
        TrackConstants.homeHotTagBack.exposure().bindTo(view.findViewById(IdRes.back_button))
        viewPager.isUserInputEnabled = false
        pagerAdapter = MenuPagerAdapter(this, topMenus)
        viewPager.adapter = pagerAdapter
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0. A cache size of 0 keeps
        // no off-screen page views.
        val child = viewPager.getChildAt(0)
        if (child is RecyclerView) {
            child.setItemViewCacheSize(0)
            child.setOnGenericMotionListener { v, ev ->
                isScrollEvent(
                    v,
                    ev
                )
            }
        }
        val backView = view.findViewById<ImageView>(IdRes.back_button)
        backView.setContentDescription("返回")
        backView.setOnClickListener(this@RankListFragment::onBackClick)
        // channelId and rankBlock must be set before requestRankData, because its callbacks
        // preselect by channelId. They must also come before the exposure pingback below, which is
        // tagged with rankBlock.
        val channelId: Int = activity?.getIntent()?.getIntExtra("channelId", -1) ?: -1
        this.channelId = channelId
        rankBlock = getRankBlock(channelId)
        TrackConstants.homeTopArea.key("back").label("返回").bindTo(view.findViewById(IdRes.back_button))
        requestRankData()

        // Sends an exposure of the notice block for the current rank page each time the view is
        // created.
        val statics = SpeakerPB2Statics().rpage(rankBlock).block(noticeBlock)
        StatisticsUtils.sendPbClickStatisticsImmediately(statics)
        return view
    }
}
