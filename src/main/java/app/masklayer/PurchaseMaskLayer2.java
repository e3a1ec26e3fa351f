/*
 * Drives the mask layer over content that needs login or payment. setInteractType and
 * notifyInteract both report the mode to the listener with component id 8 and then dispatch: plain
 * modes run the default click, show the story line or leave cast mode, while bundle-carrying modes
 * open an explanation page or run handlePurchaseClick. The purchase path reads a QYPurchaseInfo
 * from the bundle and, by its button type and view type, opens a web page, starts registration,
 * shows a confirmation dialog or sends a purchase request whose success restarts playback through
 * playVideoWithInfo. Purchase clicks with a bubble or a non-null button type end with a statistics
 * pingback.
 */
package app.masklayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.adapter.RouterHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.PlayerStyles;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.qys.pub.QysService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfacePlayerCommonUseTickTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.corejar.model.UpgradeTextItem;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.widget.ToastUtil;
import org.velreren.speaker.SpeakerPlayerDataCenter;

import app.coupon.CouponData;
import app.coupon.FloatAdCouponManager;
import app.coupon.VipPageParams;
import app.pingback.PingbackStatistics;
import app.player2.DisabledFeatures;
import stats.StatisticsKeys;
import app.util5.CashierUtils;
import playback.PlaybackSession;

/**
 * Mask layer to control access to logged in and paid content
 */
public class PurchaseMaskLayer2 extends BaseMaskLayer {

    /**
     * Holds the same listener that is passed to the base constructor; only exitCastMode reads it,
     * while the other methods use the inherited listener field.
     */
    private IMaskLayerComponentListener componentListener;

    public PurchaseMaskLayer2(Context context, IVideoPlayerModel model, IMaskLayerComponentListener listener) {
        super(context, model, listener);
        componentListener = listener;
    }

    @Override
    public void setInteractType(int mode) {
        if (listener != null) {
            listener.onComponentClickEvent(8, mode);
        }

		// Mode 1 runs the base default click, 37 asks the listener to show the story line and 17
		// leaves cast mode; any other mode is only reported.
		switch(mode) {
	        case 1: {
	            onDefaultClick();
				break;
			}
			case 37: {
				showStoryLine();
				break;
			}
			case 17: {
			    exitCastMode();
			    break;
            }
		}


    }

    private void showStoryLine() {
        if (listener != null) {
            listener.showStoryLine();
        }
    }

    @Override
    public void notifyInteract(int mode, Bundle bundle) {
        if (listener != null) {
            listener.onComponentClickEvent(8, mode);
        }

        // Mode 46 expects a bundle with an "ExplainUrl" string and mode 45 a bundle with a
        // serialized "QYPurchaseInfo"; a null bundle makes either one a no-op after the report
        // above.
        switch (mode) {
            case 46:
                openExplainUrl(bundle);
                break;

            case 45:
                handlePurchaseClick(bundle);
                break;
        }
    }

    @Override
    public String getInteractTitle() {
        return null;
    }

    /**
     * With no listener, this query and the two below fall back to -1 or false.
     */
    @Override
    public int getInteractType() {
        if (listener != null) {
            return listener.getInteractType();
        }
        return -1;
    }

    @Override
    public boolean isCustomVideo() {
        if (listener != null) {
            return listener.isCustomVideo();
        }
        return false;
    }

    @Override
    public boolean isInteractMainVideo() {
        if (listener != null) {
            return listener.isInteractMainVideo();
        }
        return false;
    }

    /**
     * Resolution order: a non-empty button bubble wins and goes to the promotion cover handling;
     * otherwise the button type picks the action. "1" opens buttonAddr in a web container, "3"
     * shows the dialog for view type 1 or requests directly for view type 2, and "2" starts
     * registration unless the content is locked, not purchasable and the user is logged in. A null
     * button type returns without a pingback, and any other type value only sends the pingback.
     */
    private void handlePurchaseClick(Bundle data) {
        if (data == null) {
            return;
        }

        QYPurchaseInfo purchaseInfo = (QYPurchaseInfo) data.getSerializable("QYPurchaseInfo");
        if (purchaseInfo == null) {
            return;
        }

        String bubble = purchaseInfo.getButtonBubble();
        PlayerInfo playerInfo = playerModel.getCurrentPlayerInfo();
        String albumId = PlayerInfoUtils.getAlbumId(playerInfo);

        // The bubble path returns early, so the pingback at the end of the method is not sent a
        // second time.
        if (!TextUtils.isEmpty(bubble)) {
            String buttonAddr = purchaseInfo.getButtonAddr();
            handlePromotionTips(buttonAddr);
            sendPlayPingback(purchaseInfo.getButtonRseat(), purchaseInfo.getButtonBlock(), albumId);
            return;
        }

        String buttonType = purchaseInfo.getButtonType();
        if (null == buttonType) {
            return;
        }

        String buttonAddr = purchaseInfo.getButtonAddr();

        if (buttonType.equals("1")) {
            if (!TextUtils.isEmpty(buttonAddr)) {
                WebviewTool.openWebviewContainer(context, buttonAddr, null);
            }
        } else if (buttonType.equals("3")) {
            int type = purchaseInfo.getViewType();
            if (type == 1) {
                showViewDialog(purchaseInfo);
            } else if (type == 2) {
                // Concatenating with "" turns the numeric biz type into text, e.g. 2 becomes "2",
                // because sendPurchaseRequest takes it as a String.
                String bizType = purchaseInfo.getViewBizType() + "";
                String useAddr = purchaseInfo.getViewUseAddr();
                sendPurchaseRequest(albumId, bizType, useAddr);
            }
        } else if (buttonType.equals("2")) {
            // In this case nothing happens because emptyAction has an empty body; only the
            // trailing pingback is sent.
            if (purchaseInfo.isLockedContent() && purchaseInfo.getPurchasable() == 0 && getPassportWrapper().isLogin()) {
                emptyAction();
            } else {
	            if (!TextUtils.isEmpty(buttonAddr)) {
                    // The button text and expire text are stored in PlaybackSession as tv id and
                    // referrer just before registration opens; this only happens when buttonAddr
                    // is non-empty.
                    PlaybackSession.setCurrentTvId(purchaseInfo.getButtonText());
		            PlaybackSession.setReferrer(purchaseInfo.getExpireObjText());
                    getPassportWrapper().toRegistered(context, buttonAddr);
	            }
            }
        }
        sendPlayPingback(purchaseInfo.getButtonRseat(), purchaseInfo.getButtonBlock(), albumId);
    }

    /**
     * Acts on the cover of the model's new promotion tips rather than on the json argument, which
     * is only passed through to jumpToCashier. Cover type 4 opens the cover url in a web
     * container, 10 starts the registration route with it, and 5 goes to the cashier only if
     * buyVipToPlayVideo returns false. A null anywhere in the buy info chain, or any other cover
     * type, does nothing.
     */
    private void handlePromotionTips(String json) {
        BuyInfo buyInfo = playerModel.getBuyInfo();
        if (buyInfo == null || buyInfo.newPromotionTips == null || buyInfo.newPromotionTips.cover == null) {
            return;
        }
        BuyInfo.Cover c = buyInfo.newPromotionTips.cover;

        int coverType = c.type;
        if (coverType == 4) {
            WebviewTool.openWebviewContainer(context, c.url, null);
        } else if(coverType == 10){
            RouterHelper.startWithRegistration(context, c.url);
        }else if (coverType == 5) { // start buy vip
            if (!getPassportWrapper().buyVipToPlayVideo()) {
                jumpToCashier(json, c);
            }
        }
    }

    /**
     * A cached coupon with a non-empty url takes priority and is executed through QysService
     * instead of opening the cashier. Otherwise the cashier opens only when json is non-empty and
     * parses as a JSON object; a parse failure is printed and nothing opens. The cashier receives
     * the cover's product, auto-renew and fc values plus the album id, or an empty id when player
     * or album info is missing.
     */
    private void jumpToCashier(String json, BuyInfo.Cover c) {
        try {
            CouponData couponData = FloatAdCouponManager.getCachedCoupons(VipPageParams.INSTANCE.getCouponKey());
            if (couponData != null && !TextUtils.isEmpty(couponData.getUrl())) {
                QysService.getInstance().execute(couponData.getUrl(), null);
                return;
            }
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                if (!TextUtils.isEmpty(c.autoRenew)) {
                    jsonObject.put("payAutoRenew", c.autoRenew);
                }

                if (!TextUtils.isEmpty(c.vipProduct)) {
                    jsonObject.put("amount", c.vipProduct);
                }

                if (!TextUtils.isEmpty(c.vipCashierType)) {
                    jsonObject.put("vipCashierType", c.vipCashierType);
                }

                PlayerInfo playerInfo = playerModel.getCurrentPlayerInfo();
                String aid = "";
                if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
                    aid = playerInfo.getAlbumInfo().getId();
                }

                // cashier jumping
                CashierUtils.openCashierWithParams(context, c.vipProduct, c.autoRenew, c.fc, "", aid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the layout's default text when the purchase info is null or its button text is empty.
     */
    private void setButtonText(TextView textView, QYPurchaseInfo purchaseInfo) {
        if (purchaseInfo != null) {
            String buttonText = purchaseInfo.getButtonText();
            if (!TextUtils.isEmpty(buttonText)) {
                textView.setText(buttonText);
            }
        }
    }

    /**
     * The view is hidden when the text is empty. Each dictionary entry i that has a color and type
     * 0 targets the placeholder "$" followed by i+1 in the template. For example, entry 0 looks
     * for "$1", and that position starts a color span as long as the entry's text. The placeholder
     * is then replaced in the template, so later positions are counted after the earlier
     * replacements. The loop stops at the first placeholder that is not found, and entries without
     * a color or with a non-zero type are skipped but still use up their index number.
     */
    private void setViewingUpgradeText(TextView textView, QYPurchaseInfo purchaseInfo) {
        if (purchaseInfo != null) {
            String viewingUpgradeText = purchaseInfo.getViewingUpgradeText();
            String tem = purchaseInfo.getViewTextTemplate();

            if (TextUtils.isEmpty(viewingUpgradeText)) {
                textView.setVisibility(View.GONE);
            } else {
                SpannableString span = new SpannableString(viewingUpgradeText);
                List<UpgradeTextItem> dics = purchaseInfo.getViewUpgradeTextDics();
                if (dics != null && dics.size() > 0) {
                    for (int i = 0; i < dics.size(); i++) {
                        UpgradeTextItem item = dics.get(i);
                        String color = item.getColor();
                        int type = item.getType();
                        if (!TextUtils.isEmpty(color) && type == 0) {
                            String replacedStr = item.getText();
                            int pos = tem.indexOf("$" + (i + 1));
                            if(pos == -1){
                                break;
                            }
                            tem = tem.replace("$" + (i + 1), replacedStr);
                            span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), pos, pos + replacedStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                textView.setText(span);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Works like the viewing text, but each colored entry is located by searching for its own text
     * in the expire text, so only the first occurrence is colored; the loop stops at the first
     * entry whose text is not found.
     */
    private void setExpireUpgradeText(TextView textView, QYPurchaseInfo purchaseInfo) {
        if (purchaseInfo != null) {
            String expireUpgradeText = purchaseInfo.getExpireObjUpgradeText();
            if (TextUtils.isEmpty(expireUpgradeText)) {
                textView.setVisibility(View.GONE);
            } else {
                SpannableString span = new SpannableString(expireUpgradeText);
                List<UpgradeTextItem> dics = purchaseInfo.getExpireObjUpgradeTextDics();
                if (dics != null && dics.size() > 0) {
                    for (int i = 0; i < dics.size(); i++) {
                        UpgradeTextItem item = dics.get(i);

                        String color = item.getColor();
                        int type = item.getType();
                        if (!TextUtils.isEmpty(color) && type == 0) {
                            String replacedStr = item.getText();
                            int pos = expireUpgradeText.indexOf(replacedStr);
                            if(pos == -1){
                                break;
                            }
                            span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), pos, pos + replacedStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                textView.setText(span);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When DisabledFeatures.isAvailable() returns true, only a toast is shown. The dialog is shown
     * only when context is an Activity and the model has buy info with QiyiComBuyData. The text
     * views are filled before the Activity check, so a non-Activity context inflates and fills the
     * layout but shows nothing.
     */
    private void showViewDialog(QYPurchaseInfo purchaseInfo) {
        if (DisabledFeatures.isAvailable()) {
            ToastUtil.showResourceToast(context, PlayerStrings.featureUnavailableTip);
	        return;
        }

        if (context == null) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(LayoutIds.purchaseViewDialog, null);
        TextView organizationName = (TextView) view.findViewById(ViewIds.organizationName);
        TextView expireUpgradeText = (TextView) view.findViewById(ViewIds.expireUpgradeText);
        TextView viewingUpgradeText = (TextView) view.findViewById(ViewIds.viewingUpgradeText);
        TextView cancel = (TextView) view.findViewById(ViewIds.cancelButton);
        TextView confirm = (TextView) view.findViewById(ViewIds.confirmButton);

        BuyInfo buyInfo = playerModel.getBuyInfo();
        if (buyInfo == null) {
            return;
        }
        QiyiComBuyData qiyiComBuyData = buyInfo.mQiyiComBuyData;
        if (qiyiComBuyData == null) {
            return;
        }

        String orgName = qiyiComBuyData.getOrganizationNameObj();
        if (!TextUtils.isEmpty(orgName)) {
            organizationName.setText(orgName);
        }
        setExpireUpgradeText(expireUpgradeText, purchaseInfo);
        setViewingUpgradeText(viewingUpgradeText, purchaseInfo);
        setButtonText(confirm, purchaseInfo);

        if (!(context instanceof Activity)) {
            return;
        }
        // These values are captured as finals so the click listener can send the same biz type and
        // address later, when the user confirms.
        final String bizType = purchaseInfo.getViewBizType() + "";
        final String useAddr = purchaseInfo.getViewUseAddr();
        final Dialog dialog = new Dialog(context, PlayerStyles.dialogTheme);
        dialog.setContentView(view);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the dialog unless the Activity is finishing. Confirm then
                // sends the purchase request with the album id read at click time, which is empty
                // when album info is missing.
                if (v.getId() == ViewIds.cancelButton) {
                    if (!((Activity) context).isFinishing()) {
                        dialog.dismiss();
                    }
                } else if (v.getId() == ViewIds.confirmButton) {
                    if (!((Activity) context).isFinishing()) {
                        dialog.dismiss();
                    }
                    PlayerInfo playerInfo = playerModel.getCurrentPlayerInfo();
                    String albumId = "";
                    if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
                        albumId = playerInfo.getAlbumInfo().getId();
                    }
                    sendPurchaseRequest(albumId, bizType, useAddr);
                }
            }
        };
        cancel.setOnClickListener(clickListener);
        confirm.setOnClickListener(clickListener);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * The pingback is sent under the "full_ply" page with the given block and seat. The category
     * key is added only when the speaker data center holds player info, and it takes the cid of
     * that info's album.
     */
    private void sendPlayPingback(String rseat, String blockName, String albumId) {
        Map<String, String> params = new HashMap<>();
        params.put("bstp", "56");
        params.put("aid", albumId);


        if (SpeakerPlayerDataCenter.getInstance().getPlayerInfo() != null) {
            params.put(StatisticsKeys.CATEGORY_KEY, "" + SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo().getCid());
        }

        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setPage("full_ply").setBlock(blockName).setRseat(rseat).setParams(params), true);
    }

    /**
     * A "requesting" toast shows at once and the result arrives through the callback. A failure, a
     * null response, invalid JSON, a missing code or msg, or a code other than "A00000" each end
     * in a toast, which uses the server msg when it is non-empty. On "A00000", playback restarts
     * and, unless data's bizType is 2, data's tips text is shown as a toast. A missing data object
     * leaves the type at 0 and the text empty.
     */
    private void sendPurchaseRequest(String albumId, final String bizType, String useAddr) {
        ToastUtil.showResourceToastWithDuration(context, PlayerStrings.requestingTip, Toast.LENGTH_SHORT);
        IfacePlayerCommonUseTickTask request = new IfacePlayerCommonUseTickTask();
        IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
            @Override
            public void onFail(int what, Object obj) {
                ToastUtil.showResourceToastWithDuration(context, PlayerStrings.requestFailedTip, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int what, Object obj) {
                if (context == null) {
                    return;
                }

                if (obj == null) {
                    ToastUtil.showResourceToastWithDuration(context, PlayerStrings.requestFailedTip, Toast.LENGTH_SHORT);
                } else {
                    try {
                        String response = "" + obj;
                        JSONObject jobj = new JSONObject(response);
                        String code = jobj.getString("code");
                        String msg = jobj.getString("msg");
                        JSONObject data = jobj.optJSONObject("data");

                        int type = 0;
                        String callbackUrl = "";
                        if (data != null) {
                            type = data.optInt("bizType");
                            callbackUrl = data.optString("tips");
                        }

                        if (!"A00000".equals(code)) {
                            //fail
                            msg = TextUtils.isEmpty(msg) ? context.getString(PlayerStrings.requestFailedTip) : msg;
                            ToastUtil.showTextToastWithDuration(context, msg, Toast.LENGTH_SHORT);
                            return;
                        }

                        playVideoWithInfo(); // play video with playerInfo

                        if (type != 2) {
                            ToastUtil.showTextToast(activity, callbackUrl);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showResourceToastWithDuration(context, PlayerStrings.requestFailedTip, Toast.LENGTH_SHORT);
                    }
                }
            }
        };
        PlayerRequestManager.sendRequest(context, request, callBack, albumId, "1.0", bizType, useAddr);
    }

    /**
     * Runs only when DLController reports the SDK core or HCDN kernel and the model has current
     * player info. It rebuilds PlayData from that info: statistics are copied when present and
     * given from type 71, and the play source is the extra info's cupid source or 0. The play time
     * is the model's trial watching time, and segment videos get "cut_video=1" as the extend
     * parameter.
     */
    private void playVideoWithInfo() {
	    if (!DLController.getInstance().isSdkCoreKernel() && !DLController.getInstance().isHcdnKernel()) {
		    return;
	    }

        PlayerInfo playerInfo = playerModel.getCurrentPlayerInfo();
        if (playerInfo == null) {
            return;
        }

        PlayData.Builder mBuilder = new PlayData.Builder();
        PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
        int playSource = 0;
        if (extraInfo != null) {
            playSource = extraInfo.getCupidSource();
        }
        PlayerStatistics playerStatistics = playerInfo.getStatistics();
        PlayerStatistics mPlayerStatistics = (playerStatistics != null ? new PlayerStatistics.Builder()
	        .copyFrom(playerStatistics) : new PlayerStatistics.Builder())
                .fromType(71)
                .build();

        mBuilder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                .tvId(PlayerInfoUtils.getTvId(playerInfo))
                .ctype(playerInfo.getAlbumInfo().getCtype())
                .playTime(playerModel.getTrialWatchingTime())
                .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
                .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
                .playerStatistics(mPlayerStatistics)
                .playSource(playSource)
                .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "");

        playerModel.doPlay(mBuilder.build());
    }

    private void openExplainUrl(Bundle data) {
        if (data == null) {
            return;
        }
        String url = data.getString("ExplainUrl");
        if (!TextUtils.isEmpty(url)) {
            WebviewTool.openWebviewContainer(context, url, null);
        }
    }

    /**
     * Uses componentListener, the reference kept by the constructor, and does nothing when it is
     * null.
     */
    private void exitCastMode() {
        if (componentListener != null) {
            componentListener.exitCastVideo();
        }
    }

    private void emptyAction() {

    }

}
