/*
 * Lays out a row's blocks as wrapping tags in a flow layout capped at four lines, showing them
 * seventeen at a time in three rotating windows of the block list. Binding stores the full list on
 * the view holder, picks the first window and hands it to a new DiscoverTagAdapter, which builds
 * and binds one block view per tag. The holder registers on the card event bus, and each
 * CHANGE_SEARCH_DISCOVER_SHOW_ITEM message moves on to the next window. That message refreshes the
 * same adapter, so the holder's list, counter and adapter are state shared between binding and the
 * event handler.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.SearchDiscoverChangeMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.flowlayout.FlowLayout;
import org.velreren.basecore.widget.flowlayout.TagAdapter;
import org.velreren.basecore.widget.flowlayout.TagFlowLayout;

import res.LayoutIds;
import res.ViewIds;

public class SearchDiscoverTagRowModel<VH extends SearchDiscoverTagRowModel.ViewHolder> extends CommonRowModel<VH> {
    public SearchDiscoverTagRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory builderFactory,
                                     int blockSpan, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, builderFactory, blockSpan, rowModelType, blockList, row);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.searchDiscoverTagRow;
    }

    @Override
    protected void onBindBlocksViewData(VH vh, ICardHelper helper) {
        // Kept on the holder so later change events slice the full list, not the window shown now.
        // Because filterShowBlock(1, ...) leaves the counter at 2, every rebind starts over at the
        // first window.
        vh.mAbsBlockModelList = mAbsBlockModelList;
        List<AbsBlockModel> list = vh.filterShowBlock(1, mAbsBlockModelList);
        DiscoverTagAdapter mDiscoverTagAdapter = new DiscoverTagAdapter(helper, vh);
        vh.discoverTagAdapter = mDiscoverTagAdapter;
        mDiscoverTagAdapter.setData(list);
        vh.tagConatainer.setAdapter(mDiscoverTagAdapter);
    }

    @Override
    public VH onCreateViewHolder(View view) {
        return (VH) new ViewHolder(view);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // With no blocks, no view is inflated and null is returned.
        if (CollectionUtils.isCollectionEmpty(mBlockList)) {
            return null;
        }
        return createViewFromLayoutFile(parent, getViewLayoutId());

    }

    /**
     * Tag adapter over block models; it keeps the card helper and the row holder that each block
     * needs when it binds.
     */
    private static class DiscoverTagAdapter extends TagAdapter<AbsBlockModel> {
        private ICardHelper helper;
        private AbsRowModelBlock.ViewHolder absRowviewHolder;

        public DiscoverTagAdapter(ICardHelper helper, AbsRowModelBlock.ViewHolder absRowviewHolder) {
            this.helper = helper;
            this.absRowviewHolder = absRowviewHolder;
        }

        @Override
        public void setData(List<AbsBlockModel> datas) {
            super.setData(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, AbsBlockModel t) {
            // The block inflates its own view, which is then forced to wrap content so tags can
            // sit side by side and wrap. The block holder gets the row's adapter before the model
            // is bound and shown. If the block creates no view, null is returned for that
            // position.
            View itemView = t.createView(parent);
            if (itemView != null) {
                itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                BlockViewHolder blockViewHolder = t.createViewHolder(itemView);
                blockViewHolder.setAdapter(absRowviewHolder.getAdapter());
                blockViewHolder.bindBlockModel(t);
                blockViewHolder.show();
                t.bindViewData(absRowviewHolder, blockViewHolder, helper);
            }
            return itemView;
        }
    }

    public static class ViewHolder extends AbsRowModelBlock.ViewHolder {
        TagFlowLayout tagConatainer;
        DiscoverTagAdapter discoverTagAdapter;
        int mCurrentEndIndex = 0;
        int mCurrentEndIndexForChange = 0;
        List<AbsBlockModel> mAbsBlockModelList;
        /**
         * Window to show on the next change event, cycling 1, 2, 3; changeItemNum is the window
         * size.
         */
        int mChangeCount = 2;
        int changeItemNum = 17;

        public ViewHolder(View v) {
            super(v);
            tagConatainer = (TagFlowLayout) findViewById(ViewIds.tagContainer);
            tagConatainer.setMaxLines(4, null);
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Returns the window for the given direction and sets the counter to the next one,
         * wrapping 3 back to 1. Window 1 is items 0–16. Window 2 starts at 17 but is shifted back
         * to end at the list end, so 30 items give 13–29. Window 3 is the last 17 items, reversed,
         * so 40 items give 39 down to 23. Bounds are clamped, so a list of 17 or fewer items comes
         * back whole (still reversed for window 3), and any other direction returns the list
         * unsliced.
         */
        public List<AbsBlockModel> filterShowBlock(int direction, List<AbsBlockModel> list) {
            mChangeCount = direction;
            int start = 0;
            int end = 0;

            // 按换一换的次数选取要展示的区间
            switch (direction) {
                case 1:
                    start = 0;
                    end = start + changeItemNum;
                    break;
                case 2:
                    start = 17;
                    end = start + changeItemNum;
                    if (end > list.size()) {
                        end = list.size();
                        start = end - changeItemNum;
                    }
                    break;
                case 3:
                    start = list.size() - changeItemNum;
                    end = list.size();
                    break;
                default:
            }

            // Records the window end, or 0 when that end runs past the list.
            mCurrentEndIndexForChange = end;

            if (mCurrentEndIndexForChange > list.size()) {
                mCurrentEndIndexForChange = 0;
            }

            if (end > list.size()) {
                end = list.size();
            }

            if (start < 0) {
                start = 0;
            }

            if (start < end && end <= list.size()) {
                // The sublist is a view backed by the shared block list.
                list = list.subList(start, end);
            }

            // 第三组倒序展示
            if (mChangeCount == 3) {
                // Reversed in a copy so the shared block list behind the sublist view keeps its
                // order.
                list = new ArrayList<>(list);
                Collections.reverse(list);
            }
            mChangeCount++;
            if (mChangeCount > 3) {
                mChangeCount = 1;
            }
            return list;
        }

        /**
         * Runs on the main thread because it updates the adapter; only the change action is
         * handled.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleChangeMessageEvent(SearchDiscoverChangeMessageEvent messageEvent) {
            if (messageEvent == null) {
                return;
            }
            String action = messageEvent.getAction();
            switch (action) {
                case "CHANGE_SEARCH_DISCOVER_SHOW_ITEM":
                    // Shows the window the counter points to, which also advances the counter, and
                    // reuses the adapter created at bind time.
                    List<AbsBlockModel> mAbsBlockModelList = filterShowBlock(mChangeCount, this.mAbsBlockModelList);
                    discoverTagAdapter.setData(mAbsBlockModelList);
                    discoverTagAdapter.notifyDataChanged();
                    break;
            }
        }
    }
}
