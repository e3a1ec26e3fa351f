/*
 * Builds the parameter objects handed to the Mcto player core: movie parameters from a
 * VideoRequest, decoder settings from PlayOptions, and user info from the login state.
 * buildMovieParams fills the ids, start time and address, then an extend_info JSON with default
 * context keys. It then adds a bitstream setting, a subtitle setting, and a vrs_param query string
 * assembled step by step from k_from, dfp, hdcp and a k_ft5 bit mask. clearBit and setBit build
 * that mask using 1-based bit numbers. buildDecoderConfig picks the decoder JSON from the
 * software-decode flag, the bitrate or the channel id, and can append one extra decoder entry.
 * Every method is static and no state is kept between calls.
 */
package player.params;

import android.text.TextUtils;

import app.log4.PlayerLog;
import app.player.model.PlayOptions;
import app.player.model.PlayerSettings;
import app.player.model.VideoRequest;
import app.player2.VersionInfo;
import app.rate.PeriodRateTracker;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import org.velreren.basecard.common.utils.StringUtils2;

import passport.PlayerUtils;

import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.statistics.StatisticsHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.PlatformUtil;

public class PlayParamsFactory {

    /**
     * Same as buildMovieParams without a control config, so bit 35 of k_ft5 is never set on this
     * path.
     */
    public static MctoPlayerMovieParams buildMovieParamsDefault(VideoRequest request, boolean isEmpty) {
        return buildMovieParams(request, null, isEmpty);
    }

    public static String getPlatformCode() {
        // The result goes into extend_info as platform_code unless the request's extend info
        // already has that key.
        return PlatformUtil.l(QyContext.getAppContext());
    }

    /** 构建正片参数 */
    public static MctoPlayerMovieParams buildMovieParams(VideoRequest request, QYPlayerControlConfig playerControlConfig, boolean isEmpty) {
        MctoPlayerMovieParams mctoPlayerMovieParams = new MctoPlayerMovieParams();
        mctoPlayerMovieParams.type = request.getType();
        // [1] 离线参数
        mctoPlayerMovieParams.is_video_offline = request.isOffline();
        // is_charge is written only for offline items; online items keep the value the new object
        // starts with.
        if (mctoPlayerMovieParams.is_video_offline) {
            mctoPlayerMovieParams.is_charge = request.isNeedQsvAuth();
        }
        // [1] tvid vid
        switch (request.getVrsLength()) {
            case 1: {
                mctoPlayerMovieParams.tvid = request.getTvId();
                mctoPlayerMovieParams.vid = "";
                break;
            }
            case 2: {
                mctoPlayerMovieParams.vid = request.getTvId();
                mctoPlayerMovieParams.tvid = "";
                break;
            }
            case 8: {
                mctoPlayerMovieParams.tvid = request.getTvId();
                mctoPlayerMovieParams.vid = "";
                break;
            }
        }
        mctoPlayerMovieParams.start_time = request.getStartTime();
        mctoPlayerMovieParams.filename = request.getAddress();
        mctoPlayerMovieParams.cupid_vvid = request.getCupidVVid();
        // [1] ctx
        JSONObject obj;
        try {
            if (request.getExtendInfo() != null) {
                obj = new JSONObject(request.getExtendInfo());
            } else {
                obj = new JSONObject();
            }
            // Keys already in the request's extend info win; each default is added only when its
            // key is missing.
            if (!obj.has("platform_code")) {
                obj.put("platform_code", getPlatformCode());
            }
            if (!obj.has("business_user")) {
                obj.put("business_user", "car_android_player");
            }
            if (!obj.has("support_high_fr")) {
                obj.put("support_high_fr", PlayerCapability.isSupportHighFrameRate());
            }

            // Loop play writes p2p_params as a JSON string nested in the outer object, replacing
            // any p2p_params the request carried.
            if (request.isLoopPlay()) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("short_video_loop", "1");
                    obj.put("p2p_params", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // [1] 离线 drm v5
            if (mctoPlayerMovieParams.is_video_offline) {
                // Offline items always get drmq_params from DownloadHelper, replacing any request
                // value; only whether it is empty gets logged.
                String drmV5Cert = DownloadHelper.getDrmV5Cert();
                obj.put("drmq_params", drmV5Cert);
                PlayerLog.debugArgs("PLAY_SDK_CORE", " builderMovieParams. is_video_offline. drmV5Cert empty?", StringUtils2.isEmpty(drmV5Cert));
            }
            mctoPlayerMovieParams.extend_info = obj.toString();
        }
        catch (JSONException e) {
            if (PlayerLog.isLogSuppressed()) {
                e.printStackTrace();
            }
        }
        // [1] 码流设置
        // bitstream
        int codecRate = request.getBitStreamType() <= 0 ? 200 : BitRateConstants.V_CTRL_CODEC_RATE_TO_BIGCORE_RATE.get(request.getBitStreamType());
        MctoPlayerMovieSetting mctoPlayerMovieSetting = new MctoPlayerMovieSetting();
        // new a audiotrack_lang
        MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage = new MctoPlayerAudioTrackLanguage(
                request.getPageSize(), request.getAudioType(), request.getPageIndex(), "");
        // audiotrack_lang
        mctoPlayerMovieSetting.audiotrack_lang = mctoPlayerAudioTrackLanguage;
        String extendInfo;
        // The stream's extend info carries only bitrate_level from getMaxQuality, and falls back
        // to an empty string on failure.
        try {
            obj = new JSONObject();
            obj.put("bitrate_level", request.getMaxQuality());
            extendInfo = obj.toString();
        }
        catch (JSONException e) {
            e.printStackTrace();
            extendInfo = "";
        }
        // new a MctoPlayerVideostream
        MctoPlayerVideostream mctoPlayerVideostream = new MctoPlayerVideostream(codecRate, request.getQuality(), extendInfo);
        // bitstream
        mctoPlayerMovieSetting.bitstream = mctoPlayerVideostream;
        // isEmpty selects an empty subtitle setting; otherwise the fixed JSON from
        // defaultSubtitleLangSetting is used.
        if (isEmpty) {
            mctoPlayerMovieParams.subtitle_lang_setting = "";
        }
        else {
            mctoPlayerMovieParams.subtitle_lang_setting = defaultSubtitleLangSetting();
        }

        mctoPlayerMovieParams.player_movie_setting = mctoPlayerMovieSetting;
        // bitstream is the same MctoPlayerVideostream built above, so frame_rate is written onto
        // it here, taken from getLoopCount.
        mctoPlayerMovieSetting.bitstream.frame_rate = request.getLoopCount();
        if (request.getAudioType() == 1) {
            StatisticsHelper.recordAudioType();
        }

        String k_from = request.getBitStream();
        String vrsParam = request.getVrsParam();
        // k_from gets an ampersand in front only when vrsParam already has text. For example,
        // vrsParam "a=1" with bit stream "x" gives "a=1&k_from=x", and an empty vrsParam gives
        // "k_from=x".
        if (!TextUtils.isEmpty(k_from)) {
            if (!TextUtils.isEmpty(vrsParam)) {
                vrsParam += "&";
            } else {
                vrsParam = "";
            }
            vrsParam += "k_from=" + k_from;
        }

        // dfp is added only when no dfp key already starts the string or follows an ampersand; an
        // existing key is left untouched. A null vrsParam becomes empty first. If getDfp throws
        // NullPointerException, the value stays empty and the result ends in "dfp=".
        if (!AppModeUtils.isDfpDisabled()) {
            boolean add = true;
            // [1] dfp
            if (vrsParam != null) {
                if (vrsParam.startsWith("dfp=") || vrsParam.contains("&dfp=")) {
                    add = false;
                } else if (!vrsParam.endsWith("&")) {
                    vrsParam += "&";
                }
            } else {
                add = true;
                vrsParam = "";
            }

            if (add) {
                String dfp = "";
                try {
                    dfp = CommonParameterHelper.getDfp();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                vrsParam += "dfp=" + dfp;
            }
        }
        if (vrsParam == null) {
            vrsParam = "";
        }
        // Ensures one ampersand before hdcp when vrsParam has text, so "dfp=abc" becomes
        // "dfp=abc&hdcp=" followed by the value. An empty vrsParam gets hdcp as its first key.
        if (!TextUtils.isEmpty(vrsParam) && !vrsParam.endsWith("&")) {
            vrsParam += "&";
        }
        vrsParam += "hdcp=" + VersionInfo.getHdcp();

        // The mask starts at 9, which is bits 1 and 4. PeriodRateTracker.isSensitive decides
        // whether bit 6 is cleared or set. Bit 5 is always cleared and bits 16 and 27 are always
        // set, with bit 24 added in mini mode.
        long f5 = 9;
        if (PeriodRateTracker.isSensitive()) {
            f5 = clearBit(f5, 6);
        }
        else {
            f5 = setBit(f5, 6);
        }

        f5 = clearBit(f5, 5);
        f5 = setBit(f5, 16);
        if (CommonParameterHelper.isMiniMode()) {
            PlayerLog.debug("PLAY_SDK_CORE", " isMiniMode.");
            f5 = setBit(f5, 24);
        }
        f5 = setBit(f5, 27); // 27 ft5_rate_trail
        PlayerLog.debug("PLAY_SDK_CORE", " open ft5_rate_trail");
        // For type 5 the mask becomes 65, which is bits 1 and 7, so the sensitivity, mini-mode, 16
        // and 27 settings above are dropped. Bit 32 and the player-type bit below still apply.
        if (request.getType() == 5) {
            // 类型 5 不沿用前面的位，从 1 重新开始
            f5 = setBit(1L, 7);
        }
        // Bit 32 is 1L shifted by 31, which stays positive in a long; for example, type 5 gives 65
        // + 2147483648 = 2147483713.
        f5 = setBit(f5, 32);
        // Bit 35 is set only when a control config is passed and its player type is 1.
        if (playerControlConfig != null && playerControlConfig.getPlayerType() == 1) {
            f5 = setBit(f5, 35);
        }

        // The mask is appended as a signed decimal long, always preceded by an ampersand.
        vrsParam += "&k_ft5=" + f5;

        mctoPlayerMovieParams.vrs_param = vrsParam;

        // Logged through errorArgs without the isLogSuppressed check used elsewhere, and includes
        // the full vrs_param and extend_info.
        PlayerLog.errorArgs("PLAY_SDK_CORE", " builderMovieParams MctoPlayerMovieParams: tvid=", mctoPlayerMovieParams.tvid, "; vid=" + mctoPlayerMovieParams.vid
                , "; filename=" + mctoPlayerMovieParams.filename, "; start_time= " + mctoPlayerMovieParams.start_time, "; type= " + mctoPlayerMovieParams.type
                , "; is_video_offline= " + mctoPlayerMovieParams.is_video_offline, "; is_charge= " + mctoPlayerMovieParams.is_charge
                , "; vrs_param=" + mctoPlayerMovieParams.vrs_param, "; extend_info=" + mctoPlayerMovieParams.extend_info
                , "; bitstream=" + (mctoPlayerMovieParams.player_movie_setting != null ? mctoPlayerMovieParams.player_movie_setting.bitstream : "null")
                , "; vrs_vd_data" + mctoPlayerMovieParams.vrs_vd_data);

        return mctoPlayerMovieParams;
    }

    /**
     * bit is 1-based, e.g. clearBit(41, 6) == 9. Long shifts use only the low six bits of the count,
     * so a bit outside 1..64 wraps instead of failing.
     */
    public static long clearBit(long value, int bit) {
        return value & (~(1L << (bit - 1)));
    }

    /**
     * Uses the same 1-based numbering as clearBit; for example, setBit(9, 6) == 41, and setting a
     * bit that is already set leaves the value unchanged.
     */
    public static long setBit(long value, int bit) {
        return value | (1L << (bit - 1));
    }

    public static PlayerSettings buildDecoderConfig(PlayOptions options) {
        PlayerSettings playerSettings = new PlayerSettings();
        playerSettings.skip_titles = options.isAutoSkipHead();
        playerSettings.skip_trailer = options.isAutoSkipTail();
        playerSettings.subtitle_render = options.getLanguage();
        playerSettings.extend_info = options.getSourceTag();
        playerSettings.endIndex = options.getBitrate();
        // A forced software decode, or a positive getBitrate value stored in endIndex, selects
        // decoder type 0 with startIndex 0.
        if (PlayerCapability.isForceSoftwareDecode() || playerSettings.endIndex > 0) {
            PlayerLog.debugArgs("PLAY_SDK_CORE", " user set software decode or blindness type: ", playerSettings.endIndex);
            playerSettings.decoder_type = DLController.getInstance().getPlayerConfig().withDecoderType(0);
            playerSettings.startIndex = 0;
        }
        else {
            int channelId = options.getChannelId();
            // A channel id other than -1 serves as both the decoder type and startIndex. A channel
            // id of -1 takes the default decoder JSON and sets startIndex to -1.
            if (channelId != -1) {
                playerSettings.decoder_type = DLController.getInstance().getPlayerConfig().withDecoderType(channelId);
                playerSettings.startIndex = channelId;
            }
            else {
                playerSettings.decoder_type = DLController.getInstance().getPlayerConfig().getDecoderJson();
                playerSettings.startIndex = -1;
            }
        }
        String extraInfo = options.getExtraInfo();
        // The extra info is parsed as one JSON object and appended to the video_decoder array.
        // startIndex then follows its decoder_type, or 0 when that key is missing. Without the
        // array, or on a parse error, the settings chosen above stay as they are.
        if (!TextUtils.isEmpty(extraInfo) && !TextUtils.isEmpty(playerSettings.decoder_type)) {
            try {
                JSONObject json = new JSONObject(playerSettings.decoder_type);
                JSONArray optJSONArray = json.optJSONArray("video_decoder");
                if (optJSONArray != null) {
                    JSONObject jsonObject2 = new JSONObject(extraInfo);
                    optJSONArray.put(jsonObject2);
                    json.put("video_decoder", optJSONArray);
                    playerSettings.decoder_type = json.toString();
                    playerSettings.startIndex = jsonObject2.optInt("decoder_type");
                }
            }
            catch (JSONException e) {
                if (PlayerLog.isLogSuppressed()) {
                    e.printStackTrace();
                }
            }
        }
        return playerSettings;
    }

    @Deprecated
    public static MctoPlayerUserInfo buildUserInfoWithAdapter(IPassportAdapter adapter) {
        // The adapter is not read; the result comes from PlayerUtils alone, just as in
        // buildUserInfo.
        return buildUserInfo();
    }

    public static MctoPlayerUserInfo buildUserInfo() {
        boolean isLoggedIn = PlayerUtils.isLogin();
        MctoPlayerUserInfo mctoPlayerUserInfo = new MctoPlayerUserInfo();
        // Logged-out users get an empty MctoPlayerUserInfo. Logged-in users get their id and
        // cookie, plus user_type when VIP types exist.
        if (isLoggedIn) {
            mctoPlayerUserInfo.passport_id = PlayerUtils.getUserId();
            mctoPlayerUserInfo.passport_cookie = PlayerUtils.getCookie();
            String vipTypes = PlayerUtils.getVipTypes();
            if (!TextUtils.isEmpty(vipTypes)) {
                JSONArray jsonArray = new JSONArray();
                // Comma-separated VIP types are converted with StringUtils2.toInt, using 0 as its
                // default, and wrapped as {"user_type":[...]}.
                String[] split = vipTypes.split(",");
                for (String type : split) {
                    jsonArray.put(StringUtils2.toInt(type, 0));
                }
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("user_type", jsonArray);
                    mctoPlayerUserInfo.user_type = jSONObject.toString();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mctoPlayerUserInfo;
    }

    public static String defaultSubtitleLangSetting() {
        // The fixed default sets the primary, secondary, lyrics and accessible languages to 0 and
        // description_lang to -1.
        return "{\"primary_lang\":0,\"secondary_lang\":0,\"description_lang\":-1,\"lyrics_lang\":0,\"accessible_lang\":0}";
    }
}
