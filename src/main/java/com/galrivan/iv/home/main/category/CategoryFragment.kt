/*
 * Shows a grid of videos for one tag in a channel, with pull-to-load at the bottom. setArguments
 * reads tagName, chnId and tagParams before the view is built. createContentView then wires the
 * PtlFrameLayout to this fragment, creates CategoryPresenter and CategoryFilterAdapter, and starts
 * the first load with tagParams. Results come back through ListCallback, and the PtlStateListener
 * callbacks reload, clear or end the pull gesture, each finishing with refreshComplete.
 */
package com.galrivan.iv.home.main.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivan.iv.home.main.category.bean.ChannelInfo
import com.galrivan.iv.home.main.category.bean.Tags
import com.galrivan.iv.home.main.category.bean.Videos
import com.galrivan.iv.ivbase.CachedViewFragment
import com.galrivan.iv.ivbase.util.ToastUtils2
import com.galrivan.iv.ivcore.screen.ScreenInchFitManager
import com.galrivan.iv.pt2.ptl.PtlFrameLayout
import ptl.drag.PtlStateListener
import res.R
import ui.scroll.ScrollTopDecoration
import app.startup.DeviceFeatures

open class CategoryFragment : CachedViewFragment(), ListCallback, PtlStateListener {
    private var ptlLayout: PtlFrameLayout? = null
    private var recyclerView: RecyclerView? = null
    private var presenter: DataLoader? = null
    private var adapter: CategoryFilterAdapter? = null

    private var referrer: String? = null
    /**
     * Stays 1 only when setArguments receives a null bundle; a bundle without chnId sets it to -1.
     */
    private var channelId: Int = 1
    private var tagName: String = ""
    private var tagParams: String = ""

    private fun onBackClick(v: View) {
        backClickListener?.onBack()
    }

    /**
     * Sets adapter state 2 and repeats the same request with unchanged tagParams;
     * createContentView attaches this to the adapter's empty view.
     */
    private fun onRetryClick(v: View) {
        adapter?.setState(2)
        presenter?.loadData(tagParams)
    }

    private var backClickListener: OnBackClickListener? = null

    fun setBackClickListener(listener: OnBackClickListener) {
        this.backClickListener = listener
    }

    /**
     * Tag data is ignored; only video results reach the adapter.
     */
    override fun onTagsLoaded(tags: List<Tags>, channelInfos: MutableList<ChannelInfo>) {
    }

    /**
     * Ends the pull animation, then appends rather than replaces, so each load adds a page to the
     * list.
     */
    override fun onVideosLoaded(videos: List<Videos>) {
        ptlLayout?.refreshComplete()
        adapter?.appendData(videos)
    }

    override fun onReset(ptlFrameLayout: PtlFrameLayout?) {
        presenter?.loadData(tagParams)
    }

    /**
     * When i is 1 the list is cleared and set to state 3; any other value only shows a toast with
     * fixed text. Both cases end the pull gesture.
     */
    override fun onPositionChanged(i: Int) {
        if (i == 1) {
            adapter?.resetData(null)
            adapter?.setState(3)
        } else {
            ToastUtils2.showToastText(context, "没有更多了")
        }
        ptlLayout?.refreshComplete()
    }

    /**
     * Clears the list without requesting data; a reload only comes from onReset or a retry.
     */
    override fun onRefresh() {
        adapter?.resetData(null)
        adapter?.setState(1)
        ptlLayout?.refreshComplete()
    }

    companion object {
    }

    interface OnBackClickListener {
        fun onBack()
    }

    override fun canDragContent(
        ptlFrameLayout: PtlFrameLayout?,
        view: View?,
        view1: View?
    ): Boolean {
        // Direction 1 means scrolling down, so dragging is allowed only once the list has reached
        // its bottom.
        return !recyclerView!!.canScrollVertically(1)
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (args != null) {
            tagName = args.getString("tagName", "")
            channelId = args.getInt("chnId", -1)
            tagParams = args.getString("tagParams", "")
        }
    }

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout: Int = if (DeviceFeatures.isFlagSet()) {
            R.layout.category_fragment_layout_small
        } else {
            R.layout.category_fragment_layout
        }
        val view = inflater!!.inflate(layout, container, false)

        val header = view?.findViewById<PtlFrameLayout?>(R.id.common_header)
        ptlLayout = header
        ptlLayout?.setPtlHandler(this)
        recyclerView = view?.findViewById<RecyclerView?>(R.id.recycler_view)

        val titleView = view.findViewById<TextView>(R.id.tv_title)
        titleView.text = tagName

        val backView = view.findViewById<ImageView>(R.id.back)
        backView.setContentDescription("返回")
        backView.setOnClickListener(View.OnClickListener { this.onBackClick(it) })
        // Null when there is no activity or intent; otherwise the rpage extra, which the adapter
        // receives as its referrer.
        referrer = if (activity?.intent != null) activity?.intent?.getStringExtra("rpage") else null

        presenter = CategoryPresenter(this, channelId)
        adapter = CategoryFilterAdapter(context, false, referrer)
        // Five columns when the device flag is set; otherwise seven with screen fit enabled and
        // six without.
        val columnCount: Int
        if (DeviceFeatures.isFlagSet()) {
            columnCount = 5
        } else {
            columnCount =
                if (ScreenInchFitManager.getInstance().isFitEnabled()) 7 else 6
        }
        val gridLayoutManager = GridLayoutManager(context, columnCount, RecyclerView.VERTICAL, false)
        // The lookup reads the adapter's items at layout time, so it follows later appendData and
        // resetData calls.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Items take one column each; without items the single cell fills the row
                if (adapter!!.getItems() != null && !adapter!!.getItems()!!.isEmpty()) {
                    return 1
                }
                return columnCount
            }
        }

        recyclerView?.setLayoutManager(gridLayoutManager)
        val scrollTopDecoration = ScrollTopDecoration()
        recyclerView?.addItemDecoration(scrollTopDecoration)
        adapter?.getEmptyView2()?.setOnClickListener(View.OnClickListener { this.onRetryClick(it) })
        recyclerView?.setAdapter(adapter)

        // Runs last, so ptlLayout, recyclerView and adapter are all set before any result can be
        // handled.
        presenter?.loadData(tagParams)
        return view
    }
}
