/*
 * Runs a horizontal scroll row whose blocks play episodes automatically and keep a shared playing
 * state. When the row is bound, its ViewHolder stores one play listener as a tag on the adapter's
 * getPtrViewGroup view. Play events sent to that listener update the SearchAutoPlayerManager
 * singleton, find the matching block holder by tv_id or by position, scroll the row to that block
 * and forward the event to it. Creating a holder resets the singleton to an empty tv id and
 * position 0. extractDisplayBlocks decides once whether the row has more content, and isNoMore
 * reports that cached answer.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.RecyclerViewUtils;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.SearchAutoPlayerManager;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.NestedScrollingParent2AlterLayout;

import cardres.ViewIds;

/**
 * 带拖拽的且自动播放的横滑
 */
public class HorizontalScrollWithDraggedForAutoPlay extends HorizontalScrollWithRightDraweeRowModel {

    /**
     * Caches whether the row has no more content. It stays null until extractDisplayBlocks first
     * runs and is then fixed for the life of this model.
     */
    private Boolean noMore = null;

    public HorizontalScrollWithDraggedForAutoPlay(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory iBlockBuilderFactory, int layoutId, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, iBlockBuilderFactory, layoutId, rowModelType, blockList, cardRow);
    }

    @Override
    protected HorizontalScrollWithRightDraweeRowModel.ViewHolder createViewHolderInternal(View rootView, boolean isTranslucentStatusBar, int themeColor) {
        // Clears the shared playing state for a fresh holder. The empty tv id is the same value
        // the listener writes when playback stops.
        SearchAutoPlayerManager.getSingleton().setPlayingTvId("");
        SearchAutoPlayerManager.getSingleton().setPos(0);
        return new HorizontalScrollWithDraggedForAutoPlay.ViewHolder(rootView, isTranslucentStatusBar, themeColor);
    }

    @Override
    protected List<AbsBlockModel> extractDisplayBlocks() {
        if (noMore == null) {
            List<AbsBlockModel> absBlockModelList = mAbsBlockModelList;
            AbsBlockModel last = absBlockModelList.get(absBlockModelList.size() - 1);
            // The list must be non-empty here, and only the last model decides. For example, a
            // last block of type 740 gives noMore false, while any other type or a missing block
            // gives true.
            noMore = last.getBlock() == null || last.getBlock().block_type != 740;
        }

        // With no more content every model is shown; otherwise the parent's selection applies.
        if (noMore) {
            //最后一个不是 740 block 时没有更多，全部展示
            return mAbsBlockModelList;
        }
        return super.extractDisplayBlocks();
    }

    @Override
    protected boolean isNoMore() {
        // Reads the cached flag, so extractDisplayBlocks has to run before this is called.
        return noMore;
    }


    /**
     * 在这个viewholder里面维护一个通用的监听器
     */
    public static class ViewHolder extends HorizontalScrollWithRightDraweeRowModel.ViewHolder {

        /**
         * There is one listener per holder. Other code can reach it only after
         * createAutoPlayStatusListener stores it as a view tag.
         */
        private final IBlock1151BlockPlayListener mPlayListener = new IBlock1151BlockPlayListener() {
            @Override
            public void notifyEpisodePlay(boolean isPlaying, String tvId, int position) {
                // Only a HorizontalScrollRowModel.BaseAdapter exposes the bound block holders.
                // With any other adapter there is nothing to match, and the event is dropped
                // before the shared state changes.
                List<BlockViewHolder> blockViewHolders = getRecyclerView().getAdapter() instanceof HorizontalScrollRowModel.BaseAdapter ?
                        ((HorizontalScrollRowModel.BaseAdapter) getRecyclerView().getAdapter()).getBlockViewHolders() : null;
                if (CollectionUtils.isCollectionEmpty(blockViewHolders)) {
                    return;
                }
                //记录当前播放位置和tvid
                SearchAutoPlayerManager.getSingleton().setPos(position);
                // The position is recorded even when playback stops, while the tv id is cleared to
                // empty whenever isPlaying is false.
                if (isPlaying) {
                    SearchAutoPlayerManager.getSingleton().setPlayingTvId(tvId);
                } else {
                    SearchAutoPlayerManager.getSingleton().setPlayingTvId("");
                }

                // The card is taken from the first holder that has a block. It is later used both
                // for index matching and for scrolling.
                Card card = null;
                BlockViewHolder target = null;
                for (BlockViewHolder item : blockViewHolders) {
                    if (item.getCurrentBlockModel() == null) {
                        continue;
                    }
                    Block block = item.getCurrentBlockModel().getBlock();
                    if (block == null) {
                        continue;
                    }
                    if (card == null) {
                        card = block.card;
                    }
                    if (CollectionUtils.isCollectionEmpty(block.videoItemList)) {
                        continue;
                    }
                    Video video = block.videoItemList.get(0);
                    if (video == null) {
                        continue;
                    }
                    // A block matches when its first video's click event carries this tv_id. When
                    // that video has no click event, the block's index in the card's block list
                    // must equal position instead; for example, position 2 matches the block at
                    // index 2.
                    Event clickEvent = video.getClickEvent();
                    if (clickEvent != null) {
                        if (clickEvent.getData("tv_id") instanceof String && TextUtils.equals((String) clickEvent.getData("tv_id"), tvId)) {
                            target = item;
                            break;
                        }
                    } else {
                        int i = -1;
                        if (card.blockList != null) {
                            i = card.blockList.indexOf(block);
                        }
                        if (i == position) {
                            target = item;
                            break;
                        }
                    }

                }

                // Only a matched holder that itself implements the listener interface gets the
                // event; otherwise nothing scrolls and nothing is forwarded.
                if (!(target != null && target instanceof IBlock1151BlockPlayListener)) {
                    return;
                }
                //主要目的是处理跑马灯逻辑
                scrollToCenter(card, isPlaying, tvId, position);
                //然后转发
                ((IBlock1151BlockPlayListener) target).notifyEpisodePlay(isPlaying, tvId, position);
            }
        };

        public ViewHolder(View rootView, boolean isTranslucentStatusBar, int themeColor) {
            super(rootView, isTranslucentStatusBar, themeColor);
        }

        /**
         * 处理自动跑马灯 和 正在播逻辑
         */
        private void scrollToCenter(Card card, boolean isPlaying, String tvId, int position) {
            // Does nothing without a card, with an empty block list, or when playback has stopped.
            if (card == null) {
                return;
            }

            List<Block> blockList = card.blockList;
            if (CollectionUtils.isCollectionEmpty(blockList)) {
                return;
            }

            int size = blockList.size();

            if (!isPlaying) {
                return;
            }

            // Finds the first block whose first video's click event carries the given tv_id. A
            // found index replaces the caller's position, so the scroll target follows the tv id
            // rather than the reported position.
            int index = -1;
            for (int i = 0; i < size; i++) {
                Block block = blockList.get(i);
                if (block == null || CollectionUtils.isCollectionEmpty(block.videoItemList)) {
                    continue;
                }
                Video video = block.videoItemList.get(0);
                if (video == null) {
                    continue;
                }
                Event event = video.getClickEvent();
                if (event == null) {
                    continue;
                }
                Object o = event.getData("tv_id");
                if (!(o instanceof String)) {
                    continue;
                }

                String tvIdFromCard = (String) o;
                if (!TextUtils.equals(tvIdFromCard, tvId)) {
                    continue;
                }

                index = i;
                break;
            }
            if (index != -1) {
                position = index;
            }

            // The outer container is re-seated for all but the last two positions. For example,
            // with 6 blocks it is re-seated for positions 0 to 3 but not for 4 or 5.
            RecyclerView recyclerView = getRecyclerView();
            //不在最后两个位置时让外层嵌套容器重新定位
            if (position < (size - 2) && recyclerView.getParent() instanceof NestedScrollingParent2AlterLayout) {
                ((NestedScrollingParent2AlterLayout) this.recyclerView.getParent()).reSeatLocation();
            }
            // Scrolls the row to the chosen position through RecyclerViewUtils, after any re-seat
            // of the parent.
            RecyclerViewUtils.smoothScrollToTop(recyclerView, position);
        }

        /**
         * Stores this holder's listener on the adapter's getPtrViewGroup view under the
         * auto_play_listener_tag key. It returns early if the adapter is not a
         * RecyclerViewCardAdapter or the view is null.
         */
        public void createAutoPlayStatusListener() {
            if (!(getAdapter() instanceof RecyclerViewCardAdapter)) {
                return;
            }

            RecyclerViewCardAdapter adapter = (RecyclerViewCardAdapter) getAdapter();
            View parent = adapter.getPtrViewGroup();
            if (parent == null) {
                return;
            }

            // An existing tag is never replaced. The first holder to register on that view keeps
            // the slot, and later holders leave it as it is.
            Object tag = parent.getTag(ViewIds.auto_play_listener_tag);
            if (tag != null) {
                return;
            }

            parent.setTag(ViewIds.auto_play_listener_tag, mPlayListener);
        }
    }

    public interface IBlock1151BlockPlayListener {
        void notifyEpisodePlay(boolean isPlaying, String tvId, int position);
    }

    /**
     * Binds through the parent first and then tries to register the listener. This happens on
     * every bind, but the tag check makes repeats harmless.
     */
    @Override
    protected void onBindBlocksViewData(HorizontalScrollWithRightDraweeRowModel.ViewHolder holder, ICardHelper helper) {
        super.onBindBlocksViewData(holder, helper);

        // Holders of any other type carry no listener and are left as the parent bound them.
        if (!(holder instanceof HorizontalScrollWithDraggedForAutoPlay.ViewHolder)) {
            return;
        }

        ((HorizontalScrollWithDraggedForAutoPlay.ViewHolder) holder).createAutoPlayStatusListener();
    }
}
