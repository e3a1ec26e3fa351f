/*
 * Turns player state into a VideoRequest that says what to play and how. buildPlayerMovie is the
 * main path: it resolves a play type from the player info's extra info and picks the id and id
 * type from that. It copies playback settings from PlayData and the control config, then builds a
 * query string of extra params and a JSON extend-info string. Each extend-info string it sets
 * passes through addSpldcdParams, which adds spldcd only during a cold-start play whose lazy cupid
 * load has not succeeded. buildMovieFromInfo and buildMovieFromPlayData are short builders for a
 * known tv id or an offline address, returning null for unusable input.
 */
package player.movie;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import org.velreren.basecard.common.utils.StringUtils2;

import app.config.AppConfig2;

import player.cupid.TraceHelper;

import app.player2.SessionIdGenerator;

import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;

import app.log4.PlayerLog;

import app.player.model.VideoRequest;

import playerstate.PlayerContext;

/**
 * Utility for building VideoRequest movies
 */
public class PlayerMovieBuilder {

    /**
     * Returns extension_info unchanged unless all three flags hold. Then it parses the string, or
     * starts from an empty object when it is null or empty, and returns it re-serialised with
     * spldcd set to 1. If the string is not valid JSON, the exception is printed and the original
     * string is returned, so its content is kept.
     */
    private static String addSpldcdParams(String extension_info) {
        // marks the extend info when cupid was to be lazily loaded on a cold start but is not loaded yet
        boolean coldStartPlay = PlayerContext.getInstance().isColdStartPlay();
        boolean lazyLoadCupidOnColdStart = DLController.getInstance().isLazyLoadCupidOnColdStart();
        boolean lazyLoadCupidSuccess = DLController.getInstance().isLazyLoadCupidSuccess();
        PlayerLog.d("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " addSpldcdParams coldStartPlay = ", coldStartPlay,
                " lazyLoadCupidOnColdStartPlay = ", lazyLoadCupidOnColdStart,
                " lazyLoadCupidSuccess = ", lazyLoadCupidSuccess);
        if (coldStartPlay &&
                lazyLoadCupidOnColdStart &&
                !lazyLoadCupidSuccess) {
            JSONObject json = null;
            try {
                if (TextUtils.isEmpty(extension_info)) {
                    json = new JSONObject();
                } else {
                    json = new JSONObject(extension_info);
                }

                json.put("spldcd", 1);
                PlayerLog.d("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " addSpldcdParams SPLDCD 1 ");
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return extension_info;
    }

    /**
     * playData is dereferenced at once and must not be null; playerInfo is null-checked here and
     * in resolvePlayType, and empty sessionId or requestParam and a null control config each have
     * a fallback.
     */
    public static VideoRequest buildPlayerMovie(String sessionId, int playSource, PlayData playData, PlayerInfo playerInfo, String requestParam, QYPlayerControlConfig playerControlConfig) {
        // Paired with endSection just before the single return; an added early return needs its
        // own endSection.
        TraceHelper.beginSection("QYPlayerMovieUtils.bulidPlayerMovie");
        VideoRequest.Builder builder = new VideoRequest.Builder(playSource);
        builder.frameRate(playData.getFrameRate());
        boolean isOnline = PlayerInfoUtils.isOnlineVideo(playerInfo, playData);
        String params;
        // Resolved first because the id choice below depends on it.
        int playType2 = resolvePlayType(playerInfo);
        if (playerInfo != null) {
            String tvId = PlayerInfoUtils.getTvId(playerInfo);
            // Play type 5 sends the player info's tv id with id type 2; every other case sends
            // PlayData's tv id with id type 1. For example, no address and ctype 3 gives type 5,
            // so the player info's id is used.
            if (playType2 == 5) {
                builder.idType(2);
                builder.tvId(tvId);
            } else {
                builder.tvId(playData.getTvId());
                builder.idType(1);
            }
        } else {
            builder.tvId(playData.getTvId());
            builder.idType(1);
        }
        // Later assignments win: an offline video forces id type 8, and an assignTvidOrVid other
        // than -1 overrides even that, so offline with assign value 3 ends with id type 3.
        if (!isOnline) {
            builder.idType(8);
        }
        if (playData.getAssignTvidOrVid() != -1) {
            builder.idType(playData.getAssignTvidOrVid());
        }

        // Address type 100 sends an empty address; resolvePlayType maps the same type to play type
        // 1.
        String playAddress = playData.getPlayAddressType() == 100 ? "" : playData.getPlayAddress();
        builder.playAddress(playAddress);
        // offlineVip is true only for an offline video with a non-zero vip flag. An empty
        // sessionId gets a freshly generated one. Audio type 0 on an offline video is sent as 2,
        // while other cases pass through. The skip and loop flags fall back to false without a
        // config.
        builder.offline(!isOnline).offlineVip(isOnline || playData.getVipVideo() == 0 ? false : true).playType(playType2).hdrType(playData.getHdrType()).br(playData.getBr()).playTime(playData.getPlayTime()).bitRate(playData.getBitRate()).sessionId(TextUtils.isEmpty(sessionId) ? SessionIdGenerator.generateSessionId() : sessionId).audioType(isOnline || playData.getAudioType() != 0 ? playData.getAudioType() : 2).audioChannelType(playData.getAudioChannelType()).audioLang(playData.getAudioLang()).subtitleLang(playData.getSubtitleLang()).autoSkipTail(playerControlConfig != null ? playerControlConfig.isAutoSkipTitle() : false).autoSkipTrailer(playerControlConfig != null ? playerControlConfig.isAutoSkipTrailer() : false).loopPlay(playerControlConfig != null ? playerControlConfig.getLoopPlay() : false);

        // su, applang, dr and np are always present; the VRS param and from_type/from_sub_type are
        // appended only when available. A non-empty requestParam is put in front, as "a=1&su=...".
        params = "su=" + playData.getSu() + "&applang=" + playData.getAppLang() + "&dr=" + playData.getHdrType() + "&np=" + AppConfig2.PlayerRateSwitch.getNpValue();
        if (!TextUtils.isEmpty(playData.getVrsParam())) {
            params = params + "&" + playData.getVrsParam();
        }
        if (playData.getPlayerStatistics() != null) {
            params = params + "&from_type=" + playData.getPlayerStatistics().getFromType() + "&from_sub_type=" + playData.getPlayerStatistics().getFromSubType();
        }
        builder.extraParams(!TextUtils.isEmpty(requestParam) ? requestParam + "&" + params : params);
        String fromType = playData.getK_from();
        if (!TextUtils.isEmpty(fromType)) {
            builder.kFrom(fromType);
        }
        String extendInfo = playData.getExtend_info();
        // With a config, extend info is parsed or started empty, then gets the audio-only and two
        // bubble flags. Unless ctype is 3, it also gets play_page and an abs_st of 1 when auto
        // rate is on or on by default for that player type, else -1.
        if (playerControlConfig != null) {
            JSONObject json = null;
            try {
                if (TextUtils.isEmpty(extendInfo)) {
                    json = new JSONObject();
                } else {
                    json = new JSONObject(extendInfo);
                }
                json.put("only_play_audio", playerControlConfig.getOnlyPlayAudio());
                json.put("support_qibubble", playerControlConfig.getSupportBubble());
                json.put("support_pre_qibubble", playerControlConfig.getSupportPreBubble());
                if (playData.getCtype() != 3) {
                    int playerType = playerControlConfig.getPlayerType();
                    json.put("abs_st", PlayerSPUtility.getAutoRateMode(playerType)
                            || PlayerSPUtility.isSupportOpenAutoRateByDefault(playerType) ? 1 : -1);
                    json.put("play_page", playerType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If extendInfo is not valid JSON, json stays null and no extend info is set; if a
            // later put throws, the partly filled object is still used.
            if (json != null) {
                builder.extendInfo(addSpldcdParams(json.toString()));
            }
        } else {
            // Without a config the raw extend info is forwarded, with only the spldcd check
            // applied.
            builder.extendInfo(addSpldcdParams(playData.getExtend_info()));
        }
        TraceHelper.endSection();
        return builder.build();
    }

    /**
     * Minimal online request by tv id: id type 1, play type 1, a fresh session id; a null
     * playerInfo gives null.
     */
    public static VideoRequest buildMovieFromInfo(PlayerInfo playerInfo, int playSource) {
        if (playerInfo == null) {
            return null;
        }
        return new VideoRequest.Builder(playSource).idType(1).offline(false).tvId(PlayerInfoUtils.getTvId(playerInfo)).playType(1).sessionId(SessionIdGenerator.generateSessionId()).build();
    }

    /**
     * Builds a request only for address type 4 with a non-empty address, as offline with play type
     * 4, id type 8 and play source 0; every other input, null included, gives null.
     */
    public static VideoRequest buildMovieFromPlayData(PlayData playData) {
        if (playData == null) {
            return null;
        }
        VideoRequest.Builder builder = new VideoRequest.Builder(0);
        if (playData.getPlayAddressType() == 4) {
            String playAddress = playData.getPlayAddress();
            if (StringUtils2.isEmpty(playAddress)) {
                return null;
            }
            builder.sessionId(SessionIdGenerator.generateSessionId()).offline(true).playType(4).idType(8).playAddress(playAddress);
            return builder.build();
        }
        return null;
    }

    /**
     * Empty or missing address gives 5 when ctype is 3, else 1. Address type 100 or any value of 0
     * or below gives 1. Otherwise the address type is returned as is, so type 4 with an address
     * gives 4.
     */
    private static int resolvePlayType(PlayerInfo playerInfo) {
        String playAddress = "";
        int playType = 0;
        if (playerInfo != null && playerInfo.getExtraInfo() != null) {
            PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
            playAddress = extraInfo.getPlayAddress();
            playType = extraInfo.getPlayAddressType();

        }
        if (TextUtils.isEmpty(playAddress)) {
            if (PlayerInfoUtils.getCtype(playerInfo) == 3) {
                return 5;
            } else {
                return 1;
            }
        } else if (playType == 100) {
            return 1;
        } else {
            return playType <= 0 ? 1 : playType;
        }
    }

}
