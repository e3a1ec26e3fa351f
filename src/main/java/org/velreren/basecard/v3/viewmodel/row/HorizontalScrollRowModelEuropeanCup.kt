/*
 * Horizontal scroll row that reports its right margin as a negative reserved width and exposes its
 * row padding.
 */
package org.velreren.basecard.v3.viewmodel.row

import com.velreren.qyui.style.unit.Spacing
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory
import org.velreren.basecard.v3.constant.RowModelType
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.layout.CardLayout
import org.velreren.basecard.v3.mode.ICardMode
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder

class HorizontalScrollRowModelEuropeanCup<VH : HorizontalScrollRowModel.ViewHolder>(holder: CardModelHolder?, mode: ICardMode?, factory: IBlockBuilderFactory?, rowIndex: Int, type: RowModelType?, list: List<Block?>?, row: CardLayout.CardRow?) : HorizontalScrollRowModel<VH>(holder, mode, factory, rowIndex, type, list, row){
    /**
     * Example: a right margin of 12 gives -12, and with no margin style or margin the result is 0.
     * The margin attribute is cast to Spacing, so any other type throws.
     */
    override fun getBizReservedWidth(): Int{
        return -(mRowMarginStyle?.margin?.run { (this.attribute as Spacing).right } ?: 0)
    }

    fun getRowPadding(): Spacing{
        return mRowPadding
    }
}
