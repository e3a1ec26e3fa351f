/*
 * Drives the purchase layer for the current video. onEvent passes event 45 bundles to
 * handleButtonClick, which reads a QYPurchaseInfo. Depending on the bubble text and the button
 * type, it opens a web page, starts registration, shows a confirmation dialog or sends a purchase
 * check. The check shows toasts for progress and failure; a response code of "A00000" rebuilds
 * PlayData from the player's current info and replays it. The activity, player and tvId from the
 * constructor are shared by all these paths, and buyInfo from the base class supplies promotion
 * and organization data.
 */
package app.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.adapter.RouterHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoview.PlayerStrings;
import com.velreren.vertical.player.BaseVPlayer;

import java.util.List;

import app.player2.DisabledFeatures;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfacePlayerCommonUseTickTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.widget.ToastUtil;
import org.velreren.context.QyContext;

import player3.LayoutIds;
import player3.StringIds;
import player3.StyleIds;
import player3.ViewIds;

import vertical.layer.ViewPresenter;

public class TalleToPresenter extends BuyPanelPresenter {
    /**
     * Passed as the algAppid argument of every purchase check request.
     */
    private String tvId;
    private Activity activity;
    private BaseVPlayer player;

    public TalleToPresenter(Activity activity, ViewPresenter presenter, BuyInfo data, String qipuId, BaseVPlayer player) {
        super(presenter, data);
        tvId = qipuId;
        this.activity = activity;
        this.player = player;
    }

    private void startPlayback() {
        // Replays only on the two kernel types checked here; on any other kernel a successful
        // check leaves playback untouched.
        if (DLController.getInstance().isSdkCoreKernel() || DLController.getInstance().isHcdnKernel()) {
            // Replay the current video with fresh play data
            PlayerInfo playerInfo = player.getPlayerInfo();
            // Without current player info there is nothing to rebuild, so the method stops without
            // feedback.
            if (playerInfo == null) {
                return;
            }
            PlayData.Builder playDataBuilder = new PlayData.Builder();
            PlayerExtraInfo playerExtraInfo = playerInfo.getExtraInfo();

            PlayerStatistics playerStatistics = playerInfo.getStatistics();
            // Copies the existing statistics when present so that only the from type changes,
            // which is then overridden with 71.
            PlayerStatistics.Builder playerStatisticsBuilder = (playerStatistics != null) ? new PlayerStatistics.Builder()
                    .copyFrom(playerStatistics) : new PlayerStatistics.Builder();
            playerStatistics = playerStatisticsBuilder.fromType(71).build();


            // Carries the album id, tv id, ctype and play address over from the current info.
            // Missing extra info falls back to an empty address and zero for address type and
            // source; segment videos get the cut_video=1 extend parameter.
            PlayData playData = playDataBuilder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                    .tvId(PlayerInfoUtils.getTvId(playerInfo))
                    .ctype(playerInfo.getAlbumInfo().getCtype())
                    .playAddr(null == playerExtraInfo ? "" : playerExtraInfo.getPlayAddress())
                    .playAddressType(null == playerExtraInfo ? 0 : playerExtraInfo.getPlayAddressType())
                    .playerStatistics(playerStatistics)
                    .playSource(null == playerExtraInfo ? 0 : playerExtraInfo.getCupidSource())
                    .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "")
                    .build();
            QYPlayerControlConfig playerCtrlConfig = new QYPlayerControlConfig.Builder().build();
            new QYPlayerConfig.Builder().controlConfig(playerCtrlConfig);

            // Handing the rebuilt data to the player restarts the same video.
            player.onPlayData(playData);
        }
    }

    /**
     * 购买结果校验
     */
    private void sendCheckRequest(String algAppid, final String payType) {
        // Without an activity no toast or request can be issued, so the check is skipped entirely.
        if (activity == null) {
            return;
        }
        // The checking toast appears before the request is sent, so the user gets feedback while
        // it runs.
        ToastUtil.showToast(activity, StringIds.purchaseChecking, 0);
        IfacePlayerCommonUseTickTask ifacePlayerCommonUseTickTask = new IfacePlayerCommonUseTickTask();
        IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
            @Override
            public void onFail(int i, Object o) {
                ToastUtil.showToast(activity, PlayerStrings.purchaseCheckFailed, 0);
            }

            @Override
            public void onSuccess(int code, Object o) {
                if (activity == null) {
                    return;
                }
                // A null response counts as a failed check.
                if (o == null) {
                    ToastUtil.showToast(activity, PlayerStrings.purchaseCheckFailed, 0);
                    return;
                }

                try {
                    // The response is turned into text and parsed as JSON. getString throws when
                    // code or msg is missing, and that lands in the catch, which shows the generic
                    // failure toast.
                    JSONObject newObject = new JSONObject("" + o);
                    String code2 = newObject.getString("code");
                    String msg = newObject.getString("msg");
                    JSONObject newObject1 = newObject.optJSONObject("data");

                    if (newObject1 != null) {
                        newObject1.optInt("bizType");
                    }

                    // Only the code A00000 triggers replay. Any other code shows the server's msg,
                    // or the generic failure text when msg is empty.
                    if ("A00000".equals(code2)) {
                        startPlayback();
                    } else {
                        String tipMsg = msg;
                        if (TextUtils.isEmpty(tipMsg)) {
                            tipMsg = activity.getString(PlayerStrings.purchaseCheckFailed);
                        }
                        ToastUtil.showTextToast(activity, tipMsg, 0);
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    ToastUtil.showToast(activity, PlayerStrings.purchaseCheckFailed, 0);
                }
            }
        };
        // Sends the id, the fixed version string "1.0" and the pay type; the result arrives
        // through callBack on success or failure.
        PlayerRequestManager.sendRequest(activity, ifacePlayerCommonUseTickTask, callBack,
                algAppid, "1.0", payType);
    }

    /**
     * Runs the promotion action of buyInfo's cover. Type 4 opens cover.url in a web container,
     * type 10 routes to it with registration, and type 5 merges cover fields into the JSON pay
     * address and opens registration with the result. Any other type, or missing tips or cover,
     * does nothing.
     */
    private void handlePromotion(String payAddress) {
        if (buyInfo == null) {
            return;
        }
        BuyInfo.NewPromotionTips promotionTips = buyInfo.newPromotionTips;
        if (promotionTips != null) {
            BuyInfo.Cover cover = promotionTips.cover;
            if (cover == null) {
                return;
            }
            int actType = cover.type;
            if (actType == 4) {
                WebviewTool.openWebviewContainer(QyContext.getAppContext(), cover.url, null);
            } else if (actType == 10) {
                RouterHelper.startWithRegistration(QyContext.getAppContext(), cover.url);
            } else if (actType == 5) {
                try {
                    if (!TextUtils.isEmpty(payAddress)) {
                        // A payAddress that is not a JSON object throws JSONException; the
                        // exception is printed and nothing opens.
                        JSONObject pAddr = new JSONObject(payAddress);
                        // Each cover field is added only when non-empty. For example, {"a":1} with
                        // autoRenew "1" becomes {"a":1,"payAutoRenew":"1"}.
                        if (!TextUtils.isEmpty(cover.autoRenew)) {
                            pAddr.put("payAutoRenew", cover.autoRenew);
                        }
                        if (!TextUtils.isEmpty(cover.vipProduct)) {
                            pAddr.put("amount", cover.vipProduct);
                        }
                        if (!TextUtils.isEmpty(cover.vipCashierType)) {
                            pAddr.put("vipCashierType", cover.vipCashierType);
                        }
                        getPassportWrapper().toRegistered(QyContext.getAppContext(), pAddr.toString());
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    }

    private void handleButtonClick(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Reads the entry that VipBuyViewHolder stores under this key; a missing entry ends
        // handling.
        QYPurchaseInfo purchaseInfo = (QYPurchaseInfo) bundle.getSerializable("QYPurchaseInfo");
        if (purchaseInfo == null) {
            return;
        }

        // Bubble text takes precedence over the button type: the promotion path runs with the
        // button address and the type is never examined.
        if (!TextUtils.isEmpty(purchaseInfo.getButtonBubble())) { //按钮气泡
            handlePromotion(purchaseInfo.getButtonAddr());
            return;
        }

        String buttonType = purchaseInfo.getButtonType();
        if (buttonType == null) {
            return;
        }

        String buttonAddr = purchaseInfo.getButtonAddr();
        switch (buttonType) {
            case "1":  //1、url for h5 ;
                if (!TextUtils.isEmpty(buttonAddr)) {
                    WebviewTool.openWebviewContainer(QyContext.getAppContext(), buttonAddr, null);
                }
                break;
            case "2":  //2、注册登录； 3、购买
                // A locked, non-purchasable item for a logged-in user gets no action. Otherwise a
                // non-empty address opens registration.
                if (purchaseInfo.isLockedContent() && purchaseInfo.getPurchasable() == 0 && getPassportWrapper().isLogin()) {  //是否锁定
                    doNothing();
                } else if (!TextUtils.isEmpty(buttonAddr)) {
                    getPassportWrapper().toRegistered(QyContext.getAppContext(), buttonAddr);
                }
                break;
            case "3":
                // Only viewType 1 (show the dialog first) and 2 (check directly) are acted on; any
                // other value does nothing.
                int viewType = purchaseInfo.getViewType(); //是否需要二次弹窗 1:需要  2:不需要
                if (viewType == 1) {
                    showPurchaseDialog(purchaseInfo);
                } else if (viewType == 2) {
                    // Purchase type 6 maps to pay type "2", and every other type maps to "1".
                    final String payType =
                            (purchaseInfo.getPurchaseType() == 6) ? "2" : "1";
                    sendCheckRequest(tvId, payType);
                }
                break;
        }
    }

    private void doNothing() {
    }

    /*
     * 二次弹窗弹框实现
     * */
    private void showPurchaseDialog(final QYPurchaseInfo purchaseInfo) {
        // When DisabledFeatures.isAvailable() returns true, a toast replaces the dialog.
        if (DisabledFeatures.isAvailable()) {
            ToastUtil.showShortToast(QyContext.getAppContext(), StringIds.featureDisabledTip);
            return;
        }
        if (activity == null) {
            return;
        }
        View popView = LayoutInflater.from(activity).inflate(LayoutIds.purchaseDialog, null);
        TextView orgNameView = popView.findViewById(ViewIds.orgNameText);
        TextView expireView = popView.findViewById(ViewIds.expireText);
        TextView templateView = popView.findViewById(ViewIds.templateText);
        TextView cancelBtn = popView.findViewById(ViewIds.cancelButton);
        TextView okBtn = popView.findViewById(ViewIds.confirmButton);

        QiyiComBuyData qiyiComBuyData = buyInfo.mQiyiComBuyData;
        // Missing buy data ends the method before any dialog is created, although the layout is
        // already inflated.
        if (qiyiComBuyData == null) {
            return;
        }
        String orgName = qiyiComBuyData.getOrganizationNameObj();
        if (!TextUtils.isEmpty(orgName)) {
            orgNameView.setText(orgName);
        }
        String expire = purchaseInfo.getExpireObjText();  //到期时间
        if (!TextUtils.isEmpty(expire)) {
            expireView.setText(expire);
        }
        String viewtextttemplate = purchaseInfo.getViewTextTemplate();
        List<String> viewtextdics = purchaseInfo.getViewTextDics();
        // Substitution handles one or two values. For a template "until $1" with ["5"] the text
        // becomes "until 5"; with two values both $1 and $2 are replaced. Any other count sets an
        // empty text.
        if (viewtextttemplate != null && viewtextdics != null && !TextUtils.isEmpty(viewtextttemplate)) {
            String time = "";
            if (viewtextdics.size() == 1) {
                String dics = viewtextdics.get(0);
                time = viewtextttemplate.replace("$1", dics);
            } else if (viewtextdics.size() == 2) {
                String dics0 = viewtextdics.get(0);
                String dics1 = viewtextdics.get(1);
                time = viewtextttemplate.replace("$1", dics0).replace("$2", dics1);
            }
            templateView.setText(time);
        }

        // Same pay type rule as the direct check path: type 6 gives "2", otherwise "1".
        final String payType = (purchaseInfo.getPurchaseType() == 6) ? "2" : "1";

        //创建Dialog并设置样式主题
        final Dialog dialog = new Dialog(activity, StyleIds.dialogStyle);
        dialog.setContentView(popView);

        // Both buttons share one listener. Confirm dismisses the dialog and then sends the same
        // check request as the direct path.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == ViewIds.cancelButton) {
                    // Dismissal is skipped once the activity is finishing.
                    if (!activity.isFinishing()) {
                        dialog.dismiss();
                    }
                } else if (v.getId() == ViewIds.confirmButton) {
                    if (!activity.isFinishing()) {
                        dialog.dismiss();
                    }
                    sendCheckRequest(tvId, payType);
                }
            }
        };
        cancelBtn.setOnClickListener(clickListener);
        okBtn.setOnClickListener(clickListener);
        // The dialog is shown only while the activity is not finishing, so in that case it never
        // appears.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onEvent(int event, Bundle bundle) {
        // Handles only event 45, the code that VipBuyViewHolder sends from its buttons; all other
        // events are ignored.
        if (event == 45) {
            handleButtonClick(bundle);
        }
    }
}
