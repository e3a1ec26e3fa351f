/*
 * Adapts a list of items to a RecyclerView with an optional header at position 0 and, while the
 * list is null or empty, one placeholder row whose NetworkView follows the state field. View type
 * 0 is the header, 1 an item and 2 the placeholder, and getItemCount, getItemViewType,
 * getDataPosition and onCreateViewHolder must all keep that same layout. Subclasses build and bind
 * item rows through createItemHolder and bindItem; appendData and setState notify the view, while
 * resetData only swaps the list.
 */
package app.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.ivbase.widget.NetworkView;

import java.util.List;

import app.util5.DisplayUtils;

public abstract class BaseRecyclerAdapter<T, H extends BaseRecyclerAdapter.ItemHolder> extends RecyclerView.Adapter<H> {

    protected View headerView;
    protected Context context;
    protected final NetworkView emptyView;
    /**
     * Stays null until appendData or resetData supplies a list; null and empty both produce the
     * placeholder row.
     */
    protected List<T> items;

    // 1: empty, 2: loading, 3: handled by onEmptyRetry()
    protected int state = 2;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;

        emptyView = new NetworkView(context);
        emptyView.reset();
    }

    /**
     * The first call keeps the caller's list object itself, so later appends add into that same
     * list.
     */
    public void appendData(List<T> items) {
        if (this.items == null) {
            this.items = items;
            notifyDataSetChanged();
        } else {
            // New rows start after the old rows and the header; rows that replace the
            // placeholder redraw the whole list.
            int start = this.items.size() + (headerView == null ? 0 : 1);
            // When the list was empty, the placeholder row vanishes instead of shifting, which a
            // ranged insert cannot express, so the whole list is redrawn.
            boolean wasEmpty = this.items.isEmpty();
            this.items.addAll(items);
            if (wasEmpty) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(start, items.size());
            }
        }
    }

    public void resetData(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public abstract H createItemHolder(ViewGroup parent);

    public abstract void bindItem(T item, H holder, int index);

    /**
     * The default ignores payloads, so partial updates change nothing unless a subclass overrides
     * this.
     */
    public void bindItemPayload(T item, H holder, int index, List<Object> payloads) {}

    public NetworkView getEmptyView2() {
        return emptyView;
    }

    public abstract void onEmptyRetry();

    /** Hears a click on one item of an adapter, with the item's position. */
    public interface OnItemClickListener<T> {
        void onClick(BaseRecyclerAdapter<T, ?> adapter, View view, int position);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Example: a header with 5 items gives 6 rows; a header with no items gives 2, the header
        // plus the placeholder.
        if (headerView == null) {
            return items != null && !items.isEmpty() ? items.size() : 1;
        } else {
            return items != null && !items.isEmpty() ? items.size() + 1 : 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header the placeholder sits at 0; with one it sits at 1, behind the header at
        // 0.
        if (headerView == null) {
            if (items == null || items.isEmpty()) {
                return position == 0 ? 2 : 1;
            } else {
                return 1;
            }
        } else {
            if (items == null || items.isEmpty()) {
                if (position == 1) {
                    return 2;
                }
                return position == 0 ? 0 : 1;
            } else {
                return position == 0 ? 0 : 1;
            }
        }
    }

    /**
     * Maps a holder to its index in items from its layout position; only header plus items shifts
     * by one, so layout position 3 becomes index 2.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (headerView == null) {
            if (items == null || items.isEmpty()) {
                return position;
            } else {
                return position;
            }
        } else {
            if (items == null || items.isEmpty()) {
                return position;
            } else {
                return position - 1;
            }
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Refreshes only the row at position 0, where the header is drawn.
        notifyItemRangeChanged(0, 1);
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        if (getItemViewType(position) == 0) {
            // header
            return;
        }
        if (getItemViewType(position) == 2) {
            // blank
            int height = DisplayUtils.getScreenHeight(context) - (headerView ==null ? 0 : headerView.getHeight()) - 198;
            Log.i("BaseAdapter", "onBindViewHolder: emptyViewHeight: " + emptyView.getHeight());
            if (height < com.galrivan.iv.ivbase.util.DisplayUtils.dpToPx(400)) {
                height= com.galrivan.iv.ivbase.util.DisplayUtils.dpToPx(400);
            }
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            // Case 3 shows the view and calls onEmptyRetry on every bind of the placeholder; other
            // values leave the view as it was.
            switch (state) {
                case 1:
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.showEmpty();
                    break;
                case 2:
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.showLoading(0);
                    break;
                case 3:
                    emptyView.setVisibility(View.VISIBLE);
                    onEmptyRetry();
                    break;
                default:
                    break;
            }

            return;
        }
        int pos = getDataPosition(holder);
        // bindItem gets the adapter position, not the data index used to look up the item.
        bindItem(items.get(pos), holder, position);
    }

    @Override
    public void onBindViewHolder(H holder, int position, List<Object> payloads) {
        // No payloads falls back to a full bind through the two-argument method.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            int pos = getDataPosition(holder);
            bindItemPayload(items.get(pos), holder, position, payloads);
        }
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == 0) {
            // Header and placeholder holders are plain ItemHolder instances despite the cast, so
            // code working with H must not assume a subclass for these view types.
            return (H) new ItemHolder(headerView);
        }
        if (viewType == 2) {
            return (H) new ItemHolder(emptyView);
        }
        return createItemHolder(parent);
    }

    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }
}
