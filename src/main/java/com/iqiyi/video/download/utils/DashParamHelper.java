/*
 * Builds the query-string pieces and numeric feature masks that a download request sends about
 * what the device can play: DRM parameters, feature-bit numbers, frame-rate bid strings and a
 * URL-encoded bop value. Device capability comes from one JSON string read through
 * DownloadPlayerHelper. refreshDeviceCapability parses it into static fields at class load, and
 * again on any call while no nonzero cloud_config_st has been stored. Most getters call it first.
 * Feature values are decimal numbers whose bits applyFeatureBits sets or clears, with bits
 * numbered from 1. The fields are static, so every caller sees the same snapshot.
 */
package com.iqiyi.video.download.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import app.res3.CubeLoadManager;
import app.state3.CubeState;
import app.storage3.DownloadExternalHelper;
import app.storage3.DownloadPlayerHelper;
import app.storage3.VipStatusHelper;
import com.velreren.baselib.utils.JsonOptUtils;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import app.error.ErrorReporter;
import org.velreren.video.module.download.exbean.DownloadExBeanConstants;
import app.logging.Logger2;

public class DashParamHelper {
    private static final String TAG = "DashParamHelper";
    private static final int M3U8_DRM_TYPE_AUTO = 1;
    private static final int M3U8_DRM_TYPE_CHINA = 5;
    private static final String PARAM_KEY_DRM_VERSION = "dcv";
    private static final String PARAM_KEY_DRM31 = "k_ft7";
    private static final String KEY_FEATURE_BITS = "k_ft1";

    /**
     * Each frame-rate value holds a rate of at least 60 as decimal text, or "" when the key is
     * missing or lower. getFrBid600, getFrBid800 and getVfrBid600 paste them into
     * underscore-separated fields.
     */
    public static String fr600HdrValue = "";
    public static String fr800SdrValue = "";
    public static String fr800HdrValue = "";
    /**
     * 0 means no cloud configuration has been read. While it stays 0, refreshDeviceCapability
     * parses again on every call, and isCuvaSupported and isHdrSupported return false.
     */
    private static int cloudConfigState = 0;
    private static int cuvaConfigState = 0;
    private static int hdrConfigState = 0;
    private static int sdr10bitState = 0;
    private static String portraitFr600SdrValue = "";
    private static String portraitFr600HdrValue = "";
    /**
     * Bitrate ids from the capability JSON; getHighFrameFeature checks them for 500 to 800.
     */
    private static ArrayList<Integer> sdrPortraitH264Bids = new ArrayList<>();
    private static ArrayList<Integer> sdrPortraitH265Bids = new ArrayList<>();
    private static int cachedIndex = -1;

    static {
        // Loads the capability at class load so the static getters have values before their first
        // call.
        refreshDeviceCapability(false);
    }

    /**
     * 根据 drmType 和 drmVersion 添加对应的drm参数
     * @param dashParams 原始参数
     * @param drmType M3U8_DRM_TYPE_AUTO or M3U8_DRM_TYPE_CHINA
     * @param drmVersion 国内drm版本号
     * @param isSupportDrmv31 是否支持DRM v3.1
     * @return 返回添加了对应的drm参数的字符串,多个参数用&连接
     */
    public static StringBuilder appendDrmParams(StringBuilder dashParams, int drmType, int drmVersion, boolean isSupportDrmv31) {
        // Only the China type with a positive version adds parameters. For example, drmType 5,
        // drmVersion 3 and v3.1 support give "&dcv=3&k_ft7=128", because append(int) writes 0x80
        // in decimal. The auto type adds nothing either way, and any other type is only logged.
        if (drmVersion > 0) {
            switch (drmType) {
                case M3U8_DRM_TYPE_AUTO:
                    break;
                case M3U8_DRM_TYPE_CHINA:
                    dashParams.append("&").append(PARAM_KEY_DRM_VERSION).append("=").append(drmVersion);
                    if (isSupportDrmv31) {
                        Logger2.info(TAG, "Support China drm v3.1");
                        dashParams.append("&").append(PARAM_KEY_DRM31).append("=").append(0x80);
                    }
                    break;
                default:
                    Logger2.warn(TAG, "Unsupported drmType: ", drmType);
                    break;
            }
        }else {
            switch (drmType) {
                case M3U8_DRM_TYPE_AUTO:
                    break;
                default:
                    Logger2.warn(TAG, "drmType: ", drmType, " with invalid drmVersion: ", drmVersion);
                    break;
            }
        }

        return dashParams;
    }

    /**
     * 在设备特性参数上置位第25和第30位 (DRMQ 特性)
     * @param featureBits 原始的设备特性参数
     * @return 更新后的设备特性参数
     */
    public static String withDrmFeatures(final String featureBits) {
        // Bits are numbered from 1, so bits 25 and 30 are 1<<24 and 1<<29: "0" becomes
        // "553648128".
        return applyFeatureBits(featureBits, new int[]{25, 30}, new boolean[]{true, true});
    }

    /**
     * 在播放器请求url上面添加 DRMQ 特性
     * @param url 播放器请求url
     * @return 在 k_ft1 设备特性位上添加了DRMQ特性位的url
     */
    public static String enableDrmqFeatureInUrl(final String url) {
        String feature = getUrlParam(url, KEY_FEATURE_BITS);
        // A missing or empty k_ft1 value leaves the URL unchanged.
        if (TextUtils.isEmpty(feature)) {
            Logger2.info(TAG, "enableDrmqFeatureInUrl: No k_ft1!");
        } else {
            String newFeature = withDrmFeatures(feature);
            // String.replace substitutes every occurrence of the old value text in the URL.
            return url.replace(feature, newFeature);
        }

        return url;
    }

    /**
     * 从url中获取参数值
     * @param url 参数值所属url
     * @param paramKey 参数Key
     * @return paramKey的参数值
     */
    public static String getUrlParam(String url, String paramKey) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(paramKey)) {
            return "";
        }
        String paramValue = "";
        // The key is found by plain substring search, and the one character after it, expected to
        // be "=", is skipped. For "a?k_ft1=123&x=1" and "k_ft1", startIndex is 7, endIndex 11 and
        // the result "123"; with no later "&" the value runs to the end of the URL.
        int paramIndex = url.indexOf(paramKey);
        if (paramIndex >= 0) {
            int startIndex = paramIndex + paramKey.length();
            int endIndex = url.indexOf('&', startIndex);
            if (endIndex < 0) {
                endIndex = url.length();
            }
            paramValue = url.substring(startIndex + 1, endIndex);
        }
        return paramValue;
    }

    private static long getBopFeature() {
        long bop = 0L;
        // Only bit 3 is set, so the feature value is 8.
        bop |= 1L << 3;
        return bop;
    }

    public static String getBop() {
        //初始化 bop 参数值
        JSONObject bopJson = new JSONObject();
        try {
            // Gives {"b_ft1":"8"} before encoding.
            bopJson.put("b_ft1", String.valueOf(getBopFeature()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.verbose(TAG, "getBop # bop:", bopJson.toString());
        //bop 参数值转string
        String bopStr = bopJson.toString();
        //bop encode处理
        bopStr = URLEncoder.encode(bopStr);
        // With the value above, the encoded text is %7B%22b_ft1%22%3A%228%22%7D.
        return bopStr;
    }

    public static void refreshDeviceCapability(boolean forceUpdate) {
        // Parsing is skipped once a nonzero cloud state is stored, unless forceUpdate is true. On
        // a JSONException, fields assigned before the failing line keep their new values and the
        // rest keep their old ones.
        if (cloudConfigState == 0 || forceUpdate) {
            try {
                JSONObject capability = new JSONObject(DownloadPlayerHelper.getVideoCodecAbility("device_capability"));
                cloudConfigState = getIntConfig(capability, "cloud_config_st", 0);
                cuvaConfigState = getIntConfig(capability, "cuva_config_state", 0);
                hdrConfigState = getIntConfig(capability, "hdr_config_state", 0);
                sdr10bitState = getIntConfig(capability, "sdr_10bit", 0);
                // Rates below 60, and missing keys that default to -1, are stored as "";
                // fr_600_hdr of 60 becomes "60", while 30 becomes "".
                fr600HdrValue = getIntConfig(capability, "fr_600_hdr", -1) >= 60 ? "" + getIntConfig(capability, "fr_600_hdr", -1) : "";
                fr800SdrValue = getIntConfig(capability, "fr_800_sdr", -1) >= 60 ? "" + getIntConfig(capability, "fr_800_sdr", -1) : "";
                fr800HdrValue = getIntConfig(capability, "fr_800_hdr", -1) >= 60 ? "" + getIntConfig(capability, "fr_800_hdr", -1) : "";
                portraitFr600SdrValue = getIntConfig(capability, "portrait_fr_600_sdr", -1) >= 60 ? "" + getIntConfig(capability, "portrait_fr_600_sdr", -1) : "";
                portraitFr600HdrValue = getIntConfig(capability, "portrait_fr_600_hdr", -1) >= 60 ? "" + getIntConfig(capability, "portrait_fr_600_hdr", -1) : "";
                sdrPortraitH264Bids = parseIntList(capability, "sdr_portrait_h264_25fps_bids");
                sdrPortraitH265Bids = parseIntList(capability, "sdr_portrait_h265_25fps_bids");
                Logger2.debug(TAG, "getDeviceCapability :", capability);
            } catch (JSONException e) {
                ErrorReporter.logException(e);
            }
        }
    }

    public static String getDrmV5QueryString() {
        // Returns "" unless DRM v5 is supported and the cube mode is active; otherwise appends
        // dcdv, ccsn and cr from the three CubeLoadManager values.
        if (!DownloadUtils.isDrmV5Supported()) {
            return "";
        }

        if (!CubeState.isModeActive()) {
            Logger2.error(TAG, " getDrmV5QueryString but cube is not load success!");
            return "";
        }
        int m = CubeLoadManager.getInstance(QyContext.getAppContext()).getMonalisaVersion();
        String s = CubeLoadManager.getInstance(QyContext.getAppContext()).getDrmV5CertMd5();
        int b = CubeLoadManager.getInstance(QyContext.getAppContext()).getMonalisaDevStatus();
        Logger2.debug(TAG, " chinaDrmVersion:", m, "; drmV5CertMd5:", s, "; monalisaDevStatus:", b, "");
        return "&dcdv=" + m + "&ccsn=" + s + "&cr=" + b;
    }

    public static String getDashFeatureBits() {
        // Sets bits 9 and 21 from isDolbyVisionDownloadSupported, bit 10 from isHdrSupported, and
        // bit 20 from HDR or CUVA support, clearing each bit whose condition is false.
        return applyFeatureBits(DownloadExBeanConstants.DASH_FEATURE_BITS, new int[]{9, 10, 20, 21},
                new boolean[]{
                        DownloadPlayerHelper.isDolbyVisionDownloadSupported(),
                        isHdrSupported(),
                        isHdrSupported() || isCuvaSupported(),
                        DownloadPlayerHelper.isDolbyVisionDownloadSupported(),
                }
        );
    }

    public static String getHighFrameFeature() {
        // Starts from the decimal value of getDeviceFeatureBits. It sets bits 24 to 27 from H.265
        // ids 500 to 800 and bits 30 and 31 from H.264 ids 500 and 600, and clears any that are
        // absent.
        String deviceFeature = getDeviceFeatureBits();
        int[] featureBits = new int[]{24, 25, 26, 27, 30, 31};
        boolean[] params = new boolean[]{
                sdrPortraitH265Bids.contains(500),
                sdrPortraitH265Bids.contains(600),
                sdrPortraitH265Bids.contains(700),
                sdrPortraitH265Bids.contains(800),
                sdrPortraitH264Bids.contains(500),
                sdrPortraitH264Bids.contains(600),
        };
        deviceFeature = applyFeatureBits(deviceFeature, featureBits, params);
        return deviceFeature;
    }

    /**
     * 获取设备支持的特性参数
     *
     * @return 特性参数
     */
    public static String getDeviceFeatureBits() {
        // Each rate equal to one of six known values sets its own bit; rates {4, 16} give 2 | 0x10
        // = 18, returned as "18". A null array gives "", and no known rate gives "0".
        int[] u265Rates = DownloadPlayerHelper.getSupportedH265Rates();
        if (u265Rates == null) {
            return "";
        }
        int feature = 0;
        for (int i = 0; i < u265Rates.length; i++) {
            if (u265Rates[i] == 4) {
                feature |= 2;
            }
            if (u265Rates[i] == 8) {
                feature |= 4;
            }
            if (u265Rates[i] == 16) {
                feature |= 0x10;
            }
            if (u265Rates[i] == 128) {
                feature |= 1;
            }
            if (u265Rates[i] == 512) {
                feature |= 0x20;
            }
            if (u265Rates[i] == 2048) {
                feature |= 0x80;
            }
        }
        if (feature == 0) {
            return "0";
        }
        return String.valueOf(feature);
    }

    /**
     * 获取帧率参数
     *
     * @return 参数
     */
    public static String getFrameRateBid() {
        String cacheFile = getFrBid600();
        // The high-frame bid is chosen only when an fr_600 value exists, isVipOfType56 is false
        // and downloadHighFrameFirst is on.
        if (!TextUtils.isEmpty(cacheFile) && !VipStatusHelper.isVipOfType56() && DownloadModuleApis.getDownloadApi().downloadHighFrameFirst()) {
            String[] parts = cacheFile.split("_", -1);
            // The value must split into exactly six fields; "60_30_30_30_30_" counts six, with an
            // empty last one. One of the first four fields must parse to 60 or more.
            if (parts.length == 6) {
                if (NumberUtils.parseInt(parts[0], 0) >= 60 || NumberUtils.parseInt(parts[1], 0) >= 60 ||
                        NumberUtils.parseInt(parts[2], 0) >= 60 || NumberUtils.parseInt(parts[3], 0) >= 60) {
                    return "105690555219968";
                }
            }
        }
        return DownloadExBeanConstants.FRAME_RATE_BID;
    }

    public static String getDeviceFeatureMask() {
        // The mask depends only on whether the watermark is enabled.
        if (DownloadExternalHelper.isWaterMarkEnabled(QyContext.getAppContext())) {
            //加水印
            return "68786618368";
        } else {
            return "32768";
        }
    }

    public static String getDynamicFeature7() {
        refreshDeviceCapability(false);

        boolean supportAudioDashDownload = DownloadPlayerHelper.isDashAudioDownloadSupported();
        boolean enableAudioVividTrackDownload = DownloadUtils.isDrmEnabled();
        Logger2.debug(TAG, " getDynamicFeature7 supportAudioDashDownload:", supportAudioDashDownload, "; enableAudioVividTrackDownload:", enableAudioVividTrackDownload);

        // Starts from the fixed "4228" and sets or clears twelve bits, one per entry below, in
        // order. Bits 36 and 43 are always set, bit 7 is always cleared, and bit 42 follows
        // isDrmEnabled. Bit 25 is set when either 800 frame-rate value is at least 60.
        return applyFeatureBits("4228", new int[]{7, 11, 12, 20, 25, 31, 32, 34, 36, 40, 42, 43}, new boolean[]{
                false, // 7/7
                isCuvaSupported(), // 7/11
                DownloadPlayerHelper.getVideoCodecAbility("supt_multi_bitrate").equals("1"), //7/12 多码率
                DownloadPlayerHelper.isCuvaEdrSupported(), // 7.20
                !fr800HdrValue.isEmpty() || !fr800SdrValue.isEmpty(), // 7/25
                isCuvaSupported() && !isHdrSupported(), // 7/31
                DownloadPlayerHelper.hasVideoCodecAbility("support_50_fps"), // 7/32
                supportAudioDashDownload, // 7/34
                true, // 7/36
                sdr10bitState == 1, //7/40
                enableAudioVividTrackDownload,
				true,  // 7/43
        });
    }

    public static String getFrBid600() {
        refreshDeviceCapability(false);
        String extensionJson = DownloadPlayerHelper.getVideoCodecAbility("video_extension");
        String frBid600 = "";
        try {
            // video_extension is read as a JSON array, and when several items hold fr_600 the last
            // one wins. If that value and fr600HdrValue are both non-empty, the second field is
            // replaced: "30_30_30_30_30_" with "60" becomes "30_60_30_30_30_". A parse failure is
            // reported, and the method returns whatever was found so far, or "".
            JSONArray jnArr = new JSONArray(extensionJson);
            for (int i = 0; i < jnArr.length(); i++) {
                JSONObject jnItem = jnArr.getJSONObject(i);
                if (jnItem.has("fr_600")) {
                    frBid600 = jnItem.optString("fr_600", "");
                    if (!TextUtils.isEmpty(frBid600) && !TextUtils.isEmpty(fr600HdrValue)) {
                        String[] parts = frBid600.split("_", -1);
                        parts[1] = fr600HdrValue;
                        frBid600 = String.join("_", parts);
                        Logger2.debug(TAG, "getFrBid600 :", frBid600);
                    }
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return frBid600;
    }

    @SuppressLint("DefaultLocale")
    public static String getFrBid800() {
        refreshDeviceCapability(false);
        // The fields are SDR, HDR, SDR, SDR and an empty fifth; fr800SdrValue "60" with
        // fr800HdrValue "" gives "60__60_60_". The result always holds four underscores, so it is
        // never empty.
        String frBid800 = String.format("%s_%s_%s_%s_%s", fr800SdrValue, fr800HdrValue, fr800SdrValue, fr800SdrValue, "");
        Logger2.debug(TAG, "getFrBid800 :", frBid800);
        return frBid800;
    }

    public static String getFrBidQueryString() {
        String frBid600 = getFrBid600();
        String frBid800 = getFrBid800();
        String verticalFrBid600 = getVfrBid600();
        String queryString = "";
        // Because getFrBid800 and getVfrBid600 always return at least four underscores, the fr
        // pair depends only on frBid600 being non-empty, and vfr_600 is always appended.
        if (!TextUtils.isEmpty(frBid600) && !TextUtils.isEmpty(frBid800)) {
            queryString = "&fr_600=" + frBid600 + "&fr_800=" + frBid800;
        }
        if (!TextUtils.isEmpty(verticalFrBid600)) {
            queryString = queryString + "&vfr_600=" + verticalFrBid600;
        }
        return queryString;
    }

    public static String getVfrBid600() {
        refreshDeviceCapability(false);
        // Same layout as getFrBid800, built from the portrait values.
        String verticalFrBid600 = String.format("%s_%s_%s_%s_%s", portraitFr600SdrValue, portraitFr600HdrValue, portraitFr600SdrValue, portraitFr600SdrValue, "");
        Logger2.debug(TAG, "getVfrBid600 :", verticalFrBid600);
        return verticalFrBid600;
    }

    public static boolean isCuvaSupported() {
        // Both flags need a nonzero cloud state, so they stay false until a capability JSON
        // carrying cloud_config_st has been read.
        return cloudConfigState != 0 && cuvaConfigState == 1;
    }

    public static boolean isHdrSupported() {
        return cloudConfigState != 0 && hdrConfigState == 1;
    }

    public static ArrayList<Integer> parseIntList(JSONObject json, String key) throws JSONException {
        // A missing key gives an empty list; each element is cast to Integer, so the array is
        // expected to hold integers.
        JSONArray jArr = JsonOptUtils.optJSONArray(json, key);
        ArrayList<Integer> list = new ArrayList<>();
        if (jArr == null) {
            return list;
        }
        for (int i = 0; i < jArr.length(); i++) {
            list.add((Integer) jArr.get(i));
        }
        return list;
    }

    public static int getIntConfig(JSONObject config, String key, int defaultValue) {
        // org.json optInt also falls back to defaultValue when the stored value cannot be read as
        // a number.
        if (config == null || StringUtils2.isEmpty(key) || !config.has(key)) {
            return defaultValue;
        }
        return config.optInt(key, defaultValue);
    }

    /**
     * Returns the input unchanged when either array is null, params is empty, the lengths differ,
     * or the feature parses to -1 or not at all.
     */
    public static String applyFeatureBits(String feature, final int[] bits, final boolean[] params) {
        if (bits == null || params == null) {
            return feature;
        }

        if (params.length <= 0 || bits.length != params.length) {
            return feature;
        }

        long newFeature = NumberUtils.parseLong(feature, -1L);
        // 非数字，返回原始特征值,不作处理
        if (newFeature == -1) {
            return feature;

        }
        Logger2.warn(TAG, "original feature ", Long.toBinaryString(newFeature), " (", newFeature, ")");
        for (int i = 0; i < bits.length; ++i) {
            // Bit n maps to 1L << (n - 1), so bit 1 is 1 and bit 25 is 16777216. True sets the
            // bit, false clears it, and a later entry wins if a bit repeats.
            long bitValue = 1L << (bits[i] - 1);
            if (params[i]) {
                newFeature |= bitValue;
            } else {
                newFeature &= ~bitValue;
            }
        }
        Logger2.warn(TAG, "updated  feature ", Long.toBinaryString(newFeature), " (", newFeature, ")");
        feature = String.valueOf(newFeature);
        return feature;
    }
}
