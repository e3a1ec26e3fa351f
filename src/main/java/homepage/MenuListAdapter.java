/*
 * A RecyclerView adapter that turns a list of TopMenuState items into menu rows. Each bind sets
 * the title and styles it as chosen or not chosen from getMenuVisible, with day or night colours.
 * It sets the check icon and the accessibility text, sends a tracking report picked by the block
 * that imageRequest matches, and forwards row clicks by position to an optional listener.
 */
package homepage;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContext;

import app.tracking.TrackConstants;

import app.tracking.TrackParams;

import com.galrivan.iv.ivbase.util.UiModeUtils;

import iv.topmenu.TopMenuState;

import java.util.List;

import popup.ColorIds;
import popup.IdRes;
import popup.LayoutRes;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.MenuViewHolder> {

    private final String TAG = "MenuListAdapter";
    /**
     * Kept by reference, not copied; getItemCount and onBindViewHolder read it directly.
     */
    private List<TopMenuState> menuItems;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Used as the base for the per-row tracking reports; its block decides which report branch
     * runs.
     */
    private final TrackParams imageRequest;

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MenuListAdapter(List<TopMenuState> items, Context context,TrackParams imageRequest) {
        this.menuItems = items;
        this.context = context;
        this.imageRequest = imageRequest;
        // items.size() throws on a null list, so the constructor needs a non-null list.
        Log.d(TAG, "MenuListAdapter() " + items.size());
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_menu_list, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        TopMenuState item = menuItems.get(position);
        holder.titleView.setText(item.getTopMenu().getPageTitle());
        // Both branches below set the text colour again, so this resource colour is always
        // replaced before the row shows.
        holder.titleView.setTextColor(AppContext.getInstance().getResources().getColor(ColorIds.menu_item_text));
        LinearLayout itemLayout = holder.itemLayout;
        // Resets the icon and title state left over from whatever row this recycled holder showed
        // last.
        holder.checkIcon.setVisibility(View.GONE);
        holder.titleView.setVisibility(View.VISIBLE);

        // A chosen item gets bold, opaque text and a visible check icon. Otherwise the icon is
        // INVISIBLE, not GONE, so it keeps its space and titles stay aligned. The #AARRGGBB
        // strings put alpha first, so the unselected night colour is partly transparent white.
        if (item.getMenuVisible()) {
            holder.titleView.setTextColor(Color.parseColor(UiModeUtils.isNightModeOn(context) ? "#FFFFFFFF" : "#FF181919"));
            holder.titleView.getPaint().setFakeBoldText(true);
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setTextColor(Color.parseColor(UiModeUtils.isNightModeOn(context) ? "#B3FFFFFF" : "#FF6F7173"));
            holder.titleView.getPaint().setFakeBoldText(false);
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        // Set after setText, so screen readers announce the same title the row shows.
        itemLayout.setContentDescription(holder.titleView.getText());

        // At most one report runs per bind. The menu list block uses the menu type as rseat, the
        // hot tag list block uses the page id, and any other block sends nothing. Because this
        // runs on every bind, scrolling a row back into view reports it again.
        if (TrackConstants.homeMenuList.matchesBlock(imageRequest)) {
            imageRequest.copyWithRseat(String.valueOf(item.getTopMenu().getType()))
                    .setExtra(item.getTopMenu().getRpage())
                    .setPage(item.getTopMenu().getPageTitle())
                    .report(holder.itemView);
        } else if (TrackConstants.homeHotTagMenuList.matchesBlock(imageRequest)) {
            imageRequest.copyWithRseat(item.getTopMenu().getPageId())
                    .setExtra(item.getTopMenu().getRpage())
                    .setPage(item.getTopMenu().getPageTitle())
                    .report(holder.itemView);
        }

        // Mirrors getMenuVisible into the selected state so selector drawables on the layout match
        // the text styling.
        itemLayout.setSelected(item.getMenuVisible());

        // Forwards the position given to this bind; with no listener set, clicks do nothing.
        itemLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        Log.d(TAG, "onBindViewHolder() ");

    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's three views by id once per inflated row, so binds reuse them without
     * searching again.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView titleView;
        ImageView checkIcon;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(IdRes.menu_item_layout);
            titleView = itemView.findViewById(IdRes.menu_item_title);
            checkIcon = itemView.findViewById(IdRes.menu_item_check);
        }
    }
}
