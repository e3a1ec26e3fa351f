/*
 * A page-selection event for a focus group that carries the view objects involved: block, view
 * holder, card adapter, block and row models, and the previous and current positions. It also
 * carries the move direction and a special flag. The constructor sets the action to
 * ON_PAGE_SELECTED, and setAction can replace it. Every setter returns this for chaining. The
 * direction and special flag are boxed Booleans, so each of them can also be null.
 */
package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;

public class FocusGroupViewMessageEvent extends BaseMessageEvent<FocusGroupViewMessageEvent> {

    /**
     * Private, so outside code cannot compare against it; it serves only as the constructor's
     * default action.
     */
    private static final String ON_PAGE_SELECTED = "ON_PAGE_SELECTED";
    private Block mBlock;
    private BlockViewHolder mBlockViewHolder;
    private ICardAdapter mCardAdapter;
    private AbsBlockModel mBlockModel;
    private AbsRowModelBlock mAbsRowModel;
    /**
     * -1 is the value left when setPrevPosition is never called, and it lies outside any valid
     * position.
     */
    private int mPrevPosition = -1;
    /**
     * Defaults to 0 when unset, which cannot be told apart from a real first position.
     */
    private int mCurrentPosition;
    /**
     * Three states: null until setIsMoveLeft is called. Unboxing an unset value into a boolean
     * throws NullPointerException.
     */
    private Boolean mIsMoveLeft = null;
    /**
     * Starts as false, but setIsSpecial(null) makes getIsSpecial return null.
     */
    private Boolean mIsSpecial = false;

    @Override
    public FocusGroupViewMessageEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public FocusGroupViewMessageEvent() {
        // Runs after field initializers, so every new event starts with action ON_PAGE_SELECTED.
        action = ON_PAGE_SELECTED;
    }

    public Block getBlock() {
        return mBlock;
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

    public Boolean getIsSpecial() {
        return mIsSpecial;
    }

    public int getPrevPosition() {
        return mPrevPosition;
    }

    public AbsRowModelBlock getRowModel() {
        return mAbsRowModel;
    }

    /**
     * Returns null if no direction has been set.
     */
    public Boolean isIsMoveLeft() {
        return mIsMoveLeft;
    }

    public FocusGroupViewMessageEvent setAbsRowModel(AbsRowModelBlock absRowModel) {
        mAbsRowModel = absRowModel;
        return this;
    }

    public FocusGroupViewMessageEvent setBlock(Block block) {
        mBlock = block;
        return this;
    }

    public FocusGroupViewMessageEvent setBlockViewHolder(BlockViewHolder blockViewHolder) {
        mBlockViewHolder = blockViewHolder;
        return this;
    }

    public FocusGroupViewMessageEvent setCardAdapter(ICardAdapter cardAdapter) {
        mCardAdapter = cardAdapter;
        return this;
    }

    public FocusGroupViewMessageEvent setCurrentBlock(AbsBlockModel currentBlock) {
        mBlockModel = currentBlock;
        return this;
    }

    public FocusGroupViewMessageEvent setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
        return this;
    }

    public FocusGroupViewMessageEvent setIsMoveLeft(Boolean isMoveLeft) {
        mIsMoveLeft = isMoveLeft;
        return this;
    }

    public FocusGroupViewMessageEvent setIsSpecial(Boolean isSpecial) {
        mIsSpecial = isSpecial;
        return this;
    }

    public FocusGroupViewMessageEvent setPrevPosition(int prevPosition) {
        mPrevPosition = prevPosition;
        return this;
    }

}
