/*
 * Mask-layer component that turns an interaction type into a purchase-related action: opening a
 * cashier, firing an album purchase event, showing a dialog that spends a coupon, opening a pay
 * web page, or claiming a reward over HTTP. setInteractType is the entry point. Each branch reads
 * the player model's current PlayerInfo and BuyInfo, and findBuyData picks the BuyData entry whose
 * type fits the branch: 0 for the dialog, 1 for the album purchase, 2 for the pay page. A
 * successful coupon use leads to playPurchasedVideo, which rebuilds play data for the current
 * video, while a successful reward claim replays it; outcomes reach the user as toasts.
 */
package app.masklayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.PlayerStyles;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import org.velreren.basecard.common.utils.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.player2.LegacyEventSender;
import app.util5.CashierUtils;
import resource.ResIdLookup;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.statistics.StatisticsHelper;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 购买信息六件套,BuyInfo
 */
public class BuyInfoComponent extends BaseMaskLayer
{

    /**
     * Shared by formatValidTime, so every validity time in the dialog has this minute-precision
     * pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public BuyInfoComponent(Context context, IVideoPlayerModel videoPlayerModel, IMaskLayerComponentListener maskLayerComponentListener)
    {
        super(context, videoPlayerModel, maskLayerComponentListener);
    }

    @Override
    public boolean isInteractMainVideo()
    {
        return false;
    }
    
    /**
     * Restarts playback after a coupon is spent by copying album id, tv id, ctype, play address
     * and source from the current PlayerInfo into a new PlayData.
     */
    private void playPurchasedVideo() {
        // Nothing is played unless either the big core or the simplified core reports ready.
        if (!(DLController.getInstance().isBigCoreReady() || DLController.getInstance().isSimplifiedCoreReady())) {
            return;
        }
        PlayerInfo currentPlayerInfo = playerModel.getCurrentPlayerInfo();
        if (currentPlayerInfo == null) {
            return;
        }

        // play
        final PlayData.Builder builder = new PlayData.Builder();
        final PlayerExtraInfo playerExtraInfo = currentPlayerInfo.getExtraInfo();

        PlayerStatistics.Builder statBuilder = new PlayerStatistics.Builder();
        // Prior statistics are copied first so that only the from-type is overridden; with none,
        // the builder starts empty.
        PlayerStatistics oldPlayerStat = currentPlayerInfo.getStatistics();
        if (oldPlayerStat != null) {
            statBuilder.copyFrom(oldPlayerStat);
        }
        PlayerStatistics newStat = statBuilder.fromType(71).build();
        // A missing extra info falls back to an empty address, address type 0 and source 0, and
        // segment videos add cut_video=1 as the extended parameter.
        builder.albumId(PlayerInfoUtils.getAlbumId(currentPlayerInfo)).tvId(PlayerInfoUtils.getTvId(currentPlayerInfo)).ctype(currentPlayerInfo.getAlbumInfo().getCtype()).playAddr(playerExtraInfo == null ? "" : playerExtraInfo.getPlayAddress()).playAddressType(playerExtraInfo == null ? 0 : playerExtraInfo.getPlayAddressType())
                .playerStatistics(newStat).playSource(playerExtraInfo != null ? playerExtraInfo.getCupidSource() : 0).extendParam(PlayerInfoUtils.isSegmentVideo(currentPlayerInfo) ? "cut_video=1" : "");
        QYPlayerControlConfig.Builder controlBuilder = new QYPlayerControlConfig.Builder();
        QYPlayerControlConfig controlConfig = controlBuilder.build();
        QYPlayerConfig.Builder configBuilder = new QYPlayerConfig.Builder().controlConfig(controlConfig);
        playerModel.doPlay(builder.build());
    }

    /**
     * Fires a purchase event for the current album with the type-1 BuyData's pid and service code,
     * or with fixed defaults when no such entry exists; without a current album nothing is sent.
     */
    private void purchaseAlbum() {
        BuyData buyData = findBuyData(1);
        PlayerInfo playerInfo = playerModel.getCurrentPlayerInfo();
        if (playerInfo == null || playerInfo.getAlbumInfo() == null) {
            return;
        }

        String pid = buyData != null ? buyData.pid : "a0226bd958843452";
        String serviceCode = buyData != null ? buyData.serviceCode : "lyksc7aq36aedndk";
        LegacyEventSender.sendEventWithBundle(pid, serviceCode, playerInfo.getAlbumInfo().getId(), "P-VIP-0001", "9342e1e7c5469e8b", null);
    }

    /**
     * Spends a coupon on the given album and video through UseCouponRequest, passing an empty url
     * so the default endpoint is used; an empty album id skips both the progress toast and the
     * request.
     */
    private void useTicket(String albumId, String tvid) {

        if (!TextUtils.isEmpty(albumId)) {
            ToastUtils2.showToastWithDuration(context, PlayerStrings.use_ticket_in_progress, Toast.LENGTH_SHORT);
            UseCouponRequest couponRequest = new UseCouponRequest(getPassportWrapper());
            //请求url给空字符串表示使用默认地址
            couponRequest.useCoupon(albumId, tvid, "", "1.0", new UseCouponRequest.UseCouponCallback() {
                @Override public void onSuccess(JSONObject json) {
                    // A missing context or null parsed body makes the response be ignored without
                    // any toast.
                    if (null == context || null == json) {
                        return;
                    }
                    String code = json.optString("code");
                    String msg = json.optString("msg");
                    // Code A00000 counts as success, shows a long toast and restarts playback; any
                    // other code shows the server's msg only when it is non-empty.
                    if ("A00000".equals(code)) {
                        ToastUtils2.showToastMessage(context, context.getString(ResIdLookup.getStringId("player_use_tiket_success_tip")), Toast.LENGTH_LONG);
                        playPurchasedVideo();
                    } else {
                        if (!TextUtils.isEmpty(msg)) ToastUtils2.showToastMessage(context, msg, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailed(Object renew) {
                    // Request errors show only a generic failure toast; the object passed in is
                    // not inspected.
                    ToastUtils2.showToastWithDuration(context, PlayerStrings.use_ticket_failed, Toast.LENGTH_SHORT);
                }
            });
        }

    }

    /**
     * Returns the first BuyData whose type equals the argument, or null when BuyInfo or its list
     * is missing or nothing matches; later entries of the same type are never reached.
     */
    private BuyData findBuyData(int type) {
        BuyData retData = null;
        BuyInfo buyInfo = playerModel.getBuyInfo();
        if (null == buyInfo || null == buyInfo.mBuyDataList) return retData;
        ArrayList<BuyData> list = buyInfo.mBuyDataList;
        for (BuyData buyData : list) {
            if (type == buyData.type) {
                retData = buyData;
                break;
            }
        }
        return retData;
    }

    /**
     * Used both to find the dialog's views and to match the clicked view's id.
     */
    private int getResourceId(String name) {
        return ResIdLookup.getViewId(name);
    }

    /**
     * @param period     时长
     * @param periodUnit 1:日,2:月,3:小时
     * @return yyyy-MM-dd HH:mm 格式的时间
     */
    private String formatValidTime(String period, String periodUnit) {
        // Adds period to the current time in the unit chosen by periodUnit. A period that does not
        // parse adds 0, and an unknown unit leaves the time unchanged; for example period 48 with
        // unit 3 gives the same minute two days later.
        Calendar calendar = Calendar.getInstance();
        if (periodUnit.equals("1")) {
            //日
            calendar.add(Calendar.DAY_OF_MONTH, StringUtils2.toInt(period, 0));
        } else if (periodUnit.equals("2")) {
            //月
            calendar.add(Calendar.MONTH, StringUtils2.toInt(period, 0));
        } else if (periodUnit.equals("3")) {
            //小时
            calendar.add(Calendar.HOUR_OF_DAY, StringUtils2.toInt(period, 0));
        }
        String day = dateFormat.format(calendar.getTime());
        return day;
    }

    /**
     * Succeeds only when the body parses as JSON and its code field reads A00000; malformed JSON
     * or a missing code field makes JSONObject throw JSONException, which is logged and yields
     * false.
     */
    private boolean isSuccessResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.get("code").toString();
            return code.equals("A00000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the type-2 BuyData's pay URL in a web view only when its packageType parses to 3 and
     * the URL is non-null; any other package type does nothing.
     */
    private void openPayPage() {
        BuyData buyData = findBuyData(2);
        if (buyData == null) return;
        int packageType = StringUtils2.toInt(buyData.packageType, 0);
        if (packageType == 3) {
            String url = buyData.payUrl;
            if (url != null) WebviewTool.openWebviewContainer(context, url, null);
        }
    }

    // 开通会员
    private void buyAlbum() {
        purchaseAlbum();
    }

    /**
     * Uses the tv id held by SpeakerPlayerDataCenter, not the player model's current video, when
     * opening the cashier.
     */
    private void openSpeaker() {
        String tvId = SpeakerPlayerDataCenter.getInstance().getTvId();
        CashierUtils.openCashier(activity, tvId, null);
    }

    // 领取VIP奖励
    private void receiveVipReward() {
        // The login cookie from the passport module is appended to the request URL as P00001.
        String cookie = ((UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(302))).getLoginResponse().cookie_qencry;
        String url = "https://act.vip.example/level-right/receive?code=bf227a5c337ba900&P00001=" + cookie;
        Request<String> request = new Request.Builder<String>().url(url).maxRetry(1).build(String.class);
        request.sendRequest(new IHttpCallback<String>() {
            @Override public void onResponse(String response) {
                // Success shows a toast and replays the current video; any other body, including
                // unparseable JSON, shows the failure toast, as does an HTTP error.
                if (isSuccessResponse(response)) {
                    ToastUtils2.showToastMessage(context, "领取成功", Toast.LENGTH_SHORT);
                    playerModel.rePlay();
                } else {
                    ToastUtils2.showToastMessage(context, "领取失败了", Toast.LENGTH_SHORT);
                }
            }

            @Override public void onErrorResponse(HttpException ehttp) {
                ToastUtils2.showToastMessage(context, "领取失败了", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Builds a confirmation dialog naming the album, the validity end time from the type-0 BuyData
     * and the remaining coupon count; confirming calls useTicket with the current album and video
     * ids.
     */
    private void showBuyInfoDialog() {
        if (context == null) return;
        // 获取 View
        View view = LayoutInflater.from(context).inflate(LayoutIds.buy_info_dialog, null);

        TextView title = view.findViewById(getResourceId("buyinfo_title"));
        TextView validtime = view.findViewById(getResourceId("buyinfo_validtime"));
        TextView consumeinfo = view.findViewById(getResourceId("consume_info"));
        TextView cancel = view.findViewById(getResourceId("buyinfo_cancel"));
        TextView confirm = view.findViewById(getResourceId("buyinfo_confirm"));

        BuyInfo buyInfo = playerModel.getBuyInfo();
        BuyData defaultData = findBuyData(0);

        PlayerInfo playerInfo = playerModel.getCurrentPlayerInfo();
        String who = "";
        // The title uses an empty album name when there is no current album.
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            who = playerInfo.getAlbumInfo().getTitle();
        }
        title.setText(context.getString(PlayerStrings.buy_info_title, who));
        // The validity and coupon lines keep their layout text when the data behind them is
        // missing.
        if (defaultData != null) {
            validtime.setText(context.getString(PlayerStrings.buy_info_valid_time, formatValidTime(String.valueOf(defaultData.period), defaultData.periodUnit)));
        }
        if (buyInfo != null) {
            // Html.fromHtml lets the consume string carry markup around the coupon count.
            consumeinfo.setText(Html.fromHtml(context.getString(PlayerStrings.buy_info_consume, buyInfo.leftCoupon)));
        }

        // instance dialog
        if (!(context instanceof Activity)) return;
        // The views are filled even when context is not an Activity, but the dialog is only built
        // for one, because the click and show paths cast context to Activity to check isFinishing.
        final Dialog dialog = new Dialog(context, PlayerStyles.buy_info_dialog);
        dialog.setContentView(view);

        // set listener
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Both buttons share this listener, so the clicked id is compared against the ids
                // looked up by name.
                if (v.getId() == getResourceId("buyinfo_cancel")) {
                    if (!((Activity) context).isFinishing()) {
                        dialog.dismiss();
                    }
                } else if (v.getId() == getResourceId("buyinfo_confirm")) {
                    // Dismissal is skipped while the Activity is finishing, yet the coupon request
                    // below still runs.
                    if (!((Activity) context).isFinishing()) {
                        dialog.dismiss();
                    }
                    String albumId = "";
                    String tvid = "";
                    // Missing album or video info becomes an empty string, and an empty album id
                    // makes useTicket do nothing.
                    if (playerInfo != null) {
                        albumId = playerInfo.getAlbumInfo() != null ? playerInfo.getAlbumInfo().getId() : "";
                        tvid = playerInfo.getVideoInfo() != null ? playerInfo.getVideoInfo().getId() : "";
                    }
                    useTicket(albumId, tvid);
                }
            }
        };
        cancel.setOnClickListener(onClickListener);
        confirm.setOnClickListener(onClickListener);
        // show it
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Every interaction type is first reported to the listener as event 8, then dispatched; types
     * without a case stop after that report, and types 37, 38 and 43 only show a
     * feature-in-development toast.
     */
    @Override
    public void setInteractType(int interactType) {
        if (listener != null) {
            listener.onComponentClickEvent(8, interactType);
        }
        switch (interactType) {
            case 1:
                onDefaultClick();
                break;
            case 14:
            case 22:
            case 40:
            case 42:
                openSpeaker();
                return;
            case 18:
            case 41:
                buyAlbum();
                return;
            case 20:
                showBuyInfoDialog();
                return;
            case 35:
                openPayPage();
                return;
            case 37:
            case 38:
            case 43:
                ToastUtils2.showToastText(QyContext.getAppContext(), "功能开发中");
                break;
            case 44:
                receiveVipReward();
                return;
            default:
                return;
        }
    }

    /**
     * Runs the base handling, then sends a click pingback with the current video's ctype, or -1
     * when there is no current PlayerInfo.
     */
    @Override protected void onDefaultClick() {
        super.onDefaultClick();

        PlayerInfo playerInfo = playerModel.getCurrentPlayerInfo();
        int ctype = -1;
        if (playerInfo != null) {
            ctype = PlayerInfoUtils.getCtype(playerInfo);
        }
        StatisticsHelper.sendClickPingback(4, ctype);
    }
}
