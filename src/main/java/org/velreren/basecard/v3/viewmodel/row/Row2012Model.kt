/*
 * Builds a card row with two horizontal lists: a strip of tabs taken from the buttons of the
 * card's top banner, and a paged list of the row's block models. On each bind,
 * onBindBlocksViewData parses each tab's click event into a start and end position. It stores
 * these as TabBean objects in one list that the tab adapter and two listeners share. Tapping a tab
 * marks it selected and scrolls the block list to its start position, while a page change in the
 * block list marks the tabs whose range holds the new page. Layout managers and item decorations
 * are set up only on a view's first bind, because an existing layout manager shows the view was
 * already configured.
 */
package org.velreren.basecard.v3.viewmodel.row

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.velreren.basecard.common.utils.CollectionUtils
import org.velreren.basecard.common.utils.ScreenUtils2
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory
import org.velreren.basecard.v3.constant.RowModelType
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.data.event.Event
import org.velreren.basecard.v3.helper.ICardHelper
import org.velreren.basecard.v3.layout.CardLayout
import org.velreren.basecard.v3.mode.ICardMode
import org.velreren.basecard.v3.style.render.BlockRenderUtils
import org.velreren.basecard.v3.style.unit.Sizing
import org.velreren.basecard.v3.utils.ImageViewUtils
import org.velreren.basecard.v3.viewholder.AbsViewHolder
import org.velreren.basecard.v3.viewholder.BlockViewHolder
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder
import org.velreren.basecard.v3.widget.MetaView
import org.velreren.basecard.v3.widget.PageRecyclerView
import org.velreren.basecard.v3.widget.RankRecyclerHelper
import res.LayoutIds
import res.ViewIds

class Row2012Model(holder: CardModelHolder, cardMode: ICardMode, factory: IBlockBuilderFactory, index: Int, rowType: RowModelType, list: MutableList<out Block>, row: CardLayout.CardRow) : CommonRowModel<Row2012Model.ViewHolder>(holder, cardMode, factory, index, rowType, list, row) {
    private val mCard = holder.card

    /**
     * One tab adapter per row model, reused across binds; its holder, tab list and click listener
     * are replaced on every bind.
     */
    val mTabAdapter = HorizontalAdapter()

    override fun onBindBlocksViewData(viewHolder: ViewHolder, helper: ICardHelper?) {
        super.onBindBlocksViewData(viewHolder, helper)

        mCard?.let { card ->
            val mRecyclerView = viewHolder.mRecyclerView
            mRecyclerView.maxFlinVelocity = 6000
            val slideTab = viewHolder.slideTab
            // Number of buttons in the banner's first left block; 0 when the banner, the left list
            // or the button list is missing, or the left list is empty. It bounds the parse loop
            // below.
            val tabSize = card.topBanner?.leftBlockList?.takeIf {it.isNotEmpty() }?.get(0)?.buttonItemList?.size ?: 0
            // Only the first button's style decides how the whole strip looks, both here and in
            // the block list's edge decoration. The second read of leftBlockList runs only when
            // tabSize > 0, so index 0 exists.
            val tabHasSelectedColor = tabSize > 0 && card.topBanner.leftBlockList[0].buttonItemList?.get(0)?.styleSetV2?.backgroundSelectedColor != null

            // Setup runs only while the strip has no layout manager, so a reused view does not get
            // a second decoration with offsets stacked on the first.
            if (slideTab.layoutManager == null) {
                slideTab.layoutManager = LinearLayoutManager(viewHolder.itemView.context, RecyclerView.HORIZONTAL, false)
                if (tabHasSelectedColor) {
                    slideTab.clipToPadding = false
                    slideTab.setPadding(mRowPadding?.left ?: 0, 0, 0, 0)
                }else {
                    // Without a selected color, each tab gets fixed side gaps of 13.2 dp on the
                    // left and 11.52 dp on the right instead of the row padding.
                    val leftOffset = ScreenUtils2.dipToPx(13.2f)
                    val rightOffset = ScreenUtils2.dipToPx(11.52f)
                    slideTab.addItemDecoration(
                            object : RecyclerView.ItemDecoration() {

                                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                                    outRect.left = leftOffset
                                    outRect.right = rightOffset
                                }
                            }
                    )
                }
            }
            mTabAdapter.parentHolder = viewHolder
            slideTab.adapter = mTabAdapter
            card.topBanner?.let {
                if (!CollectionUtils.isCollectionEmpty(it.leftBlockList)) {
                    // Only the first block becomes a model, and every tab renders through it. When
                    // the left list is empty, the adapter keeps whatever list it already held.
                    mTabAdapter.mLeftAbsBlockModelList = createBlockModelsAboutBanner(it.leftBlockList)
                }
            }
            val list = ArrayList<TabBean>()
            if (list.size > 0) {
                list.clear()
            }
            try {
                // For msg_data "a=1&range=3,7", the second part is "range=3,7", its value is
                // "3,7", and the tab covers positions 3 to 7. A missing event or msg_data leaves
                // both ends at 0. Too few parts or a non-number throws, and the catch ends the
                // loop, keeping the tabs built so far.
                for (i in 0 until tabSize) {
                    // msg_data holds "&"-separated pairs; the second pair's value is "start,end" of the tab's range
                    val msgData: Event? = card.topBanner?.leftBlockList?.get(0)?.buttonItemList?.get(i)?.actions?.get("click_event")
                    val msgDataList = msgData?.getStringData("msg_data")?.split("&")?.toMutableList()
                    val positionData = msgDataList?.get(1)?.split("=")?.get(1)?.split(",")?.toMutableList()
                    val tabBean = TabBean()
                    tabBean.tabStartPosition = positionData?.get(0)?.toInt() ?: 0
                    tabBean.tabEndPosition = positionData?.get(1)?.toInt() ?: 0
                    // Only the first tab starts out selected.
                    tabBean.hasSelected = i == 0
                    list.add(tabBean)
                }
            }catch (e: Exception) {
                e.printStackTrace()
            }

            // The adapter holds the same list object that both listeners below change, so their
            // hasSelected updates show on the next notify.
            mTabAdapter.isSelectedList = list
            mTabAdapter.notifyDataSetChanged()
            mTabAdapter.onItemClickListener = object : OnItemClickListener {
                override fun onClick(view: View, i: Int) {
                    var index = 0
                    for (item in list) {
                        // Selects exactly the tapped position and clears all others; index counts
                        // from 0, like the adapter position.
                        item.hasSelected = i == index++
                    }
                    mTabAdapter.isSelectedList = list
                    mTabAdapter.notifyDataSetChanged()
                    val layoutManager = mRecyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        // The offset is 15% of the screen width halved: on a 1080 px wide screen,
                        // 1080 * 0.15 / 2 = 81 px. A position past the parsed list scrolls
                        // nothing.
                        list.getOrNull(i)?.let { layoutManager.scrollToPositionWithOffset(it.tabStartPosition, (ScreenUtils2.getAppScreenWidth() * 0.15 / 2).toInt()) }
                    }
                }
            }

            // a missing layoutManager means the recycler view has not been set up yet
            if(mRecyclerView.layoutManager != null) {
                // Scroll and fling listeners left by an earlier bind of this reused view are
                // removed before RankRecyclerHelper is built on it again and a new page listener
                // is set.
                mRecyclerView.clearOnScrollListeners()
                mRecyclerView.onFlingListener = null
            }else {
                mRecyclerView.layoutManager = LinearLayoutManager(viewHolder.itemView.context, RecyclerView.HORIZONTAL, false)
                // The pixel size Sizing gives for "12px" becomes the outer margin of the first and
                // last items.
                val edgeMargin = Sizing.obtain("12px").size.toInt()
                mRecyclerView.clipToPadding = false
                mRecyclerView.setPadding(mRowPadding?.left ?: 0, 0, 0, 0)
                mRecyclerView.addItemDecoration(
                    object : RecyclerView.ItemDecoration() {

                        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                            val index = parent.getChildAdapterPosition(view)
                            val layoutManager = parent.layoutManager
                            val adapter = parent.adapter ?: return
                            var itemSize = adapter.itemCount
                            if (layoutManager is LinearLayoutManager) {
                                if (edgeMargin != 0) {
                                    // The first item gets the left margin only when the tab strip
                                    // uses no selected color.
                                    if (index == 0 && !tabHasSelectedColor) {
                                        outRect.left = edgeMargin
                                    }
                                    // The pre-decrement turns itemSize into the last index, so
                                    // with 5 items, index 4 gets the right margin. Both checks are
                                    // skipped when the margin works out to 0.
                                    if (index == --itemSize) {
                                        outRect.right = edgeMargin
                                    }
                                }
                            }
                        }
                    }
                )
            }
            RankRecyclerHelper(mRecyclerView)
            mRecyclerView.onPageChangeListener = (object : PageRecyclerView.OnPageChangeListener {

                override fun onPageSelected(position: Int) {

                    for (item in list) {
                        // A tab is selected when the page lies in its inclusive range. With ranges
                        // 0..2 and 3..7, page 3 selects only the second tab. Overlapping ranges
                        // can select several tabs, and a page outside every range selects none.
                        item.hasSelected = position in item.tabStartPosition..item.tabEndPosition
                        mTabAdapter.notifyDataSetChanged()
                    }
                }
            })
            // A fresh block adapter is made on every bind, carrying this bind's helper and holder.
            val adapter = ItemAdapter()
            adapter.parentHolder = viewHolder
            adapter.helper = helper
            mRecyclerView.adapter = adapter
        }
    }

    override fun onCreateViewHolder(convertView: View): ViewHolder {
        return ViewHolder(convertView)
    }

    /**
     * Returns null when there is no factory; otherwise a list holding at most the model of the
     * first block, built at index 0. The caller checks that the list isn't empty, so list[0]
     * exists.
     */
    private fun createBlockModelsAboutBanner(list: MutableList<out Block>): ArrayList<AbsBlockModel<*, *>>? {
        if (mFactory == null) {
            return null
        }
        val absBlockModelList = ArrayList<AbsBlockModel<*, *>>()
        val absBlockModel0 = createBlockModel(list[0], 0)
        absBlockModel0?.let {
            absBlockModelList.add(it)
        }
        return absBlockModelList

    }

    override fun getViewLayoutId(): Int {
        return LayoutIds.card_row_2012
    }


    override fun onCreateView(parent: ViewGroup): View? {
        // A row with no blocks gets no view.
        return if (CollectionUtils.isCollectionEmpty(mBlockList)) null
        else createViewFromLayoutFile(parent, getViewLayoutId())
    }

    /**
     * Holds the block list and the tab strip found in the row layout; both are PageRecyclerView,
     * and the model reads them on every bind.
     */
    class ViewHolder(rootView: View) : CommonRowModel.ViewHolder(rootView) {
        var mRecyclerView: PageRecyclerView
        var slideTab: PageRecyclerView

        init {
            mRecyclerView = rootView.findViewById(ViewIds.recycler_view)
            slideTab = rootView.findViewById(ViewIds.slide_tab)
        }

    }

    /**
     * Receives the tapped view and the adapter position captured when that tab was bound.
     */
    interface OnItemClickListener {
        fun onClick(view: View, position: Int)
    }


    /**
     * Adapter for the tab strip. The item count comes from the banner's buttons, and each tab's
     * look combines the first left block model, the button at the same position and the TabBean at
     * the same index.
     */
    inner class HorizontalAdapter : RecyclerView.Adapter<HorizontalAdapter.HorizontalHolder>() {
        var mLeftAbsBlockModelList: List<AbsBlockModel<*, *>>? = null
        lateinit var parentHolder: ViewHolder
        var onItemClickListener: OnItemClickListener? = null
        var isSelectedList = ArrayList<TabBean>()
        @SuppressLint("RecyclerView")
        override fun onBindViewHolder(holder: HorizontalHolder, i: Int) {
            mLeftAbsBlockModelList?.let { list ->
                if (list.isNotEmpty()) {
                    try {
                        val absBlockModel = list[0]
                        // Content comes from the button at this position. Any exception while
                        // binding is printed, and the tab keeps what it showed before.
                        val button = mCard?.topBanner?.leftBlockList?.get(0)?.buttonItemList?.get(i)
                        ImageViewUtils.loadImage(holder.bottom, button?.iconUrl)
                        BlockRenderUtils.bindIconText(absBlockModel, holder, button, holder.item, -1, -1, parentHolder.adapter.cardHelper, false)
                        holder.item.setOnClickListener { view ->
                            onItemClickListener?.onClick(view, i)
                        }
                        val tabBean = isSelectedList[i]
                        holder.item.isSelected = tabBean.hasSelected
                        val selectedColor = button?.styleSetV2?.backgroundSelectedColor
                        // With a selected color, the bottom image is always hidden and only bold
                        // text marks the selection. Otherwise the bottom image shows under the
                        // selected tab only. The icon is invisible in every case.
                        if (selectedColor != null) {
                            holder.bottom.visibility = View.GONE
                            holder.item.iconView.visibility = View.INVISIBLE
                            holder.item.textView.typeface = if (tabBean.hasSelected) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
                        }else {
                            if (tabBean.hasSelected) {
                                holder.item.textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                holder.item.iconView.visibility = View.INVISIBLE
                                holder.bottom.visibility = View.VISIBLE
                            }else {
                                holder.item.textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                                holder.item.iconView.visibility = View.INVISIBLE
                                holder.bottom.visibility = View.GONE
                            }
                        }
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): HorizontalHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(LayoutIds.card_row_2012_tab_item, viewGroup, false)
            val horizontalHolder = HorizontalHolder(view)
            horizontalHolder.setAdapter(parentHolder.adapter)
            return horizontalHolder
        }
        override fun getItemCount(): Int {
            // Counts from the same source as tabSize, so the strip shows one tab per banner
            // button.
            return mCard?.topBanner?.leftBlockList?.firstOrNull()?.buttonItemList?.size ?: 0

        }
        inner class HorizontalHolder(itemView: View) : AbsViewHolder(itemView) {
            var item: MetaView
            var bottom: ImageView

            init {
                item = itemView.findViewById(ViewIds.tab_meta)
                bottom = itemView.findViewById(ViewIds.tab_bottom)
            }
        }
    }

    /**
     * Adapter for the block list over the row's mAbsBlockModelList. No view type is overridden, so
     * every position uses type 0.
     */
    inner class ItemAdapter() : RecyclerView.Adapter<BlockViewHolder>() {
        lateinit var parentHolder: ViewHolder
        var helper: ICardHelper? = null
        override fun onBindViewHolder(holder: BlockViewHolder, i: Int) {
            mAbsBlockModelList?.let {
                val blockModel = it[i]
                // The holder is given the model at this position before that model binds its data
                // into the holder.
                holder.bindBlockModel(blockModel)
                holder.setAdapter(parentHolder.adapter)
                blockModel.bindViewData(parentHolder, holder, helper)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): BlockViewHolder {
            // Every holder is created from the first block model's view and later rebound to the
            // model at its own position. The list is non-null here, because getItemCount returns 0
            // when it is null and then no holders are created.
            val blockModel = mAbsBlockModelList!![0]
            val view = blockModel.createView(parent)
            val holder = blockModel.createViewHolder(view)
            return holder
        }

        override fun getItemCount(): Int {
           return mAbsBlockModelList?.size ?: 0
        }
    }

    /**
     * Per-tab state: the inclusive range of block positions parsed from the click event, and
     * whether the tab shows as selected.
     */
    inner class TabBean {
        var tabStartPosition = 0
        var tabEndPosition = 0
        var hasSelected = false
    }

}
