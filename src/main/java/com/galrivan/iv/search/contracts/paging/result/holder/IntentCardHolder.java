/*
 * Renders one intent-style search result card as a nested RecyclerView: a stack of filter menu
 * rows followed by grid rows of video or album cells, or a single empty/error placeholder. bind
 * copies the card into IntentCardAdapter, which works out the visible items and row count and
 * picks a view type per position; each row holder then fills its fixed set of ResultItemCell
 * views. Menu rows hold a horizontal TermAdapter, and a term tap goes back through MenuViewHolder
 * and IntentCardAdapter to a pingback and the onMenuSelected hook. Cell taps and the "more" action
 * go through the static openEpiDetail, which sends a pingback and then either starts the player or
 * opens VResultIntentActivity.
 */
package com.galrivan.iv.search.contracts.paging.result.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.ivbase.util.IconUtils;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.ivbase.widget.NetworkView;
import com.galrivan.iv.ivbase.widget.img.IVSimpleImageView;
import com.galrivan.iv.search.contracts.paging.result.ResultCardViewHolder;
import com.galrivan.iv.search.contracts.paging.result.VResultIntentActivity;
import com.galrivan.iv.search.contracts.paging.result.cards.MenuItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultAlbumItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultEmptyItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultErrorItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultIntentCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultMoreItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultVideoItem;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.startup.DpUtil;
import org.velreren.basecard.common.utils.StringUtils2;
import app.startup.TailDigitChecks;

import app.tracking.TrackConstants;

import app.pingback.PingbackStatistics;
import app.pingback.PlayerPingbacks;

import resources.IdRes;
import resources.LayoutRes;

import search.card.CardItemPolicy;

import app.startup.ActivityUtils;
import search.util.RoundedImageLoader;
import search.util.TimeFormatter;

import ui.grid.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.context.QyContext;

/**
 * Subclasses react through the three empty hooks, onCardBound, onMenuSelected and
 * onHasMoreChanged, because bind is final and always runs the adapter update itself.
 */
public class IntentCardHolder extends ResultCardViewHolder {

    /**
     * Created once per holder in the constructor and reused for every card bound later; it owns
     * the visible item list the grid rows read from.
     */
    protected final IntentCardAdapter cardAdapter;
    protected final RecyclerView recyclerView;

    /**
     * Maximum number of result items shown, in items rather than rows: the rows passed to the
     * constructor times the span count, or Integer.MAX_VALUE for no limit.
     */
    private final int itemLimit;

    /**
     * Each constant carries its view type value and a row divisor used to size grid spans; every
     * divisor is currently 1.
     */
    private enum ItemType {
        TYPE_DEFAULT(0, 1),
        TYPE_MORE(1, 1),
        TYPE_VIDEO(2, 1),
        TYPE_MENU(3, 1),
        TYPE_ERROR(4, 1),
        TYPE_EMPTY(5, 1);

        final private int value;
        final private int row;

        ItemType(int value, int row) {
            this.value = value;
            this.row = row;
        }

        /**
         * Unknown view type values fall back to TYPE_DEFAULT, which onCreateViewHolder turns into
         * an empty FrameLayout.
         */
        static ItemType fromValue(int value) {
            for (ItemType item : ItemType.values()) {
                if (item.value == value) {
                    return item;
                }
            }

            return TYPE_DEFAULT;
        }

        /**
         * Multiplies every constant's row divisor together so the total divides evenly by each of
         * them; with all divisors at 1 the grid has a single span.
         */
        static int getRowCount() {
            int row = 1;
            for (ItemType item : ItemType.values()) {
                row *= item.row;
            }

            return row;
        }

        /**
         * Span share of one item: total spans divided by this type's divisor, so a divisor of 1
         * fills the whole width, e.g. 1 / 1 = 1 span.
         */
        int getRowWeight() {
            return getRowCount() / row;
        }
    }

    /**
     * Builds the holder from a layout resource; the layout must contain a RecyclerView with the id
     * card_list.
     */
    public IntentCardHolder(CardItemPolicy policy, int layoutResID, ViewGroup parent, int itemLimit) {
        super(policy, parent, layoutResID);
        final int spanCount = policy.getDefaultSpan();
        // The row limit becomes an item limit, e.g. 2 rows with a default span of 4 gives 8 items;
        // MAX_VALUE is kept as is so it does not overflow when multiplied.
        this.itemLimit = itemLimit == Integer.MAX_VALUE ? itemLimit : itemLimit * spanCount;
        recyclerView = itemView.findViewById(IdRes.card_list);
        // The adapter is given the span count, not the item limit: it uses that value as the
        // number of cells per row.
        cardAdapter = new IntentCardAdapter(spanCount);
        recyclerView.setAdapter(cardAdapter);
        setupLayout();
    }
    /**
     * Wraps an existing view, which may itself be the RecyclerView or contain one with the id
     * card_list.
     */
    public IntentCardHolder(CardItemPolicy policy, View view, int itemLimit) {
        super(policy, view);
        final int spanCount = policy.getDefaultSpan();
        this.itemLimit = itemLimit == Integer.MAX_VALUE ? itemLimit : itemLimit * spanCount;
        recyclerView = view instanceof RecyclerView ? (RecyclerView) view : view.findViewById(IdRes.card_list);
        cardAdapter = new IntentCardAdapter(spanCount);
        recyclerView.setAdapter(cardAdapter);
        setupLayout();
    }
    /**
     * Hook called on every bind, after the base bind and before the adapter is updated; the
     * default does nothing.
     */
    protected void onCardBound(ResultCard card, int position) {

    }

    /**
     * Hook called after a menu term is tapped and the term pingback has been attempted; the
     * default does nothing.
     */
    protected void onMenuSelected(MenuItem menuItem, MenuItem.Term term) {

    }

    /**
     * Hook told whether more results exist beyond those shown; the default does nothing.
     */
    protected void onHasMoreChanged(boolean hasMore) {

    }

    /**
     * Final so the size-aware adapter notification below always runs, whatever a subclass does in
     * its hooks.
     */
    @Override
    public final void bind(ResultCard card, int position) {
        super.bind(card, position);
        onCardBound(card, position);
        // Throws ClassCastException if the card is not a ResultIntentCard; callers must route only
        // intent cards to this holder.
        final ResultIntentCard intentCard = (ResultIntentCard) card;
        // Item counts before and after the update drive a minimal set of notifications instead of
        // a full reset, e.g. going from 5 rows to 3 removes positions 3 and 4 and then rebinds 0
        // to 2.
        final int before = cardAdapter.getItemCount();
        cardAdapter.updateCard(intentCard);
        final int after = cardAdapter.getItemCount();
        if (after < before) {
            cardAdapter.notifyItemRangeRemoved(after, before - after);
            // The non-null payload lets RecyclerView's default item animator rebind the existing
            // view holders in place rather than cross-fading new ones.
            cardAdapter.notifyItemRangeChanged(0, after, "");
        } else if (after > before) {
            cardAdapter.notifyItemRangeInserted(before, after - before);
            cardAdapter.notifyItemRangeChanged(0, before, "");
        } else {
            cardAdapter.notifyItemRangeChanged(0, after, "");
        }

        // Reports "has more" only when a real limit is set; with MAX_VALUE every item is already
        // shown, so the flag is forced false.
        onHasMoreChanged(cardAdapter.hasMoreItems && itemLimit != Integer.MAX_VALUE);
    }

    /**
     * The span count and each item's span share both come from ItemType, so with the current
     * divisors every menu, row or placeholder takes the full width.
     */
    private void setupLayout() {
        GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), ItemType.getRowCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return ItemType.fromValue(cardAdapter.getItemViewType(position)).getRowWeight();
            }
        });
        // Adds spacing between the grid rows; this must happen once per RecyclerView, which is why
        // it sits in the constructor path and not in bind.
        recyclerView.addItemDecoration(
                new SpaceItemDecoration(DpUtil.dp2px(28), DpUtil.dp2px(20))
        );
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Base holder for every child view type; it is also used as is for the placeholder, "more" and
     * default views, which need no binding.
     */
    private static class PlainViewHolder extends RecyclerView.ViewHolder {

        public PlainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for one chip in a menu's horizontal term list.
     */
    static class TermViewHolder extends IntentCardHolder.PlainViewHolder {

        public TermViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(IdRes.term_label);
            selectedMark = itemView.findViewById(IdRes.term_indicator);
            // Stores the holder as a tag on its own view so updateSelection can find it from a
            // bare child view during a selection refresh.
            itemView.setTag(IdRes.term_label, this);
        }

        /**
         * Updates only the selected state and the indicator, without a rebind; label boldness is
         * left as the last bind set it.
         */
        static void updateSelection(View itemView, boolean selected) {
            final Object holder = itemView.getTag(IdRes.term_label);
            if (holder instanceof TermViewHolder) {
                final TermViewHolder termViewHolder = (TermViewHolder) holder;
                termViewHolder.itemView.setSelected(selected);
                if (termViewHolder.selectedMark != null) {
                    termViewHolder.selectedMark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }

        MenuItem.Term term;
        TextView label;
        View selectedMark;

        /**
         * A null term means the leading chip that stands for "no term selected"; the selected chip
         * gets bold text and a visible indicator.
         */
        void bind(MenuItem.Term term, String desc, boolean selected) {
            this.term = term;
            label.setText(desc);
            itemView.setSelected(selected);
            Paint paint = label.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(selected);
            }
            if (selectedMark != null) {
                selectedMark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
            // Content description follows the label so accessibility services read the shown text.
            itemView.setContentDescription(label.getText());
        }
    }

    /**
     * Position 0 is the menu's own description chip, selected when menu.mSelected is null;
     * positions 1 to size map to menu.get(position - 1), e.g. a menu of 3 terms shows 4 chips.
     */
    private static class TermAdapter extends RecyclerView.Adapter<TermViewHolder> {

        private MenuItem menu;
        private final MenuViewHolder owner;

        public TermAdapter(MenuViewHolder menuViewHolder) {
            this.owner = menuViewHolder;
        }

        public void setMenu(MenuItem menu) {
            this.menu = menu;
        }

        /**
         * No chips at all without a menu, otherwise one more than the term count for the leading
         * chip.
         */
        @Override
        public int getItemCount() {
            return menu == null ? 0 : menu.size() + 1;
        }

        @Override
        public void onBindViewHolder(@NonNull TermViewHolder holder, int position) {
            MenuItem.Term term = null;
            final String desc;
            final boolean selected;
            if (position > 0) {
                term = menu.get(position - 1);
                desc = term.name;
                selected = menu.mSelected == term;
            } else {
                desc = menu.mDesc;
                selected = menu.mSelected == null;
            }
            holder.bind(term, desc, selected);
        }

        @NonNull
        @Override
        public TermViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Chip layout follows the owning menu row's compact flag, which is fixed when that row
            // is created.
            final boolean compact = owner.compact;
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(
                compact ? LayoutRes.term_item_compact : LayoutRes.term_item,
                parent, false
            );

            TermViewHolder holder = new TermViewHolder(itemView);
            // The click uses whatever term the holder was last bound to, so a recycled chip
            // reports its current term.
            itemView.setOnClickListener((view) -> onItemClick(holder, view));
            return holder;
        }

        private void onItemClick(TermViewHolder holder, View itemView) {
            onTermClicked(holder);
        }

        /**
         * Clicks are forwarded to the owning menu row, which handles the pingback, the hook and
         * the refresh of visible chips.
         */
        public void onTermClicked(TermViewHolder holder) {
            owner.onTermChosen(menu, holder.term);
        }

        /**
         * Skips positions outside 0 to size and menus with no terms; within range it compares the
         * chip's term, or null for position 0, with menu.mSelected.
         */
        public void refreshSelection(View itemView, int position) {
            if (position < 0 || position >= menu.size() + 1 ||
                    menu.size() <= 0) {
                return;
            }

            MenuItem.Term term = position  > 0 ? menu.get(position - 1) : null;
            TermViewHolder.updateSelection(itemView, menu.mSelected == term);
        }
    }

    /**
     * One menu row: a horizontal list of term chips bound to a single MenuItem, linked back to the
     * card adapter for term selection.
     */
    private static class MenuViewHolder extends PlainViewHolder {
        final IntentCardAdapter cardAdapter;
        final RecyclerView termList;
        final TermAdapter termAdapter;
        final LinearLayoutManager termLayout;
        final boolean compact;

        public MenuViewHolder(View itemView, IntentCardAdapter adapter, boolean compact) {
            super(itemView);
            this.compact = compact;
            this.cardAdapter = adapter;
            termList = itemView.findViewById(IdRes.term_list);
            termLayout = new LinearLayoutManager(itemView.getContext());
            termLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            termList.setLayoutManager(termLayout);
            termAdapter = new TermAdapter(this);
            termList.setAdapter(termAdapter);
            termList.addItemDecoration(new SpaceItemDecoration(DpUtil.dp2px(80)));
        }

        /**
         * Same count-based notification scheme as IntentCardHolder.bind, applied to the chip list
         * when the row is rebound to another menu.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void setMenu(MenuItem menu) {
            final int before = termAdapter.getItemCount();
            termAdapter.setMenu(menu);
            final int after = termAdapter.getItemCount();
            if (after < before) {
                termAdapter.notifyItemRangeRemoved(after, before - after);
                termAdapter.notifyItemRangeChanged(0, after, "");
            } else if (after > before) {
                termAdapter.notifyItemRangeInserted(before, after - before);
                termAdapter.notifyItemRangeChanged(0, before, "");
            } else {
                termAdapter.notifyItemRangeChanged(0, after, "");
            }
        }

        /**
         * Dispatch runs first so onMenuSelected can change menu.mSelected before the chips read it
         * back in refreshSelection.
         */
        public void onTermChosen(MenuItem menuItem, MenuItem.Term term) {
            cardAdapter.dispatchMenuSelected(menuItem, term, this);
            // Only chips currently attached to the layout are refreshed; chips scrolled off screen
            // read the selection again when they are next bound.
            final int lastPos = termLayout.getChildCount();
            for (int i = 0; i < lastPos; ++i) {
                final View item = termLayout.getChildAt(i);
                if (item == null) {
                    continue;
                }

                final int pos = termLayout.getPosition(item);
                termAdapter.refreshSelection(item, pos);
            }
        }
    }

    /**
     * Child adapter of the card: positions 0 to menuItems.size() - 1 are menu rows, the rest are
     * rows of video cells or a single empty/error placeholder.
     */
    private class IntentCardAdapter extends RecyclerView.Adapter<PlainViewHolder> {

        /**
         * Copy of the card's items cut to the holder-wide item limit; rows are sliced from this
         * list.
         */
        private final List<ResultItem> visibleItems = new ArrayList<>();
        private final List<MenuItem> menuItems = new ArrayList<>();
        /**
         * Cells per row, set to the span count, used both for the row count and for the number of
         * cells each row holder builds.
         */
        private final int itemLimit;
        private ResultIntentCard card;
        /**
         * Read by IntentCardHolder.bind right after updateCard to decide what onHasMoreChanged
         * receives.
         */
        boolean hasMoreItems;

        private IntentCardAdapter(int itemLimit) {
            this.itemLimit = itemLimit;
        }

        @Override
        public void onBindViewHolder(@NonNull PlainViewHolder holder, int position) {
            if (holder instanceof MenuViewHolder) {
                if (position < menuItems.size()) {
                    ((MenuViewHolder) holder).setMenu(menuItems.get(position));
                }
            } else if (holder instanceof IntentRowHolder) {
                IntentRowHolder intentRowHolder = (IntentRowHolder) holder;
                // Row index counted from the first non-menu position, e.g. with 2 menus position 3
                // is row 1.
                final int row = position >= menuItems.size() ? position - menuItems.size() : position;
                intentRowHolder.bindRow(card, visibleItems, row);
            }
        }

        @NonNull
        @Override
        public PlainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Menu rows and video rows are inflated from layouts; the empty and error placeholders
            // are built in code as a NetworkView.
            final ItemType type = ItemType.fromValue(viewType);
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (type) {
                case TYPE_MENU: {
                    View itemView = inflater.inflate(
                            LayoutRes.intent_menu,
                            parent, false
                    );
                    // The menu row's compact flag is read here, at creation, so a changed layout
                    // mode only reaches rows created afterwards.
                    return new MenuViewHolder(itemView, this, cardBinder.isCompactLayout());
                }
                case TYPE_EMPTY:
                case TYPE_ERROR: {
                    // Empty and error share a NetworkView and differ only in which state it shows;
                    // nothing is rebound later, so the state is fixed at creation.
                    final NetworkView itemView = new NetworkView(parent.getContext());
                    itemView.setLayoutParams(new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                    ));
                    if (type == ItemType.TYPE_EMPTY) {
                        itemView.showEmpty("未找到相关视频，看看其他视频吧～");
                    } else {
                        itemView.showError();
                    }
                    return new PlainViewHolder(itemView);
                }
                case TYPE_MORE: {
                    View itemView = inflater.inflate(
                            LayoutRes.intent_more,
                            parent, false
                    );
                    return new PlainViewHolder(itemView);
                }
                case TYPE_VIDEO: {
                    View itemView = inflater.inflate(
                            LayoutRes.intent_video_row,
                            parent, false
                    );
                    // Each row holder builds one cell per span, passing the adapter's per-row
                    // count.
                    return new IntentRowHolder(itemView, cardBinder.isCompactLayout(), itemLimit);
                }
                case TYPE_DEFAULT:
                default:
                    // Fallback for unknown types: an empty FrameLayout that takes a grid slot but
                    // shows nothing.
                    return new PlainViewHolder(new FrameLayout(parent.getContext()));
            }
        }

        /**
         * Sends the term-tap pingback only when the page and block tags are both non-empty and a
         * pingback provider is set; the hook is called in every case.
         */
        public void dispatchMenuSelected(MenuItem menuItem, MenuItem.Term term, MenuViewHolder holder) {
            String rpage = getPingbackTag(IntentCardHolder.this);
            String block = getPingbackKey(IntentCardHolder.this);
            String rseat = getPingbackValue(IntentCardHolder.this, "1-1-10");
            String bkt = getCardIdOf(IntentCardHolder.this);
            String e = getCardKeyOf(IntentCardHolder.this);
            if (!android.text.TextUtils.isEmpty(rpage) && !android.text.TextUtils.isEmpty(block)) {
                PingbackProvider pingbackProvider = IntentCardHolder.this.pingbackProvider;
                if (pingbackProvider != null) {
                    pingbackProvider.applyPingback(
                        new SpeakerPB2Statics()
                                .rpage(rpage)
                                .block(block)
                                .rseat(rseat)
                                .param("s_ptype", "1-1-10")
                                .param("bkt", bkt)
                                .param("e", e),
                        false
                    );
                }
            }
            // The outer holder's hook receives the tap after the pingback, whether or not one was
            // sent.
            IntentCardHolder.this.onMenuSelected(menuItem, term);
        }

        /**
         * Must run before getItemCount is used for the notifications in IntentCardHolder.bind,
         * since it resets both lists and the has-more flag.
         */
        public void updateCard(ResultIntentCard card) {
            this.card = card;
            visibleItems.clear();
            // Takes at most the holder's item limit, e.g. 11 items with a limit of 8 shows the
            // first 8.
            visibleItems.addAll(card.items.subList(0, Math.min(IntentCardHolder.this.itemLimit, card.items.size())));
            menuItems.clear();
            menuItems.addAll(card.menuItems);
            // More exists when the card's total is below its count or when items were cut off,
            // e.g. 8 of 11 shown sets it even if total and count agree.
            hasMoreItems = card.total < card.count || visibleItems.size() < card.items.size();
        }

        /**
         * Rows are a ceiling division of visible items by cells per row, e.g. 9 items with 4 cells
         * gives (9 - 1) / 4 + 1 = 3 rows, plus one position per menu; with no visible items only
         * the menus remain.
         */
        @Override
        public int getItemCount() {
            return visibleItems.isEmpty() ? 
                    menuItems.size() : 
                    menuItems.size() + (visibleItems.size() - 1) / itemLimit + 1;
        }

        /**
         * A lone empty or error item is shown as a placeholder instead of a video row; any other
         * single item still gets a video row.
         */
        @Override
        public int getItemViewType(int position) {
            ItemType type = ItemType.TYPE_VIDEO;
            if (position < menuItems.size()) {
                type = ItemType.TYPE_MENU;
            } else if (visibleItems.size() == 1) {
                ResultItem resultItem = visibleItems.get(0);
                if (resultItem instanceof ResultEmptyItem) {
                    type = ItemType.TYPE_EMPTY;
                } else if (resultItem instanceof ResultErrorItem){
                    type = ItemType.TYPE_ERROR;
                }
            }
            return type.value;
        }

    }

    /**
     * One grid row: a horizontal LinearLayout holding a fixed number of equal-width cells, built
     * once and refilled on every bind.
     */
    private class IntentRowHolder extends PlainViewHolder {
        final ResultItemCell[] cells;
        
        /**
         * The row view must be a LinearLayout and the cell layout must produce
         * LinearLayout.LayoutParams, or the casts below throw.
         */
        public IntentRowHolder(View itemView, boolean vertical, int itemCount) {
            super(itemView);
            cells = new ResultItemCell[itemCount];
            final LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
            final LinearLayout rowLayout = (LinearLayout) itemView;
            for (int i = 0; i < itemCount; ++i) {
                View cellView = inflater.inflate(LayoutRes.intent_video_cell, rowLayout, false);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cellView.getLayoutParams();
                // Zero width with weight 1 splits the row evenly among all cells, whatever their
                // content.
                lp.width = 0;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.weight = 1.0f;
                // Only the first cell loses its start margin, so the row starts flush with the
                // card edge while later cells keep their gaps.
                if (i == 0) {
                    lp.setMarginStart(0);
                }
                rowLayout.addView(cellView);
                cells[i] = new ResultItemCell(cellView, vertical);
            }
        }

        /**
         * Fills cells from items[row * cells] onward, e.g. row 1 with 4 cells and 6 items binds
         * items 4 and 5 into cells 0 and 1 and hides cells 2 and 3.
         */
        public void bindRow(ResultIntentCard card, List<ResultItem> items, int row) {
            final int start = row * cells.length;
            final int end = Math.min(start + cells.length, items.size());
            int i;
            for (i = 0; i + start < end && i < cells.length; ++i) {
                final ResultItem item = items.get(i + start);
                final ResultItemCell cell = cells[i];
                if (item instanceof ResultVideoItem) {
                    cell.root.setVisibility(View.VISIBLE);
                    cell.bindVideo(card, (ResultVideoItem) item, i);
                } else if (item instanceof ResultAlbumItem) {
                    cell.root.setVisibility(View.VISIBLE);
                    cell.bindAlbum(card, (ResultAlbumItem) item, i);
                } else {
                    // Items that are neither video nor album are hidden with INVISIBLE rather than
                    // GONE, so they still hold their share of the row width.
                    cell.root.setVisibility(View.INVISIBLE);
                }
            }

            // Leftover cells in a short last row are hidden the same way, keeping the bound cells
            // the same width as in full rows.
            for (; i < cells.length; ++i) {
                cells[i].root.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Views and last bound data of one cell; the click listeners read the item and card fields, so
     * they act on whatever was bound most recently.
     */
    private class ResultItemCell {
        private final View root;
        private ResultItem item;
        private ResultIntentCard card;
        private final IVSimpleImageView coverImage;
        private final ImageView tagIcon;
        private final TextView statusText;
        private final View container;
        private final TextView titleText;
        private final TextView subtitleText;
        private int position;
        
        public ResultItemCell(View root, boolean vertical) {
            this.root = root;
            coverImage = root.findViewById(IdRes.cover);
            tagIcon = root.findViewById(IdRes.tag_icon);
            statusText = root.findViewById(IdRes.status);
            container = root.findViewById(IdRes.info_container);
            titleText = root.findViewById(IdRes.title);
            subtitleText = root.findViewById(IdRes.subtitle);

            // Cover and title open the same item with different placement codes, "1-1-1" for the
            // cover and "1-1-2" for the title; before any bind the item is null and openEpiDetail
            // just logs.
            coverImage.setOnClickListener((view) -> onCoverClicked(vertical, view));
            titleText.setOnClickListener((view) -> onTitleClicked(vertical, view));
        }

        private void onTitleClicked(boolean vertical, View view) {
            openEpiDetail(
                view, 
                card, 
                item,
                "1-1-2", 
                vertical
            );
        }

        private void onCoverClicked(boolean vertical, View view) {
            openEpiDetail(
                view, 
                card, 
                item,
                "1-1-1", 
                vertical
            );
        }

        /**
         * Albums show one title line plus a visible subtitle; the status text depends on the
         * item's epgId and its episode fields.
         */
        @SuppressLint("SetTextI18n")
        public void bindAlbum(ResultIntentCard card, ResultAlbumItem albumItem, int position) {
            this.card = card;
            item = albumItem;
            this.position = position;
            RoundedImageLoader.setRoundedIndex(tagIcon, albumItem.markType);
            coverImage.loadUrl(
                    buildWideImageUrl(new String[]{
                            albumItem.imageUrl,
                            albumItem.backupImageUrl
                    })
            );
            titleText.setText(albumItem.title);
            titleText.setMaxLines(1);
            subtitleText.setText(albumItem.description);
            subtitleText.setVisibility(View.VISIBLE);

            if (TailDigitChecks.isTailOneOrEight(albumItem.epgId)) {
                if (albumItem.issueId != 0) {
                    String qiIssueId = albumItem.issueDate;
                    // issue date is yyyyMMdd; show it as MM-dd
                    if (qiIssueId != null && qiIssueId.length() == 8) {
                        // Copies characters 4 to 7 with a dash after the first pair, e.g.
                        // "12345678" gives "56-78" before the suffix; if the date is null or not 8
                        // characters long, the status text keeps its previous value.
                        StringBuilder buffer = new StringBuilder();
                        for (int j = 4; j < qiIssueId.length(); j++) {
                            buffer.append(qiIssueId.charAt(j));
                            if (j % 2 == 1 && j != qiIssueId.length() - 1) {
                                buffer.append("-");
                            }
                        }
                        buffer.append("期");
                        statusText.setText(buffer);
                    }
                } else if (!StringUtils2.isEmpty(albumItem.episodeLabel)) {
                    statusText.setText(albumItem.episodeLabel);
                } else {
                    // Current episode 0 means only the total is known: a positive total such as 40
                    // shows "40集全", otherwise the text is cleared.
                    if (albumItem.currentEpisode == 0) {
                        if (albumItem.totalEpisodes <= 0) {
                            statusText.setText("");
                        } else {
                            statusText.setText(albumItem.totalEpisodes + "集全");
                        }
                    } else {
                        // A current episode below the total, e.g. 12 of 40, shows "更新至12集"; an
                        // equal count shows the total as complete.
                        if (albumItem.currentEpisode != albumItem.totalEpisodes) {
                            statusText.setText("更新至" + albumItem.currentEpisode + "集");
                        } else {
                            statusText.setText(albumItem.totalEpisodes + "集全");
                        }
                    }
                }
            } else {
                // For other albums a non-empty status label wins; otherwise a positive duration is
                // formatted, and zero or negative clears the text.
                if (TextUtils.isEmpty(albumItem.statusLabel)) {
                    if (albumItem.duration > 0) {
                        statusText.setText(TimeFormatter.formatDuration(albumItem.duration));
                    } else {
                        statusText.setText("");
                    }
                } else {
                    statusText.setText(albumItem.statusLabel);
                }
            }

            // These display pingbacks are sent on every bind, so each rebind of the card,
            // including the range-changed calls in IntentCardHolder.bind, sends them again.
            if (IconUtils.isType1027(String.valueOf(albumItem.markType))) {
                PingbackStatistics.sendCommonPingback(
                        new SpeakerPB2Statics().rpage("3").block("limited_free_video"));
            }

            if (IconUtils.isType1028(String.valueOf(albumItem.markType))) {
                PingbackStatistics.sendCommonPingback(
                        new SpeakerPB2Statics().rpage("3").block("free_video"));
            }

            container.setVisibility(View.VISIBLE);

            // Content descriptions and tracking data are reset on every bind because cells are
            // reused across items.
            titleText.setContentDescription(titleText.getText());
            coverImage.setContentDescription(titleText.getText());
            TrackConstants.searchResultOrder.builder()
                .position(cardBinder.getItemPosition(albumItem))
                .bindTo(coverImage);
            TrackConstants.searchResultItem.builder()
                .withTitle(albumItem.title)
                .bindTo(titleText);
        }

        /**
         * Videos show up to two title lines, no subtitle, and always the formatted duration as
         * status, unlike albums.
         */
        public void bindVideo(ResultIntentCard card, ResultVideoItem videoItem, int position) {
            this.card = card;
            item = videoItem;
            this.position = position;
            RoundedImageLoader.setRoundedIndex(tagIcon, videoItem.markType);
            coverImage.loadUrl(
                    buildWideImageUrl(new String[]{
                            videoItem.imageUrl,
                            videoItem.backupImageUrl
                    })
            );
            titleText.setText(videoItem.title);
            titleText.setMaxLines(2);
            subtitleText.setText("");
            subtitleText.setVisibility(View.GONE);
            statusText.setText(TimeFormatter.formatDuration(videoItem.duration));
            container.setVisibility(View.VISIBLE);

            titleText.setContentDescription(titleText.getText());
            coverImage.setContentDescription(titleText.getText());
            TrackConstants.searchResultOrder.builder()
                    .position(cardBinder.getItemPosition(videoItem))
                    .bindTo(coverImage);
            TrackConstants.searchResultItem.builder()
                    .withTitle(videoItem.title)
                    .bindTo(titleText);
        }


    }

    /**
     * Handles every cell or "more" tap: a null item only logs; for a "more" item it opens
     * VResultIntentActivity, and otherwise it sends click pingbacks and starts the player; nothing
     * happens unless the page and block tags are both non-empty.
     */
    static void openEpiDetail(View view, ResultIntentCard card, ResultItem item, String ptype, boolean vertical) {
        if (item == null) {
            Log.e("IntentCardHolder","openEpiDetail: ResultIntentCard=null");
            return;
        }

        // "More" items always use their own placement code, whatever the caller passed.
        if (item instanceof ResultMoreItem) {
            ptype = "1-1-14";
        }
        // The holder is looked up from the tapped view and may be null, in which case no provider
        // pingback is sent.
        IntentCardHolder holder = findHolder(view, IntentCardHolder.class);
        String rpage = getPingbackTag(holder);
        String block = getPingbackKey(holder);
        String rseat = getPingbackValue(holder, ptype);
        // Item-level bkt and e values override the card-level ones only when non-empty.
        String bkt = TextUtils.isEmpty(item.bkt) ? getCardIdOf(holder) : item.bkt;
        String e = TextUtils.isEmpty(item.eParam) ? getCardKeyOf(holder) : item.eParam;
        if (!TextUtils.isEmpty(rpage) && !TextUtils.isEmpty(block)) {
            PingbackProvider pingbackProvider = holder != null ? holder.pingbackProvider : null;
            if (item instanceof ResultMoreItem) {
                Activity activity = ActivityUtils.findActivity(view);
                if (activity != null) {
                    if (pingbackProvider != null) {
                        pingbackProvider.applyPingback(
                            new SpeakerPB2Statics()
                                    .rpage(rpage)
                                    .block(block)
                                    .rseat(rseat)
                                    .param("s_ptype", ptype)
                                    .param("bkt", bkt)
                                    .param("e", e),
                            true
                        );
                    }

                    // The list screen gets the card's menus, search key and paging parameters so
                    // it can continue the same query; card must be non-null here.
                    Intent intent = new Intent(activity, VResultIntentActivity.class);
                    // Copies the menu items into a new ArrayList because
                    // putParcelableArrayListExtra takes an ArrayList.
                    intent.putParcelableArrayListExtra(
                            "menuItemList",
                            new ArrayList<>(card.menuItems)
                    );
                    // Flattens the card's extra parameter map into a Bundle of strings; a null map
                    // yields an empty Bundle.
                    Bundle term = new Bundle();
                    Map<String, String> termMap = card.extraParams;
                    if (termMap != null) {
                        for (Map.Entry<String, String> entry : termMap.entrySet()) {
                            term.putString(entry.getKey(), entry.getValue());
                        }
                    }
                    intent.putExtra("termMap", term);
                    intent.putExtra("searchKey", card.searchKey);
                    intent.putExtra("source", card.source);
                    intent.putExtra("bkt", card.bkt);
                    intent.putExtra("session", card.session);
                    intent.putExtra("nextParams", card.nextParams);
                    intent.putExtra("type", card.type);
                    intent.putExtra("vertical", vertical);

                    activity.startActivity(intent);
                }
                // Returns here whether or not an Activity was found, so a "more" item never
                // reaches the player start below.
                return;
            }

            String epgId;
            String epgName;
            String subTitle;
            String cornerTags;
            int codeTag;

            // Player type is 1 for albums and 0 for everything else.
            int type = 0;
            // Built before the item branches so every player start carries the same page, block
            // and placement data as the click pingback.
            PlayerPB2NextData nextData = PlayerPingbacks.createNextDataWithOpType(rpage, block, rseat, "0");
            if (item instanceof ResultAlbumItem) {
                type = 1;
                ResultAlbumItem albumItem = (ResultAlbumItem) item;
                epgId = albumItem.epgId + "";
                epgName = albumItem.epgName + "";
                subTitle = albumItem.subTitle + "";
                cornerTags = albumItem.cornerTags;
                codeTag = albumItem.codeTag;
                String sourceType = String.valueOf(albumItem.markType);
                if (IconUtils.isType1027(sourceType)) {
                    PingbackStatistics.sendEventPingback(
                            new SpeakerPB2Statics().rpage("3").block("limited_free_video").rseat("limited_free_video_click"),
                            true);
                }

                if (IconUtils.isType1028(sourceType)) {
                    PingbackStatistics.sendEventPingback(
                            new SpeakerPB2Statics().rpage("3").block("free_video").rseat("free_video_click"),
                            true);
                }

            } else if (item instanceof ResultVideoItem){
                ResultVideoItem videoItem = (ResultVideoItem) item;
                epgId = videoItem.epgId + "";
                epgName = videoItem.epgName + "";
                subTitle = videoItem.subTitle + "";
                cornerTags = videoItem.cornerTags;
                codeTag = videoItem.codeTag;
                String sourceType = String.valueOf(videoItem.markType);
                if (IconUtils.isType1027(sourceType)) {
                    PingbackStatistics.sendEventPingback(
                            new SpeakerPB2Statics().rpage("3").block("limited_free_video").rseat("limited_free_video_click"),
                            true);
                }

                if (IconUtils.isType1028(sourceType)) {
                    PingbackStatistics.sendEventPingback(
                            new SpeakerPB2Statics().rpage("3").block("free_video").rseat("free_video_click"),
                            true);
                }
            } else {
                // Items that are neither album nor video still reach the player start, with null
                // fields and a zero code tag.
                epgId = null;
                epgName = null;
                subTitle = null;
                cornerTags = null;
                codeTag = 0;
            }

            if (pingbackProvider != null) {
                pingbackProvider.applyPingback(
                        new SpeakerPB2Statics()
                                .rpage(rpage)
                                .block(block)
                                .rseat(rseat)
                                .param("s_ptype", ptype)
                                .param("bkt", bkt)
                                .param("e", e),
                        true
                );
            }
            // Uses the application context, so the tapped view's Activity is not needed to start
            // playback.
            PlayerStarter.startPlayerByTypeWithEpv(
                    QyContext.getAppContext(),
                    epgId,
                    epgName,
                    subTitle,
                    codeTag,
                    type,
                    6,
                    cornerTags,
                    nextData
            );
        } else {
            // Missing page or block tags block both the pingback and the navigation; only this log
            // line marks the skipped tap.
            Log.e("IntentCardHolder","openEpiDetail failure: rPage="+rpage+",block="+block);
        }
    }

    /**
     * Routes a "more" tap through openEpiDetail with a fresh ResultMoreItem, so it takes the
     * branch that opens VResultIntentActivity.
     */
    static void openMoreDetail(View view, ResultIntentCard card, boolean vertical) {
        openEpiDetail(view, card, new ResultMoreItem(), "1-1-14", vertical);
    }
}
