/*
 * Shows a row with one block in a left layout and the rest in an AutoLoopRollView, but builds all
 * block views once, when the row view is created. createBlockViews puts block 0 into the left
 * layout and each later block into the roll view, then stores the list of block holders as a tag
 * on the row. On bind the roll position is restored from mLoopIndex. When there are more than two
 * blocks and the page is visible, every roll item except the current one is asked to hide and the
 * roll is started. The roll callback toggles the reported item's visibility and records each shown
 * index back into the model.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.widget.AutoLoopRollView;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardScrollMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import p50.LayoutIds;
import p50.ViewIds;

public class LiveForetellRowModelV4 extends CommonRowModel<LiveForetellRowModelV4.ViewHolder> {

    /**
     * 翻页指数
     */
    protected int mLoopIndex;
    private boolean isFirstBind;
    private boolean isPageVisible = true;
    protected Card mCard;

    @Override
    protected void onBindBlocksViewData(LiveForetellRowModelV4.ViewHolder viewHolder, ICardHelper helper) {
        // Base binding runs first, and the roll state is applied on top of it.
        super.onBindBlocksViewData(viewHolder, helper);
        // Only the first bind after construction resets the position to 0; later binds resume from
        // the saved index.
        if(isFirstBind){
            isFirstBind = false;
            mLoopIndex = 0;
        }
        viewHolder.mScrollTextView.setCurrentIndex(mLoopIndex);
        // Requires more than two entries in mBlockList; for example, three blocks give one left
        // block and two roll items. With a single roll item nothing is hidden and the roll is not
        // started here.
        if(mBlockList.size() > 2 && isPageVisible){
            viewHolder.startEffect(mLoopIndex);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public LiveForetellRowModelV4(CardModelHolder cardModelHolder, ICardMode cardModel, IBlockBuilderFactory builderFactory, int indexInCard, RowModelType rowModelType, List<Block> blocks, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardModel, builderFactory, indexInCard, rowModelType, blocks, cardRow);
        mCard = cardModelHolder.getCard();
        isFirstBind = true;
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.liveForetellRowV4;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Views are created here once per row view, so later binds reuse them instead of
        // rebuilding them.
        View createView = super.onCreateView(parent);
        AutoLoopRollView scrollTextView = (AutoLoopRollView)createView.findViewById(ViewIds.scrollView);
        RelativeLayout leftLayout = (RelativeLayout)createView.findViewById(ViewIds.leftLayout);
        createBlockViews(createView.getContext(), (ViewGroup)createView, scrollTextView, leftLayout);
        return createView;
    }

    private void createBlockViews(Context context, ViewGroup parent, AutoLoopRollView scrollTextView, RelativeLayout leftLayout){
        // With no block models, no views are added and no holder tag is set.
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) return;
        List<BlockViewHolder> holders = null;
        for(int i = 0; i < mAbsBlockModelList.size(); i++){
            AbsBlockModel absBlockModel = mAbsBlockModelList.get(i);
            // Block 0 is created against the left layout, and every other block against the roll
            // view.
            View view = absBlockModel.createView(i == 0 ? leftLayout : scrollTextView);
            // A null view, or a null holder below, drops that block entirely, so holder positions
            // shift left: blocks [A, null, C] give the holder list [A, C].
            if (view == null) {
                continue;
            }
            BlockViewHolder viewHolder = absBlockModel.createViewHolder(view);
            if(viewHolder != null) {
                // The id comes from the block position i, not from the block's place in the holder
                // list.
                view.setId(ViewIdUtils.createBlockId(i));
                view.setTag(viewHolder);
                if (holders == null) {
                    holders = new ArrayList<>();
                }
                holders.add(viewHolder);

                if (i == 0) {
                    leftLayout.addView(view);
                }else {
                    scrollTextView.addItem(view);
                }
            }
        }
        // The holder list is stored on the row view only when at least one holder was made.
        if (!CollectionUtils.isCollectionEmpty(holders)) {
            ViewTagUtils.setBlockHolderListTag(parent, holders);
        }
    }

    /**
     * Only stores the flag; it is read at the next bind to decide whether startEffect runs.
     */
    public void setPageVisible(boolean isVisible) {
        isPageVisible = isVisible;
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {

        private AutoLoopRollView mScrollTextView;

        public ViewHolder(View view) {
            super(view);

            mScrollTextView = (AutoLoopRollView) findViewById(ViewIds.scrollView);
            mScrollTextView.setDelayTile(3500);
            mScrollTextView.setClipToOutline(true);
            // Set once per holder; the callback reads mCurrentModel each time it is called, so it
            // always works on the row currently bound.
            mScrollTextView.setItemShowCallBack(new AutoLoopRollView.RollItemShowCallback() {
                @Override
                public int getCurrentIndex() {
                    if(mCurrentModel instanceof LiveForetellRowModelV4) {
                        return ((LiveForetellRowModelV4) mCurrentModel).mLoopIndex;
                    }
                    return -1;
                }

                @Override
                public void onItemSelected(int index, boolean isShow) {
                    // Visibility is toggled first, for both shown and hidden notifications; only a
                    // shown item's index is saved.
                    setBlockViewVisible(index, isShow);
                    if(mCurrentModel instanceof LiveForetellRowModelV4 && isShow) {
                        ((LiveForetellRowModelV4) mCurrentModel).mLoopIndex = index;
                    }
                }
            });
        }

        /**
         * Roll item k maps to block holder k + 1, so the loop walks holders 1 to size - 1 and
         * marks only curIndex as shown. With four holders and curIndex 1, roll items 0 and 2 are
         * asked to hide and item 1 to show.
         */
        private void resetBlockViews(int curIndex){
            if(blockViewHolders == null){
                return;
            }

            for(int i = 1; i < blockViewHolders.size(); i++){
                setBlockViewVisible(i - 1, i - 1 == curIndex);
            }
        }

        private void startEffect(int curIndex){
            resetBlockViews(curIndex);
            mScrollTextView.start();
        }

        @Subscribe
        public void handleLoopMessage(final CardScrollMessageEvent messageEvent) {
            if (messageEvent != null) {
                if ("noticeLoopStart".equals(messageEvent.getAction())) {
                    mScrollTextView.start();
                } else if ("noticesCRStop".equals(messageEvent.getAction())) {
                    mScrollTextView.stopLoop();
                }
            }
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Shifts by one because holder 0 is the left block, so roll index 0 changes holder 1.
         * Indexes that fail the isIndexInRangeInclusive check on viewIndex + 2 change nothing.
         */
        void setBlockViewVisible(int viewIndex, boolean isShow) {
            if (CollectionUtils.isIndexInRangeInclusive(blockViewHolders, viewIndex + 2)){
                blockViewHolders.get(viewIndex + 1).setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
    }
}
