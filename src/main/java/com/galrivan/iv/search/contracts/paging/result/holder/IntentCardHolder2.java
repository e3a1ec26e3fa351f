/*
 * Shows a vertical list of menu rows, each holding a horizontal row of terms in which position 0
 * shows the menu's mDesc as a title and positions 1..n show the menu's terms. bind copies the
 * card's menuItems into MenuAdapter, and MenuViewHolder.bindMenu points a TermListAdapter at one
 * MenuItem; both compare item counts before and after to send range notifications. A term click
 * travels from the term view through TermListAdapter.notifyItemClick to MenuViewHolder.selectTerm
 * and then MenuAdapter.reportTermClick. That method sends a pingback and calls notifyTermSelected,
 * which reaches the listener set by setListener. The visible term views then repaint from
 * menu.mSelected, which this code reads but never writes.
 */
package com.galrivan.iv.search.contracts.paging.result.holder;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.startup.DpUtil;

import com.galrivan.iv.search.contracts.paging.result.ResultCardViewHolder;
import com.galrivan.iv.search.contracts.paging.result.cards.MenuItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultIntentCard;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import resources.IdRes;
import resources.LayoutRes;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import ui.grid.SpaceItemDecoration;

/**
 * 顶部联想词
 */
public class IntentCardHolder2 extends ResultCardViewHolder {

    /**
     * Menu-row adapter attached to the outer RecyclerView by the constructor; it is fed again on
     * every bind.
     */
    private final MenuAdapter adapter;
    private final boolean compact;
    private final RecyclerView recyclerView;

    /**
     * Passes a null policy to the base class and sets up the outer list with a vertical
     * LinearLayoutManager, the menu adapter and a spacing decoration.
     */
    public IntentCardHolder2(RecyclerView recyclerView, boolean compact) {
        super(null, recyclerView);
        this.compact = compact;
        this.recyclerView = recyclerView;
        adapter = new MenuAdapter(compact);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DpUtil.dp2px(80), DpUtil.dp2px(20)));
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    @Override
    public final void bind(ResultCard card, int pos) {
        super.bind(card, pos);
        // The card must be a ResultIntentCard; any other ResultCard subtype makes this cast throw
        // ClassCastException.
        ResultIntentCard intentCard = (ResultIntentCard) card;
        int originSize = adapter.getItemCount();
        adapter.setCard(intentCard);
        int newSize = adapter.getItemCount();

        if (newSize < originSize) {
            adapter.notifyItemRangeRemoved(newSize, originSize - newSize);
        } else if (newSize > originSize) {
            adapter.notifyItemRangeInserted(originSize, newSize - originSize);
            // The early return keeps the rows just inserted from also being flagged as changed;
            // the "" payload makes every change notice a partial update.
            adapter.notifyItemRangeChanged(0, originSize, "");
            return;
        }
        adapter.notifyItemRangeChanged(0, newSize, "");
    }

    /**
     * One menu row, owning a horizontal term list; it keeps its layout manager so selectTerm can
     * walk the term views on screen.
     */
    private static class MenuViewHolder extends BaseViewHolder {
        final boolean compact;
        final MenuAdapter adapter;
        final RecyclerView termRecycler;
        final LinearLayoutManager layoutManager;
        final TermListAdapter termAdapter;

        public MenuViewHolder(View itemView, MenuAdapter adapter, boolean compact) {
            super(itemView);
            this.compact = compact;
            this.adapter = adapter;
            termRecycler = itemView.findViewById(IdRes.term_list);
            layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            termRecycler.setLayoutManager(layoutManager);
            termAdapter = new TermListAdapter(this, compact);
            termRecycler.setAdapter(termAdapter);
            // Term spacing is added only in the non-compact layout.
            if (!compact) {
                termRecycler.addItemDecoration(new SpaceItemDecoration(DpUtil.dp2px(70)));
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        public void bindMenu(MenuItem newItem) {
            int oldItemCount = termAdapter.getItemCount();
            // 这里适配器并没有刷新数据集，需要手动更新
            termAdapter.setMenu(newItem);
            int newItemCount = termAdapter.getItemCount();
            if (newItemCount < oldItemCount) {
                termAdapter.notifyItemRangeRemoved(newItemCount, oldItemCount - newItemCount);
            } else if (newItemCount > oldItemCount) {
                termAdapter.notifyItemRangeInserted(oldItemCount, newItemCount - oldItemCount);
                termAdapter.notifyItemRangeChanged(0, oldItemCount, "");
                return;
            }
            termAdapter.notifyItemRangeChanged(0, newItemCount, "");
        }

        /**
         * Reports the click first, so the listener can change menu.mSelected before the repaint
         * reads it. Only attached child views are repainted; off-screen terms pick up the state
         * when they are next bound.
         */
        public void selectTerm(MenuItem menu, MenuItem.Term term) {
            adapter.reportTermClick(menu, term, this);

            // refresh selection state of the visible term views.
            final int childCount = layoutManager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = layoutManager.getChildAt(i);
                if (childAt != null) {
                    // Converts the child view back to its adapter position, which refreshSelection
                    // then maps to title or term.
                    int position = layoutManager.getPosition(childAt);
                    termAdapter.refreshSelection(childAt, position);
                }
            }
        }
    }

    /**
     * 菜单词列表，包含标题本身
     */
    private static class TermListAdapter extends RecyclerView.Adapter<TermViewHolder> {
        /**
         * Back-reference used to route clicks up to the row that owns this adapter.
         */
        private final MenuViewHolder owner;
        private final boolean compact;
        /**
         * Null until setMenu is called; getItemCount returns 0 while it is null.
         */
        private MenuItem menu;

        public TermListAdapter(MenuViewHolder owner, boolean compact) {
            this.owner = owner;
            this.compact = compact;
        }

        private void onTermClick(TermViewHolder holder, View v) {
            notifyItemClick(holder);
        }

        @Override
        public void onBindViewHolder(@NonNull TermViewHolder holder, int position) {
            MenuItem.Term term;
            String text;
            boolean selected;

            // first item is title.
            if (position > 0) {
                term = menu.get(position - 1);
                text = term.name;
                selected = menu.mSelected == term;
            } else {
                term = null;
                text = menu.mDesc;
                selected = menu.mSelected == null;
            }
            holder.bind(term, text, selected);
        }

        @NonNull
        @Override
        public TermViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Compact and normal rows inflate different term layouts but share the same view ids.
            int layoutId = compact ? LayoutRes.intent_term_compact : LayoutRes.intent_term;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            TermViewHolder holder = new TermViewHolder(view);
            // The lambda reads holder.term at click time, so it acts on whatever term was last
            // bound into this recycled view.
            view.setOnClickListener((v) -> onTermClick(holder, v));  // click action.
            return holder;
        }

        public void notifyItemClick(TermViewHolder holder) {
            // The title item carries a null term, so a title click reports a null term.
            MenuItem.Term term = holder.term;
            owner.selectTerm(menu, term);
        }

        public void refreshSelection(View v, int position) {
            // Accepts positions 0..size. A 3-term menu accepts 0..3, and anything outside that
            // range is ignored.
            if (position < 0 || position >= menu.size() + 1) { // plus 1 for title.
                return;
            }
            // A menu with no terms returns here, so even its title view is not repainted.
            if (menu.size() <= 0) {
                return;
            }
            // Position 0 maps to a null term, so the title is painted as selected exactly when
            // mSelected is null.
            MenuItem.Term term = position > 0 ? menu.get(position - 1) : null;
            boolean selected = menu.mSelected == term;
            TermViewHolder.setSelectedState(v, selected);
        }

        public void setMenu(MenuItem menu) {
            this.menu = menu;
        }

        @Override
        public int getItemCount() {
            // With a menu set, the count is always at least 1 because of the title item.
            return menu == null ? 0 : menu.size() + 1; // plus 1 for title.
        }
    }

    /**
     * 单个菜单词
     */
    static class TermViewHolder extends BaseViewHolder {

        /**
         * Stores itself on the item view under the term_title id, so setSelectedState can reach
         * the holder from a bare View.
         */
        public TermViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(IdRes.term_title);
            this.indicatorView = itemView.findViewById(IdRes.term_indicator);
            itemView.setTag(IdRes.term_title, this);
        }

        /**
         * Updates the selected flag and the indicator only. The bold title is changed only by
         * bind, so a repaint through this path leaves the text weight as it was.
         */
        static void setSelectedState(View v, boolean selected) {
            Object tag = v.getTag(IdRes.term_title);
            // Views that were not created by this holder carry no such tag and are left untouched.
            if (!(tag instanceof TermViewHolder)) {
                return;
            }
            TermViewHolder holder = (TermViewHolder) tag;
            holder.itemView.setSelected(selected);
            if (holder.indicatorView != null) {
                holder.indicatorView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
        }

        TextView titleView;
        View indicatorView;
        /**
         * The term last bound here, or null for the title; click handling reads it.
         */
        MenuItem.Term term;

        /**
         * Stores the term for click handling, then applies the text, selected flag, bold weight
         * and indicator visibility. The indicator view is optional in the layout.
         */
        void bind(MenuItem.Term term, String text, boolean selected) {
            this.term = term;
            titleView.setText(text);

            itemView.setSelected(selected);
            Paint paint = titleView.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(selected);
            }
            if (indicatorView != null) {
                indicatorView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }

            // 设置标题是否加粗
            titleView.getPaint().setFakeBoldText(selected);
            // The accessibility description is copied from the text that is now displayed.
            itemView.setContentDescription(titleView.getText());
        }
    }

    /**
     * 联想词展开菜单
     */
    private class MenuAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        /**
         * A private copy of the card's menu list, rebuilt on every setCard.
         */
        private final List<MenuItem> items = new ArrayList<>();

        public MenuAdapter(boolean compact) {
        }

        /**
         * Collects pingback values from the base-class helpers for this holder. The event is sent
         * only when both tag and rseat are non-empty and a provider is set. The listener is
         * notified in every case, even when no pingback goes out.
         */
        public void reportTermClick(MenuItem menu, MenuItem.Term term, MenuViewHolder holder) {
            String tag = getPingbackTag(IntentCardHolder2.this);
            String rseat = getPingbackKey(IntentCardHolder2.this);
            String rpage = getPingbackValue(IntentCardHolder2.this, "1-1-10");
            String rclk = ResultCardViewHolder.getCardIdOf(IntentCardHolder2.this);
            String diy1 = ResultCardViewHolder.getCardKeyOf(IntentCardHolder2.this);

            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(rseat)) {
                PingbackProvider provider = IntentCardHolder2.this.pingbackProvider;
                if (provider != null) {
                    provider.applyPingback(new SpeakerPB2Statics().rpage(tag).block(rseat).rseat(rpage)
                            .addParam("s_ptype", "1-1-10")
                            .addParam("bkt", rclk)
                            .addParam("e", diy1), false);
                }
            }

            IntentCardHolder2.this.notifyTermSelected(menu, term);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            if (holder instanceof MenuViewHolder) {
                // bounds check.
                if (position < items.size()) {
                    MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
                    menuViewHolder.bindMenu(items.get(position));
                }
            }
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layoutId = LayoutRes.intent_menu_item;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            // Every row shares the outer compact flag; all rows use the same intent_menu_item
            // layout.
            return new MenuViewHolder(view, this, compact);
        }

        public void setCard(ResultIntentCard card) {
            // Clear-then-add replaces the old rows with the new card's menus; the counts diff in
            // bind relies on the count being read before and after this call.
            items.clear();
            items.addAll(card.menuItems);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Common base type, so MenuAdapter and the term rows can share one ViewHolder supertype.
     */
    private static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    final void notifyTermSelected(MenuItem menu, MenuItem.Term term) {
        if (listener != null) {
            listener.onTermClick(menu, term);
        }
    }

    /**
     * Null until setListener is called; term clicks still send pingbacks without it.
     */
    private OnTermClickListener listener;

    /**
     * 选中了菜单
     */
    public void setListener(OnTermClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the menu and the clicked term; the term is null when the title item was clicked.
     */
    public interface OnTermClickListener {
        /**
         * 选中了菜单
         */
        void onTermClick(MenuItem menu, MenuItem.Term term);
    }
}
