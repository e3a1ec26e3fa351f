/*
 * Shows a card holding a horizontal strip of playlist blocks, drawn over a gradient background and
 * topped by a clickable title. The constructor picks a rounded or square layout by
 * DeviceFeatures.isFlagSet(), sets up the BlocksView, and fixes the color keys and default colors
 * by night mode. Each onBindData sizes the view from the item style and creates the CardPage on
 * the first bind only. It then hands the parent's subcards to that page, rebuilds the background
 * from colors in extendParams, and points the title click at PlayListDetailActivity. startColor
 * and endColor stay in the view between binds.
 */
package com.galrivan.iv.home.page.card.items.playlist

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView
import com.norlelor.uikit.model.PageInfoModel
import com.norlelor.uikit.page.CardPage
import com.norlelor.uikit.utils.ResourceUtil
import com.norlelor.video.component.widget.BlocksView
import com.norlelor.video.component.widget.LayoutManager
import com.galrivan.iv.home.main.playlist.PlayListDetailActivity
import com.galrivan.iv.home.page.card.base.BaseRelativeItemView
import com.galrivan.iv.home.page.card.items.PageFactory
import com.galrivan.iv.home.page.card.items.SimpleItem
import com.galrivan.iv.ivbase.util.UiModeUtils
import app.startup.DeviceFeatures
import popup.IdRes
import popup.LayoutRes
import org.json.JSONObject

/**
 * 歌单
 */
class PlayListItemView @SuppressLint("ClickableViewAccessibility") constructor(context: Context) :
    BaseRelativeItemView<SimpleItem>(context) {
    companion object {
        private const val TAG = "PlayListItemView"
    }

    /**
     * Built on the first bind by createPage and reused afterwards; it renders into mBlocksView.
     */
    var mPage: CardPage<*>? = null
    var mBlock: String? = null
    var mRPage: String? = null
    var title: String? = null

    var mChannelId = -1
    var startColor: Int = -1
    var endColor: Int = -1
    var mBlocksView: BlocksView? = null
    var mContainer: LinearLayout? = null
    var mTitleTV: TextView? = null
    var mToDetailTV: TextView? = null
    var mTitleContent: LinearLayout? = null
    /**
     * These four values are set once in init from night mode. The keys select which extendParams
     * entries override the colors, and the defaults are used before any override and after a parse
     * failure.
     */
    val startColorDef: String
    val endColorDef: String
    val startColorKey: String
    val endColorKey: String

    init {
        val from = LayoutInflater.from(context)
        // Both layouts expose the same blocks-view id, so only the inflated layout differs between
        // the branches.
        mBlocksView = if (DeviceFeatures.isFlagSet()) {
            from.inflate(LayoutRes.play_list_item_rounded, this, true)
            findViewById(IdRes.play_list_blocks_view)
        } else {
            from.inflate(LayoutRes.play_list_item_square, this, true)
            findViewById(IdRes.play_list_blocks_view)
        }
        mBlocksView!!.orientation = LayoutManager.Orientation.HORIZONTAL
        // Consume move events so the horizontal list does not scroll by touch
        mBlocksView!!.setOnTouchListener { v, event ->
            event.action == MotionEvent.ACTION_MOVE
        }
        initView(mBlocksView!!)
        mContainer = findViewById(IdRes.play_list_container)
        mTitleTV = findViewById(IdRes.play_list_title)
        mToDetailTV = findViewById(IdRes.play_list_to_detail)
        mTitleContent = findViewById(IdRes.play_list_title_content)
        // Night mode is read only here, so the keys and defaults follow the mode the view was
        // built in.
        if (UiModeUtils.isNightModeOn(context)) {
            startColorKey = "startColor"
            endColorKey = "endColor"
            startColorDef = "#CC263847"
            endColorDef = "#33263847"
        } else {
            startColorKey = "startColor_Day"
            endColorKey = "endColor_Day"
            startColorDef = "#FFFFFF"
            endColorDef = "#00FFFFFF"
        }

        startColor = Color.parseColor(startColorDef)
        endColor = Color.parseColor(endColorDef)
    }

    override fun onBindData(item: SimpleItem) {
        super.onBindData(item)
        // Applied before the subcards check, so even an item with no subcards gets its size.
        resetLayout(item)
        if (mPage == null) {
            mPage = createPage(item)
        }
        mBlock = item.parent.model.name
        mRPage = item.parent.parent.fromString
        val pageModel = PageInfoModel()
        val subCards = item.parent.model.subcards
        // The early return leaves the title, background, page data and click listener from the
        // previous bind in place.
        if (subCards == null || subCards.size <= 0) {
            return
        }
        // The first subcard takes the block name, so the page sees the same block name that this
        // view stores.
        subCards[0].name = mBlock
        pageModel.cards = subCards
        val extendParams = item.parent.model.extendParams
        Log.i(TAG, "onBindData: " + pageModel.cards[0].getTitle() + "  extendsParams: " + extendParams)
        // With night mode on and extendParams {"startColor":"#FF112233"}, only startColor changes
        // and endColor keeps its current value. Malformed JSON or a bad color string throws, and
        // the catch resets both colors to the defaults.
        try {
            val jsonObject: JSONObject
            if (!TextUtils.isEmpty(extendParams)) {
                jsonObject = JSONObject(extendParams)
                if (jsonObject.has(startColorKey)) {
                    startColor = Color.parseColor(jsonObject.getString(startColorKey))
                }
                if (jsonObject.has(endColorKey)) {
                    endColor = Color.parseColor(jsonObject.getString(endColorKey))
                }
            }
        } catch (e: Exception) {
            Log.i(TAG, "onBindData: e: " + e.message)
            startColor = Color.parseColor(startColorDef)
            endColor = Color.parseColor(endColorDef)
        }
        title = pageModel.cards[0].getTitle()
        mTitleTV!!.text = title
        // In the flagged layout the gradient runs start to end from top to bottom. Otherwise the
        // colors run end, start, end, so the start color sits in the vertical middle.
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            if (DeviceFeatures.isFlagSet()) intArrayOf(startColor, endColor) else intArrayOf(
                endColor,
                startColor,
                endColor
            )
        )
        drawable.shape = GradientDrawable.RECTANGLE
        // Only the rounded layout gets rounded background corners.
        val cornerRadius = if (DeviceFeatures.isFlagSet()) 8.0f else 0.0f
        drawable.cornerRadius = cornerRadius
        mContainer!!.background = drawable
        mPage?.setData(pageModel)
        // The id is captured for the click listener, which is replaced on every bind so it opens
        // the current card's detail.
        val qipuId = pageModel.cards[0].getResource_id()
        mTitleContent!!.setOnClickListener {
            context.startActivity(
                Intent(context, PlayListDetailActivity::class.java).apply {
                    putExtra("qipuId", qipuId)
                }
            )
        }
    }

    /**
     * Checks mPage again while holding the mBlocksView lock, so only one page is ever built for
     * this view. If PageFactory returns null, mPage stays null, setData is skipped, and the next
     * bind tries again.
     */
    private fun createPage(item: SimpleItem): CardPage<*>? {
        synchronized(mBlocksView!!) {
            if (mPage == null) {
                mPage = PageFactory.createPage(item.parent.parent.serviceManager, mBlocksView!!)
                if (mPage != null) {
                    mPage!!.registerActionPolicy(item.parent.parent.userActionPolicy)
                }
            }
        }

        return mPage
    }

    /**
     * Turns off touch-mode focus and child clipping and sets the focus, scroll and recycle
     * behaviour of the strip. setWillNotDraw(true) stops the BlocksView from running its own
     * onDraw.
     */
    private fun initView(blocksView: BlocksView) {
        blocksView.setFocusableInTouchMode(false)
        blocksView.setClipChildren(false)
        blocksView.setClipToPadding(false)
        blocksView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_EDGE)
        blocksView.setFocusMode(1)
        blocksView.setScrollRoteScale(0.8f, 1.5f, 2.8f)
        blocksView.setQuickFocusLeaveForbidden(true)
        blocksView.setWillNotDraw(true)
        blocksView.setClipCanvas(true)
        blocksView.setFocusLoop(83)
        blocksView.setFocusLeaveForbidden(83)
        blocksView.setRecycleOffset(ResourceUtil.getPx(blocksView.context, 300), 0)
        blocksView.getLayoutManager().enablePreload(false)
    }

    /**
     * Writes the item style's w and h straight into the view's existing layout params, which must
     * already be set before a bind.
     */
    private fun resetLayout(item: SimpleItem) {
        val style = item.model.style
        val width = style.w
        val height = style.h
        val layoutParams = layoutParams
        layoutParams.width = width
        layoutParams.height = height
    }
}
