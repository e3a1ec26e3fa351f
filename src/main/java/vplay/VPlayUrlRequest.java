/*
 * Builds the query URL for the v_play playback request out of a VPlayParam and the current device
 * and player state. The base endpoint is taken plain or with common parameters, then key-value
 * pairs are appended in a fixed order, a few optional ones only when their source value is
 * non-empty, and the result is signed when common parameters were asked for. The finished URL is
 * logged and, while logging is suppressed, recorded on the PlayerSession named by the request tag.
 */
package vplay;

import android.content.Context;
import android.text.TextUtils;

import app.codec.BigCoreCodecCapability;
import app.config.SdkInfo;
import app.player2.AppConstants2;
import app.player2.PlayUrlBuilder;

import playerstate.PlayerContext;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import app.startup.DeviceFeatures;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecard.common.utils.StringUtils2;

import app.screen.ScreenUtils2;

import org.teldetix.video.mode.PlayerCodecInfo;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;

import player.state.PlayerSession;

import playerapi.PlayerHeaderRequest;

import app.log4.PlayerLog;

import com.iqiyi.video.qyplayersdk.core.PlayerCallback;

/**
 * Build v_play request url
 *
 */
final class VPlayUrlRequest extends PlayerHeaderRequest {
    /**
     * Key for the PlayerSession that receives the URL; null when the short requestVPlay overload
     * created this request.
     */
    private String requestTag;
    VPlayUrlRequest(Context context, PlayerCallback viewCallback, String tag) {
        super(context);
        this.requestTag = tag;
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // Without a VPlayParam as the first argument no URL can be built, and the empty string is
        // returned before any state changes.
        if (StringUtils2.isEmptyArray(params, 1) || !(params[0] instanceof VPlayParam)) {
            return "";
        }

        // Callback-on-work-thread is switched on here, only after the arguments pass the check
        // above.
        setCallbackOnWorkThread(true);

        // 1500 is only the starting capacity; StringBuffer grows past it for longer URLs.
        StringBuffer requestUrlBuffer = new StringBuffer(1500);
        VPlayParam vPlayParam = (VPlayParam) params[0];
        // The same flag decides the signature step at the end, so the common-param prefix and
        // signing always go together.
        if (vPlayParam.isNeedCommonParam()) {
            requestUrlBuffer.append(PlayUrlBuilder.appendCommonParams(
                    "http://iface2.player.example/video/3.0/v_play", context, vPlayParam.getPassportAdapter()));
        } else {
            requestUrlBuffer.append("http://iface2.player.example/video/3.0/v_play");
        }

        // Values are read up front; rPage and block get defaults below, and the rest are used as
        // returned.
        String tvodContentType = vPlayParam.getContentType();
        String tvId = vPlayParam.getTvId();
        String previousTvId = vPlayParam.getPreTvId();
        String albumId = vPlayParam.getAlbumId();
        String collectionId = vPlayParam.getPlistId();
        String h5PageUrl = vPlayParam.getH5Url();
        String rPage = vPlayParam.getRpage();
        String ylt = vPlayParam.getYlt();
        String cldPreviewId = vPlayParam.getCldPreviewId();
        int ug = vPlayParam.getUg();
        // A missing rpage is derived from the screen: full_ply in landscape, half_ply otherwise.
        if (TextUtils.isEmpty(rPage)) {
            rPage = ScreenUtils2.isLandscapeScreen(QyContext.getAppContext()) ? "full_ply" : "half_ply";
        }
        String block = vPlayParam.getBlock();
        if (TextUtils.isEmpty(block)) {
            block = "bofangqi1";
        }
        String s2 = vPlayParam.getS2();
        String s3 = vPlayParam.getS3();
        // Without a passport adapter uid is sent empty.
        String userId = vPlayParam.getPassportAdapter() != null ? vPlayParam.getPassportAdapter().getUserId() : "";
        // abiFilter starts at 2 when the full filter is on, else 0, and on a pad the pad filter
        // overrides it with 1. For example, a pad with both filters on sends 1, a pad with only
        // the full filter sends 2, and a phone with only the pad filter sends 0.
        int abiFilter = PlayerContext.getInstance().isFullAbiFilter() ? 2 : 0;
        if (DeviceFeatures.helper.isPadDevice()) {
            abiFilter = PlayerContext.getInstance().isPadAbiFilter() ? 1 : abiFilter;
        }
        String abTest = PlayerCapability.getAbTest();

        // Every pair is written as &key=value with the value unencoded; only h5_url below goes
        // through encoding.
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("app_p");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(AppConstants2.isTablet() ? "gpad" : "gphone");
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("album_id");
        requestUrlBuffer.append('=');
        // albumId, tvId, preTvId and plistId are mapped from null to an empty value, while
        // content_type, s2, s3 and ab_test are appended as returned, and StringBuffer writes a
        // null String as the text null.
        requestUrlBuffer.append(albumId == null ? "" : albumId);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("tv_id");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(tvId == null ? "" : tvId);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("pre_tvid");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(previousTvId == null ? "" : previousTvId);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("plist_id");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(StringUtils2.isEmpty(collectionId) ? "" : collectionId);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("play_retry");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(0);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("content_type");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(tvodContentType);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("secure_p");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(PlatformUtil.getSecurePlatform(context));
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("play_res");
        requestUrlBuffer.append('=');
        // play_res is the stored USER_CURRENT_RATE_TYPE preference, 0 when nothing is stored.
        requestUrlBuffer.append(SharedPreferencesFactory.get(context,
                "USER_CURRENT_RATE_TYPE", 0));
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("play_core");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(1);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("sdk_v");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append("16.3.0.3");
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("k_client_type");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(PlayerContext.getInstance().getClientType());
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("abiFilter");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(abiFilter);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("sdk_ctrl_v");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(SdkInfo.sdkCtrlVersion);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("dev_mem");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(DeviceUtil.getDeviceMemory(QyContext.getAppContext()));
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("ctl_dubi");
        requestUrlBuffer.append('=');
        // ctl_dubi is 0 when getDolbyAudio() returns 1, and 2 for any other value.
        requestUrlBuffer.append(BigCoreCodecCapability.getDolbyAudio() == 1 ? 0 : 2);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("src");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(PlayerContext.getInstance().getPlatformType().getValue());
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("rpage");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(rPage);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("block");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(block);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("s2");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(s2);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("s3");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(s3);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("uid");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(userId);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("ab_test");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(abTest);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("ug");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(ug);
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("version");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(QyContext.getClientVersion(QyContext.getAppContext()));
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("qypid");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(PlatformUtil.getQypid(QyContext.getAppContext()));
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("iv_ver");
        requestUrlBuffer.append('=');
        requestUrlBuffer.append(AppConstants2.getAppMode());
        // h5_url is sent only when present, and it is the one value passed through
        // StringUtils2.encode.
        if (!StringUtils2.isEmpty(h5PageUrl)) {
            String h5Url = StringUtils2.encode(h5PageUrl);
            requestUrlBuffer.append('&');
            requestUrlBuffer.append("h5_url");
            requestUrlBuffer.append('=');
            requestUrlBuffer.append(h5Url);
        }
        // ylt is sent as 1 whenever the param holds any non-empty value, so only its presence
        // reaches the server.
        if (!TextUtils.isEmpty(ylt)) {
            requestUrlBuffer.append('&');
            requestUrlBuffer.append("ylt");
            requestUrlBuffer.append('=');
            requestUrlBuffer.append("1");
        }
        // add playingAdId
        requestUrlBuffer.append('&');
        requestUrlBuffer.append("adid");
        requestUrlBuffer.append('=');
        // Unlike the optional pairs around it, adid is always appended, whatever getAdId returns.
        requestUrlBuffer.append(vPlayParam.getAdId());
        // add supported H265 rates
        String rate = PlayerCodecInfo.getH265SupportedRate();
        // No rate pair is written when the codec info reports no H265 rates.
        if (!TextUtils.isEmpty(rate)) {
            requestUrlBuffer.append('&');
            requestUrlBuffer.append("rate");
            requestUrlBuffer.append('=');
            requestUrlBuffer.append(rate);
        }
        // add appmod
        if (PlayerCapability.isAppModEnabled()) {
            requestUrlBuffer.append('&');
            requestUrlBuffer.append("app_mod");
            requestUrlBuffer.append('=');
            requestUrlBuffer.append("1");
        }
        // cld preview id
        if (!TextUtils.isEmpty(cldPreviewId)) {
            requestUrlBuffer.append('&');
            requestUrlBuffer.append("cld_preview_id");
            requestUrlBuffer.append('=');
            requestUrlBuffer.append(cldPreviewId);
        }
        String url = requestUrlBuffer.toString();
        // Signing takes the complete string, with every pair already in place.
        if (vPlayParam.isNeedCommonParam()) {
            url = CommonParams.appendSignature(QyContext.getAppContext(), url, 3);
        }
        PlayerLog.debugArgs("PLAY_SDK_V_PLAY", "BigCoreVPlayRequest; url len = ", url.length(), ", url = " + url);
        if (PlayerLog.isLogSuppressed()) {
            // While logging is suppressed the URL is also kept on the session for this request's
            // tag, through setVideoId.
            PlayerSession session = PlayerSession.getOrCreate(requestTag);
            session.setVideoId(url);
        }
        return url;
    }
}
