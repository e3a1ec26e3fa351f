/*
 * Drives the subscribe button shown on a roll ad. Each new ad model starts a status check, and the
 * check callback sets the icon, text and color. A click then sends an add or cancel request based
 * on the last known state. The creative's needSubscribeButton value picks the flow: 1 uses batch
 * requests carrying promotion id, subtype and channel id, 2 uses single requests carrying only the
 * promotion id, and 0 hides the button. A subscribed flag, written only by the request callbacks,
 * links each result to the next click, and state changes and clicks also send pingbacks built from
 * player info.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.adapter.AdDialogHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import subscription.request.SubscribeCallback;
import subscription.request.SubscribeRequestController;

import org.teldetix.video.statistics.StatisticsHelper;

import app.log4.PlayerLog;

/**
 * 订阅展示页
 */

class SubscribeViewV2 {

    private static final String TAG = "{SubscribeView}";

    /**
     * Used to resolve strings and colors and passed to AdDialogHelper.showMessage when an add or
     * cancel succeeds.
     */
    private Context mContext;

    private ImageView mVipAdSubscribeImg;
    private TextView mVipAdSubscribeText;
    private RelativeLayout mVipAdSubscribeLayout;

    /**
     * Last known state, set by the check and add/cancel callbacks; the click listener reads it to
     * choose between add (2 or 5) and cancel (3 or 6). It is left unchanged when a request fails,
     * so after a failed add the next click tries to add again.
     */
    private boolean subscribed = false;
    /**
     * Created lazily by the first updateSubscribeStatus call that gets past the deliver-type and
     * needSubscribe checks, then reused for every later check and click.
     */
    private SubscribeRequestController subscribeRequestController;

    private PlayerInfo mPlayerInfo;
    private CupidAD<PreAD> mCupidAd;
    /**
     * Only read for its mIsFullScreen flag when pingbacks are built.
     */
    private AbsRollView mParentAdView;

    /**
     * The click listener is attached here, so the layout reacts to taps at once; the icon and text
     * views are looked up as children of the passed layout.
     */
    SubscribeViewV2(Context context, RelativeLayout subscribeLayout, AbsRollView parentAdView) {
        mContext = context;
        mParentAdView = parentAdView;
        mVipAdSubscribeLayout = subscribeLayout;

        mVipAdSubscribeLayout.setOnClickListener(subscribeClickListener);
        mVipAdSubscribeImg = (ImageView) mVipAdSubscribeLayout.findViewById(R.id.vip_ad_subscribe_collect_icon);
        mVipAdSubscribeText = (TextView) mVipAdSubscribeLayout.findViewById(R.id.btn_vip_ad_subscribe_select);
    }

    void setPlayerInfo(PlayerInfo playerInfo) {
        mPlayerInfo = playerInfo;
    }

    /**
     * Replaces the current ad and immediately starts a fresh status check for it; subscribed keeps
     * its old value until that check answers.
     */
    void updateAdModel(CupidAD<PreAD> preAD){
        mCupidAd = preAD;
        updateSubscribeStatus();
    }

    // Request types: 1/2/3 = reserve check/add/cancel, 4/5/6 = collect check/add/cancel
    private View.OnClickListener subscribeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks before any ad model is set, or on an ad without a creative, do nothing.
            if (mCupidAd == null || mCupidAd.getCreativeObject() == null) {
                return;
            }
            // All four values are read from the current creative at tap time, so a tap after
            // updateAdModel uses the new ad's ids even if its status check has not answered yet.
            int needSubscribe = mCupidAd.getCreativeObject().getNeedSubscribeButton();
            String promotionId = mCupidAd.getCreativeObject().getPromotionId();
            String subType = mCupidAd.getCreativeObject().getPromotionSubtype();
            String chanellId = mCupidAd.getCreativeObject().getPromotionChannelId();
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " subscribeClickListener onClick. needSubscribeButton:", needSubscribe,
                    " promotionId: ", promotionId, ", subType: ", subType, ", chanellId: ", chanellId);
            // Example: needSubscribeButton 1 with subscribed false sends batch type 5, and if the
            // promotion id holds two or more comma-separated ids, it sends the all-collect click
            // pingback instead of the single one.
            if (needSubscribe == 1) {
                if (!subscribed) {
                    subscribeRequestController.sendBatchRequest(5, promotionId, subType, chanellId);
                    if (isMultiQipuId()) {
                        sendClickPingback("vip_all_collect", "vip_all_collect_click", promotionId);
                    } else {
                        sendClickPingback("vip_pre_post_collect", "vip_collect_click", promotionId);
                    }
                } else {
                    // Cancelling goes through the same batch route with type 6; only one cancel
                    // pingback is sent, with no single/multi split.
                    subscribeRequestController.sendBatchRequest(6, promotionId, subType, chanellId);
                    sendClickPingback("vip_cancel_collect", "vip_cancel_collect_click", promotionId);
                }
            } else if (needSubscribe == 2) {
                if (!subscribed) {
                    subscribeRequestController.sendRequest(2, promotionId);
                    if (isMultiQipuId()) {
                        sendClickPingback("vip_all_reserve", "vip_all_reserve_click", promotionId);
                    } else {
                        sendClickPingback("vip_pre_post_reserve", "vip_reserve_click", promotionId);
                    }
                } else {
                    subscribeRequestController.sendRequest(3, promotionId);
                    sendClickPingback("vip_cancel_reserve", "vip_cancel_reserve_click", promotionId);
                }
            } else {
                // Any other value, such as 0, sends no request and no pingback.
                return;
            }
        }
    };

    /**
     * True only when the promotion id splits on commas into more than one part. Example: "a,b"
     * gives 2 parts and true; "a" gives 1 part and false; "a," also gives 1 because String.split
     * drops trailing empty strings.
     */
    private boolean isMultiQipuId(){
        if (mCupidAd == null || mCupidAd.getCreativeObject() == null) {
            return false;
        }
        String id = mCupidAd.getCreativeObject().getPromotionId();
        if (!StringUtils2.isEmpty(id)) {
            String[] ids = id.split(",");
            if (ids != null && ids.length > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read at pingback time, so the posted UI runnables report the promotion id of whichever ad is
     * current when they run.
     */
    private String getPromotionId() {
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null) {
            return mCupidAd.getCreativeObject().getPromotionId();
        }
        return null;
    }

    /**
     * Missing player info leaves the three ids as empty strings, and a missing parent view reports
     * not full screen, so a pingback is still sent either way. The cid is concatenated onto an
     * empty string to turn it into text.
     */
    private void sendClickPingback(String block, String rSeat, String promotionId) {
        boolean isFullScreen = false;
        if (mParentAdView != null) {
            isFullScreen = mParentAdView.mIsFullScreen;
        }
        String aid = "";
        String cid = "";
        String vid = "";
        if (mPlayerInfo != null) {
            aid = PlayerInfoUtils.getAlbumId(mPlayerInfo);
            cid = "" + PlayerInfoUtils.getCid(mPlayerInfo);
            vid = PlayerInfoUtils.getTvId(mPlayerInfo);
        }
        StatisticsHelper.sendSubscribeClickPingback(block,
                rSeat, aid, cid, vid, promotionId, isFullScreen);
    }

    /**
     * Gathers ids and the full-screen flag the same way as sendClickPingback, but for a display
     * event, so there is no rSeat argument.
     */
    private void sendShowPingback(String block, String promotionId) {
        boolean isFullScreen = false;
        if (mParentAdView != null) {
            isFullScreen = mParentAdView.mIsFullScreen;
        }
        String aid = "";
        String cid = "";
        String vid = "";
        if (mPlayerInfo != null) {
            aid = PlayerInfoUtils.getAlbumId(mPlayerInfo);
            cid = "" + PlayerInfoUtils.getCid(mPlayerInfo);
            vid = PlayerInfoUtils.getTvId(mPlayerInfo);
        }
        StatisticsHelper.sendSubscribeShowPingback(block,
                aid, cid, vid, promotionId, isFullScreen);
    }

    private void updateSubscribeStatus() {
        // Without an ad, creative or layout, nothing changes, and the button keeps its current
        // visibility.
        if (mCupidAd == null || mCupidAd.getCreativeObject() == null || mVipAdSubscribeLayout == null) {
            return;
        }
        // The subscribe button is only offered for deliver type 3
        boolean isOpt = mCupidAd.getDeliverType() == 3;
        if (!isOpt) {
            mVipAdSubscribeLayout.setVisibility(View.GONE);
            return;
        }

        int needSubscribe = mCupidAd.getCreativeObject().getNeedSubscribeButton();
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " updateSubscribeStatus. needSubscribeButton: ", needSubscribe, "");
        // A value of 0 means no button; values other than 0, 1 and 2 pass this check but send no
        // request, leaving visibility as it was.
        if (needSubscribe == 0) {
            mVipAdSubscribeLayout.setVisibility(View.GONE);
            return;
        }

        // The callback is registered once at creation; every later result, for checks and clicks
        // alike, arrives through subscribeRequestListener.
        if (subscribeRequestController == null) {
            subscribeRequestController = new SubscribeRequestController();
            subscribeRequestController.setCallback(subscribeRequestListener);
        }
        // The check type has to match the click flow, because the callbacks branch on these
        // numbers: check 4 pairs with batch add/cancel 5/6, and check 1 pairs with single
        // add/cancel 2/3.
        if (needSubscribe == 1) {
            subscribeRequestController.sendBatchRequest(4, mCupidAd.getCreativeObject().getPromotionId(),
                    mCupidAd.getCreativeObject().getPromotionSubtype(), mCupidAd.getCreativeObject().getPromotionChannelId());
        } else if (needSubscribe == 2) {
            subscribeRequestController.sendRequest(1, mCupidAd.getCreativeObject().getPromotionId());
        }
    }

    /**
     * Image, text and color changes are posted to the layout so they run on its UI thread, while
     * setVisibility is called directly inside the callback.
     */
    private SubscribeCallback subscribeRequestListener = new SubscribeCallback() {
        @Override
        public void onCheckStatusSuccess(int type, int status) {
            if (mVipAdSubscribeLayout == null) {
                return;
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onCheckStatusSuccess. type: ", type, ", result: ", status);
            // Status 1 means already subscribed: done icon and gold text, plus a show pingback for
            // the cancel block, since the next click would cancel.
            if (status == 1) {
                subscribed = true;
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe_collect_done);
                        if (type == 1) {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_is_subscribed));
                            sendShowPingback("vip_cancel_reserve", getPromotionId());
                        } else if (type == 4) {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_is_collected));
                            sendShowPingback("vip_cancel_collect", getPromotionId());
                        }
                        // The color is set after either branch, so a type other than 1 or 4 still
                        // gets the done icon and gold color but keeps its old text.
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.qiyi_player_sdk_gold));
                    }
                });
            } else if (status == 0) {
                // Status 0 means not subscribed; the multi-id test runs before posting, so the
                // runnable uses the value for the ad that is current at callback time.
                subscribed = false;
                final boolean isMultiQipuId = isMultiQipuId();
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 1) {
                            mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe);
                            if (isMultiQipuId) {
                                mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_batch_subscribe));
                                sendShowPingback("vip_all_reserve", getPromotionId());
                            } else {
                                mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_subscribe));
                                sendShowPingback("vip_pre_post_reserve", getPromotionId());
                            }
                        } else if (type == 4) {
                            mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_collect);
                            if (isMultiQipuId) {
                                mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_batch_collect));
                                sendShowPingback("vip_all_collect", getPromotionId());
                            } else {
                                mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_collect));
                                sendShowPingback("vip_pre_post_collect", getPromotionId());
                            }
                        }
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    }
                });
            } else if(status == -1) {
                // Status -1 hides the button; any other unknown status returns without touching
                // visibility or the subscribed flag.
                mVipAdSubscribeLayout.setVisibility(View.GONE);
                return;
            } else {
                return;
            }
            // Reached only for status 0 or 1; the button is shown at once, while the posted text
            // update may run a little later.
            mVipAdSubscribeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onRequestSubscribeSuccess(int type) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onRequestSubscribeSuccess. type: ", type, "");
            // Set before the null-layout check, so the state still flips even when there is no
            // view to update.
            subscribed = true;
            if (mVipAdSubscribeLayout == null) {
                return;
            }
            // Only type 2 (single add) and type 5 (batch add) change the look and show a
            // confirmation message; any other type only makes the button visible.
            if (type == 2) {
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe_collect_done);
                        mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_is_subscribed));
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.qiyi_player_sdk_gold));
                        AdDialogHelper.showMessage(mContext, mContext.getResources().getString(R.string.player_module_ad_subscribe_done));
                    }
                });
            } else if (type == 5) {
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe_collect_done);
                        mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_is_collected));
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.qiyi_player_sdk_gold));
                        AdDialogHelper.showMessage(mContext, mContext.getResources().getString(R.string.player_module_ad_collect_done));
                    }
                });
            }
            mVipAdSubscribeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancelSubscribeSuccess(int type) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onCancelSubscribeSuccess. type: ", type, "");
            // Cleared before the layout check, as in onRequestSubscribeSuccess, so the next click
            // sends an add request.
            subscribed = false;
            if (mVipAdSubscribeLayout == null) {
                return;
            }
            // Computed once and captured by both runnables, so the label picks batch or single
            // wording for the ad that is current when the cancel succeeds.
            final boolean isMultiQipuId = isMultiQipuId();
            // Type 3 cancels a single reservation and type 6 cancels a batch collect; both return
            // to the white unsubscribed look with their own message.
            if (type == 3) {
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe);
                        if (isMultiQipuId) {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_batch_subscribe));
                        } else {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_subscribe));
                        }
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.color_white));
                        AdDialogHelper.showMessage(mContext, mContext.getResources().getString(R.string.player_module_ad_cancel_subscribe));
                    }
                });
            } else if (type == 6) {
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe);
                        if (isMultiQipuId) {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_batch_collect));
                        } else {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_collect));
                        }
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.color_white));
                        AdDialogHelper.showMessage(mContext, mContext.getResources().getString(R.string.player_module_ad_cancel_collect));
                    }
                });
            }
            mVipAdSubscribeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFail(int type) {
            // Failure is only logged: subscribed and the button's look stay as they were, so
            // tapping again repeats the same request.
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onFail. type: ", type, "");
        }

    };

}
