/*
 * Shows suggestion names as RecyclerView rows, each bound to its NameModel's name; a click on a
 * row passes that text to the registered listener. The showTitle flag chosen at construction goes
 * to every view holder, which enlarges and pads the text when the flag is false. setItems replaces
 * the list without notifying, so the owner must call notifyDataSetChanged afterwards.
 */
package app.search4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.startup.DpUtil;
import personal.model.NameModel;
import resources.IdRes;
import resources.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.ItemViewHolder> {
    private ItemClickListener listener;
    /**
     * Starts empty; setItems may store null, which getItemCount treats as zero rows.
     */
    private List<NameModel> items = new ArrayList<>();
    private final boolean showTitle;

    public SuggestAdapter(boolean showTitle) {
        this.showTitle = showTitle;
    }

    private void onItemClick(String text, View view) {
        if (listener != null) {
            listener.onItemClick(text);
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        String name = items.get(position).getName();
        holder.textView.setText(name);
        // The lambda captures the name bound to this row, so a click reports exactly the text
        // shown.
        holder.itemView.setOnClickListener(view -> onItemClick(name, view));
        holder.itemView.setContentDescription(holder.textView.getText());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.suggestItem, parent, false), showTitle);
    }

    public void setItems(List<NameModel> items) {
        this.items = items;
    }

    public void setListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        List<NameModel> list = this.items;
        return list == null ? 0 : list.size();
    }

    public interface ItemClickListener {
        void onItemClick(String str);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ItemViewHolder(View view, boolean showTitle) {
            super(view);
            TextView textView = view.findViewById(IdRes.suggestText);
            this.textView = textView;
            if (!showTitle) {
                // Without a title the text is 32 sp, with 24 dp of padding above and 20 dp below.
                textView.setTextSize(32.0f);
                this.textView.setPadding(0, DpUtil.dp2px(24), 0, DpUtil.dp2px(20));
            }
        }
    }
}
