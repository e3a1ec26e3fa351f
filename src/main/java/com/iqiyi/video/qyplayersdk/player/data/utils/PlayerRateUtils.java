/*
 * Builds, matches and labels the quality options (PlayerRate) of a video from several sources:
 * stream lists reported by the playback core, server JSON for on-demand and live content,
 * restricted-rate configuration and local download records. The retrieve* entry points parse each
 * source into lists, merge member and free lists with union, trim them with intersect and a
 * decoder frame-rate check, sort them, and, when logging is suppressed and a session id is given,
 * store the lists on a PlayerSession. Lookup helpers then pick one rate from such a list by trying
 * fixed (rate, bitrate level, HDR type, frame rate) tuples in a preference order. Description
 * helpers label each rate from a remote switch configuration first and Android string resources
 * second. The class keeps no state of its own; it reads PlayerCapability, the DLController player
 * config, shared preferences, the download store and the global player context.
 */
package com.iqiyi.video.qyplayersdk.player.data.utils;

import android.content.Context;
import android.text.TextUtils;

import app.codec.BigCoreCodecCapability;

import app.player2.EmptyCheck;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import app.logging.Logger2;

import app.error.ErrorReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import app.log4.PlayerLog;

import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.RateConstants;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

import res.RateStrings;

import player.state.PlayerSession;

public class PlayerRateUtils {
    private static final String TAG = "{PlayerRateUtils}";
    /**
     * Compared against upper-cased formatType values and used as a key inside ctl.formatconfigs,
     * so it has to stay in this exact upper-case form.
     */
    private static final String DOLBY_5_1 = "DOLBY_5.1";

    /**
     * Only static helpers live here, so the constructor is private to stop instances being made.
     */
    private PlayerRateUtils() {
    }

    /**
     * Returns the first entry whose rate, bitrate level and HDR type all equal the given values,
     * ignoring frame rate. When several frame-rate variants exist, list order decides which one
     * wins. A null list gives null.
     */
    @Deprecated
    public static PlayerRate findRate(List<PlayerRate> rates, int rate, int br, int dr) {
        if (rates == null) {
            return null;
        }
        for (PlayerRate r : rates) {
            if (r.getRate() == rate && r.getBitrateLevel() == br && r.getHdrType() == dr) {
                return r;
            }
        }

        return null;
    }

    /*
     找出与给定码率值rate，对应的一个清晰度。
     优先码率级别100、hdr类型101、25帧的码率，否则取码率级别100、25帧的非HDR码率。
     */
    public static PlayerRate getNormalRate(int rate, List<PlayerRate> playerRates) {
        // Unlike the three-argument overload, this never considers 50 or 60 fps entries, so a list
        // holding only a 50 fps variant of the rate yields null.
        if (playerRates == null) {
            return null;
        }
        // HDR type 101 at level 100 and 25 fps is tried first; findNonHdrRate then accepts any HDR
        // type of 0 or below, so both -1 and 0 entries satisfy the fallback.
        PlayerRate result = findRate(playerRates, rate, 100, 101, 25);
        if (result == null) {
            result = findNonHdrRate(playerRates, rate, 100, 25);
        }
        return result;
    }


    /**
     * Equality used when merging and resolving lists. Rate, HDR type and bitrate level must match
     * exactly. Frame rates count as equal when they are identical or when both are at most 25, so
     * 24 and 25 match but 50 and 60 do not. Two nulls are equal through the identity check; one
     * null against a non-null is not.
     */
    public static boolean isSamePlayerRate(PlayerRate playerRate1, PlayerRate playerRate2) {
        if (playerRate1 == playerRate2) {
            return true;
        }
        if (playerRate1 == null) {
            return false;
        }
        if (playerRate2 == null) {
            return false;
        }
        boolean isSameRate = playerRate1.getRate() == playerRate2.getRate();
        //区别帧率是50帧和60帧
        boolean isSameFrameRate = playerRate1.getFrameRate() == playerRate2.getFrameRate() || playerRate1.getFrameRate() <= 25 && playerRate2.getFrameRate() <= 25;
        boolean isSameHdrType = playerRate1.getHdrType() == playerRate2.getHdrType();
        boolean isSameBrlevel = playerRate1.getBitrateLevel() == playerRate2.getBitrateLevel();

        return isSameRate && isSameFrameRate && isSameHdrType && isSameBrlevel;
    }

    /**
     * Parses the text and delegates to the JSONObject overload; malformed JSON is reported through
     * ErrorReporter and gives false.
     */
    public static boolean isSupportDolbyForLive(String vipJson) {
        try {
            JSONObject vip = new JSONObject(vipJson);
            return isSupportDolbyForLive(vip);
        } catch (JSONException e) {
            ErrorReporter.logError(TAG, e);
            return false;
        }
    }

    /**
     * True when data.ctl.formatconfigs holds an object under DOLBY_5.1 or DOLBY_ATMOS; the content
     * of that object is not examined. A missing data object makes getJSONObject throw, which is
     * caught and gives false, while a missing ctl or formatconfigs simply falls through to false.
     */
    public static boolean isSupportDolbyForLive(JSONObject vip) {
        if (vip == null) {
            return false;
        }
        try {
            JSONObject data = vip.getJSONObject("data");
            JSONObject ctl = data.optJSONObject("ctl");
            if (ctl != null) {
                JSONObject formatConfigs = ctl.optJSONObject("formatconfigs");
                if (formatConfigs != null) {
                    JSONObject dolbyCfg = formatConfigs.optJSONObject(DOLBY_5_1);
                    if (dolbyCfg != null) {
                        return true;
                    }
                    JSONObject dolbyAtomsCfg = formatConfigs.optJSONObject("DOLBY_ATMOS");
                    if (dolbyAtomsCfg != null) {
                        return true;
                    }
                }
            }

            return false;
        } catch (JSONException e) {
            ErrorReporter.logError(TAG, e);
            return false;
        }
    }

    /**
     * Unparseable text gives a new empty list instead of null, so callers can iterate the result
     * directly.
     */
    public static List<PlayerRate> parseDolbyRatesFromLive(String liveData) {
        JSONObject dolbyobj;
        try {
            dolbyobj = new JSONObject(liveData);
        } catch (JSONException e) {
            ErrorReporter.logError(TAG, e);
            return new ArrayList<>();
        }
        return parseDolbyRatesFromLive(dolbyobj);
    }

    /**
     * Produces one PlayerRate per live stream whose formatType is DOLBY_5.1 or DOLBY_ATMOS,
     * compared after toUpperCase so lower-case values also qualify. Every returned rate shares the
     * same ut and vut arrays, read once from data.ctl, and takes its s value from the matching
     * formatconfigs entry of the whole response.
     */
    public static List<PlayerRate> parseDolbyRatesFromLive(JSONObject dolby) {
        List<PlayerRate> dolbyRates = new ArrayList<>();
        if (dolby == null) {
            return dolbyRates;
        }
        JSONObject data = dolby.optJSONObject("data");
        if (data == null) {
            return dolbyRates;
        }
        JSONArray streams = data.optJSONArray("streams");

        // Both helpers look up ctl directly inside the object they receive, which is why the data
        // object is passed rather than the top-level response.
        int[] utArray = parseRateUt4Live(data);
        int[] vutArray = parseRateVut4Live(data);

        if (streams != null && streams.length() > 0) {
            int len = streams.length();
            for (int i = 0; i < len; i++) {
                JSONObject rateJsonObj = streams.optJSONObject(i);
                if (rateJsonObj != null) {
                    String formatType = rateJsonObj.optString("formatType");
                    // Streams with no formatType are skipped entirely, and the check below skips
                    // every format other than the two Dolby names.
                    if (!TextUtils.isEmpty(formatType)) {
                        formatType = formatType.toUpperCase();
                        if (!(TextUtils.equals(DOLBY_5_1, formatType)
                                || TextUtils.equals("DOLBY_ATMOS", formatType))) {
                            continue;
                        }
                        int bid = rateJsonObj.optInt("bid");
                        // The stream's bid is converted to the player's rate value through the
                        // shared BitRateConstants table. fr and dynamicRange use optInt without a
                        // fallback, so a missing field becomes 0 rather than 25 or -1.
                        int rate = BitRateConstants.BIGCORE_RATE_TO_V_CTRL_CODEC_RATE.get(bid);
                        int frameRate = rateJsonObj.optInt("fr");
                        int dr = rateJsonObj.optInt("dynamicRange");
                        int zqyh = rateJsonObj.optInt("zqyh", 0);
                        PlayerRate playerRate = new PlayerRate(rate, 1);
                        playerRate.setBid(bid);
                        playerRate.setUt(utArray);
                        playerRate.setVut(vutArray);
                        playerRate.setFrameRate(frameRate);
                        playerRate.setHdrType(dr);
                        playerRate.setIsZQYH(zqyh == 1);
                        // s is read from formatconfigs in the top-level object by format name; a
                        // format with no entry there gets -1.
                        if (TextUtils.equals(DOLBY_5_1, formatType)) {
                            playerRate.setS(getDolbyRateSForLive(dolby, DOLBY_5_1));
                        }
                        if (TextUtils.equals("DOLBY_ATMOS", formatType)) {
                            playerRate.setS(getDolbyRateSForLive(dolby, "DOLBY_ATMOS"));
                        }
                        // The filter above guarantees formatType is one of the two names, so this
                        // picks 2 for DOLBY_5.1 and 4 for DOLBY_ATMOS with no third case.
                        playerRate.setAudioTrackType(TextUtils.equals(DOLBY_5_1, formatType) ? 2 : 4);
                        dolbyRates.add(playerRate);

                    }

                }
            }
        }
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; parse dolby rate from live: ", dolbyRates);
        return dolbyRates;
    }

    /**
     * Passes a null session id, so the PlayerSession bookkeeping in the four-argument version
     * never runs for these callers.
     */
    @Deprecated
    public static List<PlayerRate> retrieveAllBitRates(List<MctoPlayerVideostream> videostreams,
                                                       JSONObject vipInfo,
                                                       List<PlayerRate> showRates) {
        return retrieveAllBitRates(videostreams, vipInfo, showRates, null);
    }

    /**
     * 根据core返回的流信息和vip信息返回视频所有可用的码率列表
     *
     * @param videostreams core返回的流信息
     * @return 所有可用的码率列表
     */
    public static List<PlayerRate> retrieveAllBitRates(List<MctoPlayerVideostream> videostreams,
                                                       JSONObject vipInfo,
                                                       List<PlayerRate> showRates,
                                                       String sessionInstanceId) {
        // 免费码率
        List<PlayerRate> freeRates = convertToPlayerRate(videostreams);
        // Free rates come from the core's stream list through convert; entries equal under
        // PlayerRate.equals are kept only once.
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " retrieveAllBitRates [freeRates]=" + freeRates);

        //会员码率
        List<PlayerRate> vipRates = parseVipBitRates(vipInfo);
        // parseVipBitRates takes the live parser when data contains liveType and the on-demand
        // parser otherwise; a null vipInfo gives an empty list.
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " retrieveAllBitRates [vipRates]=" + vipRates);


        // 合并会员码率和免费码率
        List<PlayerRate> unionRates = union(freeRates, vipRates);
        // union keeps every member entry first and appends a free entry only if no member entry
        // matches it under isSamePlayerRate, so member data wins when both describe the same rate.
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " retrieveAllBitRates [unionRates]=" + unionRates);

        // 合并后码率和展示码率求交集
        List<PlayerRate> intersectRates = checkFrameRate(intersect(unionRates, showRates));
        // intersect above edits unionRates in place and matches on rate value only, so every
        // level, HDR and frame-rate variant of a displayed rate survives; showRates must be
        // non-null whenever the merged list is non-empty, because it is iterated for each entry.
        // checkFrameRate may then drop rate-512 entries at 50 or 60 fps, and the sort uses
        // PlayerRate's own ordering.
        Collections.sort(intersectRates);

        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " retrieveAllBitRates [resultRates]=" + intersectRates);
        // Snapshots are recorded only when PlayerLog reports log suppression and a session id is
        // supplied; they store the free, member, displayed and final lists of this call.
        if (PlayerLog.isLogSuppressed() && !StringUtils2.isEmpty(sessionInstanceId)) {
            PlayerSession session = PlayerSession.getOrCreate(sessionInstanceId);
            session.setDefaultRates(freeRates);
            session.setLoadedRates(vipRates);
            session.setSupportedRates(showRates);
            session.setPendingRates(intersectRates);
        }
        return intersectRates;
    }

    /**
     * Converts the core stream with convert and resolves it against the list through the
     * PlayerRate overload; a null stream is logged and gives null.
     */
    public static PlayerRate retrievePlayerRate(MctoPlayerVideostream bigCoreBitRate, List<PlayerRate> controller) {
        if (bigCoreBitRate == null) {
            PlayerLog.warnArgs("PLAY_SDK_CORE", TAG, "; retrievePlayerRate from BigCoreBitRate, but bigCoreBitRate == null.");
            return null;
        }
        return retrievePlayerRate(convert(bigCoreBitRate), controller);
    }


    /**
     * Exact match on all four fields including frame rate, returning the first hit in list order;
     * this is the building block of the preference chains below.
     */
    public static PlayerRate findRate(List<PlayerRate> rates, int rate, int br, int dr, int fr) {
        if (rates == null) {
            return null;
        }
        for (PlayerRate r : rates) {
            if (r.getRate() == rate && r.getBitrateLevel() == br && r.getHdrType() == dr && r.getFrameRate() == fr) {
                return r;
            }
        }

        return null;
    }

    /**
     * 找出与给定码率值rate，对应的一个清晰度。
     * 支持时先找60fps、50fps的码率，再找25fps的码率。
     */
    public static PlayerRate getNormalRate(int rate, List<PlayerRate> playerRates, boolean isSupportzqyh) {
        // With isSupportzqyh true the order is 60 fps, then 50 fps, then 25 fps, all at level 100
        // and HDR type 101, followed by a non-HDR 25 fps entry. Example: a list with (rate, 100,
        // 101, 50) and (rate, 100, -1, 25) returns the 50 fps entry when the flag is true and the
        // non-HDR entry when it is false.
        if (playerRates == null) {
            return null;
        }
        PlayerRate result = null;
        //从码率列表里面先找60fps,再找50fps
        if (isSupportzqyh) {
            result = findRate(playerRates, rate, 100, 101, 60);
            if (result == null) {
                result = findRate(playerRates, rate, 100, 101, 50);
            }
        }
        if (result == null) {
            result = findRate(playerRates, rate, 100, 101, 25);
        }

        if (result == null) {
            result = findNonHdrRate(playerRates, rate, 100, 25);
        }
        return result;
    }

    /**
     * Compares a rate with a download record. res_type must equal the rate value, and the record's
     * kvMap supplies dr, br and fr, defaulting to -1, 100 and 25 when absent. A stored dr of 0
     * becomes -1, so a rate whose HDR type is 0 never matches. Frame rate is compared exactly
     * here, without the 25 fps tolerance of the two-rate overload. The casts expect Integer values
     * in the map.
     */
    public static boolean isSamePlayerRate(PlayerRate rate, DownloadObject downloadObject) {
        if (rate == null || downloadObject == null) {
            return false;
        }
        if (rate.getRate() != downloadObject.res_type) {
            return false;
        }
        int dr = -1;
        int br = 100;
        int fr = 25;
        if (downloadObject.kvMap != null) {
            if (downloadObject.kvMap.containsKey("dr")) {
                dr = (int) downloadObject.kvMap.get("dr");
                if (dr == 0) {
                    dr = -1;
                }
            }
            if (downloadObject.kvMap.containsKey("br")) {
                br = (int) downloadObject.kvMap.get("br");
            }
            if (downloadObject.kvMap.containsKey("fr")) {
                fr = (int) downloadObject.kvMap.get("fr");
            }
        }

        return rate.getHdrType() == dr
                && br == rate.getBitrateLevel()
                && fr == rate.getFrameRate();
    }

    /**
     * 读取直播杜比格式配置中的s字段
     */
    private static int getDolbyRateSForLive(JSONObject vip, String formatType) {

        // Reads data.ctl.formatconfigs[formatType].s and returns -1 when any level is missing or s
        // is absent; only a missing data object reaches the exception path.
        try {

            JSONObject jsonData = vip.getJSONObject("data");
            JSONObject jsonCtl = jsonData.optJSONObject("ctl");
            if (jsonCtl != null) {
                JSONObject formatconfigs = jsonCtl.optJSONObject("formatconfigs");
                if (formatconfigs != null) {
                    JSONObject formatConfig = formatconfigs.optJSONObject(formatType);
                    if (formatConfig != null) {
                        return formatConfig.optInt("s", -1);
                    }
                }
            }

            return -1;
        } catch (JSONException e) {
            ErrorReporter.logError(TAG, e);
            return -1;
        }

    }

    /**
     * Acts only when the record's res_type is 512. It applies the same kvMap defaults and the same
     * 0 to -1 rule for dr as the matching helper above, then returns the first entry matching
     * rate, HDR type, level and frame rate exactly, or null.
     */
    public static PlayerRate getDownload1080pRate(List<PlayerRate> playerRates, DownloadObject downloadObj) {
        if (downloadObj != null && playerRates != null && downloadObj.res_type == 512) {
            int dr = -1;
            int br = 100;
            int fr = 25;
            if (downloadObj.kvMap != null) {

                if (downloadObj.kvMap.containsKey("dr")) {
                    dr = (int) downloadObj.kvMap.get("dr");
                    if (dr == 0) {
                        dr = -1;
                    }
                }
                if (downloadObj.kvMap.containsKey("br")) {
                    br = (int) downloadObj.kvMap.get("br");
                }

                if (downloadObj.kvMap.containsKey("fr")) {
                    fr = (int) downloadObj.kvMap.get("fr");
                }
            }
            for (PlayerRate playerRate : playerRates) {
                if (playerRate.getRate() == downloadObj.res_type) {
                    if (playerRate.getHdrType() == dr
                            && playerRate.getBitrateLevel() == br
                            && playerRate.getFrameRate() == fr) {
                        return playerRate;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same matching as getDownload1080pRate for any rate value; when the record's res_type differs
     * from the requested rate, null is returned without scanning the list.
     */
    public static PlayerRate getDownloadNormalRate(int rate, List<PlayerRate> playerRates, DownloadObject downloadObject) {

        if (downloadObject != null && playerRates != null && downloadObject.res_type == rate) {
            int dr = -1;
            int br = 100;
            int fr = 25;
            if (downloadObject.kvMap != null) {

                if (downloadObject.kvMap.containsKey("dr")) {
                    dr = (int) downloadObject.kvMap.get("dr");
                    if (dr == 0) {
                        dr = -1;
                    }
                }
                if (downloadObject.kvMap.containsKey("br")) {
                    br = (int) downloadObject.kvMap.get("br");
                }
                if (downloadObject.kvMap.containsKey("fr")) {
                    fr = (int) downloadObject.kvMap.get("fr");
                }
            }
            for (PlayerRate playerRate : playerRates) {
                if (playerRate.getRate() == downloadObject.res_type) {
                    if (playerRate.getHdrType() == dr && playerRate.getBitrateLevel() == br && playerRate.getFrameRate() == fr) {
                        return playerRate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 按 aid~tvid 查找下载记录，tvid 为空或为"0"时使用 aid~aid
     */
    private static DownloadObject getDownloadObject(String aid, String tvid) {
        // Anything the query returns that is not a DownloadObject, including null, becomes null.
        // Example: aid a1 with tvid 0 queries the key a1~a1, while tvid 7 queries a1~7.
        Object downloadObject = DownloadHelper.queryObject("DOWNLOAD", !TextUtils.isEmpty(tvid) && !tvid.equals("0") ? aid + "~" + tvid : aid + "~" + aid);
        return downloadObject instanceof DownloadObject ? (DownloadObject) downloadObject : null;
    }

    /**
     * Returns the downloaded record's res_type, or -1 when there is no record for this aid and
     * tvid.
     */
    public static int checkRateHasInDownload(String aid, String tvid) {
        DownloadObject downloadObject = getDownloadObject(aid, tvid);
        if (downloadObject != null) {
            return downloadObject.res_type;
        }
        return -1;
    }

    /**
     * Returns br exactly as stored, with 100 when there is no record, no kvMap or no br key.
     */
    public static int getRateBrInDownload(String aid, String tvid) {
        DownloadObject downloadObject = getDownloadObject(aid, tvid);
        if (downloadObject != null && downloadObject.kvMap != null && downloadObject.kvMap.containsKey("br")) {
            return (int) downloadObject.kvMap.get("br");
        }
        return 100;
    }

    /**
     * Returns fr exactly as stored, with 25 as the default in the same cases as the br helper.
     */
    public static int getRateFrInDownload(String aid, String tvid) {
        DownloadObject downloadObject = getDownloadObject(aid, tvid);
        if (downloadObject != null && downloadObject.kvMap != null && downloadObject.kvMap.containsKey("fr")) {
            return (int) downloadObject.kvMap.get("fr");
        }
        return 25;
    }

    /**
     * dr is returned as stored, so a 0 stays 0 here, whereas the matching helpers turn it into -1.
     * The default is -1.
     */
    public static int getRateHdrTypeInDownload(String aid, String tvid) {
        DownloadObject downloadObject = getDownloadObject(aid, tvid);
        if (downloadObject != null && downloadObject.kvMap != null && downloadObject.kvMap.containsKey("dr")) {
            return (int) downloadObject.kvMap.get("dr");
        }
        return -1;
    }

    /**
     * zqyh is stored as a String in kvMap, unlike the Integer dr, br and fr, so it is parsed with
     * NumberUtils; -1 means there is no record or no key.
     */
    public static int getRateZqyhInDownload(String aid, String tvid) {
        DownloadObject downloadObject = getDownloadObject(aid, tvid);
        if (downloadObject != null && downloadObject.kvMap != null && downloadObject.kvMap.containsKey("zqyh")) {
            return NumberUtils.parseInt((String) downloadObject.kvMap.get("zqyh"));
        }
        return -1;
    }

    /**
     * Needs a non-null kvMap, whereas the other download matchers fall back to defaults without
     * one, and it also needs a non-null list. An entry matches when its rate equals both the
     * requested rate and res_type and its level, HDR type and frame rate match exactly.
     */
    public static PlayerRate getDownloadedPlayerRate(int rate, List<PlayerRate> playerRates, DownloadObject downloadObject) {
        if (downloadObject != null && downloadObject.kvMap != null) {
            int dr = -1;
            int br = 100;
            int fr = 25;
            if (downloadObject.kvMap != null) {

                if (downloadObject.kvMap.containsKey("dr")) {
                    dr = (int) downloadObject.kvMap.get("dr");
                    if (dr == 0) {
                        dr = -1;
                    }
                }
                if (downloadObject.kvMap.containsKey("br")) {
                    br = (int) downloadObject.kvMap.get("br");
                }

                if (downloadObject.kvMap.containsKey("fr")) {
                    fr = (int) downloadObject.kvMap.get("fr");
                }
            }
            for (PlayerRate playerRate : playerRates) {
                if (playerRate.getRate() == rate && playerRate.getRate() == downloadObject.res_type) {
                    if (playerRate.getBitrateLevel() == br && playerRate.getHdrType() == dr && playerRate.getFrameRate() == fr) {
                        return playerRate;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Only entries passing isZqyhRate or is4KRate are considered; both require rate 2048, so only
     * a download record with res_type 2048 can match. The other fields use the same defaults and
     * the same rule for a dr of 0.
     */
    public static PlayerRate getDownloadedZqyhPlayerRate(List<PlayerRate> playerRates, DownloadObject downloadObject) {
        if (downloadObject != null && downloadObject.kvMap != null) {

            int dr = -1;
            int br = 100;
            int fr = 25;
            if (downloadObject.kvMap != null) {

                if (downloadObject.kvMap.containsKey("dr")) {
                    dr = (int) downloadObject.kvMap.get("dr");
                    if (dr == 0) {
                        dr = -1;
                    }
                }
                if (downloadObject.kvMap.containsKey("br")) {
                    br = (int) downloadObject.kvMap.get("br");
                }

                if (downloadObject.kvMap.containsKey("fr")) {
                    fr = (int) downloadObject.kvMap.get("fr");
                }
            }
            for (PlayerRate playerRate : playerRates) {
                if (isZqyhRate(playerRate) || is4KRate(playerRate)) {
                    if (playerRate.getRate() == downloadObject.res_type) {
                        if (playerRate.getBitrateLevel() == br && playerRate.getHdrType() == dr && playerRate.getFrameRate() == fr) {
                            return playerRate;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 解析点播的在线码率，有下载信息时用下载的码率替换对应的在线码率
     *
     * @return 排序后的码率列表
     */
    public static List<PlayerRate> retrieveAllUnLiveBitRates(JSONObject vipJson,
                                                             JSONObject downloadJson,
                                                             PlayerInfo playerInfo,
                                                             String sessionInstanceId) {
        // Online rates come from the member JSON; when download JSON is present, one online entry
        // is swapped for the downloaded one so the local file appears in the sorted result.
        List<PlayerRate> onlineRates = parseVipBitRates(vipJson);
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " retrieveUnLiveAllBitRates [onlineRates]=" + onlineRates);

        if (downloadJson != null && onlineRates != null) {
            processDownloadRates(onlineRates, downloadJson, playerInfo);
        }

        Collections.sort(onlineRates);
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " retrieveUnLiveAllBitRates [resultRates]=" + onlineRates);
        // Only the final list is recorded here, under the same log-suppression and session-id
        // condition as the other retrieve methods.
        if (PlayerLog.isLogSuppressed() && !StringUtils2.isEmpty(sessionInstanceId)) {
            PlayerSession.getOrCreate(sessionInstanceId).setPendingRates(onlineRates);
        }
        return onlineRates;
    }

    /**
     * 用与下载记录一致的下载码率替换在线码率中相同的一项，找不到相同项时替换第一项
     */
    private static void processDownloadRates(List<PlayerRate> onlineRates, JSONObject downloadJson, PlayerInfo playerInfo) {
        // The download JSON goes through the same parser as the online JSON, so it must have the
        // same data layout to yield any rates.
        List<PlayerRate> downloadRates = parseVipBitRates(downloadJson);
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " retrieveUnLiveAllBitRates [downloadRates]=" + downloadRates);
        if (downloadRates != null && downloadRates.size() > 0) {
            // The record is looked up by album id and tv id from playerInfo; both loops below
            // compare against this one record.
            DownloadObject downloadObject = DownloadHelper.findDownloadObject(PlayerInfoUtils.getAlbumId(playerInfo), PlayerInfoUtils.getTvId(playerInfo));

            // Finds the first online entry matching the record. Running past the end resets index
            // to 0, so with no match the first online entry is the one replaced. Example: online
            // [A, B, C] with no match and a matching downloaded D gives [D, B, C].
            int index = 0;
            while (true) {
                if (index >= onlineRates.size()) {
                    index = 0;
                    break;
                }
                if (isSamePlayerRate(onlineRates.get(index), downloadObject)) {
                    break;
                }
                index++;
            }

            // Only the first downloaded entry that matches the record is used; when none matches,
            // onlineRates is left as it was.
            PlayerRate downloadRate = null;
            for (int j = 0; j < downloadRates.size(); j++) {
                if (isSamePlayerRate(downloadRates.get(j), downloadObject)) {
                    downloadRate = downloadRates.get(j);
                    break;
                }
            }

            // The size check stops set(0, ...) on an empty online list, where index would still be
            // 0.
            if (downloadRate != null && onlineRates.size() > 0) {
                onlineRates.set(index, downloadRate);
            }
            PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " retrieveUnLiveAllBitRates [afterCheckDownloadRates]=" + onlineRates);
        }
    }

    /**
     * 解析直播的免费码率和会员码率，合并后排序
     *
     * @param showRequest 直播码率信息
     * @return 所有可用的码率列表
     */
    public static List<PlayerRate> retrieveAllLiveBitRates(JSONObject showRequest,
                                                           String sessionInstanceId) {
        // Both parsers read the same response: free rates from data.streams and member rates from
        // data.ctl. parseVipBitRates takes its live branch only when data contains liveType;
        // without it, the on-demand parser runs on this response.
        List<PlayerRate> freeRates = parseFreeBitRates(showRequest);
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " retrieveAllLiveBitRates [freeRates]=" + freeRates);
        List<PlayerRate> vipRates = parseVipBitRates(showRequest);
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " retrieveAllLiveBitRates [vipRates]=" + vipRates);
        // Unlike the on-demand path with core streams, no intersect or frame-rate filtering
        // happens here; the merged list is only sorted.
        List<PlayerRate> unionRates = union(freeRates, vipRates);
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " retrieveAllLiveBitRates [unionRates]=" + unionRates);
        Collections.sort(unionRates);
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " retrieveAllLiveBitRates [resultRates]=" + unionRates);
        if (PlayerLog.isLogSuppressed() && !StringUtils2.isEmpty(sessionInstanceId)) {
            PlayerSession session = PlayerSession.getOrCreate(sessionInstanceId);
            session.setDefaultRates(freeRates);
            session.setLoadedRates(vipRates);
            session.setPendingRates(unionRates);
        }
        return unionRates;
    }

    public static List<PlayerRate> retrieveRestrictedBitRates(JSONObject vipJson, String sessionInstanceId) {
        List<PlayerRate> playerRates = parseRestrictedBitRates(vipJson);
        Collections.sort(playerRates);
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " retrieveRestrictedBitRates [resultRates]=" + playerRates);
        if (PlayerLog.isLogSuppressed() && !StringUtils2.isEmpty(sessionInstanceId)) {
            PlayerSession.getOrCreate(sessionInstanceId).setPendingRates(playerRates);
        }
        return playerRates;
    }

    /**
     * Resolves a requested rate to the matching object in the available list, so callers get the
     * list's own instance. The loop has no break, so when several entries match under
     * isSamePlayerRate the last one wins. A null or empty list gives null, and with no match the
     * requested object itself is returned.
     */
    public static PlayerRate retrievePlayerRate(PlayerRate rate, List<PlayerRate> controller) {
        if (controller == null || controller.isEmpty()) {
            PlayerLog.warnArgs("PLAY_SDK_CORE", TAG, "; retrievePlayerRate, rates = ", controller);
            return null;
        }
        PlayerRate target = null;

        int controllerSize = controller.size();
        for (int u = 0; u < controllerSize; u++) {
            PlayerRate playerRate = controller.get(u);
            if (isSamePlayerRate(rate, playerRate)) {
                target = playerRate;
            }
        }
        // The fallback pass ignoring HDR type runs only when canAddRate rejects the request, that
        // is bid 600 with HDR type 1, 2 or 100. Example: a bid-600 request with HDR type 1 and a
        // list holding the same rate, level and frame rate with HDR type -1 resolves to that list
        // entry.
        if (target == null && !canAddRate(rate)) {
            controllerSize = controller.size();
            for (int u = 0; u < controllerSize; u++) {
                PlayerRate playerRate = controller.get(u);
                if (isSamePlayerRateExcludeHdrType(rate, playerRate)) {
                    target = playerRate;
                }
            }
        }

        if (target != null) {
            PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "; retrievePlayerRate, targetRate =", target);
            return target;
        }

        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "; retrievePlayerRate, rateValue isn't in rates, rateValue=", rate, ",rates=", controller);
        return rate;
    }

    /**
     * Same rules as isSamePlayerRate without the HDR type comparison; retrievePlayerRate uses it
     * for its fallback pass.
     */
    public static boolean isSamePlayerRateExcludeHdrType(PlayerRate playerRate1, PlayerRate playerRate2) {
        if (playerRate1 == playerRate2) {
            return true;
        }
        if (playerRate1 == null) {
            return false;
        }
        if (playerRate2 == null) {
            return false;
        }
        boolean isSameRate = playerRate1.getRate() == playerRate2.getRate();
        //区别帧率是50帧和60帧
        boolean isSameFrameRate = playerRate1.getFrameRate() == playerRate2.getFrameRate() || playerRate1.getFrameRate() <= 25 && playerRate2.getFrameRate() <= 25;
        boolean isSameBrlevel = playerRate1.getBitrateLevel() == playerRate2.getBitrateLevel();

        return isSameRate && isSameFrameRate && isSameBrlevel;
    }

    /**
     * Any positive HDR type on rate 512 counts; -1 and 0 do not.
     */
    public static boolean is1080HdrOrDvRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        return rate.getRate() == 512 && rate.getHdrType() > 0;
    }

    /**
     * Needs exactly 50 fps; a 60 fps entry of rate 2048 does not qualify.
     */
    public static boolean is4K50fpsRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        return rate.getRate() == 2048 && rate.getFrameRate() == 50;
    }

    public static boolean is4KRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        return rate.getRate() == 2048;
    }

    /**
     * The zqyh flag is set by the parsers from a zqyh field equal to 1.
     */
    public static boolean isZqyhRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        return rate.getRate() == 2048 && rate.getIsZQYH();
    }

    /**
     * Also needs zqyhFromType 2, a value only updateOpenZqyhType assigns here.
     */
    public static boolean isLocalZqyhBasicRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        return rate.getRate() == 2048 && rate.getZqyhFromType() == 2 && rate.getIsZQYH();
    }

    /**
     * Gated on PlayerCapability.isLocalOpenZqyh(). After that, a rate-2048 entry qualifies when
     * its HDR type is -1 or it already has the zqyh flag. updateOpenZqyhType uses this filter.
     */
    private static boolean isLocalOpenZqyhRate(PlayerRate rate) {
        if (!PlayerCapability.isLocalOpenZqyh()) {
            return false;
        }
        if (rate == null) {
            return false;
        }
        int hdrType = rate.getHdrType();
        return rate.getRate() == 2048 && (hdrType == -1 || rate.getIsZQYH());
    }

    /**
     * This check and isHDRMaxPlusRate split zqyh entries of rate 2048 by bitrate level, exactly
     * 100 versus above 100; an entry below 100 passes neither.
     */
    public static boolean isHDRMaxBasicRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        return rate.getRate() == 2048 && rate.getIsZQYH() && rate.getBitrateLevel() == 100;
    }

    /**
     * Within rate 2048 this is the complement of isHDRMaxRate: entries without the zqyh flag.
     */
    public static boolean isNormal4KRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        return rate.getRate() == 2048 && !rate.getIsZQYH();
    }

    public static boolean isHDRMaxPlusRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        return rate.getRate() == 2048 && rate.getIsZQYH() && rate.getBitrateLevel() > 100;
    }

    /**
     * Same condition as isHDRMaxBasicRate, written in a different order.
     */
    @Deprecated
    public static boolean isHDRRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        return rate.getRate() == 2048 && rate.getBitrateLevel() == 100 && rate.getIsZQYH();
    }

    /**
     * 是否是帧率大于25fps的zqyh码率
     */
    public static boolean isZqyhHighFpsRate(PlayerRate rate) {
        // Greater than 25 means both 50 and 60 fps entries count.
        if (rate == null) {
            return false;
        }
        return rate.getRate() == 2048 && rate.getIsZQYH() && rate.getFrameRate() > 25;
    }

    /**
     * Checks only HDR type 1, whatever the rate value.
     */
    public static boolean isDolbyVisionRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        return rate.getHdrType() == 1;
    }

    /**
     * Same condition as isZqyhRate: rate 2048 with the zqyh flag, at any level, HDR type or frame
     * rate.
     */
    public static boolean isHDRMaxRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        return rate.getRate() == 2048 && rate.getIsZQYH();
    }

    /**
     * Same condition as isHDRMaxRate; the caller must pass a non-null rate because there is no
     * null check here.
     */
    public static boolean isZqyhBasicRate(PlayerRate rate) {
        return rate.getRate() == 2048 && rate.getIsZQYH();
    }

    /**
     * HDR types 1, 2 and 100 are the same set canAddRate tests for bid 600.
     */
    @Deprecated
    public static boolean isZqyhMaxRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        if (rate.getRate() != 2048) {
            return false;
        }
        if (!rate.getIsZQYH()) {
            return false;
        }
        int hdrType = rate.getHdrType();
        return hdrType == 1 || hdrType == 2 || hdrType == 100;
    }

    /**
     * Preference order for rate 512, all at 25 fps: level 100 with HDR 7, level 300 with HDR 101,
     * non-HDR at level 300, then non-HDR at level 100. Example: a list with (512, 100, -1, 25) and
     * (512, 300, -1, 25) returns the level-300 entry.
     */
    public static PlayerRate get1080pRate(List<PlayerRate> showRates) {
        if (showRates == null) {
            return null;
        }

        PlayerRate result = findRate(showRates, 512, 100, 7, 25);

        if (result == null) {
            result = findRate(showRates, 512, 300, 101, 25);
        }

        if (result == null) {
            result = findNonHdrRate(showRates, 512, 300, 25);
        }

        if (result == null) {
            result = findNonHdrRate(showRates, 512, 100, 25);
        }
        return result;
    }

    /**
     * 取1080P码率：会员且支持高帧率时优先60fps、50fps的码率，否则按码率级别依次查找25fps的码率
     *
     * @param showRates 清晰度列表
     * @return 1080P码率
     */
    public static PlayerRate get1080pQualityRate(List<PlayerRate> showRates, boolean vip, boolean support1080pHighFrameRate) {
        // A (512, level 100, HDR 7, 25 fps) entry is returned at once whatever the flags are.
        // Otherwise the vip and high-frame-rate flags choose a branch, and anything a branch
        // leaves null falls to the shared tail below.
        if (showRates == null) {
            return null;
        }

        PlayerRate result;
        result = findRate(showRates, 512, 100, 7, 25);
        if (result != null) {
            return result;
        }

        // Member with high-frame-rate support: level 300 HDR 101 at 60, level 100 HDR 101 at 60,
        // non-HDR 60, non-HDR 50, then 25 fps options at level 300. Example: with only (512, 100,
        // -1, 50) and (512, 100, -1, 25), this branch picks the 50 fps entry, while a non-member
        // gets the 25 fps one through the tail.
        if (vip && support1080pHighFrameRate) {
            result = findRate(showRates, 512, 300, 101, 60);
            if (result == null) {
                result = findRate(showRates, 512, 100, 101, 60);
            }
            if (result == null) {
                result = findNonHdrRate(showRates, 512, 100, 60);
            }
            if (result == null)
                result = findNonHdrRate(showRates, 512, 100, 50);
            if (result == null)
                result = findRate(showRates, 512, 100, 7, 25);
            if (result == null)
                result = findRate(showRates, 512, 300, 101, 25);
            if (result == null)
                result = findNonHdrRate(showRates, 512, 300, 25);
        } else if (vip) {
            // Member without high-frame-rate support prefers level 300 at 25 fps, HDR 101 before
            // non-HDR, then level 100 HDR 101; 50 and 60 fps entries are never chosen on this
            // path.
            result = findRate(showRates, 512, 300, 101, 25);
            if (result == null)
                result = findNonHdrRate(showRates, 512, 300, 25);
            if (result == null)
                result = findRate(showRates, 512, 100, 101, 25);
        } else if (support1080pHighFrameRate) {
            // A non-member with support gets only 25 fps options, with level 300 tried before the
            // tail's level-100 options.
            result = findRate(showRates, 512, 100, 7, 25);
            if (result == null) {
                result = findRate(showRates, 512, 300, 101, 25);
            }
            if (result == null) {
                result = findNonHdrRate(showRates, 512, 300, 25);
            }
        }
        // Shared tail for every case, all at level 100 and 25 fps: HDR 7, HDR 101, then non-HDR.
        if (result == null) {
            result = findRate(showRates, 512, 100, 7, 25);
        }
        if (result == null) {
            result = findRate(showRates, 512, 100, 101, 25);
        }
        if (result == null) {
            result = findNonHdrRate(showRates, 512, 100, 25);
        }

        return result;
    }

    /**
     * 取1080P码率，优先匹配60fps
     *
     * @param showRates 清晰度列表
     * @return 1080P码率
     */
    @Deprecated
    public static PlayerRate get1080pHighFpsRate(List<PlayerRate> showRates) {
        // Returns null unless a 60 fps entry of rate 512 exists; there is no 25 fps fallback.
        if (showRates == null) {
            return null;
        }
        PlayerRate result;
        result = findRate(showRates, 512, 300, 101, 60);
        if (result == null) {
            result = findNonHdrRate(showRates, 512, 100, 60);
        }
        return result;
    }

    /**
     * 在码率列表中查找码率值为rate的清晰度
     *
     * @param showRates list
     * @param rate      码表 eg：512
     * @return eg ：rate 512
     */
    public static PlayerRate checkRateHasSomeRate(List<PlayerRate> showRates, int rate) {
        // Takes the first entry with the rate value, whatever its level, HDR type or frame rate; a
        // null or empty list gives null.
        if (!EmptyCheck.isEmpty(showRates)) {
            for (PlayerRate playerRate : showRates) {
                if (playerRate.getRate() == rate) {
                    return playerRate;
                }
            }
        }

        return null;
    }

    /**
     * Wraps rate value 0, which getRateResId also maps to the local label, in a BitRateInfo whose
     * current rate and whole list are this single object; the context must be non-null.
     */
    public static BitRateInfo createLocalBitRateInfo(Context context) {
        PlayerRate playerRate = new PlayerRate(0);
        playerRate.setDescription(context.getString(RateStrings.player_rate_local));
        List<PlayerRate> allBitRates = new ArrayList<>();
        allBitRates.add(playerRate);
        return new BitRateInfo(playerRate, allBitRates);
    }

    /**
     * Like the five-argument findRate, but tsiHdrType must also be exactly cuva, which the parsers
     * set from a cuva flag or from the tsi or ext hdr_type field.
     */
    public static PlayerRate findCuvaRate(List<PlayerRate> rates, int rate, int br, int dr, int fr) {
        if (rates == null) {
            return null;
        }
        for (PlayerRate r : rates) {
            if (r.getRate() == rate
                    && r.getBitrateLevel() == br
                    && r.getHdrType() == dr
                    && r.getFrameRate() == fr
                    && "cuva".equals(r.getTsiHdrType())) {
                return r;
            }
        }

        return null;
    }

    /**
     * Any HDR type of 0 or below counts as non-HDR, so entries parsed with -1 and those left at 0
     * both match.
     */
    private static PlayerRate findNonHdrRate(List<PlayerRate> playerRates, int rate, int bitRateLevel, int frameRate) {
        if (playerRates == null) {
            return null;
        }
        for (PlayerRate playerRate : playerRates) {
            if (playerRate.getRate() == rate &&
                    playerRate.getBitrateLevel() == bitRateLevel &&
                    playerRate.getFrameRate() == frameRate &&
                    playerRate.getHdrType() <= 0) {
                return playerRate;
            }
        }
        return null;
    }

    /**
     * Fixed list of four rate values; any other value, or a null rate, gives false.
     */
    public static boolean rateCanPlayOnSysCore(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        return rate.getRate() == 128
                || rate.getRate() == 4
                || rate.getRate() == 8
                || rate.getRate() == 16;
    }

    /**
     * Checks the raw bid against its own fixed list rather than going through the converted rate
     * value.
     */
    public static boolean bidCanPlayOnSysCore(int bid) {
        return bid == 100
                || bid == 200
                || bid == 300
                || bid == 500;
    }


    /**
     * Removes in place every entry whose rate value appears nowhere in showRates, and returns the
     * same list object. Matching uses only the rate value. Example: merged [512 at 25 fps, 512 at
     * 60 fps, 2048] with showRates [512] keeps both 512 entries and drops 2048.
     */
    private static List<PlayerRate> intersect(List<PlayerRate> unionRats, List<PlayerRate> showRates) {
        Iterator<PlayerRate> it1 = unionRats.iterator();
        while (it1.hasNext()) {
            PlayerRate rate1 = it1.next();

            boolean needRemove = true;
            Iterator<PlayerRate> it2 = showRates.iterator();
            while (it2.hasNext()) {
                PlayerRate rate2 = it2.next();

                if (rate2.getRate() == rate1.getRate()) {
                    needRemove = false;
                    break;
                }
            }

            if (needRemove) {
                //展示码率中没有该码率，则移除
                it1.remove();
            }
        }

        return unionRats;
    }

    /**
     * bid为600且hdr类型为1、2、100的码率不添加
     */
    private static boolean canAddRate(PlayerRate rate) {
        // Used in two places: on-demand parsing leaves rejected entries out of the list, and
        // retrievePlayerRate treats rejection as the trigger for its HDR-agnostic fallback.
        boolean canAdd = true;
        if (rate.getBid() == 600) {
            if (rate.getHdrType() == 1 || rate.getHdrType() == 2
                    || rate.getHdrType() == 100)
                canAdd = false;
        }


        return canAdd;
    }

    /**
     * Starts from all member entries and appends each non-null free entry that no member entry
     * matches under isSamePlayerRate. Example: members [512 at 25 fps] and free [512 at 24 fps,
     * 16] give [member 512, free 16], since 24 and 25 are both at most 25. Both lists must be
     * non-null.
     */
    private static List<PlayerRate> union(List<PlayerRate> freeRats, List<PlayerRate> vipRates) {
        List<PlayerRate> allRates = new ArrayList<>();
        allRates.addAll(vipRates);

        int freeSize = freeRats.size();
        for (int i = 0; i < freeSize; i++) {
            PlayerRate rate1 = freeRats.get(i);
            if (rate1 == null) {
                continue;
            }

            boolean needAdd = true;
            Iterator<PlayerRate> it2 = vipRates.iterator();
            while (it2.hasNext()) {
                PlayerRate rate2 = it2.next();
                if (isSamePlayerRate(rate2, rate1)) {
                    needAdd = false;
                    break;
                }
            }

            if (needAdd) {
                allRates.add(rate1);
            }
        }

        return allRates;
    }


    /**
     * Takes the first non-null entry with rate 512, whatever its other fields are.
     */
    public static PlayerRate get1080pRateFromShowRates(List<PlayerRate> currentRates) {
        if (currentRates == null) {
            return null;
        }
        for (PlayerRate rate : currentRates) {
            if (rate != null && rate.getRate() == 512) {
                return rate;
            }
        }
        return null;
    }


    /**
     * Free live rates exist only in data.streams; a null object or a missing data object gives an
     * empty list.
     */
    private static List<PlayerRate> parseFreeBitRates(JSONObject vip) {

        if (vip == null) {
            return new ArrayList<>();
        }

        JSONObject data = vip.optJSONObject("data");

        if (data != null) {
            return parseFreeBitRatesFromLive(data);
        }

        return new ArrayList<>();
    }

    /**
     * Each stream element becomes one PlayerRate. Unlike the Dolby live parser, missing fr,
     * dynamicRange and br default to 25, -1 and 100, and the tsi HDR type is taken from
     * ext.hdr_type. Entries equal under PlayerRate.equals are kept once.
     */
    private static List<PlayerRate> parseFreeBitRatesFromLive(JSONObject dataObj) {
        List<PlayerRate> freeRates = new ArrayList<>();

        JSONArray liveStreams = dataObj.optJSONArray("streams");
        if (liveStreams == null) {
            return freeRates;
        }

        for (int i = 0; i < liveStreams.length(); i++) {
            JSONObject bitRateObj = liveStreams.optJSONObject(i);

            int bid = bitRateObj.optInt("bid");
            int frameRate = bitRateObj.optInt("fr", 25);
            int dynamicRange = bitRateObj.optInt("dynamicRange", -1);
            int bitRateLevel = bitRateObj.optInt("br", 100);
            int zqyh = bitRateObj.optInt("zqyh", 0);
            JSONObject extend_info = bitRateObj.optJSONObject("ext");
            String hdrType = "";
            if (extend_info != null) {
                hdrType = extend_info.optString("hdr_type");
            }

            int rate = BitRateConstants.BIGCORE_RATE_TO_V_CTRL_CODEC_RATE.get(bid);
            PlayerRate playerRate = new PlayerRate(rate);
            playerRate.setBid(bid);
            playerRate.setFrameRate(frameRate);
            playerRate.setHdrType(dynamicRange);
            playerRate.setBitrateLevel(bitRateLevel);
            playerRate.setIsZQYH(zqyh == 1);

            playerRate.setS(bitRateObj.optInt("s", -1));
            playerRate.setCtype(bitRateObj.optInt("ctype", -1));
            playerRate.setTsiHdrType(hdrType);
            // Descriptions are computed last because the switch-config lookup keys on the rate
            // value and frame rate already set above.
            playerRate.setDescription(getDefaultPlayerRateDescription(playerRate));
            playerRate.setSimpleDesc(getPlayerRateSimpleDescription(playerRate));
            if (!freeRates.contains(playerRate)) {
                freeRates.add(playerRate);
            }


        }

        return freeRates;
    }


    /**
     * Chooses the parser by whether data contains a liveType key: present means the live parser
     * over ctl, absent means the on-demand parser over program.video. A null object or a missing
     * data object gives an empty list, never null.
     */
    @SuppressWarnings("unchecked")
    private static List<PlayerRate> parseVipBitRates(JSONObject vip) {
        if (vip == null) {
            return new ArrayList<>();
        }

        JSONObject data = vip.optJSONObject("data");
        if (data != null) {
            if (data.has("liveType")) {
                return parseVipBitRatesFromLive(data);
            } else {
                return parseVipBitRatesFromUnLive(data);
            }
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Reads ut and vut from ctl once and shares those arrays across every produced rate. For each
     * name listed in ctl.vip.types that is also a key of ctl, each child key is a bid, and its
     * value is either one object describing a single rate or an array with one object per variant.
     */
    private static List<PlayerRate> parseVipBitRatesFromLive(JSONObject ltvObj) {
        if (ltvObj == null) {
            return new ArrayList<>();
        }

        JSONObject ctl = ltvObj.optJSONObject("ctl");
        if (ctl == null) {
            return new ArrayList<>();
        }

        int[] vuts = null;
        JSONArray vutArray = ctl.optJSONArray("vut");
        if (vutArray != null && vutArray.length() > 0) {
            vuts = new int[vutArray.length()];

            for (int i = 0; i < vutArray.length(); i++) {
                vuts[i] = vutArray.optInt(i);
            }
        }

        int[] uts = null;
        JSONArray utArray = ctl.optJSONArray("ut");
        if (utArray != null && utArray.length() > 0) {
            uts = new int[utArray.length()];

            for (int i = 0; i < utArray.length(); i++) {
                uts[i] = utArray.optInt(i);
            }
        }
        if (uts != null) {
            // Only a ut of exactly [0] becomes null; a longer array that contains 0 is kept as it
            // is.
            if (uts.length == 1 && uts[0] == 0) {
                uts = null;
            }
        }

        JSONObject vip = ctl.optJSONObject("vip");

        List<PlayerRate> vipRates = new ArrayList<>();

        if (vip != null) {
            JSONArray types = vip.optJSONArray("types");
            if (types != null) {
                int vipLen = types.length();
                for (int i = 0; i < vipLen; i++) {
                    String type = types.optString(i);
                    if (ctl.has(type)) {
                        try {
                            JSONObject typeObj = ctl.getJSONObject(type);
                            Iterator<String> brIt = typeObj.keys();
                            while (brIt.hasNext()) {
                                String key = brIt.next();
                                JSONObject rateObj = typeObj.optJSONObject(key);
                                // Both views of the value are read so that an object and an array
                                // under the same bid key are each handled; a value that is neither
                                // is skipped.
                                JSONArray frArray = typeObj.optJSONArray(key);

                                // The key string is the bid, converted to the player's rate value
                                // through the same table the other parsers use.
                                int drivers = Integer.parseInt(key);
                                int rate = BitRateConstants.BIGCORE_RATE_TO_V_CTRL_CODEC_RATE.get(drivers);

                                if (rateObj != null) {
                                    PlayerRate playerRate = new PlayerRate(rate);
                                    playerRate.setBid(Integer.parseInt(key));
                                    playerRate.setVut(vuts);
                                    playerRate.setUt(uts);
                                    // A missing dr gives 0 here, because optInt has no fallback,
                                    // whereas the on-demand parser defaults it to -1.
                                    playerRate.setHdrType(rateObj.optInt("dr"));
                                    playerRate.setBitrateLevel(rateObj.optInt("br", 100));
                                    playerRate.setFrameRate(rateObj.optInt("fr", 25));
                                    playerRate.setIsZQYH(rateObj.optInt("zqyh", 0) == 1);

                                    playerRate.setS(rateObj.optInt("s", -1));
                                    playerRate.setCtype(rateObj.optInt("ctype", -1));
                                    // A cuva flag of 1 sets the tsi HDR type to cuva, which
                                    // findCuvaRate checks.
                                    playerRate.setTsiHdrType(rateObj.optInt("cuva", 0) == 1 ? "cuva" : "");
                                    playerRate.setDescription(getDefaultPlayerRateDescription(playerRate));
                                    playerRate.setSimpleDesc(getPlayerRateSimpleDescription(playerRate));
                                    if (!vipRates.contains(playerRate)) {
                                        vipRates.add(playerRate);
                                    }


                                } else if (frArray != null && frArray.length() > 0) {

                                    for (int f = 0; f < frArray.length(); f++) {

                                        PlayerRate playerRate = new PlayerRate(rate);
                                        playerRate.setBid(Integer.parseInt(key));
                                        playerRate.setVut(vuts);
                                        playerRate.setUt(uts);


                                        JSONObject fs = frArray.getJSONObject(f);
                                        playerRate.setS(fs.optInt("s", -1));
                                        playerRate.setCtype(fs.optInt("ctype", -1));

                                        playerRate.setHdrType(fs.optInt("dr"));
                                        int br = fs.optInt("br", 100);
                                        playerRate.setFrameRate(fs.optInt("fr", 25));
                                        boolean zqyh = fs.optInt("zqyh", 0) == 1;
                                        playerRate.setIsZQYH(zqyh);
                                        playerRate.setBitrateLevel(br);
                                        playerRate.setTsiHdrType(fs.optInt("cuva", 0) == 1 ? "cuva" : "");
                                        playerRate.setDescription(getDefaultPlayerRateDescription(playerRate));
                                        playerRate.setSimpleDesc(getPlayerRateSimpleDescription(playerRate));
                                        if (!vipRates.contains(playerRate)) {
                                            vipRates.add(playerRate);
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // A JSON error inside one type, such as an array element that is not
                            // an object, stops that type after the rates already added and moves
                            // on to the next type name.
                            ErrorReporter.logError(TAG, e);
                        }
                    }
                }
            }
        }

        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "; parse vip rate from live: ", vipRates);

        return vipRates;


    }

    /**
     * Turns each data.program.video element that has a bid into one PlayerRate carrying the shared
     * ut and cid and its own s, dr, br, fr, zqyh, t, size and ctype. Entries rejected by
     * canAddRate or equal to an existing one are left out of the result, but every parsed entry
     * with bid 600, 500 or 300 is also collected per bid, so checkIfNeedAddRate can restore the
     * first of any such bid that ended up missing.
     */
    private static List<PlayerRate> parseVipBitRatesFromUnLive(JSONObject dataObj) {
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; parseVipBitRatesFromUnLive: ", dataObj);
        if (dataObj == null) {
            return new ArrayList<>();
        }
        JSONObject program = dataObj.optJSONObject("program");
        if (program == null) {
            return new ArrayList<>();
        }
        int cid = dataObj.optInt("cid");

        JSONObject ctl = dataObj.optJSONObject("ctl");
        if (ctl == null) {
            return new ArrayList<>();
        }

        int[] uts = null;
        JSONArray utArray = ctl.optJSONArray("ut");
        if (utArray != null && utArray.length() > 0) {
            uts = new int[utArray.length()];

            for (int i = 0; i < utArray.length(); i++) {
                uts[i] = utArray.optInt(i);
            }
        }
        if (uts != null) {
            if (uts.length == 1 && uts[0] == 0) {
                uts = null;
            }
        }

        // ism comes from ctl and is applied to every parsed entry.
        boolean ism = ctl.optInt("ism", 0) == 1;

        JSONArray videoArray = program.optJSONArray("video");

        List<PlayerRate> vipRates = new ArrayList<>();
        List<PlayerRate> vRate600pFromFs = new ArrayList<>();
        List<PlayerRate> vRate500pFromFs = new ArrayList<>();
        List<PlayerRate> vRate300pFromFs = new ArrayList<>();

        if (videoArray != null && videoArray.length() > 0) {
            int videoLen = videoArray.length();
            // cuvaType 和 vutArray 在循环外声明，未下发时沿用上一条的值
            String cuvaType = "";
            int[] vutArray = null;
            for (int i = 0; i < videoLen; i++) {
                int bid;
                int s;
                int dr;
                int br;
                int fr;
                int zqyh;
                int solveViaTime;
                long videoSize;
                int ctype;
                try {
                    JSONObject typeObj = videoArray.getJSONObject(i);
                    if (!typeObj.has("bid")) {
                        continue;
                    }

                    bid = typeObj.getInt("bid");
                    s = typeObj.optInt("s", -1);
                    dr = typeObj.optInt("dr", -1);
                    br = typeObj.optInt("br", 100);
                    fr = typeObj.optInt("fr", 25);
                    zqyh = typeObj.optInt("zqyh", 0);
                    solveViaTime = typeObj.optInt("t", 0);

                    int mv = typeObj.optInt("mv");
                    // mvsize is used when mv is positive and mvsize is non-zero; otherwise vsize
                    // is used. Example: mv 1, mvsize 0 and vsize 500 give 500.
                    if (mv > 0 && typeObj.optLong("mvsize") != 0) {
                        videoSize = typeObj.optLong("mvsize");
                    } else {
                        videoSize = typeObj.optLong("vsize");
                    }

                    // A dr of 3 becomes 1 before the tsi check below.
                    if (dr == 3) {
                        dr = 1;
                    }

                    ctype = typeObj.optInt("ctype", -1);
                    if (typeObj.has("vut")) {
                        JSONArray vutJsonArray = typeObj.getJSONArray("vut");
                        vutArray = new int[vutJsonArray.length()];
                        for (int j = 0; j < vutJsonArray.length(); j++) {
                            // The cast needs integer JSON values; any other type throws, and the
                            // catch below skips the whole element.
                            vutArray[j] = (int) vutJsonArray.get(j);
                        }
                    }

                    // For any dr other than 7, a tsi object updates cuvaType and may override dr:
                    // edr_type cuva sets 102, otherwise sdr_type cuva sets 101. Example: dr -1
                    // with tsi holding edr_type cuva ends as dr 102.
                    if (dr != 7) {
                        JSONObject tsi = typeObj.optJSONObject("tsi");
                        if (tsi != null) {
                            cuvaType = tsi.optString("hdr_type", "");

                            String edr = tsi.optString("edr_type");
                            String sdr = tsi.optString("sdr_type");
                            if (edr.equals("cuva")) {
                                dr = 102;
                            } else if (sdr.equals("cuva")) {
                                dr = 101;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading an element skips only that element; cuvaType and
                    // vutArray keep whatever that element had already assigned, and later elements
                    // reuse them.
                    continue;
                }


                int rate = BitRateConstants.BIGCORE_RATE_TO_V_CTRL_CODEC_RATE.get(bid);
                PlayerRate playerRate = new PlayerRate(rate);
                playerRate.setBid(bid);
                playerRate.setVut(vutArray);
                playerRate.setUt(uts);
                playerRate.setFrameRate(fr);
                playerRate.setS(s);

                playerRate.setBitrateLevel(br);
                playerRate.setHdrType(dr);
                playerRate.setIsZQYH(zqyh == 1);

                playerRate.setTsiHdrType(cuvaType);

                playerRate.setVideoSize(videoSize);
                playerRate.setCtype(ctype);
                playerRate.setSolveViaTime(solveViaTime);
                playerRate.setCid(cid);
                playerRate.setDescription(getDefaultPlayerRateDescription(playerRate));
                playerRate.setSimpleDesc(getPlayerRateSimpleDescription(playerRate));
                // contains relies on PlayerRate.equals. setIsIsm runs after the add and still
                // reaches the stored entry, because it is the same instance.
                if (!vipRates.contains(playerRate) && canAddRate(playerRate)) {
                    vipRates.add(playerRate);
                }
                playerRate.setIsIsm(ism);
                // Collected whether or not the entry was added above, so entries rejected by
                // canAddRate (bid 600 with HDR 1, 2 or 100) can still come back through
                // checkIfNeedAddRate when no other bid-600 entry was kept.
                if (playerRate.getBid() == 600) {
                    vRate600pFromFs.add(playerRate);
                } else if (playerRate.getBid() == 500) {
                    vRate500pFromFs.add(playerRate);
                } else if (playerRate.getBid() == 300) {
                    vRate300pFromFs.add(playerRate);
                }
            }
        }
        checkIfNeedAddRate(vipRates, vRate600pFromFs, vRate500pFromFs, vRate300pFromFs);
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; parse vip rate from unlive: ", vipRates);

        return vipRates;
    }

    /**
     * Uses the same liveType choice as parseVipBitRates: live content reads data.program.vipTypes
     * and on-demand content reads data.content.vipTypes. Missing pieces give null rather than an
     * empty array.
     */
    public static int[] getVipTypes(JSONObject vip) {
        if (vip == null) {
            return null;
        }
        JSONObject data = vip.optJSONObject("data");
        if (data != null) {
            if (data.has("liveType")) {
                return parseVipTypesFromLive(data);
            } else {
                return parseVipTypesFromUnLive(data);
            }
        }
        return null;

    }

    /**
     * Expects the object that holds ctl, that is the data object, and a non-null argument. It
     * returns null when ctl or ut is missing or empty, or when ut is exactly [0].
     */
    public static int[] parseRateUt4Live(JSONObject vip) {

        JSONObject ctrl = vip.optJSONObject("ctl");
        if (ctrl == null) {
            return null;
        }

        int[] uts = null;
        JSONArray utArray = ctrl.optJSONArray("ut");
        if (utArray != null && utArray.length() > 0) {
            uts = new int[utArray.length()];

            for (int i = 0; i < utArray.length(); i++) {
                uts[i] = utArray.optInt(i);
            }
        }
        if (uts != null) {
            if (uts.length == 1 && uts[0] == 0) {
                uts = null;
            }
        }
        return uts;

    }

    /**
     * The vut counterpart of parseRateUt4Live, without the [0] rule, so a [0] array is returned
     * unchanged.
     */
    public static int[] parseRateVut4Live(JSONObject vip) {

        JSONObject ctrl = vip.optJSONObject("ctl");
        if (ctrl == null) {
            return null;
        }

        int[] vuts = null;
        JSONArray vutArray = ctrl.optJSONArray("vut");
        if (vutArray != null && vutArray.length() > 0) {
            vuts = new int[vutArray.length()];

            for (int i = 0; i < vutArray.length(); i++) {
                vuts[i] = vutArray.optInt(i);
            }
        }

        return vuts;

    }

    /**
     * Non-integer elements become -1 through optInt's fallback; a program or vipTypes value of the
     * wrong type throws, is reported, and gives null.
     */
    private static int[] parseVipTypesFromLive(JSONObject dataObj) {
        if (dataObj.has("program")) {
            try {
                JSONObject program = dataObj.getJSONObject("program");
                if (program != null && program.has("vipTypes")) {
                    JSONArray typesObj = program.getJSONArray("vipTypes");
                    if (typesObj != null) {
                        int[] types = new int[typesObj.length()];
                        for (int i = 0; i < typesObj.length(); i++) {
                            types[i] = typesObj.optInt(i, -1);
                        }
                        return types;
                    }
                }
            } catch (JSONException e) {
                ErrorReporter.logError(TAG, e);
            }
        }

        return null;
    }

    /**
     * Same element handling as the live variant, with the vipTypes array read from data.content
     * instead of data.program.
     */
    private static int[] parseVipTypesFromUnLive(JSONObject dataObj) {
        try {
            if (dataObj.has("content")) {
                JSONObject content = dataObj.getJSONObject("content");
                if (content.has("vipTypes")) {
                    JSONArray typesObj = content.getJSONArray("vipTypes");
                    if (typesObj != null) {
                        int[] types = new int[typesObj.length()];
                        for (int i = 0; i < typesObj.length(); i++) {
                            types[i] = typesObj.optInt(i, -1);
                        }
                        return types;
                    }
                }
            }
        } catch (JSONException e) {
            ErrorReporter.logError(TAG, e);
        }

        return null;

    }

    /**
     * A null object or a missing data object gives an empty list; otherwise the data object is
     * parsed for restricted rates.
     */
    private static List<PlayerRate> parseRestrictedBitRates(JSONObject data) {
        if (data == null) {
            return new ArrayList<>();
        }
        JSONObject dataObj = data.optJSONObject("data");
        if (dataObj != null) {
            return parseRestrictedBitRatesBitRatesFromUnLive(dataObj);
        } else {
            return new ArrayList<>();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<PlayerRate> parseRestrictedBitRatesBitRatesFromUnLive(JSONObject dataObj) {
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; parseRestrictedBitRatesBitRatesFromUnLive: ", dataObj);
        if (dataObj == null) {
            return new ArrayList<>();
        }
        JSONObject ctl = dataObj.optJSONObject("ctl");
        if (ctl == null) {
            return new ArrayList<>();
        }
        List<PlayerRate> vipRates = new ArrayList<>();
        JSONObject df = ctl.optJSONObject("df");
        if (df != null) {
            String copyRightName = df.optString("n", "");
            JSONArray r = df.optJSONArray("r");
            if (r != null && r.length() > 0) {
                for (int i = 0; i < r.length(); i++) {
                    JSONObject itemObj = r.optJSONObject(i);
                    int bid = itemObj.optInt("bid");
                    int rate = BitRateConstants.BIGCORE_RATE_TO_V_CTRL_CODEC_RATE.get(bid);
                    PlayerRate playerRate = new PlayerRate(rate, 1);
                    playerRate.setHdrType(itemObj.optInt("dr"));
                    playerRate.setBitrateLevel(itemObj.optInt("br", 100));
                    playerRate.setFrameRate(itemObj.optInt("fr"));
                    playerRate.setBid(bid);
                    boolean zqyh = itemObj.optInt("zqyh", 0) == 1;
                    playerRate.setIsZQYH(zqyh);
                    playerRate.setRestricted(true);
                    playerRate.setCopyRightName(copyRightName);
                    if (!vipRates.contains(playerRate)) {
                        vipRates.add(playerRate);
                    }
                }
            }
        }
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; parse restricted rate from unlive: ", vipRates);
        return vipRates;
    }

    /**
     * 配置中600没有大于30的帧率时，移除1080P的50帧和60帧码率
     *
     * @param playerRates 清晰度列表
     * @return 过滤后的清晰度列表
     */
    private static List<PlayerRate> checkFrameRate(List<PlayerRate> playerRates) {
        // Scans the decoder config for any fr_600 string whose underscore-separated parts include
        // a value above 30; parts that fail to parse count as 25. Example: 25_50 sets the flag and
        // 24_30 does not. Without the flag, including when there is no decoder config, entries
        // with rate 512 at exactly 50 or 60 fps are removed in place. The threshold here is above
        // 30, while isSupport1080PHighFrameRate uses above 25.
        boolean has600hfr = false;

        JSONArray jsonArray = DLController.getInstance().getPlayerConfig().decoderArray;
        if (jsonArray == null) {
            has600hfr = false;
        } else {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject obj = jsonArray.getJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    if (obj.has("fr_600")) {
                        String fr_600 = obj.optString("fr_600", "");
                        String[] frs = fr_600.split("_");
                        if (frs != null) {
                            for (String fr : frs) {
                                if (TextUtils.isEmpty(fr)) {
                                    continue;
                                }
                                int i_fr = NumberUtils.toInt(fr, 25);
                                if (i_fr > 30) {
                                    has600hfr = true;
                                    // break ends only the loop over parts; the remaining decoder
                                    // entries are still scanned, but none of them can clear the
                                    // flag again.
                                    break;
                                }
                            }
                        }


                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (!has600hfr) {
            Iterator<PlayerRate> it = playerRates.iterator();
            while (it.hasNext()) {
                PlayerRate rate1 = it.next();
                if (rate1.getRate() == 512 && (rate1.getFrameRate() == 50
                        || rate1.getFrameRate() == 60)) {
                    it.remove();
                }
            }
            return playerRates;
        } else
            return playerRates;

    }

    /**
     * 处理 fs返回码率 是否需要添加
     */
    private static void checkIfNeedAddRate(List<PlayerRate> playRateFromFs
            , List<PlayerRate> vRate600pFromFs
            , List<PlayerRate> vRate500pFromFs
            , List<PlayerRate> vRate300pFromFs) {
        // Looks for bids 600, 500 and 300 in the final list; for each bid with no entry at all,
        // appends the first collected candidate of that bid, in the order 600, 500, 300. The
        // candidates are the objects parsed earlier, so an appended one may be an entry that
        // canAddRate rejected.
        boolean needAddRate600p = true;
        boolean needAddRate500p = true;
        boolean needAddRate300p = true;
        for (int i = 0; i < playRateFromFs.size(); i++) {
            PlayerRate rate = playRateFromFs.get(i);
            if (rate.getBid() == 600) {
                needAddRate600p = false;
            } else if (rate.getBid() == 500) {
                needAddRate500p = false;
            } else if (rate.getBid() == 300) {
                needAddRate300p = false;
            }
        }


        if (needAddRate600p && vRate600pFromFs.size() > 0) {    //如果FS码率中不存在600，则添加第一个
            playRateFromFs.add(vRate600pFromFs.get(0));
        }

        if (needAddRate500p && vRate500pFromFs.size() > 0) {    //如果FS码率中不存在500，则添加第一个
            playRateFromFs.add(vRate500pFromFs.get(0));
        }

        if (needAddRate300p && vRate300pFromFs.size() > 0) {    //如果FS码率中不存在300，则添加第一个
            playRateFromFs.add(vRate300pFromFs.get(0));
        }
    }

    /**
     * Maps the core's bitstream to the player rate value and copies frame rate, bid, HDR type and
     * extend_info. Bitrate level comes from extend_info.bitrate_level, defaulting to 100, when
     * extend_info is non-empty valid JSON; otherwise PlayerRate's own default stays. A null stream
     * gives null.
     */
    public static PlayerRate convert(MctoPlayerVideostream videostream) {
        if (videostream == null) {
            return null;
        }
        int rate = BitRateConstants.BIGCORE_RATE_TO_V_CTRL_CODEC_RATE.get(videostream.bitstream);
        PlayerRate playerRate = new PlayerRate(rate);
        playerRate.setFrameRate(videostream.frame_rate);
        playerRate.setBid(videostream.bitstream);
        playerRate.setExtendInfo(videostream.extend_info);
        try {
            if (!TextUtils.isEmpty(videostream.extend_info)) {
                playerRate.setBitrateLevel(new JSONObject(videostream.extend_info).optInt("bitrate_level", 100));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        playerRate.setHdrType(videostream.hdr_type);
        playerRate.setDescription(getDefaultPlayerRateDescription(playerRate));
        playerRate.setSimpleDesc(getPlayerRateSimpleDescription(playerRate));
        return playerRate;
    }

    /**
     * Converts each stream and keeps only the first of any equal results; a null stream element
     * yields one null entry, which union later skips.
     */
    private static List<PlayerRate> convertToPlayerRate(List<MctoPlayerVideostream> videostreams) {
        if (videostreams == null) {
            return new ArrayList<>();
        }
        List<PlayerRate> freeRates = new ArrayList<>(videostreams.size());
        int size = videostreams.size();
        for (int i = 0; i < size; i++) {
            PlayerRate playerRate = convert(videostreams.get(i));
            if (!freeRates.contains(playerRate)) {
                freeRates.add(playerRate);
            }
        }
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, " convertToPlayerRate free rate: ", freeRates);
        return freeRates;
    }

    /**
     * Prefers the remote full description; otherwise it loads the resource chosen by getRateResId
     * through the original context. Any exception there, for example from a missing context, is
     * logged and the description stays the empty string returned by the remote lookup.
     */
    public static String getDefaultPlayerRateDescription(PlayerRate rate) {
        String description = getSwitchedPlayerRateDescription(rate, "full");
        if (TextUtils.isEmpty(description)) {
            Context context = CommonParameterHelper.getOriginalContext(PlayerGlobalStatus.playerGlobalContext);
            try {
                description = context.getString(getRateResId(rate.getRate()));
            } catch (Exception e) {
                Logger2.log(TAG, e.getMessage());
            }
        }
        return description;
    }

    /**
     * Several rate values share one label, for example 512, 522, 524 and 526, and 2 and 8; any
     * value not listed gets the default resource.
     */
    public static int getRateResId(int rate) {
        switch (rate) {
            case 0:
                return RateStrings.player_rate_local;
            case 2:
            case 8:
                return RateStrings.player_rate_2;
            case 16:
                return RateStrings.player_rate_16;
            case 17:
            case 552:
            case 1034:
                return RateStrings.player_rate_17;
            case 512:
            case 522:
            case 524:
            case 526:
                return RateStrings.player_rate_512;
            case 532:
                return RateStrings.player_rate_532;
            case 542:
                return RateStrings.player_rate_542;
            case 1024:
                return RateStrings.player_rate_1024;
            case 2048:
                return RateStrings.player_rate_2048;
            default:
                return RateStrings.player_rate_default;
        }
    }

    /**
     * 获取码率的简短描述
     */
    public static String getPlayerRateSimpleDescription(PlayerRate rate) {
        // Unlike the full description, this uses the global context directly and returns an empty
        // string for a null context or rate. Short labels differ for 512, 522, 524 and 526, values
        // 17, 552 and 1034 reuse the full label resource, and unlisted values leave the result
        // empty.
        if (PlayerGlobalStatus.playerGlobalContext == null || rate == null) {
            return "";
        }
        String simpleDesc = getSwitchedPlayerRateDescription(rate, "short");
        Context context = PlayerGlobalStatus.playerGlobalContext;
        try {
            if (TextUtils.isEmpty(simpleDesc)) {
                switch (rate.getRate()) {
                    case 1:
                    case 4:
                    case 32:
                    case 128:
                        simpleDesc = context.getString(RateStrings.player_rate_short_default);
                        break;
                    case 2:
                    case 8:
                        simpleDesc = context.getString(RateStrings.player_rate_short_2);
                        break;
                    case 16:
                        simpleDesc = context.getString(RateStrings.player_rate_short_16);
                        break;
                    case 17:
                    case 552:
                    case 1034:
                        simpleDesc = context.getString(RateStrings.player_rate_17);
                        break;
                    case 512:
                        simpleDesc = context.getString(RateStrings.player_rate_short_512);
                        break;
                    case 522:
                        simpleDesc = context.getString(RateStrings.player_rate_short_522);
                        break;
                    case 524:
                        simpleDesc = context.getString(RateStrings.player_rate_short_524);
                        break;
                    case 526:
                        simpleDesc = context.getString(RateStrings.player_rate_short_526);
                        break;
                    case 532:
                        simpleDesc = context.getString(RateStrings.player_rate_short_532);
                        break;
                    case 542:
                        simpleDesc = context.getString(RateStrings.player_rate_short_542);
                        break;
                    case 1024:
                        simpleDesc = context.getString(RateStrings.player_rate_short_1024);
                        break;
                    case 2048:
                        simpleDesc = context.getString(RateStrings.player_rate_short_2048);
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            ErrorReporter.printError(e);
        }
        return simpleDesc;
    }

    /**
     * The switch config is keyed first by region, CN or TC as AppModeUtils reports, with no lookup
     * in any other mode. Inside the region the key is the core-side value of the rate, with an
     * underscore and the frame rate appended when the frame rate exceeds 25 and that value is not
     * 800. Example: a converted value of 600 at 60 fps uses key 600_60, while at 25 fps it uses
     * 600. Returns the requested field, full or short, or an empty string.
     */
    private static String getSwitchedPlayerRateDescription(PlayerRate rate, String key) {
        String switchPlayerRateStr = PlayerCapability.getSwitchedRateDescription();
        if (TextUtils.isEmpty(switchPlayerRateStr)) {
            return "";
        }
        String simpleDesc = "";
        try {
            JSONObject regionJsonObj = new JSONObject(switchPlayerRateStr);
            JSONObject timeJsonObj = null;
            String region = "";
            if (AppModeUtils.isCnMode()) {
                region = "CN";
                timeJsonObj = regionJsonObj.optJSONObject(region);


            } else if (AppModeUtils.isTcMode()) {
                region = "TC";
                timeJsonObj = regionJsonObj.optJSONObject(region);

            }
            if (timeJsonObj != null) {
                int tempbr = RateConstants.CONSTRUCTIONCORE_TO_BIGCORE.get(rate.getRate());
                int fr = rate.getFrameRate();
                String brKey = fr > 25 && tempbr != 800 ? tempbr + "_" + fr : String.valueOf(tempbr);
                JSONObject brJsonObj = timeJsonObj.optJSONObject(brKey);
                if (brJsonObj != null) {
                    simpleDesc = brJsonObj.optString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return simpleDesc;

    }

    /**
     * Three steps. Capability is loaded and a fps600 SDR value of at least 60 returns true. With
     * no decoder config, a cached shared-preferences flag decides. Otherwise any fr_600 value
     * above 25 sets that flag to true and returns true. Only true is ever written here, so once
     * set, the flag keeps answering true for later calls that lack decoder config.
     */
    public static boolean isSupport1080PHighFrameRate() {
        BigCoreCodecCapability.loadCapability();
        if (BigCoreCodecCapability.getFps600Sdr() >= 60) {
            return true;
        }
        JSONArray jsonArray = DLController.getInstance().getPlayerConfig().decoderArray;
        if (jsonArray == null) {
            return SharedPreferencesFactory.get(QyContext.getAppContext(), "support_1080_highfps", false);
        }
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject obj = jsonArray.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            if (obj.has("fr_600")) {
                String fr_600 = obj.optString("fr_600");
                if (!TextUtils.isEmpty(fr_600)) {
                    String[] frs = fr_600.split("_");
                    if (frs != null) {
                        for (String fr : frs) {
                            int i_fr = NumberUtils.parseInt(fr);
                            if (i_fr > 25) {
                                SharedPreferencesFactory.set(QyContext.getAppContext(), "support_1080_highfps", true, true);
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * @return 列表中是否有支持HDR的码率
     */
    @Deprecated
    public static boolean isSupportHdr(List<PlayerRate> playerRates) {
        // Deprecated list check that delegates the per-entry decision to PlayerRate.isSupportHdr
        // and stops at the first hit; a null list gives false.
        if (playerRates != null) {
            boolean isSupport = false;
            for (int i = 0, len = playerRates.size(); i < len; i++) {
                PlayerRate playerRate = playerRates.get(i);
                if (playerRate != null && playerRate.isSupportHdr()) {
                    isSupport = true;
                    break;
                }
            }
            return isSupport;
        }
        return false;
    }

    /**
     * True when any entry passes isHDRMaxRate, meaning rate 2048 with the zqyh flag; a null list
     * gives false.
     */
    public static boolean isSupportHdrMax(List<PlayerRate> playerRates) {
        if (playerRates == null) {
            return false;
        }

        boolean isSupport = false;
        for (int i = 0, len = playerRates.size(); i < len; i++) {
            PlayerRate playerRate = playerRates.get(i);
            if (isHDRMaxRate(playerRate)) {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

    /**
     * @return 列表中是否有支持DOLBY VISION的码率
     */
    @Deprecated
    public static boolean isSupportDolbyVision(List<PlayerRate> playerRates) {
        // Same scan shape as isSupportHdr, with the per-entry decision left to
        // PlayerRate.isSupportDolbyVision.
        if (playerRates != null) {
            boolean isSupport = false;
            for (int i = 0, len = playerRates.size(); i < len; i++) {
                PlayerRate playerRate = playerRates.get(i);
                if (playerRate != null && playerRate.isSupportDolbyVision()) {
                    isSupport = true;
                    break;
                }
            }
            return isSupport;
        }
        return false;
    }

    /**
     * Same scan shape again, with the per-entry decision left to PlayerRate.isSupportEdr.
     */
    @Deprecated
    public static boolean isSupportEdr(List<PlayerRate> playerRates) {
        if (playerRates == null) {
            return false;
        }
        boolean isSupport = false;
        for (int i = 0; i < playerRates.size(); i++) {
            PlayerRate playerRate = playerRates.get(i);
            if (playerRate != null && playerRate.isSupportEdr()) {
                isSupport = true;
                break;
            }
        }

        return isSupport;
    }

    /**
     * Minimum positive solve-via time among non-null entries whose s is 2; 0 means no such entry.
     * Example: s 2 with times 30 and 10, plus s 1 with time 5, gives 10.
     */
    public static int getSolveViaTime(List<PlayerRate> rates) {
        int solveViaTime = 0;
        if (rates == null) {
            return solveViaTime;
        }
        for (int j = 0; j < rates.size(); j++) {
            PlayerRate playerRate = rates.get(j);
            if (playerRate != null && playerRate.getS() == 2 && playerRate.getSolveViaTime() > 0) {
                if (solveViaTime == 0) {
                    solveViaTime = playerRate.getSolveViaTime();
                } else {
                    solveViaTime = Math.min(solveViaTime, playerRate.getSolveViaTime());
                }
            }
        }

        return solveViaTime;
    }


    /**
     * True for any non-null entry whose s differs from -1, the value the parsers assign when s is
     * missing.
     */
    public static boolean hasPayRate(List<PlayerRate> playerRates) {
        if (playerRates == null) {
            return false;
        }
        for (int i = 0; i < playerRates.size(); i++) {
            PlayerRate playerRate = playerRates.get(i);
            if (playerRate != null && playerRate.getS() != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same s equal to 2 test as getSolveViaTime, without requiring a positive time.
     */
    public static boolean isSupportRateSolveVia(List<PlayerRate> playerRates) {
        if (playerRates == null) {
            return false;
        }
        for (int i = 0; i < playerRates.size(); i++) {
            PlayerRate playerRate = playerRates.get(i);
            if (playerRate != null && playerRate.getS() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first listed entry with the target rate value. With no info, no list or no
     * match, a new PlayerRate holding only that value is built, so callers never receive null.
     */
    public static PlayerRate getTargetPlayerRate(BitRateInfo bitRateInfo, int targetRate) {
        if (bitRateInfo == null) {
            return new PlayerRate(targetRate);
        }
        List<PlayerRate> playerRates = bitRateInfo.getAllBitRates();
        if (playerRates == null || playerRates.size() == 0) {
            return new PlayerRate(targetRate);
        }
        for (PlayerRate playerRate : playerRates) {
            if (playerRate.getRate() == targetRate) {
                return playerRate;
            }
        }
        return new PlayerRate(targetRate);
    }

    /**
     * Order, all at rate 2048 and level 100: HDR 1 at 25 fps, cuva HDR 2 at 60, HDR 102 at 60, HDR
     * 4 at 60, cuva HDR 2 at 50, then HDR 102 at 50. HDR 2 entries must carry the cuva tag to be
     * chosen here. A null list gives null.
     */
    public static PlayerRate getHighFpsZqyhPlayerRate(List<PlayerRate> playerRates) {
        PlayerRate result = null;
        result = findRate(playerRates, 2048, 100, 1, 25);
        if (result == null) {
            result = findCuvaRate(playerRates, 2048, 100, 2, 60);
        }
        if (result == null) {
            result = findRate(playerRates, 2048, 100
                    , 102, 60);
        }
        if (result == null) {
            result = findRate(playerRates, 2048, 100
                    , 4, 60);
        }
        if (result == null) {
            result = findCuvaRate(playerRates, 2048, 100
                    , 2, 50);
        }
        if (result == null) {
            result = findRate(playerRates, 2048, 100
                    , 102, 50);
        }
        return result;
    }

    /**
     * The high-frame-rate chain runs only when PlayerCapability allows it, and the 25 fps chain is
     * the fallback. Example: a list with only (2048, 100, 2, 25) and no cuva tag is found by the
     * 25 fps chain.
     */
    public static PlayerRate getZqyhPlayerRate(List<PlayerRate> playerRates) {
        PlayerRate result = null;
        if (PlayerCapability.isSupportHighFpsZqyh()) {
            result = getHighFpsZqyhPlayerRate(playerRates);
        }
        if (result == null) {
            result = getNormalZqyhPlayerRate(playerRates);
        }
        return result;
    }

    /**
     * All at rate 2048, level 100 and 25 fps: HDR 1, 2, 102, then 4; unlike the high-frame-rate
     * chain, HDR 2 needs no cuva tag here.
     */
    public static PlayerRate getNormalZqyhPlayerRate(List<PlayerRate> playerRates) {
        PlayerRate result = null;
        result = findRate(playerRates, 2048, 100, 1, 25);
        if (result == null) {
            result = findRate(playerRates, 2048, 100, 2, 25);
        }
        if (result == null) {
            result = findRate(playerRates, 2048, 100, 102, 25);
        }
        if (result == null) {
            result = findRate(playerRates, 2048, 100, 4, 25);
        }
        return result;
    }

    /**
     * At rate 2048, level 100 and 25 fps: HDR 7, then HDR 101, then any entry with HDR type 0 or
     * below.
     */
    public static PlayerRate getNormal4KPlayerRate(List<PlayerRate> playerRates) {
        PlayerRate result = null;
        result = findRate(playerRates, 2048, 100, 7, 25);
        if (result == null) {
            result = findRate(playerRates, 2048, 100, 101, 25);
        }
        if (result == null) {
            result = findNonHdrRate(playerRates, 2048, 100, 25);
        }
        return result;
    }

    /**
     * True when any entry passes isZqyhMaxRate; a null list gives false.
     */
    @Deprecated
    public static boolean hasZqyhMaxRate(List<PlayerRate> showRates) {
        if (showRates != null) {
            for (PlayerRate playerRate : showRates) {
                if (isZqyhMaxRate(playerRate)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Entries must be non-null, since isZqyhBasicRate reads them without a null check.
     */
    @Deprecated
    public static boolean hasZqyhBasicRate(List<PlayerRate> showRates) {
        if (showRates != null) {
            for (PlayerRate playerRate : showRates) {
                if (isZqyhBasicRate(playerRate)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * hasZqyhRate and hasHDRMaxRate give the same answer, because isZqyhRate and isHDRMaxRate test
     * the same condition.
     */
    public static boolean hasZqyhRate(List<PlayerRate> showRates) {
        if (showRates != null) {
            for (PlayerRate playerRate : showRates) {
                if (isZqyhRate(playerRate)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean hasHDRMaxRate(List<PlayerRate> showRates) {
        if (showRates != null) {
            for (PlayerRate playerRate : showRates) {
                if (isHDRMaxRate(playerRate)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares type, lang and channel_type first, then only_play_audio and application_type inside
     * each extend_info, with missing keys counting as 0. When either extend_info is not valid
     * JSON, the error is printed and the tracks count as the same once the plain fields match.
     * Both settings and their audio tracks must be non-null.
     */
    public static boolean isDifferentAudioTrack(MctoPlayerMovieSetting oldSetting, MctoPlayerMovieSetting newSetting) {
        MctoPlayerAudioTrackLanguage oldAudioTrack = oldSetting.audiotrack_lang;
        MctoPlayerAudioTrackLanguage newAudioTrack = newSetting.audiotrack_lang;
        if (oldAudioTrack.type != newAudioTrack.type) {
            return true;
        }
        if (oldAudioTrack.lang != newAudioTrack.lang) {
            return true;
        }
        if (oldAudioTrack.channel_type != newAudioTrack.channel_type) {
            return true;
        }
        try {
            JSONObject oldExtendInfo = new JSONObject(oldSetting.audiotrack_lang.extend_info);
            JSONObject newExtendInfo = new JSONObject(newSetting.audiotrack_lang.extend_info);
            if (oldExtendInfo.optInt("only_play_audio", 0) != newExtendInfo.optInt("only_play_audio", 0)) {
                return true;
            }
            if (oldExtendInfo.optInt("application_type", 0) != newExtendInfo.optInt("application_type", 0)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the decoder config's rates and reports whether any has rate 2048; that rates list
     * must be non-null for addAll.
     */
    public static boolean isVCodecSupport4K() {
        List<PlayerRate> codecRates = new ArrayList<>();
        codecRates.addAll(DLController.getInstance().getPlayerConfig().rates);
        if (codecRates.size() > 0) {
            for (PlayerRate playerRate : codecRates) {
                if (playerRate.getRate() == 2048) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stamps zqyhFromType on each entry that isLocalOpenZqyhRate accepts; with the value 2 these
     * entries then pass isLocalZqyhBasicRate. A ConcurrentModificationException from the list
     * changing during the loop is rethrown as RuntimeException only under log suppression;
     * otherwise it ends the loop early and the after-update log still runs.
     */
    public static void updateOpenZqyhType(List<PlayerRate> playerRates, int zqyhFromType) {
        if (playerRates != null && !playerRates.isEmpty()) {
            try {
                for (PlayerRate playerRate : playerRates) {
                    if (isLocalOpenZqyhRate(playerRate)) {
                        playerRate.setZqyhFromType(zqyhFromType);
                    }
                }
            } catch (ConcurrentModificationException e) {
                if (PlayerLog.isLogSuppressed()) {
                    throw new RuntimeException("updateOpenZqyhType error!");
                }
            }
            PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; after updateOpenZqyhType; rates=", playerRates);
            return;
        }
        PlayerLog.warnArgs("PLAY_SDK_CORE", TAG, "; can not updateOpenZqyhType, becase rates is empty.");
    }

    /**
     * Sets each entry's length to the size PlayerInfoUtils computes for that rate and playerInfo,
     * with the same handling of concurrent modification as updateOpenZqyhType.
     */
    public static void updateVideoDataSize2PlayRate(PlayerInfo playerInfo, List<PlayerRate> playerRates) {
        if (playerRates != null && !playerRates.isEmpty()) {
            try {
                for (PlayerRate playerRate : playerRates) {
                    playerRate.setLength(PlayerInfoUtils.calculateVideoDataSize(playerInfo, playerRate));
                }
            } catch (ConcurrentModificationException e) {
                if (PlayerLog.isLogSuppressed()) {
                    throw new RuntimeException("updateVideoDataSize2PlayRate error!");
                }
            }
            PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; after update video size; rates=", playerRates);
            return;
        }
        PlayerLog.warnArgs("PLAY_SDK_CORE", TAG, "; can not update video data size to PlayRate, becase rates is empty.");
    }

}
