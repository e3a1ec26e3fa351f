/*
 * Backs a RecyclerView in which each adapter position is one ResultCard, and the card's type field
 * picks which holder class is built for it. Cards enter through appendCards, appendCardsSilently
 * or replaceCards, and each of these funnels its change notifications through notifyRangeChanged.
 * Most created holders get start and end card margins from resource dimensions and every holder
 * receives the pingback provider given at construction. Through the CardItemPolicy methods,
 * holders can request partial rebinds and look up an item's position.
 */
package com.galrivan.iv.search.contracts.paging.result;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import search.card.CardItemPolicy;
import app.context.AppContext;
import resources.DimenIds;
import resources.IdRes;
import resources.LayoutRes;

import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultItem;
import com.galrivan.iv.search.contracts.paging.result.holder.CompactIntentCardHolder;
import com.galrivan.iv.search.contracts.paging.result.holder.IntentCardWithTitleHolder;
import com.galrivan.iv.search.contracts.paging.result.holder.IpCardHolder;
import com.galrivan.iv.search.contracts.paging.result.holder.PPCXlCardHolder;
import com.galrivan.iv.search.contracts.paging.result.holder.PpcFeedCardHolder;
import com.galrivan.iv.search.contracts.paging.result.holder.PpcsCardHolder;
import com.galrivan.iv.search.contracts.paging.result.holder.ResultGridCardHolder;
import com.galrivan.iv.search.contracts.paging.result.holder.StarCardHolder;
import com.galrivan.iv.search.contracts.paging.result.holder.StarIntentCardHolder;
import com.galrivan.iv.search.contracts.paging.result.holder.VideoCardHolder;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultCardViewHolder> implements CardItemPolicy {
    /**
     * Static, so a single map is shared by every adapter instance and lives beyond any one list.
     */
    public static final SparseBooleanArray expandedFlags = new SparseBooleanArray();
    /**
     * One entry per adapter position; getItemCount, getItemViewType and onBindViewHolder all index
     * into this list.
     */
    private final List<ResultCard> cards = new ArrayList<>();
    private final ResultCardViewHolder.PingbackProvider listener;
    /**
     * Set only through setHasMore and reported back by isCompactLayout.
     */
    private boolean hasMore;

    public ResultAdapter(ResultCardViewHolder.PingbackProvider listener) {
        this.listener = listener;
    }

    /**
     * View types 10001 and 18 both build a PpcsCardHolder. The footer, compact-intent and fallback
     * branches return early, so only the remaining branches pass through applyMargins. Any
     * unmatched type, including the -1 from getItemViewType, gets an empty FrameLayout holder.
     */
    private ResultCardViewHolder createHolderForType(ViewGroup parent, int viewType) {
        ResultCardViewHolder holder;

        if (viewType == 20001) {
            holder = new IntentCardWithTitleHolder(this, parent, 2);
        } else if (viewType == 90001) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.footerLayout, parent, false);
            return new ResultCardViewHolder(this, view);
        } else if (viewType == 20002) {
            holder = new IpCardHolder(this, parent, 2);
        } else if (viewType == 10002) {
            holder = new VideoCardHolder(this, parent);
        } else if (viewType == 15) {
            holder = new PPCXlCardHolder(this, parent);
        } else if (viewType == 17) {
            holder = new PpcFeedCardHolder(this, parent);
        } else if (viewType == 16) {
            holder = new ResultGridCardHolder(this, parent);
        } else if (viewType == 10001) {
            holder = new PpcsCardHolder(this, parent);
        } else if (viewType == 18) {
            holder = new PpcsCardHolder(this, parent);
        } else if (viewType == 30001) {
            holder = new StarIntentCardHolder(this, parent, 2);
        } else if (viewType == 10003) {
            holder = new StarCardHolder(this, parent);
        } else if (viewType == 1) {
            return new CompactIntentCardHolder(this, parent);
        } else {
            return new ResultCardViewHolder(this, new FrameLayout(parent.getContext()));
        }

        return applyMargins(holder);
    }

    // Notifies inserts/removals between the old and new count; when normal is set, existing rows are refreshed too
    private void notifyRangeChanged(int oldCount, int newCount, boolean normal) {
        // Worked cases: old 3, new 5, normal set: inserts positions 3 to 4, then refreshes 0 to 2.
        // Old 5, new 2, normal set: removes 2 to 4, then refreshes 0 to 1. Equal counts with
        // normal cleared send nothing.
        if (newCount == oldCount) {
            if (newCount <= 0 || !normal) {
                return;
            }
        } else {
            if (newCount > oldCount) {
                notifyItemRangeInserted(oldCount, newCount - oldCount);
                if (oldCount > 0 && normal) {
                    notifyItemRangeChanged(0, oldCount, "");
                }
                return;
            }
            notifyItemRangeRemoved(newCount, oldCount - newCount);
            if (newCount <= 0 || !normal) {
                return;
            }
        }
        // The empty-string payload makes this a partial change rather than a full rebind.
        notifyItemRangeChanged(0, newCount, "");
    }

    /**
     * Margins go on the view with the item-container id if the layout has one, otherwise on the
     * holder's root view.
     */
    private <T extends ResultCardViewHolder> T applyMargins(T holder) {
        View view = holder.itemView.findViewById(IdRes.itemContainer);
        if (view == null) {
            view = holder.itemView;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A root view whose params are missing or not RecyclerView params gets new RecyclerView
        // params, copied from the old ones or defaulting to match-parent width and wrap-content
        // height.
        if (view == holder.itemView && !(params instanceof RecyclerView.LayoutParams)) {
            params = params != null
                ? new RecyclerView.LayoutParams(params)
                : new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }

        // The cast requires the chosen view's params to support margins; anything else throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
        marginParams.setMarginStart((int) AppContext.resolveDimension(DimenIds.cardMarginStart));
        marginParams.setMarginEnd((int) AppContext.resolveDimension(DimenIds.cardMarginEnd));
        return holder;
    }

    @Override
    public void bindItem(ResultCardViewHolder holder, Object payload) {
        int position = holder.getLayoutPosition();
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position, payload);
        }
    }

    @Override
    public int getItemPosition(ResultItem item) {
        int offset = 0;
        for (ResultCard card : cards) {
            int pos = card.items.indexOf(item);
            if (pos >= 0) {
                return pos + offset;
            }
            offset += card.items.size();
        }
        return -1;
    }

    /**
     * Like appendCards but passes normal as false, so only the inserted range is notified and
     * existing rows are not refreshed.
     */
    public void appendCardsSilently(List<ResultCard> newCards) {
        if (newCards != null && !newCards.isEmpty()) {
            int start = cards.size();
            cards.addAll(newCards);
            notifyRangeChanged(start, cards.size(), false);
        }
    }

    public void appendCards(List<ResultCard> newCards) {
        if (newCards != null && !newCards.isEmpty()) {
            int start = cards.size();
            cards.addAll(newCards);
            notifyRangeChanged(start, cards.size(), true);
        }
    }

    public int indexOfCard(ResultCard card) {
        return cards.indexOf(card);
    }

    @Override
    public void onBindViewHolder(ResultCardViewHolder holder, int position) {
        // A null card reaches the holder only for a position beyond the current list.
        ResultCard card = position < cards.size() ? cards.get(position) : null;
        holder.bind(card, position);
    }

    @Override
    public ResultCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ResultCardViewHolder holder = createHolderForType(parent, viewType);
        // Every holder, whatever its type, gets the same provider passed to the constructor.
        holder.pingbackProvider = listener;
        return holder;
    }

    public void replaceCards(List<ResultCard> newCards) {
        // A non-empty list goes through notifyRangeChanged with refresh enabled. A null or empty
        // list clears everything and reports all old rows as removed.
        if (newCards != null && !newCards.isEmpty()) {
            int oldCount = cards.size();
            cards.clear();
            cards.addAll(newCards);
            notifyRangeChanged(oldCount, cards.size(), true);
        } else {
            int oldCount = cards.size();
            cards.clear();
            if (oldCount > 0) {
                notifyItemRangeRemoved(0, oldCount);
            }
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions yield -1, which createHolderForType maps to an empty placeholder
        // holder.
        return position >= 0 && position < cards.size()
            ? cards.get(position).type
            : -1;
    }

    @Override
    public boolean isCompactLayout() {
        // Reports the flag last given to setHasMore, which defaults to false.
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public boolean isFilterEnabled() {
        return true;
    }
}
