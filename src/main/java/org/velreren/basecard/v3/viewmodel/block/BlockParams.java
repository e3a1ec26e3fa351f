package org.velreren.basecard.v3.viewmodel.block;

import com.velreren.qyui.style.unit.Spacing;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;

/**
 * Layout figures a row hands to each block model it builds: the block's position in the row, the
 * view id of the block on its left, the gap between blocks and the row's padding.
 */
public class BlockParams implements IBlockBuilder.IExtraParams {

    /** Position of the block in its row; -1 when unknown. */
    public int mPosition = -1;
    /** View id of the block on the left, for relative placing. */
    public int leftBlockViewId;
    /** Gap between two blocks, in pixels. */
    public int blockMargin;
    /** Padding of the row, or null for none. */
    public Spacing rowPadding;
    /** Name of the card app that built the row. */
    public String mAppName;

    public BlockParams(int position) {
        mPosition = position;
    }
}
