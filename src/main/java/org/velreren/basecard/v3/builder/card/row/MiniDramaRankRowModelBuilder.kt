/*
 * Plugs MiniDramaRankRowModel into the common row building flow. Only the body row type is
 * changed. Every other step comes from CommonRowModelBuilder.
 */
package org.velreren.basecard.v3.builder.card.row

import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder
import org.velreren.basecard.v3.constant.RowModelType
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.helper.ICardHelper
import org.velreren.basecard.v3.layout.CardLayout
import org.velreren.basecard.v3.mode.ICardMode
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel
import org.velreren.basecard.v3.viewmodel.row.MiniDramaRankRowModel
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder

class MiniDramaRankRowModelBuilder : CommonRowModelBuilder() {
    override fun createBodyRowModel(
        holder: CardModelHolder,
        category: RowModelType,
        helper: ICardHelper,
        cardMode: ICardMode,
        blocks: MutableList<out Block>,
        index: Int,
        cardRow: CardLayout.CardRow
    ): CommonRowModel<*> {
        // Every argument is forwarded unchanged, with the helper's blockBuilderFactory passed in
        // place of the helper itself.
        return MiniDramaRankRowModel(
            holder, cardMode, helper.blockBuilderFactory, index, category, blocks, cardRow
        )
    }
}
