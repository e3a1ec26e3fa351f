/*
 * Shows a card row as a horizontal gallery in which blocks are taken in pairs. The first block of
 * each pair is an item in the scrolling list, and the second is drawn in a bottom area under the
 * list for whichever item is selected. A custom layout manager keeps its own scroll offset and
 * overlaps items by half a width. It shrinks and masks each item by its distance from the left
 * edge, and snaps to an item with a short value animation. The holder's scroll listener picks the
 * selected item, refills the bottom area, flips the item's "mark" view and fades a logo image as
 * the last item comes in. When the card's kvPair has "slide_by_one" set to "1", flings and drags
 * move the selection one item at a time, and a custom RecyclerView decides when the parent may
 * take horizontal touches.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import density.DensityUtils;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import res.ViewIds;

import app.logging.Logger2;

public class GalleryHorizontalScrollRowModel<VH extends HorizontalScrollRowModel.ViewHolder> extends
        HorizontalScrollRowModel<VH> {
    /**
     * Number of blocks per list item. The adapter divides counts and multiplies positions by it,
     * and the bottom area reads the block at index position * GROUP_SIZE + 1.
     */
    protected static final int GROUP_SIZE = 2;
    /**
     * Set from the "group" message parameter; selects the short, invisible bottom area in
     * onBindBlocksViewData.
     */
    protected boolean isStarRank = false;

    //明星榜时底部区域高度
    protected int mEmptyHeight = ScreenUtils2.dipToPx(16);
    //底部区域高度
    protected int mTextHeight = ScreenUtils2.dipToPx(61);
    //拖动中已切换过选中项
    public boolean triggered = false;
    //是否逐个滑动
    public boolean slideByOne = false;

    /**
     * Reads the slide-by-one flag before any holder is built, because the ViewHolder constructor
     * checks slideByOne to decide whether to install its fling listener.
     */
    public GalleryHorizontalScrollRowModel(CardModelHolder cardModelHolder, ICardMode iCardMode,
                                           IBlockBuilderFactory blockBuilderFactory,
                                           int itemPosition, RowModelType blockModeType,
                                           List<Block> blocks, CardLayout.CardRow row) {
        super(cardModelHolder, iCardMode, blockBuilderFactory, itemPosition, blockModeType, blocks, row);
        // 获取该卡片是否逐个滑动
        if (cardModelHolder != null && cardModelHolder.getCard() != null && cardModelHolder.getCard().kvPair != null) {
            // Only the exact string "1" turns slide-by-one on; a missing key, an empty value or
            // any other value leaves it false.
            String slideByOneStr = cardModelHolder.getCard().kvPair.get("slide_by_one");
            if (!TextUtils.isEmpty(slideByOneStr) && slideByOneStr.equals("1")) {
                slideByOne = true;
            }
        }
        // Runs after super(), so mCardHolder, mRowType and mCard are already set.
        initRowType();
    }

    /**
     * The view type key has "gallery" added before the card class, so this row gets a view type of
     * its own, separate from plain horizontal rows of the same class.
     */
    private void initRowType() {
        mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, null, null,
                "gallery" + this.mCard.card_Class);
    }


    /**
     * A null params map leaves isStarRank unchanged; otherwise it becomes true only when "group"
     * equals "star".
     */
    @Override
    public void afterHandleMassage(CardModelHolder cardModelHolder, CardRowModelMessageEvent event,
                                   HashMap<String, String> params) {
        super.afterHandleMassage(cardModelHolder, event, params);
        if (params != null) {
            isStarRank = "star".equals(params.get("group"));
        }
    }

    /**
     * Links the adapter and the row holder both ways: the adapter needs the holder's bottom layout
     * and the holder's scroll listener needs the adapter to refill it.
     */
    @Override
    protected BaseAdapter createBaseAdapter(HorizontalScrollRowModel.ViewHolder holder, ICardHelper cardHelper) {
        GalleryHorizontalAdapter adapter = new GalleryHorizontalAdapter(holder, cardHelper, holder.recyclerView, mRow);
        ViewHolder viewHolder = (ViewHolder) holder;
        adapter.setRowViewHolder(viewHolder);
        viewHolder.setAdapter(adapter);
        adapter.setCardHelper(cardHelper);
        return adapter;
    }

    @Override
    protected RecyclerView createRecyclerView(Context context) {
        return new CustomRecyclerView(context);
    }

    /**
     * Replaces the parent's layout manager with the zooming one. Its reversed find methods and its
     * scroll bounds are what the listener and CustomRecyclerView depend on.
     */
    @Override
    protected RecyclerView.LayoutManager onCreateLayoutManager(Context context) {
        return new HorizontallyZoomLayoutManager(context);
    }

    /**
     * Runs after the parent has bound the blocks, so the adapter's block list is current when the
     * 642 check and the bottom fill read it.
     */
    @Override
    protected void onBindBlocksViewData(VH vh, ICardHelper cardHelper) {
        super.onBindBlocksViewData(vh, cardHelper);
        // Every step below depends on the gallery adapter; with any other adapter only the parent
        // binding takes place.
        if (vh.adapter instanceof GalleryHorizontalScrollRowModel.GalleryHorizontalAdapter) {
            boolean isBlock642Model = ((GalleryHorizontalAdapter) vh.adapter).isBlock642Model();
            // reset() puts the offset back to 0 on each bind, so a reused row always starts at its
            // first item.
            if (vh.layoutManager instanceof GalleryHorizontalScrollRowModel.HorizontallyZoomLayoutManager) {
                ((HorizontallyZoomLayoutManager) vh.layoutManager).setBlock642Model(isBlock642Model);
                ((HorizontallyZoomLayoutManager) vh.layoutManager).reset();
            }

            // Star rank rows get a 16 dp invisible spacer. Other rows get a 61 dp visible area
            // filled from group 0, and for a single 642 group that area is hidden altogether.
            if (isStarRank) {
                ((GalleryHorizontalAdapter) vh.adapter).setBottomDecorateHeight(mEmptyHeight, View.INVISIBLE);
            } else {
                ((GalleryHorizontalAdapter) vh.adapter).setBottomDecorateHeight(mTextHeight, View.VISIBLE);
                ((GalleryHorizontalAdapter) vh.adapter).setBottomDecorateViewData(0);
                if (isBlock642Model) {
                    ((GalleryHorizontalAdapter) vh.adapter).rowViewHolder.galleryBottomLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Replaces the parent's background handling without calling it. Only a non-empty background
     * URL is loaded, and it goes into the gallery logo image, not the row itself.
     */
    @Override
    protected void setBackground(VH vh) {
        if (mCard.show_control != null && mCard.show_control.background != null
                && StringUtils2.isNotEmpty(mCard.show_control.background.getUrl())) {
            String url = mCard.show_control.background.getUrl();
            if (vh instanceof GalleryHorizontalScrollRowModel.ViewHolder) {
                ImageView view = ((ViewHolder) vh).background;
                if (view != null) {
                    vh.loadBackground(view, url, false, -1);
                }
            }
        }
    }

    @Override
    public VH onCreateViewHolder(View convertView) {
        return (VH) new ViewHolder(convertView);
    }

    /**
     * Holds the views that onCreateView adds and the selection state shared by the scroll
     * listener, the fling listener and the layout manager's canScrollHorizontally.
     */
    class ViewHolder extends HorizontalScrollRowModel.ViewHolder {
        protected FrameLayout galleryBottomLayout;
        protected ImageView background;
        protected RecyclerView.OnScrollListener scrollListener;
        protected GalleryHorizontalAdapter galleryAdapter;
        //recyclerview 是否在拖动中
        protected boolean scolling = false;
        //recyclerview 选中第几个
        int selectedItem = 0;

        protected int startPos = 0;

        /**
         * The listeners are built inside the constructor, so slideByOne must already be set on the
         * outer row when the holder is created.
         */
        public ViewHolder(View rootView) {
            super(rootView);
            scrollListener = new RecyclerView.OnScrollListener() {
                private int lastDx = 0;
                private int lastFlipIndex = 0;

                // The mark turns about its left edge at half its height: from -90 to 0 degrees
                // over 300 ms after a 200 ms delay, and it fades from 0 to 1 over 500 ms. The set
                // is built with true, so both parts share one interpolator.
                public void do3DFlip(View mark) {
                    if (mark == null || mRootView == null) {
                        return;
                    }
                    AnimationSet animationSet = new AnimationSet(true);
                    float centerY = mark.getHeight() / 2.0f;
                    // depthZ 1.0 with reverse false moves the camera depth from 1 down to 0 as the
                    // turn runs.
                    Animation rotateAnimation = new Rotate3dAnimation(mark.getContext(), -90.0f, 0, 0f, centerY, 1.0f, false);
                    rotateAnimation.setDuration(300);
                    rotateAnimation.setStartOffset(200);
                    Animation alphaAnimation = new AlphaAnimation(0f, 1f);
                    alphaAnimation.setDuration(500);
                    animationSet.addAnimation(rotateAnimation);
                    animationSet.addAnimation(alphaAnimation);
                    mark.setAnimation(animationSet);
                    animationSet.start();
                }

                // Each state change clears triggered, so one drag in slide-by-one mode can move
                // the selection by only one item.
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Snaps to the selected item when scrolling stops. The layout manager
                        // animates its offset to selectedItem times the step over 100 ms.
                        recyclerView.smoothScrollToPosition(selectedItem);
                        if (galleryAdapter != null && slideByOne) {
                            galleryAdapter.setBottomDecorateViewData(selectedItem);
                        }
                        //延迟再刷新一次背景透明度
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setLogoAlpha();
                            }
                        }, 100);

                    }
                    //在拖动中
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // scolling is true only while the user's finger drags. Settling after a
                        // fling counts as not scrolling, so the fling listener and the triggered
                        // flag ignore it.
                        scolling = true;
                    } else {
                        scolling = false;
                    }
                    triggered = false;
                }

                // The logo alpha is updated on every scroll callback, even those that return early
                // in slide-by-one mode.
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    setLogoAlpha();

                    // In slide-by-one mode, once the selection has changed during the current
                    // drag, further movement in that drag is not used for selection.
                    if (triggered && slideByOne && scolling) {
                        return;
                    } else {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                    // Selection needs the zooming layout manager because its first visible
                    // position is the leftmost, lowest item.
                    if (galleryAdapter != null && recyclerView.getLayoutManager() instanceof GalleryHorizontalScrollRowModel.HorizontallyZoomLayoutManager) {
                        lastDx = dx;
                        HorizontallyZoomLayoutManager lm = (HorizontallyZoomLayoutManager) recyclerView.getLayoutManager();
                        int firstVisiableItemIndex = lm.findFirstVisibleItemPosition();
                        // Only the leftmost item and the one after it are candidates. If the
                        // leftmost is the last item, the next position equals the item count and
                        // findViewByPosition returns null, so nothing changes.
                        int lastVisiableItemIndex = firstVisiableItemIndex + 1;
                        if (firstVisiableItemIndex < 0 || firstVisiableItemIndex >= lm.getItemCount()) {
                            return;
                        }
                        // An index equal to the item count passes here, and the null check below
                        // then stops it.
                        if (lastVisiableItemIndex <= lm.getItemCount()) {
                            View firstVisiableView = lm.findViewByPosition(firstVisiableItemIndex);
                            View lastVisiableView = lm.findViewByPosition(lastVisiableItemIndex);
                            if (firstVisiableView != null && lastVisiableView != null) {
                                int diff1 = Math.abs(firstVisiableView.getLeft());
                                int diff2 = Math.abs(lastVisiableView.getLeft());
                                // Picks whichever candidate's left edge is nearer to 0; a tie goes
                                // to the second. For example, lefts of -100 and 50 give 100 >= 50,
                                // so the second item is picked.
                                int findItemIndex = diff1 >= diff2 ? lastVisiableItemIndex : firstVisiableItemIndex;
                                //设置角标的翻转
                                if (dx > 0 && findItemIndex != lastFlipIndex) {
                                    // The flip plays only while moving forward, for an item not
                                    // flipped last time, whose left edge lies from 0 up to 50 dp;
                                    // lastFlipIndex changes only when a flip actually runs.
                                    View flipItem = lm.findViewByPosition(findItemIndex);
                                    if (flipItem != null && flipItem.getLeft() >= 0 && flipItem.getLeft() < ScreenUtils2.dipToPx(50f)) {
                                        View mark = flipItem.findViewById(CardContext.getResourcesTool().getViewId("mark"));
                                        lastFlipIndex = findItemIndex;
                                        do3DFlip(mark);
                                    }
                                }
                                // The bottom area is rebuilt only when the choice changes. A
                                // change made during a drag sets triggered, which in slide-by-one
                                // mode stops both scrolling and further selection until the next
                                // state change.
                                if (selectedItem != findItemIndex) {
                                    selectedItem = findItemIndex;
                                    if (scolling) {
                                        triggered = true;
                                    }
                                    galleryAdapter.setBottomDecorateViewData(selectedItem);
                                }
                            }
                        }
                    }
                }

                // Fades the logo by where the last item's right edge sits. It is fully opaque at
                // 204/360 of the screen width, clear at the screen width minus 48 dp, and nothing
                // changes while the last item is not laid out.
                public void setLogoAlpha(){
                    if (layoutManager.getItemCount() >= 1) {
                        View lastItem = layoutManager.findViewByPosition(layoutManager.getItemCount() - 1);
                        if (lastItem != null) {
                            int lastItemRight = lastItem.getRight();
                            // The 48 dp matches the logo's right margin set in onCreateView, so
                            // the logo is fully clear once the last item's right edge reaches the
                            // logo's right edge.
                            float offsetXMin = ScreenUtils2.getAppScreenWidth() * 204.0f / 360.0f;
                            int offsetXMax = ScreenUtils2.getAppScreenWidth() - DensityUtils.dipToPx(48.0f);
                            // Example at 1080 px width and density 3: min is 612 and max is 936. A
                            // right edge at 774 gives (936 - 774) / (936 - 612) = 0.5.
                            float alpha = (offsetXMax - lastItemRight) * 1f / (offsetXMax - offsetXMin);
                            // Values outside 0..1 are clamped: a right edge beyond max gives 0,
                            // and one left of min gives 1.
                            if (alpha >= 0 && alpha <= 1) {
                                background.setAlpha(alpha);
                            } else {
                                if (alpha < 0) {
                                    background.setAlpha(0);
                                } else {
                                    background.setAlpha(1);
                                }
                            }
                        }
                    }
                }
            };
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
            if (slideByOne) {
                // Installed only for rows that are slide-by-one when the holder is built, and it
                // replaces any fling listener already on the list.
                recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
                    @Override
                    public boolean onFling(int velocityX, int velocityY) {
                        // Flings are only taken over while dragging. Returning true replaces
                        // RecyclerView's own fling, so one fling moves the selection by at most
                        // one item. The forward bound is the last item position.
                        if (!scolling) {
                            return false;
                        }
                        if (velocityX > 0) {
                            int allChildrenCount = recyclerView.getLayoutManager().getItemCount() - 1;
                            if (allChildrenCount > selectedItem) {
                                selectedItem++;
                            }
                        } else {
                            if (selectedItem > 0) {
                                selectedItem--;
                            }
                        }
                        // The snap and the bottom refill happen right away here; the idle callback
                        // later snaps to the same selectedItem again.
                        recyclerView.smoothScrollToPosition(selectedItem);
                        if (recyclerView.getAdapter() instanceof GalleryHorizontalScrollRowModel.GalleryHorizontalAdapter) {
                            ((GalleryHorizontalAdapter) recyclerView.getAdapter()).setBottomDecorateViewData(selectedItem);
                        }
                        return true;
                    }
                });
            }

            // These ids exist only when onCreateView wrapped the list. Otherwise both fields are
            // null, and setBackground and setBottomDecorateHeight skip them.
            galleryBottomLayout = (FrameLayout) findViewById(ViewIds.card_gallery_bottom);
            background = (ImageView) findViewById(ViewIds.card_gallery_bg);

            // Fills the bottom area for group 0 if an adapter is already attached when the holder
            // is built. Otherwise onBindBlocksViewData fills it.
            if (getRecyclerView() != null && getRecyclerView().getAdapter() instanceof GalleryHorizontalScrollRowModel.GalleryHorizontalAdapter) {
                ((GalleryHorizontalAdapter) getRecyclerView().getAdapter()).setBottomDecorateViewData(0);
            }
        }

        public void setAdapter(GalleryHorizontalAdapter adapter) {
            galleryAdapter = adapter;
        }

        /**
         * Turns the visible group index into the block index of that group's second block, so 3
         * becomes 7. -1 (nothing visible) is returned unchanged.
         */
        @Override
        protected int getLastVisibleItemPosition() {
            int lastVisiblePosition = super.getLastVisibleItemPosition();
            return lastVisiblePosition == -1 ? lastVisiblePosition : (lastVisiblePosition * GROUP_SIZE + 1);
        }
    }

    /**
     * Shows one list item per pair of blocks: item n binds block 2n, and block 2n+1 goes to the
     * bottom area. With 5 blocks there are 2 items, bottom blocks 1 and 3, and block 4 is not
     * shown.
     */
    class GalleryHorizontalAdapter extends HorizontalScrollRowModel.BaseAdapter {
        private GalleryHorizontalScrollRowModel.ViewHolder rowViewHolder;
        private int bottomType;
        protected ICardHelper mCardHelper;

        public GalleryHorizontalAdapter(AbsRowModelBlock.ViewHolder viewHolder, ICardHelper helper,
                                        ViewGroup parent, CardLayout.CardRow row) {
            super(viewHolder, helper, parent, row);
        }

        /**
         * Integer division drops an odd last block.
         */
        @Override
        public int getItemCount() {
            return super.getItemCount() / GROUP_SIZE;
        }

        /**
         * Uses the view type of the first block in each pair, which matches the block that
         * onBindViewHolder binds.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position * GROUP_SIZE);
        }

        /**
         * A new block list forces the next bottom fill to build a fresh view, since the stored
         * type no longer matches any model's type.
         */
        @Override
        public boolean setBlockModelList(List<AbsBlockModel> list) {
            bottomType = -1;
            return super.setBlockModelList(list);
        }

        /**
         * Group position n binds block n * GROUP_SIZE, so the second block of each pair is never
         * bound into the list.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position * GROUP_SIZE);
        }

        /**
         * Returns the block index of the last pair's first block once the list has 3 or more
         * blocks; 6 blocks give 4. Fewer blocks give 0.
         */
        @Override
        public int getLastPosition() {
            return CollectionUtils.isIndexValid(absBlockModelList, 2)
                    ? CollectionUtils.sizeOf(absBlockModelList) - GROUP_SIZE : 0;
        }

        //底部区域填充
        private void setDecorateViewData(ViewGroup decorateLayout, AbsBlockModel model, boolean isDiff) {
            // When the block view type changed, the old child is dropped and a new view and holder
            // are built, with the holder stored in the view's tag. Otherwise child 0 and its
            // tagged holder are reused and only rebound.
            View childView;
            BlockViewHolder vh;
            if (isDiff) {
                decorateLayout.removeAllViews();
                childView = model.createView(decorateLayout);
                decorateLayout.addView(childView);
                vh = model.createViewHolder(childView);
                childView.setTag(vh);
            } else {
                // Reuse needs the layout to already hold a child with a BlockViewHolder tag, which
                // an earlier call with isDiff true left behind.
                childView = decorateLayout.getChildAt(0);
                vh = (BlockViewHolder) childView.getTag();
            }
            if (vh != null) {
                vh.setParentHolder(rowViewHolder);
                vh.setAdapter(rowViewHolder.getAdapter());
                model.bindViewData(rowViewHolder, vh, mCardHelper);
            }

            // The height is checked in a posted task, so it runs after the new child has been
            // measured.
            final View measuredView = childView;
            decorateLayout.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = decorateLayout.getLayoutParams();
                    int height = measuredView.getMeasuredHeight();
                    // The area only grows to fit its content. A shorter block later keeps the
                    // larger height, and a measured height of 0 changes nothing.
                    if (height > 0 && params.height < height) {
                        params.height = height;
                        decorateLayout.setLayoutParams(params);
                    }
                }
            });

        }


        // 取每组中第二个 block 作为底部区域
        public AbsBlockModel getBottomItem(int position) {
            // Group 2 reads block 5; an index past the list gives null.
            int bottomIndex = position * GROUP_SIZE + 1;
            return CollectionUtils.isIndexValid(absBlockModelList, bottomIndex) ? absBlockModelList.get(bottomIndex) : null;
        }


        public void setRowViewHolder(ViewHolder rowViewHolder) {
            this.rowViewHolder = rowViewHolder;
        }


        public void setCardHelper(ICardHelper cardHelper) {
            mCardHelper = cardHelper;
        }

        public ICardHelper getCardHelper() {
            return mCardHelper;
        }

        public ViewHolder getRowViewHolder() {
            return rowViewHolder;
        }

        // 设置底部区域高度和可见性
        void setBottomDecorateHeight(int textHeight, int state) {
            // Needs the holder, the bottom layout and its layout params; if any is missing,
            // nothing happens.
            if (this.rowViewHolder != null && this.rowViewHolder.galleryBottomLayout != null && this.rowViewHolder.galleryBottomLayout
                    .getLayoutParams() != null) {
                this.rowViewHolder.galleryBottomLayout.getLayoutParams().height = textHeight;
                this.rowViewHolder.galleryBottomLayout.setVisibility(state);
            }
        }

        void setBottomDecorateViewData(int selectPosition) {
            AbsBlockModel model = getBottomItem(selectPosition);
            if (model == null) {
                return;
            }
            // A view is rebuilt only when the block view type differs from the previous fill.
            // Models of the same type reuse the view and are just rebound.
            setDecorateViewData(this.rowViewHolder.galleryBottomLayout, model, model.getBlockViewType() != bottomType);
            bottomType = model.getBlockViewType();
        }

        /**
         * True for one or two blocks when the first is type 642. Such a row doesn't scroll, is
         * laid out at offset 0 and, outside star rank, hides its bottom area.
         */
        public boolean isBlock642Model() {
            return absBlockModelList.size() <= 2 && absBlockModelList.size() > 0 &&
                    absBlockModelList.get(0).getBlock().block_type == 642;
        }
    }

    /**
     * Lays out items itself from horizontalScrollOffset instead of LinearLayoutManager's normal
     * placement. Each item begins half an item width after the one before it, and lower positions
     * are drawn on top. scrollState records whether the row is at its left end, its right end or
     * in between.
     */
    public class HorizontallyZoomLayoutManager extends LinearLayoutManager {
        String TAG = "HorizontallyZoomLayoutManager";
        /**
         * Distance scrolled in pixels from the first item. Item i sits at i * step minus this
         * value, where step is viewWidth minus half of it.
         */
        private int horizontalScrollOffset;
        /**
         * 可布局范围超出可见区域的倍数
         */
        float slowTimes = 1;
        /**
         * 当前子View的宽度
         */
        private int viewWidth;
        /**
         * 超出可见区域仍然布局的距离
         */
        private int overFlyingDist;
        /**
         * Content width used as the right scroll bound: the item count plus 3, times the step.
         */
        private int totalWidth = 0;
        private int baseLine = 0;
        // 滑动边界状态：0 在最左端，1 可滑动，2 在最右端
        private int scrollState = 0;
        // 如果是block642， 就不需要滚动效果
        private boolean isBlock642Model = false;

        /**
         * Set on an item's mask view while the mask shows. A tap scrolls to the item that holds
         * the mask, found as the mask's parent.
         */
        public View.OnClickListener moveNext = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions of the item count or more are ignored. The nulls below are allowed
                // because the override in this class ignores both arguments.
                int position = getPosition((View) v.getParent());
                if (position < getItemCount()) {
                    smoothScrollToPosition(null, null, position);
                }
            }
        };


        public HorizontallyZoomLayoutManager(Context context) {
            super(context, RecyclerView.HORIZONTAL, false);
        }

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            super.onAttachedToWindow(view);
        }

        /**
         * The parent's layout runs first and is then fully scrapped; the views actually shown are
         * the ones placed from the current offset.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            //如果没有item，直接返回
            //跳过preLayout，preLayout主要用于支持动画
            if (getItemCount() == 0) {
                // An empty adapter clears any views left from the parent's layout, and this also
                // keeps getViewForPosition(0) below from running with no items.
                detachAndScrapAttachedViews(recycler);
                return;
            }
            // Skips the pre-layout pass when nothing is attached yet; addAndLayoutViewHorizontal
            // also returns early in any pre-layout pass.
            if (getChildCount() == 0 && state.isPreLayout()) {
                return;
            }
            //初始化时调用
            detachAndScrapAttachedViews(recycler);
            // Measuring comes before layout because the visibility test and the placement both use
            // viewWidth and overFlyingDist.
            calculateChildrenSite(recycler, state);
        }

        private void calculateChildrenSite(RecyclerView.Recycler recycler, RecyclerView.State state) {
            calculateChildrenSiteHorizontal(recycler, state);
            addAndLayoutViewHorizontal(recycler, state, horizontalScrollOffset);
        }

        /**
         * Every item is taken to have position 0's measured width. totalWidth is then (count + 3)
         * times the step, so 5 items 300 px wide give 8 * 150 = 1200.
         */
        private void calculateChildrenSiteHorizontal(RecyclerView.Recycler recycler, RecyclerView.State state) {
            View scrap = recycler.getViewForPosition(0);
            measureChildWithMargins(scrap, 0, 0);

            //计算测量布局的宽高
            viewWidth = getDecoratedMeasuredWidth(scrap);
            // With slowTimes 1, items are still laid out up to one full item width beyond either
            // edge.
            overFlyingDist = (int) (viewWidth * slowTimes);

            //总宽度
            totalWidth = (getItemCount() + 3) * (viewWidth - getBaseOffset(viewWidth));
        }

        /**
         * Adds and places every item whose slot falls within the visible space widened by
         * overFlyingDist on each side.
         */
        private void addAndLayoutViewHorizontal(RecyclerView.Recycler recycler, RecyclerView.State state,
                                                int offset) {
            // A 642 row is always placed as if not scrolled.
            if (isBlock642Model) {
                offset = 0;
            }
            int bottomVisibleItemIndex = getItemCount();

            //状态合法检查   添加view
            if (bottomVisibleItemIndex <= 0 || state.isPreLayout()) {
                return;
            }
            int horizontalSpace = getHorizontalSpace();
            // Goes from the highest position down, so lower positions are added last and drawn
            // above the half of the next item that they overlap. This is also why child order runs
            // opposite to position order.
            for (int i = bottomVisibleItemIndex - 1; i >= 0; i--) {
                //位置变换基数
                int translationOffsetBase = (viewWidth - getBaseOffset(viewWidth)) * i - offset;
                //是否在可见的范围内
                boolean isVisibility = ((translationOffsetBase + viewWidth - horizontalSpace) < overFlyingDist) && (translationOffsetBase >= -overFlyingDist);

                // Example: width 300 (step 150), space 1080, offset 0 and overFlyingDist 300. Item
                // 7 (slot 1050, 1050 + 300 - 1080 = 270 < 300) is laid out, but item 8 (1200 + 300
                // - 1080 = 420) is not.
                if (isVisibility) {
                    //测量并布局
                    View scrap = recycler.getViewForPosition(i);
                    // A child added here is placed once from the current offset; scrolling scraps
                    // and adds every child again.
                    addView(scrap);
                    measureChildWithMargins(scrap, 0, 0);
                    int width = getDecoratedMeasuredWidth(scrap);
                    int height = getDecoratedMeasuredHeight(scrap);

                    //先使用默认的布局方式
                    int layoutRight = getRealRightOffset(horizontalSpace, translationOffsetBase, translationOffsetBase + viewWidth);
                    // The right edge comes from getRealRightOffset and the left is set back by the
                    // measured width, so an item that measures wider than position 0 spreads
                    // further left.
                    int layoutLeft = layoutRight - width;

                    // Every item is placed at top 0 with its own measured height.
                    layoutDecoratedWithMargins(scrap, layoutLeft, 0, layoutRight, height);

                    //根据偏移设置缩放和蒙层
                    processScrollScale(scrap, layoutLeft);
                }
            }
        }

        /**
         * Squares the input measured in thirds of the item width: for width 300 and input 50 it
         * returns (50/100)^2 = 0.25.
         */
        public float getInterpolation(float input, int viewWidth) {
            float part = viewWidth / 3f;
            float factor = input / part;
            return factor * factor;
        }

        /**
         * The step between items is viewWidth minus this half. For an odd width such as 301 it is
         * 151.
         */
        private int getBaseOffset(int viewWidth) {
            return viewWidth / 2;
        }

        /**
         * Adjusts an item's right edge by its slot offset. Past the left edge the item is pulled
         * further left along a squared curve. From one to two steps it is pulled left by up to 15
         * dp, rising with distance. From two steps up to the space width it is pulled left by 15
         * dp times one minus an integer quotient.
         */
        private int getRealRightOffset(int spaceX, int offset, int translationX) {
            int offsetBaseMary = ScreenUtils2.dipToPx(15);
            int perZoomToMax = viewWidth - getBaseOffset(viewWidth);
            int secondAnimateStartPoint = perZoomToMax * 2;
            // Example with width 300: offset -50 gives change 50 and a factor of 0.25, so the
            // right edge 250 moves left by 12.5 and becomes 237. The pull is capped at one full
            // item width.
            if (offset < 0) {
                //超出左边界的部分
                int extendLength = Math.abs(offset);
                int changeLength = extendLength > viewWidth ? viewWidth : extendLength;
                translationX = (int) (translationX - changeLength * getInterpolation(changeLength, viewWidth));
            } else if (offset <= spaceX && (offset >= secondAnimateStartPoint)) {
                // The quotient is integer division. With step 150 and space 1080, offset 300 gives
                // 0/780 = 0 and the full 15 dp pull, while offset 750 gives 450/330 = 1 and no
                // pull.
                translationX -= offsetBaseMary * (1 - (offset - secondAnimateStartPoint) / (spaceX - offset));
            } else if (offset < perZoomToMax || offset >= secondAnimateStartPoint) {
                // Slots less than one step in, or more than two steps in and past the space width,
                // keep their plain right edge.
                return translationX;
            } else {
                // Example with step 150 and 15 dp at 45 px: offset 225 gives 45 * 75 / 150 = 22 px
                // to the left.
                translationX -= offsetBaseMary * (offset - perZoomToMax) / perZoomToMax;
            }

            return translationX;
        }


        /**
         * 利用偏移量，给View达到缩放的效果
         */
        private void processScrollScale(View itemView, int translate) {
            //相对基准线的偏移
            int compareOffset = translate - baseLine;
            // baseLine stays 0 in this class, so the offset used here is just the item's left
            // edge.
            int offsetBaseMary = ScreenUtils2.dipToPx(15);
            float maxZoom = 1.0f;
            float maxZoomSecond = 0.85f;
            int absChange = Math.abs(compareOffset);
            // The scale falls from 1.0 to 0.85 across the first step and from 0.85 to 0.75 up to
            // two steps minus 15 dp, then stays at 0.75. Left and right offsets give the same
            // scale.
            int firstAnimateStartPoint = viewWidth - getBaseOffset(viewWidth);
            int secondAnimateStartPoint = firstAnimateStartPoint * 2 - offsetBaseMary;
            float ration = 0;

            // Example with step 150: a left edge at 75 gives 1 - 0.15 * 75 / 150 = 0.925.
            if (absChange < firstAnimateStartPoint) {
                ration = maxZoom - 0.15f * absChange / firstAnimateStartPoint;
            } else if (absChange >= secondAnimateStartPoint) {
                ration = 0.75f;
            } else {
                // Between the two points the 0.1 is spread over step minus 15 dp. With step 150
                // and 45 px that is 105 px, so a left edge at 202 gives about 0.80.
                ration = maxZoomSecond - 0.1f * (absChange - firstAnimateStartPoint) / (secondAnimateStartPoint - firstAnimateStartPoint);
            }

            if (itemView != null) {
                // 缩放
                itemView.setScaleX(ration);
                itemView.setScaleY(ration);
            }
            // 靠近基准线的 item 不显示蒙层
            boolean change = (compareOffset >= -ScreenUtils2.dipToPx(60)
                    && compareOffset < firstAnimateStartPoint);
            // The mask is hidden for left edges from -60 dp up to one step, which is the item at
            // the front, and shown for every other item.
            setBlackLayer(itemView, change);
        }

        /**
         * Only RelativeLayout items with a "mask" view are affected. A shown mask takes the tap
         * that scrolls to its item, and a hidden mask loses that listener.
         */
        private void setBlackLayer(View item, boolean change) {
            if (item instanceof RelativeLayout) {
                View nextView = item.findViewById(CardContext.getResourcesTool().getViewId("mask"));
                if (nextView != null) {
                    nextView.setVisibility(change ? View.GONE : View.VISIBLE);
                    nextView.setOnClickListener(change ? null : moveNext);
                }
            }
        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                    .WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }


        /**
         * A 642 row never scrolls: it reports 0 consumed, so RecyclerView sees no movement.
         */
        @Override
        public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
            if (isBlock642Model) {
                return 0;
            }
            // scrollState is set to DRAGGING here to mean "between the ends". It becomes SETTLING
            // at the right end and IDLE at the left end, and CustomRecyclerView reads these values
            // as end markers.
            scrollState = RecyclerView.SCROLL_STATE_DRAGGING;
            //左右滑动时，对child的缩放，位移都要重新计算
            //实际要滑动的距离

            int travel = dx;
            //手动控制滑动边界
            if (horizontalScrollOffset <= totalWidth - getHorizontalSpace()) {
                // The offset only grows from within bounds. Once clamped at the right end, a
                // rightward dx is dropped, while a leftward one still applies.
                horizontalScrollOffset += travel;
            }
            //如果滑动到最右端
            if (horizontalScrollOffset > totalWidth - getHorizontalSpace()) {
                // 最大只能滑到总宽度减去水平空间大小
                horizontalScrollOffset = totalWidth - getHorizontalSpace();
                // At either end 0 is returned as consumed distance even when part of dx was used
                // to reach the end.
                travel = 0;
                scrollState = RecyclerView.SCROLL_STATE_SETTLING;

            } else if (horizontalScrollOffset <= 0) {
                horizontalScrollOffset = 0;
                travel = 0;
                // Example: offset 30 and dx -50 give -20, which clamps to 0 with scrollState IDLE.
                scrollState = RecyclerView.SCROLL_STATE_IDLE;
            }

            //回收移除出屏幕的view
            detachAndScrapAttachedViews(recycler);

            // Every scroll step scraps all children and lays them out again at the new offset, so
            // each frame recomputes scale and mask.
            addAndLayoutViewHorizontal(recycler, state, horizontalScrollOffset);
            return travel;
        }


        @Override
        public void scrollToPosition(int position) {
            // Jumps straight to the slot of the position with no clamping, so a position past the
            // right bound can set an offset beyond totalWidth minus the space.
            horizontalScrollOffset = position * (viewWidth - getBaseOffset(viewWidth));
            Logger2.log("scrollToPosition  " + horizontalScrollOffset);
            requestLayout();
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            // Animates from the current offset to position times the step over 100 ms. Each frame
            // changes the offset and requests a layout, which onLayoutChildren then draws. The
            // RecyclerView and state arguments are not used.
            ValueAnimator animator = ValueAnimator.ofInt(horizontalScrollOffset, position * (viewWidth - getBaseOffset(viewWidth)));
            animator.setDuration(100).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    horizontalScrollOffset = (Integer) animation.getAnimatedValue();
                    Logger2.log("smoothScrollToPosition  " + horizontalScrollOffset);
                    requestLayout();
                }
            });
            animator.start();
        }

        /**
         * Children are added from the highest position down, so the parent's first and last
         * results are swapped to give results in position order.
         */
        @Override
        public int findFirstCompletelyVisibleItemPosition() {
            return super.findLastCompletelyVisibleItemPosition();
        }

        @Override
        public int findFirstVisibleItemPosition() {
            return super.findLastVisibleItemPosition();
        }

        @Override
        public int findLastCompletelyVisibleItemPosition() {
            return super.findFirstCompletelyVisibleItemPosition();
        }

        @Override
        public int findLastVisibleItemPosition() {
            return super.findFirstVisibleItemPosition();
        }

        public int getScrollState() {
            return scrollState;
        }

        /**
         * After the selection changes during a drag in slide-by-one mode, horizontal scrolling is
         * refused until the next scroll state change clears triggered.
         */
        @Override
        public boolean canScrollHorizontally() {
            if (triggered) {
                if (slideByOne) {
                    return false;
                }
            }
            return super.canScrollHorizontally();
        }

        /**
         * Child order runs opposite to position order, so the lowest position is the last child.
         * Position p is expected at child index count - 1 - (p - lowest).
         */
        @Override
        public View findViewByPosition(int position) {
            int count = getChildCount();
            if (count == 0) {
                return null;
            }
            int firstVisiblePos = getPosition(getChildAt(count - 1));
            int displayPosition = position - firstVisiblePos;
            if (displayPosition >= 0 && displayPosition < count) {
                // The index is only a guess; it is used only when that child really holds the
                // position, and the parent's lookup is used otherwise.
                View child = getChildAt(count - 1 - displayPosition);
                if (getPosition(child) == position) {
                    return child;
                }
            }
            return super.findViewByPosition(position);
        }

        /**
         * Space inside the padding, used by the visibility test, the right scroll bound and the
         * second pull stage.
         */
        private int getHorizontalSpace() {
            return getWidth() - getPaddingLeft() - getPaddingRight();
        }

        /**
         * totalWidth is rebuilt at the next layout, so resetting it only matters between this call
         * and that layout.
         */
        public void reset() {
            totalWidth = 0;
            horizontalScrollOffset = 0;
        }

        public void setBlock642Model(boolean block642Model) {
            isBlock642Model = block642Model;
        }
    }

    /**
     * When the parent's view is the list, it is wrapped in a RelativeLayout that adds the logo
     * image and the bottom layout the holder looks up by id; any other view is returned as it is.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        View parentView = super.onCreateView(parent);
        if (parentView instanceof RecyclerView) {
            RelativeLayout v = new RelativeLayout(parent.getContext());
            ImageView logo = new ImageView(parent.getContext());
            logo.setId(ViewIds.card_gallery_bg);
            // The logo is 85 by 29 dp, 140 dp from the top and 48 dp from the right. The 48 dp
            // matches the clear point in setLogoAlpha.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtils2.dipToPx(85), ScreenUtils2.dipToPx(29));
            lp.topMargin = ScreenUtils2.dipToPx(140);
            lp.rightMargin = ScreenUtils2.dipToPx(48);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            v.addView(logo, lp);

            v.setId(ViewIds.card_gallery_root);
            // The list is added after the logo, so it draws above the logo where they overlap.
            v.addView(parentView);
            FrameLayout bottomLayout = new FrameLayout(parent.getContext());
            bottomLayout.setId(ViewIds.card_gallery_bottom);
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .MATCH_PARENT, mTextHeight);
            // The bottom area is placed by the list's id. It starts at the 61 dp text height, and
            // onBindBlocksViewData may change that.
            bottomParams.addRule(RelativeLayout.BELOW, parentView.getId());
            v.addView(bottomLayout, bottomParams);
            return v;
        }
        return parentView;
    }

    /**
     * Turns a view about the Y axis between two angles through a point, with an optional move
     * along Z that grows or shrinks as the animation runs.
     */
    public static class Rotate3dAnimation extends Animation {
        private final float mFromDegrees;
        private final float mToDegrees;
        private final float mCenterX;
        private final float mCenterY;
        private final float mDepthZ;
        private final boolean mReverse;
        private Camera mCamera;
        float scale = 1;
        Context context;

        public Rotate3dAnimation(Context context, float fromDegrees, float toDegrees,
                                 float centerX, float centerY, float depthZ, boolean reverse) {
            this.context = context;
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            mCenterX = centerX;
            mCenterY = centerY;
            mDepthZ = depthZ;
            mReverse = reverse;
            // Screen density, used in applyTransformation to scale down the perspective term.
            scale = context.getResources().getDisplayMetrics().density;
        }

        /**
         * The Camera is only created here, so applyTransformation needs initialize to have run
         * first, as the animation framework does before drawing.
         */
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = mFromDegrees;
            float degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;
            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;

            final Matrix matrix = t.getMatrix();

            camera.save();
            if (mReverse) {
                // With reverse the depth grows from 0 to depthZ; without it the depth shrinks from
                // depthZ to 0.
                camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
            } else {
                camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
            }

            // save and restore around the rotation keep each frame's camera state separate from
            // the next.
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            float[] mValues = {
                    0, 0, 0,
                    0, 0, 0,
                    0, 0, 0};

            matrix.getValues(mValues);
            // Index 6 is the first perspective entry of the 3x3 matrix. Dividing it by density
            // keeps the perspective from growing on denser screens.
            mValues[6] = mValues[6] / scale;
            matrix.setValues(mValues);

            // Moves the pivot to the center: shift it to the origin, rotate, then shift back.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

        }
    }

    /**
     * Decides per move event whether the parent may intercept, so horizontal drags stay in the
     * list except past its ends.
     */
    public static class CustomRecyclerView extends RecyclerView {
        int mDownX;
        int mDownY;
        String TAG = "MyRecyclerView";

        public CustomRecyclerView(Context context) {
            super(context);
        }


        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Coordinates are rounded to the nearest pixel, the same way as the down point.
            int x = (int) (ev.getX() + 0.5);
            int y = (int) (ev.getY() + 0.5);
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Each touch starts by claiming the gesture from the parent; move events may
                    // give it back.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mDownX = (int) (ev.getX() + 0.5f);
                    mDownY = (int) (ev.getY() + 0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The offset is measured from the down point, so it is the total movement of
                    // the gesture, not the change since the last event.
                    int offsetX = x - mDownX;
                    int offsetY = y - mDownY;
                    // Horizontal movement must be strictly larger than vertical; a tie counts as
                    // vertical and goes to the parent.
                    if (Math.abs(offsetX) > Math.abs(offsetY)) {
                        RecyclerView.LayoutManager layoutMgr = getLayoutManager();
                        if (layoutMgr instanceof GalleryHorizontalScrollRowModel.HorizontallyZoomLayoutManager) {
                            int scrollState = ((GalleryHorizontalScrollRowModel.HorizontallyZoomLayoutManager) layoutMgr).getScrollState();
                            // IDLE and SETTLING are the layout manager's end markers: at the left
                            // end a rightward swipe, or at the right end a leftward swipe, is
                            // handed to the parent.
                            if ((scrollState == RecyclerView.SCROLL_STATE_IDLE && offsetX > 0) || (scrollState == RecyclerView.SCROLL_STATE_SETTLING && offsetX < 0)) {
                                //在不可滚的方向父轮廓获得事件
                                getParent().requestDisallowInterceptTouchEvent(false);
                            } else {
                                ///可滚的状态一直不让父轮廓出手
                                getParent().requestDisallowInterceptTouchEvent(true);

                            }
                        } else {
                            //非自定义缩放管理器，总是自身优先。
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        //y轴优先，父轮廓
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }
            // The list's own handling always runs afterward, whatever was decided about
            // interception.
            return super.dispatchTouchEvent(ev);
        }

    }
}
