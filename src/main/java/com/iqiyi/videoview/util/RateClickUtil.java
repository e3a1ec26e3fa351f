/*
 * Handles a user's choice of a playback bit rate. changeBitRate decides whether to switch right
 * away, ask a logged-out user to log in, or send the user to buy membership. It stores the pending
 * rate on the model so it can be applied later. The rate choice "auto" (rate -1) is turned into
 * adaptive-bitrate commands that are sent to the player as JSON through invokeQYPlayerCommand(18,
 * ...). isAbsTypeEnabled queries support before switchAutoRate sets it. Whether the rate changed,
 * or why not, is reported through CHANGE_BITRATE_RESULT.
 */
package com.iqiyi.videoview.util;

import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.arc2.RoleState;

import app.locator.ServiceManager;

import app.login5.LoginService;

import app.passport2.PassportHelper;

import app.pingback.PingbackStatistics;

import app.playerutil.RequestParamFactory;

import app.util5.CashierUtils;
import app.util5.RateNameUtils;

import java.util.HashMap;
import java.util.Map;

import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import app.logging.Logger2;

public class RateClickUtil {

    /**
     * SUCCESS means the switch was made, LOGIN means a login was started, and BUY_VIP means a
     * purchase page was opened.
     */
    public enum CHANGE_BITRATE_RESULT {
        SUCCESS, LOGIN, BUY_VIP
    }

    /**
     * When ctype is 1 and S is neither 0 nor -1, the wrapper is given a chance to handle login,
     * and the member page opens when it does not. Otherwise a purchase is attempted. If the
     * wrapper is missing or declines, the player is destroyed and the VIP center opens. On
     * success, the saved VIP rate is cleared.
     */
    public static void checkRateAccess(IVPassportWrapper passportWrapper, PlayerRate _playerRate, IVideoPlayerModel videoPlayerModel) {
        if (_playerRate.getCtype() == 1 && _playerRate.getS() != 0 && _playerRate.getS() != -1) {
            if (passportWrapper == null || !passportWrapper.loginToPlayVipRate(_playerRate)) {
                CashierUtils.openMemberPage(QyContext.getAppContext());
            }
        } else if (passportWrapper == null || !passportWrapper.buyVipToPlayVipRate(_playerRate)) {
            videoPlayerModel.destroyVideoPlayer();
            CashierUtils.openVipCenter(QyContext.getAppContext());
        } else {
            videoPlayerModel.saveVipPlayerRate(null);
        }
    }

    public static CHANGE_BITRATE_RESULT changeBitRate(PlayerRate _playerRate, IVideoPlayerModel videoPlayerModel) {
        int[] vut = _playerRate.getVut();
        IVPassportWrapper passportWrapper = IVPassportWrapper.obtain(videoPlayerModel.getVideoViewAnchor());
        // An unrestricted role skips all login and benefit checks, and tiny mode is left
        // unchanged.
        if (RoleState.isUnrestrictedRole()) {
            doChangeRate(_playerRate, videoPlayerModel);
            return CHANGE_BITRATE_RESULT.SUCCESS;
        }
        // Tiny mode is turned off before any branch runs. Only the auto-rate path below turns it
        // back on.
        PlayerLauncher.setTinyEnabled(false);
        if (!passportWrapper.isLogin()) {
            String rateDisPlayName = RateNameUtils.getRateDisplayName(_playerRate);
            // && binds tighter than ||, so login is requested for three cases: a 720 name, a 1080
            // name while full-play WJ is on, or the auto rate -1. The rate is saved so it can be
            // applied after login.
            if (rateDisPlayName.contains("720") || PlayerLauncher.isFullPlayWj() && rateDisPlayName.contains("1080") || _playerRate.getRate()==-1) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setPlayMode(PlayerLauncher.getPlayMode()).setAction("login").setRateName("720P"), true);
                videoPlayerModel.saveLoginPlayerRate(_playerRate);
                ServiceManager.getService(LoginService.class).login("account_wechat");
                return CHANGE_BITRATE_RESULT.LOGIN;
            } else if (rateDisPlayName.contains("1080") || rateDisPlayName.contains("4K") || rateDisPlayName.contains("帧绮映画")) {
                videoPlayerModel.saveVipPlayerRate(_playerRate);
                checkRateAccess(passportWrapper, _playerRate, videoPlayerModel);
                return CHANGE_BITRATE_RESULT.BUY_VIP;
            } else {
                doChangeRate(_playerRate, videoPlayerModel);
                return CHANGE_BITRATE_RESULT.SUCCESS;
            }
        }
        // For a logged-in user, auto rate goes to adaptive bitrate and does not call
        // doChangeCodeRate.
        if (_playerRate.getRate() == -1) {//智能分辨率
            Log.i("", " switchAutoRate open=" + PlayerLauncher.isTinyEnabled());
            switchAutoRate(videoPlayerModel, true, true);
            PlayerLauncher.setTinyEnabled(true);
            return CHANGE_BITRATE_RESULT.SUCCESS;
        }
        // The benefit check sees the rate's ctype, S value, ut and vut arrays. A failed check
        // stores the rate as the pending VIP rate before the purchase flow starts.
        if (!PlayerMemberBenefitTool.hasVipRateBenefit(passportWrapper, _playerRate.getCtype(), _playerRate.getS(), _playerRate.getUt(), vut)) {
            videoPlayerModel.saveVipPlayerRate(_playerRate);
            checkRateAccess(passportWrapper, _playerRate, videoPlayerModel);
            return CHANGE_BITRATE_RESULT.BUY_VIP;
        }
        doChangeRate(_playerRate, videoPlayerModel);
        return CHANGE_BITRATE_RESULT.SUCCESS;
    }

    private static void doChangeRate(PlayerRate _playerRate, IVideoPlayerModel videoPlayerModel) {
        videoPlayerModel.doChangeCodeRate(_playerRate);
        BaseState state = (BaseState) videoPlayerModel.getCurrentState();
        // Switching while paused resumes playback with a user request, so the new rate is played
        // immediately.
        if (state != null && state.isOnPaused()) {
            videoPlayerModel.start(RequestParamFactory.createUserRequest());
        }
    }

    /**
     * Any JSONException makes the whole result null and drops the entries already added. A
     * JSONObject value such as the bid range is nested as an object, not as a string.
     */
    public static String mapToJson(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
                Logger2.debug("RateClickUtil", " key-" + entry.getKey() + " value-" + entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * 是否支持调整智能分辨率
     */
    public static boolean isAbsTypeEnabled(IVideoPlayerModel videoPlayerModel) {
        Map<String, Object> map = new HashMap<>();
        map.put("get_abs_type", "");
        // The query sends {"get_abs_type":""} through command 18. An empty or null reply, a reply
        // that is not JSON, or a missing abs_type all count as unsupported. Only abs_type == 1
        // enables the feature.
        String result = videoPlayerModel.invokeQYPlayerCommand(18, mapToJson(map));
        if (TextUtils.isEmpty(result)) {
            return false;
        }

        boolean isAbsTypeEnabled = false;
        try {
            JSONObject absTypeJson = new JSONObject(result);
            if (absTypeJson.has("abs_type") && absTypeJson.optInt("abs_type", 0) == 1) {
                isAbsTypeEnabled = true;
            }
        } catch (JSONException ex) {
        }
        return isAbsTypeEnabled;
    }

    public static void switchAutoRate(IVideoPlayerModel videoPlayerModel, boolean isSwitchOpen, boolean isShowToast) {
        // Nothing is sent when the user is logged out, when the model is null, or when the player
        // does not report abs support.
        if (!PassportHelper.isLoggedIn()) {
            return;
        }
        if (videoPlayerModel == null) {
            return;
        }

        if (!isAbsTypeEnabled(videoPlayerModel)) {
            Log.i("RateClickUtil", "not support adapter rate");
            return;
        }

        // The bid range is 300–800 for VIP users and 300–500 for everyone else. For example, a VIP
        // user turning the feature on sends set_abs_open=1 with set_bid_range {min_bid:300,
        // max_bid:800}.
        int max_bid = PassportHelper.isVip() ? 800 : 500;
        Log.i("RateClickUtil", " switchAutoRate - min=" + 300 + " max=" + max_bid + " open=" + isSwitchOpen);
        JSONObject rangeMap = new JSONObject();
        try {
            rangeMap.put("min_bid", 300);
            rangeMap.put("max_bid", max_bid);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("set_abs_open", isSwitchOpen ? 1 : 0);
        if (isSwitchOpen) {
            try {
                if (videoPlayerModel.getCurrentCodeRates() != null && videoPlayerModel.getCurrentCodeRates().getCurrentBitRate() != null) {
                    // The manual-open scene flag is added when the current rate is ZQYH or its
                    // frame rate is above 25. An exception while reading the current rate just
                    // leaves the flag out.
                    if (videoPlayerModel.getCurrentCodeRates().getCurrentBitRate().getIsZQYH() || videoPlayerModel.getCurrentCodeRates().getCurrentBitRate().getFrameRate() > 25) {
                        map.put("set_manual_open_abs_scene", 1);
                    }
                }
            } catch (Exception e) {
            }
        }
        map.put("set_bid_range", rangeMap);
        videoPlayerModel.invokeQYPlayerCommand(18, mapToJson(map));
        if (isShowToast) {
            // The tip names the auto-resolution mode and is shown even when isSwitchOpen is false.
            videoPlayerModel.showRateChangeBottomTips("智能分辨率");
        }
    }
}
