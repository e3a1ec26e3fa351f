package org.velreren.basecard.v3.viewmodel.row;

import java.util.List;

import org.velreren.basecard.v3.data.component.Block;

/**
 * Told when the range of blocks a row shows changes (a horizontally scrolled row): the row, its
 * blocks, and the first and last visible block index. The card adapter uses it to show and load
 * the blocks in view.
 */
public interface IRowBlockRangeUpdateListener {

    void onRangeUpdated(AbsRowModelBlock rowModel, List<Block> blocks, int lowerRange, int upperRange);
}
