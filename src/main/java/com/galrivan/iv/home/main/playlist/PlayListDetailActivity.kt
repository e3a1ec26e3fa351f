/*
 * Shows a playlist's episodes in a grid with pull-to-refresh, loading them through a presenter
 * keyed by the qipuId intent extra. onCreate wires the layout, grid, adapter and retry listener
 * before the presenter's first loadData, and the callbacks dereference recyclerView and adapter
 * with !!. Results come back through the PlayListListener methods: onPlaylistSelected sets the
 * title and appends episodes, while onItemClick and onItemLongClick clear the adapter on result 1
 * or show a toast otherwise. Each of these three callbacks ends the refresh animation.
 */
package com.galrivan.iv.home.main.playlist

import app.home.adapter.CategoryPresenter
import app.home.adapter.EpgAdapter
import app.home.adapter.PlayListListener
import app.home.adapter.SpaceItemDecoration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivan.iv.home.main.playlist.bean.PlayListEntity
import com.galrivan.iv.ivbase.BaseActivity
import com.galrivan.iv.ivbase.util.ToastUtils2
import com.galrivan.iv.pt2.ptl.PtlFrameLayout
import popup.IdRes
import popup.LayoutRes
import ptl.drag.PtlStateListener
import app.startup.DeviceFeatures

class PlayListDetailActivity : BaseActivity(),PlayListListener, PtlStateListener{

    private var ptlLayout: PtlFrameLayout?=null
    private var recyclerView: RecyclerView?=null
    private var titleView: TextView ?=null
    private var adapter: EpgAdapter ?=null
    private var presenter: CategoryPresenter ?=null
    /**
     * Stays -1 until onCreate reads the extra; -1 is also the fallback when the intent lacks it.
     */
    private var qipuId: Long = -1


    private fun onBackClick(view: View) {
        finish()
    }


    /**
     * Bound to the adapter's empty view in onCreate, so tapping it reloads.
     */
    private fun onRetryClick(view: View) {
        adapter?.setState(2)
        presenter?.loadData(  )
    }

    /**
     * A pull reloads through the presenter; refreshComplete is left to the listener callbacks.
     */
    override fun onReset(layout: PtlFrameLayout?) {
        presenter?.loadData(  )

    }

    /**
     * Result 1 clears the list and sets state 1; any other value keeps the current data and only
     * shows a toast.
     */
    override fun onItemClick(result: Int) {
        if (result == 1) {
            adapter?.resetData(null)
            adapter?.setState(1)
        } else {
           ToastUtils2.showToastText(this, "没有更多了")
        }

        ptlLayout?.refreshComplete()
    }

    /**
     * Same as onItemClick except the cleared adapter is put into state 3.
     */
    override fun onItemLongClick(result: Int) {
        if (result == 1) {
            adapter?.resetData(null)
            adapter?.setState(3)
        } else {
            ToastUtils2.showToastText(this, "没有更多了")
        }

        ptlLayout?.refreshComplete()

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One device flag picks both the wide layout here and six grid columns below instead of
        // four.
        setContentView(if (DeviceFeatures.helper.isFlagSet()) LayoutRes.playListWide else LayoutRes.playListNarrow)
        ptlLayout = findViewById<PtlFrameLayout>(IdRes.ptlLayout)
        ptlLayout?.setPtlHandler(this)

        findViewById<ImageView>(IdRes.backButton).setOnClickListener(this::onBackClick)

        recyclerView = findViewById<RecyclerView>(IdRes.playListRecycler)
        titleView = findViewById<TextView>(IdRes.playListTitle)
        // 配置Grid
        val spanCount = if (DeviceFeatures.helper.isFlagSet()) 6 else 4
        val layoutManager = GridLayoutManager(this,  spanCount, RecyclerView.VERTICAL, false)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // With no items the single cell spans the whole row, e.g. 6 of 6 columns on flagged
            // devices; otherwise each item takes one column.
            override fun getSpanSize(position: Int): Int {
                // 无数据时占满一行
                return if (adapter!!.items == null || adapter!!.items.isEmpty()) spanCount else 1
            }
        })
        recyclerView?.setLayoutManager(layoutManager)
        val spaceItemDecoration = SpaceItemDecoration()
        recyclerView?.addItemDecoration(spaceItemDecoration)

        adapter = EpgAdapter(this)

        recyclerView!!.setAdapter(adapter)

        // If emptyView2 is null, no retry listener gets attached.
        adapter?.emptyView2?.setOnClickListener(this::onRetryClick)
        qipuId = intent.getLongExtra("qipuId", -1)
        presenter = CategoryPresenter(this,  qipuId)
        presenter!!.loadData()
    }

    override fun canDragContent(
        layout: PtlFrameLayout?,
        dragView: View?,
        otherView: View?
    ): Boolean {
       // Dragging is allowed only when the list cannot scroll further down, so the pull acts at
       // the bottom of the list.
       return !recyclerView!!.canScrollVertically(1)
        ;
    }
    /**
     * The adapter receives the entity before its episode list is appended.
     */
    override fun onPlaylistSelected(playListEntity: PlayListEntity) {

        titleView!!.text = playListEntity.name
        adapter!!.onPlayListEntity(playListEntity)
        adapter!!.appendData(playListEntity.epg)
        ptlLayout?.refreshComplete()
    }
}
