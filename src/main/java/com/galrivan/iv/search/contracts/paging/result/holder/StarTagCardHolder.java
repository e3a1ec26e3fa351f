/*
 * Shows a star card's tags as a horizontal strip. bind points StarTagAdapter at the card and sends
 * range notifications based on the old and new tag counts, and each tag view is bound as selected
 * when it is the card's selectedTag. A click goes from the tag view through notifyTagClick to
 * selectTag, which calls the listener and then repaints the visible tags from card.selectedTag.
 * Nothing here writes selectedTag, and without a listener a click has no effect.
 */
package com.galrivan.iv.search.contracts.paging.result.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.startup.DpUtil;

import com.galrivan.iv.search.contracts.paging.result.ResultCardViewHolder;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultStarCard;

import resources.IdRes;
import resources.LayoutRes;

import ui.grid.SpaceItemDecoration;

/**
 * 分页搜索结果-明星标签
 */
public class StarTagCardHolder extends ResultCardViewHolder {

    private final StarTagAdapter adapter;
    private final boolean compact;
    private final LinearLayoutManager layoutManager;
    private final RecyclerView recyclerView;

    /**
     * Passes a null policy to the base class; the horizontal layout manager is kept so selectTag
     * can walk the attached tag views.
     */
    public StarTagCardHolder(RecyclerView recyclerView, boolean compact) {
        super(null, recyclerView);
        this.compact = compact;
        this.recyclerView = recyclerView;
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StarTagAdapter(this, compact);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DpUtil.dp2px(80)));
    }

    @Override
    public void bind(ResultCard card, int pos) {
        super.bind(card, pos);
        int originSize = adapter.getItemCount();
        // The card must be a ResultStarCard, or this cast throws ClassCastException.
        adapter.setCard((ResultStarCard) card);
        int newSize = adapter.getItemCount();

        if (newSize < originSize) {
            adapter.notifyItemRangeRemoved(newSize, originSize - newSize);
        } else if (newSize > originSize) {
            adapter.notifyItemRangeInserted(originSize, newSize - originSize);
            adapter.notifyItemRangeChanged(0, originSize, "");
            return;
        }
        adapter.notifyItemRangeChanged(0, newSize, "");
    }

    /**
     * notify the listener of a tag click and refresh the visible tags.
     */
    public void selectTag(ResultStarCard card, ResultStarCard.Tag tag) {
        // notify item click to the outer callback.
        if (this.listener != null) {
            this.listener.onTagClick(card, tag);
            // refresh item state.
            final int childCount = layoutManager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = layoutManager.getChildAt(i);
                if (childAt != null) {
                    int position = layoutManager.getPosition(childAt);
                    // Repaints only attached views; scrolled-off tags get their state from
                    // onBindViewHolder when rebound.
                    adapter.refreshSelection(childAt, position);
                }
            }
        }
    }

    /**
     * 明星 TAG 适配器
     */
    private static class StarTagAdapter extends RecyclerView.Adapter<StarTagViewHolder> {
        private final StarTagCardHolder owner;
        private final boolean compact;

        /**
         * Null until setCard; getItemCount reports 0 while it, or its tags list, is null.
         */
        private ResultStarCard card;

        public StarTagAdapter(StarTagCardHolder owner, boolean compact) {
            this.owner = owner;
            this.compact = compact;
        }

        private void onTagClick(StarTagViewHolder holder, View v) {
            notifyTagClick(holder);
        }

        @Override
        public void onBindViewHolder(@NonNull StarTagViewHolder holder, int position) {
            ResultStarCard.Tag tag = card.tags.get(position);
            // Selection is decided by reference equality with card.selectedTag.
            holder.bind(tag, tag.label, tag == card.selectedTag);
        }

        @NonNull
        @Override
        public StarTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layoutId = compact ? LayoutRes.intent_term_compact : LayoutRes.intent_term;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            StarTagViewHolder holder = new StarTagViewHolder(view);
            // The click reads holder.tag at click time, so it reports the tag last bound into this
            // recycled view.
            view.setOnClickListener((v) -> onTagClick(holder, v));  // click action.
            return holder;
        }

        public void notifyTagClick(StarTagViewHolder holder) {
            owner.selectTag(this.card, holder.tag);
        }

        public void refreshSelection(View v, int position) {
            // Positions outside the current tag list are ignored.
            if (position < 0 || position >= card.tags.size()) {
                return;
            }
            ResultStarCard.Tag tag = card.tags.get(position);
            boolean selected = card.selectedTag == tag;
            // Only the selected flag and indicator change here; the bold text is refreshed by
            // bind.
            StarTagViewHolder.setSelectedState(v, selected);
        }

        public void setCard(ResultStarCard card) {
            this.card = card;
        }

        @Override
        public int getItemCount() {
            return card != null && card.tags != null ? card.tags.size() : 0;
        }
    }

    /**
     * 单个明星TAG
     */
    static class StarTagViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        View indicator; // 可能为 null
        ResultStarCard.Tag tag;

        public StarTagViewHolder(@NonNull View itemView) {
            super(itemView);
            this.label = itemView.findViewById(IdRes.term_title);
            this.indicator = itemView.findViewById(IdRes.term_indicator);
            // The holder tags its item view with itself, so setSelectedState can find it from a
            // bare View.
            itemView.setTag(IdRes.term_title, this);
        }

        static void setSelectedState(View v, boolean selected) {
            Object tag = v.getTag(IdRes.term_title);
            // Views without this holder tag are left unchanged.
            if (!(tag instanceof StarTagViewHolder)) {
                return;
            }
            StarTagViewHolder holder = (StarTagViewHolder) tag;
            holder.itemView.setSelected(selected);
            if (holder.indicator != null) {
                holder.indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * Records the tag for click handling and applies the label, selected flag, indicator
         * visibility and bold weight. The content description is copied from the label.
         */
        void bind(ResultStarCard.Tag tag, String text, boolean selected) {
            this.tag = tag;
            label.setText(text);
            itemView.setSelected(selected);
            if (indicator != null) {
                indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
            label.getPaint().setFakeBoldText(selected);
            itemView.setContentDescription(label.getText());
        }
    }

    /**
     * Implemented by the caller; it is expected to update the card's selectedTag, since selectTag
     * repaints from that field right after calling it.
     */
    public interface OnStarTagClickListener {
        /**
         * notify to outer handler.
         */
        void onTagClick(ResultStarCard card, @NonNull ResultStarCard.Tag tag);
    }

    /**
     * Null until setListener; while null, tag clicks do nothing.
     */
    private OnStarTagClickListener listener;

    /**
     * listener for tag clicks.
     */
    public void setListener(OnStarTagClickListener listener) {
        this.listener = listener;
    }
}
