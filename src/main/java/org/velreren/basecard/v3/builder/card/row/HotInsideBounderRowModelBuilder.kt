/*
 * Builds body rows of type HotInsideBounderModel from the same inputs the common row builder
 * receives. It also suppresses the top banner row that this builder would otherwise add.
 */
package org.velreren.basecard.v3.builder.card.row

import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder
import org.velreren.basecard.v3.constant.RowModelType
import org.velreren.basecard.v3.data.Card
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.helper.ICardHelper
import org.velreren.basecard.v3.layout.CardLayout
import org.velreren.basecard.v3.mode.ICardMode
import org.velreren.basecard.v3.viewholder.RowViewHolder
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel
import org.velreren.basecard.v3.viewmodel.row.HotInsideBounderModel
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder

class HotInsideBounderRowModelBuilder : CommonRowModelBuilder() {
    override fun createBodyRowModel(
        holder: CardModelHolder,
        category: RowModelType,
        helper: ICardHelper,
        cardMode: ICardMode,
        blocks: MutableList<out Block>,
        index: Int,
        cardRow: CardLayout.CardRow
    ): CommonRowModel<*> {
        // Hands over the holder, mode, the helper's block builder factory, row index, category,
        // blocks and card row unchanged.
        return HotInsideBounderModel(holder, cardMode, helper.blockBuilderFactory, index, category, blocks, cardRow)
    }

    /**
     * Overridden with an empty body, so nothing is added to the row list for the top banner. The
     * card and layout are ignored here.
     */
    override fun buildTopBannerRow(
        list: MutableList<AbsRowModel<RowViewHolder>>?,
        holder: CardModelHolder?,
        card: Card,
        helper: ICardHelper?,
        mode: ICardMode?,
        layout: CardLayout?,
        type: RowModelType?
    ) {
        //不创建顶部 banner 行
    }
}
