/*
 * Shows a subscribe or collect toggle button over a roll ad and keeps it in line with the server's
 * status. updateAdModel stores the ad and, for deliver type 3 with a non-zero button mode, asks
 * SubscribeRequestController for the current status: code 4 for collect (mode 1) or code 1 for
 * reserve (mode 2). The controller's replies arrive in subscribeRequestListener, which sets the
 * shared subscribed flag and posts icon, text and colour changes to the layout. A click reads that
 * flag to send either the set request (5 or 2) or the cancel request (6 or 3), then sends a click
 * pingback. The click handler relies on the controller that updateSubscribeStatus creates.
 */
package com.iqiyi.video.adview.roll;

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
 * Package-private helper owned by GPhoneRollAdView, which supplies the layout and the full-screen
 * flag used in pingbacks.
 */
class SubscribeView {

    private final static String TAG = "{SubscribeView}";
    private Context mContext;
    private GPhoneRollAdView mParentAdView;

    private RelativeLayout mVipAdSubscribeLayout;
    private ImageView mVipAdSubscribeImg;
    private TextView mVipAdSubscribeText;
    /**
     * Created lazily by updateSubscribeStatus the first time an ad needs a button; the same
     * instance and callback are then reused for later ads.
     */
    private SubscribeRequestController subscribeRequestController;

    private CupidAD<PreAD> mCupidAd;
    private PlayerInfo mPlayerInfo;
    /**
     * Mirrors the last status reported by the callbacks, not the server directly; it starts false,
     * so a click before any status reply takes the set path.
     */
    private boolean subscribed = false;

    /**
     * The click listener is attached before any ad model exists; until updateAdModel runs, onClick
     * returns early because mCupidAd is null.
     */
    SubscribeView(Context context, RelativeLayout vipAdSubscribeLayout, GPhoneRollAdView gPhoneRollAd) {
        mContext = context;
        mParentAdView = gPhoneRollAd;
        mVipAdSubscribeLayout = vipAdSubscribeLayout;
        mVipAdSubscribeLayout.setOnClickListener(subscribeClickListener);

        mVipAdSubscribeImg = (ImageView) mVipAdSubscribeLayout.findViewById(R.id.vip_ad_subscribe_collect_icon);
        mVipAdSubscribeText = (TextView) mVipAdSubscribeLayout.findViewById(R.id.btn_vip_ad_subscribe_select);
    }

    /**
     * Read inside posted Runnables at run time, so it reflects whatever ad model is current when
     * the Runnable executes; null when there is no model or creative.
     */
    private String getPromotionId() {
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null) {
            return mCupidAd.getCreativeObject().getPromotionId();
        }
        return null;
    }

    /**
     * True when the promotion id holds more than one comma-separated entry: "a,b" splits into 2
     * parts and gives true, "a" gives 1 part and false, and "a," also gives false because
     * String.split drops trailing empty strings.
     */
    private boolean isMultiQipuId() {
        boolean result = false;
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null) {
            String promotionId = mCupidAd.getCreativeObject().getPromotionId();
            if (!StringUtils2.isEmpty(promotionId)) {
                String[] arr = promotionId.split(",");
                if (arr != null && arr.length > 1) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * A missing model, creative or layout returns without touching visibility, so the button keeps
     * whatever state it last had.
     */
    private void updateSubscribeStatus() {
        if (mCupidAd == null || mCupidAd.getCreativeObject() == null || mVipAdSubscribeLayout == null) {
            return;
        } else if (mCupidAd.getDeliverType() != 3) {
            mVipAdSubscribeLayout.setVisibility(View.GONE);
            return;
        }

        int needSubscribeButton = mCupidAd.getCreativeObject().getNeedSubscribeButton();
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " updateSubscribeStatus. needSubscribeButton: ", needSubscribeButton, "");
        // Mode 0 means no button; modes 1 and 2 pick collect or reserve, and any other value
        // leaves visibility unchanged and sends nothing.
        if (needSubscribeButton == 0) {
            mVipAdSubscribeLayout.setVisibility(View.GONE);
            return;
        }
        if (subscribeRequestController == null) {
            subscribeRequestController = new SubscribeRequestController();
            subscribeRequestController.setCallback(subscribeRequestListener);
        }
        // Query the current status: 4 for collect, 1 for reserve
        if (needSubscribeButton == 1) {
            // The batch form also sends subtype and channel id; onCheckStatusSuccess handles codes
            // 1 and 4, matching the two queries here.
            subscribeRequestController.sendBatchRequest(4,
                    mCupidAd.getCreativeObject().getPromotionId(), mCupidAd.getCreativeObject().getPromotionSubtype(),
                    mCupidAd.getCreativeObject().getPromotionChannelId());
        } else if (needSubscribeButton == 2) {
            subscribeRequestController.sendRequest(1, mCupidAd.getCreativeObject().getPromotionId());
        }
    }

    /**
     * The action comes from the button mode and the subscribed flag, giving four request codes,
     * each with its own block and rseat pair for the click pingback.
     */
    private View.OnClickListener subscribeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mCupidAd == null || mCupidAd.getCreativeObject() == null) {
                return;
            }

            int needSubscribeButton = mCupidAd.getCreativeObject().getNeedSubscribeButton();
            String promotionId = mCupidAd.getCreativeObject().getPromotionId();
            String subtype = mCupidAd.getCreativeObject().getPromotionSubtype();
            String channelId = mCupidAd.getCreativeObject().getPromotionChannelId();
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " subscribeClickListener onClick. needSubscribeButton:",
                    needSubscribeButton, " promotionId: ", promotionId, ", subType: ", subtype, ", chanellId: ", channelId);
            // The empty defaults are never sent: every path that reaches sendClickPingback assigns
            // both values, and mode values other than 1 or 2 return first.
            String block = "";
            String rseat = "";
            if (needSubscribeButton == 1) {
                // The flag was set by the last callback, so the button works as a toggle: not
                // collected sends 5, collected sends 6.
                if (!subscribed) {
                    // 5: collect
                    subscribeRequestController.sendBatchRequest(5, promotionId, subtype, channelId);

                    // Multi-id promotions are counted under the "all" block, so that batch and
                    // single collects stay apart in the statistics.
                    if (isMultiQipuId()) {
                        block = "vip_all_collect";
                        rseat = "vip_all_collect_click";
                    } else {
                        block = "vip_pre_post_collect";
                        rseat = "vip_collect_click";
                    }
                } else {
                    // 6: cancel collect
                    subscribeRequestController.sendBatchRequest(6, promotionId, subtype, channelId);
                    block = "vip_cancel_collect";
                    rseat = "vip_cancel_collect_click";
                }
            } else if (needSubscribeButton == 2) {
                // Same toggle for reservations, using the single-id request with codes 2 and 3.
                if (!subscribed) {
                    // 2: reserve
                    subscribeRequestController.sendRequest(2, promotionId);

                    if (isMultiQipuId()) {
                        block = "vip_all_reserve";
                        rseat = "vip_all_reserve_click";
                    } else {
                        block = "vip_pre_post_reserve";
                        rseat = "vip_reserve_click";
                    }
                } else {
                    // 3: cancel reserve
                    subscribeRequestController.sendRequest(3, promotionId);
                    block = "vip_cancel_reserve";
                    rseat = "vip_cancel_reserve_click";
                }
            } else {
                return;
            }

            // Sent right after the request is issued, before the outcome is known, so a failed
            // request still records a click.
            sendClickPingback(block, rseat, promotionId);
        }
    };

    /**
     * Collects the page context for the click statistic; full screen defaults to false without a
     * parent view, and the ids stay empty without player info.
     */
    private void sendClickPingback(String block, String rseat, String promotionId) {
        boolean isFullScreen = false;
        if (mParentAdView != null) {
            isFullScreen = mParentAdView.isFullScreen();
        }
        String albumId = "";
        String cid = "";
        String tvId = "";
        if (mPlayerInfo != null) {
            albumId = PlayerInfoUtils.getAlbumId(mPlayerInfo);
            // The numeric category id is turned into a string by concatenation with an empty
            // string.
            cid = PlayerInfoUtils.getCid(mPlayerInfo) + "";
            tvId = PlayerInfoUtils.getTvId(mPlayerInfo);
        }
        StatisticsHelper.sendClickPingback(block, rseat, albumId, cid, tvId, promotionId, isFullScreen);
    }

    /**
     * Same context gathering as sendClickPingback, but without an rseat; called from the status
     * callback each time the button's state is shown.
     */
    private void sendShowPingback(String block, String promotionId) {
        boolean isFullScreen = false;
        if (mParentAdView != null) {
            isFullScreen = mParentAdView.isFullScreen();
        }
        String albumId = "";
        String cid = "";
        String tvId = "";
        if (mPlayerInfo != null) {
            albumId = PlayerInfoUtils.getAlbumId(mPlayerInfo);
            cid = PlayerInfoUtils.getCid(mPlayerInfo) + "";
            tvId = PlayerInfoUtils.getTvId(mPlayerInfo);
        }
        StatisticsHelper.sendShowPingback(block, albumId, cid, tvId, promotionId, isFullScreen);
    }

    /**
     * Player info is used only to fill the album, category and video ids in pingbacks.
     */
    void setPlayerInfo(PlayerInfo playerInfo) {
        mPlayerInfo = playerInfo;
    }

    /**
     * Each new ad model triggers a fresh status query, so the button's look is rebuilt from the
     * server reply.
     */
    void updateAdModel(CupidAD<PreAD> cupidAd) {
        mCupidAd = cupidAd;
        updateSubscribeStatus();
    }

    /**
     * Single listener for all request codes; each method branches on the code to choose which UI
     * state to show.
     */
    private SubscribeCallback subscribeRequestListener = new SubscribeCallback() {

        @Override
        public void onCheckStatusSuccess(int command, final int result) {
            if (mVipAdSubscribeLayout == null) {
                return;
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onCheckStatusSuccess. type: ",
                    command, ", result: ", result);

            // Result -1 hides the button, 0 shows the not-yet-done state, 1 the done state; any
            // other value returns and leaves visibility as it was.
            if (result == -1) {
                mVipAdSubscribeLayout.setVisibility(View.GONE);
                return;
            } else if (result == 0) {
                subscribed = false;
                // Computed now and captured, while getPromotionId inside the Runnable reads the
                // model at run time; both come from the same ad unless updateAdModel runs in
                // between.
                final boolean multiIds = isMultiQipuId();
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 1 is the reserve query and code 4 the collect query; each picks a
                        // batch or single label and its matching show pingback.
                        if (command == 1) {
                            mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe);
                            if (multiIds) {
                                mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_batch_subscribe));
                                sendShowPingback("vip_all_reserve", getPromotionId());
                            } else {
                                mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_subscribe));
                                sendShowPingback("vip_pre_post_reserve", getPromotionId());
                            }
                        } else if (command == 4) {
                            mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_collect);
                            if (multiIds) {
                                mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_batch_collect));
                                sendShowPingback("vip_all_collect", getPromotionId());
                            } else {
                                mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_collect));
                                sendShowPingback("vip_pre_post_collect", getPromotionId());
                            }
                        }
                        // White marks the not-done state; the done state below uses gold.
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    }
                });
            } else if (result == 1) {
                // Both done states share one icon and differ only in label and pingback block,
                // which names the cancel action the next click would take.
                subscribed = true;
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe_collect_done);
                        if (command == 1) {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_is_subscribed));
                            sendShowPingback("vip_cancel_reserve", getPromotionId());
                        } else if (command == 4) {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_is_collected));
                            sendShowPingback("vip_cancel_collect", getPromotionId());
                        }
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.qiyi_player_sdk_gold));
                    }
                });
            } else {
                return;
            }
            // Visibility changes at once here, while the icon and text follow when the posted
            // Runnable runs on the view's message queue.
            mVipAdSubscribeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onRequestSubscribeSuccess(int command) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onRequestSubscribeSuccess. type: ",
                    command, "");
            subscribed = true;
            if (mVipAdSubscribeLayout == null) {
                return;
            }
            // Code 2 is a confirmed reservation and 5 a confirmed collect; each shows the done
            // state and a tip, and other codes only make the layout visible.
            if (command == 2) {
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe_collect_done);

                        mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_is_subscribed));
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.qiyi_player_sdk_gold));
                        AdDialogHelper.showTip(mContext, mContext.getResources().getString(R.string.player_module_ad_subscribe_done));
                    }
                });
            } else if (command == 5) {
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe_collect_done);

                        mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_is_collected));
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.qiyi_player_sdk_gold));
                        AdDialogHelper.showTip(mContext, mContext.getResources().getString(R.string.player_module_ad_collect_done));
                    }
                });
            }
            mVipAdSubscribeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancelSubscribeSuccess(int command) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onCancelSubscribeSuccess. type: ",
                    command, "");
            subscribed = false;
            if (mVipAdSubscribeLayout == null) {
                return;
            }
            final boolean multiIds = isMultiQipuId();
            // Code 3 undoes a reservation and 6 a collect; both restore the same subscribe icon
            // and white text, with labels chosen by the multi-id check.
            if (command == 3) {
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe);
                        if (multiIds) {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_batch_subscribe));
                        } else {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_subscribe));
                        }
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.color_white));
                        AdDialogHelper.showTip(mContext, mContext.getResources().getString(R.string.player_module_ad_cancel_subscribe));
                    }
                });
            } else if (command == 6) {
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe);
                        if (multiIds) {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_batch_collect));
                        } else {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_collect));
                        }
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.color_white));
                        AdDialogHelper.showTip(mContext, mContext.getResources().getString(R.string.player_module_ad_cancel_collect));
                    }
                });
            }
            mVipAdSubscribeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFail(int command) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onFail. type: ",
                    command, "");
        }
    };

}
