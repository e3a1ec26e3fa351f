/*
 * RecyclerView adapter that lists the cover details of the first interface in an ActShowResponse,
 * one title per item. Binding fetches an item's JSON, sets its margins and title, reports an
 * exposure once per holder and attaches a click handler. That handler caches the item's fc value
 * and reports the click. With no response or no cover data, the list is empty.
 */
package vip.home.cover;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.vipact.model.ActShowResponse;

import app.pay.cashier.CommonUtils;
import app.resource3.LayoutIds;
import app.resource3.ViewIds;
import app.vip.cover.CoverStatsReporter;
import app.vip.cover.FcCacheWriter;
import interact.pingback.InteractPingback;
import app.account.AppContextHolder;
import promo.pay.JsonWrapper;

public class CoverListAdapter extends RecyclerView.Adapter<CoverListAdapter.CoverViewHolder> {

    private Context context;

    public CoverListAdapter(){
        // Margins are converted with this application context, not with the parent view's context.
        this.context = AppContextHolder.getContext();
    }

    /**
     * Source of all items; while it is null, getItemCount is 0 and nothing binds.
     */
    private ActShowResponse actShowResponse;


    public JsonWrapper getCoverDetail(int position) {
        // Out-of-range positions give null instead of reaching the response, and onBindViewHolder
        // then leaves the holder unchanged.
        if (position < 0 || position >= getItemCount())
            return null;
        return actShowResponse.getWhichCoverDetailOfFirstCover(position);
    }

    @Override
    public void onBindViewHolder(final CoverViewHolder holder, final int position) {
        JsonWrapper data = getCoverDetail(position);
        if (data == null)
            return;

        //set margin
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
        params.topMargin = CommonUtils.dpToPx(context, 12.0F);
        params.leftMargin = CommonUtils.dpToPx(context, 12.0F);

        // Only the last item also gets a 12dp right margin, so the end gap matches the 12dp left
        // gap of each item. With 3 items, only position 2 gets it.
        if (getItemCount() - 1 == position)
            params.rightMargin = CommonUtils.dpToPx(context, 12.0F);
        holder.titleView.setLayoutParams(params);

        String title = data.optString("text1");
        holder.bindTitle(title);

        holder.reportShow(actShowResponse, position);

        holder.bindClick(actShowResponse, position);
    }

    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.coverItem, parent, false);
        return new CoverViewHolder(view);
    }

    static class CoverViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout containerLayout;
        private TextView titleView;

        CoverViewHolder(View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(ViewIds.coverContainer);
            titleView =  itemView.findViewById(ViewIds.coverTitle);
        }

        // 曝光打点，只上报一次
        private boolean reported = false;

        public void reportShow(final ActShowResponse actShowResponse, int position) {
            if (actShowResponse == null)
                return;
            if (reported == false) {
                reported = true;
                InteractPingback.reportBlockShowAt("msg_home", "vip_service_tips", actShowResponse, position, null);
            }
        }

        // 点击打点
        public void bindClick(final ActShowResponse actShowResponse, final int position) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again at click time from the response and the position
                    // captured when it was bound.
                    JsonWrapper data = actShowResponse.getWhichCoverDetailOfFirstCover(position);

                    String fc = data.optString("fc");
                    // The fc value is cached before both click reports are sent.
                    FcCacheWriter.cacheFc(fc);

                    CoverStatsReporter.reportCoverClick(itemView.getContext(), "",
                            "msg_home", "vip_service_tips", "qiyue_interact_rseat", null,
                            actShowResponse, position, "linkType");

                    InteractPingback.reportInteractClickAt("msg_home", "vip_service_tips", "qiyue_interact_rseat",
                            actShowResponse, position, null);
                }
            });
        }

        public void bindTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count is the length of the first interface's cover detail array. It is 0 when the
        // response is missing or has no such data.
        if (actShowResponse != null && actShowResponse.hasCoverDataForFirstInterface())
            return actShowResponse.getCoverDetailsOfFirstInterface().length;
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself.
        return position;
    }
}
