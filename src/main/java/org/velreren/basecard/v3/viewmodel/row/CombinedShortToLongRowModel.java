/*
 * Combines sub-rows and, as each sub-row holder is created, pulls that row upward with a negative
 * top margin when its first visible block has block_type 349, keeping its other margins.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CombinedShortToLongRowModel extends CombinedRowModel {

    public CombinedShortToLongRowModel(CardModelHolder cardModelHolder, List<AbsRowModel> rowModelList, ICardMode cardMode,
                                       int fpType, RowModelType modelType) {
        super(cardModelHolder, rowModelList, cardMode, fpType, modelType);
    }

    @Override
    protected void onSubViewHolderCreated(AbsRowModel rowModel, View rowView, AbsViewHolder viewHolder, ViewGroup rootViewHolder, CombinedRowModel.ViewHolder holder) {
        super.onSubViewHolderCreated(rowModel, rowView, viewHolder, rootViewHolder, holder);
        // Only block rows are checked; a row with no visible blocks keeps its margins.
        if (rowModel instanceof AbsRowModelBlock) {
            AbsRowModelBlock rowModelBlock = (AbsRowModelBlock) rowModel;
            List<AbsBlockModel> visibleBlocks = rowModelBlock.getVisibleBlockModels();
            if (!CollectionUtils.isNotEmpty(visibleBlocks)) {
                return;
            }
            // Only the first visible block decides the offset.
            AbsBlockModel blockModel = visibleBlocks.get(0);
            Block block = blockModel == null ? null : blockModel.getBlock();
            // 349 类型的 block 所在行向上偏移
            if (block != null && block.block_type == 349) {
                View itemView = viewHolder.mRootView;
                // The offset is applied only when the row's layout params support margins; -78 is
                // converted by toScreenInt.
                if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, ScreenUtils2.toScreenInt(-78), layoutParams.rightMargin, layoutParams.bottomMargin);
                }
            }
        }
    }
}
