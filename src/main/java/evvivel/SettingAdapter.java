package evvivel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.videoview.ColorIds;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;

import java.util.List;

/**
 * Binds SettingItem rows to grid cells. Clicks on disabled items are not passed to the listener.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {
    private List<SettingItem> items;
    private OnItemClickListener listener;

    public SettingAdapter(List<SettingItem> items) {
        this.items = items;
    }

    /**
     * Margins are applied once now, and again after the post, when widths have been measured. The
     * posted pass always resets the layout params.
     */
    private void adjustItemMargin(ViewHolder holder, int position) {
        View itemView = holder.itemView;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)itemView.getLayoutParams();
        if (layoutParams != null) {
            this.applyGridMargins(holder, position, false);
            itemView.post(() -> {
                this.adjustMarginDelayed(holder, position);
            });
        }
    }

    // Spreads the free space of each column so the three items sit left, centre and right
    private void applyGridMargins(ViewHolder holder, int position, boolean fromLayoutChange) {
        if (holder.itemView.getParent() instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView)holder.itemView.getParent();
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
                if (spanCount == 3) {
                    int recyclerViewWidth = recyclerView.getWidth();
                    int itemWidth = holder.itemView.getWidth();
                    if (itemWidth <= 0) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
                        if (params != null && params.width > 0) {
                            itemWidth = params.width;
                        }
                    }

                    // Nothing changes while either width is still 0. Example: width 900, item 200
                    // gives column 300 and total 100. Column 0 gets 0/100, column 1 gets 50/50,
                    // column 2 gets 100/0.
                    if (recyclerViewWidth > 0 && itemWidth > 0) {
                        int columnWidth = recyclerViewWidth / spanCount;
                        // An item wider than its column gets no margin rather than a negative one.
                        int totalMargin = Math.max(0, columnWidth - itemWidth);
                        int leftMargin = 0;
                        int rightMargin = 0;
                        // The column comes from the adapter position, which assumes every item
                        // takes one span.
                        int column = position % spanCount;
                        if (column == 0) {
                            leftMargin = 0;
                            rightMargin = totalMargin;
                        } else if (column == 1) {
                            leftMargin = totalMargin / 2;
                            rightMargin = totalMargin - leftMargin;
                        } else {
                            leftMargin = totalMargin;
                            rightMargin = 0;
                        }

                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
                        if (layoutParams != null) {
                            // Unchanged margins skip setLayoutParams to avoid another layout
                            // request. The posted pass always applies.
                            if (fromLayoutChange || layoutParams.leftMargin != leftMargin || layoutParams.rightMargin != rightMargin) {
                                layoutParams.setMarginStart(leftMargin);
                                layoutParams.setMarginEnd(rightMargin);
                                layoutParams.leftMargin = leftMargin;
                                layoutParams.rightMargin = rightMargin;
                                holder.itemView.setLayoutParams(layoutParams);
                            }

                        }
                    }
                }
            }
        }
    }

    private void adjustMarginDelayed(ViewHolder holder, int position) {
        this.applyGridMargins(holder, position, true);
    }

    private void onItemClicked(SettingItem item, int position, View v) {
        if (item.isEnabled()) {
            OnItemClickListener clickListener = this.listener;
            if (clickListener != null) {
                clickListener.onItemClick(item, position);
            }

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SettingItem item = this.items.get(position);
        if (item != null) {
            this.adjustItemMargin(holder, position);
            holder.icon.setImageResource(item.getIconRes());
            holder.icon.setSelected(item.isSelected());
            holder.title.setText(item.getTitle());
            holder.title.setSelected(item.isSelected());
            holder.badge.setVisibility(item.isBadgeVisible() ? View.VISIBLE : View.GONE);
            holder.icon.setEnabled(item.isEnabled());
            holder.title.setEnabled(item.isEnabled());
            holder.itemView.setEnabled(item.isEnabled());
            if (item.isEnabled()) {
                holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), ColorIds.setting_item_text));
            } else {
                // Disabled titles use white with alpha 0x66, about 40 percent.
                holder.title.setTextColor(0x66FFFFFF);
            }

            // The listener captures the position from bind time.
            holder.itemView.setOnClickListener((v) -> {
                this.onItemClicked(item, position, v);
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.setting_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(SettingItem item, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView badge;

        ViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView)itemView.findViewById(ViewIds.setting_item_icon);
            this.title = (TextView)itemView.findViewById(ViewIds.setting_item_title);
            this.badge = (TextView)itemView.findViewById(ViewIds.setting_item_badge);
        }
    }
}
