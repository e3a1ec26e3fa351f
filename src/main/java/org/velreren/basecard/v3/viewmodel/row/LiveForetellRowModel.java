/*
 * Builds the block models for a live reservation row with the second and third blocks swapped, so
 * mAbsBlockModelList holds them as first, third, second. Each model comes from the factory's
 * builder for its block and is appended in call order.
 */
package org.velreren.basecard.v3.viewmodel.row;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 直播预约的实例
 */
public class LiveForetellRowModel extends CommonRowModel {

    public LiveForetellRowModel(CardModelHolder cardHolder, ICardMode presenter, IBlockBuilderFactory factory, int id,
                                RowModelType rowModelType, List<Block> blockData, CardLayout.CardRow cardRow) {
        super(cardHolder, presenter, factory, id, rowModelType, blockData, cardRow);
    }

    @Override
    protected void createBlockModels() {
        // Only the first three blocks get models, and the parent's createBlockModels is not
        // called. With a null factory or fewer than three blocks the row therefore gets no models.
        if (mFactory != null && mBlockList.size() >= 3) {
            // 第二、三个block交换顺序
            Block block = (Block) mBlockList.get(0);
            setBlockOrder(block, 0);
            block = (Block) mBlockList.get(2);
            setBlockOrder(block, 1);
            block = (Block) mBlockList.get(1);
            setBlockOrder(block, 2);
        }
    }

    /**
     * order goes into createBlockParams, so block 2 is built as position 1 and block 1 as position
     * 2. A null builder, block or built model is skipped, and the list is created on first use.
     */
    private void setBlockOrder(Block block, int order) {
        IBlockBuilder blockBuilder = mFactory.getBlockBuilder(mRow, block, mCardMode);
        if (blockBuilder != null && block != null) {
            AbsBlockModel absBlockModel = blockBuilder.build(this, mRow, block, createBlockParams(order));
            if (absBlockModel != null) {
                if (mAbsBlockModelList == null) {
                    mAbsBlockModelList = new CopyOnWriteArrayList<>();
                }
                mAbsBlockModelList.add(absBlockModel);
            }
        }
    }
}
