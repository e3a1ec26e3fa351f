/*
 * Lays out a row whose blocks are centred horizontally only. After the base binding,
 * dispatchOnBindViewData walks the block view holders and adds horizontal centring that matches
 * the root's layout params: a CENTER_HORIZONTAL rule for RelativeLayout params, or
 * CENTER_HORIZONTAL gravity for FrameLayout params. Roots with any other params, or with no root
 * view, are left as they are.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * block水平居中的卡片
 *
 */
public class CommonCenterVipRowModel extends CommonRowModel<CommonCenterVipRowModel.ViewHolder> {


    public CommonCenterVipRowModel(CardModelHolder modelHolder, ICardMode mode, IBlockBuilderFactory blockBuilderFactory, int orientation, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow cardRow) {
        super(modelHolder, mode, blockBuilderFactory, orientation, rowModelType, blockList, cardRow);
    }

    @Override
    public void dispatchOnBindViewData(ViewHolder holder, ICardHelper helper) {
        super.dispatchOnBindViewData(holder, helper);
        // A row that produced no block view holders is left unchanged.
        if(holder.getBlockViewHolders()==null){
            return;
        }
        for (int i = 0; i < holder.getBlockViewHolders().size(); i++) {
            BlockViewHolder viewHolder = holder.getBlockViewHolders().get(i);
            if(viewHolder.mRootView!=null){
                ViewGroup.LayoutParams layoutParams  =viewHolder.mRootView.getLayoutParams();
                // The centring method depends on the parent type: RelativeLayout children take a
                // layout rule, while FrameLayout children take gravity.
                if(layoutParams instanceof RelativeLayout.LayoutParams){
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
                }else if(layoutParams instanceof FrameLayout.LayoutParams){
                    ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
                }else {
                    // Other params types have no horizontal-centre setting here, so they are
                    // skipped and setLayoutParams is not called.
                    continue;
                }
                // Setting the edited params back on the view makes the new rule or gravity take
                // effect in the next layout pass.
                viewHolder.mRootView.setLayoutParams(layoutParams);
            }
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }



    public static class ViewHolder extends CommonRowModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

}
