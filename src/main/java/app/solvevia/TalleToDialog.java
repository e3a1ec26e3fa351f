/*
 * Builds a purchase dialog for one video and holds the activity through a WeakReference.
 * showDialog takes the type-0 BuyData from a BuyInfo and fills the title, validity period, price
 * and coupon texts in a layout chosen by entry (2 or 4, 6, 15, 16). Other entry values set only
 * the title and period. A click on price, coupon or close leads to onBuyDataLoaded, onLoginRequest
 * or finishing the activity, and every click then dismisses the dialog. Exceptions during setup
 * and display are rethrown in debug mode and otherwise only printed.
 */
package app.solvevia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.PlayerSettings;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.PlayerStyles;
import com.iqiyi.videoview.ViewIds;

import java.lang.ref.WeakReference;

import app.logging.Logger2;
import app.playerutil.PlayerContextUtils;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 影片购买弹窗
 */

public class TalleToDialog implements View.OnClickListener {
    private Dialog dialog;
    /**
     * Held weakly; every use calls get() again to reach the activity.
     */
    private WeakReference<Activity> activityRef;
    private PlayerPurchaseListener listener;
    /**
     * Set by showDialog and passed on by onConfirm; it keeps the previous value when a new BuyInfo
     * has no type-0 data.
     */
    private BuyData buyData;
    private TextView titleView;
    private TextView tipView;
    private TextView periodView;
    private TextView priceView;
    private TextView closeButton;
    private TextView couponView;

    public TalleToDialog(Activity activity, PlayerPurchaseListener listener) {
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
        initView();
    }

    /**
     * The layout is inflated with the context from PlayerContextUtils, while the Dialog itself is
     * built on the activity.
     */
    private void initView() {
        try {
            if (dialog != null) {
                return;
            }
            Context context = PlayerContextUtils.getPlayerContext(activityRef.get());
            final View template = LayoutInflater.from(context).inflate(LayoutIds.player_solvevia_vip_purchase, null);
            titleView = (TextView) template.findViewById(ViewIds.dialog_title);
            tipView = (TextView) template.findViewById(ViewIds.dialog_tip);
            periodView = (TextView) template.findViewById(ViewIds.dialog_period);
            priceView = (TextView) template.findViewById(ViewIds.dialog_buy);
            priceView.setOnClickListener(this);
            couponView = (TextView) template.findViewById(ViewIds.dialog_coupon);
            couponView.setOnClickListener(this);
            closeButton = (TextView) template.findViewById(ViewIds.dialog_close);
            closeButton.setOnClickListener(this);

            dialog = new Dialog(activityRef.get(), PlayerStyles.purchase_dialog_theme);
            dialog.setContentView(template);
            // A fully transparent window background, so only the inflated layout is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            // A touch outside the dialog does not close it; the buttons are the intended way out.
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Hands over the BuyData stored by the last successful showDialog; with no listener, nothing
     * happens.
     */
    private void onConfirm() {
        if (listener == null) {
            return;
        }
        listener.onBuyDataLoaded(buyData);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog(int entry, String videoTitle, BuyInfo buyInfo) {
        try {
            // The title is set before the lookup, so it updates even when the method then returns
            // without showing.
            titleView.setText(activityRef.get().getString(PlayerStrings.player_purchase_title, videoTitle));
            // Without a type-0 entry in buyInfo, the method returns before buyData is replaced or
            // the dialog is shown.
            BuyData data = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (data == null) {
                return;
            }
            buyData = data;
            // The period text comes from BuyInfoUtils.calculateDeallineTime, given the period as a
            // string and its unit.
            periodView.setText(activityRef.get().getString(PlayerStrings.player_purchase_period, BuyInfoUtils.calculateDeallineTime(String.valueOf(data.period), data.periodUnit)));
            if (entry == 2 || entry == 4) {
                titleView.setText(activityRef.get().getString(PlayerStrings.player_purchase_title, videoTitle));
                priceView.setText(activityRef.get().getString(PlayerStrings.player_purchase_price_4,
                        BuyInfoUtils.fromatPrice(data.price)));

                // The coupon view shows the formatted vipPrice only when the regular price is
                // higher; otherwise it is hidden. The second condition is the exact complement of
                // the first.
                if (data.price > data.vipPrice) {
                    String couponText = activityRef.get().getString(PlayerStrings.player_purchase_coupon_1, BuyInfoUtils.fromatPrice(data.vipPrice));
                    couponView.setText(couponText);
                } else if (data.price <= data.vipPrice) {
                    couponView.setVisibility(View.GONE);
                }
                tipView.setVisibility(View.GONE);
            } else if (entry == 6) {
                titleView.setText(activityRef.get().getString(PlayerStrings.player_use_coupon_title, videoTitle));
                // A discounted price shows both prices, styled by formatVipText; an equal price
                // shows only one value. A price above originPrice leaves priceView as it was.
                if (data.price < data.originPrice) {
                    String priceText = activityRef.get().getString(PlayerStrings.player_purchase_price_2, BuyInfoUtils.fromatPrice(data.price), BuyInfoUtils.fromatPrice(data.originPrice));
                    SpannableString text = BuyInfoUtils.formatVipText(activityRef.get(), priceText, PlayerStyles.purchase_dialog_price, PlayerStyles.origin_price);
                    priceView.setText(text, TextView.BufferType.SPANNABLE);
                } else if (data.price == data.originPrice) {
                    priceView.setText(activityRef.get().getString(PlayerStrings.player_purchase_price_4, BuyInfoUtils.fromatPriceNew(data.price)));
                }
                tipView.setVisibility(View.VISIBLE);
                // The count is compared as a string, so only the exact text "0" selects the
                // no-coupon label.
                if (!buyInfo.vodCouponCount.equals("0")) {
                    couponView.setText(activityRef.get().getString(PlayerStrings.player_purchase_coupon_2, buyInfo.vodCouponCount));
                } else {
                    couponView.setText(PlayerStrings.player_purchase_coupon_3);
                }
            } else if (entry == 15) {
                // Entries 15 and 16 always show originPrice, even when data.price is lower.
                titleView.setText(activityRef.get().getString(PlayerStrings.player_use_coupon_title, videoTitle));
                priceView.setText(activityRef.get().getString(PlayerStrings.player_purchase_price_4,
                        BuyInfoUtils.fromatPrice(data.originPrice)));
                couponView.setText(PlayerStrings.player_use_vod_coupon);
            } else if (entry == 16) {
                titleView.setText(activityRef.get().getString(PlayerStrings.player_use_coupon_title, videoTitle));
                priceView.setText(activityRef.get().getString(PlayerStrings.player_purchase_price_4,
                        BuyInfoUtils.fromatPrice(data.originPrice)));
                if (!buyInfo.vodCouponCount.equals("0")) {
                    couponView.setText(activityRef.get().getString(PlayerStrings.commen_purchase_dialog_btn2, buyInfo.vodCouponCount));
                } else {
                    couponView.setText(PlayerStrings.commen_purchase_dialog_btn2_empty);
                }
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
        // The activity is finished only when PlayerSettings.enabled is set; otherwise the close
        // button just dismisses the dialog.
        if (v == closeButton) {
            if(PlayerSettings.enabled){
                activityRef.get().finish();
            }
        } else if (v == priceView) {
            onConfirm();
        } else if (v == couponView) {
            if (listener != null) {
                listener.onLoginRequest();
            }
        }
        // Reached after every click, including one on a view that matches none of the three
        // branches.
        dismiss();
    }
}
