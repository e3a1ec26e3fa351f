/*
 * Lists the player's selectable rates as rows in an Android list, one row per distinct display
 * name. setRates builds the row list, setCurrentRate marks which row is selected, and getView
 * draws each row from shared state: the two color lists built in the constructor, the weakly held
 * activity and the current rate. Rows other than the current one carry the shared click listener
 * and their position as the view tag, which the listener reads back; the current row gets no
 * listener. The list redraws only after notifyDataSetChanged is called.
 */
package player.ratepanel;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.velreren.baselib.net.NetWorkTypeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log4.PlayerLog;
import app.playerutil.PlayerContextUtils;
import app.util5.RateNameUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import com.velreren.vertical.player.model.PlayerRate;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPlayerDataCenter;

public class PlayerRateAdapter extends BaseAdapter {
    private Map<String, PlayerRate> rateMap;
    private List<PlayerRate> rates;
    /**
     * Weak, so this adapter alone does not keep the activity reachable; getView falls back to the
     * application context when it is gone.
     */
    private WeakReference<Activity> activityRef;
    private ColorStateList normalTextColor;
    private ColorStateList vipTextColor;
    private View.OnClickListener clickListener;
    private PlayerRate currentRate;
    private PlayerInfo playerInfo;

    public PlayerRateAdapter(Activity activity, View.OnClickListener listener) {
        activityRef = new WeakReference<>(activity);
        clickListener = listener;
        initColorStates();
    }

    /**
     * Rates are deduplicated and matched to the current rate by this display name, so two rates
     * with the same name count as the same row.
     */
    private String rateKey(PlayerRate rate) {
        return RateNameUtils.getRateDisplayName(rate);
    }

    private void initColorStates() {
        // ColorStateList picks the first row whose states all match, so order matters: pressed,
        // then selected, then a row holding only 0, which matches any state and serves as the
        // fallback. Example: a selected, unpressed row gets the second color.
        int[][] str = new int[3][1];
        str[0][0] = (android.R.attr.state_pressed);
        str[1][0] = (android.R.attr.state_selected);
        str[2][0] = 0;

        int[] vipColors = new int[] {
                Color.parseColor("#c8a060"),
                Color.parseColor("#c8a060"),
                Color.parseColor("#aaaaaa")
        };
        int[] nornalColor = new int[] {
                Color.parseColor("#20bc22"),
                Color.parseColor("#20bc22"),
                Color.parseColor("#aaaaaa")
        };
        // Both lists share the same state rows and differ only in their pressed and selected
        // colors; the fallback color is the same.
        vipTextColor = new ColorStateList(str, vipColors);
        normalTextColor = new ColorStateList(str, nornalColor);
    }


    /**
     * Cached on each row view under the ViewIds.rate_holder key, which leaves the plain tag free
     * for the row position.
     */
    static class ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public TextView sizeView;
    }


    @Override
    public PlayerRate getItem(int i) {
        return rates != null ? rates.get(i) : null;
    }

    public void setCurrentRate(PlayerRate rate) {
        currentRate = rate;
    }

    // Keeps only the first rate for each display name.
    public void setRates(final List<PlayerRate> rates) {
        // The list object is kept and refilled rather than replaced.
        if (this.rates == null) {
            this.rates = new ArrayList<PlayerRate>();
        } else {
            this.rates.clear();
        }
        // A fresh map on each call, so names from an earlier rate set do not block rates in this
        // one.
        rateMap = new HashMap<String, PlayerRate>();
        for (PlayerRate rate : rates) {
            if (!rateMap.containsKey(rateKey(rate))) {
                rateMap.put(rateKey(rate), rate);
                this.rates.add(rate);
            }
        }
    }


    @Override
    public int getCount() {
        return rates != null ? rates.size() : 0;
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int position, View view, ViewGroup group) {
        PlayerRate rate = this.getItem(position);
        ViewHolder holder;
        // Only a new row is inflated; recycled rows reuse their cached holder.
        if (view == null) {
            // Prefers the live activity and falls back to the application context; either one is
            // then passed through PlayerContextUtils before inflating.
            Context context = this.activityRef != null && this.activityRef.get() != null ? this.activityRef.get() : QyContext
                    .getAppContext();
            context = PlayerContextUtils.getPlayerContext(context);
            view = View.inflate(context, LayoutIds.rate_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(ViewIds.rate_name);
            holder.iconView = (ImageView) view.findViewById(ViewIds.rate_icon);
            holder.sizeView = (TextView) view.findViewById(ViewIds.rate_size);

            view.setTag(ViewIds.rate_holder, holder);
        } else {
            holder = (ViewHolder) view.getTag(ViewIds.rate_holder);
        }
        // With no rate or no activity the row is returned as it is, so a recycled row keeps
        // whatever text and colors it last showed.
        if (rate == null || activityRef == null || activityRef.get() == null) {
            return view;
        }

        // VIP colors apply only when the user is a valid VIP and the rate type is 1; every other
        // combination uses the normal colors.
        if (IVPassportWrapper.obtain(view).isValidVip()
                && rate.getType() == 1) {
            holder.nameView.setTextColor(vipTextColor);
            holder.sizeView.setTextColor(vipTextColor);
        } else {
            holder.nameView.setTextColor(normalTextColor);
            holder.sizeView.setTextColor(normalTextColor);
        }
        // The size text shows only on a mobile network.
        if(NetWorkTypeUtils.isMobileNetwork(activityRef.get())) {
            holder.sizeView.setVisibility(View.VISIBLE);
        }else{
            holder.sizeView.setVisibility(View.GONE);
        }

        // Type 1 rates always show the VIP icon. Otherwise the login icon shows only when the
        // display name contains "720", SpeakerPlayerDataCenter reports isLoading, and the user is
        // not logged in; if any of those fails the icon is hidden. Example: a "720" name while
        // loading and logged out gives the login icon; the same case while logged in hides it.
        if (rate.getType() == 1) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(view.getContext().getDrawable(DrawableRes.ic_rate_vip));
        } else if (!(RateNameUtils.getRateDisplayName(rate).contains("720"))
                || !SpeakerPlayerDataCenter.getInstance().isLoading
                || com.iqiyi.videoview.player.IVPassportWrapper.obtain(view).isLogin()) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(view.getContext().getDrawable(DrawableRes.ic_rate_login));
        }

        String text = RateNameUtils.getRateDisplayName(rate);
        if (TextUtils.isEmpty(text)) {
            text = RateNameUtils.getRateDisplayName(rate);
        }
        // The size is filled in only when player info with album and video info is present;
        // otherwise the row keeps its previous size text.
        if(playerInfo != null && playerInfo.getAlbumInfo() != null && playerInfo.getVideoInfo() != null) {
            holder.sizeView.setText(StringUtils2.formatSize(rate.getVideoSize()));
        }
        holder.nameView.setText(text);
        PlayerLog.log("PlayerRateAdapter", "is VIP = ", (rate.getType() == 1), " ; text = ", text);
        // Selection compares display names, not objects. The selected row loses its click
        // listener, so tapping it does nothing, and setSelected switches its text to the selected
        // color.
        if (currentRate != null && rateKey(currentRate).equals(rateKey(rate))) {
            view.setOnClickListener(null);
            holder.nameView.setSelected(true);
            holder.sizeView.setSelected(true);

        } else {
            // This Integer tag is what RatePanelView.onClick checks for and turns back into a list
            // position.
            view.setOnClickListener(clickListener);
            view.setTag(Integer.valueOf(position));
            holder.nameView.setSelected(false);
            holder.sizeView.setSelected(false);
        }
        return view;
    }
}
