package com.iqiyi.pay.qrcode.zalrivel.contracts.paging

import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption
import com.iqiyi.pay.qrcode.zalrivel.type.VipType

/**
 * The list of products on one pay tab. Subclasses draw the rows; this base keeps who is told of a
 * selection, who is told when the selection animation ends, and how many products the tab shows.
 */
abstract class OptionAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * Told of each selected option; isUserClick is false when the page chose it itself.
     */
    interface OptionSelectListener {
        fun onOptionSelected(option: PayOption, isUserClick: Boolean)
    }

    /**
     * Told when the selected row's animation (e.g. the red envelope) has ended.
     */
    interface OptionAnimationListener {
        fun onAnimationEnd()
    }

    private var selectListener: OptionSelectListener? = null

    /**
     * At most this many products are shown; -1 for no limit.
     */
    protected var maxShowNum = -1
        private set

    /**
     * This many products are shown at first; -1 for all.
     */
    protected var showNum = -1
        private set

    /** Position of the selected option in the list. */
    abstract fun getSelectedPosition(): Int

    /** The tab's options and the member type whose layout draws them. */
    abstract fun setData(optionsList: List<PayOption>?, vipType: VipType)

    /** The rows visible on screen, first and last. */
    abstract fun setRange(start: Int, end: Int)

    abstract fun setListener(listener: OptionAnimationListener)

    /** Same as getSelectedPosition. */
    fun getSelectedIndex(): Int = getSelectedPosition()

    fun setShowNum(maxShowNum: Int, showNum: Int) {
        this.maxShowNum = maxShowNum
        this.showNum = showNum
    }

    fun setOptionSelectListener(listener: OptionSelectListener?) {
        selectListener = listener
    }

    fun getSelectListener(): OptionSelectListener? = selectListener

    /** Same as setListener. */
    fun setAnimationListener(listener: OptionAnimationListener) {
        setListener(listener)
    }
}
