/*
 * A horizontal row whose RecyclerView snaps each item to the start edge and, each time scrolling
 * comes to rest, posts a SearchMicroScrollEvent carrying the block at the snapped index.
 * MicroSnapHelper picks the snap view and, as a side effect, records targetIndex in findSnapView,
 * findTargetSnapPosition and setTargetIndex. The view holder's idle listener and scrollNextVideo
 * read that index back, so the snap helper's index is the state the two classes share. The holder
 * also forwards raw touches to a MoreDragView found as the last laid-out child, without consuming
 * them, so normal scrolling still happens.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import card.viewholder.CardViewModel;

import java.util.List;

import org.velreren.basecard.common.utils.RecyclerViewUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.SearchMicroScrollEvent;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.MoreDragView;

import ids.ViewIds;

import app.logging.Logger2;

/**
 * Same as the base horizontal row except that onCreateViewHolder supplies MicroScrollViewHolder,
 * which adds the snapping, scroll-end events and drag forwarding.
 */
public class SearchMicroScrollRowModel extends HorizontalScrollRowModel<SearchMicroScrollRowModel.MicroScrollViewHolder> {
    public SearchMicroScrollRowModel(CardModelHolder holder, ICardMode parentCardMode, IBlockBuilderFactory factory, int blockRank, RowModelType type, List<Block> blockList, CardLayout.CardRow row) {
        super(holder, parentCardMode, factory, blockRank, type, blockList, row);
    }


    @Override
    public MicroScrollViewHolder onCreateViewHolder(View root) {
        return new MicroScrollViewHolder(root);
    }

    public static class MicroScrollViewHolder extends HorizontalScrollRowModel.ViewHolder implements View.OnTouchListener {
        /**
         * One snap helper per holder; its targetIndex is the only link between the idle listener,
         * getBlockByPos callers and scrollNextVideo.
         */
        MicroSnapHelper snapHelper = new MicroSnapHelper();
        /**
         * Only ever assigned in onTouch and never cleared, so once found the reference is kept on
         * later touches even when the last child is some other view.
         */
        private MoreDragView moreDragView;

        private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state is handled, so a single event is posted per scroll, after
                // the snap has settled, using whatever index the snap helper recorded last.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int pos = snapHelper.getTargetIndex();
                    Block block = getBlockByPos(pos);
                    // Null when the holder is bound to another row model type, when the model has
                    // no block list, or when the index is past the end of that list.
                    if (block != null) {
                        Logger2.log("MicroSnapHelper", "SCROLL_STATE_IDLE pos is " + pos);
                        CardEventBusManager.getInstance().post(new SearchMicroScrollEvent().setBlock(block));
                    } else {
                        Logger2.log("MicroSnapHelper", "SCROLL_STATE_IDLE pos is " + pos + " block is " + "null");
                    }
                }
            }
        };

        public MicroScrollViewHolder(View itemView) {
            super(itemView);
            // Attaching first also hands the RecyclerView to the helper, which distanceToStart
            // needs for the extra left padding.
            snapHelper.attachToRecyclerView(recyclerView);
            // Removing before adding keeps at most one registration of this listener on the
            // RecyclerView.
            recyclerView.removeOnScrollListener(listener);
            recyclerView.addOnScrollListener(listener);
            recyclerView.setOnTouchListener(this);
        }

        public Block getBlockByPos(int pos) {
            CardViewModel cardViewModel = getCurrentModel();
            if (cardViewModel instanceof SearchMicroScrollRowModel) {
                final List<Block> list = ((SearchMicroScrollRowModel) cardViewModel).getBlockList();
                // Only the upper bound is checked; the indices passed in from this class come from
                // getTargetIndex, which is never negative, or from that value plus one.
                if (list != null && pos < list.size()) {
                    return list.get(pos);
                }
            }
            return null;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // Each touch re-checks the last laid-out child, so the drag view is picked up only
            // once it has been scrolled into layout.
            View view = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            if (view instanceof MoreDragView) {
                moreDragView = (MoreDragView) view;
            }
            // Every branch returns false, so the RecyclerView still receives the event and scrolls
            // as usual; MoreDragView only observes the gesture.
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (moreDragView != null) moreDragView.down();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (moreDragView != null) moreDragView.move(e);
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (moreDragView != null) moreDragView.cancel();
                    return false;
            }
            return false;
        }

        /**
         * Advances one item: with targetIndex 2 the candidate is 3, and it scrolls only when that
         * block exists and has block_type 1323.
         */
        public void scrollNextVideo() {
            int pos = snapHelper.getTargetIndex();
            pos = pos + 1;
            Block block = getBlockByPos(pos);
            Logger2.log("MicroSnapHelper", "scrollNextVideo pos " + pos);
            if (block != null && block.block_type == 1323) {
                // Set before scrolling so the idle listener reports the new index even if the
                // settle does not pass through findSnapView with the same result.
                snapHelper.setTargetIndex(pos);
                RecyclerViewUtils.smoothScrollToPositionSlow(recyclerView, pos);
            }
        }
    }

    /**
     * 吸附到起始位置，并记录吸附目标位置 targetIndex
     */
    static class MicroSnapHelper extends PagerSnapHelper {
        private static final String TAG = "MicroSnapHelper";

        /**
         * Written by findStartView, findTargetSnapPosition and setTargetIndex; it can hold -1 (for
         * example NO_POSITION from the superclass), which getTargetIndex clamps to 0.
         */
        private int targetIndex = 0;

        /**
         * Set in attachToRecyclerView; stays null until then, in which case distanceToStart skips
         * the padding adjustment.
         */
        private RecyclerView recyclerView;
        /**
         * Screen width read once when the helper is created, used as the right edge when testing
         * the last item.
         */
        private final int screenW = ScreenUtils2.getAppScreenWidth();

        /**
         * Chooses the snap view in order: a fully visible last item, a last item ending within 20
         * px past the screen width, the first visible item if at least half of it is shown,
         * otherwise the next item. Returns null when the layout manager is not linear or nothing
         * is visible.
         */
        private View findStartView(RecyclerView.LayoutManager lm, OrientationHelper helper) {
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager lm1 = (LinearLayoutManager) lm;
                int firstChildPosition = lm1.findFirstVisibleItemPosition();
                int findLastPosition = lm1.findLastVisibleItemPosition();

                Logger2.log(TAG, "findStartView: firstChildPosition = " + firstChildPosition + " findLastPosition = " + findLastPosition);
                if (firstChildPosition != RecyclerView.NO_POSITION) {
                    int findLastCompletelyVisibleItemPosition = lm1.findLastCompletelyVisibleItemPosition();
                    // With 5 items and item 4 fully visible, targetIndex becomes 3 while the view
                    // returned is item 4's.
                    if (findLastCompletelyVisibleItemPosition == lm.getItemCount() - 1) {
                        Logger2.log(TAG, "findStartView: last " + findLastCompletelyVisibleItemPosition);
                        targetIndex = findLastCompletelyVisibleItemPosition - 1;
                        return lm.findViewByPosition(findLastCompletelyVisibleItemPosition);
                    }
                    if (findLastPosition == lm.getItemCount() - 1) {
                        View view = lm.findViewByPosition(findLastPosition);
                        // The 20 px slack accepts an end edge slightly past the screen: with
                        // screenW 1080 an end of 1095 passes (1075 ≤ 1080), and an end of 1101
                        // does not.
                        if (view != null && (helper.getDecoratedEnd(view) - 20) <= screenW && helper.getDecoratedEnd(view) > 0) {
                            Logger2.log(TAG, "findStartView: last getDecoratedEnd in screenW");
                            targetIndex = findLastPosition - 1;
                            return view;
                        }
                    }
                    View view = lm.findViewByPosition(firstChildPosition);
                    // Keeps the first item when its end is at least half its size: with a 600 px
                    // item, an end at 300 keeps it, an end at 299 moves on to the next item.
                    if (view != null && helper.getDecoratedEnd(view) >= helper.getDecoratedMeasurement(view) / 2 && helper.getDecoratedEnd(view) > 0) {
                        // 显示部分超过一半行
                        targetIndex = firstChildPosition;
                        Logger2.log(TAG, "findStartView: first");
                        // The tag is what distanceToStart reads to decide whether to add the left
                        // padding.
                        view.setTag(ViewIds.TAG_TARGET_INDEX, targetIndex);
                        return view;
                    }

                    targetIndex = firstChildPosition + 1;
                    Logger2.log(TAG, "findStartView: +1");
                    view = lm.findViewByPosition(targetIndex);
                    // The next item may not be laid out; then null is returned and no snap
                    // happens, though targetIndex has already advanced.
                    if (view != null) view.setTag(ViewIds.TAG_TARGET_INDEX, targetIndex);
                    return view;
                }
                Logger2.log(TAG, "findStartView: NO_POSITION");
            } else {
                Logger2.log(TAG, "findStartView: default");
            }
            return null;
        }

        /**
         * Offset from the view's decorated start to the content start; for tagged views with index
         * above 0 the RecyclerView's left padding is added. Example: start 120,
         * start-after-padding 40, left padding 40, tag 2 gives 80 + 40 = 120.
         */
        private int distanceToStart(View targetView, OrientationHelper helper) {
            int distance = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
            int hit = 0;
            Object viewTag = targetView.getTag(ViewIds.TAG_TARGET_INDEX);
            if (viewTag instanceof Integer) {
                hit = (int) viewTag;
                if (hit > 0 && recyclerView != null) {
                    // 只考虑 targetIndex 的左边距
                    distance += recyclerView.getPaddingLeft();
                }
            }
            Logger2.log(TAG, "distanceToStart: " + distance);
            return distance;
        }

        /**
         * Created lazily from the first layout manager passed and then reused; they are not
         * rebuilt if a different layout manager is passed later.
         */
        private OrientationHelper mVerticalHelper;
        private OrientationHelper mHorizontalHelper;

        private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
            if (mVerticalHelper == null) {
                mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return mVerticalHelper;
        }

        private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
            if (mHorizontalHelper == null) {
                mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return mHorizontalHelper;
        }

        @Override
        public void attachToRecyclerView(RecyclerView recyclerView) {
            super.attachToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
        }

        /**
         * Index 0 holds the horizontal distance and index 1 the vertical; an axis that cannot
         * scroll stays 0.
         */
        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
            }
            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
            }
            return out;
        }

        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            // Vertical is checked first, so a layout manager scrolling both ways uses the vertical
            // helper here.
            if (layoutManager.canScrollVertically()) {
                return findStartView(layoutManager, getVerticalHelper(layoutManager));
            } else if (layoutManager.canScrollHorizontally()) {
                return findStartView(layoutManager, getHorizontalHelper(layoutManager));
            }
            return null;
        }

        /**
         * 快速反向滑动时目标位置减一
         */
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager lm, int velocityX, int velocityY) {
            // The superclass picks the neighbouring page from fling direction; a leftward fling
            // faster than 1000 (velocityX below -1000) steps back one more, e.g. 3 becomes 2,
            // while 0 is left alone.
            int pos = super.findTargetSnapPosition(lm, velocityX, velocityY);
            if (velocityX < -1000 && pos > 0) {
                pos -= 1;
            }
            Logger2.log(TAG, "findTargetSnapPosition: " + velocityX + " pos = " + pos);
            // Stored even when the result is NO_POSITION; getTargetIndex turns that into 0.
            targetIndex = pos;
            return pos;
        }

        public int getTargetIndex() {
            return Math.max(targetIndex, 0);
        }

        @Override
        public boolean onFling(int velocityX, int velocityY) {
            Logger2.log(TAG, "onFling: " + velocityX);
            return super.onFling(velocityX, velocityY);
        }

        public void setTargetIndex(int targetIndex) {
            this.targetIndex = targetIndex;
        }
    }
}
