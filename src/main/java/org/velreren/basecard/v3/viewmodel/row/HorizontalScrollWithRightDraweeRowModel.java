/*
 * Builds a horizontally scrolling row of blocks whose last block is split off and shown in a
 * separate right-hand footer view beside the list. The row model picks a layout from card
 * key-values, sizes and prefetches the inner RecyclerView, and creates a ViewHolder that owns the
 * list, the footer and an optional nested-scrolling wrapper. Binding posts a 50 ms delayed task
 * that creates the footer's view holder once, adjusts footer and padding sizes, and then binds the
 * split-off block into it. The ViewHolder passes lifecycle, attach/detach and scroll-state events
 * on to the visible children. It also answers bus events by smooth-scrolling to a position,
 * posting tab changes while the user scrolls, and posting previous/next data for a vertical video
 * list.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.token.TokenHolder;
import com.velreren.qyui.screen.ScreenUtils2;
import com.velreren.qyui.style.StyleSet;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.config.ConfigMarker;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.ChangeTabMessageEvent;
import org.velreren.basecard.v3.eventbus.HorizontalScrollRowModelMessageEvent;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.MovieSwitchCenter;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.waterfall.WaterFallUtils;
import org.velreren.basecard.v3.widget.NestedScrollingChild2View;
import org.velreren.basecard.v3.widget.NestedScrollingParent2AlterLayout;
import org.velreren.context.font.FontUtils;

import video.VideoManager;

import recycler.RecyclerPositionUtils;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.LifecycleListener;
import card.viewholder.ViewAttachListener;
import card.viewholder.ViewDetachListener;

import p50.LayoutIds;
import p50.ViewIds;

import app.switches.SwitchCenter;

import cardevent.CardInformEvent;
import cardevent.VerticalVideoNextData;

import card.observer.ScrollObserver;

import event.EventBus2;

import app.screen.PopWrapLauncher;

public class HorizontalScrollWithRightDraweeRowModel extends HorizontalScrollRowModel<HorizontalScrollWithRightDraweeRowModel.ViewHolder> {

    /**
     * Horizontal space reserved by the row; it starts as the row start padding, may be raised to
     * 10dp by getBizReservedWidth, and is reset in onCreateView because the field keeps its value
     * between views.
     */
    private int mBizReservedWidth = (int) TokenHolder.TokenManager.getRowPaddingStart();
    /**
     * The block removed from the end of the block list by extractDisplayBlocks and shown in the
     * footer rather than in the list; it stays null when the card sets no_more to "1".
     */
    AbsBlockModel rightModel;

    /**
     * Scroll listener on the inner list that passes scroll-state changes to observers and, when
     * tab sliding is enabled, posts a tab-change event as the first visible item moves into a new
     * tab.
     */
    private static class RecyclerViewSupportVideoListener extends RecyclerView.OnScrollListener {
        /**
         * Last tab name posted, so the same tab is not posted again on every scroll frame; null
         * means the next tab found is always posted.
         */
        private String mLastTab = null;
        /**
         * Set while a programmatic smooth scroll runs, so onScrolled posts no tab changes for
         * items passed on the way; cleared when scrolling goes idle.
         */
        public boolean isClickAutoScroll = false;
        private HorizontalScrollRowModel.ViewHolder mViewHolder;

        public RecyclerViewSupportVideoListener(HorizontalScrollRowModel.ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        /**
         * True only for a BlockModel view holder whose current block has one of the two listed
         * block types; any other tag, or a missing model or block, gives false.
         */
        private boolean isScrollModel(Object obj) {
            if (obj instanceof BlockModel.ViewHolder) {
                BlockModel.ViewHolder viewHolder = (BlockModel.ViewHolder) obj;
                if (viewHolder.getCurrentBlockModel() != null) {
                    Block block = viewHolder.getCurrentBlockModel().getBlock();
                    if (block != null) {
                        return block.block_type == 1197
                                || block.block_type == 1256;
                    }
                }
            }
            return false;
        }

        /**
         * Called by smoothScrollToPosition before an animated scroll so that tab posting pauses
         * until the list comes to rest.
         */
        public void clickAutoScrollStart() {
            isClickAutoScroll = true;
        }

        /**
         * Passes the new state to every visible child whose tag is a ScrollObserver, then to the
         * current player of the card's video manager service if that player is one as well.
         */
        @Override   // RecyclerView.OnScrollListener
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            for (int childIndex = 0; childIndex < recyclerView.getChildCount(); childIndex++) {
                View childAt = recyclerView.getChildAt(childIndex);
                if (childAt.getTag() instanceof ScrollObserver) {
                    ((ScrollObserver) childAt.getTag()).onScrollStateChanged(recyclerView, newState);
                }
            }
            // The adapter can be null before the holder is bound, so the video manager lookup is
            // skipped in that case.
            if (mViewHolder.getAdapter() != null) {
                ConfigMarker service = mViewHolder.getAdapter().getCardContext()
                        .getService("ICardVideoManager");
                if (service instanceof VideoManager) {
                    VideoManager videoManager = (VideoManager) service;
                    if (videoManager.getCurrentPlayer() instanceof ScrollObserver) {
                        ((ScrollObserver) videoManager.getCurrentPlayer()).onScrollStateChanged(recyclerView, newState);
                    }
                }
            }
            // When a programmatic scroll ends, clearing mLastTab makes the next manual scroll post
            // its tab even if it matches the last posted one.
            if ( newState == RecyclerView.SCROLL_STATE_IDLE && isClickAutoScroll) {
                isClickAutoScroll = false;
                mLastTab = null;
            }
        }

        @Override   // RecyclerView.OnScrollListener
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Runs only for this row's own ViewHolder type, and only when the card asked for tab
            // sliding through need_slide_tab.
            if (mViewHolder instanceof ViewHolder && ((ViewHolder)mViewHolder).isNeedSlidChangeTab) {
                int findFirstVisibleItemPosition = RecyclerPositionUtils.findFirstVisibleItemPosition(recyclerView);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Returns early during a programmatic scroll, so only scrolls by the user post tab
                // changes.
                if (layoutManager == null || isClickAutoScroll) {
                    return;
                }
                // The first visible position may lie outside the attached views; then no view is
                // found and nothing is posted.
                View findViewByPosition = layoutManager.findViewByPosition(findFirstVisibleItemPosition);
                if (findViewByPosition != null) {
                    Object itemView = findViewByPosition.getTag();
                    // The tab name is read from a view tag only on items that are ScrollObservers
                    // or blocks of the listed types; other items leave the current tab as it is.
                    if (itemView instanceof ScrollObserver || isScrollModel(itemView)) {
                        Object tag = findViewByPosition.getTag(ViewIds.tab_name_tag);
                        if (tag instanceof String) {
                            // Posts only on a change, for example scrolling from items tagged "A"
                            // into items tagged "B" posts "B" once and stays quiet until a
                            // different tag appears.
                            if (this.mLastTab == null || !TextUtils.equals(this.mLastTab, (String) tag)) {
                                this.mLastTab = (String) tag;
                                CardEventBusManager.getInstance().post(new ChangeTabMessageEvent(this.mLastTab));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Works out a prefetch count from the row ratio, sets the list height from it, then builds the
     * view holder.
     */
    @Override
    public HorizontalScrollWithRightDraweeRowModel.ViewHolder onCreateViewHolder(View view) {

        // Stays 0 when the switch value is "0", when mRow is null, or when the ratio does not
        // parse to a positive number; the ViewHolder then sets no initial prefetch.
        int prefetchCount = 0;
        if (!"0".equals(SwitchCenter.getSwitchQuery().getValue("enable_dynamic_set_prefetch"))) {
            if (mRow != null) {
                float ratio = NumberUtils.parseFloat(mRow.getRatio(), 0.0f);
                if (ratio > 0.0f) {
                    // The ratio is read as a percentage of row width per item, so this counts how
                    // many items fit plus one; for ratio "30", 100 / 30 + 1 = 4.33, truncated to
                    // 4.
                    prefetchCount = (int) (100.0f / ratio + 1.0f);
                }
            }
        }
        // The same prefetch count is used here as the number of item gaps subtracted from the row
        // width.
        setRecyclerViewHeight(view, prefetchCount, NumberUtils.parseFloat(mRow.getRatio(), 0.0f));

        return createViewHolderInternal(view, isUseNewLayout() || isTextMeta(), prefetchCount);
    }

    /**
     * Holds the inner list, the footer that hosts the right-hand block, and the optional
     * nested-scrolling wrapper, and passes lifecycle and scroll events on to the children.
     */
    public static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {
        private LinearSmoothScroller mLinearSmoothScroller;
        BlockViewHolder rightViewholder;
        /**
         * Created with the holder itself so the listener can read isNeedSlidChangeTab and the
         * adapter; the constructor removes it before adding it, so it is never registered twice.
         */
        RecyclerViewSupportVideoListener mSupportVideoListener =
                new RecyclerViewSupportVideoListener(
                        this);
        /**
         * Container for the right-hand block's view; it is looked up by id, so it is null when the
         * chosen layout lacks that id.
         */
        NestedScrollingChild2View footerView;
        /**
         * Present only when isNewUI is true; other layouts leave it null, and every use checks for
         * that.
         */
        public NestedScrollingParent2AlterLayout nestedScrollingLayout;
        boolean isNewUI;
        /**
         * Comma-separated id list that transferCardInformToVerticalVideo matches against incoming
         * events; set through setSourceId.
         */
        String sourceId;
        /**
         * Enables tab-change posting in the scroll listener; taken from the card's need_slide_tab
         * key when the holder is built.
         */
        boolean isNeedSlidChangeTab = false;
        /**
         * Bus register saved by registerEventBus; the delayed bind task uses it to register the
         * right-hand view holder, so registration must happen before that task runs.
         */
        ICardEventBusRegister manager;

        /**
         * On a NOTIFY_CARD_UPDATE_POS action whose related id equals the card id of the first
         * block, scrolls the list to the event's position.
         */
        @Override
        public void handleHScrollRowModelMessageEvent(HorizontalScrollRowModelMessageEvent horizontalScrollRowModelMessageEvent) {
            super.handleHScrollRowModelMessageEvent(horizontalScrollRowModelMessageEvent);
            // Also needs an attached adapter, because smoothScrollToPosition checks the position
            // against its item count.
            if ("NOTIFY_CARD_UPDATE_POS".equals(horizontalScrollRowModelMessageEvent.getAction()) && this.recyclerView != null && this.recyclerView.getAdapter() != null) {
                if (getCurrentModel() instanceof HorizontalScrollWithRightDraweeRowModel) {
                    HorizontalScrollWithRightDraweeRowModel horizontalScrollWithRightDraweeRowModel = (HorizontalScrollWithRightDraweeRowModel) getCurrentModel();
                    final int position = horizontalScrollRowModelMessageEvent.getPosition();
                    List<AbsBlockModel> allBlockModels = horizontalScrollWithRightDraweeRowModel.getBlockModelList();
                    if (allBlockModels != null && allBlockModels.get(0) != null) {
                        AbsBlockModel blockModel = allBlockModels.get(0);
                        String cardId = blockModel.getBlock() != null && blockModel.getBlock().card != null ? blockModel.getBlock().card.id : "";
                        // An empty card id never matches, so events for blocks with no card are
                        // ignored.
                        if (!TextUtils.isEmpty(cardId) && TextUtils.equals(cardId, horizontalScrollRowModelMessageEvent.getRelatedId())) {
                            // Going back to position 0 while the footer is visible first resets
                            // the nested layout to its origin.
                            if (position == 0 && HorizontalScrollRowModel.isViewExposed(footerView)) {
                                if (nestedScrollingLayout != null) {
                                    nestedScrollingLayout.scrollTo(0, 0);
                                    // The scroll is posted so that it runs after the nested
                                    // layout's reset has been handled, not at the same time.
                                    nestedScrollingLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            HorizontalScrollWithRightDraweeRowModel.ViewHolder.this.smoothScrollToPosition(position, true);
                                        }
                                    });
                                    return;
                                }
                            }
                            // Reached when the position is not 0, the footer is hidden, or there
                            // is no nested layout; the animated flag pauses tab posting.
                            smoothScrollToPosition(position, true);
                        }
                    }
                }
            }
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return super.isRegisterCardEventBus();
        }

        /**
         * Passes lifecycle events to the right-hand block holder and to each visible child whose
         * tag is a LifecycleListener, after the parent class handles the event.
         */
        @Override
        public void onEvent(LifecycleEvent lifecycleEvent) {
            super.onEvent(lifecycleEvent);
            if (this.rightViewholder != null) {
                this.rightViewholder.onEvent(lifecycleEvent);
            }
            if (recyclerView != null) {
                for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
                    View childAt = this.recyclerView.getChildAt(i);
                    if (childAt.getTag() instanceof LifecycleListener) {
                        ((LifecycleListener) childAt.getTag()).onEvent(lifecycleEvent);
                    }
                }
            }
        }

        /**
         * Passes the parent's scroll-state change to every visible child that observes scrolling;
         * unlike the listener it does not touch the video player.
         */
        @Override
        public void onScrollStateChanged(ViewGroup viewGroup, int newState) {
            app.logging.Logger2.debug(
                    "Block1186ModelComponent",
                    "HorizontalScrollWithRightDraweeRowModel#onScrollStateChanged");
            for (int childIndex = 0; childIndex < this.recyclerView.getChildCount(); childIndex++) {
                View childAt = this.recyclerView.getChildAt(childIndex);
                if (childAt.getTag() instanceof ScrollObserver) {
                    ((ScrollObserver) childAt.getTag()).onScrollStateChanged(viewGroup, newState);
                }
            }
        }

        /**
         * Scroll offsets from the parent are ignored; only state changes are passed on.
         */
        @Override
        public void onScrolled(ViewGroup viewGroup, int dx, int dy) {}

        /**
         * Bus handler that turns a card inform event into previous/next data over the holder's id
         * list and posts it for the vertical video list.
         */
        @Subscribe
        public void transferCardInformToVerticalVideo(CardInformEvent event) {
            if (!StringUtils2.isEmpty(sourceId)) {
                String eventSourceId = event.sourceId;
                // The event's sourceId must equal the whole comma-separated string, not just one
                // id within it.
                if (eventSourceId != null && eventSourceId.equals(sourceId)) {
                    // String.split drops trailing empty strings, so a value made only of commas
                    // gives an empty array and the handler returns.
                    String[] ids = sourceId.split(",");
                    if (CollectionUtils.isArrayEmpty(ids)) {
                        return;
                    }
                    VerticalVideoNextData nextData = new VerticalVideoNextData();
                    nextData.eventType = event.eventType;
                    int index;
                    // With a current id, the index is its place in the list; an id not in the list
                    // falls back to index 0 while currentId keeps the given id.
                    if (!StringUtils2.isEmpty(event.currentId)) {
                        index = 0;
                        for (int i = 0; i < ids.length; i++) {
                            if (ids[i].equals(event.currentId)) {
                                index = i;
                                break;
                            }
                        }
                        nextData.currentId = event.currentId;
                    } else {
                        // Without a current id, the event's position is used directly; an
                        // out-of-range position leaves currentId unset but still sets up neighbour
                        // data from that index.
                        index = event.position;
                        if (index < ids.length && index >= 0) {
                            nextData.currentId = ids[index];
                        }
                    }
                    // For ids "a,b,c" and currentId "b", index is 1, so previousIndex is 0 and
                    // nextIndex is 2, both present.
                    VerticalVideoNextData result = setVerticalVideoNextData(ids, index, nextData);
                    EventBus2.getInstance().post(result);
                }
            }
        }

        /**
         * Builds a holder with tab sliding turned off.
         */
        public ViewHolder(View view, boolean isNewUI, int prefetchCount) {
            this(view, isNewUI, prefetchCount, false);
        }

        /**
         * Sets up the inner list: start padding, the support listener, a horizontal linear layout
         * manager, optional initial prefetch, and the nested layout for the new UI.
         */
        public ViewHolder(View view, boolean isNewUI, int prefetchCount, boolean needSlide) {
            super(view);
            // Only the start padding is replaced by the row padding token; top, right and bottom
            // keep their current values.
            this.recyclerView.setPadding((int) TokenHolder.TokenManager.getRowPaddingStart(), this.recyclerView.getPaddingTop(), this.recyclerView.getPaddingRight(), this.recyclerView.getPaddingBottom());
            this.recyclerView.removeOnScrollListener(this.mSupportVideoListener);
            this.recyclerView.addOnScrollListener(this.mSupportVideoListener);
            this.footerView = (NestedScrollingChild2View) findViewById(ViewIds.footer_view);
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed.
            this.layoutManager = new LinearLayoutManager(view.getContext(), 0, false);
            this.recyclerView.setLayoutManager(this.layoutManager);
            // Counts of 2 or less, including the 0 from a missing or disabled ratio, keep the
            // layout manager's default prefetch.
            if ((this.layoutManager instanceof LinearLayoutManager) && prefetchCount > 2) {
                ((LinearLayoutManager) this.layoutManager).setInitialPrefetchItemCount(prefetchCount);
            }
            this.isNewUI = isNewUI;
            if (isNewUI) {
                this.nestedScrollingLayout = (NestedScrollingParent2AlterLayout) findViewById(ViewIds.nested_scrolling_layout);
            }
            this.isNeedSlidChangeTab = needSlide;
        }

        /**
         * Makes a field-by-field copy so the posted object does not share the instance that was
         * filled in.
         */
        private VerticalVideoNextData copy(VerticalVideoNextData source) {
            VerticalVideoNextData copied = new VerticalVideoNextData();
            copied.eventType = source.eventType;
            copied.extra = source.extra;
            copied.currentId = source.currentId;
            copied.hasNext = source.hasNext;
            copied.hasPrevious = source.hasPrevious;
            copied.nextIndex = source.nextIndex;
            copied.previousIndex = source.previousIndex;
            return copied;
        }

        // -100 marks a missing neighbour
        private VerticalVideoNextData setVerticalVideoNextData(String[] ids, int index, VerticalVideoNextData data) {
            // For 3 ids, index 0 has no previous item and next 1, while index 2 has previous 1 and
            // no next item; a single id has neither neighbour.
            int previousIndex = index - 1;
            if (previousIndex < 0) {
                data.previousIndex = -100;
                data.hasPrevious = false;
            } else {
                data.previousIndex = previousIndex;
                data.hasPrevious = true;
            }
            int nextIndex = index + 1;
            if (nextIndex >= ids.length) {
                data.nextIndex = -100;
                data.hasNext = false;
            } else {
                data.nextIndex = nextIndex;
                data.hasNext = true;
            }
            return copy(data);
        }

        /**
         * After the parent handles the attach, reports it to the bus for the new UI, then to
         * visible children that listen for attaches unless the switch value is "1".
         */
        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder baseCardViewHolder) {
            super.onViewAttachedToWindow(baseCardViewHolder);
            int childCount;
            int i;
            if (isNewUI) {
                EventBus2.getInstance().onHolderAttached(baseCardViewHolder);
            }
            // The child count is read once, so the loop covers the children present at the start;
            // null children are skipped.
            if (!TextUtils.equals("1", SwitchCenter.getSwitchQuery().getValue("horizontal_attached_v15115")) && (childCount = recyclerView.getChildCount()) > 0) {
                for (i = 0; i < childCount; i++) {
                    View childAt = recyclerView.getChildAt(i);
                    if (childAt != null && (childAt.getTag() instanceof ViewAttachListener)) {
                        ((ViewAttachListener) childAt.getTag()).onViewAttachedToWindow(baseCardViewHolder);
                    }
                }
            }
        }

        /**
         * Mirrors onViewAttachedToWindow for detaching, under its own switch key.
         */
        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder baseCardViewHolder) {
            int childCount;
            int i;
            super.onViewDetachedFromWindow(baseCardViewHolder);
            if (isNewUI) {
                EventBus2.getInstance().onHolderDetached(baseCardViewHolder);
            }
            if (!TextUtils.equals("1", SwitchCenter.getSwitchQuery().getValue("horizontal_detached_v15115")) && (childCount = recyclerView.getChildCount()) > 0) {
                for (i = 0; i < childCount; i++) {
                    View childAt = recyclerView.getChildAt(i);
                    if (childAt != null && (childAt.getTag() instanceof ViewDetachListener)) {
                        ((ViewDetachListener) childAt.getTag()).onViewDetachedFromWindow(baseCardViewHolder);
                    }
                }
            }
        }

        /**
         * Keeps the register so the right-hand view holder, created later in the delayed bind, can
         * be put on the same bus.
         */
        @Override
        public void registerEventBus(ICardEventBusRegister iCardEventBusRegister) {
            super.registerEventBus(iCardEventBusRegister);
            this.manager = iCardEventBusRegister;
        }

        /**
         * After setting the adapter, shares the outer card list's recycled view pool with the
         * inner list, unless the switch value is "1" or the adapter is not a
         * RecyclerViewCardAdapter.
         */
        @Override
        public void setAdapter(ICardAdapter iCardAdapter) {
            super.setAdapter(iCardAdapter);
            if (!TextUtils.equals("1", SwitchCenter.getSwitchQuery().getValue("card_adapter_view_pool_close_v1390")) && (iCardAdapter instanceof RecyclerViewCardAdapter)) {
                RecyclerView ptrViewGroup = ((RecyclerViewCardAdapter) iCardAdapter).getPtrViewGroup();
                RecyclerView.RecycledViewPool recyclerViewPool = ptrViewGroup != null ? ptrViewGroup.getRecycledViewPool() : null;
                if (recyclerViewPool != null) {
                    this.recyclerView.setRecycledViewPool(recyclerViewPool);
                }
            }
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        /**
         * Scrolls so the target item lines up with the list start; negative positions, positions
         * at or past the item count, and an unbound list are ignored.
         */
        public void smoothScrollToPosition(int position, boolean needAnimator) {
            if (position >= 0 && this.recyclerView != null && this.recyclerView.getAdapter() != null) {
                if (this.recyclerView.getAdapter().getItemCount() > position) {
                    // The scroller is created once and reused; setting a new target position
                    // restarts it.
                    if (mLinearSmoothScroller == null) {
                        mLinearSmoothScroller =
                                new LinearSmoothScroller(this.mRootView.getContext()) {
                                    @Override   // LinearSmoothScroller
                                    protected int getHorizontalSnapPreference() {
                                        // -1 is LinearSmoothScroller.SNAP_TO_START, so the target
                                        // aligns to the leading edge on both axes.
                                        return -1;
                                    }

                                    @Override   // LinearSmoothScroller
                                    protected int getVerticalSnapPreference() {
                                        return -1;
                                    }
                                };
                    }
                    // Animated scrolls mark the listener so tabs passed on the way are not posted.
                    if (needAnimator && this.mSupportVideoListener != null) {
                        this.mSupportVideoListener.clickAutoScrollStart();
                    }
                    this.mLinearSmoothScroller.setTargetPosition(position);
                    if (this.layoutManager != null) {
                        this.layoutManager.startSmoothScroll(this.mLinearSmoothScroller);
                    }
                }
            }
        }
    }

    public HorizontalScrollWithRightDraweeRowModel(CardModelHolder cardModelHolder, ICardMode iCardMode, IBlockBuilderFactory iBlockBuilderFactory, int i, RowModelType type, List list, CardLayout.CardRow cardRow) {
        super(cardModelHolder, iCardMode, iBlockBuilderFactory, i, type, list, cardRow);
    }

    /**
     * True when the card's more_is_text value is "1"; this selects the simple layout and the wider
     * text footer sizes.
     */
    private boolean isTextMeta() {
        Card card = getCardHolder().getCard();
        if (card == null) {
            return false;
        }
        return "1".equals(card.getValueFromKv("more_is_text"));
    }

    /**
     * True when the card's is_new_ui value is "1"; a missing holder or card gives false.
     */
    private boolean isUseNewLayout() {
        return this.mCardHolder != null
                && this.mCardHolder.getCard() != null
                && "1".equals(this.mCardHolder.getCard().getValueFromKv("is_new_ui"));
    }

    /**
     * Fixes the list height before the blocks bind, but only on the category_home.1 page, with
     * per-measure enabled, outside the HD package, and when the first block has one of the two
     * listed types.
     */
    private void setRecyclerViewHeight(View v, int preFetchItem, float ratio) {
        if (PopWrapLauncher.isHdPackage()) {
            return ;
        }
        if (!WaterFallUtils.isMoviePerMeasure) {
            return;
        }
        if (this.mCard == null || v == null || (CollectionUtils.isCollectionEmpty(this.mCard.blockList))) {
            return;
        }
        final RecyclerView recyclerView = v.findViewById(ViewIds.recycler_view);
        if (recyclerView == null) {
            return;
        }
        Page page = this.mCard.page;
        if (page != null) {
            PageBase pageBase = page.pageBase;
            if (pageBase != null) {
                PageStatistics pageStatistics = pageBase.pageStatistics;
                // Every null along card, page, page base and statistics skips the sizing and
                // leaves the layout height unchanged.
                if (pageStatistics != null && "category_home.1".equals(pageStatistics.getRpage())) {
                    Block b = mCard.blockList.get(0);
                    if (b != null && (b.block_type == 996 || b.block_type == 1068)) {
                        StyleSet styleSet = null;
                        if (theme != null) {
                            styleSet = theme.getStyleSetV2(mRow.getBlockGapStyle());
                        }
                        // Total gap is the gap style width times the prefetch count; without a
                        // theme or gap width it is 0.
                        int space = 0;
                        if (styleSet != null && styleSet.getWidth() != null) {
                            space = preFetchItem * styleSet.getWidth().getSizeInt();
                        }
                        // Item width is ratio percent of what is left; for a row width of 1080, 4
                        // gaps of 12 and ratio 30, that is (1080 - 48) * 30 / 100 = 309.
                        int width = (int) ((float) (getRowWidth() - space) * ratio / 100F);
                        int r = 0;
                        // Extra height below the poster: 52dp plus 4dp for one listed type, else
                        // 27, 29 or 32dp depending on the font size setting.
                        if (b.block_type == 1068) {
                            r = ScreenUtils2.dipToPixels(52.0F) + ScreenUtils2.dipToPixels(4.0F);
                        } else {
                            float tmp = 0;
                            switch (FontUtils.getFontSizeType()) {
                                case LARGE:
                                    tmp = 29.0F;
                                    break;
                                case EXTRALARGE:
                                    tmp = 32.0F;
                                    break;
                                default:
                                    tmp = 27.0F;
                                    break;
                            }
                            r = ScreenUtils2.dipToPixels(tmp);
                        }
                        // Poster height is 4/3 of the width; for width 309 it is 412, plus the
                        // extra.
                        int height = (int) (width * 4F / 3) + r;
                        // Writes the height only when it differs, so the layout params are left
                        // alone when nothing changed.
                        if (recyclerView.getLayoutParams().height != height) {
                            recyclerView.getLayoutParams().height = height;
                        }
                    }
                }
            }
        }
    }

    /**
     * Holder factory; the UI flag is worked out from the card, and tab sliding is on only when
     * need_slide_tab is "1".
     */
    protected HorizontalScrollWithRightDraweeRowModel.ViewHolder createViewHolderInternal(View view, boolean isNewUI, int prefetchCount) {
        return new HorizontalScrollWithRightDraweeRowModel.ViewHolder(view, isUseNewLayout() || isTextMeta(), prefetchCount,
                TextUtils.equals(mCardHolder.getCard().getValueFromKv("need_slide_tab"), "1"));
    }

    @Override   // HorizontalScrollRowModel
    protected List<AbsBlockModel> extractDisplayBlocks() {
        // Takes the last block out of the list once, as the right-hand model; the null check stops
        // later calls from removing another block, and no_more cards keep all blocks in the list.
        if (rightModel == null && !isNoMore()) {
            rightModel = this.mAbsBlockModelList.remove(this.mAbsBlockModelList.size() - 1);
        }
        return this.mAbsBlockModelList;
    }

    @Override   // HorizontalScrollRowModel
    public int getBizReservedWidth() {
        // Cards with a group background image or is_child_bodan set to "1" reserve 10dp instead of
        // the row padding; the value stays in the field for later calls.
        if (getCardHolder() != null && getCardHolder().getCard() != null && ("1".equals(getCardHolder().getCard().getValueFromKv("has_group_bgImg")) || "1".equals(getCardHolder().getCard().getValueFromKv("is_child_bodan")))) {
            mBizReservedWidth = ScreenUtils2.dipIntToPixels(10);
        }
        return mBizReservedWidth;
    }

    /**
     * Text-meta cards always get the simple layout; new-UI cards get the simple layout unless the
     * switch value is "0", then the new-UI layout; all other cards use the right-drawee layout.
     */
    @Override
    protected int getViewLayoutId() {
        if (isTextMeta()) {
            return LayoutIds.horizontal_scroll_simple;
        }
        if (isUseNewLayout()) {
            if (!"0".equals(SwitchCenter.getSwitchQuery().getValue("horizontal_scroll_with_rightDrawee_simple"))) {
                return LayoutIds.horizontal_scroll_simple;
            } else {
                    return LayoutIds.horizontal_scroll_new_ui;
            }
        } else {
            return LayoutIds.horizontal_scroll_right_drawee;
        }
    }

    /**
     * True when the card's no_more value is "1"; with no card it is false.
     */
    protected boolean isNoMore() {
        return getCardHolder().getCard() != null && "1".equals(getCardHolder().getCard().getValueFromKv("no_more"));
    }

    /**
     * Returns no view when there are no blocks; otherwise resets the reserved width to the row
     * padding and inflates the chosen layout.
     */
    @Override
    public View onCreateView(ViewGroup viewGroup) {
        if (CollectionUtils.isCollectionEmpty(mBlockList)) {
            return null;
        }
        mBizReservedWidth = (int) TokenHolder.TokenManager.getRowPaddingStart();
        return createViewFromLayoutFile(viewGroup, getViewLayoutId());
    }

    /**
     * Binds the list blocks at once, then defers the footer setup by 50 ms so it runs after the
     * list has been laid out.
     */
    @Override   // HorizontalScrollRowModel
    protected void onBindBlocksViewData(HorizontalScrollWithRightDraweeRowModel.ViewHolder viewHolder, final ICardHelper iCardHelper) {
        super.onBindBlocksViewData(viewHolder, iCardHelper);
        viewHolder.mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no right-hand model, only the no_more footer sizes and the search_AI_tab
                // padding are applied; the task then returns without running the size rules or
                // binding below.
                if (rightModel == null) {
                    if (viewHolder.nestedScrollingLayout != null && isNoMore()) {
                        viewHolder.nestedScrollingLayout.setBottomViewHeight(ScreenUtils2.dipIntToPixels(52));
                        viewHolder.nestedScrollingLayout.setBottomShowHeight(ScreenUtils2.dipIntToPixels(16));
                        viewHolder.nestedScrollingLayout.setBottomFlingHeight(ScreenUtils2.dipIntToPixels(16));
                    }
                    if (viewHolder.footerView != null && isNoMore()) {
                        ViewGroup.LayoutParams layoutParams = viewHolder.footerView.getLayoutParams();
                        layoutParams.width = ScreenUtils2.dipIntToPixels(52);
                        viewHolder.footerView.setLayoutParams(layoutParams);
                    }
                    if (getCardHolder().getCard() != null && "1".equals(getCardHolder().getCard().getValueFromKv("search_AI_tab"))) {
                        viewHolder.recyclerView.setPadding(ScreenUtils2.dipIntToPixels(14), 0, 0, 0);
                        return;
                    }
                    return;
                } if (viewHolder.rightViewholder == null) {
                    View createRightView = rightModel.createView((ViewGroup) viewHolder.mRootView);
                    viewHolder.footerView.addView(createRightView);
                    // set_gap is parsed as a plain integer and used as the footer's left margin.
                    String gapValue = getCardHolder().getCard().getValueFromKv("set_gap");
                    if (gapValue != null) {
                        ViewGroup.LayoutParams layoutParams2 = viewHolder.footerView.getLayoutParams();
                        if (!(layoutParams2 instanceof ViewGroup.MarginLayoutParams)) {
                            return;
                        }
                        ((ViewGroup.MarginLayoutParams) layoutParams2).leftMargin = NumberUtils.parseInt(gapValue);
                        viewHolder.footerView.setLayoutParams(layoutParams2);
                        if (viewHolder.nestedScrollingLayout != null) {
                            int bottomShowHeight = viewHolder.nestedScrollingLayout.getBottomShowHeight();
                            // The show and fling heights shrink by (8 - gap) dp from the current
                            // show height; for gap "4" both drop by 4dp, and for gap "8" they stay
                            // the same.
                            viewHolder.nestedScrollingLayout.setBottomShowHeight(bottomShowHeight - ScreenUtils2.dipToPixels(8 - NumberUtils.parseInt(gapValue)));
                            viewHolder.nestedScrollingLayout.setBottomFlingHeight(bottomShowHeight - ScreenUtils2.dipToPixels(8 - NumberUtils.parseInt(gapValue)));
                        }
                    }
                    // The holder is created after the view is in the footer and gets the row's
                    // adapter so it can reach the card context.
                    viewHolder.rightViewholder = rightModel.createViewHolder(createRightView);
                    viewHolder.rightViewholder.setAdapter(viewHolder.getAdapter());
                    // Relies on manager having been set by registerEventBus before this task runs.
                    if (viewHolder.rightViewholder.shouldRegisterCardEventBus()) {
                        viewHolder.manager.register(viewHolder.rightViewholder);
                    }
                } else if (viewHolder.nestedScrollingLayout != null) {
                    app.logging.Logger2.info("Nested2Alter", "onBindBlocksViewData");
                    // Repositions the nested layout unless the scroll back-door switch is on and
                    // the footer is not visible.
                    if (!MovieSwitchCenter.isOpenBackDoorForScroll() || isViewExposed(viewHolder.footerView)) {
                        viewHolder.nestedScrollingLayout.reSeatLocation();
                    }
                }
                // Later rules overwrite earlier ones: the group background sizes apply first, then
                // the text-meta sizes, then the gallery component padding.
                if (getCardHolder().getCard() != null && ("1".equals(getCardHolder().getCard().getValueFromKv("has_group_bgImg")) ||
                        "1".equals(getCardHolder().getCard().getValueFromKv("is_child_bodan")))) {
                    if (viewHolder.recyclerView != null) {
                        int defaultPadding = ScreenUtils2.dipIntToPixels(10);
                        viewHolder.recyclerView.setPadding(defaultPadding, 0 ,0, 0);
                    }
                    if (viewHolder.nestedScrollingLayout != null) {
                        viewHolder.nestedScrollingLayout.setBottomShowHeight(ScreenUtils2.dipIntToPixels(62));
                        viewHolder.nestedScrollingLayout.setBottomFlingHeight(ScreenUtils2.dipIntToPixels(62));
                    }
                    if (viewHolder.footerView != null) {
                        ViewGroup.LayoutParams layoutParams = viewHolder.footerView.getLayoutParams();
                        layoutParams.width = ScreenUtils2.dipIntToPixels(89);
                        viewHolder.footerView.setLayoutParams(layoutParams);
                    }
                }
                if (isTextMeta()) {
                    if (viewHolder.nestedScrollingLayout != null) {
                        viewHolder.nestedScrollingLayout.setBottomViewHeight(ScreenUtils2.dipIntToPixels(120));
                        viewHolder.nestedScrollingLayout.setBottomShowHeight(ScreenUtils2.dipIntToPixels(82));
                        viewHolder.nestedScrollingLayout.setBottomFlingHeight(ScreenUtils2.dipIntToPixels(82));
                    }
                }

                if (isTextMeta()) {
                    if (viewHolder.footerView != null) {
                        ViewGroup.LayoutParams layoutParams = viewHolder.footerView.getLayoutParams();
                        layoutParams.width = ScreenUtils2.dipIntToPixels(120);
                        viewHolder.footerView.setLayoutParams(layoutParams);
                    }
                }
                if (getCardHolder().getCard() != null
                        && TextUtils.equals(getCardHolder().getCard().card_component, "qy-gr-gallery_slide_06")) {
                    int defaultPadding = ScreenUtils2.dipIntToPixels(10);
                    viewHolder.recyclerView.setPadding(defaultPadding, 0, 0, 0);
                }
                // Binds the right-hand block into its own holder on each bind, after all sizing
                // has been applied.
                rightModel.bindViewData(viewHolder,viewHolder.rightViewholder,iCardHelper);
            }
        }, 50);
        // Makes sure the parent clips its children, so nothing drawn by this row spills outside
        // it.
        if (viewHolder.mRootView.getParent() instanceof ViewGroup) {
            if (!((ViewGroup)viewHolder.mRootView.getParent()).getClipChildren()) {
                ((ViewGroup)viewHolder.mRootView.getParent()).setClipChildren(true);
            }
        }
    }
}
