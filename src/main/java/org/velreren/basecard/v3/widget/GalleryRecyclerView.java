/*
 * Shows block models in a horizontal list that looks endless: the adapter reports a million copies
 * of its real list, maps every position back with a modulo, and setData jumps to a position a
 * hundred copies in so the user can swipe both ways. A Handler repeatedly posts a runnable that
 * advances to the next block; the scroll listener cancels it while the list moves and re-arms it
 * when the list settles. After a finger drag the list snaps to whole blocks; after any other
 * settle, the focus event that onBindViewHolder stored as a tag on each fully visible item view is
 * posted to the card event bus. Block widths in columns are written as strings into each block's
 * other map by the adapter's setData and read back through getBlockColumnWidth to choose snap
 * targets. initAdapter must run before setData, which uses the adapter without a null check.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.FocusGroupViewMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.GalleryRecyclerViewRowModel;

import resources.ViewIds;
import app.logging.Logger2;

public class GalleryRecyclerView extends RecyclerView {

    private static final String TAG = "GalleryRecyclerView";

    private GalleryViewAdapter galleryViewAdapter;
    private LinearLayoutManager linearLayoutManager;
    private GalleryRecyclerViewRowModel galleryRecyclerViewRowModel;

    private static final String KEY_ORIGINAL_ORDER = "original_order";
    private static final String KEY_GROUP_COUNT_INFO = "group_count_info";
    private static final String KEY_BLOCK_WIDTH = "KEY_BLOCK_WIDTH";

    private Handler handler;
    /**
     * Delay in milliseconds between automatic advances; setAutoScroll replaces it only with a
     * positive value.
     */
    private int mAutoScrollInterval = 5000;

    /**
     * Starts at 0, so the first setData with any non-zero column count takes the "layout changed"
     * branch and starts at the first real item.
     */
    private int mCurrentScreenColumn;
    /**
     * Set by any ACTION_MOVE touch and cleared at the next idle state, so only drag-driven scrolls
     * get snapped.
     */
    private boolean manualScroll;
    /**
     * Direction of the most recent scroll step; a negative dx means the content moved toward lower
     * positions.
     */
    private boolean scrollToLeft;

    private static final int TAG_KEY_ID = ViewIds.BLOCK_EVENT_TAG;

    public GalleryRecyclerView(Context context) {
        super(context);
        init();
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handler = new Handler();
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);
        // Returning false leaves the event to RecyclerView's own handling, so this listener only
        // records that a drag happened.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    manualScroll = true;
                }
                return false;
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle re-arms auto-scroll after either branch; any other state cancels the
                // pending advance so it cannot fire mid-scroll.
                if (newState == SCROLL_STATE_IDLE) {
                    if (manualScroll) {
                        manualScroll = false;
                        // The snap scroll started here ends in another idle state with
                        // manualScroll already false, which then sends the show events.
                        scrollToNextCompleteBlock(scrollToLeft);
                    } else {
                        sendBlockShowPingback();
                    }
                    enableAutoScroll();
                } else {
                    disableAutoScroll();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollToLeft = dx < 0;
            }
        });

        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Half the gap on each side gives neighbours the full gap between them and half a
                // gap at the list's ends.
                outRect.left = outRect.right = GalleryRecyclerViewRowModel.BLOCK_GAP_DP / 2;
            }
        });
    }

    /**
     * Targets the first item not fully shown on the right, one past the last fully visible item.
     * If the left block is wider than that target, one more item is skipped. Example: left block
     * width 2, next block width 1, last fully visible 7, so the target moves from 8 to 9. Returns
     * without scrolling when nothing is fully visible.
     */
    private void autoScrollNextBlock() {
        int currentLeftPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (currentLeftPosition < 0) {
            return;
        }
        AbsBlockModel currentLeftSideBlock = galleryViewAdapter.getItem(currentLeftPosition);
        if (currentLeftSideBlock == null) {
            return;
        }
        int widthSize = getBlockColumnWidth(currentLeftSideBlock.getBlock());
        int finalScrollPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1;
        AbsBlockModel currentRightSideBlock = galleryViewAdapter.getItem(finalScrollPosition);
        if (currentRightSideBlock == null) {
            return;
        }
        if (widthSize > getBlockColumnWidth(currentRightSideBlock.getBlock())) {
            finalScrollPosition++;
        }
        smoothScrollToPosition(finalScrollPosition);

    }

    /**
     * Snaps after a drag toward the partly shown item on the side the list moved to. Dragging
     * toward lower positions targets the first visible item, and one before it if the item at the
     * far edge is wider; the other direction targets the last visible item, and one after it on
     * the same width test.
     */
    private void scrollToNextCompleteBlock(boolean toLeft) {
        int finalScrollPosition;
        if (toLeft) {
            int currentEndBlock = linearLayoutManager.findLastVisibleItemPosition();
            AbsBlockModel currentEndAbsBlockModel = galleryViewAdapter.getItem(currentEndBlock);
            if (currentEndAbsBlockModel == null) {
                return;
            }
            int widthSizeOfCurrentBlock = getBlockColumnWidth(currentEndAbsBlockModel.getBlock());
            finalScrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
            AbsBlockModel scrollToAbsBlockModel = galleryViewAdapter.getItem(finalScrollPosition);
            if (scrollToAbsBlockModel == null) {
                return;
            }
            if (widthSizeOfCurrentBlock > getBlockColumnWidth(scrollToAbsBlockModel.getBlock())) {
                finalScrollPosition--;
            }
        } else {
            int currentStartBlockPosition = linearLayoutManager.findFirstVisibleItemPosition();
            AbsBlockModel currentStartBlockModel = galleryViewAdapter.getItem(currentStartBlockPosition);
            if (currentStartBlockModel == null) {
                return;
            }
            int widthSizeOfCurrentBlock = getBlockColumnWidth(currentStartBlockModel.getBlock());
            finalScrollPosition = linearLayoutManager.findLastVisibleItemPosition();
            AbsBlockModel scrollToAbsBlockModel = galleryViewAdapter.getItem(finalScrollPosition);
            if (scrollToAbsBlockModel == null) {
                return;
            }
            if (widthSizeOfCurrentBlock > getBlockColumnWidth(scrollToAbsBlockModel.getBlock())) {
                finalScrollPosition++;
            }
        }
        smoothScrollToPosition(finalScrollPosition);

    }

    /**
     * Width in columns stored as a string under KEY_BLOCK_WIDTH. Falls back to 2 when the block or
     * its other map is null; otherwise the stored value is parsed with 2 as the default given to
     * NumberUtils.parseInt.
     */
    public static int getBlockColumnWidth(Block block) {
        int result = 2;
        if (block != null && block.other != null) {
            result = NumberUtils.parseInt(block.other.get(KEY_BLOCK_WIDTH), 2);
        }
        return result;
    }

    /**
     * Walks only fully visible positions and posts the FocusGroupViewMessageEvent that
     * onBindViewHolder tagged on each item view; views without such a tag are skipped.
     */
    private void sendBlockShowPingback() {
        int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        for (int i = firstCompletelyVisibleItemPosition; i <= lastCompletelyVisibleItemPosition; i++) {
            View view = linearLayoutManager.findViewByPosition(i);
            if (view != null && view.getTag(TAG_KEY_ID) instanceof FocusGroupViewMessageEvent) {
                CardEventBusManager.getInstance().post(view.getTag(TAG_KEY_ID));
            }
        }
    }

    /**
     * Removes every pending post of the shared runnable, which stops the self-repeating advance
     * loop.
     */
    public void disableAutoScroll() {
        if (handler != null) {
            handler.removeCallbacks(scrollNextPageRunnable);
        }
    }

    public void enableAutoScroll() {
        if (handler != null) {
            handler.postDelayed(scrollNextPageRunnable, mAutoScrollInterval);
        }
    }

    /**
     * Creates the adapter bound to this view and the row holder; the typed setAdapter overload
     * keeps the galleryViewAdapter field in step.
     */
    public void initAdapter(GalleryRecyclerViewRowModel.ViewHolder viewHolder) {
        this.galleryViewAdapter = new GalleryViewAdapter(this);
        this.galleryViewAdapter.setRowViewHolder(viewHolder);
        this.setAdapter(this.galleryViewAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-scroll runs only while attached; detaching removes the pending runnable so it does
        // not keep firing after the view leaves the window.
        enableAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disableAutoScroll();
    }

    public void setAdapter(GalleryViewAdapter adapter) {
        super.setAdapter(adapter);
        this.galleryViewAdapter = adapter;
    }

    /**
     * A zero or negative interval leaves auto-scroll off and keeps the previous interval.
     */
    public void setAutoScroll(int autoScrollInterval) {
        disableAutoScroll();
        if (autoScrollInterval > 0) {
            mAutoScrollInterval = autoScrollInterval;
            enableAutoScroll();
        }
    }

    public void setCardHelper(ICardHelper cardHelper) {
        if (galleryViewAdapter != null) {
            galleryViewAdapter.setCardHelper(cardHelper);
        }
    }

    /**
     * Keeps the user's place only when both the column count and the row model are unchanged. The
     * index is taken before the adapter data is replaced. Example: 5 real items with first fully
     * visible position 503 gives 3, and the jump goes to 3 + 5 × 100 = 503 if the count stays 5.
     * Otherwise it starts at real item 0.
     */
    public void setData(GalleryRecyclerViewRowModel galleryRecyclerViewRowModel, List<AbsBlockModel> blockModels, int screenColumn) {
        int currentPosition = 0;
        if (mCurrentScreenColumn != screenColumn) {
            mCurrentScreenColumn = screenColumn;
            this.galleryRecyclerViewRowModel = galleryRecyclerViewRowModel;
        } else if (this.galleryRecyclerViewRowModel != galleryRecyclerViewRowModel) {
            this.galleryRecyclerViewRowModel = galleryRecyclerViewRowModel;
        } else {
            if (linearLayoutManager != null && galleryViewAdapter != null && galleryViewAdapter.getRealCount() > 0) {
                currentPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition() % galleryViewAdapter.getRealCount();
            }
        }

        galleryViewAdapter.setData(blockModels, screenColumn);
        galleryViewAdapter.notifyDataSetChanged();

        // start far from position 0 so the endless list can be scrolled both ways
        linearLayoutManager.scrollToPositionWithOffset(currentPosition + galleryViewAdapter.getRealCount() * 100, 0);

        // Every data load resets the interval to 5000 ms, overriding an earlier setAutoScroll
        // value, and restarts the timer.
        setAutoScroll(5000);

        // Delayed so the show events are read after the list has been laid out at its new
        // position.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBlockShowPingback();
            }
        }, 500);
    }

    /**
     * Each run advances one step and schedules itself again, so the loop continues until
     * disableAutoScroll removes it.
     */
    private Runnable scrollNextPageRunnable = new Runnable() {
        @Override
        public void run() {
            autoScrollNextBlock();
            enableAutoScroll();
        }
    };

    /**
     * Holds the real, ordered block list; every adapter position maps onto it with position %
     * size.
     */
    public static class GalleryViewAdapter extends RecyclerView.Adapter<BlockViewHolder> {

        private GalleryRecyclerView rootLayout;
        private List<AbsBlockModel> blockModelList;
        private GalleryRecyclerViewRowModel.ViewHolder rowViewHolder;
        private ICardHelper cardHelper;
        /**
         * Raw adapter position of the most recent bind, -1 before any bind; it sets the direction
         * flag on the next focus event.
         */
        private int prevPosition = -1;

        /**
         * Maps each view type to a model of that type. getItemViewType fills it and
         * onCreateViewHolder reads it, relying on RecyclerView asking for a position's type before
         * creating a holder for it.
         */
        private SparseArray<AbsBlockModel> absBlockModelSparseArray = new SparseArray<>();

        public GalleryViewAdapter(GalleryRecyclerView rootLayout) {
            this.rootLayout = rootLayout;
        }

        /**
         * Splits the models into groups whose sizes come from group and gives each complete group
         * a total width of screenColumn. The first block of a group gets the wide width, the rest
         * the narrow one. Example with 6 columns: a 4-group is 3+1+1+1, a 3-group is 4+1+1, a
         * 2-group is 4+2. Models after the last group are left out of blockModelList.
         */
        private void updateBlockWidthForLarge(List<AbsBlockModel> blockModels, int[] group, int screenColumn) {
            int position = 0;
            blockModelList = new ArrayList<>();
            for (int i = 0; i < group.length; i++) {
                int c = group[i];
                int width = 1;
                int tmpWidth = 1;
                if (c == 4) {
                    tmpWidth = screenColumn - 3;
                    width = 1;
                } else if (c == 3) {
                    width = 1;
                    tmpWidth = screenColumn - 2;
                } else {
                    width = 2;
                    tmpWidth = screenColumn - 2;
                }

                // A later group that cannot be filled completely ends the list; only the first
                // group may be cut short by the return below.
                if (position > 0 && position + c > blockModels.size()) {
                    break;
                }

                for (int k = 0; k < c; k++) {
                    if (position >= blockModels.size()) {
                        return;
                    }
                    AbsBlockModel absBlockModel = blockModels.get(position++);
                    Block block = absBlockModel.getBlock();
                    if (block != null) {
                        if (block.other == null) {
                            block.other = new HashMap<>();
                        }
                        if (k == 0) {
                            block.other.put(KEY_BLOCK_WIDTH, String.valueOf(tmpWidth));
                            Logger2.log(TAG, "updateBlockWidthForLarge  position:" + blockModelList.size() + ",width:" + tmpWidth);
                        } else {
                            block.other.put(KEY_BLOCK_WIDTH, String.valueOf(width));
                            Logger2.log(TAG, "updateBlockWidthForLarge  position:" + blockModelList.size() + ",width:" + width);
                        }
                    }
                    blockModelList.add(absBlockModel);
                }
            }
        }

        @Override
        public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Logger2.log(TAG, "onCreateViewHolder viewType:" + viewType);
            AbsBlockModel blockModel = absBlockModelSparseArray.get(viewType);
            View view = blockModel.createView(rootLayout);
            BlockViewHolder blockViewHolder = blockModel.createViewHolder(view);
            // The holder is stored as the item view's plain tag, apart from the keyed focus-event
            // tag set when binding.
            view.setTag(blockViewHolder);
            blockViewHolder.setParentHolder(rowViewHolder);
            return blockViewHolder;
        }

        public AbsBlockModel getItem(int position) {
            // The modulo lets any of the repeated positions resolve to a real model; an empty list
            // here would divide by zero.
            return blockModelList.get(position % blockModelList.size());
        }

        // the real items repeat many times to give an endless gallery
        @Override
        public int getItemCount() {
            // An empty input never reaches blockModelList, because setData returns before
            // replacing it; a null list yields no items.
            return blockModelList == null ? 0 : blockModelList.size() * 1000000;
        }

        @Override
        public int getItemViewType(int position) {
            // Records the model for its type as a side effect so that onCreateViewHolder can build
            // a view for that type.
            AbsBlockModel absBlockModel = blockModelList.get(position % blockModelList.size());
            int viewType = absBlockModel.getBlockViewType();
            absBlockModelSparseArray.put(viewType, absBlockModel);
            return viewType;
        }

        public int getRealCount() {
            return blockModelList == null ? 0 : blockModelList.size();
        }

        @Override
        public void onBindViewHolder(BlockViewHolder holder, int position) {
            // Binds the real model, then attaches a focus event carrying the real index, the
            // previous real index and whether the list moved toward lower positions, judged by raw
            // positions. sendBlockShowPingback later posts that tag.
            Logger2.log(TAG, "onBindViewHolder position:" + position + ", onBindViewHolder:" + holder);
            holder.setAdapter(rowViewHolder.getAdapter());
            AbsBlockModel blockModel = getItem(position);
            blockModel.bindViewData(rowViewHolder, holder, cardHelper);
            FocusGroupViewMessageEvent focusGroupViewMessageEvent = new FocusGroupViewMessageEvent()
                    .setAbsRowModel(rootLayout.galleryRecyclerViewRowModel)
                    .setBlockViewHolder(holder)
                    .setCardAdapter(rowViewHolder.getAdapter())
                    .setCurrentBlock(blockModel)
                    .setCurrentPosition(position % blockModelList.size())
                    .setIsMoveLeft(position < prevPosition)
                    .setPrevPosition(prevPosition % blockModelList.size());
            holder.itemView.setTag(TAG_KEY_ID, focusGroupViewMessageEvent);
            // Raw positions are kept so the next bind's direction comparison works across copies
            // of the list.
            prevPosition = position * 1;
        }

        public void setCardHelper(ICardHelper cardHelper) {
            this.cardHelper = cardHelper;
        }

        /**
         * A null or empty list returns at once and keeps the previous items.
         */
        public void setData(List<AbsBlockModel> blockModels, int screenColumn) {
            if (blockModels == null || blockModels.isEmpty()) {
                return;
            }
            // With four or more columns, the first block's card can give comma-separated group
            // sizes. Each entry outside 2 to 4 becomes 2, so "3,4,x" gives [3,4,2]. When no entry
            // is given, the uniform path below is used.
            if (screenColumn >= 4) {
                String groupCountInfo = blockModels.get(0).getBlock().card.getValueFromKv(KEY_GROUP_COUNT_INFO);
                if (groupCountInfo != null) {
                    String[] parts = groupCountInfo.split(",");
                    if (parts.length > 0) {
                        int[] group = new int[parts.length];
                        for (int i = 0; i < parts.length; i++) {
                            int tmp = NumberUtils.parseInt(parts[i], 2);
                            group[i] = tmp;
                            if (tmp < 2 || tmp > 4) {
                                group[i] = 2;
                            }
                        }
                        updateBlockWidthForLarge(blockModels, group,screenColumn);
                        return;
                    }
                }
            }

            // Uniform path: every block is given the full screenColumn width. Blocks with a
            // KEY_ORIGINAL_ORDER value of 0 or more are collected by that value.
            SparseArray<AbsBlockModel> blockModelSparseArray = new SparseArray<>();
            for (int i = 0; i < blockModels.size(); i++) {
                AbsBlockModel blockModel = blockModels.get(i);
                int originalOrder = -1;
                Block block = blockModel.getBlock();
                if (block.other == null) {
                    block.other = new HashMap<>();
                }
                block.other.put(KEY_BLOCK_WIDTH, String.valueOf(screenColumn));
                if (block.other != null) {
                    originalOrder = NumberUtils.parseInt(block.other.get(KEY_ORIGINAL_ORDER), -1);
                }
                if (originalOrder > -1) {
                    blockModelSparseArray.put(originalOrder, blockModel);
                }
            }
            blockModelList = new ArrayList<>();
            // Without any order value the input order is kept. Otherwise only the ordered blocks
            // are listed, in ascending key order as the SparseArray sorts them, and a duplicate
            // key keeps the later block. Example: orders 2 and 0 list the second block first.
            if (blockModelSparseArray.size() < 1) {
                blockModelList.addAll(blockModels);
            } else {
                for (int i = 0; i < blockModelSparseArray.size(); i++) {
                    AbsBlockModel blockModel = blockModelSparseArray.get(blockModelSparseArray.keyAt(i));
                    if (blockModel != null) {
                        blockModelList.add(blockModel);
                    }
                }
            }
        }

        public void setRowViewHolder(GalleryRecyclerViewRowModel.ViewHolder rowViewHolder) {
            this.rowViewHolder = rowViewHolder;
        }
    }

    /**
     * Each scroll gets a new LinearSmoothScroller that takes 70/densityDpi milliseconds per pixel.
     * At 420 dpi that is about 0.167 ms per pixel, roughly 167 ms for 1000 pixels.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 70f / displayMetrics.densityDpi;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        linearLayoutManager.startSmoothScroll(linearSmoothScroller);
    }

}
