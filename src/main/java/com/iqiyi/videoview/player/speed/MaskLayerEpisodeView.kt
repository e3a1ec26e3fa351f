/*
 * Shows a five-column grid of episodes inside a host view group and keeps it in step with
 * EpisodeDataHelper, which pushes loaded lists through a callback or is read directly by show().
 * initView must run first: it replaces the host's children with the inflated layout, wires up the
 * RecyclerView and registers the callback, and release undoes the registration and drops the view
 * references. Showing follows a fixed order: the container goes INVISIBLE, the adapter gets its
 * data, the right margin is set, and after the next global layout either the current episode is
 * scrolled to the top or the title is padded so the content sits vertically centered; only then is
 * the container made VISIBLE. Scroll and child-attach listeners fade items by alpha as they near
 * the bottom edge. The centering and restore passes share episodeTitleOriginalPaddingTop, which
 * keeps the title's padding from before any centering.
 */
package com.iqiyi.videoview.player.speed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cutout.CutoutCompat
import app.cutout.CutoutDeviceFilter
import com.iqiyi.video.qyplayersdk.view.masklayer.CurveModeHelper
import com.iqiyi.videoview.LayoutIds
import com.iqiyi.videoview.ViewIds
import com.iqiyi.videoview.util.PlayTools
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerMedia
import episode.EpisodeCallback
import episode.EpisodeDataHelper
import app.logging.Logger2
import org.teldetix.video.tools.PlayerTools

/**
 * onEpisodeClick gets the media and position exactly as the adapter's click lambda passes them.
 */
class MaskLayerEpisodeView(
    private val context: Context,
    private val parentView: ViewGroup,
    private val onEpisodeClick: (IVPlayerMedia, Int) -> Unit
) {

    /**
     * Last list received from show, setEpisodeList or the callback; scrollToCurrentEpisode
     * searches it and updateEpisodeListMargin checks it, and it may be null or empty.
     */
    private var episodeList: List<IVPlayerMedia>? = null
    /**
     * These view fields are null before initView and after release, and every use goes through a
     * safe call or an early return, so view work is skipped in those states.
     */
    private var episodeListContainer: View? = null
    private var episodeListTitle: TextView? = null
    private var episodeListView: RecyclerView? = null
    private var episodeListAdapter: EpisodeListAdapter? = null

    // 刘海屏偏移量
    private var mIsImmersive = false
    private var mHasCutout = false
    /**
     * Extra top offset of 10dp in curve mode, otherwise 0; it is added only when the device is
     * immersive or has a cutout.
     */
    private var mCurvePadding = 0
    private val mTopDefault = PlayerTools.dpToPx(60)

    /**
     * An empty list is ignored and the previous list kept. When the container is GONE (after
     * initView or hide), a non-empty load takes the full show path, so the list appears without
     * show being called; otherwise only the adapter data is replaced, with no scroll or
     * re-centering. Before initView or after release the container is null, the GONE check fails,
     * and the update reaches a null adapter, so nothing happens.
     */
    private val episodeCallback: EpisodeCallback = object : EpisodeCallback {
        override fun onSuccess(list: List<IVPlayerMedia>, loadType: Int) {
            if (list.isEmpty()) return

            this@MaskLayerEpisodeView.episodeList = list

            // 选集列表隐藏时显示列表，否则只更新列表数据
            if (episodeListContainer?.visibility == View.GONE) {
                showEpisodeList()
            } else {
                updateEpisodeList()
            }
        }

        // A failed load is only logged; the stored list and visibility stay as they are.
        override fun onError(loadType: Int) {
            Logger2.error(TAG, "Failed to load episode data, loadType=$loadType")
        }
    }

    companion object {
        private const val TAG = "MaskLayerEpisodeView"
    }

    /**
     * 初始化选集视图
     */
    fun initView(): View {
        // The layout is inflated without attaching and then becomes the host's only child, so
        // calling this again discards the earlier view.
        val view = LayoutInflater.from(context).inflate(LayoutIds.mask_layer_episode_view, parentView, false)
        parentView.removeAllViews()
        parentView.addView(view)

        episodeListContainer = view.findViewById(ViewIds.episode_list_container)
        episodeListTitle = view.findViewById(ViewIds.episode_list_title)
        episodeListView = view.findViewById(ViewIds.episode_list_view)

        // Runs after the lookups because it configures episodeListView; if that id is missing, no
        // layout manager or adapter is created and the adapter calls elsewhere do nothing.
        setupRecyclerView()

        // Starting GONE is what makes the callback treat the first loaded list as a reason to show
        // the list.
        episodeListContainer?.visibility = View.GONE

        // 初始化刘海屏相关参数
        mIsImmersive = CutoutDeviceFilter.isCutoutAllowed(parentView)
        mHasCutout = CutoutCompat.hasCutoutLegacy(parentView)
        mCurvePadding = if (CurveModeHelper.isCurveMode()) {
            PlayerTools.dpToPx(10)
        } else {
            0
        }
        // The paddingTop getter reads mIsImmersive, mHasCutout and mCurvePadding, so this must
        // come after they are set.
        episodeListTitle?.setPadding(
            episodeListTitle?.paddingLeft ?: 0,
            paddingTop,
            episodeListTitle?.paddingRight ?: 0,
            episodeListTitle?.paddingBottom ?: 0
        )

        // 注册回调
        EpisodeDataHelper.addCallback(episodeCallback)

        return view
    }

    /**
     * Example: on an immersive device in curve mode the title gets 60dp + 10dp; with neither
     * immersion nor a cutout it gets 60dp, whatever the curve mode.
     */
    private val paddingTop: Int
        get() = if (mIsImmersive || mHasCutout) {
            // 增加刘海屏偏移量
            mTopDefault + mCurvePadding
        } else mTopDefault

    /**
     * 初始化RecyclerView
     */
    private fun setupRecyclerView() {

        episodeListView?.let { recyclerView ->
            // 使用GridLayoutManager，每行5个
            val layoutManager = GridLayoutManager(context, 5).apply {
                // Five columns, vertical scrolling; the span count of 5 must match the full-row
                // span returned below.
                orientation = GridLayoutManager.VERTICAL
            }

            recyclerView.layoutManager = layoutManager

            // 设置SpanSizeLookup，确保title独占一行
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // View type 100 fills all five spans, so such a row stands alone. The adapter
                // field is read on each call, so it is fine that it is assigned only below; while
                // it is null every item takes one span.
                override fun getSpanSize(position: Int): Int {
                    return if (episodeListAdapter?.getItemViewType(position) == 100) {
                        5 // Title占满整行
                    } else {
                        1 // 单个选集占1个span
                    }
                }
            }

            // 创建adapter并设置点击监听器
            episodeListAdapter = EpisodeListAdapter { media, position ->
                onEpisodeClick(media, position)
            }

            recyclerView.adapter = episodeListAdapter

            // 添加滚动监听器，根据选集位置动态设置透明度
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Alpha is recomputed on every scroll step, because child positions change
                // relative to the fade band.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    updateItemsAlpha(recyclerView)
                }
            })

            // 添加布局变化监听器，确保在布局完成后也能更新透明度
            recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                // The alpha pass is posted so that it runs after the current layout, when the new
                // child's top and bottom are final.
                override fun onChildViewAttachedToWindow(view: View) {
                    // 当有 item 添加到窗口时，更新透明度
                    recyclerView.post {
                        updateItemsAlpha(recyclerView)
                    }
                }

                override fun onChildViewDetachedFromWindow(view: View) {
                    // 当 item 从窗口移除时，不需要特殊处理
                }
            })

            // 初始化时也更新一次透明度
            recyclerView.post {
                // Covers the first layout, when no scroll has happened yet.
                updateItemsAlpha(recyclerView)
            }
        }
    }

    /**
     * 根据选集项中点的y坐标设置透明度
     * - y值在渐变范围内：透明度从 1.0 到 0.0 渐变
     * - y值在底部阈值以下（已经滚出底部）：透明度 0.0
     *   - 透明度 = clamp(1.0 - (y - 渐变起始位置) / 渐变高度, 0.0, 1.0)
     */
    internal fun updateItemsAlpha(recyclerView: RecyclerView) {
        val childCount = recyclerView.childCount
        if (childCount == 0) return

        // Fade band example: height 1000px, paddingBottom 100px and a 300dp fade that is 600px
        // gives bottomThreshold 900 and gradientStartY 300. A child centered at 600 gets ratio 0.5
        // and alpha 0.5, one at 250 gets 1.0 and one at 950 gets 0.0. When the view is shorter
        // than the fade height, gradientStartY is negative and even top items are partly faded.
        val recyclerViewHeight = recyclerView.height
        val paddingTop = recyclerView.paddingTop
        val paddingBottom = recyclerView.paddingBottom
        // 透明度渐变的位置：底部向上渐变的起始位置（RecyclerView 底部向上 300dp）
        val fadeGradientHeight = PlayTools.dpTopx(300) // 渐变高度：300dp

        // 底部阈值：RecyclerView 底部向上 paddingBottom 的位置
        val bottomThreshold = recyclerViewHeight - paddingBottom

        // 渐变起始位置：底部阈值向上 300dp 的位置
        val gradientStartY = bottomThreshold - fadeGradientHeight

        // Only attached children are visited, so alpha is set just for views currently laid out,
        // and each one is logged on every pass.
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i)
            child?.let { view ->
                // 获取 item 的相对位置（相对于 RecyclerView 的位置）
                val itemTop = view.top.toFloat()
                val itemBottom = view.bottom.toFloat()
                // 中点位置
                val itemCenterY = (itemTop + itemBottom) / 2f

                // The coerceIn keeps the middle branch inside 0..1 even at the band edges.
                view.alpha = if (itemCenterY < gradientStartY) {
                    // 未接近底部：透明度为1.0
                    1.0f
                } else if (itemCenterY >= bottomThreshold) {
                    // 已经滚出底部：透明度为0.0
                    0.0f
                } else {
                    // y值在渐变范围内（接近底部）：透明度从 1.0 渐变到 0.0
                    // 公式：透明度 = clamp(1.0 - (y - 渐变起始位置) / 渐变高度, 0.0, 1.0)
                    val ratio = (itemCenterY - gradientStartY) / fadeGradientHeight
                    (1.0f - ratio).coerceIn(0.0f, 1.0f)
                }
                Logger2.debug(
                    TAG,
                    "updateItemsAlpha: position=${recyclerView.getChildAdapterPosition(view)}, " +
                            "top=$itemTop, bottom=$itemBottom, centerY=$itemCenterY, alpha=${view.alpha}, " +
                            "fadeStartY=$gradientStartY, " +
                            "recyclerViewHeight=$recyclerViewHeight, paddingBottom=$paddingBottom"
                )
            }
        }
    }

    /**
     * 显示选集列表
     */
    fun show() {
        // 从 EpisodeDataHelper 获取数据
        val allMedia = EpisodeDataHelper.getAllMedia()
        // The stored list is replaced even by null or empty data, which later scroll searches then
        // see.
        episodeList = allMedia
        if (!allMedia.isNullOrEmpty()) {
            showEpisodeList()
        } else {
            episodeListContainer?.visibility = View.GONE
        }
    }

    /**
     * 刷新选集列表（当选集数据更新时调用）
     */
    fun refresh() {
        // Re-runs the scroll or centering pass with the stored list, registering another one-shot
        // layout listener each time.
        episodeListAdapter?.updateCurrentMedia()
        scrollToCurrentEpisode()
    }

    /**
     * 释放资源，移除回调
     */
    fun release() {
        // The callback is removed first so that no later load can reach the views being dropped;
        // the posted centering work rereads these fields and stops when they are null.
        EpisodeDataHelper.removeCallback(episodeCallback)
        episodeListAdapter = null
        episodeListView = null
        episodeListTitle = null
        episodeListContainer = null
    }

    /**
     * 设置选集数据
     */
    fun setEpisodeList(episodeList: List<IVPlayerMedia>?) {
        // The list is stored even when null or empty, but then the adapter keeps its previous
        // rows; visibility, margin and scroll position are not touched.
        this.episodeList = episodeList
        if (!episodeList.isNullOrEmpty()) {
            episodeListAdapter?.setAlbumData(episodeList)
        }
    }

    /**
     * 隐藏选集列表
     */
    fun hide() {
        // After hide, the next non-empty callback load shows the list again.
        episodeListContainer?.visibility = View.GONE
    }

    /**
     * 判断选集列表是否正在显示
     */
    fun isShowing(): Boolean {
        // INVISIBLE, the state used while measuring, counts as not showing.
        return episodeListContainer?.visibility == View.VISIBLE
    }

    /**
     * 显示选集列表
     */
    private fun showEpisodeList() {
        // 先设置为 INVISIBLE，以便在不可见时进行测量和滚动
        episodeListContainer?.visibility = View.INVISIBLE


        // Adapter data must be set before updateEpisodeListMargin, which reads the view type of
        // item 0 from the adapter. The container stays INVISIBLE until the layout listener or the
        // centering pass sets it VISIBLE, or until scrollToCurrentEpisode finds no current episode.
        episodeListAdapter?.setAlbumData(episodeList)

        // 设置RecyclerView的margin
        updateEpisodeListMargin()

        // 滚动到当前选中的选集
        scrollToCurrentEpisode()
    }

    /**
     * 更新选集列表
     */
    private fun updateEpisodeList() {
        // Rebinding only; the margin and scroll position stay as they were.
        episodeListAdapter?.setAlbumData(episodeList)
    }

    /**
     * 更新选集列表RecyclerView的margin
     */
    private fun updateEpisodeListMargin() {
        // Layout params that are not margin params leave the margin unchanged.
        val layoutParams = episodeListView?.layoutParams as? ViewGroup.MarginLayoutParams
            ?: return

        // 检查是否有 title item（第一个 item 是 title 类型）
        val hasTitle = episodeList?.isNotEmpty() == true &&
                episodeListAdapter?.getItemViewType(0) == 100

        // 根据是否有 title 设置不同的右边距
        val marginEnd = if (hasTitle) {
            // 50dp of end margin when the first adapter item is of the full-row type 100, 36dp
            // otherwise.
            PlayTools.dpTopx(50)
        } else {
            PlayTools.dpTopx(36)
        }

        // 设置右边距
        layoutParams.marginEnd = marginEnd
        // Reassigning the params requests a new layout so the margin takes effect.
        episodeListView?.layoutParams = layoutParams
    }

    /**
     * 滚动到当前选中的选集
     */
    private fun scrollToCurrentEpisode() {
        // The first item that EpisodeDataHelper reports as current is the target, found by linear
        // search.
        val episodeList = this.episodeList ?: return
        // 找到当前选中的选集位置
        var targetPosition = -1
        for (i in episodeList.indices) {
            if (EpisodeDataHelper.isCurrentMedia(episodeList.get(i))) {
                targetPosition = i
                break
            }
        }

        // With no current episode there is nothing to scroll to, so the list is revealed as it is;
        // a container that is already VISIBLE or GONE stays that way.
        if (targetPosition < 0) {
            if (episodeListContainer?.visibility == View.INVISIBLE) {
                episodeListContainer?.visibility = View.VISIBLE
            }
            return
        }

        // Without a RecyclerView the container keeps its current visibility.
        episodeListView ?: return

        // 使用 OnGlobalLayoutListener 确保在布局完成后滚动
        episodeListView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // The listener removes itself first, so each call scrolls at most once, on the first
            // layout pass after it registers.
            override fun onGlobalLayout() {
                // 移除监听器，避免重复调用
                episodeListView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                val layoutManager =
                    episodeListView?.layoutManager as? GridLayoutManager ?: return
                // An index past the adapter's item count returns before any change in visibility.
                if (targetPosition < 0 || targetPosition >= (episodeListAdapter?.itemCount
                        ?: 0)
                ) {
                    return
                }

                // 判断整个选集列表是否是满屏状态
                val isFullPage = isEpisodeListFullPage()

                // A list taller than the viewport is scrolled; a shorter one is centered, and the
                // centering pass sets visibility on its own.
                if (isFullPage) {
                    // 满屏状态：滚动到当前选集，当前选集在顶部
                    // 恢复原始 paddingTop
                    restoreEpisodeListLayout()

                    // 计算滚动偏移量，让当前选集在顶部（需要考虑 paddingTop）
                    val scrollOffset = -(episodeListView?.paddingTop ?: 0)

                    // 如果 View 为空或者 View 的高度为 0，则延迟重试
                    val targetView = layoutManager.findViewByPosition(targetPosition)
                    // When the target row is not yet laid out or has no height, it scrolls now and
                    // again 50ms later, when the rows should be measured.
                    if (targetView == null || targetView.measuredHeight <= 0) {
                        // View 为空或高度为 0，先尝试第一次滚动
                        layoutManager.scrollToPositionWithOffset(targetPosition, scrollOffset)
                        // 延迟后再次滚动，确保 View 已经渲染完成
                        episodeListView?.postDelayed({
                            layoutManager.scrollToPositionWithOffset(
                                targetPosition,
                                scrollOffset
                            )
                        }, 50)
                    } else {
                        // View 存在且高度大于 0，直接滚动
                        layoutManager.scrollToPositionWithOffset(targetPosition, scrollOffset)
                    }

                    // Shown right after the scroll request, not after the delayed retry.
                    episodeListContainer?.visibility = View.VISIBLE
                } else {
                    // 非满屏状态：居中选集列表
                    centerEpisodeListContent()
                }
            }
        })
    }

    /**
     * 判断选集列表是否是满屏状态
     * @return true 表示满屏，false 表示未满屏
     */
    private fun isEpisodeListFullPage(): Boolean {
        // No layout manager or no children counts as not full, which sends the caller to the
        // centering path.
        val layoutManager = episodeListView?.layoutManager as? GridLayoutManager ?: return false
        val childCount = episodeListView?.childCount ?: 0
        // Example: with 30 items and position 24 the last fully visible one, 24 < 29 means full.
        // NO_POSITION (-1), when no item is fully visible, also counts as full.
        if (childCount == 0) return false

        // 检查最后一个 item 是否完全可见
        val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()

        // 如果最后一个完全可见的位置小于总数，说明有 item 被遮挡，即满屏状态
        return lastVisiblePosition < layoutManager.itemCount - 1
    }

    // 保存 episodeListTitle 的原始 paddingTop
    private var episodeTitleOriginalPaddingTop = -1

    /**
     * 恢复选集列表的布局参数（还原 paddingTop 到原始值）
     */
    private fun restoreEpisodeListLayout() {
        // The -1 sentinel means nothing was saved yet. Whichever of this and the centering pass
        // runs first records the title's padding before any centering, so the inset set in
        // initView is what gets restored.
        val title = episodeListTitle ?: return

        // 恢复原始 paddingTop
        if (episodeTitleOriginalPaddingTop == -1) {
            // 如果还没有保存原始 paddingTop，保存当前值
            episodeTitleOriginalPaddingTop = title.paddingTop
        }
        // 只有在 paddingTop 不是原始值时才恢复
        if (title.paddingTop != episodeTitleOriginalPaddingTop) {
            title.setPadding(
                title.paddingLeft,
                episodeTitleOriginalPaddingTop,
                title.paddingRight,
                title.paddingBottom
            )
            Logger2.debug(
                TAG,
                "restoreEpisodeListLayout: restored original paddingTop=$episodeTitleOriginalPaddingTop"
            )
        }
    }

    /**
     * 居中选集列表内容
     */
    private fun centerEpisodeListContent() {
        // All sizes are read in a posted block, after layout has measured the views. The fields
        // are read again inside it because release may have cleared them in the meantime.
        val container = episodeListContainer ?: return

        container.post {
            val containerView = episodeListContainer ?: return@post
            val recyclerView = episodeListView ?: return@post
            val title = episodeListTitle ?: return@post
            val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return@post

            val titleLayoutParams =
                title.layoutParams as? ViewGroup.MarginLayoutParams ?: return@post

            // 保存原始 paddingTop（在第一次修改之前）
            if (episodeTitleOriginalPaddingTop == -1) {
                // Saved only once, so later centering passes never overwrite the pre-centering
                // value.
                episodeTitleOriginalPaddingTop = title.paddingTop
                Logger2.debug(
                    TAG,
                    "centerEpisodeListContent: saved original paddingTop=$episodeTitleOriginalPaddingTop"
                )
            }

            // 测量 title 的实际高度（包括 padding）
            val titleHeight = title.height
            // The title's current paddingTop is subtracted from its height, so a padding added by
            // an earlier centering is not counted as content. Example: height 200px with
            // paddingTop 80px and no margins gives 120px.
            val titleTopMargin = titleLayoutParams.topMargin
            val titleBottomMargin = titleLayoutParams.bottomMargin
            // title 的实际占用空间 = 高度 - paddingTop + 上下边距
            val actualTitleHeight =
                titleHeight - title.paddingTop + titleTopMargin + titleBottomMargin

            // 测量 RecyclerView 的实际内容高度（宽度是确定的，只测量高度）
            var recyclerViewContentHeight = 0
            // With no attached children the content height stays 0, and the title is then padded
            // by half of the available height.
            if (recyclerView.childCount > 0) {
                // 由于宽度是确定的，我们只需要计算所有行的高度
                // 计算总行数：根据 spanCount 和所有 item 的 spanSize
                val spanCount = layoutManager.spanCount
                val itemCount = layoutManager.itemCount
                // Row count example: span sizes 5,1,1,1,1,1,1,1 (one title and seven episodes).
                // The title fills row 1, five episodes fill row 2, and the remaining two leave
                // currentSpan at 2, which counts as row 3, so there are 3 rows.
                var currentSpan = 0
                var currentRow = 0

                // 计算总行数
                for (i in 0 until itemCount) {
                    val spanSize = layoutManager.spanSizeLookup.getSpanSize(i)
                    // An item that does not fit in what remains of the row, such as a full-width
                    // title after a partial row, starts a new row before it is counted.
                    if (currentSpan + spanSize > spanCount) {
                        // 当前 span 已满，换行
                        currentRow++
                        currentSpan = 0
                    }
                    currentSpan += spanSize
                    if (currentSpan == spanCount) {
                        // 当前 span 已满，换行
                        currentRow++
                        currentSpan = 0
                    }
                }
                // 最后一行也要算上
                if (currentSpan > 0) {
                    currentRow++
                }

                // 计算总高度 = (单个 item 高度 + 上下边距) * 总行数
                val firstChild = recyclerView.getChildAt(0)
                // The first attached child's height and margins are used for every row, so all
                // rows are taken to be the same height.
                val itemHeight = firstChild.height
                val itemLayoutParams = firstChild.layoutParams as? ViewGroup.MarginLayoutParams
                val itemTopMargin = itemLayoutParams?.topMargin ?: 0
                val itemBottomMargin = itemLayoutParams?.bottomMargin ?: 0
                val singleItemHeight = itemHeight + itemTopMargin + itemBottomMargin
                recyclerViewContentHeight = singleItemHeight * currentRow

                Logger2.debug(
                    TAG,
                    "centerEpisodeListContent: itemCount=$itemCount, spanCount=$spanCount, " +
                            "rowCount=$currentRow, itemHeight=$itemHeight, itemTopMargin=$itemTopMargin, " +
                            "itemBottomMargin=$itemBottomMargin, itemTotalHeight=$singleItemHeight, " +
                            "totalContentHeight=$recyclerViewContentHeight"
                )
            }

            // 计算 RecyclerView 的上下边距
            val recyclerViewLayoutParams =
                recyclerView.layoutParams as? ViewGroup.MarginLayoutParams
            val recyclerViewTopMargin = recyclerViewLayoutParams?.topMargin ?: 0
            val recyclerViewBottomMargin = recyclerViewLayoutParams?.bottomMargin ?: 0
            // Only the RecyclerView's vertical margins are added; its own padding is not counted.
            val recyclerViewTotalHeight =
                recyclerViewContentHeight + recyclerViewTopMargin + recyclerViewBottomMargin

            // 计算实际内容总高度
            val actualContentHeight = actualTitleHeight + recyclerViewTotalHeight

            // 获取容器的实际可用高度（考虑 padding）
            val containerHeight = containerView.height
            val containerTopPadding = containerView.paddingTop
            val containerBottomPadding = containerView.paddingBottom
            val containerLayoutParams =
                containerView.layoutParams as? ViewGroup.MarginLayoutParams
            // The container's bottom margin is only logged; available height is the container
            // height minus its vertical padding.
            val containerBottomMargin = containerLayoutParams?.bottomMargin ?: 0
            // 可用高度 = 容器高度 - 上下 padding
            val availableHeight =
                containerHeight - containerTopPadding - containerBottomPadding

            // Example: availableHeight 800px and content 500px give a title paddingTop of 150px,
            // which replaces the cutout offset. When the content is as tall as or taller than the
            // available height, the padding is left as it is. A second post then makes the
            // container VISIBLE after the padding change has been laid out.
            Logger2.debug(
                TAG,
                "centerEpisodeListContent: titleHeight=$titleHeight, actualTitleHeight=$actualTitleHeight, " +
                        "recyclerContentHeight=$recyclerViewContentHeight, " +
                        "actualContentHeight=$actualContentHeight, availableHeight=$availableHeight, " +
                        "containerHeight=$containerHeight, " +
                        "containerMarginBottom=$containerBottomMargin, containerPaddingTop=$containerTopPadding, " +
                        "containerPaddingBottom=$containerBottomPadding, " +
                        "titleTopMargin=$titleTopMargin, titleBottomMargin=$titleBottomMargin, " +
                        "recyclerTopMargin=$recyclerViewTopMargin, recyclerBottomMargin=$recyclerViewBottomMargin"
            )

            // 如果内容高度小于可用高度，则居中
            if (actualContentHeight < availableHeight) {
                // 内容高度不足，需要居中
                val centerPadding = (availableHeight - actualContentHeight) / 2
                // 只设置 paddingTop，不修改 topMargin
                title.setPadding(
                    title.paddingLeft,
                    centerPadding,
                    title.paddingRight,
                    title.paddingBottom
                )
                Logger2.debug(
                    TAG,
                    "centerEpisodeListContent: applied centerPadding=$centerPadding, " +
                            "new paddingTop=$centerPadding, originalPaddingTop=$episodeTitleOriginalPaddingTop"
                )
            }

            // 测量完成后，再显示容器
            containerView.post {
                // 再次 post 确保布局已经计算完成
                containerView.visibility = View.VISIBLE
            }
        }
    }
}
