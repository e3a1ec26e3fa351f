/*
 * mCards is the state that counts. setData, appendData and notifyCardUpdate change or announce the
 * cards and then call notifyPageChanged, which derives mItems and mLayouts from them in card
 * order. The adapter reads mItems through the ItemDataSource methods, so an adapter position is an
 * index into mItems; itemOf and getItem map view holders and positions back to items for event
 * dispatch. Each event goes through a UserActionProxy built either for one item's card or for all
 * cards, followed by the registered policies. Lifecycle calls on the page are repeated on every
 * card.
 */
package com.norlelor.uikit.page;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.norlelor.uikit.LifecycleComponent;
import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.actionpolicy.UserActionProxy;
import com.norlelor.uikit.adapter.ComponentAdapter;
import com.norlelor.uikit.adapter.PageAdapter;
import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.datasource.ItemDataSource;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.resolver.CardResolver;
import com.norlelor.uikit.resolver.ItemResolver;
import com.norlelor.uikit.service.ServiceManager;
import com.norlelor.uikit.utils.FocusConfig;
import com.norlelor.uikit.utils.ViewUtil;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.SingleRowLayout;
import com.norlelor.video.component.widget.BlocksView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.uikit.view.BlocksViewHolder;
import app.uikit.view.PageHolder;

/**
 * A page of cards shown in one BlocksView. setData builds a card for every CardInfoModel (through
 * the CardResolver of the service manager, a plain BaseCard otherwise); the cards' header and body
 * items make the flat item list the adapter shows, and their block layouts are handed to the view.
 * The page's action policy receives every event of the view and passes it on to the card it
 * concerns and to the policies registered with registerActionPolicy.
 * </br>卡片页面。
 */
public class CardPage<T extends ServiceManager> extends LifecycleComponent implements PageHolder, ItemDataSource {
    private static final String TAG = "CardPage";

    private final T mServiceManager;
    /**
     * Cards in display order; their header and body items appear in the item list in this same
     * order.
     */
    private final List<BaseCard> mCards = new ArrayList<>();
    /**
     * Derived list: for each card its header items, then its body items. Adapter positions index
     * it; notifyPageChanged rebuilds it.
     */
    private final List<Item> mItems = new ArrayList<>();
    /**
     * One block per non-empty header or body, in the order their items were added to mItems, each
     * with its item count set.
     */
    private final List<BlockLayout> mLayouts = new ArrayList<>();
    private final List<PageInfoModel> mModels = new ArrayList<>();
    /**
     * Registered policies in registration order, without duplicates; they run after the card
     * policies.
     */
    private final List<ActionPolicy> mUserPolicies = new ArrayList<>();
    private final PagePolicy mPagePolicy = new PagePolicy();
    /**
     * Both proxies are caches: mUserProxy over the registered policies, mAllProxy over card and
     * registered policies; each is reset to null when the lists it was built from change.
     */
    private ActionPolicy mUserProxy;
    private ActionPolicy mAllProxy;
    private ComponentAdapter mAdapter;
    private BlocksViewHolder mView;
    private String mFromString;

    public CardPage(T serviceManager) {
        mServiceManager = serviceManager;
    }

    public T getServiceManager() {
        return mServiceManager;
    }

    /**
     * The Context is a service of the service manager; without a manager the page has none, and
     * the adapter gets null.
     */
    public Context getContext() {
        return mServiceManager != null ? mServiceManager.getService(Context.class) : null;
    }

    // ---- data ----

    /**
     * Shows one page model: its cards replace the current ones.
     */
    public void setData(PageInfoModel model) {
        mModels.clear();
        for (BaseCard card : mCards) {
            // The old cards are destroyed before they are dropped from the list.
            card.destroy();
        }
        mCards.clear();
        // A null model leaves the page empty; notifyPageChanged still runs so the view and adapter
        // see no items.
        if (model != null) {
            mModels.add(model);
            addCards(model.getCards());
        }
        notifyPageChanged();
    }

    /**
     * Adds the cards of one more page model after the current ones, e.g. the next page of a feed.
     */
    public void appendData(PageInfoModel model) {
        // Null appends nothing and, unlike setData, does not rebuild the page.
        if (model == null) {
            return;
        }
        mModels.add(model);
        addCards(model.getCards());
        notifyPageChanged();
    }

    private void addCards(List<CardInfoModel> cards) {
        if (cards == null) {
            return;
        }
        // The resolver is looked up once per batch; without one every card is a plain BaseCard
        // whatever its type.
        CardResolver resolver = mServiceManager != null ? mServiceManager.getService(CardResolver.class) : null;
        for (CardInfoModel cardModel : cards) {
            if (cardModel == null) {
                continue;
            }
            BaseCard card = resolver != null ? resolver.create(cardModel.getType()) : new BaseCard();
            // Parent and service manager are set before setModel, so both are in place when the
            // card receives its model.
            card.assignParent(this);
            if (mServiceManager != null) {
                card.setServiceManager(mServiceManager);
            }
            card.setModel(cardModel);
            mCards.add(card);
            // A card added while the page is started is started at once; cards added before that
            // are started by onStart.
            if (isStart()) {
                card.start();
            }
        }
    }

    /**
     * The page models shown, in order.
     */
    @Override
    public List<PageInfoModel> getModel() {
        // The list itself is returned, not a copy; Item reads the theme and skin suffix from its
        // first element.
        return mModels;
    }

    public List<BaseCard> getCards() {
        return Collections.unmodifiableList(mCards);
    }

    public int getCardCount() {
        return mCards.size();
    }

    public BaseCard getCard(int index) {
        return index >= 0 && index < mCards.size() ? mCards.get(index) : null;
    }

    public int getCardIndex(BaseCard card) {
        return mCards.indexOf(card);
    }

    public Item getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    public int getItemCount() {
        return mItems.size();
    }

    public int getItemPosition(Item item) {
        return mItems.indexOf(item);
    }

    public String getTheme() {
        // Only the first model counts, so pages appended later do not change the theme or skin
        // suffix.
        return mModels.isEmpty() ? null : mModels.get(0).getTheme();
    }

    public String getSkinEndsWith() {
        return mModels.isEmpty() ? null : mModels.get(0).getSkinEndsWith();
    }

    public String getFromString() {
        return mFromString;
    }

    public void setFromString(String fromString) {
        mFromString = fromString;
    }

    /**
     * A card's items or layout changed; the page shows it again.
     */
    public void notifyCardUpdate(BaseCard card) {
        notifyPageChanged();
    }

    /**
     * Rebuilds the flat item list and the blocks from the cards, and lays the view out again.
     */
    private void notifyPageChanged() {
        // The card set may have changed, so the cached page-wide proxy is built again on the next
        // event.
        mAllProxy = null;
        mItems.clear();
        mLayouts.clear();
        for (BaseCard card : mCards) {
            int headerCount = card.getHeaderItemCount();
            BlockLayout headerLayout = card.getHeaderLayout();
            // A header adds its items and block only when it has items and a layout; a header
            // without layout adds nothing.
            if (headerCount > 0 && headerLayout != null) {
                headerLayout.setItemCount(headerCount);
                mItems.addAll(card.getHeaderItems());
                mLayouts.add(headerLayout);
            }
            List<Item> items = card.getItems();
            int count = items == null ? 0 : items.size();
            // Example: card A with 1 header and 3 body items and card B with no header and 2 body
            // items give positions 0 (A header), 1 to 3 (A body), 4 and 5 (B body), and blocks A
            // header (1), A body (3), B body (2).
            if (count == 0) {
                continue;
            }
            BlockLayout bodyLayout = card.getBody().getBlockLayout();
            if (bodyLayout == null) {
                // A body without layout gets a SingleRowLayout, stored on the body so later
                // rebuilds reuse it.
                bodyLayout = new SingleRowLayout();
                card.getBody().setBlockLayout(bodyLayout);
            }
            bodyLayout.setItemCount(count);
            mItems.addAll(items);
            mLayouts.add(bodyLayout);
        }
        if (mView != null) {
            // The view gets a copy, so clearing mLayouts on the next rebuild does not empty the
            // list it holds.
            mView.setLayouts(new ArrayList<>(mLayouts));
        }
        // The adapter is told only once getAdapter has created it.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Whether the item's view is attached and inside the view's visible area; with focus, it must
     * also hold the focus.
     */
    public boolean isChildVisible(Item item, boolean focus) {
        // Without a view, or when its holder holds no BlocksView, nothing counts as visible.
        if (mView == null || mView.get() == null) {
            return false;
        }
        BlocksView view = mView.get();
        // The item's index in mItems is its adapter position; an item not on the page gives -1 and
        // no child.
        int position = mItems.indexOf(item);
        View child = position < 0 ? null : view.getViewByPosition(position);
        if (child == null || !child.isShown()) {
            return false;
        }
        if (focus && !child.hasFocus()) {
            return false;
        }
        Rect visible = new Rect();
        // getLocalVisibleRect returns false when no part of the child lies in the visible area.
        return child.getLocalVisibleRect(visible);
    }

    // ---- ItemDataSource ----

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Item getComponent(int position) {
        return getItem(position);
    }

    @Override
    public View createView(Context context, int type) {
        // Without an ItemResolver this returns null, and ComponentAdapter then shows a plain View.
        ItemResolver resolver = mServiceManager != null ? mServiceManager.getService(ItemResolver.class) : null;
        return resolver != null ? resolver.createView(context, type) : null;
    }

    // ---- PageHolder ----

    @Override
    public ComponentAdapter getAdapter() {
        // Created once, on the first call, as a PageAdapter; the page lifecycle, if the service
        // manager has one, lets item views that own a lifecycle follow it.
        if (mAdapter == null) {
            Lifecycle lifecycle = mServiceManager != null ? mServiceManager.getService(Lifecycle.class) : null;
            mAdapter = new PageAdapter(getContext(), this, lifecycle);
        }
        return mAdapter;
    }

    @Override
    public void setView(BlocksViewHolder viewHolder) {
        mView = viewHolder;
        // The current blocks are handed over at once, so a view set after setData shows the cards
        // already built.
        if (mView != null) {
            mView.setLayouts(new ArrayList<>(mLayouts));
        }
    }

    public BlocksViewHolder getView() {
        return mView;
    }

    /**
     * The one object to set as every listener of the page's BlocksView.
     */
    @Override
    public PagePolicy getActionPolicy() {
        // The same instance is returned every time, so listeners set earlier keep working after
        // data changes.
        return mPagePolicy;
    }

    /**
     * Adds a policy that receives every event of the page after the card's own policy.
     */
    public void registerActionPolicy(ActionPolicy policy) {
        // Null and duplicate policies are ignored; a new one resets both proxy caches so it
        // receives the next events.
        if (policy != null && !mUserPolicies.contains(policy)) {
            mUserPolicies.add(policy);
            mUserProxy = null;
            mAllProxy = null;
        }
    }

    public void unregisterActionPolicy(ActionPolicy policy) {
        // The caches are reset only when something was removed.
        if (mUserPolicies.remove(policy)) {
            mUserProxy = null;
            mAllProxy = null;
        }
    }

    /**
     * The registered policies as one, or null while none is registered; nested pages register it
     * to pass their events on to this page's host.
     */
    public ActionPolicy getUserActionPolicy() {
        if (mUserPolicies.isEmpty()) {
            return null;
        }
        if (mUserProxy == null) {
            // The proxy is built over a copy of the list and kept until a registration changes.
            mUserProxy = new UserActionProxy(new ArrayList<>(mUserPolicies)).getProxy();
        }
        return mUserProxy;
    }

    // ---- lifecycle ----

    @Override
    protected void onStart() {
        // The page's start, pause, stop and destroy are repeated on every card in list order.
        for (BaseCard card : mCards) {
            card.start();
        }
    }

    @Override
    protected void onPause() {
        for (BaseCard card : mCards) {
            card.pause();
        }
    }

    @Override
    protected void onStop() {
        for (BaseCard card : mCards) {
            card.stop();
        }
    }

    @Override
    protected void onDestroy() {
        for (BaseCard card : mCards) {
            card.destroy();
        }
    }

    // ---- event dispatch ----

    /**
     * The policies an event about the item goes to: its card's own, then the registered ones.
     */
    private ActionPolicy policyFor(Item item) {
        // A new proxy is built for each event, since the card differs per item; an item without
        // card reaches only the registered policies.
        List<ActionPolicy> policies = new ArrayList<>();
        BaseCard card = item != null ? item.getParent() : null;
        if (card != null && card.getActionPolicy() != null) {
            policies.add(card.getActionPolicy());
        }
        policies.addAll(mUserPolicies);
        return new UserActionProxy(policies).getProxy();
    }

    /**
     * The policies a page-wide event goes to: every card's, then the registered ones. Kept until
     * the cards or the registered policies change.
     */
    private ActionPolicy policyForAll() {
        if (mAllProxy != null) {
            return mAllProxy;
        }
        List<ActionPolicy> policies = new ArrayList<>();
        for (BaseCard card : mCards) {
            // A policy shared by several cards is added once, so a page-wide event reaches it only
            // once.
            if (card.getActionPolicy() != null && !policies.contains(card.getActionPolicy())) {
                policies.add(card.getActionPolicy());
            }
        }
        policies.addAll(mUserPolicies);
        mAllProxy = new UserActionProxy(policies).getProxy();
        return mAllProxy;
    }

    private Item itemOf(BlocksView.ItemViewHolder holder) {
        // The layout position is used as an index into mItems; a position outside it gives no
        // item.
        return holder == null ? null : getItem(holder.getLayoutPosition());
    }

    private BaseCard.CardPart<?> partOf(Item item) {
        BaseCard card = item != null ? item.getParent() : null;
        if (card == null) {
            return null;
        }
        // Any item not among the header items is taken as a body item.
        return card.getHeaderItems().contains(item) ? card.getHeader() : card.getBody();
    }

    /**
     * Takes every event of the page's BlocksView and passes it to the cards' policies and the
     * registered ones. Clicks reach them as the card part, item and position.
     */
    public class PagePolicy implements ActionPolicy, BlocksView.OnScrollListener, BlocksView.OnItemClickListener,
            BlocksView.OnItemLongClickListener, BlocksView.OnItemFocusChangedListener,
            BlocksView.OnItemStateChangeListener, BlocksView.OnFirstLayoutListener,
            BlocksView.OnFocusPositionChangedListener, BlocksView.OnMoveToTheBorderListener,
            View.OnAttachStateChangeListener, BlocksView.OnFocusLostListener, BlocksView.OnFocusGetListener,
            BlocksView.OnLayoutFinishedListener, BlocksView.OnFocusSearchListener,
            BlocksView.OnItemAnimatorStateListener, BlocksView.OnItemHoverListener {

        @Override
        public void onLayoutStart(ViewGroup parent) {
            // Page-wide events (layout, scroll, window attach, focus gain and loss, animation,
            // focus search, border moves) go to all cards' policies.
            policyForAll().onLayoutStart(parent);
        }

        @Override
        public void onLayoutFinished(ViewGroup parent) {
            policyForAll().onLayoutFinished(parent);
        }

        @Override
        public void onFirstLayout(ViewGroup parent) {
            policyForAll().onFirstLayout(parent);
        }

        @Override
        public void onItemAttached(ViewGroup parent, BlocksView.ItemViewHolder vh) {
            // Events tied to one holder go only to that item's card policy and the registered
            // ones.
            policyFor(itemOf(vh)).onItemAttached(parent, vh);
        }

        @Override
        public void onItemDetached(ViewGroup parent, BlocksView.ItemViewHolder vh) {
            policyFor(itemOf(vh)).onItemDetached(parent, vh);
        }

        @Override
        public void onItemClick(ViewGroup parent, BlocksView.ItemViewHolder holder) {
            Item item = itemOf(holder);
            // A click on a holder whose position has no item is dropped.
            if (item != null) {
                onItemClick(parent, partOf(item), item, holder.getLayoutPosition());
            }
        }

        @Override
        public boolean onItemClick(ViewGroup parent, BaseCard.CardPart<?> cardPart, Item item, int position) {
            return policyFor(item).onItemClick(parent, cardPart, item, position);
        }

        @Override
        public void onItemLongClick(ViewGroup parent, BlocksView.ItemViewHolder holder) {
            Item item = itemOf(holder);
            if (item != null) {
                onItemLongClick(parent, partOf(item), item, holder.getLayoutPosition());
            }
        }

        @Override
        public void onItemLongClick(ViewGroup parent, BaseCard.CardPart<?> cardPart, Item item, int position) {
            policyFor(item).onItemLongClick(parent, cardPart, item, position);
        }

        @Override
        public void onFocusLost(ViewGroup parent, BlocksView.ItemViewHolder viewHolder) {
            policyForAll().onFocusLost(parent, viewHolder);
        }

        @Override
        public void onFocusGet(ViewGroup parent, BlocksView.ItemViewHolder viewHolder) {
            policyForAll().onFocusGet(parent, viewHolder);
        }

        @Override
        public void onViewAttachedToWindow(View view) {
            policyForAll().onViewAttachedToWindow(view);
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            policyForAll().onViewDetachedFromWindow(view);
        }

        @Override
        public boolean recomputeScrollPlace(ViewGroup parent, BlocksView.ItemViewHolder vh) {
            return policyFor(itemOf(vh)).recomputeScrollPlace(parent, vh);
        }

        @Override
        public void onScrollInit(ViewGroup parent, int state, int firstAttachedPosition, int lastAttachedPosition) {
            policyForAll().onScrollInit(parent, state, firstAttachedPosition, lastAttachedPosition);
        }

        @Override
        public void onScrollStart(ViewGroup parent) {
            policyForAll().onScrollStart(parent);
        }

        @Override
        public void onScroll(ViewGroup parent, int scrollDistance) {
            policyForAll().onScroll(parent, scrollDistance);
        }

        @Override
        public void onScrollStop(ViewGroup parent) {
            policyForAll().onScrollStop(parent);
        }

        @Override
        public void onItemFocusChanged(ViewGroup parent, BlocksView.ItemViewHolder holder, boolean hasFocus) {
            // One focus change gives three calls on the same proxy; the old focus passed to after
            // is the opposite of the new. Example: gaining focus calls before(true), on(true),
            // then after(false, true).
            ActionPolicy policy = policyFor(itemOf(holder));
            policy.beforeItemFocusChanged(parent, holder, hasFocus);
            policy.onItemFocusChanged(parent, holder, hasFocus);
            policy.afterItemFocusChanged(parent, holder, !hasFocus, hasFocus);
        }

        @Override
        public void onScrollSync(ViewGroup parent, int position) {
            policyForAll().onScrollSync(parent, position);
        }

        @Override
        public void onItemAnimatorStart(ViewGroup parent) {
            policyForAll().onItemAnimatorStart(parent);
        }

        @Override
        public void onItemAnimatorFinished(ViewGroup parent) {
            policyForAll().onItemAnimatorFinished(parent);
        }

        @Override
        public View onFocusSearch(ViewGroup parent, View focused, View focusedOnScrePoint, int direction) {
            return policyForAll().onFocusSearch(parent, focused, focusedOnScrePoint, direction);
        }

        @Override
        public void onMoveToTheBorder(ViewGroup parent, View focused, int direction) {
            policyForAll().onMoveToTheBorder(parent, focused, direction);
        }

        @Override
        public void beforeItemFocusChanged(ViewGroup parent, BlocksView.ItemViewHolder oldViewHolder, boolean focus) {
            policyFor(itemOf(oldViewHolder)).beforeItemFocusChanged(parent, oldViewHolder, focus);
        }

        @Override
        public void onFocusPositionChanged(ViewGroup parent, int position, boolean focused) {
            // Here the position comes from the view directly and is looked up with getItem; an
            // out-of-range one reaches only the registered policies.
            policyFor(getItem(position)).onFocusPositionChanged(parent, position, focused);
        }

        @Override
        public void afterItemFocusChanged(ViewGroup parent, BlocksView.ItemViewHolder oldViewHolder, boolean oldFocus, boolean newFocus) {
            policyFor(itemOf(oldViewHolder)).afterItemFocusChanged(parent, oldViewHolder, oldFocus, newFocus);
        }

        /**
         * A touch press or pointer entering an item marked for hover moves the focus onto it.
         */
        @Override
        public boolean onItemHover(ViewGroup parent, BlocksView.ItemViewHolder holder, MotionEvent event) {
            // Without hover support or a holder the event is not consumed.
            if (!FocusConfig.SUPPORT_HOVER || holder == null) {
                return false;
            }
            View view = holder.itemView;
            // Boolean.FALSE is the default, so an item view without the hover tag counts as not
            // marked.
            Boolean onHover = ViewUtil.getTag(view, FocusConfig.TAG_ON_HOVER, Boolean.FALSE);
            // Only a hover enter on a marked, focusable view that does not already hold focus
            // moves the focus, and only then is the event consumed.
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER && Boolean.TRUE.equals(onHover)
                    && view.isFocusable() && !view.hasFocus()) {
                view.requestFocus();
                return true;
            }
            return false;
        }
    }
}
