/*
 * Shows a confirmation dialog either to buy a video (entry 5) or to use an on-demand coupon (entry
 * 6 or 16), holding the activity through a WeakReference. showDialog stores the type-0 BuyData and
 * the entry in buyData and type, and onConfirm later branches on that stored type when the use
 * button is clicked. A second showDialog call while the dialog is visible is ignored. Exceptions
 * are rethrown in debug mode and otherwise only printed.
 */
package app.solvevia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.PlayerSettings;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.PlayerStyles;
import com.iqiyi.videoview.ViewIds;
import com.galrivan.iv.ivbase.util.ToastUtils2;

import java.lang.ref.WeakReference;

import app.logging.Logger2;
import app.playerutil.PlayerContextUtils;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 购买及点播券使用确认弹窗
 */
public class VipBuyDialog implements View.OnClickListener {
    private Dialog dialog;
    private WeakReference<Activity> activityRef;
    private PlayerPurchaseListener listener;
    private BuyData buyData;
    /**
     * The entry of the last accepted showDialog; onConfirm acts only on 5, 6 and 16.
     */
    private int type;
    private TextView titleView;
    private TextView periodView;
    private TextView priceView;
    private TextView closeButton;
    private TextView useButton;

    public VipBuyDialog(Activity activity, PlayerPurchaseListener listener) {
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
        initView();
    }

    private void initView() {
        try {
            if (dialog != null) {
                return;
            }
            Context context = PlayerContextUtils.getPlayerContext(activityRef.get());
            final View template = LayoutInflater.from(context).inflate(LayoutIds.vip_buy_dialog, null);
            titleView = (TextView) template.findViewById(ViewIds.dialog_title);
            periodView = (TextView) template.findViewById(ViewIds.dialog_period);
            priceView = (TextView) template.findViewById(ViewIds.dialog_price);

            closeButton = (TextView) template.findViewById(ViewIds.dialog_close);
            closeButton.setOnClickListener(this);
            useButton = (TextView) template.findViewById(ViewIds.dialog_confirm);
            useButton.setOnClickListener(this);

            dialog = new Dialog(activityRef.get(), PlayerStyles.purchase_dialog_theme);
            // MATCH_PARENT parameters make the template fill the dialog window.
            dialog.setContentView(template,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            // Outside touches do not close the dialog; the close and use buttons are the way out.
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Entry 5 hands buyData to the listener, while 6 and 16 show a short toast and then call
     * onVipTipsShown. Any other stored type does nothing.
     */
    private void onConfirm() {
        try {
            if (listener == null) {
                return;
            }
            if (type == 5) {
                listener.onBuyDataLoaded(buyData);
            } else if (type == 6) {
                ToastUtils2.showToastMessage(activityRef.get(), "VIP用户使用点播券", Toast.LENGTH_SHORT);
                listener.onVipTipsShown();
            } else if (type == 16) {
                ToastUtils2.showToastMessage(activityRef.get(), "使用点播券", Toast.LENGTH_SHORT);
                listener.onVipTipsShown();
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // entry：5 购买，6、16 使用点播券
    public void showDialog(int entry, String videoTitle, BuyInfo buyInfo) {
        try {
            BuyData data = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            // Returning while the dialog is showing keeps buyData and type matched to what the
            // user is looking at.
            if (data == null || dialog.isShowing()) {
                return;
            }
            // Only entry 6 gets the coupon title; entry 16 uses the purchase title, as entry 5
            // does.
            if(entry == 6){
                titleView.setText(activityRef.get().getString(PlayerStrings.player_use_coupon_title, videoTitle));
            }else {
                titleView.setText(activityRef.get().getString(PlayerStrings.player_purchase_title, videoTitle));
            }
            buyData = data;
            type = entry;
            periodView.setText(activityRef.get().getString(PlayerStrings.player_purchase_period, BuyInfoUtils.calculateDeallineTime(String.valueOf(data.period), data.periodUnit)));
            if (entry == 5) {
                // A discounted price shows both values, styled against the context from
                // ContextUtils.getOriginalContext; an equal price shows one. A price above
                // originPrice leaves priceView unchanged.
                if (data.price < data.originPrice) {
                    String priceText = activityRef.get().getString(PlayerStrings.player_purchase_price_2, BuyInfoUtils.fromatPrice(data.price), BuyInfoUtils.fromatPrice(data.originPrice));
                    SpannableString text = BuyInfoUtils.formatVipText(ContextUtils.getOriginalContext(activityRef.get()), priceText, PlayerStyles.buy_dialog_price, PlayerStyles.origin_price);
                    priceView.setText(text, TextView.BufferType.SPANNABLE);
                } else if (data.price == data.originPrice) {
                    priceView.setText(activityRef.get().getString(PlayerStrings.player_purchase_price_4, BuyInfoUtils.fromatPrice(data.price)));
                }
            } else if (entry == 6 || entry == 16) {
                // Html.fromHtml renders markup in the string resource after leftCoupon has been
                // inserted.
                priceView.setText(Html.fromHtml(activityRef.get().getString(PlayerStrings.player_purchase_price_3, buyInfo.leftCoupon)));
            }
            dialog.show();
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == closeButton) {
                // Closing finishes the activity only when PlayerSettings.enabled is set; the
                // dialog is dismissed either way.
                if(PlayerSettings.enabled){
                    activityRef.get().finish();
                }
            } else if (v == useButton) {
                onConfirm();
            }
            // Runs for every click, so a click on the use button also closes the dialog after
            // onConfirm.
            dismiss();
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }
}
