/*
 * Presenter that reacts to a paused trial playback by fetching buy info and sending it to one of
 * several dialogs, then handles the dialogs' callbacks for login, payment, coupon use and replay.
 * onCouponResult stores the current TrialTip, and getSolveViaType later reads it to turn login
 * state, VIP state and tip type into a content type. handleBuyInfo uses that type to choose
 * between the guide dialog and the VIP buy dialog. Coupon and ticket requests go through
 * PlayerRequestManager; their callbacks parse a JSON reply, toast the outcome and, on success,
 * replay and reset the tip view.
 */
package app.solvevia;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.area.AreaLimitDialog;
import app.logging.Logger2;
import com.velreren.baselib.utils.device.SystemPropertyUtil;
import app.playerutil.PurchaseActionHandler;
import resource.ResIdLookup;
import app.tip.TrialTip;
import app.tips.TipHolder;
import app.util5.CashierUtils;
import app.vip.ConfirmUseCouponTask;
import app.vip.VipPayHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.galrivan.iv.ivbase.util.ToastUtils2;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfacePlayerCommonUseTicketTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;
import org.velreren.basecore.widget.ToastUtil;
import org.velreren.speaker.SpeakerPlayerDataCenter;

import playback.PlaybackSession;
import player.bottomtips.PlayerPanelController;

import java.util.List;

/**
 * Each dialog it builds gets this presenter as its PlayerPurchaseListener, so button presses in
 * those dialogs come back into the overridden methods below.
 */
public class SolveViaTipPresenter implements PlayerPurchaseListener {
    private Activity activity;
    private TalleToDialog solveviaDialog;//引导对话框dialog
    private VipBuyDialog buyDialog;//购买对话框dialog
    private PurchaseDialog purchaseDialog;//购买对话框dialog
    private TalleToDialog2 couponDialog; //购买dialog 优惠券使用
    private AreaLimitDialog areaLimitDialog;//限制播放的dialog
    /**
     * Set only by attachPanelListener; onPlayerPaused, onTalleToRequest and handlePurchaseData
     * call it without a null check, so it must be attached before those run.
     */
    private TipHolder.PlayerActions playerController;
    /**
     * Null until onCouponResult stores it; getSolveViaType, the dialog methods, onLoginRequest and
     * onVipTipsShown all read it.
     */
    private TrialTip videoInfo;//视频基础信息
    /**
     * Set by attachSolveViaCallback; every view update below is skipped while it is null.
     */
    private SolveViaCallback view;
    /**
     * Kept apart from playerController: it resumes playback when a dialog is dismissed and is
     * handed to PurchaseActionHandler.
     */
    private PlayerPanelController rePlayer;

    public SolveViaTipPresenter(Activity activity, PlayerPanelController rePlayer) {
        this.activity = activity;
        this.rePlayer = rePlayer;
    }

    /**
     * 优惠券使用dialog
     */
    private void showCouponDialog(QiyiComBuyData mQiyiComBuyData) {
        // Created once and reused; each call only rebinds the dialog to the new buy data.
        if (couponDialog == null) {
            couponDialog = new TalleToDialog2(activity, this);
        }
        couponDialog.bind(mQiyiComBuyData);
    }

    /**
     * The order matters: an area limit wins over everything, then third-party buy data, and only
     * then the trial content type.
     */
    private void handleBuyInfo(BuyInfo mBuyInfo) {
        //判断是否为地域限制
        if (!BuyInfoUtils.checkAreaMode(mBuyInfo)) {
            // Unlike the other dialogs, a new area-limit dialog is built on every call.
            areaLimitDialog = new AreaLimitDialog(activity);
            areaLimitDialog.show(mBuyInfo);
            return;
        }

        if (mBuyInfo.mQiyiComBuyData != null) {
            handlePurchaseData(mBuyInfo.mQiyiComBuyData);
            return;
        }

        // Types 1 and 3 and the fallback -1 match no branch, so no dialog appears; for example, a
        // logged-in non-VIP user with tip type 2 gets 4 and sees the guide dialog.
        int solveviaType = getSolveViaType();
        if (solveviaType == 2 || solveviaType == 4) {
            showSolveviaDialog(solveviaType, mBuyInfo);
        } else if (solveviaType == 5) {
            showCouponTip(solveviaType, mBuyInfo);
        } else if (solveviaType == 6 || solveviaType == 16 || solveviaType == 15) {
            // For types 6, 16 and 15 the coupon flag decides between the buy dialog and the guide
            // dialog, while type 5 always gets the buy dialog.
            if (mBuyInfo.hasValidCoupon) {
                //有优惠券的用户，使用优惠券可以购买
                showCouponTip(solveviaType, mBuyInfo);
            } else {
                //无优惠券，弹出试看引导对话框
                showSolveviaDialog(solveviaType, mBuyInfo);
            }
        }
    }

    /**
     * Maps login and VIP state plus the tip type to a content type: logged out 1→1, 2→2, 3→15;
     * logged in without VIP 1→3, 2→4, 3→16; valid VIP 2→5, 3→6. A VIP with tip type 1, an unknown
     * tip type or missing trial data gives -1. videoInfo must already be set.
     */
    private int getSolveViaType() {
        final TrialWatchingData trialTip = videoInfo.getTrialWatchingData();
        int solveviaType = -1;
        if (trialTip == null) {
            return solveviaType;
        }

        if (!IVPassportWrapper.obtain(activity).isLogin()) {
            if (trialTip.getTipType() == 1) {
                solveviaType = 1;
            } else if (trialTip.getTipType() == 2) {
                solveviaType = 2;
            } else if (trialTip.getTipType() == 3) {
                solveviaType = 15;
            }
        } else if (!IVPassportWrapper.obtain(activity).isValidVip()) {
            if (trialTip.getTipType() == 1) {
                solveviaType = 3;
            } else if (trialTip.getTipType() == 2) {
                solveviaType = 4;
            } else if (trialTip.getTipType() == 3) {
                solveviaType = 16;
            }
        } else {
            if (trialTip.getTipType() == 2) {
                solveviaType = 5;
            } else if (trialTip.getTipType() == 3) {
                solveviaType = 6;
            }
        }

        return solveviaType;
    }

    /**
     * Handles the reply to the ticket request sent from onPurchaseInfoRefresh.
     */
    private void handleCouponResult(Object object) {
        if (activity == null) return;
        if (object == null) {
            ToastUtil.showToast(activity, PlayerStrings.request_failed_tip, Toast.LENGTH_SHORT);
            return;
        }
        try {
            // String concatenation turns any response object into text through toString before
            // JSON parsing.
            String result = "" + object;
            JSONObject localJSONObject = new JSONObject(result);
            String code = localJSONObject.optString("code");
            String msg = localJSONObject.optString("msg");
            JSONObject data = localJSONObject.optJSONObject("data");
            // Without a data object, bizType stays 0, so the tips toast is still shown, with empty
            // text.
            int bizType = 0;
            String tips = "";
            if (data != null) {
                bizType = data.optInt("bizType");
                tips = data.optString("tips");
            }
            // Any code other than the expected success code is a failure: the server's msg is
            // shown, or the generic failure text when msg is empty.
            if (!"A00000".equals(code)) {
                if (TextUtils.isEmpty(msg)) {
                    msg = activity.getString(PlayerStrings.request_failed_tip);
                }
                ToastUtil.showToastText(activity, msg, Toast.LENGTH_SHORT);
                return;
            }
            if (SystemPropertyUtil.DEBUG) {
                Logger2.debug("SolveViaTipDefaultPresent", "consmue coupon successfull, reusult = ", object);
            }
            // bizType == 2 时不弹提示
            if (bizType != 2) {
                ToastUtil.showDefaultToast(activity, tips);
            }
            // After a successful use, playback restarts and the trial tip view is hidden and
            // closed.
            if (null != playerController) {
                playerController.rePlay();
            }
            refreshVideoView();
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showToast(activity, PlayerStrings.request_failed_tip, Toast.LENGTH_SHORT);
        }
    }

    //购买dialog
    private void handlePurchaseData(QiyiComBuyData mQiyiComBuyData) {
        // One entry is handled by its button type, two or three entries open the coupon dialog,
        // and an empty list or more than three entries does nothing.
        List<QYPurchaseInfo> purchaseData = mQiyiComBuyData.getPurchaseData();
        if (purchaseData == null || purchaseData.size() == 0)
            return;

        if (purchaseData.size() == 1) {
            QYPurchaseInfo purchaseInfo = purchaseData.get(0);
            String type = purchaseInfo.getButtonType();
            // Type "2" with a URL stores the button text and expire text in PlaybackSession, opens
            // registration and destroys the player; any single entry other than "2" or "3" is
            // ignored.
            if ("2".equals(type)) {
                String url = purchaseInfo.getButtonAddr();
                if (!TextUtils.isEmpty(url)) {
                    PlaybackSession.setCurrentTvId(purchaseInfo.getButtonText());
                    PlaybackSession.setReferrer(purchaseInfo.getExpireObjText());
                    IVPassportWrapper.obtain(activity).toRegistered(activity, url);
                    playerController.destroyVideoPlayer();
                }
            } else if ("3".equals(type)) {
                showPurchaseDialog(mQiyiComBuyData);
            }
        } else if (purchaseData.size() == 2 || purchaseData.size() == 3) {
            showCouponDialog(mQiyiComBuyData);
        }
    }

    private void showSolveviaDialog(int contentType, BuyInfo buyInfo) {
        try {
            if (solveviaDialog == null) {
                solveviaDialog = new TalleToDialog(activity, this);
            }
            String videoTitle = videoInfo.getVideoTitle();
            solveviaDialog.showDialog(contentType, videoTitle, buyInfo);
        } catch (Exception ignored) {
            // In debug builds the exception is rethrown so that dialog failures surface; otherwise
            // it is only printed.
            if (Logger2.isDebug()) {
                throw ignored;
            }
            ignored.printStackTrace();
        }
    }

    /**
     * Same lazy creation and debug rethrow pattern as showSolveviaDialog, but for the VIP buy
     * dialog.
     */
    private void showCouponTip(int contentType, BuyInfo buyInfo) {
        try {
            if (buyDialog == null) {
                buyDialog = new VipBuyDialog(activity, this);
            }
            String videoTitle = videoInfo.getVideoTitle();
            buyDialog.showDialog(contentType, videoTitle, buyInfo);
        } catch (Exception ignored) {
            if (Logger2.isDebug()) {
                throw ignored;
            }
            ignored.printStackTrace();
        }
    }

    /**
     * 三方购买, dialog
     */
    private void showPurchaseDialog(QiyiComBuyData mQiyiComBuyData) {
        // Created once and refilled with the buy data on each call.
        if (purchaseDialog == null) {
            purchaseDialog = new PurchaseDialog(activity, this);
        }
        purchaseDialog.showData(mQiyiComBuyData);
    }

    @Override
    public void onLoginRequest() {
        destroyVideoPlayer();
        String fc = videoInfo.getFc();
        if (TextUtils.isEmpty(fc)) {
            fc = "9598a412ec1e16f9";
        }
        VipPayHelper.toPay("a0226bd958843452", "lyfeh7jy54ogokdz", videoInfo.getAId(), "", fc);
    }

    @Override
    public void onTalleToRequest() {
        // Logs, tears down the current player and asks the panel to play the next item.
        Log.i("SolveViaTipDefaultPresent", "login");
        destroyVideoPlayer();
        playerController.onPlayNext();
    }

    @Override
    public void onDismissRequested() {
        // Dismissal resumes playback through rePlayer, not through playerController.
        if (rePlayer != null) {
            rePlayer.rePlay();
        }
    }

    @Override
    public void attachPanelListener(TipHolder.PlayerActions playerActions) {
        playerController = playerActions;
    }

    @Override
    public void destroyVideoPlayer() {
        if (null != playerController) {
            playerController.destroyVideoPlayer();
        }
    }

    @Override
    public void attachSolveViaCallback(SolveViaCallback callback) {
        view = callback;
    }

    @Override
    public void onPurchaseSelected(QYPurchaseInfo purchaseInfo) {
        // Type "1" opens the URL in a web view. Type "2" stores session data and opens
        // registration, but unlike handlePurchaseData it leaves the player running. Null or other
        // types do nothing.
        if (purchaseInfo != null) {
            String type = purchaseInfo.getButtonType();
            if (type == null) {
                return;
            }
            String url = purchaseInfo.getButtonAddr();
            if (type.equals("1")) {//跳转html页
                if (!TextUtils.isEmpty(url)) {
                    WebviewTool.openWebviewContainer(activity, url, null);
                }
            } else if (type.equals("2")) {//跳转到登录页
                if (!TextUtils.isEmpty(url)) {
                    PlaybackSession.setCurrentTvId(purchaseInfo.getButtonText());
                    PlaybackSession.setReferrer(purchaseInfo.getExpireObjText());
                    IVPassportWrapper.obtain(activity).toRegistered(activity, url);
                }
            }
        }
    }

    //调使用优惠券接口
    @Override
    public void onPurchaseInfoRefresh(QYPurchaseInfo purchaseInfo) {
        if (purchaseInfo == null) {
            return;
        }
        String url = purchaseInfo.getViewUseAddr();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The int biz type is sent as a string; the pending toast appears before the request is
        // built.
        String bizType = String.valueOf(purchaseInfo.getViewBizType());
        ToastUtil.showToast(activity, PlayerStrings.request_pending_tip, Toast.LENGTH_SHORT);

        IfacePlayerCommonUseTicketTask task = new IfacePlayerCommonUseTicketTask();

        IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int what, Object response) {
                handleCouponResult(response);
            }

            @Override
            public void onFail(int what, Object response) {
                if (activity != null) {
                    ToastUtil.showToast(activity, PlayerStrings.request_failed_tip, Toast.LENGTH_SHORT);
                }
            }
        };
        PlayerAlbumInfo albumInfo = SpeakerPlayerDataCenter.getInstance().getAlbumInfo();
        // The request goes out only when the speaker data center has album info; success is parsed
        // by handleCouponResult.
        if (albumInfo != null) {
            PlayerRequestManager.sendRequest(activity, task, callBack, albumInfo.getId(), "1.0", url, bizType);
        }
    }

    //获取buyInfo
    @Override
    public void onPlayerPaused() {
        // Asks for the content's buy info whenever the trial pauses, and does nothing when the
        // passport's buyVideo check returns true.
        playerController.requestContentBuy(new IPlayerRequestCallBack<AbsBuyInfo>() {
            @Override
            public void onSuccess(int what, AbsBuyInfo response) {
                if (IVPassportWrapper.obtain(activity).buyVideo()) {
                    return;
                }
                // The callback's response is cast to BuyInfo, so the request is expected to
                // deliver that subtype.
                BuyInfo mBuyInfo = (BuyInfo) response;
                QiyiComBuyData mQiyiComBuyData = mBuyInfo.mLannoNiaBuyData;
                if (mQiyiComBuyData != null) {
                    QYPurchaseInfo purchaseInfo;
                    //购买信息 默认取第二个 index = 1
                    if (mBuyInfo.mLannoNiaBuyData.getPurchaseData().size() > 1) {
                        purchaseInfo = mBuyInfo.mLannoNiaBuyData.getPurchaseData().get(1);
                    } else {
                        purchaseInfo = mBuyInfo.mLannoNiaBuyData.getPurchaseData().get(0);
                    }
                    // With third-party data, the player is destroyed and the chosen entry goes
                    // straight to PurchaseActionHandler, skipping handleBuyInfo.
                    destroyVideoPlayer();
                    PurchaseActionHandler.INSTANCE.handleAction(rePlayer, null, purchaseInfo, activity);
                } else {
                    // Otherwise the buy info and title are stored in PlaybackSession before the
                    // dialog routing.
                    PlaybackSession.setBuyInfo(mBuyInfo);
                    if (videoInfo != null) {
                        PlaybackSession.setAlbumTitle(videoInfo.getVideoTitle());
                    }
                    handleBuyInfo(mBuyInfo);
                }
            }

            @Override
            public void onFail(int what, Object response) {
            }
        });
    }

    @Override
    public void onVipTipsShown() {
        // Confirms coupon use for the current album id through the global player context rather
        // than the activity.
        ConfirmUseCouponTask iftcConfirmUseCoupon = new ConfirmUseCouponTask(IVPassportWrapper.obtain(activity));
        IPlayerRequestCallBack requestCallBack = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int what, Object response) {
                if (activity == null) {
                    return;
                }
                // A null response is silently ignored; a failure code with an empty msg also shows
                // nothing.
                if (response != null) {
                    try {
                        // The cast to String and the parse are both inside the try, so a
                        // non-string or malformed reply gives the failure toast.
                        JSONObject jsonObject = new JSONObject((String) response);
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");
                        if (!"A00000".equals(code)) {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils2.showToastMessage(activity, msg, 0);
                            }
                        } else {
                            ToastUtils2.showToastMessage(activity, activity.getString(ResIdLookup.getStringId("player_use_tiket_success_tip")), 1);
                            if (null != playerController) {
                                playerController.rePlay();
                            }
                            refreshVideoView();
                        }
                    } catch (Exception e) {
                        ToastUtils2.showToastWithDuration(activity, PlayerStrings.request_failed_tip, 0);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int what, Object response) {
                if (activity != null) {
                    ToastUtils2.showToastWithDuration(activity, PlayerStrings.request_failed_tip, 0);
                }
            }
        };
        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext,
                iftcConfirmUseCoupon, requestCallBack, videoInfo.getAId(), "1.0");
    }

    @Override
    public void onCloudInfoResult(boolean success, LannoNiaInfo cloudInfo) {
        if (view == null) {
            return;
        }

        if (success) {
            if (cloudInfo != null) {
                view.onCloudInfoSuccess(cloudInfo);
                view.onSolveViaClose();
            }
        } else {
            if (cloudInfo != null) {
                view.onSolveViaHide();
                view.onCloudInfoFailed(cloudInfo);
            }
        }
    }

    @Override
    public void onBuyDataLoaded(BuyData buyData) {
        // The passed buyData is not read; payment starts from the album id, and the player is
        // destroyed only when startPayment reports that it began.
        String albumId = SpeakerPlayerDataCenter.getInstance().getAlbumId();
        boolean startPayment = CashierUtils.startPayment(activity, albumId, null);
        if (startPayment) {
            destroyVideoPlayer();
        }
    }

    @Override
    public void onCouponResult(boolean success, TrialTip videoInfo) {
        if (view == null) {
            return;
        }
        // Must be stored before getSolveViaType, which reads it. It is not stored when no view is
        // attached.
        this.videoInfo = videoInfo;
        // Progress is shown with the trial end time only when trial data exists and the mapping
        // gives a real type; for example, a VIP user with tip type 1 maps to -1 and nothing is
        // shown.
        if (success) {
            int tipType = getSolveViaType();
            Logger2.info("SolveViaTipDefaultPresent", "contentType: " + TipTypeNames.getTipTypeName(tipType));
            TrialWatchingData trialTip = videoInfo.getTrialWatchingData();
            if (trialTip != null && tipType != -1) {
                view.onSolveViaProgress(tipType, trialTip.solvevia_endtime);
                view.onSolveViaClose();
            }
        } else {
            // On failure the tip is hidden and a retry is requested from the view.
            view.onSolveViaHide();
            view.onSolveViaRetry();
        }
    }

    /**
     * Public reset used after a successful coupon or ticket use: the tip view is hidden and then
     * closed, and nothing happens while no view is attached.
     */
    public void refreshVideoView() {
        if (view == null) {
            return;
        }

        view.onSolveViaHide();
        view.onSolveViaClose();
    }
}
