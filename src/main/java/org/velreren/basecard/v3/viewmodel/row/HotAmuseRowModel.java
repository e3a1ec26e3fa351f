/*
 * Lays out a news-style row as one block on the left with two blocks stacked on its right, inside
 * a RelativeLayout parent. createBlockViews builds a view and holder for each of the first three
 * block models through createView. It then places the second and third views against the first by
 * view id and stores the created holders as a list tag on the row container.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import res.ViewIds;

import app.logging.Logger2;

/**
 * 资讯卡片1左2右的row模型
 */
public class HotAmuseRowModel<VH extends CommonRowModel.ViewHolder> extends CommonRowModel<VH> {

    public HotAmuseRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory iBlockBuilderFactory,
                            int id, RowModelType itemType, List<Block> blockList, CardLayout.CardRow row) {
        super(cardHolder, cardMode, iBlockBuilderFactory, id, itemType, blockList, row);
    }


    /**
     * Builds the view for block model i inside parent. When the model also returns a holder, the
     * view gets the id ViewIdUtils.createBlockId(i), is tagged with that holder, and the holder is
     * appended to blockViewHolders. createBlockViews depends on that id for relative positioning.
     */
    private View createView(int i, ViewGroup parent, List<BlockViewHolder> blockViewHolders) {
        AbsBlockModel absBlockModel = mAbsBlockModelList.get(i);
        View view = absBlockModel.createView(parent);
        if (view != null) {
            // Block and card type tags are attached only when Logger2 reports debug mode.
            if (Logger2.isDebug()) {
                view.setTag(ViewIds.block_type_tag, absBlockModel.getBlock().block_type);
                view.setTag(ViewIds.card_type_tag, absBlockModel.getBlock().card.card_Type);
            }

            BlockViewHolder blockViewHolder = absBlockModel.createViewHolder(view);
            // A view without a holder gets no block id and no holder tag, and is not added to the
            // list.
            if (blockViewHolder != null) {
                view.setId(ViewIdUtils.createBlockId(i));
                view.setTag(blockViewHolder);
                blockViewHolders.add(blockViewHolder);
            }
        }
        return view;
    }

    @Override
    protected void createBlockViews(Context context, ViewGroup viewGroup) {
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            return;
        }
        List<BlockViewHolder> blockViewHolders = new ArrayList<>();
        // Only the first three block models are laid out and any further models get no view. With
        // one or two models the container stays empty.
        if (mAbsBlockModelList.size() >= 3 ) {
            View rePlateView = createView(0, viewGroup, blockViewHolders);
            viewGroup.addView(rePlateView);

            View plateView1 = createView(1, viewGroup, blockViewHolders);
            RelativeLayout.LayoutParams plateLayoutParams1 = (RelativeLayout.LayoutParams) plateView1.getLayoutParams();
            // Block 1 sits to the right of block 0, so block 0 must be created and given its id
            // first.
            plateLayoutParams1.addRule(RelativeLayout.RIGHT_OF, rePlateView.getId());
            viewGroup.addView(plateView1, plateLayoutParams1);

            View plateView2 = createView(2, viewGroup, blockViewHolders);
            RelativeLayout.LayoutParams plateLayoutParams2 = (RelativeLayout.LayoutParams) plateView2.getLayoutParams();
            plateLayoutParams2.addRule(RelativeLayout.RIGHT_OF, rePlateView.getId());
            // Block 2 also hangs right of block 0 but below block 1, separated from it by
            // mBlockMargin pixels, which gives the one-left, two-right stack.
            plateLayoutParams2.addRule(RelativeLayout.BELOW, plateView1.getId());
            plateLayoutParams2.topMargin = mBlockMargin;
            viewGroup.addView(plateView2, plateLayoutParams2);
        }
        if (!CollectionUtils.isCollectionEmpty(blockViewHolders)) {
            ViewTagUtils.setBlockHolderListTag(viewGroup, blockViewHolders);
        }
    }

    @Override
    public View onCreateView(ViewGroup viewGroup) {
        return super.onCreateView(viewGroup);
    }
}
