/*
 * Shows a list of block models as ViewPager pages, reading the list in groups of
 * TabGalleryModel.GROUP_SIZE: the first model of a group is the page itself and the second feeds
 * the row's bottom decoration. Page views are pooled in a ViewRecycler keyed by blockViewType and
 * reused when detached. Each page's holder is recorded by position. setData must run before pages
 * are built, because the holder map stays null until then. setRowViewHolder and setCardHelper
 * supply what binding passes to the models, and getItemPosition's POSITION_NONE makes every page
 * rebuild on a data change.
 */
package org.velreren.basecard.v3.viewmodel.row.gallery.tabs

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import org.velreren.basecard.common.utils.CollectionUtils
import org.velreren.basecard.common.widget.ViewRecycler
import org.velreren.basecard.v3.helper.ICardHelper
import org.velreren.basecard.v3.viewholder.BlockViewHolder
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel
import res.ViewIds
import card.viewholder.BaseCardViewHolder
import card.viewholder.CardAdapterHost

class TabGalleryAdapter : PagerAdapter() {

    // 获取指定位置的 block model
    fun getItem(position: Int): AbsBlockModel<BlockViewHolder, *>? {
        // The page index is scaled by GROUP_SIZE. If GROUP_SIZE were 2, page 3 would read index 6
        // and its bottom item would be index 7.
        return mSource?.get(position * TabGalleryModel.GROUP_SIZE)
    }

    fun getBlockViewHolder(position: Int): BlockViewHolder? {
        return mBlockViewHolderMap?.get(position)
    }

    fun getBottomItem(position: Int): AbsBlockModel<BlockViewHolder, *>? {
        return mSource?.get(position * TabGalleryModel.GROUP_SIZE + 1)
    }

    /**
     * Tracks the view of the page the pager currently treats as primary, as set in setPrimaryItem.
     */
    var primaryView: View? = null

    private var mSource: List<AbsBlockModel<BlockViewHolder, *>>? = null
    private var mCardHelper: ICardHelper? = null

    private var mBlockViewHolderMap: HashMap<Int, BlockViewHolder?>? = null
    /**
     * Shared by all pages, so a view released by one page can be reused by any later page with the
     * same blockViewType.
     */
    private var mViewPagerPool = ViewRecycler()

    private var rowViewHolder: TabGalleryModel.GalleryScrollTabViewHolder? = null
    private var topType = 0
    /**
     * setData resets bottomType to -1, which makes the next bottom decoration count as changed
     * unless its type is also -1; topType is never reset.
     */
    private var bottomType = 0

    fun setCardHelper(cardHelper: ICardHelper?) {
        mCardHelper = cardHelper
    }

    fun setRowViewHolder(rowViewHolder: TabGalleryModel.GalleryScrollTabViewHolder?) {
        this.rowViewHolder = rowViewHolder
    }

    override fun getCount(): Int {
        // Integer division drops a trailing partial group. With a GROUP_SIZE of 2, five models
        // give two pages.
        return mSource?.size?.div(TabGalleryModel.GROUP_SIZE) ?: 0
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val model = getItem(position)
        // Integer.MIN_VALUE is the pool key when there is no model.
        val recycler: CardAdapterHost<*>? =
            mViewPagerPool.obtain(model?.blockViewType ?: Integer.MIN_VALUE)
        val view: View? = if (recycler is BaseCardViewHolder<*>) {
            (recycler as BaseCardViewHolder<*>).itemView?.run {
                // A pooled view is reused only if it has no parent, since Android refuses to add a
                // view that is already attached elsewhere.
                if (parent == null) {
                    this
                } else null
            }
        } else {
            null
        }
        return getViewAndSetData(container, view, model, position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        val view = any as? View
        if (view != null) {
            container.removeView(view)
            val model = mSource?.getOrNull(position * TabGalleryModel.GROUP_SIZE)
            // blockViewType 为 472 的 block 不进行回收
            if (model?.blockViewType != 472) {
                // Pools whatever CardAdapterHost is stored as the view's tag; getViewAndSetData
                // stores the BlockViewHolder there.
                cacheView(view)
            }

            val viewHolder = mBlockViewHolderMap?.get(position)
            if (viewHolder == any) {
                mBlockViewHolderMap?.remove(position)
            }
        }
    }

    private fun getViewAndSetData(
        container: ViewGroup,
        itemView: View?,
        model: AbsBlockModel<BlockViewHolder, *>?,
        position: Int
    ): View {
        var targetView: View? = itemView
        var viewHolder: BlockViewHolder? = null
        // With no reusable view, the model builds both view and holder, and the holder is kept in
        // the tag so a later reuse can read it back.
        if (targetView == null) {
            targetView = model?.createView(container)
            viewHolder = model?.createViewHolder(targetView)
            if (viewHolder != null) {
                targetView?.tag = viewHolder
            }
        } else {
            viewHolder = targetView.tag as BlockViewHolder
        }
        // Rebinding happens on every call, whether the view is new or pooled, so a reused view
        // always shows the current position's model.
        targetView?.setTag(ViewIds.positionTagId, position)
        viewHolder?.apply {
            listPosition = position
            parentHolder = rowViewHolder
            (rowViewHolder?.adapter ?: null).let {
                adapter = it
            }
            model?.bindViewData(rowViewHolder, viewHolder, mCardHelper)
        }
        // Does nothing until setData has created the map.
        mBlockViewHolderMap?.set(position, viewHolder)
        container.addView(targetView)
        // Falls back to a new empty View when no view was produced.
        return targetView ?: View(container.context)
    }

    private fun setDecorateViewData(
        container: ViewGroup,
        model: AbsBlockModel<BlockViewHolder, *>?,
        changed: Boolean
    ) {
        var view: View? = null
        var vh: BlockViewHolder? = null
        // When the type changed, the single child is replaced. Otherwise child 0 and its tagged
        // holder are rebound in place.
        if (changed) {
            container.removeAllViews()
            view = model?.createView(container)
            container.addView(view)
            vh = model?.createViewHolder(view)
            view?.tag = vh
        } else {
            view = container.getChildAt(0)
            vh = view.tag as? BlockViewHolder
        }
        vh?.apply {
            parentHolder = rowViewHolder
            adapter = rowViewHolder?.adapter ?: null
            model?.bindViewData(rowViewHolder, vh, mCardHelper)
        }
        // Runs after layout so the child is measured. It only grows the container: with a height
        // of 100 and a child of 180 it becomes 180, but a child of 80 leaves it at 100.
        container.post {
            val layoutParams = container.layoutParams
            val viewHeight = view?.measuredHeight ?: -1
            if (viewHeight > 0 && layoutParams.height < viewHeight) {
                layoutParams.height = viewHeight
                container.layoutParams = layoutParams
            }
        }
    }

    fun setData(source: List<AbsBlockModel<BlockViewHolder, *>>) {
        mSource = source
        bottomType = -1
        // A fresh map drops the holders recorded for the previous data.
        mBlockViewHolderMap =
            if (CollectionUtils.sizeOf(source) > 0) HashMap(source.size) else HashMap()
    }

    /**
     * 回收某个view
     */
    fun cacheView(view: Any?) {
        (view as? View)?.apply {
            (tag as? CardAdapterHost<*>)?.apply {
                mViewPagerPool.recycle(this)
            }
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, any: Any) {
        super.setPrimaryItem(container, position, any)
        primaryView = any as? View
    }

    fun setTopDecorateViewData(model: AbsBlockModel<BlockViewHolder, *>?) {
        rowViewHolder?.galleryTopLayout?.also {
            // A null model always counts as changed, because null differs from any Int, and it
            // stores -1 as the type.
            val changed = model?.blockViewType != topType
            setDecorateViewData(it, model, changed)
            topType = model?.blockViewType ?: -1
        }
    }

    fun setBottomDecorateViewData(position: Int) {
        rowViewHolder?.galleryBottomLayout?.also {
            val model = getBottomItem(position)
            val changed = model?.blockViewType != bottomType
            setDecorateViewData(it, model, changed)
            bottomType = model?.blockViewType ?: -1
        }
    }

    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }

    /**
     * Returns true only when the list holds one or two models and the first one's block has
     * block_type 642.
     */
    fun isBlock642Model(): Boolean {
        val size = CollectionUtils.sizeOf(mSource)
        if (size in 1..2) {
            val firstModel = mSource?.get(0)
            val firstBlock = firstModel?.block
            if (mSource != null && firstModel != null && firstBlock != null) {
                return firstBlock.block_type == 642
            }
        }
        return false
    }
}
