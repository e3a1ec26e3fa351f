/*
 * Turns page data into a RecyclerView list of card items laid out by a LineRectLayoutManager, and
 * routes clicks and layout events back to callers. The registry's factories build each page's card
 * infos into CardModels. Every card contributes its sub block (when it has items) and its main
 * block as rows, and their items are flattened in that order into items, whose indices are the
 * adapter positions. The inner adapter reads items and rows to bind holders and to describe each
 * row to the layout manager, and it asks the registry for view type ids and holder factories, so
 * setRegistry must be called before pages load or views are created. Line layout events pass
 * through a short delay queue before reaching the scroll listener, and release tears everything
 * down, after which page loading and reporting return early.
 */
package iv.home.cards;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LineRectLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.velreren.video.iv.linerect.layout.LineSpanSize;

import app.card.BaseCardAdapter;
import app.startup.DeviceFeatures;

import com.galrivan.iv.ivbase.util.DisplayUtils;
import com.velreren.video.iv.home.uikit.model.IVCardInfoModel;
import com.velreren.video.iv.home.uikit.model.IVPageInfoModel;

import cardmodel.BlockModel2;
import cardmodel.CardItem;
import cardmodel.CardModel;
import app.tile.TileGroup2;
import app.tile.TileNode;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CardListController {

    /**
     * Receives taps on the negative-feedback tile inside a card; in this class it is called only
     * from that tile, and these taps are not debounced.
     */
    public interface ElementClickListener {

        void onElementClick(CardItem card, TileNode element);
    }

    /**
     * Receives debounced taps on a whole card item; cardView is null when the holder is a plain
     * CardViewHolder.
     */
    public interface CardClickListener {

        void onCardClick(CardItem card, TileGroup2 cardView);
    }

    /**
     * Item-view click listener that ignores a tap arriving within 800 ms of the last accepted one
     * and resolves the tapped view to its card through its view holder. It holds the controller
     * weakly, so a listener still set on a pooled view does not keep the controller reachable, and
     * it does nothing once release clears that reference.
     */
    static class DebouncedClickListener implements View.OnClickListener {

        Reference<CardListController> owner;

        public DebouncedClickListener(CardListController owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onClick(View view) {
            long time = SystemClock.elapsedRealtime();
            // Example: after an accepted tap at 1000 ms, a tap at 1500 is dropped (gap 500) and
            // one at 1900 is accepted (gap 900 from 1000). Only accepted taps move lastClickTime,
            // and each listener instance keeps its own time.
            if(time - lastClickTime < 800) { return; }
            lastClickTime = time;

            CardListController controller = owner.get();
            if(controller == null) { return;}

            CardItem card;
            TileGroup2 cardView;
            // The holder type decides where the card and its tile group come from; the two typed
            // holders are tested before the plain CardViewHolder.
            RecyclerView.ViewHolder holder = controller.recyclerView.getChildViewHolder(view);
            if(holder instanceof BaseCardAdapter.BaseCardViewHolder){
                BaseCardAdapter.BaseCardViewHolder holder1 = (BaseCardAdapter.BaseCardViewHolder) holder;
                card = holder1.getCardItem();
                cardView = holder1.getTileGroup();
            } else if (holder instanceof app.card.CardAdapter.CardViewHolder) {
                app.card.CardAdapter.CardViewHolder holder1 = (app.card.CardAdapter.CardViewHolder) holder;
                card = ((CardViewHolder) holder).getCardItem();
                cardView = holder1.getCardView();
            } else if (holder instanceof CardViewHolder) {
                CardItem cardItem = ((CardViewHolder) holder).getCardItem();
                controller.notifyCardClick(cardItem,null);
                return;
            } else {
                return;
            }
            controller.notifyCardClick(card, cardView);
        }

        /**
         * Elapsed realtime of the last accepted tap, starting at zero.
         */
        private long lastClickTime = 0;
    }


    /**
     * Adapter whose positions are indices into items; it also serves as the layout manager's line
     * info provider, describing the row that a position belongs to.
     */
    private class CardAdapter extends RecyclerView.Adapter<CardViewHolder> implements LineRectLayoutManager.LineInfoProvider {

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
        }

        /**
         * Reverse lookup from an adapter view type id to the holder factory that getItemViewType
         * registered for it; null for -1 or an unknown id.
         */
        private ViewTypeProvider.ViewHolderFactory getViewHolderFactory(int viewType) {
            return registry.findViewTypeKey(viewType);
        }

        @Override
        public void fillLineInfoForPosition(LineSpanSize info, int position) {
            // Out-of-range positions leave info untouched.
            if(position < 0 || position >= items.size()) { return; }
            CardItem item = items.get(position);
            BlockModel2 block = item.getBlock();
            List<CardItem> cards = block.getItems();
            info.setLayoutType(block.getType());
            info.setBlock(block, false);
            // Line index and count place the row among all rows. Position is the item's first
            // index in items, and the start position backs off by the item's index inside its
            // block. Example: a block whose items sit at 5, 6 and 7 gives position 6 a start
            // position of 6 - 1 = 5 and a position count of 3.
            info.setLineIndex(rows.indexOf(block));
            info.setLineCount(rows.size());
            info.setPositionCount(cards.size());
            info.setPosition(items.indexOf(item));
            info.setStartPosition(info.getPosition() - block.getItems().indexOf(item));
            info.setItems(block.getItems(), false);
            info.setSpaceH(block.getSpaceH());
            info.setSpaceV(block.getSpaceV());
            info.setBackground(block.getBackground());
            info.setMargin(block.getMargin());
            emptyRect.setEmpty();
            info.setLayoutHint(block.getLayoutHint());
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            // The flag is set on the first bind after creation or recycling and cleared in
            // onViewRecycled; the pool logs it.
            if(!holder.isBound()) {
                holder.markBound();
            }
            // Holders are reused, so visibility is reset on every bind; otherwise a holder once
            // hidden for an invisible card would stay GONE for the next card.
            holder.itemView.setVisibility(View.VISIBLE);
            final CardItem item = items.get(position);

            if (!item.getCardInfo().isVisible()) {
                holder.itemView.setVisibility(View.GONE);
            }
            CardModel card = item.getCard();
            // Cards from this source are sized to the wider of their main and sub block bounds,
            // which are in dp and converted to px, and they fill the parent in the other
            // direction. Example: widths of 160 and 200 dp give 200 dp in px.
            if (card != null && card.getMainBlock() != null && card.getSubBlock() != null && card.getModel() != null && TextUtils.equals("/inner_api/free_catlib", card.getModel().getSource())) {
                Rect rect = card.getMainBlock().getBounds();
                Rect rect2 = card.getSubBlock().getBounds();
                int width1 = rect.right - rect.left;
                int width2 = rect2.right - rect2.left;
                int maxWith = Math.max(width1, width2);
                maxWith = DisplayUtils.dpToPx(maxWith);
                holder.itemView.setLayoutParams(new LineRectLayoutManager.LayoutParams(maxWith,  ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The negative-feedback tile is shown only when the card info's show list has an entry
            // whose id is ID_NAGETIVE_FEEDBACK; the first match ends the search.
            boolean isCanClick = false;

            for (Map<String,String> map: item.getCardInfo().getShow()){
                String id = map.get("id");
                if (!TextUtils.isEmpty(id)){
                    if (id.equals("ID_NAGETIVE_FEEDBACK")){
                        isCanClick = true;
                        break;
                    }
                }
            }
            Log.i("IVPage", "onBindViewHolder() holder: " + holder + " isCanClick: " + isCanClick);
            if(holder instanceof BaseCardAdapter.BaseCardViewHolder) {
                BaseCardAdapter.BaseCardViewHolder holder1 = (BaseCardAdapter.BaseCardViewHolder) holder;
                // The tile's click goes straight to elementClickListener with this item, without
                // the debounce. The click listener is replaced on each bind, so it refers to the
                // item bound last. The tile is also kept out of accessibility.
                TileNode button = holder1.getTileGroup().findViewById("ID_NAGETIVE_FEEDBACK");
                if(button != null) {
                    View nagative = button.getView();
                    nagative.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    nagative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (elementClickListener != null) { elementClickListener.onElementClick(item, button); }
                        }
                    });
                    if(! isCanClick){
                        nagative.setVisibility(View.GONE);
                    } else {
                        nagative.setVisibility(View.VISIBLE);
                    }
                }
                TileNode title = holder1.getTileGroup().findViewById("ID_TITLE");
                TileNode subTitle = holder1.getTileGroup().findViewById("ID_SUB_TITLE");
                // With accessibility on, the title and sub-title views are excluded from
                // accessibility, while the item view gets a content description at the end of
                // binding.
                if (title!=null && title.getView()!=null && DeviceFeatures.isAccessibilityEnabled()){
                    title.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
                if (subTitle!=null && subTitle.getView()!=null && DeviceFeatures.isAccessibilityEnabled()){
                    subTitle.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
            }
            // Set on bind as well as at creation, so every bound item view carries the debounced
            // controller listener.
            holder.itemView.setOnClickListener(clickListener);
            // bind stores the item on the holder, and the click listener reads the card from
            // there.
            holder.bind(item);
            CardModel c = item.getCard();
            // The card's description takes priority; the item's own description is used only when
            // the item has no card.
            holder.itemView.setContentDescription(c != null ? item.getCard().getDescription() : item.getDescription());

        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewTypeProvider.ViewHolderFactory factory = getViewHolderFactory(viewType);
            // A null factory means getItemViewType returned -1 or an id not in the registry; a
            // zero-sized view fills the position without showing anything.
            if(factory == null) {
                Context ctx = parent.getContext();
                // return an empty placeholder, for an invalid view type
                View view = new View(ctx);
                RecyclerView.LayoutParams params =
                        new RecyclerView.LayoutParams(0, 0);
                view.setLayoutParams(params);
                return new CardViewHolder(view);
            } else {
                // Holders get the application context, not the parent's context. After creation,
                // the pool capacity for this view type is set to the factory's pool size each time
                // a holder is created.
                CardViewHolder holder = factory.createViewHolder(parent, parent.getContext().getApplicationContext());
                holder.itemView.setOnClickListener(clickListener);
                if(holder.itemView.getLayoutParams() == null) {
                    // default layout params
                    holder.itemView.setLayoutParams(new LineRectLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                ((RecyclerView) parent).getRecycledViewPool()
                        .setMaxRecycledViews(viewType, factory.getPoolSize());
                return holder;
            }
        }

        @Override
        public boolean onFailedToRecycleView(CardViewHolder holder) {
            return super.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(CardViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            holder.onAttached();
        }

        @Override
        public void onViewDetachedFromWindow(CardViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.onDetached();
        }

        @Override
        public void onViewRecycled(CardViewHolder holder) {
            super.onViewRecycled(holder);
            // Clearing the bound flag marks the holder as unbound while it waits in the pool.
            holder.unbind();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Ids are assigned lazily. The provider for the item's card type picks a factory and
            // sees every factory already known, so it can reuse one. A new factory gets size + 1,
            // so ids run 1, 2, 3 in order of first use and never equal -1. Example: the first
            // factory chosen gets 1, the second gets 2, and a later item choosing the first again
            // gets 1.
            CardItem card = items.get(position);
            int type = card.getType();
            ViewTypeProvider provider = registry.providers.get(String.valueOf(type));
            if(provider == null) {
                // -1 has no factory, so onCreateViewHolder gives these items the empty
                // placeholder.
                return -1;
            } else {
                ViewTypeProvider.ViewHolderFactory selectedFactory =
                        provider.selectFactory(registry.viewTypeIds.keySet(), card);
                if(selectedFactory == null) { return -1; }
                else {
                    if(!registry.viewTypeIds.containsKey(selectedFactory)) {
                        registry.viewTypeIds.put(selectedFactory, registry.viewTypeIds.size() + 1);
                    }
                    return registry.viewTypeIds.get(selectedFactory);
                }
            }
        }
    }

    /**
     * Delays line layout events on the main looper and replays them to listener, oldest first, one
     * per message about 100 ms apart. At most three rectangles are buffered in head, middle and
     * tail, and their int arrays are reused through rectPool.
     */
    static class RectUpdateHandler extends Handler implements LineRectLayoutManager.LineLayoutListener {
        LineRectLayoutManager.LineLayoutListener listener;

        /**
         * Used both as the delay in ms and as the message what.
         */
        private final static int UPDATE_MSG_DELAY = 100;

        public RectUpdateHandler() {
            super(Looper.getMainLooper());
        }

        private final LinkedList<int[]> rectPool = new LinkedList<>();
        private int[] head = null;
        private int[] middle = null;
        private int[] tail = null;

        private int[] obtainRect() {
            int[] rect = rectPool.poll();
            if(rect == null) {
                rect = new int[4];
            }
            return rect;
        }

        @Override
        public void onLineLaidOut(int start, int top, int end, int bottom) {
            int[] rect;
            // Slots fill in order: head, then middle, then tail.
            if(head == null) {
                head = rect = obtainRect();
            } else if(middle == null) {
                middle = rect = obtainRect();
            } else if(tail == null) {
                tail = rect = obtainRect();
            } else {
                // queue full: drop the middle entry and reuse its array for the new one
                rect = middle;
                // Example: with A, B and C queued and D arriving, B's array takes D's values and
                // the queue becomes A, C, D; the oldest entry is always kept.
                middle = tail;
                tail = rect;
            }
            rect[0] = start;
            rect[1] = top;
            rect[2] = end;
            rect[3] = bottom;
            // Each event posts its own message; the extra messages cause no extra deliveries,
            // because handleMessage removes the pending ones once the queue is empty.
            sendEmptyMessageDelayed(UPDATE_MSG_DELAY, UPDATE_MSG_DELAY);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shifts the queue by one: head is delivered, and middle and tail move up. The array
            // returns to the pool before the listener call, which receives the four ints by value.
            int[] rect = head;
            head = middle;
            middle = tail;
            tail = null;
            if(rect != null) {
                rectPool.offer(rect);
                if(listener != null) {
                    listener.onLineLaidOut(rect[0], rect[1], rect[2], rect[3]);
                }
            }
            // While entries remain, another message follows in 100 ms; once the queue is empty,
            // every pending message with this what is removed. Example: three quick events post
            // three messages; each message delivers one entry, and the last one removes the
            // re-posted extras.
            if(head != null) {
                sendEmptyMessageDelayed(msg.what, UPDATE_MSG_DELAY);
            } else {
                removeMessages(msg.what);
            }
        }
    }

    /**
     * Base holder for every row of this list. bind records the item, which the click listener
     * reads through getCardItem, then calls the onBind hook for subclasses. onAttached and
     * onDetached follow window attachment, and the bound flag follows bind and recycle.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        private boolean bound = false;

        public CardViewHolder(View view) {
            super(view);
        }

        protected void onBind(CardItem card) {

        }

        public void unbind() {
            this.bound = false;
        }

        public void markBound() {
            this.bound = true;
        }

        public boolean isBound() {
            return this.bound;
        }

        public void onAttached() {

        }

        private CardItem cardItem;

        /**
         * Final, so the item is always stored before the subclass hook runs.
         */
        public final void bind(CardItem card) {
            this.cardItem = card;
            onBind(card);
        }

        public CardItem getCardItem() {
            return cardItem;
        }

        public void onDetached() {

        }
    }


    private boolean released = false;
    /**
     * cards, rows and items are kept in step. rows holds each card's sub block (when it has items)
     * followed by its main block, and items holds those rows' items flattened in the same order.
     * As a result, an item's index in items is its adapter position, and each row's items are
     * contiguous.
     */
    private final List<CardModel> cards = new ArrayList<>();
    private final List<CardItem> items = new ArrayList<>();
    private final List<BlockModel2> rows = new ArrayList<>();
    /**
     * Items of one card set aside by inflateCards when a page asks to save locally. They are not
     * shown, are not touched by recycleAll, and are handed out by pollLocalItem.
     */
    private final List<CardItem> localItems = new ArrayList<>();
    private final CardAdapter adapter = new CardAdapter();
    private final DebouncedClickListener clickListener = new DebouncedClickListener(this);
    private final DebouncedClickListener backupClickListener = new DebouncedClickListener(this);
    /**
     * Extra padding passed to the layout manager and to every row's updateBounds; it starts empty.
     */
    private final Rect visibleRect = new Rect();
    private final Rect emptyRect = new Rect();

    private CardClickListener cardClickListener;
    private ElementClickListener elementClickListener;

    /**
     * Sits between the layout manager and the scroll listener, which setScrollListener installs on
     * it.
     */
    private final RectUpdateHandler rectHandler = new RectUpdateHandler();
    private CardRegistry registry;
    private RecyclerView recyclerView;
    private final LineRectLayoutManager layoutManager;
    /**
     * Builds a vertical list.
     */
    public CardListController(RecyclerView view) {
        this(view, true);
    }

    /**
     * Wires the layout manager, adapter and line layout listener into the view. Item animations
     * and over-scroll are turned off, and the view is declared fixed-size.
     */
    private CardListController(RecyclerView view, int orientation)  {
        this.layoutManager = new LineRectLayoutManager(view.getContext(), orientation, false);
        this.layoutManager.setExtraPadding(visibleRect);
        this.layoutManager.setLineInfoProvider(adapter);
        view.setLayoutManager(layoutManager);
        view.setAdapter(adapter);
        view.setHasFixedSize(true);
        view.setItemAnimator(null);
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView = view;
        this.layoutManager.setLineLayoutListener(rectHandler);
    }

    public CardListController(RecyclerView view, boolean vertical) {
        this(view, vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
    }


    /**
     * Swaps row for newRow at the same index in rows, and replaces each old item in items with the
     * new row's item at the same index, so neither list changes size. The new row needs at least
     * as many items as the old one, and every old item must be in items; any extra new items are
     * not added. A row that is not in rows leaves both lists unchanged.
     */
    private void replaceRow(List<BlockModel2> rows, List<CardItem> items, BlockModel2 row, BlockModel2 newRow) {
        int pos = rows.indexOf(row);
        if(pos >= 0) {
            rows.remove(pos);
            rows.add(pos, newRow);
            List<CardItem> oldCards = row.getItems();
            for(int i = 0; i < oldCards.size(); i++) {
                CardItem oldCard = oldCards.get(i);
                int index = items.indexOf(oldCard);
                items.remove(index);
                items.add(index, newRow.getItems().get(i));
            }
        }
    }

    /**
     * Recomputes each row's bounds against the current padding; called after rows are added and
     * when the padding changes.
     */
    private void updateRowBounds() {
        for (BlockModel2 row: rows) {
            row.updateBounds(visibleRect);
        }
    }

    /**
     * Adds cards after the existing ones. The adapter is not notified here; callers do that from
     * the change in the size of items.
     */
    private void appendCards(List<CardModel> cards)  {
        this.cards.addAll(cards);
        for(CardModel card: cards) {
            BlockModel2 rowMain = card.getMainBlock();
            BlockModel2 rowSub = card.getSubBlock();
            if(rowSub != null && !rowSub.getItems().isEmpty()) {
                rows.add(rowSub);
                items.addAll(rowSub.getItems());
            }
            rows.add(rowMain);
            items.addAll(rowMain.getItems());
        }
        updateRowBounds();
    }

    /**
     * Recycles each item, then empties the row's item list and detaches it from the row.
     */
    private void recycleRow(BlockModel2 row) {
        if(row == null) { return; }
        List<CardItem> cards = row.getItems();
        if(cards != null) {
            for(CardItem card: cards) {
                recycleItem(card);
            }
            cards.clear();
        }
        row.setItems(null);
    }

    /**
     * Detaches the blocks and owner before recycling the rows. When recycleItem comes back to this
     * card through one of its items, both blocks are already null and the recursion stops.
     * Example: recycleCard(C) clears C's blocks, then recycleRow(main) recycles item I; I's owner
     * C is recycled again but finds null blocks and returns.
     */
    private void recycleCard(CardModel card) {
        if(card == null) { return; }
        BlockModel2 subRow = card.getSubBlock();
        BlockModel2 mainRow = card.getMainBlock();
        card.setMainBlock(null);
        card.setSubBlock(null);
        card.setOwner(null);
        recycleRow(subRow);
        recycleRow(mainRow);
    }

    /**
     * Cards are recycled first, which empties their rows, so the passes over rows and items mostly
     * find detached objects; the three lists are cleared last.
     */
    private void recycleAll() {
        for(CardModel card: cards) {
            recycleCard(card);
        }
        for(BlockModel2 row: rows) {
            recycleRow(row);
        }
        for(CardItem item: items) {
            recycleItem(item);
        }
        cards.clear();
        rows.clear();
        items.clear();
    }

    /**
     * Unlinks the item from its block and card, then recycles the card that owned it.
     */
    private void recycleItem(CardItem card) {
        if(card == null) { return; }
        CardModel owner = card.getCard();
        card.setBlock(null);
        card.setCard(null);
        recycleCard(owner);
    }

    /**
     * Builds a model for each card info through the factory registered for its type, passing the
     * type as the int argument. Cards without a factory, or whose main block has no items, are
     * skipped. Does nothing after release or when there is no card data.
     */
    private void inflateCards(IVPageInfoModel pageModel) {
        if(pageModel != null && pageModel.getCards() != null && !released) {
            List<CardModel> cards = new ArrayList<>();
            for(IVCardInfoModel cardData: pageModel.getCards()) {
                int cardType = cardData.getType();
                CardFactory factory = registry.factories.get(String.valueOf(cardType));
                CardModel cardModel = null;
                if(factory != null) {
                    cardModel = factory.createCard(this, cardData, cardType);
                }
                BlockModel2 block = cardModel == null ? null : cardModel.getMainBlock();
                if(block != null && block.getItems() != null && !block.getItems().isEmpty()) {
                    Log.i("IVPage","inflatePageData() itemlocallist size: " + localItems.size() + " ivcard name: " + cardModel.getModel().getName() + " isSave: " + pageModel.isSaveLocal() );
                    // On a page that saves locally, the first kept card goes to localItems instead
                    // of the list, but only while localItems is empty; after that, later cards
                    // fill the list normally.
                    if (localItems.isEmpty() && pageModel.isSaveLocal()){
                        localItems.addAll(block.getItems());
                        Log.i("IVPage","inflatePageData() bodyItem: ===== " + block.getItems());
                        continue;
                    }
                    // Integer.MIN_VALUE marks an unset view type, which then defaults to the card
                    // type.
                    if(cardModel.getViewType() == Integer.MIN_VALUE) {
                        cardModel.setViewType(cardType);
                    }
                    cards.add(cardModel);
                }
            }
            appendCards(cards);
        }
    }

    private void notifyCardClick(CardItem card, TileGroup2 cardView) {
        if(cardClickListener != null) { cardClickListener.onCardClick(card, cardView); }
    }

    /**
     * Teardown that runs only once. It drops the listeners and pending delayed events, detaches
     * the adapter, layout manager and pool from the view, clears the click listener's controller
     * reference and recycles all models.
     */
    public void release() {
        if(released) { return; }
        released = true;
        cardClickListener = null;
        elementClickListener = null;
        rectHandler.listener = null;
        layoutManager.setLineLayoutListener(null);
        rectHandler.removeCallbacksAndMessages(null);
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);
        recyclerView.setRecycledViewPool(null);
        clickListener.owner.clear();
        recycleAll();
        recyclerView = null;

    }

    /**
     * Rebuilds a card that is already in the list. The factory for its type makes a fresh model
     * from newCard's info, and that model is swapped in at newCard's index along with its rows and
     * items. The change is made on copies of the three lists, which are copied back only when all
     * sizes match; the adapter is then told which positions changed. After release, the given card
     * is recycled instead.
     */
    public void replaceCard(CardModel newCard) {
        if(released) {
            recycleCard(newCard);
            return;
        }
        if(newCard == null) { return; }
        IVCardInfoModel info = newCard.getModel();

        int cardType = info.getType();
        CardFactory factory = registry.factories.get(String.valueOf(cardType));
        CardModel cardModel = null;

        if(factory != null) {
            cardModel = factory.createCard(this, info, cardType);
        }
        BlockModel2 block = cardModel == null ? null : cardModel.getMainBlock();
        // A missing factory, or a model without a main block, leaves the list untouched.
        if(block == null) { return; }
        List<CardModel> newCards = new ArrayList<>(cards);
        List<BlockModel2> blocks = new ArrayList<>(rows);
        List<CardItem> cardItems = new ArrayList<>(items);

        List<CardItem> cards1 = block.getItems();
        if(cards1 != null && !cards1.isEmpty()) {
            int pos = newCards.indexOf(newCard);
            if(pos >= 0) {
                newCards.remove(pos);
                newCards.add(pos, cardModel);
                // The old sub row is swapped only when it had items, matching appendCards, which
                // lists a sub row only in that case.
                if(newCard.getSubBlock() != null && !newCard.getSubBlock().getItems().isEmpty()) {
                    replaceRow(blocks, cardItems, newCard.getSubBlock(), cardModel.getSubBlock());
                }
                replaceRow(blocks, cardItems, newCard.getMainBlock(), cardModel.getMainBlock());
            }
        }

        if(newCards.size() == cards.size()
                && blocks.size() == rows.size()
                && cardItems.size() == items.size()) {
            cards.clear();
            cards.addAll(newCards);
            rows.clear();
            rows.addAll(blocks);
            items.clear();
            items.addAll(cardItems);
            notifyCardChanged(cardModel);
        }
    }

    /**
     * Replaces all content, then tells the adapter how the length changed. Examples: 10 items
     * becoming 6 mark 0 to 5 changed and remove 4 from position 6; 4 items becoming 7 mark 0 to 3
     * changed and insert 3 at position 4.
     */
    public void refreshPage(IVPageInfoModel pageModel) {
        if(released) { return; }
        final int oldLen = items.size();
        recycleAll();
        inflateCards(pageModel);
        final int newLen = items.size();

        if(oldLen <= newLen) {
            // An empty old list has nothing to mark as changed.
            if(oldLen > 0) {
                adapter.notifyItemRangeChanged(0, oldLen);
            }
            if(oldLen < newLen){
                adapter.notifyItemRangeInserted(oldLen, newLen - oldLen);
            }
        } else {
            adapter.notifyItemRangeChanged(0, newLen);
            adapter.notifyItemRangeRemoved(newLen, oldLen - newLen);
        }
    }

    /**
     * Must be set before pages load or views are created; it also installs the registry's pool as
     * the view's recycled view pool.
     */
    public void setRegistry(CardRegistry registry) {
        this.registry = registry;
        recyclerView.setRecycledViewPool(registry.viewPool);
    }

    public void setElementClickListener(ElementClickListener elementClickListener) {
        this.elementClickListener = elementClickListener;
    }

    public void setCardClickListener(CardClickListener cardClickListener) {
        this.cardClickListener = cardClickListener;
    }

    /**
     * The listener receives line layout events only after they pass through the delay queue.
     */
    public void setScrollListener(LineRectLayoutManager.LineLayoutListener scrollListener) {
        this.rectHandler.listener = scrollListener;
    }

    /**
     * Acts only when the padding differs: row bounds are recomputed and every item is rebound.
     */
    public void setPadding(int l, int t, int r, int b) {
        if(visibleRect.left != l
                || visibleRect.top != t
                || visibleRect.right != r
                || visibleRect.bottom != b) {
            visibleRect.set(l, t, r, b);
            layoutManager.setExtraPadding(visibleRect);
            updateRowBounds();
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    /**
     * Adds a page's cards after the current ones and reports only growth in items. Example: 8
     * items growing to 12 insert 4 at position 8.
     */
    public void appendPage(IVPageInfoModel pageModel) {
        if(released) { return; }
        final int oldLen = items.size();
        inflateCards(pageModel);
        final int newLen = items.size();
        if(newLen > oldLen) {
            adapter.notifyItemRangeInserted(oldLen, newLen - oldLen);
        }
    }

    /**
     * Sends a synthetic line event through the delay queue. In place of start, top, end and bottom
     * it carries 1, the index of the card owning the last visible item, the card count and that
     * item's position. Example: item 14 owned by card 3 of 9 reports (1, 3, 9, 14) about 100 ms
     * later.
     */
    public void reportVisiblePosition() {
        if(released) { return; }
        int pos = layoutManager.findLastVisibleItemPosition();
        // Negative positions and those past the end fall back to 0. A position equal to
        // items.size() passes this check but fails the size check below, so nothing is reported.
        if(pos < 0 || pos > items.size()){
            pos = 0;
        }
        if(!items.isEmpty()){
            if (items.size() > pos){
                CardModel card = items.get(pos).getBlock().getCard();
                int groupPos = cards.indexOf(card);
                // An owning card not found in cards is not reported.
                if(groupPos < 0) { return; }
                rectHandler.onLineLaidOut(1, groupPos, cards.size(), pos);
            }
        }
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    public CardRegistry getRegistry() {
        return registry;
    }

    /**
     * Returns the live list, not a copy; changing it without notifying the adapter puts it out of
     * step with the adapter.
     */
    public List<CardModel> getCards() {
        return cards;
    }


    /**
     * Null when nothing is visible (position -1) or the position is out of range.
     */
    public CardItem getFirstVisibleItem() {
        int pos = layoutManager.findFirstVisibleItemPosition();
        if(pos < 0 ||pos >= items.size()) { return null; }
        else { return items.get(pos); }
    }

    public List<CardItem> getItems() {
        return items;
    }

    /**
     * Hands out set-aside items first in, first out; null when none remain.
     */
    public CardItem pollLocalItem(){
        if (!localItems.isEmpty()){
            CardItem cardItem = localItems.get(0);
            localItems.remove(0);
            return cardItem;
        }
        return null;
    }

    /**
     * Unlike getFirstVisibleItem, position 0 also gives null here.
     */
    public CardItem getLastVisibleItem() {
        int pos = layoutManager.findLastVisibleItemPosition();
        if(pos <= 0 || pos >= items.size()) { return null; }
        else { return items.get(pos); }
    }

    public LineRectLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Marks the positions of the card's sub row and main row as changed, taking each row's first
     * item index in items and its size; this relies on a row's items being contiguous. The main
     * block must not be null. Example: main row items at 12 to 14 notify the changed range (12,
     * 3).
     */
    public void notifyCardChanged(CardModel card) {
        int position;
        BlockModel2 subRow = card.getSubBlock();
        BlockModel2 mainRow = card.getMainBlock();
        if(subRow != null && subRow.getItems() != null && !subRow.getItems().isEmpty()) {
            position = items.indexOf(subRow.getItems().get(0));
            int count = subRow.getItems().size();
            adapter.notifyItemRangeChanged(position, count);
        }
        if(mainRow.getItems() != null && !mainRow.getItems().isEmpty()) {
            position = items.indexOf(mainRow.getItems().get(0));
            int count = mainRow.getItems().size();
            adapter.notifyItemRangeChanged(position, count);
        }
    }

}
