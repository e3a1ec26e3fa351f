/*
 * Rank row that builds one block model from the first block only, after giving every block the
 * same block type. Otherwise it uses the common row's view handling.
 */
package org.velreren.basecard.v3.viewmodel.row

import android.content.Context
import android.view.View
import android.view.ViewGroup
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory
import org.velreren.basecard.v3.constant.RowModelType
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.layout.CardLayout
import org.velreren.basecard.v3.mode.ICardMode
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder

class MiniDramaRankRowModel(holder: CardModelHolder, cardMode: ICardMode, factory: IBlockBuilderFactory, rowIndex: Int, rowType: RowModelType, list: List<Block>, row: CardLayout.CardRow): CommonRowModel<MiniDramaRankRowModel.ViewHolder>(holder, cardMode, factory, rowIndex, rowType, list, row) {
    override fun onCreateViewHolder(convertView: View): ViewHolder{
        return ViewHolder(convertView)
    }

    /**
     * Every block's block_type is overwritten with -1000 before the first block is turned into a
     * model, and the other blocks get no model. The list must hold at least one block, since
     * get(0) throws on an empty list. The model list is created if still null, and the model is
     * told its row holds one block.
     */
    override fun createBlockModels(){
        for (block in mBlockList) {
            block.block_type = -1000
        }
        val blockModel = createBlockModel(mBlockList.get(0), 0)
        if (blockModel != null) {
            if (mAbsBlockModelList == null) {
                mAbsBlockModelList = ArrayList()
            }
            blockModel.setRowBlockCount(1)
            mAbsBlockModelList.add(blockModel)
        }
    }

    /**
     * Only delegates to the common row's implementation.
     */
    protected override fun createBlockViews(context:  Context, rowRoot:  ViewGroup){
        super.createBlockViews(context, rowRoot)
    }

    class ViewHolder(itemView:  View): CommonRowModel.ViewHolder(itemView)
}
