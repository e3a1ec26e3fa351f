/*
 * Binds the pages of the rate list. onBindViewHolder stores each item id from setItemIds as the
 * title's tag, and every item gets the same icon, title and tip. The tip comes from a switch value
 * and falls back to a string resource when that value is empty. When the given rate passes
 * PlayerRateUtils.isZqyhRate, the title takes the selected style and ignores taps. Otherwise a tap
 * reads the tag and forwards it to the RatePanel.
 */
package player.dolbyrate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.PlayerColors;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.ViewIds;

import java.util.List;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import com.velreren.vertical.player.model.PlayerRate;
import org.velreren.context.QyContext;

import app.switches.SwitchCenter;

public class RateListAdapter extends RecyclerView.Adapter<RateListAdapter.RateViewHolder> {

    private RatePanel callback;
    private int currentRateId;
    private boolean vip;
    private PlayerRate rate;
    /**
     * Null until setItemIds is called, which makes getItemCount return 0.
     */
    private List<Integer> itemIds;

    public RateListAdapter(RatePanel callback, int currentRateId, PlayerRate rate, boolean isVip) {
        this.callback = callback;
        this.rate = rate;
        this.currentRateId = currentRateId;
        this.vip = isVip;
    }

    @NonNull
    @Override
    public RateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RateViewHolder vh = new RateViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(LayoutIds.rateListItem, parent, false));
        return vh;
    }

    private void bindItem(RateViewHolder holder) {
        holder.iconView.setImageResource(DrawableRes.rateItemIcon);
        holder.titleView.setText(QyContext.getAppContext().getString(PlayerStrings.rateTitle));
        String text = SwitchCenter.getSwitchQuery().getValue("vip_tips", "zqyh_instruction_vip");
        if (!TextUtils.isEmpty(text)) {
            holder.tipView.setText(text);
        } else {
            holder.tipView.setText(PlayerStrings.rateVipInstruction);
        }
        // With a null rate, the title keeps the style and click listener the recycled holder last
        // had; only its text is refreshed above.
        if (rate != null) {
            if (PlayerRateUtils.isZqyhRate(rate)) {
                holder.titleView.setBackgroundResource(DrawableRes.rateTitleSelectedBg);
                holder.titleView.setTextColor(holder.titleView.getResources().getColor(PlayerColors.rateTitleSelected));
                if (PlayerRateUtils.isZqyhRate(rate)) {
                    holder.titleView.setText(QyContext.getAppContext().getString(PlayerStrings.rateTitleSelected));
                }
                holder.titleView.setOnClickListener(null);
            } else {
                holder.titleView.setBackgroundResource(DrawableRes.rateTitleNormalBg);
                holder.titleView.setTextColor(holder.titleView.getResources().getColor(PlayerColors.rateTitleNormal));
                holder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag was set to the item id in onBindViewHolder. Unboxing it assumes
                        // that binding has already happened.
                        int id = (int) v.getTag();

                        if (callback != null) {
                            callback.onItemClick(id);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RateViewHolder holder, int position) {
        // The tag is set before bindItem so the click listener installed there can read the id.
        int id = itemIds.get(position);
        holder.titleView.setTag(id);
        bindItem(holder);
    }

    public void setItemIds(List<Integer> itemIds) {
        this.itemIds = itemIds;
    }

    @Override
    public int getItemCount() {
        return itemIds != null ? itemIds.size() : 0;
    }


    /**
     * Looks up the item's child views once for each inflated item view.
     */
    public static class RateViewHolder extends RecyclerView.ViewHolder {

        private PlayerDraweViewNew iconView;
        private PlayerDraweViewNew badgeView;
        private TextView titleView;
        private TextView tipView;

        public RateViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ViewIds.rateItemIcon);
            badgeView = itemView.findViewById(ViewIds.rateItemBadge);
            titleView = itemView.findViewById(ViewIds.rateItemTitle);
            tipView = itemView.findViewById(ViewIds.rateItemTip);
        }
    }
}
