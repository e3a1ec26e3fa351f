/*
 * Handles taps on the VIP tip mask layer. Each interaction is reported to the listener under id
 * 15; then type 1 dismisses through the base class, 20 opens a coupon dialog, 18 sends a purchase
 * event and 28 a subscribe event. Purchase and subscribe each have a flag and a 3-second
 * CountDownTimer that clears it, so repeat taps inside that window are ignored. Product ids for
 * the events come from the matching BuyData in the player's BuyInfo, with fixed defaults when none
 * matches. The dialog's confirm button redeems a coupon for the current album and video and
 * reports the result by toast.
 */
package app.masklayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.ThemeStyles;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import org.velreren.basecard.common.utils.StringUtils2;

import app.player2.LegacyEventSender;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

public class VipTipComponent extends BaseMaskLayer {
    /**
     * Each cooling flag is true from an accepted tap until its timer finishes. It is changed only
     * in setInteractType and in the timer's onFinish.
     */
    private boolean isSubscribeCooling = false;
    private boolean isPurchaseCooling = false;
    /**
     * Formatter for the expiry text in the buy dialog, to the minute on a 24-hour clock.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Runs 3000 ms with 1000 ms ticks. The ticks do nothing; only onFinish matters, and it clears
     * the purchase flag.
     */
    private CountDownTimer purchaseCooldownTimer = new CountDownTimer(3000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            isPurchaseCooling = false;
        }
    };

    /**
     * Gives subscribe taps the same 3-second window, cleared independently of the purchase one.
     */
    private CountDownTimer subscribeCooldownTimer = new CountDownTimer(3000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            isSubscribeCooling = false;
        }
    };

    public VipTipComponent(Context context, IVideoPlayerModel playerModel,
            IMaskLayerComponentListener listener) {
        super(context, playerModel, listener);
    }

    /**
     * Redeems a coupon for the album and video. Nothing happens for an empty albumId, while tvId
     * may be empty. A redeeming toast shows first, then the callback toasts the outcome.
     */
    private void redeemCode(String albumId, String tvId) {
        if (!TextUtils.isEmpty(albumId)) {
            ToastUtils2.showToastWithDuration(context, PlayerStrings.coupon_redeeming, Toast.LENGTH_SHORT);
            new UseCouponRequest(getPassportWrapper()).useCoupon(albumId, tvId, "", "1.0",
                    new UseCouponRequest.UseCouponCallback() {

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // A missing context or response shows nothing. Code A00000 shows the
                            // success string; any other code shows the returned msg if one is
                            // present, and otherwise nothing.
                            if (context != null && jsonObject != null) {
                                String code = jsonObject.optString("code");
                                String msg = jsonObject.optString("msg");
                                if ("A00000".equals(code)) {
                                    ToastUtils2.showToastMessage(context, context.getString(PlayerStrings.coupon_redeem_success), Toast.LENGTH_LONG);
                                } else {
                                    if (!TextUtils.isEmpty(msg)) {
                                        ToastUtils2.showToastMessage(context, msg,
                                                Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(Object error) {
                            // Every failure shows the same fixed failure toast.
                            ToastUtils2.showToastWithDuration(context, PlayerStrings.coupon_redeem_failed, Toast.LENGTH_SHORT);
                        }
                    });
        }
    }

    /**
     * Returns the first BuyData in list order whose type equals the argument. It returns null when
     * BuyInfo or its list is missing, or when nothing matches.
     */
    private BuyData findBuyDataByType(int type) {
        BuyInfo buyInfo = playerModel.getBuyInfo();
        if (buyInfo != null && buyInfo.mBuyDataList != null) {
            for (BuyData buyData : buyInfo.mBuyDataList) {
                if (type == buyData.type) {
                    return buyData;
                }
            }
        }
        return null;
    }

    /**
     * Returns now plus period in the unit named by periodUnit: 1 for days, 2 for months, 3 for
     * hours. Any other unit returns the current time unchanged. periodUnit must be non-null, since
     * equals is called on it. Example: the dialog's fallback of 48 and 3 formats the time 48 hours
     * from now.
     */
    private String computeExpireTime(String period, String periodUnit) {
        Calendar calendar = Calendar.getInstance();
        if (periodUnit.equals("1")) {
            calendar.add(Calendar.DAY_OF_MONTH, StringUtils2.toInt(period, 0));
        } else if (periodUnit.equals("2")) {
            calendar.add(Calendar.MONTH, StringUtils2.toInt(period, 0));
        } else if (periodUnit.equals("3")) {
            calendar.add(Calendar.HOUR_OF_DAY, StringUtils2.toInt(period, 0));
        }
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Sends the subscribe event for the current album, taking pid and service code from BuyData
     * type 13 when present and from the fixed defaults otherwise. Without album info nothing is
     * sent.
     */
    private void sendSubscribeRequest() {
        String sub_pid = "a0226bd958843452";
        String sub_type = "lyksc7aq36aedndk";
        BuyData buyData = findBuyDataByType(13);
        PlayerInfo playerInfo = playerModel.getCurrentPlayerInfo();
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            if (buyData != null) {
                sub_pid = buyData.pid;
                sub_type = buyData.serviceCode;
            }
            LegacyEventSender.sendEvent(sub_pid,
                    sub_type, playerInfo.getAlbumInfo().getId(), "P-VIP-0001", "b39a704d12b11a74", null);
        }
    }

    /**
     * Follows the subscribe path, but uses BuyData type 1 and sendEventWithBundle.
     */
    private void sendPurchaseRequest() {
        String sub_pid = "a0226bd958843452";
        String sub_type = "lyksc7aq36aedndk";
        BuyData buyData = findBuyDataByType(1);
        PlayerInfo playerInfo = playerModel.getCurrentPlayerInfo();
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            if (buyData != null) {
                sub_pid = buyData.pid;
                sub_type = buyData.serviceCode;
            }
            LegacyEventSender.sendEventWithBundle(sub_pid,
                    sub_type, playerInfo.getAlbumInfo().getId(), "P-VIP-0001", "87d96697f6d11473", null);
        }
    }

    /**
     * Builds the coupon dialog. The message names the album, or is empty if the album is unknown.
     * The expiry uses the period of BuyData type 0, or 48 hours when it is missing. The remaining
     * coupon count is rendered as HTML.
     */
    private void showBuyDialog() {
        if (context == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(LayoutIds.buy_dialog, null);
        TextView mMessage = (TextView) contentView.findViewById(ViewIds.buy_dialog_message);
        TextView mExpiretime = (TextView) contentView.findViewById(ViewIds.buy_dialog_expire_time);
        TextView mLeftcoupon = (TextView) contentView.findViewById(ViewIds.buy_dialog_left_coupon);
        TextView mCancel = (TextView) contentView.findViewById(ViewIds.buy_dialog_cancel);
        TextView mConfirm = (TextView) contentView.findViewById(ViewIds.buy_dialog_confirm);

        BuyInfo buyInfo = playerModel.getBuyInfo();
        BuyData buyData = findBuyDataByType(0);
        String albumName = "";
        PlayerInfo playerInfo = playerModel.getCurrentPlayerInfo();
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            albumName = playerInfo.getAlbumInfo().getTitle();
        }
        mMessage.setText(context.getString(PlayerStrings.buy_dialog_message, albumName));
        if (buyData != null) {
            mExpiretime.setText(context.getString(PlayerStrings.buy_dialog_expire_time,
                    computeExpireTime(String.valueOf(buyData.period), buyData.periodUnit)));
        } else {
            mExpiretime.setText(context.getString(PlayerStrings.buy_dialog_expire_time,
                    computeExpireTime("48", "3")));
        }
        mLeftcoupon.setText(Html.fromHtml(context.getString(PlayerStrings.buy_dialog_left_coupon, buyInfo.leftCoupon)));

        // The views are filled first, but a Dialog is built and shown only for an Activity
        // context; otherwise the method returns here.
        if (!(context instanceof Activity)) {
            return;
        }
        final Dialog dialog = new Dialog(context, ThemeStyles.DIALOG);
        dialog.setContentView(contentView);
        // One listener serves both buttons and tells them apart by view id. Dismissing and showing
        // are skipped once the activity is finishing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == ViewIds.buy_dialog_cancel) {
                    if (!((Activity) context).isFinishing()) {
                        dialog.dismiss();
                    }
                } else if (v.getId() == ViewIds.buy_dialog_confirm) {
                    if (!((Activity) context).isFinishing()) {
                        dialog.dismiss();
                    }
                    // The ids default to empty strings, so a missing album leaves albumId empty
                    // and redeemCode then does nothing.
                    String albumId = "";
                    String tvId = "";
                    if (playerInfo != null) {
                        if (playerInfo.getAlbumInfo() != null) {
                            albumId = playerInfo.getAlbumInfo()
                                    .getId();
                        }
                        if (playerInfo.getVideoInfo() != null) {
                            tvId = playerInfo.getVideoInfo().getId();
                        }
                    }
                    redeemCode(albumId, tvId);
                }
            }
        };
        mCancel.setOnClickListener(listener);
        mConfirm.setOnClickListener(listener);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void setInteractType(int type) {
        if (listener != null) {
            listener.onComponentClickEvent(15, type);
        }

        // Types 18 and 28 return early while cooling, after the listener has already been
        // notified. An accepted tap sends its event, sets the flag, and starts the timer that
        // clears it three seconds later.
        switch (type) {
            case 1:
                onDefaultClick();
                break;
            case 20:
                showBuyDialog();
                break;
            case 18:
                if (isPurchaseCooling) {
                    return;
                } else {
                    sendPurchaseRequest();
                    isPurchaseCooling = true;
                    purchaseCooldownTimer.start();
                }
                break;
            case 28:
                if (isSubscribeCooling) {
                    return;
                } else {
                    sendSubscribeRequest();
                    isSubscribeCooling = true;
                    subscribeCooldownTimer.start();
                }
                break;
        }
    }

    @Override
    protected void onDefaultClick() {
        super.onDefaultClick();
    }

    @Override
    public boolean isInteractMainVideo() {
        return false;
    }
}
