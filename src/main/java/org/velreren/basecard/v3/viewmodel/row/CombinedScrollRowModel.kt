/*
 * Shows two horizontal scroll lists built from one card's blocks, and only one of them is visible
 * at a time. The blocks are split by their "btn_id" value, "item" or "plot", and each group gets
 * its own child HorizontalScrollRowModel during construction. onCreateView must run before
 * onCreateViewHolder, because the holder wraps the child views stored by onCreateView. Binding
 * goes to both children and then applies visibility from currentSelectBtnId. A
 * CombinedScrollMessageEvent received by the view holder updates that shared selection and posts a
 * scroll pingback for the list now shown.
 */
package org.velreren.basecard.v3.viewmodel.row

import android.view.View
import android.view.ViewGroup
import com.velreren.baselib.utils.NumberUtils
import com.velreren.baselib.utils.StringUtils
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.unit.Spacing
import recycler.RecyclerPositionUtils
import app.devicecheck.DeviceChecks
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.velreren.basecard.common.utils.CollectionUtils
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory
import org.velreren.basecard.v3.constant.RowModelType
import org.velreren.basecard.v3.data.Card
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.eventbus.CombinedScrollMessageEvent
import org.velreren.basecard.v3.helper.ICardHelper
import org.velreren.basecard.v3.layout.CardLayout.CardRow
import org.velreren.basecard.v3.mode.ICardMode
import org.velreren.basecard.v3.utils.CardDataUtils
import org.velreren.basecard.v3.viewholder.BlockViewHolder
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel
import org.velreren.basecard.v3.viewmodel.block.BlockParams
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder
import org.velreren.context.QyContext
import org.velreren.screentools.WindowSizeType
import cardres.LayoutIds
import screen.size.ScreenSizes
import app.logging.Logger2 as Logger

/**
 * 定制轮播：同时包含综合和分集的横滑列表
 */
class CombinedScrollRowModel(
    holder: CardModelHolder,
    cardMode: ICardMode,
    position: Int,
    rowType: RowModelType,
    card: Card,
    dataList: List<out Block>?,
    factory: IBlockBuilderFactory,
    cardRow: CardRow,
    rowMarginStyle: String?
) : CommonRowModel<CombinedScrollRowModel.CombinedScrollViewHolder>(
    holder,
    cardMode,
    factory, position, rowType, ArrayList(), cardRow
) {
    private val card: Card
    /**
     * The selected tab: only "item" shows the default list, and any other value shows the second
     * list; it starts from the card kv "select_btn_id".
     */
    private var currentSelectBtnId: String
    private val defaultSelectBtnId: String
    /**
     * Built from the blocks whose btn_id is "item"; it stays null when there are none.
     */
    private var defaultRowModel: HorizontalScrollRowModel<HorizontalScrollRowModel.ViewHolder>? = null
    private var secondRowModel: HorizontalScrollRowModel<HorizontalScrollRowModel.ViewHolder>? = null
    /**
     * Set only from a list whose last block's btn_id is not "plot", which in practice is the item
     * list; mergeSelectionsBlockList rewrites its blocks.
     */
    private var selectionsRowModel: HorizontalScrollRowModel<HorizontalScrollRowModel.ViewHolder>? = null
    /**
     * Filled by onCreateView and read by onCreateViewHolder, so it stays null if the holder is
     * created first.
     */
    private var defaultView: View? = null
    private var secondView: View? = null

    init {
        this.card = card
        // A missing "select_btn_id" falls back to "item", so the item list is shown by default.
        currentSelectBtnId = card.getValueFromKv("select_btn_id") ?: KEY_ITEM
        // Keeps the initial selection even after changeTab changes currentSelectBtnId; it is
        // handed to each new view holder.
        defaultSelectBtnId = currentSelectBtnId
        cardRow.rowMarginStyle = rowMarginStyle
        setOwnRowPadding(false)
        // The child models must exist here, because onCreateView and onCreateViewHolder read them
        // straight away.
        createScrollModel(holder, cardMode, position, rowType, cardRow, factory)
    }

    override fun onBindBlocksViewData(holder: CombinedScrollViewHolder?, helper: ICardHelper?) {
        Logger.debug(TAG, "onBindBlocksViewData")
        // Both child lists share the outer holder's adapter.
        holder?.defaultViewHolder?.setAdapter(holder?.adapter)
        holder?.secondViewHolder?.setAdapter(holder?.adapter)
    }

    /**
     * Order matters: the parent binds first, then both children, and changeTab last, so a reused
     * holder shows the list that matches currentSelectBtnId.
     */
    override fun dispatchOnBindViewData(holder: CombinedScrollViewHolder?, helper: ICardHelper?) {
        super.dispatchOnBindViewData(holder, helper)
        defaultRowModel?.dispatchOnBindViewData(holder?.defaultViewHolder, helper)
        secondRowModel?.dispatchOnBindViewData(holder?.secondViewHolder, helper)
        changeTab(currentSelectBtnId, holder)
    }

    override fun onCreateViewHolder(convertView: View): CombinedScrollViewHolder {
        Logger.info("CombinedScrollRowModel", "onCreateViewHolder")
        val holder = CombinedScrollViewHolder(convertView)
        // If a child model is null, its holder stays null, and changeTab and the pingback skip
        // that list.
        holder.defaultViewHolder = defaultRowModel?.onCreateViewHolder(defaultView)
        holder.secondViewHolder = secondRowModel?.onCreateViewHolder(secondView)
        holder.defaultViewHolder?.setViewModel(defaultRowModel)
        holder.secondViewHolder?.setViewModel(secondRowModel)
        holder.defaultSelectBtnId = defaultSelectBtnId
        return holder
    }

    /**
     * Keeps the given row on a foldable device or when "item" was the initial tab. Otherwise it
     * uses the first row of the layout named by "no_default_select_card_class", and falls back to
     * the given row when that layout is missing or has no rows.
     */
    private fun createItemCardRow(cardRow: CardRow?): CardRow? {
        if (DeviceChecks.isFoldableDevice(QyContext.getAppContext()) || KEY_ITEM == currentSelectBtnId) {
            return cardRow
        }
        val cardLayout = CardDataUtils.getCardLayout(card.getValueFromKv("no_default_select_card_class"))
        if (cardLayout != null && !CollectionUtils.isCollectionEmpty(cardLayout.rowList)) {
            return cardLayout.rowList[0]
        }
        return cardRow
    }

    /**
     * On a foldable device the plot list always tries the alternate layout. Elsewhere it keeps the
     * given row only when "plot" was the initial tab. So on non-foldable devices the initially
     * selected tab gets the given row and the other tab gets the alternate one.
     */
    private fun createPlotCardRow(cardRow: CardRow?): CardRow? {
        val isFoldableDevice = DeviceChecks.isFoldableDevice(QyContext.getAppContext())
        if (isFoldableDevice) {
            val cardLayout = CardDataUtils.getCardLayout(card.getValueFromKv("no_default_select_card_class"))
            if (cardLayout != null && !CollectionUtils.isCollectionEmpty(cardLayout.rowList)) {
                return cardLayout.rowList[0]
            }
        } else {
            if (KEY_PLOT == currentSelectBtnId) {
                return cardRow
            }
            val cardLayout = CardDataUtils.getCardLayout(card.getValueFromKv("no_default_select_card_class"))
            if (cardLayout != null && !CollectionUtils.isCollectionEmpty(cardLayout.rowList)) {
                return cardLayout.rowList[0]
            }
        }
        return cardRow
    }

    private fun createRowModel(
        holder: CardModelHolder, cardMode: ICardMode, position: Int, rowType: RowModelType,
        cardRow: CardRow?, factory: IBlockBuilderFactory?, dataList: List<Block>?
    ): HorizontalScrollRowModel<*>? {
        // An empty group yields no model, and that tab then has no view or holder.
        if (CollectionUtils.isCollectionEmpty(dataList)) {
            return null
        }
        // The last block of the group decides the model class and supplies btn_id and the roll
        // index.
        val block: Block? = dataList!![dataList!!.size - 1]
        val model: HorizontalScrollRowModel<*> = if (block?.block_type == 740) {
            HorizontalScrollWithRightDraweeRowModel(holder, cardMode, factory, position, rowType, dataList, cardRow)
        } else {
            HorizontalScrollRowModel<HorizontalScrollRowModel.ViewHolder>(holder, cardMode, factory, position, rowType, dataList, cardRow)
        }
        // The item group's last block has btn_id "item", so the item model becomes
        // selectionsRowModel; the plot group never does.
        if (KEY_PLOT != block?.getValueFromOther("btn_id")) {
            @Suppress("UNCHECKED_CAST")
            selectionsRowModel = model as HorizontalScrollRowModel<HorizontalScrollRowModel.ViewHolder>
        }
        model.modelId = block?.getValueFromOther("btn_id")
        // For example, roll_to_index "3" gives dataCenterPos 3 with an offset of 48. A missing or
        // "0" value gives 0 with an offset of 0.
        val index = getRollIndex(block)
        model.dataCenterPos = index
        if (index > 0) {
            model.setDataCenterOffset(48)
        } else {
            model.dataCenterOffset = 0
        }
        return model
    }

    @Suppress("UNCHECKED_CAST")
    private fun createScrollModel(
        holder: CardModelHolder, cardMode: ICardMode, position: Int, rowType: RowModelType,
        cardRow: CardRow?, factory: IBlockBuilderFactory?
    ) {
        // Both groups are filtered before the models are built. The item group may already be
        // capped by getBlockList when scrolling is disabled.
        val itemList = getBlockList(KEY_ITEM)
        val plotList = getBlockList(KEY_PLOT)
        defaultRowModel = null
        secondRowModel = null
        defaultRowModel =
            createRowModel(holder, cardMode, position, rowType, createItemCardRow(cardRow), factory, itemList)
                    as HorizontalScrollRowModel<HorizontalScrollRowModel.ViewHolder>?
        if (disableScroll()) {
            // Fixed widths are applied only to the item model, so its capped blocks fit across the
            // row.
            setItemWidth(defaultRowModel)
        }
        secondRowModel =
            createRowModel(holder, cardMode, position, rowType, createPlotCardRow(cardRow), factory, plotList)
                    as HorizontalScrollRowModel<HorizontalScrollRowModel.ViewHolder>?
    }

    /**
     * 禁止轮播
     */
    private fun disableScroll(): Boolean {
        // Scrolling counts as disabled only when the card kv "disable_scroll_tab" equals "item";
        // the plot list is never affected.
        return KEY_ITEM == card.getValueFromKv("disable_scroll_tab")
    }

    /**
     * Keeps the card's block order and returns an empty list when the card has no blocks.
     */
    private fun getBlockList(key: String): List<Block> {
        val list: MutableList<Block> = ArrayList()
        if (!CollectionUtils.isCollectionEmpty(card.blockList)) {
            for (block in card.blockList) {
                if (StringUtils.isEqual(key, block.getValueFromOther("btn_id"))) {
                    list.add(block)
                }
            }
        }
        if (disableScroll()) {
            if (KEY_ITEM == key) {
                // When scrolling is disabled, the item list is capped at 10 blocks on non-compact
                // windows and 5 on compact ones. For example, 7 item blocks on a compact screen
                // leave the first 5.
                val maxSize: Int = if (ScreenSizes.getSizeType() != WindowSizeType.COMPACT) {
                    10
                } else {
                    5
                }
                if (list.size > maxSize) {
                    return list.subList(0, maxSize)
                }
            }
        }
        return list
    }

    /**
     * Returns the left plus right margin of a style set, or 0 when there is no style set or no
     * margin.
     */
    private fun getHorizontalOffset(styleSet: StyleSet?): Int {
        if (styleSet != null) {
            val margin = styleSet.margin
            if (margin != null) {
                val spacing = margin.attribute as Spacing
                return spacing.left + spacing.right
            }
        }
        return 0
    }

    /**
     * The plot list reads "jingcaijuji_roll_to_index" and every other list reads "roll_to_index";
     * a missing value gives 0.
     */
    private fun getRollIndex(block: Block?): Int {
        val key: String
        key = if (KEY_PLOT == block?.getValueFromOther("btn_id")) {
            "jingcaijuji_roll_to_index"
        } else {
            "roll_to_index"
        }
        val index = card.getValueFromKv(key)
        return NumberUtils.parseInt(index, 0)
    }

    private fun setItemWidth(model: HorizontalScrollRowModel<*>?) {
        if (model == null) {
            return
        }

        val row = model.row
        // Rows without a blockCount keep their original block widths.
        if (StringUtils.isEmpty(row.blockCount)) {
            return
        }

        val blockCount = NumberUtils.parseInt(row.blockCount, 1)

        var hOffset = 0
        // The row's own margin is subtracted only when mRowMarginStyle is null. It is taken from
        // the row style set, or else from the style named by row.rowMarginStyle.
        if (mRowMarginStyle == null) {
            var margin = row.getStyleSet(theme)
            if (margin == null) {
                if (!StringUtils.isEmpty(row.rowMarginStyle)) {
                    margin = theme.getStyleSetV2(row.rowMarginStyle)
                }
            }
            hOffset = getHorizontalOffset(margin)
        }

        // For example, with a row width of 1080, blockCount 5, mBlockMargin 12 and hOffset 40, the
        // gaps total 48 and itemWidth is (1080-48-40)/5 = 198.4.
        val totalSpace = (blockCount.toFloat() - 1) * model.mBlockMargin
        val itemWidth = (getRowWidth(QyContext.getAppContext()) - totalSpace - hOffset) / blockCount
        for (blockModel in model.blockModelList) {
            // Each block's own horizontal margin is subtracted, and adding 0.5 before truncating
            // rounds to the nearest pixel, so 198.4 becomes 198.
            blockModel.blockWidth = (itemWidth - getHorizontalOffset(blockModel.block?.getStyleSetV2(theme)) + 0.5).toInt()
        }
    }

    /**
     * 发送滑动pingback
     */
    private fun triggerPingback(viewHolder: HorizontalScrollRowModel.ViewHolder, first: Int, last: Int) {
        // changeTab has already set currentSelectBtnId to the event's id, so the model chosen here
        // matches the holder passed in; a missing model ends the call silently.
        val model = if (currentSelectBtnId == KEY_ITEM) {
            defaultRowModel ?: return
        } else {
            secondRowModel ?: return
        }
        model.triggerOnScrollPingback(viewHolder, first, last)
    }

    /**
     * Only updates state when the holder is null; the visibility change is then applied at the
     * next dispatchOnBindViewData.
     */
    fun changeTab(id: String, holder: CombinedScrollViewHolder?) {
        currentSelectBtnId = id
        if (StringUtils.isEqual(KEY_ITEM, id)) {
            holder?.defaultViewHolder?.setVisibility(View.VISIBLE)
            holder?.secondViewHolder?.setVisibility(View.GONE)
        } else {
            holder?.defaultViewHolder?.setVisibility(View.GONE)
            holder?.secondViewHolder?.setVisibility(View.VISIBLE)
        }
    }

    override fun getViewLayoutId(): Int {
        return LayoutIds.combinedScrollRowLayout
    }

    /**
     * Reports only the blocks of the shown list, and an empty list when that child model is
     * absent.
     */
    override fun getVisibleBlockModels(): MutableList<AbsBlockModel<BlockViewHolder, BlockParams>?> {
        return if (currentSelectBtnId == KEY_ITEM) {
            defaultRowModel?.getVisibleBlockModels() ?: ArrayList()
        } else {
            secondRowModel?.getVisibleBlockModels() ?: ArrayList()
        }
    }

    /**
     * 用传入的列表刷新筛选区所在模型的列表
     */
    fun mergeSelectionsBlockList(destModelList: List<AbsBlockModel<BlockViewHolder, BlockParams>?>) {
        // Replaces the blocks in place, so the model keeps its identity; this does nothing when
        // there is no selections model.
        selectionsRowModel?.mAbsBlockModelList?.clear()
        selectionsRowModel?.mAbsBlockModelList?.addAll(destModelList)
        (selectionsRowModel as? HorizontalScrollWithRightDraweeRowModel)?.run {
            rightModel = null
        }
        val rollIndex = NumberUtils.parseInt(card.getValueFromKv("roll_to_index"), 0)
        // dataCenterPos changes only for a positive roll_to_index; otherwise the earlier position
        // is kept.
        if (rollIndex > 0) {
            selectionsRowModel?.dataCenterPos = rollIndex
        }
    }

    override fun onCreateView(parent: ViewGroup): View {
        Logger.info("CombinedScrollRowModel", "onCreateView")
        // 使用父类创建外层View
        val view = super.onCreateView(parent)
        // The child views are added only when the parent view is a ViewGroup. If it is not,
        // defaultView and secondView stay null and the child holders are built from null views.
        if (view is ViewGroup) {
            // item和plot数据创建View
            defaultView = defaultRowModel?.onCreateView(view)
            secondView = secondRowModel?.onCreateView(view)
            // The default view is appended before the second one, after any children the parent
            // layout already has.
            defaultView?.let { view.addView(it) }
            secondView?.let { view.addView(it) }
        }
        return view
    }


    class CombinedScrollViewHolder(view: View) : CommonRowModel.ViewHolder(view) {
        var defaultViewHolder: HorizontalScrollRowModel.ViewHolder? = null
        var secondViewHolder: HorizontalScrollRowModel.ViewHolder? = null
        var defaultSelectBtnId: String? = null

        /**
         * Registering is required so that handleChange receives tab-switch events.
         */
        override fun shouldRegisterCardEventBus(): Boolean {
            return true
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun handleChange(msg: CombinedScrollMessageEvent) {
            val model = currentModel
            if (model is CombinedScrollRowModel) {
                val id: String = msg.getId()
                model.changeTab(id, this)
                //切换成功后触发
                mRootView?.post {
                    // Posting queues the pingback behind the current main-thread work, so the
                    // visibility change is applied before the visible range is read.
                    triggerPingback(msg.getId())
                }
            }
        }

        /**
         * 触发pingback
         */
        private fun triggerPingback(id: String) {
            // Picks the holder by the event's id, using the same "item" rule as changeTab. It
            // returns when that holder or its RecyclerView is absent.
            val vHolder = if (id == KEY_ITEM) {
                defaultViewHolder
            } else {
                secondViewHolder
            } ?: return
            val recyclerView = vHolder.recyclerView ?: return
            // The first and last visible adapter positions of the shown list are the range sent
            // with the scroll pingback.
            val first = RecyclerPositionUtils.getFirstVisiblePosition(recyclerView)
            val last = RecyclerPositionUtils.getLastVisiblePosition(recyclerView)
            val model = currentModel
            if (model is CombinedScrollRowModel) {
                model.triggerPingback(vHolder, first, last)
            }
        }
    }

    companion object {
        private const val TAG = "CombinedScrollRowModel-->"
        private const val KEY_PLOT = "plot"
        private const val KEY_ITEM = "item"
    }

}
