/*
 * Shows a ranking screen with a horizontal menu of channels above a ViewPager2 that holds one
 * RankTabFragment per channel, opening first on the channel named in the host activity's intent.
 * createContentView wires the views and then calls loadChannels. The RankModel callback fills the
 * shared topMenus list, which the pager adapter reads directly, and on success setupMenu builds
 * the menu from it. Menu taps and the channelId match both select a page by index while swiping is
 * off, so the highlighted menu item and the shown page change together. The refresh button finds
 * the current page's fragment by its FragmentStateAdapter tag, which depends on
 * ChannelPagerAdapter.getItemId.
 */
package homepage

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.tracking.TrackConstants
import com.galrivan.iv.home.module.TopMenu
import com.galrivan.iv.home.page.data.RankModel
import com.galrivan.iv.home.tab.RankTabFragment
import com.galrivan.iv.ivbase.CachedViewFragment
import com.galrivan.iv.ivbase.util.DisplayUtils
import iv.topmenu.TopMenuState

/**
 * The views are looked up in createContentView and must not be touched before it runs; menuItems
 * and menuAdapter are set only by setupMenu.
 */
class RankListFragment2: CachedViewFragment() {
    private lateinit var menuList: RecyclerView
    /**
     * This is the same list instance handed to ChannelPagerAdapter, so it is changed in place with
     * clear and addAll and never reassigned.
     */
    private var topMenus:ArrayList<TopMenu> = ArrayList()
    lateinit var menuAdapter: MenuListAdapter2
    lateinit var menuItems: ArrayList<TopMenuState>
    private val rankModel = RankModel()
    private lateinit var titleView: TextView
    private lateinit var pager: ViewPager2
    private lateinit var pagerAdapter: ChannelPagerAdapter
    private lateinit var refreshButton: ImageView
    /**
     * It stays -1 until read from the intent, and a channel is preselected only if its pageId
     * parses to this value.
     */
    private var channelId = -1;

    companion object {
        private const val TAG = "RankListActivity"
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.a_rank_list2, container, false)
        menuList = rootView.findViewById(R.id.menuList)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        menuList.layoutManager = layoutManager

        titleView = rootView.findViewById(R.id.title)
        pager = rootView.findViewById(R.id.pager)
        refreshButton = rootView.findViewById(R.id.refresh)
        // The cast yields null when the current page's fragment has not been created yet, and the
        // tap then does nothing.
        refreshButton.setOnClickListener {
            // FragmentStateAdapter tags its pages as "f" + item id
            (childFragmentManager.findFragmentByTag("f" + pagerAdapter.getItemId(pager.currentItem)) as? RankTabFragment)?.refresh()
        }
        TrackConstants.homeHotTagRefresh.tracker().bind(refreshButton);

        TrackConstants.homeHotTagBack.tracker().bind(rootView.findViewById<View>(R.id.back));

        // Swiping is off, so pages change only through setCurrentItem calls that also update the
        // menu highlight.
        pager.isUserInputEnabled = false
        pagerAdapter = ChannelPagerAdapter(this, topMenus)
        pager.adapter = pagerAdapter

        rootView.findViewById<ImageView>(R.id.back).setOnClickListener {
            activity?.finish()
        }
        // This is read before loadChannels so that the callbacks can match it against each pageId.
        channelId = activity?.intent?.getIntExtra("channelId", -1) ?: -1
        loadChannels()
        return rootView
    }

    private fun loadChannels() {
        rankModel.requestRankChannelData(object : RankModel.RankModelCallback<TopMenu> {
            override fun success(result: List<TopMenu>) {
                // In success the pager learns the new page count before setupMenu calls
                // setCurrentItem, so the target index already exists.
                topMenus.clear()
                topMenus.addAll(result)
                pagerAdapter.notifyDataSetChanged()
                setupMenu()
            }

            override fun fail(msg:String) {

            }

            // notify rebuilds menuItems and calls menuAdapter, so it relies on setupMenu having
            // run from an earlier success; otherwise the lateinit access throws.
            override fun notify(result: List<TopMenu>) {
                topMenus.clear()
                topMenus.addAll(result)

                menuItems.clear()
                for (i in 0 until topMenus.size) {
                    val menuItemState = TopMenuState()
                    menuItemState.setTopMenu(topMenus[i])
                    val pageId = topMenus[i].pageId
                    // toInt throws NumberFormatException for a non-numeric pageId. With channelId
                    // 7 and pageIds 3, 7 and 9, the second item is marked and the pager jumps to
                    // index 1.
                    if (pageId.toInt() == channelId ) {
                        menuItemState.setMenuVisible(true)
                        pager.setCurrentItem(i, false)
                    }
                    menuItems.add(menuItemState)
                }
                pagerAdapter.notifyDataSetChanged()
                menuAdapter.notifyDataSetChanged()
            }

        })
    }

    private fun setupMenu() {
        // Each call creates a fresh list, and the new MenuListAdapter2 below receives this
        // instance.
        menuItems = ArrayList<TopMenuState>()

        if (topMenus == null) {
            return
        }
        for (i in 0 until topMenus.size) {
            val menuItemState = TopMenuState()
            menuItemState.setTopMenu(topMenus[i])
            val pageId = topMenus[i].pageId
            if (pageId.toInt() == channelId ) {
                menuItemState.setMenuVisible(true)
                pager.setCurrentItem(i, false)
            }
            menuItems.add(menuItemState)
        }
        menuAdapter =
            MenuListAdapter2(
                menuItems,
                context,
                TrackConstants.homeHotTagMenuList
            )
        menuAdapter.setOnItemClickListener {
            Log.d(TAG, "itemClick() positoin: " + it)
            // Out-of-range positions such as RecyclerView.NO_POSITION (-1) are ignored; otherwise
            // exactly one item ends up visible.
            if (it >= 0 && it < menuItems.size) {
                for (i in 0 until menuItems.size) {
                    menuItems[i].setMenuVisible(false);
                }
                menuItems[it].setMenuVisible(true);
                menuAdapter.notifyDataSetChanged()
                pager.setCurrentItem(it, false)
            }
        }
        menuList.adapter = menuAdapter
        // The space is applied on both sides of each item, so neighbouring items sit 60dp apart.
        val spacing = DisplayUtils.dpToPx(30)
        menuList.addItemDecoration(SpaceItemDecoration(spacing))


    }

    /**
     * Every item gets the same padding on its left and right, with no special case for the first
     * or last item, so the row also has space at both ends.
     */
    class SpaceItemDecoration : RecyclerView.ItemDecoration {
        private var space = 0
        constructor(space:Int) :super(){
            this.space = space

        }
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.left = space
            outRect.right = space
        }
    }

    /**
     * The adapter reads the list passed in without copying it, so its count follows whatever
     * topMenus holds after notifyDataSetChanged.
     */
    private class ChannelPagerAdapter(fragment: Fragment, mTopMenus: List<TopMenu>) :
        FragmentStateAdapter(
            fragment
        ) {
        private val topMenus:List<TopMenu>

        init {
            topMenus = mTopMenus
        }

        override fun createFragment(position: Int): Fragment {
            // The channel id and title reach the page through its arguments bundle as channel_id
            // and channel_name.
            val fragment = RankTabFragment()
            var args = fragment.arguments
            if (args == null) {
                args = Bundle()
            }
            args.putString("channel_id", topMenus[position].pageId)
            args.putString("channel_name", topMenus[position].pageTitle)
            fragment.arguments = args
            return fragment
        }

        override fun getItemCount(): Int {
            return topMenus.size
        }

        // Ids are the channel ids shifted past -1 (总榜's id), which the pager uses for "no primary
        // page": a page with id -1 would not be resumed when first shown.
        override fun getItemId(position: Int): Long {
            // Subtracting Int.MIN_VALUE adds 2147483648, so pageId -1 gives 2147483647 and pageId
            // 5 gives 2147483653. Out-of-range positions fall back to the position itself.
            return topMenus.getOrNull(position)?.pageId?.toLong()?.minus(Int.MIN_VALUE) ?: position.toLong()
        }

        /**
         * This uses the same shift as getItemId, so after a data change the pager keeps fragments
         * whose channel is still present and drops the rest.
         */
        override fun containsItem(itemId: Long): Boolean {
            return topMenus.any { it.pageId.toLong() - Int.MIN_VALUE == itemId }
        }


    }
}
