/*
 * A card row that splits its blocks into a swipeable big-image carousel shown beside the remaining
 * blocks. createBlockModels reads a "start,end" range from the card's "large_opt" block group,
 * moves that slice into mBigImgBlockModelList, keeps only the blocks on the far side of it, and
 * records whether the images sit left or right. createViewLayout then adds a FrameLayout holding a
 * ViewPager2 and an overlay container next to the row's first child. On bind, a looping
 * ViewPagerAdapter feeds the pager, indicator dots follow the real page, and each page selection
 * rebinds the overlay block and reports the item shown.
 */
package org.velreren.basecard.v3.viewmodel.row

import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.velreren.baselib.utils.NumberUtils
import org.velreren.basecard.common.utils.StringUtils2
import org.velreren.basecard.common.utils.CardViewUtils
import org.velreren.basecard.common.utils.CollectionUtils
import org.velreren.basecard.common.utils.ScreenUtils2
import org.velreren.basecard.common.viewmodel.LifecycleEvent
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory
import org.velreren.basecard.v3.constant.RowModelType
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.focus.FocusTypeUtils
import org.velreren.basecard.v3.helper.ICardHelper
import org.velreren.basecard.v3.layout.CardLayout
import org.velreren.basecard.v3.mode.ICardMode
import org.velreren.basecard.v3.utils.ImageViewUtils
import org.velreren.basecard.v3.utils.ViewTypeContainer
import org.velreren.basecard.v3.viewholder.BlockViewHolder
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder
import org.velreren.basecard.v3.widget.ViewIndicatorCircle
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.font.FontUtils
import card.viewholder.BaseCardViewHolder
import card.viewholder.LifecycleListener
import card.viewholder.ViewAttachListener
import card.viewholder.ViewDetachListener
import res.LayoutIds
import res.ViewIds
import app.switches.SwitchCenter

class TvShowSupportBigImgRowModel(
    holder: CardModelHolder?,
    mode: ICardMode?,
    factory: IBlockBuilderFactory?,
    position: Int,
    rowType: RowModelType?,
    blockList: List<Block>?,
    row: CardLayout.CardRow?
) :
    CommonRowModel<TvShowSupportBigImgRowModel.TvShowViewHolder>(
        holder,
        mode,
        factory,
        position,
        rowType,
        blockList,
        row,
    ) {
    /**
     * Block models shown as pager pages; stays null when "large_opt" is missing, malformed or out
     * of range, and is reset to null when the copied range is empty.
     */
    private var mBigImgBlockModelList: List<AbsBlockModel<BlockViewHolder, *>>? = null
    /**
     * Becomes DIRECTION_LEFT or DIRECTION_RIGHT in createBlockModels and stays 0 when no split
     * happens; createViewLayout treats 0 like DIRECTION_RIGHT.
     */
    private var imgShowDirection = 0


    /**
     * These margins live in the companion, so every new row overwrites the values all rows share.
     * Larger fonts get larger margins, e.g. LARGE gives 70dp and 89dp against the default 68dp and
     * 85dp.
     */
    init {
        when (FontUtils.getFontSizeType()) {
            FontUtils.FontSizeType.LARGE -> {
                imgBottomMargin = ScreenUtils2.dipToPx(70f)
                indicatorBottomMargin = ScreenUtils2.dipToPx(89f)
            }
            FontUtils.FontSizeType.EXTRALARGE -> {
                imgBottomMargin = ScreenUtils2.dipToPx(72f)
                indicatorBottomMargin = ScreenUtils2.dipToPx(93f)
            }
            else -> {
                imgBottomMargin = ScreenUtils2.dipToPx(68f)
                indicatorBottomMargin = ScreenUtils2.dipToPx(85f)
            }
        }
    }

    /**
     * Stores the helper first so overlay binds triggered from here can use it.
     */
    override fun onBindBlocksViewData(holder: TvShowViewHolder, helper: ICardHelper) {
        holder.cardHelper = helper
        super.onBindBlocksViewData(holder, helper)
        // The adapter is made once per holder; later binds only swap its list and notify, so the
        // pager keeps a single adapter across recycling.
        if (holder.pagerAdapter == null) {
            holder.pagerAdapter = ViewPagerAdapter(holder, helper, holder.viewPager, mRow)
            holder.pagerAdapter!!.absBlockModelList = mBigImgBlockModelList
            holder.viewPager.adapter = holder.pagerAdapter
        } else {
            holder.pagerAdapter?.absBlockModelList = mBigImgBlockModelList
            holder.pagerAdapter?.notifyDataSetChanged()
        }
        // With zero or one image there is nothing to page through, so the dots are hidden.
        holder.initIndicator((mBigImgBlockModelList?.size ?: 0) <= 1)
        // Fills the overlay with page 0's block before the pager settles on a page.
        holder.setBottomDecorateViewData(0)
        // Created only once per holder, so repeated binds do not stack callbacks that would each
        // rebuild the overlay and report again.
        if (holder.pageChangeCallback == null) {
            holder.pageChangeCallback = object : OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    holder.setBottomDecorateViewData(position)
                }
            }
            holder.viewPager.registerOnPageChangeCallback(holder.pageChangeCallback!!)
        }
        // Posted so the pager is attached before jumping. Starting at size*50 leaves room to swipe
        // backwards through the Int.MAX_VALUE item count, and because size*50 % size is 0 the page
        // still maps to image 0, e.g. three images start at item 150.
        holder.viewPager.post {
            mBigImgBlockModelList?.size?.let {
                holder.viewPager.setCurrentItem(it * 50, false)
            }
        }
    }

    override fun onCreateViewHolder(convertView: View): TvShowViewHolder {
        return TvShowViewHolder(convertView)
    }

    /**
     * Height of the card's row separator style from the theme, used as the gap between the first
     * child and the title; 0 when there is no theme, no show_control or no style name.
     */
    private fun calculateRowGap(): Int {
        val currentTheme = theme ?: return 0
        val showControl = cardHolder?.card?.show_control
        if(showControl != null && !TextUtils.isEmpty(showControl.row_separate_style)){
            return currentTheme.getStyleSetV2(showControl.row_separate_style)?.height?.getSizeInt() ?: 0
        }else{
            return 0
        }
    }

    /**
     * "large_opt" is read as "start,end". With five models, "0,3" makes the slice start at index
     * 0, so the images go left and models 3 and 4 remain; "2,5" puts the images right and keeps
     * models 0 and 1.
     */
    override fun createBlockModels() {
        super.createBlockModels()
        val bigImgGroup = cardHolder.card.block_group["large_opt"]
        if (StringUtils2.isEmpty(bigImgGroup)) {
            return
        }
        val split = bigImgGroup!!.split(",")
        if (split.size == 2) {
            // Parts that do not parse fall back to -1.
            val startIndex = NumberUtils.parseInt(split[0], -1)
            val endIndex = NumberUtils.parseInt(split[1], -1)
            if (startIndex < mAbsBlockModelList.size && endIndex <= mAbsBlockModelList.size) {
                mBigImgBlockModelList = CollectionUtils.copyRange(mAbsBlockModelList, startIndex, endIndex)
                if (CollectionUtils.isCollectionEmpty(mBigImgBlockModelList)) {
                    mBigImgBlockModelList = null
                    return
                }
                // The side is decided by where the slice's first model sat in the full list: at
                // index 0 means left, anywhere else means right.
                val bigImgBlockIndex = mAbsBlockModelList.indexOf(mBigImgBlockModelList!![0])
                imgShowDirection = if (bigImgBlockIndex == 0) DIRECTION_LEFT else DIRECTION_RIGHT
                // Only the models on the far side of the slice remain as normal blocks.
                mAbsBlockModelList = if (imgShowDirection == DIRECTION_LEFT) {
                    mAbsBlockModelList.subList(endIndex, mAbsBlockModelList.size)
                } else {
                    mAbsBlockModelList.subList(0, startIndex)
                }
            }
        }
    }

    override fun createViewLayout(parent: ViewGroup): ViewGroup {
        val rowContainer = super.createViewLayout(parent)
        // The carousel is only built when the base layout is a RelativeLayout with at least two
        // children; otherwise the row keeps its plain layout apart from the clipping changes
        // below.
        if (rowContainer is RelativeLayout) {
            if (rowContainer.childCount > 1) {
                val thirdView = rowContainer.getChildAt(0)
                val thirdLayoutParams = thirdView.layoutParams as RelativeLayout.LayoutParams

                // The title moves from beside child 0 to below it, aligned to its left edge and
                // spaced by the row gap.
                val titleView = rowContainer.getChildAt(1)
                val titleLayoutParams = titleView.layoutParams as RelativeLayout.LayoutParams
                titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0)
                titleLayoutParams.addRule(RelativeLayout.BELOW, thirdView.id)
                titleLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, thirdView.id)
                titleLayoutParams.leftMargin = 0
                titleLayoutParams.topMargin = calculateRowGap()

                //img_ContainerView
                val imgContainerView = FrameLayout(parent.context)
                imgContainerView.id = ViewIds.bigImgContainer
                // The image column is as wide as child 0 and stretches from child 0's top down to
                // the title's bottom.
                val imgLayoutParams = RelativeLayout.LayoutParams(
                    thirdLayoutParams.width,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                imgLayoutParams.addRule(RelativeLayout.ALIGN_TOP, thirdView.id)
                imgLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, titleView.id)
                // The params are still changed after addView; this works because they are the same
                // object the container reads at layout time.
                rowContainer.addView(imgContainerView, imgLayoutParams)
                // Left: the column comes first and child 0 is pushed to its right. Right: the
                // column is placed right of child 0. Either way mBlockMargin separates them.
                if (imgShowDirection == DIRECTION_LEFT) {
                    imgLayoutParams.rightMargin = mBlockMargin
                    thirdLayoutParams.addRule(RelativeLayout.RIGHT_OF, imgContainerView.id)
                } else {
                    imgLayoutParams.leftMargin = mBlockMargin
                    imgLayoutParams.addRule(RelativeLayout.RIGHT_OF, thirdView.id)
                }
                val viewPager = ViewPager2(parent.context)
                viewPager.id = ViewIds.bigImgViewPager
                // Pages use a 3:4 width to height ratio, e.g. a 300px wide column gives a 400px
                // tall pager.
                val pagerLayoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (thirdLayoutParams.width * 4f / 3).toInt()
                )
                viewPager.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                imgContainerView.addView(viewPager, pagerLayoutParams)
                FocusTypeUtils.setRootViewCornerRadius(viewPager)
                // The dots sit 23dp above the pager's bottom edge, e.g. 400px minus 23dp;
                // initIndicator reads this shared value when it creates the indicator.
                indicatorTopMargin =
                    (thirdLayoutParams.width * 4f / 3).toInt() - ScreenUtils2.dipToPx(
                        23f
                    )
                // Added after the pager, so the overlay block is drawn on top of the images.
                val topOverLayModuleContainer = RelativeLayout(parent.context)
                topOverLayModuleContainer.id = ViewIds.bigImgOverLayer
                val containerLayoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                // Clipping is turned off along the chain so overlay content may draw outside its
                // container.
                topOverLayModuleContainer.clipChildren = false
                topOverLayModuleContainer.clipToPadding = false
                imgContainerView.addView(topOverLayModuleContainer, containerLayoutParams)
                imgContainerView.clipChildren = false
                imgContainerView.clipToPadding = false
            }
        }
        rowContainer.clipChildren = false
        rowContainer.clipToPadding = false
        rowContainer.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // Unless the switch value is "1", the parent list also stops clipping, letting the row
        // draw past its own bounds.
        if ("1" != SwitchCenter.getSwitchQuery().getValue("close_recyclerview_clip_children")) {
            parent.clipChildren = false
            parent.clipToPadding = false
        }
        return rowContainer
    }

    override fun onCreateModelType(): Int {
        // imgShowDirection is passed in together with the row data when the view type is computed.
        return ViewTypeContainer.getViewType(
            mCardHolder.card,
            mRowType,
            mBlockList,
            mRow,
            mAbsBlockModelList,
            imgShowDirection
        )
    }

    /**
     * Looks up the views created in createViewLayout by id; viewPager is non-null, so the root
     * must contain the pager.
     */
    class TvShowViewHolder(var rootView: View) : CommonRowModel.ViewHolder(rootView) {
        var viewIndicator: ViewIndicatorCircle? = null

        val viewPager: ViewPager2 = rootView.findViewById(ViewIds.bigImgViewPager)
        /**
         * Block view type currently in the overlay; a differing type forces the overlay view to be
         * rebuilt, and -1 is stored when there is no item.
         */
        private var bottomType = 0
        /**
         * Its tag holds the overlay's current BlockViewHolder, which the lifecycle and attach
         * callbacks forward to.
         */
        private val imageOverLayer: ViewGroup? = rootView.findViewById(ViewIds.bigImgOverLayer)
        val container: View = rootView.findViewById(ViewIds.bigImgContainer)
        var pagerAdapter: ViewPagerAdapter? = null
        var pageChangeCallback: OnPageChangeCallback? = null

        var cardHelper:ICardHelper? = null

        fun getCurrentImageView(): QiyiDraweeView? {
            return getCurrentImageView(viewPager.currentItem)
        }

        /**
         * ViewPager2 keeps its pages in an inner RecyclerView at child 0, so the page view is
         * looked up there by adapter position; null if that page is not laid out.
         */
        fun getCurrentImageView(position: Int): QiyiDraweeView? {
            return if (viewPager.getChildAt(0) is RecyclerView) {
                (viewPager.getChildAt(0) as RecyclerView).layoutManager?.findViewByPosition(
                    position) as QiyiDraweeView?
            } else null
        }

        /**
         * Only for posters with poster_type "1" and a dynamic URL: the animated image is used once
         * the block is fully visible (showPercent at least 100), otherwise the first static image,
         * and the page is reloaded from the new tag.
         */
        private fun reBindGif(
            adapterBlock: Block,
            blockViewHolder: BlockViewHolder,
            realPosition: Int
        ) {
            if ("1" == adapterBlock.getValueFromOther("poster_type") && !StringUtils2.isEmpty(
                    adapterBlock.getValueFromOther("dynamic_picture_url"))
            ) {
                val currentImageView = getCurrentImageView(realPosition)
                currentImageView?.let {
                    it.tag = if (blockViewHolder.showPercent >= 100) {
                        adapterBlock.getValueFromOther("dynamic_picture_url")
                    } else {
                        adapterBlock.imageItemList[0].url
                    }
                    ImageLoader.loadImage(it)
                }
            }
        }

        /**
         * The batch index is updated on every page change, but the block event is sent only while
         * the card holder's pingbackCache is false, so a card reports once.
         */
        private fun sendItemShowPingback(realPosition: Int) {
            val rowModel = currentModel as TvShowSupportBigImgRowModel
            val itemHolder = rowModel.cardHolder
            itemHolder.setBatchIndex(realPosition)
            if (itemHolder.pingbackCache) {
                return
            }
            val adapterBlock = pagerAdapter?.getItem(realPosition)?.block
            adapterBlock?.let {
                pingbackDispatcher.onBlockEvent(realPosition, it, null)
            }
            itemHolder.pingbackCache = true
        }

        /**
         * When the view type changed, the overlay is cleared and a new view and holder are created
         * and stored on both tags; otherwise the holder kept on the overlay tag is reused and only
         * rebound.
         */
        private fun setDecorateViewData(
            blockModel: AbsBlockModel<BlockViewHolder, *>?,
            isHolderNull: Boolean,
            realPosition: Int
        ) {
            val blockViewHolder = if (isHolderNull) {
                imageOverLayer?.removeAllViews()
                val itemView = blockModel?.createView(imageOverLayer)
                blockModel?.createViewHolder(itemView).also {
                    itemView?.tag = it
                    imageOverLayer?.tag = it
                    itemView?.let { view -> imageOverLayer?.addView(view) }
                }
            } else {
                imageOverLayer?.tag as? BlockViewHolder
            }
            imageOverLayer?.sendAccessibilityEvent(4)
            blockViewHolder?.let {
                it.parentHolder = this
                it.adapter = adapter
                blockModel?.bindViewData(this, it, cardHelper)
            }
            val adapterBlock = blockModel?.block
            if (adapterBlock != null && blockViewHolder != null) {
                reBindGif(adapterBlock, blockViewHolder, realPosition)
            }
        }

        /**
         * Always a one-element list, holding null when no overlay block has been bound.
         */
        fun getBottomBlockViewHolders(): List<BlockViewHolder?> {
            return listOf(imageOverLayer?.tag as? BlockViewHolder)
        }

        /**
         * Creates the dots once, right-aligned to the image column, 20 screen units from its edge
         * and at the shared indicatorTopMargin.
         */
        fun initIndicator(isSliceGone: Boolean) {
            if (!isSliceGone) {
                if (viewIndicator == null) {
                    //创建 ViewIndicator
                    viewIndicator = ViewIndicatorCircle(viewPager.context)
                    val layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, container.id)
                    layoutParams.topMargin = indicatorTopMargin
                    layoutParams.rightMargin = ScreenUtils2.toScreenPx(20)
                    (rootView as ViewGroup).addView(viewIndicator, layoutParams)
                }

                // Dots follow the real image index, e.g. with three images page 152 selects dot 2.
                viewPager.registerOnPageChangeCallback(object : OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        viewIndicator!!.setSelect(pagerAdapter?.getRealPosition(position) ?: 0)
                    }
                })
                viewIndicator!!.setIndicatorType(ViewIndicatorCircle.IndicatorType.IN_FOCUS_Image)
                // Relies on the adapter's list being set already, which onBindBlocksViewData does
                // before calling here.
                viewIndicator!!.setPointCount(pagerAdapter?.getDataCount() ?: 0)
                viewIndicator!!.setSelect(0)
                CardViewUtils.show(viewIndicator)
            } else {
                CardViewUtils.hide(viewIndicator)
            }
        }

        /**
         * Lifecycle events also reach the overlay's block holder when it implements
         * LifecycleListener.
         */
        override fun onEvent(event: LifecycleEvent?) {
            super.onEvent(event)
            val tag = imageOverLayer?.tag
            if (tag is LifecycleListener) {
                tag.onEvent(event)
            }
        }

        /**
         * Attach and detach are forwarded to the overlay holder, passing that holder itself as the
         * argument.
         */
        override fun onViewAttachedToWindow(holder: BaseCardViewHolder<*>) {
            super.onViewAttachedToWindow(holder)
            val tag = imageOverLayer?.tag as? BlockViewHolder
            if (tag is ViewAttachListener) {
                tag.onViewAttachedToWindow(tag)
            }
        }

        override fun onViewDetachedFromWindow(holder: BaseCardViewHolder<*>) {
            super.onViewDetachedFromWindow(holder)
            val tag = imageOverLayer?.tag as? BlockViewHolder
            if (tag is ViewDetachListener) {
                tag.onViewDetachedFromWindow(tag)
            }
        }

        /**
         * Does nothing without an overlay. Swiping between pages whose blocks share a view type
         * only rebinds the existing overlay view.
         */
        fun setBottomDecorateViewData(position: Int) {
            imageOverLayer?.let {
                val item = pagerAdapter?.getItem(position)
                val isHolderNull = item?.blockViewType != bottomType
                setDecorateViewData(item, isHolderNull, position)
                bottomType = item?.blockViewType ?: -1
                sendItemShowPingback(pagerAdapter?.getRealPosition(position) ?: 0)
            }
        }
    }

    /**
     * Looping pager adapter: the item count is inflated and every position is folded back onto the
     * block list by getRealPosition.
     */
    class ViewPagerAdapter(
        var absRowViewHolder: AbsRowModelBlock.ViewHolder,
        var helper: ICardHelper,
        var rootLayout: ViewGroup,
        var row: CardLayout.CardRow
    ) : RecyclerView.Adapter<ViewPagerAdapter.ViewPagerViewHolder>() {


        private val absBlockModelSparseArray = SparseArray<AbsBlockModel<*, *>>()

        var absBlockModelList: List<AbsBlockModel<BlockViewHolder, *>>? = null

        /**
         * Animated posters load their dynamic URL, others the first image item; the page also gets
         * the block's click and long-click events through the row holder.
         */
        override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) {
            val blockViewModel = getItem(position)
            val block = blockViewModel?.block
            block?.run {
                val url = if ("1" == block.getValueFromOther("poster_type") && !StringUtils2.isEmpty(
                        block.getValueFromOther("dynamic_picture_url"))
                ) block.getValueFromOther("dynamic_picture_url") else block.imageItemList[0].url
                ImageViewUtils.loadImage(holder.itemView as ImageView, url)
                absRowViewHolder.bindEvent(
                    holder.itemView,
                    getItem(position),
                    block,
                    null,
                    block.clickEvent,
                    "click_event",
                    block.longClickEvent,
                    "long_click_event"
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerViewHolder {
            val from = LayoutInflater.from(parent.context)
            // The inflated page root is cast to ImageView when bound, so the item layout's root
            // must be an ImageView.
            val rootView: View = from.inflate(LayoutIds.bigImgPagerItem, parent, false)
            return ViewPagerViewHolder(rootView)
        }

        fun getItem(position: Int): AbsBlockModel<BlockViewHolder, *>? {
            return absBlockModelList?.get(getRealPosition(position))
        }

        /**
         * More than one image gives Int.MAX_VALUE for endless swiping; one image gives 1 and a
         * null or empty list gives 0.
         */
        override fun getItemCount(): Int {
            return if ((absBlockModelList?.size ?: 0) > 1) Int.MAX_VALUE else absBlockModelList?.size
                ?: 0
        }

        /**
         * The view type is the block's own, or 0 when there is no item.
         */
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            return (item?.blockViewType ?: 0).also {
                absBlockModelSparseArray.put(it, item)
            }
        }

        fun getDataCount(): Int {
            return absBlockModelList?.size ?: 0
        }

        // maps a position of the looping pager onto the data list
        fun getRealPosition(position: Int): Int {
            // With three images, position 151 maps to 1; an empty list returns 0 so the modulo
            // never divides by zero.
            val size = absBlockModelList?.size ?: 0
            return if (size == 0) 0 else position % size
        }

        /**
         * Replaces the list only when it differs and does not notify, so callers must refresh the
         * adapter themselves.
         */
        fun setBlockModelList(blockModelList: List<AbsBlockModel<BlockViewHolder,*>>){
            if (absBlockModelList != blockModelList){
                absBlockModelList = blockModelList
            }
        }

        class ViewPagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    companion object {
        /**
         * Values of imgShowDirection, chosen by where the big images sit relative to the other
         * blocks.
         */
        const val DIRECTION_LEFT = 1
        const val DIRECTION_RIGHT = 2
        /**
         * Shared by every row instance; the last constructor run decides the value.
         */
        var imgBottomMargin = 0
        // The page dots' margins, worked out with the image sizes: bottom from the font size,
        // top from the pager height (shared like imgBottomMargin).
        var indicatorBottomMargin = 0
        var indicatorTopMargin = 0
    }
}
