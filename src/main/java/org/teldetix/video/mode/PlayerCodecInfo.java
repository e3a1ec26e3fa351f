/*
 * Turns a codec-capability JSON string into the shared DecoderConfig and rate lists, then sends
 * the resulting decoder setup to PumaPlayer and Cupid. parseCodeInfo is the entry point: it reads
 * four vendor override preferences and parses either the caller's string or the embedded
 * DEBUG_CODEC_INFO_JSON with those overrides applied. parseCodecInfoJson copies feature flags into
 * the DecoderConfig held by DLController, then branches on whether kernel_rate is present. The
 * system-core path only sorts rates and sets the kernel type. The big-core path fills rate
 * descriptions, sorted rate lists, bidList and spt_1080p, pushes the decoder JSON to PumaPlayer
 * and pushes the H.265 rate string to Cupid. State lives in static fields and in the DLController
 * configs, so each parse overwrites the last, and the decoder JSON comes from the _lancet method,
 * which ignores the parsed rates.
 */
package org.teldetix.video.mode;

import android.text.TextUtils;
import android.util.Log;

import com.norvabex.cupid.Cupid;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.vertical.player.model.PlayerRate;

import app.startup.DeviceFeatures;

import app.codec.BigCoreCodecCapability;

import app.codec.DecoderConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.mode.util.PlayerCodecUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.core.compat.JsonBuilders;

import app.log4.PlayerLog;

import org.velreren.android.coreplayer.bigcore.BigCoreQosEvent;

/**
 * All members are static, so the class acts as a holder of process-wide codec state rather than
 * something callers instantiate.
 */
public class PlayerCodecInfo {
    public static final int BULLET_TIME_DECODER_TYPE = 9;
    public static final int BULLET_TIME_ENCODER_TYPE = 1;
    public static final int BULLET_TIME_PANO_TYPE = 1;

    /**
     * encoder_type value that processH265Configuration stamps onto its H.265 copies; it matches
     * the 1 that processRateObject and processPanoObject write for hevc entries.
     */
    private static final int H265_ENCODER = 1;
    private static final int MEDIA_CODEC_DECODER = 4;
    private static final String TAG = "{PlayerCodecInfo}";

    /**
     * Comma-separated rate keys with HEVC or AV1 entries, e.g. "512,16,", written by
     * processRateObject and getH265SupportedRate and sent to Cupid at the end of
     * initBigCoreCodecInfo; null until one of them writes it.
     */
    private static String sH265SupportedRate;
    /**
     * Maps a rate key to the desc, and the map below to the short_desc, of the first entry under
     * that key, filled by updateRateDesMap; entries are added or overwritten but never removed, so
     * keys from an earlier parse survive a later one that lacks them.
     */
    private static HashMap<Integer, String> sRateDescMap = new HashMap<>();
    private static HashMap<Integer, String> sRateSimpleDescMap = new HashMap<>();

    /**
     * Configuration parsed instead of the server string when any vendor override preference is
     * set; it has no kernel_rate key, so parsing it always takes the big-core path, and some of
     * its flags are then replaced by the vendor values.
     */
    public final static String DEBUG_CODEC_INFO_JSON = "{\"code\":0,\"rate\":{\"4\":[{\"bid\":200,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"流畅360P\",\"v_flag\":0,\"short_desc\":\"流畅\"},{\"bid\":200,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"流畅360P\",\"v_flag\":0,\"short_desc\":\"流畅\"}],\"8\":[{\"bid\":300,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"高清480P\",\"v_flag\":0,\"short_desc\":\"高清\"},{\"bid\":300,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"高清480P\",\"v_flag\":0,\"short_desc\":\"高清\"}],\"16\":[{\"bid\":500,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"超清720P\",\"v_flag\":0,\"short_desc\":\"超清\"},{\"bid\":500,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"超清720P\",\"v_flag\":0,\"short_desc\":\"超清\"}],\"17\":[{\"bid\":590,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"720P原画\",\"v_flag\":0,\"short_desc\":\"720P原画\"},{\"bid\":590,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"720P原画\",\"v_flag\":0,\"short_desc\":\"720P原画\"}],\"128\":[{\"bid\":100,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"省流\",\"v_flag\":0,\"short_desc\":\"省流\"}],\"512\":[{\"bid\":600,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光1080P\",\"v_flag\":0,\"short_desc\":\"蓝光\"},{\"bid\":600,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光1080P\",\"v_flag\":0,\"short_desc\":\"蓝光\"}],\"522\":[{\"bid\":610,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光1080P 60帧\",\"v_flag\":0,\"short_desc\":\"蓝光\"},{\"bid\":610,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光1080P 60帧\",\"v_flag\":0,\"short_desc\":\"蓝光\"}],\"532\":[{\"bid\":660,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光6M\",\"v_flag\":0,\"short_desc\":\"蓝光6M\"},{\"bid\":660,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光6M\",\"v_flag\":0,\"short_desc\":\"蓝光6M\"}],\"542\":[{\"bid\":670,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光8M\",\"v_flag\":0,\"short_desc\":\"蓝光8M\"},{\"bid\":670,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光8M\",\"v_flag\":0,\"short_desc\":\"蓝光8M\"}],\"552\":[{\"bid\":690,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"1080P原画\",\"v_flag\":0,\"short_desc\":\"1080P原画\"},{\"bid\":690,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"1080P原画\",\"v_flag\":0,\"short_desc\":\"1080P原画\"}],\"1034\":[{\"bid\":790,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"2K原画\",\"v_flag\":0,\"short_desc\":\"2K原画\"},{\"bid\":790,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"2K原画\",\"v_flag\":0,\"short_desc\":\"2K原画\"}],\"2048\":[{\"bid\":800,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光4K\",\"v_flag\":0,\"short_desc\":\"蓝光4K\"},{\"bid\":800,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光4K\",\"v_flag\":0,\"short_desc\":\"蓝光4K\"}]},\"pano_rate\":{\"4\":[{\"bid\":200,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"流畅360P\",\"v_flag\":0,\"short_desc\":\"流畅\"},{\"bid\":200,\"codectype\":5,\"decoder\":\"hevc\",\"desc\":\"流畅360P\",\"v_flag\":0,\"short_desc\":\"流畅\"}],\"8\":[{\"bid\":300,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"高清480P\",\"v_flag\":0,\"short_desc\":\"高清\"},{\"bid\":300,\"codectype\":5,\"decoder\":\"hevc\",\"desc\":\"高清480P\",\"v_flag\":0,\"short_desc\":\"高清\"}],\"16\":[{\"bid\":500,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"超清720P\",\"v_flag\":0,\"short_desc\":\"超清\"},{\"bid\":500,\"codectype\":5,\"decoder\":\"hevc\",\"desc\":\"超清720P\",\"v_flag\":0,\"short_desc\":\"超清\"}],\"128\":[{\"bid\":100,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"省流\",\"v_flag\":0,\"short_desc\":\"省流\"}],\"512\":[{\"bid\":600,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"蓝光1080P\",\"v_flag\":0,\"short_desc\":\"蓝光\"},{\"bid\":600,\"codectype\":5,\"decoder\":\"hevc\",\"desc\":\"蓝光1080P\",\"v_flag\":0,\"short_desc\":\"蓝光\"}]},\"dl_res\":[128,4,8,16,512],\"dolby\":1,\"live_dolby\":1,\"hdr\":1,\"dolby_vision\":2,\"drm\":0,\"widevine\":1,\"supt_multi_bitrate\":1,\"audio_decoder\":[{\"aac_decoder_type\":0,\"a_flag\":0},{\"ac3_decoder_type\":1,\"a_flag\":0}],\"media_player\":1,\"zoom_ai\":0,\"autoBidName\":\"智能\",\"iqiyi_hdr\":1,\"k_ft8\":\"-\",\"chinadrm_hdr10\":1,\"chinadrm_dolby_vision\":1,\"video_extension\":[{\"fr_600\":\"90_90_90_90_90_90\"},{\"fr_800\":\"90_90_90_90_90_90\"}]}";

    /**
     * Refreshes the cached rate list from BigCoreCodecCapability; an empty result keeps the
     * previous value instead of clearing it, so this can return a value set earlier by
     * processRateObject, or null if nothing was ever set.
     */
    public static String getH265SupportedRate() {
        BigCoreCodecCapability.loadCapability();
        String h265Rate = BigCoreCodecCapability.getBigCoreList();
        if (!TextUtils.isEmpty(h265Rate)) {
            sH265SupportedRate = h265Rate;
        }
        return sH265SupportedRate;
    }

    /**
     * Returns the live static map, not a copy, so callers see later updates and any change they
     * make is shared.
     */
    public static HashMap<Integer, String> getRateDescMap() {
        return sRateDescMap;
    }

    public static HashMap<Integer, String> getRateSimpleDescMap() {
        return sRateSimpleDescMap;
    }

    /**
     * Builds a map keyed by rate id. When rateJsonArray has entries each becomes a key (names()
     * arrays hold strings such as "512", which getInt turns into 512); otherwise the rates array
     * is used. Duplicate ids collapse to one entry, and a value that cannot be read as an int
     * throws JSONException, which is caught here, so the map keeps only the keys read before it.
     */
    private static HashMap<Integer, PlayerRate> getResMap(JSONArray rateJsonArray, int[] rates) {
        HashMap<Integer, PlayerRate> playerRateHashMap = new HashMap<Integer, PlayerRate>();
        try {
            if (rateJsonArray != null && rateJsonArray.length() > 0) {
                int length = rateJsonArray.length();
                for (int i = 0; i < length; i++) {
                    PlayerRate pr = new PlayerRate();
                    JSONArray jsonArray = rateJsonArray;
                    pr.rt = jsonArray.getInt(i);
                    playerRateHashMap.put(pr.rt, pr);
                }
            } else {
                for (int j = 0; j < rates.length; j++) {
                    PlayerRate pr = new PlayerRate();
                    pr.rt = rates[j];
                    playerRateHashMap.put(pr.rt, pr);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return playerRateHashMap;
    }

    /**
     * Order matters here: description maps first, then config.rates, bidList and playerRates, then
     * the spt_1080p preference, then the cached decoder JSON, which is read back and sent to
     * PumaPlayer before the rate list goes to Cupid. A JSONException stops the remaining steps but
     * keeps the ones already done.
     */
    private static void initBigCoreCodecInfo(JSONArray jsonArrayAudio, JSONObject jsonObjectVideo,
            JSONObject jsonObjectPano, JSONArray jsonArrayDlRes, JSONArray jsonArrayVideoExt) {
        DecoderConfig config = DLController.getInstance().getPlayerConfig();
        boolean spt_1080p = false;
        HashMap<Integer, PlayerRate> playerRateHashMap;
        updateRateDesMap(jsonObjectVideo);
        try {
            if (jsonObjectVideo != null) {
                // With no video object the keys come from DecoderConfig.bidValues, so spt_1080p
                // then depends on whether that array holds 512.
                playerRateHashMap = getResMap(jsonObjectVideo.names(), DecoderConfig.bidValues);
            } else {
                playerRateHashMap = getResMap(null, DecoderConfig.bidValues);
            }

            // In the embedded table key 512 carries the 1080P description, so its presence is what
            // sets the spt_1080p preference below.
            spt_1080p = playerRateHashMap.containsKey(512) ? true : false;
            sortRateList(playerRateHashMap, config.rates);

            // bidList is rebuilt only when dl_res has entries; otherwise its earlier value stays.
            // Each id gets a trailing comma, so [128,4,8,16,512] becomes "128,4,8,16,512,".
            if (jsonArrayDlRes != null && jsonArrayDlRes.length() > 0) {
                int count = jsonArrayDlRes.length();
                config.bidList = "";
                for (int i = 0; i < count; i++) {
                    config.bidList = config.bidList + jsonArrayDlRes.getInt(i) + ",";
                }
            }

            // Panorama rates go to the separate config.playerRates list; without pano_rate that
            // list keeps its earlier contents.
            if (jsonObjectPano != null) {
                playerRateHashMap = getResMap(jsonObjectPano.names(), DecoderConfig.bidValues);
                sortRateList(playerRateHashMap, config.playerRates);
            }
    
            // Stored as 1 or 0 in the shared preferences.
            SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, "spt_1080p", spt_1080p ? 1 : 0, true);

            // Must come before getDecoderJson below, which reads from the same player config.
            DLController.getInstance().getPlayerConfig().setCachedJson(
                    buildDecoderInfo(jsonObjectVideo, jsonObjectPano, jsonArrayAudio, jsonArrayVideoExt));

            String decoderJson = DLController.getInstance().getPlayerConfig().getDecoderJson();
            JSONObject jsonObject = new JSONObject();
            // The decoder JSON is put as a string value under set_decoder_config, so it arrives
            // escaped inside the outer object.
            jsonObject.put("set_decoder_config", decoderJson);
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " PumaPlayer.SetMctoPlayerState:", jsonObject.toString());
            PumaPlayer.SetMctoPlayerState(jsonObject.toString());

            jsonObject = new JSONObject();
            // Sends whatever sH265SupportedRate holds at this point; if it is still null,
            // org.json's put drops the key and the message is just "{}".
            jsonObject.put("h265BitStreams", sH265SupportedRate);
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " setSdkStatus:", jsonObject.toString());
            Cupid.setSdkStatus(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the sorted rate list and the kernel type change here; pano rates, bidList, spt_1080p
     * and the PumaPlayer and Cupid calls of the big-core path are skipped.
     */
    private static void initSystemCoreCodecInfo(JSONArray jsonArrayRate) {
        // kernel_rate holds plain ints such as [4,8,16]; if it is missing or not an array, the
        // list falls back to DecoderConfig.bidValues.
        HashMap<Integer, PlayerRate> playerRateHashMap =
                getResMap(jsonArrayRate, DecoderConfig.bidValues);
        sortRateList(playerRateHashMap, DLController.getInstance().getPlayerConfig().rates);
        DLController.getInstance().getKernelConfig().mKernelType = "4";
        DLController.getInstance().getKernelConfig().mKernelTypeCode = 4;
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " use system core by v_ctrl_codec ");
    }

    /**
     * Vendor preference values that count as configured: HDR needs 1, Dolby Vision accepts 1, 2 or
     * 3, and Widevine accepts 1 or 2. Any other value, including the default 0, counts as not set.
     */
    private static int VENDOR_CONFIGURED_HDR = 1;
    private static int VENDOR_CONFIGURED_IQIYI_HDR = 1;
    private static int VENDOR_CONFIGURED_DOLBY_VISION_MEDIA_CODEC = 1;
    private static int VENDOR_CONFIGURED_DOLBY_VISION = 2;
    private static int VENDOR_CONFIGURED_DOLBY_VISION_DOLBY_CODEC = 3;
    private static int VENDOR_CONFIGURED_WIDE_VINE_HARDWARE = 1;
    private static int VENDOR_CONFIGURED_WIDE_VINE_SOFTWARE = 2;

    /**
     * Example: vendor_hdr=1 with the rest at 0 fails the first test, so the embedded JSON is
     * parsed with hdr forced on. vendor_hdr=2 matches no configured value, so with the others at 0
     * the caller's string is used unchanged.
     */
    public static void parseCodeInfo(String codeinfo) {
        //厂商定制配置，任一项生效时改用内置的编解码配置
        int vendor_hdr = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_hdr", 0);
        int vendor_iqiyi_hdr = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_iqiyi_hdr", 0);
        int vendor_dolby_vision = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_dolby_vision", 0);
        int vendor_wide_vine = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_wide_vine", 0);
        if (vendor_hdr != VENDOR_CONFIGURED_HDR && vendor_iqiyi_hdr != VENDOR_CONFIGURED_IQIYI_HDR &&
                vendor_dolby_vision != VENDOR_CONFIGURED_DOLBY_VISION && vendor_dolby_vision != VENDOR_CONFIGURED_DOLBY_VISION_MEDIA_CODEC
                && vendor_dolby_vision != VENDOR_CONFIGURED_DOLBY_VISION_DOLBY_CODEC && vendor_wide_vine != VENDOR_CONFIGURED_WIDE_VINE_HARDWARE
                && vendor_wide_vine != VENDOR_CONFIGURED_WIDE_VINE_SOFTWARE) {
            // Zero overrides match no configured value, so parseCodecInfoJson keeps the parsed
            // flags as they are.
            parseCodecInfoJson(codeinfo, 0, 0, 0, 0);
        } else {
            parseCodecInfoJson(DEBUG_CODEC_INFO_JSON,
                    vendor_hdr, vendor_iqiyi_hdr, vendor_dolby_vision, vendor_wide_vine);
        }
    }

    /**
     * Missing flags default to 0, except media_player, which defaults to 1. A string that is not a
     * JSON object throws in the constructor before anything is written to the config.
     */
    private static void parseCodecInfoJson(String jsonStr,
            int vendor_hdr, int vendor_iqiyi_hdr, int vendor_dolby_vision, int vendor_wide_vine) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            DecoderConfig config = DLController.getInstance().getPlayerConfig();
            config.decoderOne =  jsonObject.optInt("hdr", 0);
            config.decoderTwo = jsonObject.optInt("iqiyi_hdr", 0);
            config.frameFlag = jsonObject.optInt("dolby_vision", 0);
            config.cacheCount = jsonObject.optInt("widevine", 0);
            config.defaultBid = jsonObject.optInt("dolby", 0);
            config.pendingBid = jsonObject.optInt("live_dolby", 0);
            config.sourceMode = jsonObject.optInt("media_player", 1);
            config.hiresFlag = jsonObject.optInt("imax_dts", 0);
            config.frameCount = jsonObject.optInt("widevine_hdr10", 0);
            config.hdrFlag = jsonObject.optInt("intertrust_hdr10", 0);
            config.codecIndex = jsonObject.optInt("chinadrm_hdr10", 0);
            config.codecLevel = jsonObject.optInt("widevine_dolby_vision", 0);
            config.cuvaFlag = jsonObject.optInt("intertrust_dolby_vision", 0);
            config.dolbyFlag = jsonObject.optInt("chinadrm_dolby_vision", 0);
            config.audioFlag = jsonObject.optInt("zoom_ai", 0);
            config.ratesCount = jsonObject.optInt("speed_3", 0);
            config.dtsFlag = jsonObject.optInt("supt_multi_bitrate", 0);

            // The two HDR overrides exclude each other, and vendor_hdr wins when both are 1. Each
            // one zeroes the other HDR flag and frameFlag, which holds dolby_vision.
            if (vendor_hdr == VENDOR_CONFIGURED_HDR) {
                config.decoderOne =  vendor_hdr;
                config.decoderTwo = 0;
                config.frameFlag = 0;
            } else if (vendor_iqiyi_hdr == VENDOR_CONFIGURED_IQIYI_HDR) {
                config.decoderTwo = vendor_iqiyi_hdr;
                config.decoderOne = 0;
                config.frameFlag = 0;
            }

            // Runs after the HDR block, so a configured Dolby Vision value replaces the 0 written
            // there; vendor_hdr=1 with vendor_dolby_vision=2 gives decoderOne=1, decoderTwo=0,
            // frameFlag=2.
            if (vendor_dolby_vision != VENDOR_CONFIGURED_DOLBY_VISION &&
                    vendor_dolby_vision != VENDOR_CONFIGURED_DOLBY_VISION_MEDIA_CODEC &&
                    vendor_dolby_vision != VENDOR_CONFIGURED_DOLBY_VISION_DOLBY_CODEC) {
                //do nothing
            } else {
                config.frameFlag = vendor_dolby_vision;
            }

            // A Widevine override of 1 or 2 replaces the widevine flag held in cacheCount.
            if (vendor_wide_vine != VENDOR_CONFIGURED_WIDE_VINE_HARDWARE &&
                    vendor_wide_vine != VENDOR_CONFIGURED_WIDE_VINE_SOFTWARE) {
                //do nothing
            } else {
                config.cacheCount = vendor_wide_vine ;
            }

            // Read here but used only by the big-core branch.
            JSONArray jsonArrayDlRes = jsonObject.optJSONArray("dl_res");
            // The presence of kernel_rate alone picks the system core, even when its value is not
            // an array.
            if (jsonObject.has("kernel_rate")) {
                if (QyContext.isMainProcess(QyContext.getAppContext())) {
                    new BigCoreQosEvent("4", 5).send(); // 上报日志
                }
                //使用系统core，码率存放在 kernel_rate 中
                JSONArray jsonArrayKernelRate = jsonObject.optJSONArray("kernel_rate");
                initSystemCoreCodecInfo(jsonArrayKernelRate);
                // dvFlag is set only on this path; the big-core path leaves it as it was.
                config.dvFlag = 4;
            } else {
                JSONObject jsonObjectVideo = jsonObject.optJSONObject("rate");
                JSONArray jsonArrayAudio = jsonObject.optJSONArray("audio_decoder");
                JSONObject jsonObjectPano = jsonObject.optJSONObject("pano_rate");
                JSONArray jsonArrayVideoExt = jsonObject.optJSONArray("video_extension");
                // Null when video_extension is absent; the log below prints it either way.
                config.decoderArray = jsonArrayVideoExt;
                initBigCoreCodecInfo(jsonArrayAudio, jsonObjectVideo, jsonObjectPano, jsonArrayDlRes, jsonArrayVideoExt);
            }
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG,
                    " parseCodecInfoJson, codecRuntimeStatus.mVideoExtension = ", config.decoderArray,
                    "hdr=", config.decoderOne, "; mIqiyiHdr=", config.decoderTwo, "; mDolbyVision=", config.frameFlag,
                    "; widevine=", config.cacheCount, "; widevineHdr10=", config.frameCount,
                    "; intertrustHdr10=", config.hdrFlag,"; chinadrmHdr10=", config.codecIndex,
                    "; widevineDolbyVision=", config.codecLevel, "; intertrustDolbyVision=", config.cuvaFlag, "; chinadrmDolbyVision=", config.dolbyFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-parses the cached string so the added entry is a separate object from the one already in
     * decoders; only encoder_type is changed.
     */
    private static void processH265Configuration(JSONArray decoders, String decoderStr) throws JSONException {
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " processH265Configuration", decoderStr);
        JSONObject jsonObject = new JSONObject(decoderStr);
        jsonObject.put("encoder_type", H265_ENCODER);
        decoders.put(jsonObject);
    }

    /**
     * Fills sortRates in a fixed order from high to low, with 128 placed last: keys
     * {4,8,16,128,512} give [512,16,8,4,128]. Keys outside the thirteen listed are dropped. On
     * null or empty input the target list is returned untouched, not cleared, so it keeps its
     * earlier contents.
     */
    private static void sortRateList(HashMap<Integer, PlayerRate> rateSets, List<PlayerRate> sortRates) {
        if (rateSets == null || rateSets.size() == 0 || sortRates == null) {
            return;
        }
        // Clearing first makes a repeated parse replace the list instead of appending to it.
        sortRates.clear();
        int value = 2048;
        if (rateSets.containsKey(value)) {
            sortRates.add(rateSets.get(2048));
        }
        if (rateSets.containsKey(1034)) {
            sortRates.add(rateSets.get(1034));
        }
        value = 1024;
        if (rateSets.containsKey(value)) {
            sortRates.add(rateSets.get(value));
        }
        if (rateSets.containsKey(552)) {
            sortRates.add(rateSets.get(552));
        }
        value = 542;
        if (rateSets.containsKey(value)) {
            sortRates.add(rateSets.get(value));
        }
        value = 532;
        if (rateSets.containsKey(value)) {
            sortRates.add(rateSets.get(value));
        }
        value = 522;
        if (rateSets.containsKey(value)) {
        	sortRates.add(rateSets.get(value));
        }
        value = 512;
        if (rateSets.containsKey(value)) {
            sortRates.add(rateSets.get(value));
        }
        if (rateSets.containsKey(17)){
        	sortRates.add(rateSets.get(17));
        }
        if (rateSets.containsKey(16)){
            sortRates.add(rateSets.get(16));
        }
        if (rateSets.containsKey(8)){
            sortRates.add(rateSets.get(8));
        }
        if (rateSets.containsKey(4)){
            sortRates.add(rateSets.get(4));
        }
        if (rateSets.containsKey(128)){
            sortRates.add(rateSets.get(128));
        }
    }

    /**
     * Emits one decoder entry per element of every pano_rate array, marked pano_type 2. A missing
     * bid, codectype or v_flag becomes 0. A key whose value is not an array makes getJSONArray
     * throw, which ends the whole build in buildDecoderInfoBody's catch.
     */
    private static void processPanoObject(JSONObject panoRateObject, JSONArray decoders) throws JSONException {
        Iterator<String> keys = panoRateObject.keys();
        int value = 0;
        if (keys != null) {
            for (; keys.hasNext();) {
                String rate = keys.next();
                JSONArray rateConfig = panoRateObject.getJSONArray(rate);
                for (int i = 0; i < rateConfig.length(); i++) {
                    JSONObject decoder = rateConfig.getJSONObject(i);
                    JSONObject obj = new JSONObject();
                    obj.put("bid", decoder.optInt("bid"));
                    obj.put("decoder_type", decoder.optInt("codectype"));
                    // encoder_type is 1 for hevc, 101 for av1, and 0 for anything else, including
                    // avc or a missing decoder field.
                    if ("hevc".equals(decoder.optString("decoder"))) {
                        value = 1;
                        obj.put("encoder_type", value);
                    } else if ("av1".equals(decoder.optString("decoder"))) {
                        value = 101;
                        obj.put("encoder_type", value);
                    } else {
                        value = 0;
                        obj.put("encoder_type", value);
                    }
                    obj.put("v_flag", decoder.optInt("v_flag"));
                    obj.put("pano_type", 2);
                    decoders.put(obj);
                }
            }
        }
    }

    /**
     * Emits the same entry format as processPanoObject with pano_type 1, plus H.265 bookkeeping.
     * Each hevc or av1 entry appends its rate key to the supported-rate string. When H.265 is
     * forced on, each key up to 512 without an hevc entry also has its key appended and, if a
     * cached entry exists, gets an hevc copy. The string and the spt_h265 flag are stored at the
     * end.
     */
    private static void processRateObject(JSONObject rateObject, JSONArray decoders) throws JSONException {
        String TAG_AV1 = "av1";
        int value = 0;
        boolean hevc_supported = false;
        boolean insert = PlayerCodecUtils.isForceTurnOnH265();
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<String> keys = rateObject.keys();
        if (keys != null) {
            for (; keys.hasNext();) {
                String rate = keys.next();
                JSONArray rateConfig = rateObject.getJSONArray(rate);
                // supported covers only the current rate key, while hevc_supported spans all keys
                // seen so far.
                boolean supported = false;
                // Restarts as null for each key and takes the string of this key's latest entry
                // only while no HEVC entry has been seen in any key so far.
                String cached = null;
                for (int i = 0; i < rateConfig.length(); i++) {
                    JSONObject decoder = rateConfig.getJSONObject(i);
                    JSONObject obj = new JSONObject();
                    obj.put("bid", decoder.optInt("bid"));
                    obj.put("decoder_type", decoder.optInt("codectype"));
                    if ("hevc".equals(decoder.optString("decoder"))) {
                        value = 1;
                        supported = true;
                        if (!hevc_supported) {
                            hevc_supported = true;
                        }
                        // A key with both hevc and av1 entries is appended twice.
                        stringBuilder.append(rate);
                        stringBuilder.append(',');
                        obj.put("encoder_type", value);
                    } else if (TAG_AV1.equals(decoder.optString("decoder"))) {
                        value = 101;
                        stringBuilder.append(rate);
                        stringBuilder.append(',');
                        obj.put("encoder_type", value);
                    } else {
                        value = 0;
                        obj.put("encoder_type", value);
                    }

                    // Any codectype accepted by isValidKernelType marks the kernel context valid;
                    // nothing here sets it back to false.
                    if (DLController.getInstance().isValidKernelType(decoder.optInt("codectype"))) {
                        DLController.getInstance().getKernelConfig().validContext = true;
                    }
                    obj.put("v_flag", decoder.optInt("v_flag"));
                    obj.put("pano_type", 1);
                    decoders.put(obj);
                    if (!hevc_supported) {
                        cached = obj.toString();
                    }
                }
                // we need to insert h265 rate
                if (Integer.valueOf(rate) <= 512 && insert && !supported) {
                    if (!hevc_supported) {
                        hevc_supported = true;
                    }
                    stringBuilder.append(rate);
                    stringBuilder.append(',');
                    if (!TextUtils.isEmpty(cached)) {
                        processH265Configuration(decoders, cached);
                    }
                }
            }
        }
        // Stored as 1 or 0; the rate string keeps its trailing comma, e.g. "512,16,".
        SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, "spt_h265", hevc_supported ? 1 : 0, true);
        sH265SupportedRate = stringBuilder.toString();
    }

    /**
     * Only the first entry of each key supplies the texts. A missing desc or short_desc stores an
     * empty string, and empty or non-array values are skipped.
     */
    private static void updateRateDesMap(JSONObject rateObject) {
        if (rateObject == null) {
            return;
        }

        Iterator<String> keys = rateObject.keys();
        if (keys != null) {
            for (; keys.hasNext();) {
                String rate = keys.next();
                JSONArray rateConfig = rateObject.optJSONArray(rate);
                if (rateConfig == null || rateConfig.length() < 1) {
                    continue;
                }
                JSONObject obj = rateConfig.optJSONObject(0);
                if (obj != null) {
                    sRateDescMap.put(Integer.valueOf(rate), obj.optString("desc", ""));
                    sRateSimpleDescMap.put(Integer.valueOf(rate), obj.optString("short_desc", ""));
                }
            }
        }
    }

    /**
     * Delegates to the _lancet method, which returns a fixed decoder list and ignores all four
     * arguments.
     */
    private static String buildDecoderInfo(JSONObject rateObject, JSONObject panoRateObject,
                                                             JSONArray audioObject, JSONArray videoExtension) {
        return _lancet.org_velreren_video_aop_PlayerCodecInfoProxy_buildDecoderInfo(rateObject, panoRateObject, audioObject, videoExtension);
    }

    /**
     * Adds rate entries, then pano entries, to video_decoder, and adds video_extension and
     * audio_decoder only when non-null. video_decoder is put after both processors run, so if
     * either throws, the result lacks that key.
     */
    private static String buildDecoderInfoBody(JSONObject rateObject, JSONObject panoRateObject,
                                               JSONArray audioObject, JSONArray videoExtension) {
        JSONObject all = new JSONObject();
        JSONArray childArray = new JSONArray();

        try {
            if (rateObject != null) {
                processRateObject(rateObject, childArray);
            }

            if (panoRateObject != null) {
                processPanoObject(panoRateObject, childArray);
            }

            all.put("video_decoder", childArray);
            if (videoExtension != null) {
                all.put("video_extension", videoExtension);
            }
            if (audioObject != null) {
                all.put("audio_decoder", audioObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String decoders = all.toString();
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.debugArgs("PLAY_SDK", "buildDecoderInfo -->", decoders);
        }
        return decoders;
    }

    /**
     * Nested holder for the fixed decoder builder that buildDecoderInfo calls.
     */
    public static class _lancet {
        // fixed decoder list used in place of the one built from the server configuration
        static String org_velreren_video_aop_PlayerCodecInfoProxy_buildDecoderInfo(JSONObject rateObject,
                JSONObject panoRateObject, JSONArray audioObject, JSONArray videoExtension) {
            // Bids 300, 500 and 600 each get two entries that differ only in the third argument;
            // 800 gets the same pair only when the device reports 4K support.
            JSONArray decoders = new JSONArray();
            decoders.put(JsonBuilders.videoConfigJson(300, 4, 0, 0, 1));
            decoders.put(JsonBuilders.videoConfigJson(300, 4, 1, 0, 1));
            decoders.put(JsonBuilders.videoConfigJson(500, 4, 0, 0, 1));
            decoders.put(JsonBuilders.videoConfigJson(500, 4, 1, 0, 1));
            decoders.put(JsonBuilders.videoConfigJson(600, 4, 0, 0, 1));
            decoders.put(JsonBuilders.videoConfigJson(600, 4, 1, 0, 1));
            if (DeviceFeatures.is4kSupported()) {
                decoders.put(JsonBuilders.videoConfigJson(800, 4, 0, 0, 1));
                decoders.put(JsonBuilders.videoConfigJson(800, 4, 1, 0, 1));
            }
            // fr_800 is listed only together with the 800 entries, under the same 4K check.
            JSONArray extensions = new JSONArray();
            extensions.put(JsonBuilders.singleEntryJson("fr_600", "_____"));
            if (DeviceFeatures.is4kSupported()) {
                extensions.put(JsonBuilders.singleEntryJson("fr_800", "_____"));
            }
            JSONArray audioDecoders = new JSONArray();
            audioDecoders.put(JsonBuilders.audioDecoderJson(0, 0));
            audioDecoders.put(JsonBuilders.audioDecoderJson(4, 0));
            JSONObject all = new JSONObject();
            try {
                all.put("video_decoder", decoders);
                all.put("video_extension", extensions);
                all.put("audio_decoder", audioDecoders);
            } catch (JSONException e) {
                // Rethrown unchecked, so callers never receive a partial result.
                throw new RuntimeException(e);
            }
            Log.i("PlayerCodecInfoProxy", all.toString());
            return all.toString();
        }
    }
}
