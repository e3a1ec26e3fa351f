/*
 * A page-selection event for a gallery row that carries the view holder, card adapter, current
 * block model, row model and the previous and current positions. It also carries a move-left
 * direction. The constructor sets the action to ON_PAGE_SELECTED, setAction can replace it, and
 * each setter returns this for chaining. Unlike the focus-group view event, it holds no Block, and
 * its direction is a primitive boolean.
 */
package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;

public class GalleryRowModelMessageEvent extends BaseMessageEvent<GalleryRowModelMessageEvent> {

    /**
     * Private, so it only supplies the constructor's default action.
     */
    private static final String ON_PAGE_SELECTED = "ON_PAGE_SELECTED";
    private BlockViewHolder mBlockViewHolder;
    private ICardAdapter mCardAdapter;
    private AbsBlockModel mBlockModel;
    private AbsRowModelBlock mAbsRowModel;
    /**
     * -1 marks that no previous position was set.
     */
    private int mPrevPosition = -1;
    /**
     * Defaults to 0 when unset.
     */
    private int mCurrentPosition;
    /**
     * Defaults to true, so an event whose direction was never set reports a leftward move.
     */
    private boolean mIsMoveLeft = true;

    @Override
    public GalleryRowModelMessageEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public GalleryRowModelMessageEvent() {
        // Field initializers run first, so a new event has action ON_PAGE_SELECTED and the
        // defaults above.
        action = ON_PAGE_SELECTED;
    }

    public BlockViewHolder getBlockViewHolder() {
        return mBlockViewHolder;
    }

    public ICardAdapter getCardAdapter() {
        return mCardAdapter;
    }

    public AbsBlockModel getCurrentBlockModel() {
        return mBlockModel;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public int getPrevPosition() {
        return mPrevPosition;
    }

    public AbsRowModelBlock getRowModel() {
        return mAbsRowModel;
    }

    public boolean isIsMoveLeft() {
        return mIsMoveLeft;
    }

    public GalleryRowModelMessageEvent setAbsRowModel(AbsRowModelBlock absRowModel) {
        mAbsRowModel = absRowModel;
        return this;
    }

    public GalleryRowModelMessageEvent setBlockViewHolder(BlockViewHolder blockViewHolder) {
        mBlockViewHolder = blockViewHolder;
        return this;
    }

    public GalleryRowModelMessageEvent setCardAdapter(ICardAdapter cardAdapter) {
        mCardAdapter = cardAdapter;
        return this;
    }

    public GalleryRowModelMessageEvent setCurrentBlock(AbsBlockModel currentBlock) {
        mBlockModel = currentBlock;
        return this;
    }

    public GalleryRowModelMessageEvent setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
        return this;
    }

    public GalleryRowModelMessageEvent setIsMoveLeft(boolean isMoveLeft) {
        // Stored as a primitive, so there is no unset state to check.
        mIsMoveLeft = isMoveLeft;
        return this;
    }

    public GalleryRowModelMessageEvent setPrevPosition(int prevPosition) {
        mPrevPosition = prevPosition;
        return this;
    }

}
