/*
 * Shows a focus gallery in which every page is backed by two consecutive block models: a main item
 * and a bottom decoration item. One page can cycle through several alternate groups marked as
 * vision blocks. Construction scans the block models for the vision run and its start page, and
 * setAdapterViewData then folds that run into a single page. Each later selection of that page
 * swaps the next group into the adapter's source, and moving to a neighbouring page rebinds the
 * start page's view. Every page selection also posts a focus-mask event with the page's first
 * image URL and rebuilds or rebinds the decoration view in the holder's overlay.
 */
package org.velreren.basecard.v3.viewmodel.row

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velreren.qyui.utils.ParseUtils
import org.velreren.basecard.common.utils.CollectionUtils
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory
import org.velreren.basecard.v3.constant.RowModelType
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.eventbus.MainPageMessageEvent
import org.velreren.basecard.v3.helper.ICardHelper
import org.velreren.basecard.v3.layout.CardLayout
import org.velreren.basecard.v3.mode.ICardMode
import org.velreren.basecard.v3.utils.IViewType
import org.velreren.basecard.v3.viewholder.BlockViewHolder
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel
import org.velreren.basecard.v3.viewmodel.row.gallery.UI2021Transformer
import org.velreren.basecard.v3.viewmodel.row.gallery.tabs.TabGalleryModel
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer
import resources.LayoutIds
import resources.ViewIds
import event.EventBus2

class FocusGroupStackRowModel<VH : FocusGroupStackRowModel.FocusGroupStackViewHolder>(
    holder: CardModelHolder,
    cardMode: ICardMode,
    factory: IBlockBuilderFactory,
    rowIndex: Int,
    rowType: RowModelType,
    list: List<Block>,
    row: CardLayout.CardRow
) : FocusGroupRowModel<VH>(holder, cardMode, factory, rowIndex, rowType, list, row) {

    /**
     * Model pairs of every vision group, two per page, cut from mAbsBlockModelList; it stays empty
     * when no start page is found or when the run would go past the end of the list.
     */
    private var visionBlockModelList: List<AbsBlockModel<*, *>> = ArrayList()
    /**
     * Page index of the first vision group, or -1 when no vision block also has the image flag;
     * every vision path checks for -1 first.
     */
    private var visionStartPos = -1
    /**
     * Which vision group, counted in pairs within visionBlockModelList, is currently swapped into
     * the start page.
     */
    private var mCurrentVisionPos = 0


    /**
     * The three fields above are declared before this block, so their defaults are set before the
     * scan writes them; declared below it, their initializers would run afterwards and reset the
     * results. The scan reads mAbsBlockModelList as it stands once the superclass constructor has
     * run.
     */
    init {
        initVisionStartPos()
    }


    override fun getViewLayoutId(): Int {
        return LayoutIds.focusGroupStackRow
    }

    /**
     * The helper is stored first because the holder's decoration binding passes it to
     * bindViewData. After the base bind, page 0 is treated as selected so the mask event and
     * decoration appear without a swipe, and the vision cycle restarts at group 0. A listener then
     * repeats the same steps for every later page change.
     */
    override fun onBindBlocksViewData(viewHolder: VH, helper: ICardHelper?) {
        viewHolder.cardHelper = helper
        super.onBindBlocksViewData(viewHolder, helper)
        onPageSelected(viewHolder, 0)
        if (mCurrentVisionPos != 0) {
            mCurrentVisionPos = 0
        }
        handFirstUpdateData(viewHolder, 0)
        // When handFirstUpdateData takes the delayed path it returns true, so the immediate
        // updateVisionData is skipped and the swap is not done twice.
        viewHolder.setPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                this@FocusGroupStackRowModel.onPageSelected(viewHolder, position)
                if (!handFirstUpdateData(viewHolder, position)) {
                    updateVisionData(viewHolder, position)
                }
            }


        })
    }


    override fun onCreateViewHolder(convertView: View): VH {
        return FocusGroupStackViewHolder(convertView) as VH
    }

    /**
     * Acts only when the vision run starts on page 0 and mSelectedIndex is 0. The update is then
     * posted 100 ms later on the main thread and runs only if mSelectedIndex is still 0 at that
     * point. Returns true in that case so the caller leaves the update to the posted task, and
     * false otherwise so the caller updates at once.
     */
    private fun handFirstUpdateData(viewHolder: VH, position: Int): Boolean {
        if (mSelectedIndex == 0 && visionStartPos == 0) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (mSelectedIndex == 0) {
                    updateVisionData(viewHolder, position)
                }
            }, 100)
            return true
        }
        return false
    }

    /**
     * Counts blocks whose other-values have vision set to "1". The start page comes from the one
     * that also has image set to "1", taking its index in blockList and halving it because each
     * page holds two blocks. If several blocks have image set, the last one wins.
     */
    private fun initVisionStartPos() {
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            return
        }
        var visionGroupCount: Int = 0
        for (model in mAbsBlockModelList) {
            // blocks flagged "vision"; the one also flagged "image" marks the starting group
            if (model != null && model.getBlock() != null && ("1" == model.getBlock().getValueFromOther("vision"))) {
                if ("1" == model.getBlock().getValueFromOther("image")) {
                    visionStartPos = blockList.indexOf(model.getBlock()) / 2
                }
                visionGroupCount++
            }
        }
        // Example: start page 1 with 3 vision blocks in a list of 10 models gives (1+3)*2 = 8 <=
        // 10, so indices 2 to 7 become the vision list. A start page of 1 with 5 vision blocks
        // would need 12 and leave the list empty.
        if (visionStartPos != -1 && (visionStartPos + visionGroupCount) * 2 <= mAbsBlockModelList.size) {
            visionBlockModelList = mAbsBlockModelList
                .subList(visionStartPos * 2, (visionStartPos + visionGroupCount) * 2)
        }
    }

    /**
     * Runs on bind for page 0 and on every page change: it posts the mask event, refreshes the
     * bottom decoration and shows the overlay.
     */
    private fun onPageSelected(viewHolder: VH, position: Int) {
        sendTopNavigationBackgroundChange(viewHolder, position)
        viewHolder?.setBottomDecorateViewData(position)
        viewHolder?.imageOverLayer?.visibility = View.VISIBLE
    }

    /**
     * The event is posted only when the page's first image URL is non-empty, and it then carries
     * the URL with the show flag set to "1"; pages without an image post nothing.
     */
    private fun sendTopNavigationBackgroundChange(viewHolder: VH, position: Int) {
        val event: MainPageMessageEvent = MainPageMessageEvent()
        event.setAction("EVENT_TYPE_CHANGE_FOCUS_MASK")
        event.putExtra("KEY_FOCUS_MASK_SHOW", "0")
        val imgUrl = getImageUrl(viewHolder, position)
        if (imgUrl != null) {
            event.putExtra("KEY_FOCUS_MASK_SHOW", "1")
        }
        if (ParseUtils.isCharSequenceEmpty(imgUrl)) {
            return
        }
        event.putExtra("KEY_FOCUS_MASK_URL", imgUrl)
        EventBus2.getInstance().post(event)
    }

    /**
     * Selecting the start page swaps the next vision group into the adapter's source. Selecting a
     * page next to it, wrapping around the ends, rebinds the start page's view that the ViewPager
     * still holds, so the swapped group shows when the user comes back. Selecting any other page
     * changes nothing.
     */
    private fun updateVisionData(viewHolder: VH, position: Int) {
        if (visionStartPos != -1 && !CollectionUtils.isCollectionEmpty(visionBlockModelList)) {
            if (position == visionStartPos) {
                // The cycle runs over visionBlockModelList.size / 2 groups: with 6 models there
                // are 3, and mCurrentVisionPos goes 0, 1, 2, 0. The pair is written at source
                // index visionStartPos * 2, which is a model index, not a page index.
                var nextVisionPos = (mCurrentVisionPos + 1) % (visionBlockModelList.size / 2)
                mCurrentVisionPos = nextVisionPos
                viewHolder?.getGalleryAdapter()?.updateData(
                    visionStartPos * 2,
                    visionBlockModelList.subList(mCurrentVisionPos * 2, (mCurrentVisionPos + 1) * 2)
                )
            } else if (viewHolder.galleryViewAdapter != null && viewHolder.galleryView != null && viewHolder.galleryView.viewPager != null) {
                val count = viewHolder.galleryViewAdapter.count
                val start = visionStartPos
                val nextPos = (visionStartPos + 1) % count
                // Example: with 5 pages and start page 0, nextPos is 1 and upPos is 4, so
                // selecting page 1 or page 4 counts as a neighbour.
                val upPos = (start + count - 1) % count
                if (position == upPos || position == nextPos) {
                    val childCount: Int = viewHolder.galleryView.viewPager.childCount
                    for (i in 0 until childCount) {
                        val child: View? = viewHolder.galleryView.viewPager.getChildAt(i)
                        if (child == null) {
                            continue
                        }
                        // The view whose tag, stored under the gallery view's id as key, equals
                        // the start page index is the one rebound; the loop stops at the first
                        // match.
                        val tag = child.getTag(viewHolder.galleryView.id)
                        if (tag is Int && tag == visionStartPos) {
                            //此次反向绑定数据
                            viewHolder.galleryViewAdapter.reBindVisionData(
                                viewHolder.galleryViewAdapter.getItem(
                                    visionStartPos
                                ), child
                            )
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Without a vision run this falls back to the base behavior. Otherwise the adapter receives a
     * list in which the whole vision run is folded into its first page.
     */
    override fun setAdapterViewData(viewHolder: VH) {
        if (visionStartPos == -1 || CollectionUtils.isCollectionEmpty(mAbsBlockModelList)
            || CollectionUtils.isCollectionEmpty(visionBlockModelList)
        ) {
            super.setAdapterViewData(viewHolder)
            return
        }

        // Keeps the models up to the end of the start page and those after the vision run.
        // Example: start page 1, 6 vision models and 10 in all keep indices 0 to 3 and 8 to 9,
        // which is six models or three pages. Vision groups two and three stay out until
        // updateVisionData swaps them in.
        val absBlockModels = mAbsBlockModelList.filterIndexed { index, _ ->
            (index in 0..((visionStartPos + 1) * 2 - 1))
                    || (index in (visionStartPos * 2 + visionBlockModelList.size)..(mAbsBlockModelList.size - 1))
        }

        (viewHolder?.getGalleryAdapter() as? FocusGroupRowModel.GalleryViewAdapter)?.setData(absBlockModels)

    }

    /**
     * Sliding is off when the row data has at most two entries, which under the pair layout is a
     * single page.
     */
    override fun disableSlide(): Boolean {
        return blockData != null && blockData.size <= 2
    }

    /**
     * Supplies the pair-aware adapter and transformer to the base holder and manages the
     * decoration view shown in imageOverLayer.
     */
    open class FocusGroupStackViewHolder(itemView: View) : FocusGroupRowModel.ViewHolder(itemView) {
        var imageOverLayer: FrameLayout? = findViewById(ViewIds.imageOverLayer) as FrameLayout?
        var cardHelper: ICardHelper? = null
        /**
         * Type key of the decoration view now in the overlay; a different key for the next page
         * forces the view to be rebuilt instead of rebound.
         */
        private var bottomType: Int = 0
        var mTopTimeTextView: TextView? = findViewById(ViewIds.topTimeText) as TextView?

        override fun initAdapter(): FocusGroupRowModel.GalleryViewAdapter {
            return StackGalleryViewAdapter()
        }

        override fun initTransformer(): ScaleTransformer {
            return UI2021Transformer()
        }

        fun getGalleryAdapter(): StackGalleryViewAdapter? {
            return (galleryViewAdapter as? StackGalleryViewAdapter)
        }

        /**
         * Takes the page's bottom model and derives its type key: the origin block type for view
         * type 998, the hash of the view-type string for 724 models that implement IViewType, and
         * the block view type otherwise. Example: two pages in a row with the same block view type
         * reuse one decoration view and only rebind it.
         */
        fun setBottomDecorateViewData(position: Int) {
            if (imageOverLayer == null) {
                return
            }
            getGalleryAdapter()?.run {
                val model = getBottomItem(position)
                if (model == null) {
                    return
                }

                if (model.getBlockViewType() == 998) {
                    setDecorateViewData(
                        model,
                        model.getOriginBlockType() != bottomType
                    )
                    bottomType = model.getOriginBlockType()
                } else if (model.getBlockViewType() == 724 && model is IViewType) {
                    val viewTypeString = (model as IViewType).getViewTypeString()
                    setDecorateViewData(model, viewTypeString.hashCode() != bottomType)
                    bottomType = viewTypeString.hashCode()
                } else {
                    setDecorateViewData(model, model.getBlockViewType() != bottomType)
                    bottomType = model.getBlockViewType()
                }
            }

        }

        /**
         * With remove set, the overlay is cleared and a new view from the model is added at the
         * bottom, full width and wrap-content height. Otherwise the holder is read back from the
         * tag of the overlay's first child. In both cases the holder is linked to this row holder
         * and its adapter, then bound with cardHelper.
         */
        private fun setDecorateViewData(
            model: AbsBlockModel<BlockViewHolder, *>?,
            remove: Boolean
        ) {
            var holder: BlockViewHolder? = null
            if (remove) {
                imageOverLayer?.removeAllViews()
                val decorateView = model?.createView(imageOverLayer)
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.BOTTOM
                imageOverLayer?.addView(decorateView, params)
                holder = model?.createViewHolder(decorateView)
                // The holder is kept as the view's tag so the reuse branch can find it without
                // creating a new one.
                decorateView?.setTag(holder)
            } else {
                holder = imageOverLayer?.getChildAt(0)?.getTag() as? BlockViewHolder
            }
            holder?.let {
                it.parentHolder = this
                it.setAdapter(adapter)
                model?.bindViewData(this, it, cardHelper)
            }
            imageOverLayer?.requestLayout()
        }


    }


    /**
     * Returns the URL of the first image of the page's main block, or null when the holder,
     * adapter, item, block or image list is missing or empty.
     */
    fun getImageUrl(
        viewHolder: VH?,
        position: Int
    ): String? {
        var img: String? = null
        val galleryAdapter = viewHolder?.getGalleryAdapter()
        val itemData = galleryAdapter?.getItem(position)
        val block = itemData?.getBlock()
        val images = block?.imageItemList
        if (CollectionUtils.sizeOf(images) > 0 && images != null) {
            val firstImg = images[0]
            if (firstImg != null) {
                img = firstImg.url
            }
        }
        return img
    }

    /**
     * The source holds two models per page: the main one at an even index and the bottom one right
     * after it.
     */
    class StackGalleryViewAdapter :
        FocusGroupRowModel.GalleryViewAdapter() {
        private val groupCount = 2

        fun getGroupCount(): Int {
            return groupCount
        }


        /**
         * Overwrites the pair starting at source index position with the first two entries of
         * list; the caller passes visionStartPos * 2. A position outside the source is ignored.
         */
        fun updateData(
            position: Int,
            list: List<AbsBlockModel<*, *>>
        ) {
            if (position >= 0 && position < mSource.size) {
                mSource.set(position, list.get(0))
                mSource.set(position + 1, list.get(1))
            }
        }

        /**
         * Example: 7 models give 3 pages, and the trailing odd model is not counted.
         */
        override fun getCount(): Int {
            return (mSource?.size ?: 0) / groupCount
        }


        override fun getItem(position: Int): AbsBlockModel<*, *>? {
            val index = position * groupCount
            if (position >= (mSource?.size ?: 0)) {
                return null
            }
            return mSource.get(index)
        }

        /**
         * The bottom model sits one index after the page's first model, at a stride of
         * TabGalleryModel.GROUP_SIZE. Returns null past the end of the source or when the entry is
         * not an AbsBlockModel.
         */
        fun getBottomItem(position: Int): AbsBlockModel<BlockViewHolder, *>? {
            val bottomIndex = position * TabGalleryModel.GROUP_SIZE + 1
            if (bottomIndex >= (mSource?.size ?: 0)) {
                return null
            }
            return mSource?.get(bottomIndex) as? AbsBlockModel<BlockViewHolder, *>
        }
    }

    companion object {
        private const val TAG = "FocusGroupStackRowModel"
    }
}
