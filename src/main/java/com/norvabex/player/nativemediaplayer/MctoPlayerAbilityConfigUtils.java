/*
 * Works out which video bid levels, HDR and 10-bit modes, frame-rate limits and audio options the
 * device may play, and hands the result out as a JSON string. DetectVideoPlayAbility runs the
 * format checker once over the shared format tables. DetectAndCheckWhiteList turns the supported
 * formats into per-codec maximum bids, caps them unless the CPU or SoC string hits a chip
 * whitelist, and stores them in a static record guarded by a lock. GetSupporttedMaxBids converts
 * that record, a detector file, or a whitelist default into the cached playerBidEncoderType.
 * GetMctoPlayerPlayConfigInfo merges that with switches and lists from a matrix config file to
 * build the final JSON. InitPumaMatrixConfig sets two static switches that change later detection,
 * so it has to run before detection for them to count.
 */
package com.norvabex.player.nativemediaplayer;

import android.media.MediaFormat;
import android.util.Log;

import com.norvabex.player.playabilitychecker.MctoVideoFormat;
import com.norvabex.player.playabilitychecker.VideoPlayAbilityChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MctoPlayerAbilityConfigUtils {
    private final static String TAG = "CLog";
    /**
     * Both paths are resolved relative to the directory string passed in as context_filepath,
     * through ReadLocalConfig. The matrix file feeds InitPumaMatrixConfig and
     * GetMctoPlayerPlayConfigInfo. The detector file on the next line is read only by
     * GetSupporttedMaxBids, and only when no in-memory detection result exists.
     */
    private final static String MATRIX_CONFIG_FILE = "puma_config/matrix_config.json";
    private static final String BitStreamdetector_FILE = "puma_config/BitstreamDtector";

    /**
     * Bid ladder used throughout: a larger value means a higher level. Tests such as >= BS_720P
     * rely on this ascending order: 100, 200, 300, 500, 600, then 700 to 1020 below. BS_R8K also
     * serves as the upper bound when bids are parsed from JSON.
     */
    private final static int BS_HIGH = 300;
    private final static int BS_LIUCHANG = 200;
    private final static int BS_JISHU = 100;

    private final static int BS_720P = 500;
    private final static int BS_1080P = 600;
    /**
     * BS_2K, BS_6K and BS_R8K never come out of GetSupportedBidListByAscent. They reach the result
     * only through the portrait H.265 list built in GetMctoPlayerPlayConfigInfo.
     */
    private static int BS_2K = 700;
    private static int BS_4K = 800;
    private static int BS_6K = 900;
    private static int BS_R8K = 1020;

    /**
     * Open upper bound for config integers whose range is not limited, such as the AV1 dect and
     * plyslu values.
     */
    private static int PUMA_CONFIG_INT_MAX_VALUE = Integer.MAX_VALUE;
    /**
     * A blacklist entry equal to this value makes IsHitPortraitBlacklist match every bid for that
     * codec.
     */
    private static int PUMA_CONFIG_WILDCARD_INT = -255;

    /**
     * Guards MaxBidStreamInfo_all. DetectAndCheckWhiteList takes it around its assignments, and
     * GetSupporttedMaxBids takes it around its -1 check and the conversion or file read that
     * follows.
     */
    public static Object MaxBidStreamInfoAll_lock = new Object();
    /**
     * Starts with every bid at -1 and both 10-bit flags at 0. GetSupporttedMaxBids reads a normal
     * h264 bid still at -1 as detection not having run. DetectAndCheckWhiteList always leaves that
     * bid at 500 or more (raised to BS_720P off the whitelist, set to BS_4K on it), so after it
     * runs the check passes.
     */
    private static MaxBidStreamInfoAll MaxBidStreamInfo_all = new MaxBidStreamInfoAll(-1, -1, -1, -1, -1, -1, -1, -1, 0, 0);

    /**
     * One shared set of format tables plus detection state. DetectVideoPlayAbility fills it, and
     * the bid calculations read the supportState of its entries.
     */
    private static MctoVAFormatList va_FormatList = new MctoVAFormatList();

    /**
     * Returns the shared instance itself, so callers see the same tables and vast value that
     * detection updates.
     */
    public static MctoVAFormatList GetMctoVAFormatList() {
        return va_FormatList;
    }



    /**
     * Cached answer of GetSupporttedMaxBids. Its data_valid field decides whether the cache is
     * rebuilt, and GetMctoPlayerPlayConfigInfo reads its per-codec max_bid values and 10-bit
     * flags.
     */
    private static PlayerBidEncoderType playerBidEncoderType = new PlayerBidEncoderType();

    /**
     * Holds no state of its own; the two matrix switches live in static fields of
     * PumaMatrixConfig.
     */
    private static PumaMatrixConfig puma_matrix_cfg = new PumaMatrixConfig();


    /**
     * Accepts any non-negative solution value, except that a value of 2 is refused when
     * is_portrait_for_dvconfig is true; is_nearby true skips that exception. The only caller
     * passes close_dv_soft_solution as the flag and false as is_nearby. So with that switch on, an
     * sln of 2, which equals HDR_Solution_Type_DV_Soft, yields false while 1 still yields true.
     */
    private static boolean CheckIsValidDVSln(int dv_sln, boolean is_portrait_for_dvconfig, boolean is_nearby) {
        if (is_nearby) {
            return dv_sln >= 0;
        }
        if (is_portrait_for_dvconfig && (dv_sln == 2)) {
            return false;
        }
        return dv_sln >= 0;
    }

    /**
     * A quality entry counts as configured when its sln is a JSON int of 0 or more. A missing or
     * non-integer sln gives -1 from GetSln, and so false.
     */
    private static boolean CheckIsValidSln(JSONObject json_module) {
        return GetSln(json_module) >= 0;
    }

    /**
     * Reads ro.soc.model through GetSystemProperty. It gets an empty string when the property is
     * absent or reflection fails.
     */
    private static String GetSocModel() {
        return GetSystemProperty("ro.soc.model");
    }

    /**
     * Searches for every entry as a plain, case-sensitive substring of both the CPU hardware
     * string and the SoC model; the first hit in either array returns true. Because the match is
     * by substring, an entry also hits when it is part of a longer name: a cpu_info of "SM8250-AB"
     * matches "SM8250". Both arguments must be non-null, since indexOf is called on them directly.
     */
    public static Boolean CheckIn4KWhiteList(String cpu_info, String socmodel) {
        //检测cpu/socmodel是否在4K白名单内
        String[] spec_chips1 = {
                "SM7325",
                "SM8250",
                "kirin990",
                "SM8475",
                "kirin9000",
                "Kirin980",
                "SM8350",
                "MT6853",
                "MT6877",
                "SM7250",
                "SM8550",
                "kirin985",
                "mt6895",
                "MT6893",
                "MT6891",
                "Kirin820",
                "Kirin810",
                "SM8450",
                "SM7450",
                "Exynos 9815",
                "SDM710",
                "MT6985",
                "SM8150",
                "SDM660",
                "MT6889",
                "MT6873",
                "EXYNOS980",
                "Kirin970",
                "SDM670",
                "MT6875",
                "MT6983",
                "mt6983",
                "Kirin990",
                "SM6150",
                "E1080",
                "SM7475",
                "SDM845",
                "SDM712",
                "Kirin985",
                "SDM730",
                "kirin970",
                "MT6989",
                "MT6895",
                "MT6885",
                "SDM765G",
                "MT6886",
                "SM7225",
                "MT8797",
                "SM7350",
                "MT6896",
                "kirin710",
                "mt8798",
                "SM8650",
                "SM7150",
                "SM7435",
                "MT8795",
                "kirin980",
                "SM7550",
                "MSM8996",
                "Kirin9000",
                "MSM8998",
                "hi3660",
                "SDM750",
                "MT8791",
                "SDM778",
                "SDM636",
                "SDA660",
                "SM6450",
                "MT6897",
                "SDM765",
                "SM6350",
                "SDM768G",
                "kirin810",
                "hi3650",
                "SM8325",
                "exynos9820",
                "Exynos980",
                "exynos9825",
                "SD865",
                "Kirin8000",
                "MT6785",
                "SDM855",
                "exynos9611",
                "samsungexynos9810",
                "exynos2100",
                "Kirin 950",
                "exynos990",
                "RK3588",
                "samsungexynos8895",
                "T7510",
                "P30",
                "mt8195",
                "mt6989",
                "Snapdragon888",
                "mt6885",
                "mt6891",
                "s5e9815",
                "mt6853",
                "SM7125",
                "mt6985",
                "Dimensity 1200",
                "Kirin830",
                "mt6873",
                "mt6877",
                "SM6125",
                "mt6893",
                "EXYNOS880",
                "PD2049",
                "SM8250",
                "MT8395",
                "s5e9925",
                "SM7675",
                "sm6150",
                "Kirin 9006",
                "SA8155",
                "骁龙888",
                "MSM8976",
                "SDM710",
                "SDM845",
                "exynos980",
                "Kirin710",
                "hi6250",
        };

        // Full hardware strings, searched the same way once the first array has found no match.
        String[] spec_chips2 = {
                "Qualcomm Technologies, Inc TRINKET",
                "Qualcomm Technologies, Inc KONA",
                "Qualcomm Technologies, Inc LAGOON",
                "Qualcomm Technologies, Inc ATOLL-AB",
                "Qualcomm Technologies, Inc SDMMAGPIE",
                "Qualcomm Technologies, Inc SDMMAGPIEP",
                "Qualcomm Technologies, Inc LITO",
                "Qualcomm Technologies, Inc SDMNOBELIUM",
                "Qualcomm Technologies, Inc TRINKET-IOT",
                "Qualcomm Technologies, Inc TRINKETTRINKET",
        };

        for (int i = 0; i < spec_chips1.length; i++) {
            if (cpu_info.indexOf(spec_chips1[i]) != -1) {
                return true;
            }
            if (socmodel.indexOf(spec_chips1[i]) != -1) {
                return true;
            }
        }

        for (int i = 0; i < spec_chips2.length; i++) {
            if (cpu_info.indexOf(spec_chips2[i]) != -1) {
                return true;
            }
            if (socmodel.indexOf(spec_chips2[i]) != -1) {
                return true;
            }
        }

        return false;
    }


    /**
     * Builds the ladder steps up to and including max_bid, in ascending order, from a fixed set
     * that stops at BS_4K. A max_bid of 600 gives [100, 200, 300, 500, 600]. 700 gives the same
     * list, because 700 is not in the set and 800 is above it. -1 or 0 gives an empty list.
     */
    static private ArrayList<Integer> GetSupportedBidListByAscent(int max_bid) {
        ArrayList<Integer> tmp_list = new ArrayList<>();
        int[] range_list = new int[]{BS_JISHU, BS_LIUCHANG, BS_HIGH, BS_720P, BS_1080P, BS_4K};
        for (int i = 0; i < range_list.length; i++) {
            if (range_list[i] <= max_bid) {
                tmp_list.add(range_list[i]);
            }
        }
        return tmp_list;
    }


    /**
     * Derives panorama limits from the normal ones, codec by codec. A normal max of 800 or more
     * gives a panorama max of 500, and any other positive max gives 300; the decoder is set to
     * default_decoder. A codec whose normal max is 0 or below keeps its panorama values untouched.
     * It reads what Convert2BidEncodertype wrote, so it has to run after it.
     */
    private static void GeneratePanoBitreamAndDecoder(int default_decoder) {
        if (playerBidEncoderType.normal_h264.max_bid > 0) {
            if (playerBidEncoderType.normal_h264.max_bid >= 800) {
                playerBidEncoderType.pano_h264.max_bid = 500;
            } else {
                playerBidEncoderType.pano_h264.max_bid = 300;
            }
            playerBidEncoderType.pano_h264.decoder = default_decoder;
        }

        if (playerBidEncoderType.normal_h265.max_bid > 0) {
            if (playerBidEncoderType.normal_h265.max_bid >= 800) {
                playerBidEncoderType.pano_h265.max_bid = 500;
            } else {
                playerBidEncoderType.pano_h265.max_bid = 300;
            }
            playerBidEncoderType.pano_h265.decoder = default_decoder;
        }

        if (playerBidEncoderType.normal_av1.max_bid > 0) {
            if (playerBidEncoderType.normal_av1.max_bid >= 800) {
                playerBidEncoderType.pano_av1.max_bid = 500;
            } else {
                playerBidEncoderType.pano_av1.max_bid = 300;
            }
            playerBidEncoderType.pano_av1.decoder = default_decoder;
        }
    }

    /**
     * Copies bids into the cached playerBidEncoderType, but only values above 0. Placeholders of
     * -1 or -2 therefore leave whatever the cache already held. h266 values are not carried over.
     */
    private static void Convert2BidEncodertype(MaxBidStreamInfoAll bids) {
        if (bids.normal_max_bid_stream_info.h264_bid_ > 0) {
            playerBidEncoderType.normal_h264.max_bid = bids.normal_max_bid_stream_info.h264_bid_;
        }
        if (bids.normal_max_bid_stream_info.h265_bid_ > 0) {
            playerBidEncoderType.normal_h265.max_bid = bids.normal_max_bid_stream_info.h265_bid_;
        }
        if (bids.normal_max_bid_stream_info.av1_bid_ > 0) {
            playerBidEncoderType.normal_av1.max_bid = bids.normal_max_bid_stream_info.av1_bid_;
        }

        if (bids.portrait_max_bid_stream_info.h264_bid_ > 0) {
            playerBidEncoderType.vertial_h264.max_bid = bids.portrait_max_bid_stream_info.h264_bid_;
        }
        if (bids.portrait_max_bid_stream_info.h265_bid_ > 0) {
            playerBidEncoderType.vertial_h265.max_bid = bids.portrait_max_bid_stream_info.h265_bid_;
        }
        if (bids.portrait_max_bid_stream_info.av1_bid_ > 0) {
            playerBidEncoderType.vertial_av1.max_bid = bids.portrait_max_bid_stream_info.av1_bid_;
        }

        // Unlike the bids above, the 10-bit flags are copied unconditionally, so a 0 here
        // overwrites an earlier 1.
        playerBidEncoderType.is_supported_h265_10bit = bids.stream_10bit_info.is_supported_h265_10bit;
        playerBidEncoderType.is_supported_av1_10bit = bids.stream_10bit_info.is_supported_av1_10bit;
    }

    /**
     * Maps resolution ids to ladder bids: 6 gives BS_4K, 4 gives BS_1080P, 3 gives BS_720P. Every
     * other id, including the -1 that means no supported entry was found, gives -1.
     */
    private static int ResolutionIDToBid(int resolution_id) {
        if (resolution_id == 6) {
            return BS_4K;
        }

        if (resolution_id == 4) {
            return BS_1080P;
        }

        if (resolution_id == 3) {
            return BS_720P;
        }

        return -1;
    }

    /**
     * Reads the whole file as one string using the platform default charset. Returns an empty
     * string when the file is missing or empty (File.length() is 0 in both cases), when one read
     * call delivers fewer bytes than that length, or when any exception is thrown. Callers pass
     * the result straight to new JSONObject, so an empty return ends in a JSONException that they
     * catch.
     */
    private static String ReadLocalConfig(String context_filepath, String local_filepath) {
        String info = "";

        try {
            String storage_dir = context_filepath;
            File storageFile = new File(storage_dir, local_filepath);
            long cfg_file_len = storageFile.length();
            if (cfg_file_len == 0) {
                Log.i(TAG, "ReadLocalConfig: The file is empty.");
                return info;
            }

            FileInputStream fis = new FileInputStream(storageFile);
            byte[] infobyte = new byte[(int) cfg_file_len];
            // A single read call must deliver the full length; a short read is treated as failure
            // and not retried.
            if (fis.read(infobyte, 0, infobyte.length) == cfg_file_len) {
                info = new String(infobyte);
            } else {
                return "";
            }
        } catch (Exception e) {
            Log.i(TAG, "ReadLocalConfig, Exception:" + e.toString());
        }
        return info;
    }

    /**
     * android.os.SystemProperties is not part of the public SDK, so its static get(key, default)
     * is reached through reflection. The class object passed as the receiver is ignored for a
     * static method. Any reflection failure is printed, and the empty default is returned.
     */
    private static String GetSystemProperty(String key) {
        String value = "";
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getDeclaredMethod("get", String.class, String.class);
            value = (String) get.invoke(SystemProperties, key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Looks for the first /proc/cpuinfo line containing "Hardware" and takes the trimmed text
     * after the colon. "Hardware : SM8250" yields "SM8250". A line with more than one colon splits
     * into three or more parts and is ignored. When no value was taken from the file, the
     * ro.hardware property is used instead.
     */
    private static String GetCPUInfo() {
        String cpu_model = "";
        try {
            File file = new File("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(new FileReader(file));
            String richText = br.readLine();
            while (richText != null) {
                if (richText.contains("Hardware")) {
                    break;
                }
                richText = br.readLine();
            }
            if (richText != null) {
                String[] parts = richText.split(":");
                if (parts.length == 2) {
                    cpu_model = parts[1].trim();
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cpu_model == "") {
            cpu_model = GetSystemProperty("ro.hardware");
        }
        return cpu_model;
    }



    /**
     * Sets a 10-bit flag when a supported entry (supportState 1) has resolution id 6 and
     * frame-rate id 1. Codec id 2 sets is_supported_h265_10bit, and codec id 12 sets
     * is_supported_av1_10bit. The flags are 0/1 ints so they pass straight into
     * MaxBidStreamInfoAll, and the loop stops early once both are 1. The array must already have
     * been through detection, or supportState holds whatever the tables were built with.
     */
    public static Stream10BitInfo GetSupportedStream10BitInfo(MctoVideoFormat[] video_list) {
        Stream10BitInfo stream_10bit_info = new Stream10BitInfo(0, 0);
        for (MctoVideoFormat mctoVFormat : video_list) {

            if (1 == stream_10bit_info.is_supported_h265_10bit &&
                1 == stream_10bit_info.is_supported_av1_10bit) {
                break;
            }

            if (1 != mctoVFormat.supportState) {
                continue;
            }

            if (mctoVFormat.resoution_id == 6 &&
                mctoVFormat.frame_rate_id == 1) {
                if (mctoVFormat.codec_type_id == 2) {
                    stream_10bit_info.is_supported_h265_10bit = 1;
                }

                if (mctoVFormat.codec_type_id == 12) {
                    stream_10bit_info.is_supported_av1_10bit = 1;
                }
            }
        }
        return stream_10bit_info;
    }

    /**
     * For each codec, keeps the highest resolution id among supported entries with frame-rate id 1
     * and resolution id 6 or below, then converts it through ResolutionIDToBid. Codec id 0 feeds
     * the h264 slot, 1 the h265 slot and 11 the av1 slot. Other codec ids are ignored, so the h266
     * slot is always -1 in the result. Example: supported h265 entries at ids 3 and 6 give 6, and
     * thus 800; with no supported h264 entry that slot is -1.
     */
    public static MaxBidStreamInfo GetSupportedSDRMaxBitstream(MctoVideoFormat[] video_list) {

        int h264_max_resolution_id = -1;
        int h265_max_resolution_id = -1;
        int av1_max_resolution_id = -1;
        int h266_max_resolution_id = -1;
        for (MctoVideoFormat mctoVFormat : video_list) {
            if (1 != mctoVFormat.supportState) {
                continue;
            }

            // Ids above 6 are skipped, so the highest possible result is BS_4K even when a
            // higher-id entry is supported.
            if (mctoVFormat.resoution_id > 6) {
                continue;
            }

            if (mctoVFormat.frame_rate_id != 1) {
                continue;
            }

            if (mctoVFormat.codec_type_id == 0) {
                if (h264_max_resolution_id < mctoVFormat.resoution_id) {
                    h264_max_resolution_id = mctoVFormat.resoution_id;
                }
                continue;
            }

            if (mctoVFormat.codec_type_id == 1) {
                if (h265_max_resolution_id < mctoVFormat.resoution_id) {
                    h265_max_resolution_id = mctoVFormat.resoution_id;
                }
                continue;
            }

            if (mctoVFormat.codec_type_id == 11) {
                if (av1_max_resolution_id < mctoVFormat.resoution_id) {
                    av1_max_resolution_id = mctoVFormat.resoution_id;
                }
            }
        }
        return new MaxBidStreamInfo(ResolutionIDToBid(h264_max_resolution_id),
                                    ResolutionIDToBid(h265_max_resolution_id),
                                    ResolutionIDToBid(av1_max_resolution_id),
                                    ResolutionIDToBid(h266_max_resolution_id));
    }



    /**
     * Full detection pass that rewrites MaxBidStreamInfo_all. The steps run in this order:
     * detection (which does nothing after its first run), the 10-bit flags, landscape bids capped
     * by the 4K switch and the chip whitelist, then portrait bids from the vertical table, each
     * capped at the landscape value of its codec. It returns the shared static record itself, not
     * a snapshot.
     */
    public static MaxBidStreamInfoAll DetectAndCheckWhiteList() {
        MctoPlayerAbilityConfigUtils.DetectVideoPlayAbility();

        // Detection has to run first, because this reads the supportState values it leaves in the
        // landscape table.
        Stream10BitInfo new_stream_10bit_info = MctoPlayerAbilityConfigUtils.GetSupportedStream10BitInfo(MctoPlayerAbilityConfigUtils.va_FormatList.video_Format_list);

        synchronized (MaxBidStreamInfoAll_lock) {
            MaxBidStreamInfo_all.stream_10bit_info = new_stream_10bit_info;
        }

        // 根据能力来更新
        MaxBidStreamInfo normal_max_bid_stream = MctoPlayerAbilityConfigUtils.GetSupportedSDRMaxBitstream(MctoPlayerAbilityConfigUtils.va_FormatList.video_Format_list);

        String cpu_info = MctoPlayerAbilityConfigUtils.GetCPUInfo();
        String soc_model = MctoPlayerAbilityConfigUtils.GetSocModel();

        boolean is_supported_by_whitelist = MctoPlayerAbilityConfigUtils.CheckIn4KWhiteList(cpu_info, soc_model);
        String source_from = "";

        // With the 4K detect switch off, the detected AV1 value is capped at BS_1080P in both
        // whitelist branches; for example, a detected 800 becomes 600.
        if (!PumaMatrixConfig.is_use_4k_detect.get()) {
            if (normal_max_bid_stream.av1_bid_ > BS_1080P) {
                normal_max_bid_stream.av1_bid_ = BS_1080P;
            }
        }

        // Off the whitelist, the detected values stand but are capped. h264 is always capped at
        // BS_1080P, and h265 is capped there unless the 4K detect switch is on. h264 is then
        // raised to at least BS_720P. Example with the switch off: detected h264 -1 and h265 800
        // give h264 500 and h265 600.
        if (!is_supported_by_whitelist) {
            normal_max_bid_stream.h264_bid_ = Math.min(normal_max_bid_stream.h264_bid_, BS_1080P);
            if (!PumaMatrixConfig.is_use_4k_detect.get()) {
                normal_max_bid_stream.h265_bid_ = Math.min(normal_max_bid_stream.h265_bid_, BS_1080P);
            }

            if (normal_max_bid_stream.h264_bid_ < BS_720P) {
                normal_max_bid_stream.h264_bid_ = BS_720P;
            }

            if (normal_max_bid_stream.h264_bid_ < 0 && normal_max_bid_stream.h265_bid_ < 0) {
                normal_max_bid_stream.h264_bid_ = BS_720P;
            }

            synchronized (MaxBidStreamInfoAll_lock) {
                MaxBidStreamInfo_all.normal_max_bid_stream_info = normal_max_bid_stream;
            }

            source_from = "media codec dectect";
        } else {

            // On the whitelist, h264 and h265 are set to BS_4K whatever detection found. Only the
            // AV1 value keeps the detected, possibly capped, result.
            synchronized (MaxBidStreamInfoAll_lock) {
                MaxBidStreamInfo_all.normal_max_bid_stream_info = new MaxBidStreamInfo(BS_4K, BS_4K, normal_max_bid_stream.av1_bid_, -1);
            }

            source_from = "white list";
        }

        // Reads supportState from whichever vertical table the portrait format switch selects now.
        // Detection filled the table selected when it ran, so the switch must not change between
        // the two calls.
        MctoVideoFormat[] vertial_format = MctoPlayerAbilityConfigUtils.va_FormatList.GetVerticalVideoFormatList();
        MaxBidStreamInfo vertial_max_bid_stream = MctoPlayerAbilityConfigUtils.GetSupportedSDRMaxBitstream(vertial_format);
        synchronized (MaxBidStreamInfoAll_lock) {
            MaxBidStreamInfo_all.portrait_max_bid_stream_info = vertial_max_bid_stream;

            // Caps each portrait bid at the landscape bid of the same codec, so portrait never
            // exceeds landscape. Portrait h265 800 with landscape h265 600 becomes 600, and a
            // landscape -1 pulls any higher portrait value down to -1.
            if (MaxBidStreamInfo_all.portrait_max_bid_stream_info.h264_bid_ > MaxBidStreamInfo_all.normal_max_bid_stream_info.h264_bid_) {
                MaxBidStreamInfo_all.portrait_max_bid_stream_info.h264_bid_ = MaxBidStreamInfo_all.normal_max_bid_stream_info.h264_bid_;
            }

            if (MaxBidStreamInfo_all.portrait_max_bid_stream_info.h265_bid_ > MaxBidStreamInfo_all.normal_max_bid_stream_info.h265_bid_) {
                MaxBidStreamInfo_all.portrait_max_bid_stream_info.h265_bid_ = MaxBidStreamInfo_all.normal_max_bid_stream_info.h265_bid_;
            }

            if (MaxBidStreamInfo_all.portrait_max_bid_stream_info.av1_bid_ > MaxBidStreamInfo_all.normal_max_bid_stream_info.av1_bid_) {
                MaxBidStreamInfo_all.portrait_max_bid_stream_info.av1_bid_ = MaxBidStreamInfo_all.normal_max_bid_stream_info.av1_bid_;
            }
        }
        source_from = source_from + ", cpu_info:" + cpu_info + ",cpu_model:" + soc_model;

        Log.i(TAG, "DetectAndCheckWhiteList " + source_from + ", " + MaxBidStreamInfo_all.toString());

        return MaxBidStreamInfo_all;
    }

    /**
     * Returns the cached playerBidEncoderType, building it when data_valid is -1. The sources, in
     * priority order, are the in-memory record from DetectAndCheckWhiteList, the detector file
     * under context_filepath, then a default picked by the chip whitelist. Only the in-memory
     * branch sets data_valid to 1, so the file and default branches run again on a later call and
     * are replaced once detection has filled the record. Panorama limits are derived at the end,
     * with decoder 4, whichever source was used.
     */
    public static PlayerBidEncoderType GetSupporttedMaxBids(String context_filepath) {
        String source_from = "cached detect";
        if (playerBidEncoderType.data_valid == -1) {

            boolean need_local_detect = false;
            boolean need_read_file = false;
            String json_info = "";
            // The file is read inside the lock, so the choice between memory and file is made
            // against one state of the record; parsing the file happens after the lock is
            // released.
            synchronized (MaxBidStreamInfoAll_lock) {
                // 优先接收动态更新的内存数据
                if (MaxBidStreamInfo_all.normal_max_bid_stream_info.h264_bid_ != -1) {
                    Convert2BidEncodertype(MaxBidStreamInfo_all);
                    playerBidEncoderType.data_valid = 1;
                    source_from = "local memory detect";
                } else {
                    json_info = MctoPlayerAbilityConfigUtils.ReadLocalConfig(context_filepath, BitStreamdetector_FILE);
                    // Any non-empty file string selects the file branch, even if its JSON later
                    // fails to parse. In that case ParseLocalfileBiddector returns -2 placeholders
                    // that Convert2BidEncodertype skips, and 10-bit flags of 0.
                    need_local_detect = json_info.isEmpty();
                    need_read_file = !need_local_detect;
                }
            }

            if (need_read_file) {
                // 从本地文件读取
                Convert2BidEncodertype(ParseLocalfileBiddector(json_info));
                source_from = "local file detect";
            } else if (need_local_detect) {
                // 本地检测和本地文件都没有数据
                String cpu_info = MctoPlayerAbilityConfigUtils.GetCPUInfo();
                String soc_model = MctoPlayerAbilityConfigUtils.GetSocModel();
                // Fallback with neither detection nor file. Off the whitelist: h264 500 landscape
                // and 300 portrait. On it: h264 and h265 800 landscape and 300 portrait. Both
                // 10-bit flags are 0 in either case.
                if (true != CheckIn4KWhiteList(cpu_info, soc_model)) {
                    Convert2BidEncodertype(new MaxBidStreamInfoAll(BS_720P, -1, -1, -1, BS_HIGH, -1, -1, -1, 0, 0));
                    source_from = "default config detect";
                } else {
                    Convert2BidEncodertype(new MaxBidStreamInfoAll(BS_4K, BS_4K, -1, -1, BS_HIGH, BS_HIGH, -1, -1, 0, 0));
                    source_from = "white list detect";
                }
            }

            GeneratePanoBitreamAndDecoder(4);
        }

        Log.i(TAG, "GetSupporttedMaxBids " + source_from + ", " + playerBidEncoderType.toString());

        return playerBidEncoderType;
    }

    /**
     * Builds the JSON handed to the player. First the matrix config file is parsed into local
     * holders: module switches, adapter frame rates and AV1 settings, and quality bid lists and
     * HDR entries. Then local bids from GetSupporttedMaxBids fill the gaps and gate the 10-bit
     * modes. Finally everything is written out as 0/1 flags, bid arrays and frame-rate ints. A
     * missing or empty file fails the first JSON parse, so every holder keeps its initial value
     * and only local detection shapes the bid lists.
     */
    public static String GetMctoPlayerPlayConfigInfo(String context_filepath) {
        PumaPlayAbilityCfgData play_ability_cfg_data = new PumaPlayAbilityCfgData();

        // Holders are mutable boxes because the Get*Value helpers return their result by writing
        // into the argument.
        GenericValue<Integer> cuva_sln = new GenericValue<>(-1);

        GenericValue<Boolean> dolby_audio = new GenericValue<>(false);
        GenericValue<Boolean> hires_st = new GenericValue<>(false);
        GenericValue<Boolean> dts_st = new GenericValue<>(false);
        GenericValue<Boolean> audio_vivid_st = new GenericValue<>(false);
        GenericValue<Boolean> dv_config_state = new GenericValue<>(false);
        GenericValue<Boolean> hdr_config_state = new GenericValue<>(false);
        GenericValue<Boolean> cuva_config_state = new GenericValue<>(false);
        GenericValue<Boolean> sdr_cuva_config_state = new GenericValue<>(false);
        GenericValue<Boolean> sdr_10bit = new GenericValue<>(false);
        GenericValue<Boolean> edr_10bit = new GenericValue<>(false);
        GenericValue<Boolean> av1_edr_10bit = new GenericValue<>(false);
        GenericValue<Boolean> av1_cuva_hdr = new GenericValue<>(false);
        GenericValue<Boolean> av1_sdr_10bit = new GenericValue<>(false);

        // These start true; most are switches that must be on before the matching config state or
        // 10-bit result can be set, while open_chinadrm_v5 is written to the output as read.
        GenericValue<Boolean> open_dv_play = new GenericValue<>(true);
        GenericValue<Boolean> open_hdr10_play = new GenericValue<>(true);
        GenericValue<Boolean> support_cuva_hdr_play = new GenericValue<>(true);
        GenericValue<Boolean> open_sdr_cuva_play = new GenericValue<>(true);
        GenericValue<Boolean> support_sdr_10bit = new GenericValue<>(true);
        GenericValue<Boolean> support_edr_10bit = new GenericValue<>(true);
        GenericValue<Boolean> support_av1_edr_10bit = new GenericValue<>(true);
        GenericValue<Boolean> open_chinadrm_v5 = new GenericValue<>(true);
        GenericValue<Boolean> support_av1_cuva = new GenericValue<>(true);
        GenericValue<Boolean> support_av1_sdr_10bit = new GenericValue<>(true);

        // -1 is the unset value. Frame rates read from config are limited to -1..120, and anything
        // outside that range falls back to -1.
        GenericValue<Integer> fr_800_sdr = new GenericValue<>(-1);
        GenericValue<Integer> fr_800_hdr = new GenericValue<>(-1);
        GenericValue<Integer> av1_fr_800 = new GenericValue<>(-1);
        GenericValue<Integer> fr_1020_sdr = new GenericValue<>(-1);
        GenericValue<Integer> fr_1020_hdr = new GenericValue<>(-1);
        GenericValue<Integer> fr_600_sdr = new GenericValue<>(-1);
        GenericValue<Integer> fr_600_hdr = new GenericValue<>(-1);
        GenericValue<Integer> fr_600_av1_sdr = new GenericValue<>(-1);

        GenericValue<Boolean> use_local_av1_bid = new GenericValue<>(false);
        GenericValue<Boolean> use_local_portrait_av1_bid = new GenericValue<>(false);
        GenericValue<Boolean> close_av1_1080p60 = new GenericValue<>(false);
        GenericValue<Boolean> close_portrait_1080p60 = new GenericValue<>(false);

        GenericValue<Integer> portrait_fr_600_sdr = new GenericValue<>(-1);
        GenericValue<Integer> portrait_fr_600_hdr = new GenericValue<>(-1);
        GenericValue<Integer> portrait_fr_600_av1 = new GenericValue<>(-1);

        GenericValue<Boolean> open_av1_hdr_vivid = new GenericValue<>(false);
        GenericValue<Boolean> close_dv_soft_solution = new GenericValue<>(false);
        GenericValue<Boolean> use_local_10bit_detect = new GenericValue<>(false);

        VerticalBsBlackListConfig vertical_bs_config = new VerticalBsBlackListConfig();

        // The file is read and parsed again on every call; no parsed copy is kept between calls.
        String json_str = MctoPlayerAbilityConfigUtils.ReadLocalConfig(context_filepath, MATRIX_CONFIG_FILE);
        try {
            JSONObject cfgjson = new JSONObject(json_str);
            if (cfgjson.has("module")) {
                JSONObject module_info = cfgjson.getJSONObject("module");
                // Each helper applies its default first, so a key absent from module gets the
                // default shown in the call, and a present but invalid value falls back to it as
                // well.
                dolby_audio.set(IsCloudSupportDolbyAudio(module_info));
                GetBoolValue(module_info, "FUN_Opndvply", true, open_dv_play);
                GetBoolValue(module_info, "FUN_Opnhrtnraply", true, open_hdr10_play);
                GetBoolValue(module_info, "FUN_Sptcuvahdrply", true, support_cuva_hdr_play);
                GetBoolValue(module_info, "FUN_Opnsdrcvaaply", true, open_sdr_cuva_play);
                GetBoolValue(module_info, "FUN_Sptsdr10b", true, support_sdr_10bit);
                GetBoolValue(module_info, "FUN_Sptedr10b", true, support_edr_10bit);
                GetBoolValue(module_info, "FUN_Sptav1edr10b", true, support_av1_edr_10bit);
                GetBoolValue(module_info, "FUN_Opnhires", false, hires_st);
                GetBoolValue(module_info, "FUN_Opndts", false, dts_st);
                GetBoolValue(module_info, "FUN_Opnchndmv5_A", true, open_chinadrm_v5);
                GetBoolValue(module_info, "FUN_Uselcbidav1A", false, use_local_av1_bid);
                GetBoolValue(module_info, "FUN_Useprtralcbidav1", false, use_local_portrait_av1_bid);
                GetBoolValue(module_info, "FUN_Sptav1cuva", true, support_av1_cuva);
                GetBoolValue(module_info, "FUN_Sptav1sdr10", true, support_av1_sdr_10bit);
                GetBoolValue(module_info, "FUN_opnav1hdrviv", false, open_av1_hdr_vivid);
                GetBoolValue(module_info, "FUN_Clsdvsftsln", false, close_dv_soft_solution);
                GetBoolValue(module_info, "FUN_Uslc10btdect", false, use_local_10bit_detect);
            }

            if (cfgjson.has("adapter")) {
                JSONObject adapter_info = cfgjson.getJSONObject("adapter");
                // Each SDR rate is raised to at least the HDR rate for the same bid: SDR -1 with
                // HDR 60 gives fr_800_sdr 60, and fr_800_hdr keeps 60.
                GetIntValue(adapter_info, "AT_Fr4k_A", -1, 120, -1, fr_800_sdr);
                GetIntValue(adapter_info, "AT_Fr4kHDR", -1, 120, -1, fr_800_hdr);
                fr_800_sdr.set(Math.max(fr_800_sdr.get(), fr_800_hdr.get()));
                GetIntValue(adapter_info, "AT_Fr8k_A", -1, 120, -1, fr_1020_sdr);
                GetIntValue(adapter_info, "AT_Fr8kHDR", -1, 120, -1, fr_1020_hdr);
                fr_1020_sdr.set(Math.max(fr_1020_sdr.get(), fr_1020_hdr.get()));
                audio_vivid_st.set(IsCloudSupportAudioVivid(adapter_info));
                // The portrait blacklist and the AV1 settings parsed here are used only when the
                // output is built further down.
                ParseVerticalBsBlackListConfig(adapter_info, vertical_bs_config);
                ParseAV1AbilityCfg(adapter_info, play_ability_cfg_data);
            }

            if (cfgjson.has("quality")) {
                JSONObject quality_info = cfgjson.getJSONObject("quality");
                // ParseSDRPlayAbilityCfg clears and refills the H.265 and H.264 lists and sets
                // valid when either ends up non-empty. The portrait AV1 list is cleared and
                // refilled separately.
                ParseSDRPlayAbilityCfg(quality_info, play_ability_cfg_data);
                ParsePortraitSDRPlayAbilityCfg(quality_info, play_ability_cfg_data);

                // Each HDR state needs both its switch and its quality entry; a missing entry
                // leaves the state false even with the switch on.
                if (open_hdr10_play.get() && quality_info.has("QT_Hdr10vodply")) {
                    hdr_config_state.set(CheckIsValidSln(quality_info.getJSONObject("QT_Hdr10vodply")));
                }

                if (support_cuva_hdr_play.get() && quality_info.has("QT_Cuvavodply")) {
                    // The raw sln is kept as well as the flag because DoCheckAV1SupportHDR
                    // compares it against solution types later.
                    cuva_sln.set(GetSln(quality_info.getJSONObject("QT_Cuvavodply")));
                    cuva_config_state.set(cuva_sln.get() >= 0);
                }

                if (open_sdr_cuva_play.get() && quality_info.has("QT_SdrCuvavodply")) {
                    sdr_cuva_config_state.set(CheckIsValidSln(quality_info.getJSONObject("QT_SdrCuvavodply")));
                }

                if (open_dv_play.get() && quality_info.has("QT_Dvvodply")) {
                    dv_config_state.set(CheckIsValidDVSln(GetSln(quality_info.getJSONObject("QT_Dvvodply")),
                            close_dv_soft_solution.get(), false));
                }

                GetIntValue(quality_info, "QT_Fr1080", -1, 120, -1, fr_600_sdr);
                GetIntValue(quality_info, "QT_Fr1080av1", -1, 120, -1, fr_600_av1_sdr);
                GetIntValue(quality_info, "QT_Fr1080prtraav1", -1, 120, -1, portrait_fr_600_av1);
                GetIntValue(quality_info, "QT_Fr4kav1", -1, 120, -1, av1_fr_800);
                GetBoolValue(quality_info, "QT_Clsav11080p60f", false, close_av1_1080p60);
                GetBoolValue(quality_info, "QT_Clsprtra1080p60f", false, close_portrait_1080p60);
            }
        } catch (JSONException e) {
            Log.i(TAG, "GetMctoPlayerPlayConfigInfo Exception:" + e.getMessage());
        }

        // GetSupporttedMaxBids does not run codec detection itself. Without an earlier
        // DetectAndCheckWhiteList, it falls back to the detector file or the whitelist defaults.
        PlayerBidEncoderType bid_encoder_type = GetSupporttedMaxBids(context_filepath);

        // SDR 10-bit needs its support switch and a configured SDR CUVA entry. It also needs
        // either a configured CUVA entry or, with the local 10-bit switch on, the locally detected
        // H.265 10-bit flag. EDR 10-bit then follows SDR 10-bit under its own switch.
        sdr_10bit.set(false);
        if (support_sdr_10bit.get() && sdr_cuva_config_state.get()) {
            if (cuva_config_state.get()) {
                sdr_10bit.set(true);
            } else if (use_local_10bit_detect.get() && 1 == bid_encoder_type.is_supported_h265_10bit) {
                sdr_10bit.set(true);
            }
        }

        if (support_edr_10bit.get() && sdr_10bit.get()) {
            edr_10bit.set(true);
        }

        String source_from;
        // Without a valid quality list from config, the H.265 and H.264 lists come from the local
        // maxima; a local h265 max of 800 gives [100, 200, 300, 500, 600, 800].
        if (!play_ability_cfg_data.valid) {
            play_ability_cfg_data.hvc_sdr_25fps_bid_dectype_list = GetSupportedBidListByAscent(bid_encoder_type.normal_h265.max_bid);
            play_ability_cfg_data.avc_sdr_25fps_bid_dectype_list = GetSupportedBidListByAscent(bid_encoder_type.normal_h264.max_bid);
            source_from = "local detect";
        } else {
            source_from = "matrix cache";
        }
        Log.i(TAG, "GetMctoPlayerPlayConfigInfo, src from " + source_from);

        // An H.264 top below BS_720P, including -1 for an empty list, overrides everything else.
        // The AV1, H.265 and portrait AV1 lists are emptied, and H.264 becomes [100, 200, 300,
        // 500]. This applies to lists from config as well as local ones.
        if (play_ability_cfg_data.GetH264SDRMaxBid() < BS_720P) {
            play_ability_cfg_data.av1_sdr_25fps_bid_dectype_list.clear();
            play_ability_cfg_data.hvc_sdr_25fps_bid_dectype_list.clear();
            play_ability_cfg_data.portrait_av1_sdr_25fps_bid_dectype_list.clear();
            play_ability_cfg_data.avc_sdr_25fps_bid_dectype_list = GetSupportedBidListByAscent(BS_720P);
        } else if (play_ability_cfg_data.av1_ability_cfg.sdr_25fps_max_bid < 1 && use_local_av1_bid.get()) {
            play_ability_cfg_data.av1_ability_cfg.sdr_25fps_max_bid = bid_encoder_type.normal_av1.max_bid;
            play_ability_cfg_data.av1_sdr_25fps_bid_dectype_list = GetSupportedBidListByAscent(play_ability_cfg_data.av1_ability_cfg.sdr_25fps_max_bid);
        }

        // Portrait AV1 and both panorama lists fall back to local limits only when they are empty.
        // The panorama lists use the values GeneratePanoBitreamAndDecoder derived.
        if (play_ability_cfg_data.portrait_av1_sdr_25fps_bid_dectype_list.isEmpty() && use_local_portrait_av1_bid.get()) {
            play_ability_cfg_data.portrait_av1_sdr_25fps_bid_dectype_list = GetSupportedBidListByAscent(bid_encoder_type.vertial_av1.max_bid);
        }

        if (play_ability_cfg_data.pano_hvc_sdr_25fps_bid_dectype_list.isEmpty()) {
            play_ability_cfg_data.pano_hvc_sdr_25fps_bid_dectype_list = GetSupportedBidListByAscent(bid_encoder_type.pano_h265.max_bid);
        }

        if (play_ability_cfg_data.pano_avc_sdr_25fps_bid_dectype_list.isEmpty()) {
            play_ability_cfg_data.pano_avc_sdr_25fps_bid_dectype_list = GetSupportedBidListByAscent(bid_encoder_type.pano_h264.max_bid);
        }

        // Default 1080 frame rate: with no configured value (0 or -1) and an H.265 list reaching
        // BS_4K, it becomes 60.
        if (fr_600_sdr.get() <= 0 && play_ability_cfg_data.GetH265SDRMaxBid() >= BS_4K) {
            fr_600_sdr.set(60);
        }

        JSONObject ret_json = new JSONObject();
        String ret_str;
        try {
            ret_json.put("dv_config_state", BoolToInt(dv_config_state.get()));
            ret_json.put("hdr_config_state", BoolToInt(hdr_config_state.get()));
            ret_json.put("cuva_config_state", BoolToInt(cuva_config_state.get()));
            ret_json.put("sdr_10bit", BoolToInt(sdr_10bit.get()));
            ret_json.put("edr_10bit", BoolToInt(edr_10bit.get()));

            // AV1 CUVA HDR is checked only with its switch on, a positive AV1 max and a configured
            // CUVA entry. The CUVA sln goes in as server_hdr_policy, and open_av1_hdr_vivid fills
            // the last parameter of DoCheckAV1SupportHDR.
            if (support_av1_cuva.get() && play_ability_cfg_data.av1_ability_cfg.sdr_25fps_max_bid > 0 && cuva_config_state.get()) {
                av1_cuva_hdr.set(DoCheckAV1SupportHDR(MctoHdrType.MctoHdrType_CUVA_HDR10, play_ability_cfg_data.av1_ability_cfg,
                        cuva_sln.get(), open_av1_hdr_vivid.get()));
            }
            ret_json.put("av1_cuvahdr", BoolToInt(av1_cuva_hdr.get()));

            // Follows the SDR 10-bit pattern. It needs the AV1 SDR 10-bit switch and a configured
            // SDR CUVA entry, then either AV1 CUVA HDR or, under the local 10-bit switch, local
            // AV1 10-bit detection.
            av1_sdr_10bit.set(false);
            if (support_av1_sdr_10bit.get() && sdr_cuva_config_state.get()) {
                if (av1_cuva_hdr.get()) {
                    av1_sdr_10bit.set(true);
                } else if (use_local_10bit_detect.get() && 1 == bid_encoder_type.is_supported_av1_10bit) {
                    av1_sdr_10bit.set(true);
                }
            }
            ret_json.put("av1_sdr_10bit", BoolToInt(av1_sdr_10bit.get()));

            if (support_av1_edr_10bit.get() && av1_sdr_10bit.get()) {
                av1_edr_10bit.set(true);
            }
            ret_json.put("av1_edr_10bit", BoolToInt(av1_edr_10bit.get()));

            // Each array keeps the order of its list: ascending for locally derived lists, and the
            // order in which the keys iterate for lists from config.
            JSONArray hvc_bids = new JSONArray();
            for (Integer bid : play_ability_cfg_data.hvc_sdr_25fps_bid_dectype_list) {
                hvc_bids.put(bid);
            }
            ret_json.put("sdr_h265_25fps_bids", hvc_bids);

            JSONArray avc_bids = new JSONArray();
            for (Integer bid : play_ability_cfg_data.avc_sdr_25fps_bid_dectype_list) {
                avc_bids.put(bid);
            }
            ret_json.put("sdr_h264_25fps_bids", avc_bids);

            JSONArray av1_bids = new JSONArray();
            for (Integer bid : play_ability_cfg_data.av1_sdr_25fps_bid_dectype_list) {
                av1_bids.put(bid);
            }
            ret_json.put("sdr_av1_25fps_bids", av1_bids);

            // Portrait H.264 offers only BS_720P and BS_1080P, in ascending order. A step needs
            // the highest bid across the landscape H.264 and H.265 lists to reach it, and no hit
            // in the avc blacklist. Example: a landscape max of 800 with avc blacklist [600] gives
            // [500]; an avc entry of -255 empties the list.
            ArrayList<Integer> portrait_h264_bid_list = new ArrayList<>();
            int max_bitstream = play_ability_cfg_data.GetMaxBitstream();
            if (max_bitstream >= BS_720P && !IsHitPortraitBlacklist(BS_720P, false, vertical_bs_config)) {
                portrait_h264_bid_list.add(BS_720P);
            }
            if (max_bitstream >= BS_1080P && !IsHitPortraitBlacklist(BS_1080P, false, vertical_bs_config)) {
                portrait_h264_bid_list.add(BS_1080P);
            }
            JSONArray portrait_h264_bids = new JSONArray();
            for (Integer bid : portrait_h264_bid_list) {
                portrait_h264_bids.put(bid);
            }
            ret_json.put("sdr_portrait_h264_25fps_bids", portrait_h264_bids);

            // Portrait H.265 is listed from highest to lowest. A step is included only if both the
            // landscape H.265 list max and the local vertical H.265 max reach it, and the hvc
            // blacklist does not hit it. Example: landscape 800 and vertical 600 give [600, 500],
            // since 700 already exceeds the vertical max.
            ArrayList<Integer> portrait_h265_bid_list = new ArrayList<>();
            int h265_max_bid_in_normal = play_ability_cfg_data.GetH265SDRMaxBid();
            int h265_max_bid_in_vertical = bid_encoder_type.vertial_h265.max_bid;
            if (IsSupportH265VerticalBid(BS_R8K, h265_max_bid_in_normal, h265_max_bid_in_vertical, vertical_bs_config)) {
                portrait_h265_bid_list.add(BS_R8K);
            }
            if (IsSupportH265VerticalBid(BS_6K, h265_max_bid_in_normal, h265_max_bid_in_vertical, vertical_bs_config)) {
                portrait_h265_bid_list.add(BS_6K);
            }
            if (IsSupportH265VerticalBid(BS_4K, h265_max_bid_in_normal, h265_max_bid_in_vertical, vertical_bs_config)) {
                portrait_h265_bid_list.add(BS_4K);
            }
            if (IsSupportH265VerticalBid(BS_2K, h265_max_bid_in_normal, h265_max_bid_in_vertical, vertical_bs_config)) {
                portrait_h265_bid_list.add(BS_2K);
            }
            if (IsSupportH265VerticalBid(BS_1080P, h265_max_bid_in_normal, h265_max_bid_in_vertical, vertical_bs_config)) {
                portrait_h265_bid_list.add(BS_1080P);
            }
            if (IsSupportH265VerticalBid(BS_720P, h265_max_bid_in_normal, h265_max_bid_in_vertical, vertical_bs_config)) {
                portrait_h265_bid_list.add(BS_720P);
            }
            JSONArray portrait_h265_bids = new JSONArray();
            for (Integer bid : portrait_h265_bid_list) {
                portrait_h265_bids.put(bid);
            }
            ret_json.put("sdr_portrait_h265_25fps_bids", portrait_h265_bids);

            JSONArray portrait_av1_bids = new JSONArray();
            for (Integer bid : play_ability_cfg_data.portrait_av1_sdr_25fps_bid_dectype_list) {
                portrait_av1_bids.put(bid);
            }
            ret_json.put("sdr_portrait_av1_25fps_bids", portrait_av1_bids);

            JSONArray pano_avc_bids = new JSONArray();
            for (Integer bid : play_ability_cfg_data.pano_avc_sdr_25fps_bid_dectype_list) {
                pano_avc_bids.put(bid);
            }
            ret_json.put("sdr_pano_h264_25fps_bids", pano_avc_bids);

            JSONArray pano_hvc_bids = new JSONArray();
            for (Integer bid : play_ability_cfg_data.pano_hvc_sdr_25fps_bid_dectype_list) {
                pano_hvc_bids.put(bid);
            }
            ret_json.put("sdr_pano_h265_25fps_bids", pano_hvc_bids);

            // Portrait 1080 frame rates copy the final landscape values unless the close switch is
            // on, in which case they stay -1. The portrait AV1 rate comes only from config.
            if (!close_portrait_1080p60.get()) {
                portrait_fr_600_sdr.set(fr_600_sdr.get());
                portrait_fr_600_hdr.set(fr_600_hdr.get());
            }

            // The AV1 1080 rate defaults to 60 when unset (-1), not closed, and the AV1 max
            // reaches BS_4K. This test is < 0, unlike the <= 0 used for fr_600_sdr, so a
            // configured 0 stays 0.
            if (fr_600_av1_sdr.get() < 0 && !close_av1_1080p60.get() && play_ability_cfg_data.av1_ability_cfg.sdr_25fps_max_bid >= BS_4K) {
                fr_600_av1_sdr.set(60);
            }

            ret_json.put("fr_800_sdr", fr_800_sdr.get());
            ret_json.put("fr_800_hdr", fr_800_hdr.get());
            ret_json.put("av1_fr_800", av1_fr_800.get());
            ret_json.put("fr_1020_sdr", fr_1020_sdr.get());
            ret_json.put("fr_1020_hdr", fr_1020_hdr.get());
            ret_json.put("fr_600_sdr", fr_600_sdr.get());
            ret_json.put("fr_600_hdr", fr_600_hdr.get());
            ret_json.put("fr_600_av1_sdr", fr_600_av1_sdr.get());
            ret_json.put("portrait_fr_600_sdr", portrait_fr_600_sdr.get());
            ret_json.put("portrait_fr_600_hdr", portrait_fr_600_hdr.get());
            ret_json.put("portrait_fr_600_av1", portrait_fr_600_av1.get());
            ret_json.put("dolby_audio", BoolToInt(dolby_audio.get()));
            ret_json.put("hires_st", BoolToInt(hires_st.get()));
            ret_json.put("dts_st", BoolToInt(dts_st.get()));
            ret_json.put("audiovv_st", BoolToInt(audio_vivid_st.get()));
            ret_json.put("chinadrm_v5", BoolToInt(open_chinadrm_v5.get()));

            ret_str = ret_json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            ret_str = "{}";
        }

        Log.i(TAG, "GetMctoPlayerPlayConfigInfo ret:" + ret_str);
        return ret_str;
    }

    /**
     * Writes default_cfg first, then overwrites it when the key is present. A string is parsed as
     * a decimal int and an Integer is taken as is; any other JSON type, such as a double or a
     * boolean, counts as 0. Values outside min_cfg..max_cfg become default_cfg. With range -1..120
     * and default -1: "60" gives 60, 200 gives -1, and "abc" throws inside and leaves -1.
     */
    private static void GetIntValue(JSONObject info, String name_item, int min_cfg, int max_cfg, int default_cfg, GenericValue<Integer> value) {
        // 初始化value值为默认值
        value.set(default_cfg);

        try {
            if (info.has(name_item)) {
                Object item_obj = info.get(name_item);

                int item_val = 0;
                if (item_obj instanceof String) {
                    item_val = Integer.parseInt(info.getString(name_item));
                } else if (item_obj instanceof Integer) {
                    item_val = info.getInt(name_item);
                }
                if (item_val > max_cfg || item_val < min_cfg) {
                    item_val = default_cfg;
                }
                // 获取属性值
                value.set(item_val);
            }
        } catch (Exception e) {
            Log.i(TAG, "GetBoolValue:" + e.getMessage());
        }
    }

    private static int BoolToInt(boolean val) {
        return val ? 1 : 0;
    }

    /**
     * Accepts only 0 and 1, as an int or a numeric string, and maps them to false and true; other
     * numbers keep default_cfg. Any other JSON type counts as 0, so a JSON true gives false. With
     * default true: "1" gives true, 0 gives false, 2 gives true, and "yes" throws inside and keeps
     * true.
     */
    private static void GetBoolValue(JSONObject info, String name_item, Boolean default_cfg, GenericValue<Boolean> value) {
        // 初始化value值为默认值
        value.set(default_cfg);

        try {
            if (info.has(name_item)) {
                Object item_obj = info.get(name_item);

                int item_val = 0;
                if (item_obj instanceof String) {
                    item_val = Integer.parseInt(info.getString(name_item));
                } else if (item_obj instanceof Integer) {
                    item_val = info.getInt(name_item);
                }
                // 获取属性值
                if (item_val > 1 || item_val < 0) {
                    value.set(default_cfg);
                } else {
                    value.set(item_val == 1);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "GetBoolValue:" + e.getMessage());
        }
    }

    /**
     * Reads FUN_Sptdolby with a default of true. The holder's initial false is overwritten at
     * once, so an absent key yields true.
     */
    private static Boolean IsCloudSupportDolbyAudio(JSONObject module) {
        GenericValue<Boolean> value = new GenericValue<>(false);
        GetBoolValue(module, "FUN_Sptdolby", true, value);
        return value.get();
    }

    /**
     * AT_AudiovvCfg holds a JSON object as a string, and only a qsv of exactly 1 (an int or a
     * numeric string) gives true. An absent key parses "{}" and gives false, and any parse failure
     * also gives false.
     */
    private static Boolean IsCloudSupportAudioVivid(JSONObject adpter) {
        try {
            GenericValue<String> vivid_str = new GenericValue<>("{}");
            GetStringValue(adpter, "AT_AudiovvCfg", vivid_str);
            JSONObject vivid_json = new JSONObject(vivid_str.get());
            GenericValue<Integer> qsv_value = new GenericValue<>(0);
            if (vivid_json.has("qsv")) {
                GetIntValue(vivid_json, "qsv", 0, 1, 0, qsv_value);
            }
            return 1 == qsv_value.get();
        } catch (Exception e) {
            Log.i(TAG, "IsCloudSupportAudioVivid:" + e.getMessage());
        }
        return false;
    }

    /**
     * Three checks run in order, and the first that matches returns true. Only
     * MctoHdrType_CUVA_HDR10 and MctoHdrType_Hdr10 can pass; any other type returns false at once.
     * First, the AV1 config's solution for that type must be a system one. Next, server_hdr_policy
     * is compared with HDR_Solution_Type_CUVA_HDR10 or HDR_Solution_Type_HDR10_Own_Dev, and, only
     * when the last parameter is true, with the system value. For CUVA with a config solution of
     * -1: policy 5 gives true, and policy 6 gives true only with that flag.
     */
    public static boolean DoCheckAV1SupportHDR(int mctoHdrType, AV1AbilityCfg av1_cfg, int server_hdr_policy, Boolean is_DolbyVision_8) {
        if (mctoHdrType == MctoHdrType.MctoHdrType_CUVA_HDR10) {
            if (av1_cfg.cuva_25fps_play_solution == HdrSolutionTypeForParser.HDR_Solution_Type_CUVA_HDR10_System ||
                av1_cfg.cuva_25fps_play_solution == HdrSolutionTypeForParser.HDR_Solution_Type_HDR10_System) {
                return true;
            }
        } else if (mctoHdrType == MctoHdrType.MctoHdrType_Hdr10) {
            if (av1_cfg.hdr10_25fps_play_solution == HdrSolutionTypeForParser.HDR_Solution_Type_HDR10_System) {
                return true;
            }
        } else {
            return false;
        }

        if (mctoHdrType == MctoHdrType.MctoHdrType_CUVA_HDR10) {
            if (server_hdr_policy == HdrSolutionTypeForParser.HDR_Solution_Type_CUVA_HDR10) {
                return true;
            }
        } else if (mctoHdrType == MctoHdrType.MctoHdrType_Hdr10) {
            if (server_hdr_policy == HdrSolutionTypeForParser.HDR_Solution_Type_HDR10_Own_Dev) {
                return true;
            }
        }

        if (is_DolbyVision_8) {
            if (mctoHdrType == MctoHdrType.MctoHdrType_CUVA_HDR10) {
                if (server_hdr_policy == HdrSolutionTypeForParser.HDR_Solution_Type_CUVA_HDR10_System) {
                    return true;
                }
            } else if (mctoHdrType == MctoHdrType.MctoHdrType_Hdr10) {
                if (server_hdr_policy == HdrSolutionTypeForParser.HDR_Solution_Type_HDR10_System) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Leaves the holder unchanged when the key is missing or getString throws, which is why
     * callers pre-fill it with "{}" to get a parseable default.
     */
    private static void GetStringValue(JSONObject info, String name_item, GenericValue<String> value) {
        try {
            if (info.has(name_item)) {
                value.set(info.getString(name_item));
            }
        } catch (Exception e) {
            Log.i(TAG, "GetStringValue:" + e.getMessage());
        }
    }

    /**
     * Returns the sln when it is stored as a JSON int, and -1 otherwise; a string "2" therefore
     * also gives -1.
     */
    private static int GetSln(JSONObject info) {
        int sln = -1;
        try {
            if (info.has("sln")) {
                Object item_obj = info.get("sln");
                if (item_obj instanceof Integer) {
                    sln = info.getInt("sln");
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "GetSln:" + e.getMessage());
        }
        return sln;
    }


    /**
     * Per-codec maximum bids, with -1 meaning none. The fields are private, but the enclosing
     * class writes them directly, which Java allows within one top-level class; the getters serve
     * other readers.
     */
    public static class MaxBidStreamInfo {
        private int h264_bid_ = -1;
        private int h265_bid_ = -1;
        private int av1_bid_ = -1;
        private int h266_bid_ = -1;

        public MaxBidStreamInfo(int h264, int h265, int av1, int h266) {
            h264_bid_ = h264;
            h265_bid_ = h265;
            av1_bid_ = av1;
            h266_bid_ = h266;
        }

        // 获取 h264 bid值
        public int GetH264Bid() {
            return h264_bid_;
        }

        // 获取 h265 bid值
        public int GetH265Bid() {
            return h265_bid_;
        }

        // 获取 av1 bid值
        public int GetAV1Bid() {
            return av1_bid_;
        }

        // 获取 h266 bid值
        public int GetH266Bid() {
            return h266_bid_;
        }
    }

    /**
     * Uses 0/1 ints rather than booleans; 1 means the matching 10-bit format was found supported.
     */
    public static class Stream10BitInfo {
        public int is_supported_h265_10bit = 0;
        public int is_supported_av1_10bit = 0;

        public Stream10BitInfo(int h265_10bit_val, int av1_10bit_val) {
            is_supported_h265_10bit = h265_10bit_val;
            is_supported_av1_10bit = av1_10bit_val;
        }
    }

    /**
     * Parses the detector file JSON. Bids must lie in 0..BS_R8K and 10-bit flags in 0..1; missing,
     * out-of-range or unparseable values become -2 for bids and 0 for flags. -2, like -1, is not
     * above 0, so Convert2BidEncodertype skips it. Example: {"h264_bid":600,"h265_bid":1100} gives
     * h264 600 and h265 -2. Invalid JSON returns all placeholders, and both h266 slots are always
     * -1.
     */
    private static MaxBidStreamInfoAll ParseLocalfileBiddector(String json_info) {
        GenericValue<Integer> h264_bid = new GenericValue<>(-2);
        GenericValue<Integer> h265_bid = new GenericValue<>(-2);
        GenericValue<Integer> av1_bid = new GenericValue<>(-2);

        GenericValue<Integer> v_h264_bid = new GenericValue<>(-2);
        GenericValue<Integer> v_h265_bid = new GenericValue<>(-2);
        GenericValue<Integer> v_av1_bid = new GenericValue<>(-2);

        GenericValue<Integer> h265_10bit = new GenericValue<>(0);
        GenericValue<Integer> av1_10bit = new GenericValue<>(0);

        try {
            JSONObject local_file_info = new JSONObject(json_info);

            GetIntValue(local_file_info, "h264_bid", 0, MctoPlayerAbilityConfigUtils.BS_R8K, -2, h264_bid);
            GetIntValue(local_file_info, "h265_bid", 0, MctoPlayerAbilityConfigUtils.BS_R8K, -2, h265_bid);
            GetIntValue(local_file_info, "av1_bid", 0, MctoPlayerAbilityConfigUtils.BS_R8K, -2, av1_bid);

            GetIntValue(local_file_info, "v_h264_bid", 0, MctoPlayerAbilityConfigUtils.BS_R8K, -2, v_h264_bid);
            GetIntValue(local_file_info, "v_h265_bid", 0, MctoPlayerAbilityConfigUtils.BS_R8K, -2, v_h265_bid);
            GetIntValue(local_file_info, "v_av1_bid", 0, MctoPlayerAbilityConfigUtils.BS_R8K, -2, v_av1_bid);

            GetIntValue(local_file_info, "h265_10bit", 0, 1, 0, h265_10bit);
            GetIntValue(local_file_info, "av1_10bit", 0, 1, 0, av1_10bit);


        } catch (JSONException e) {
            Log.i(TAG, "ParseLocalfileBiddector:" + e.getMessage());
        }

        return new MaxBidStreamInfoAll(h264_bid.get(),
                                        h265_bid.get(),
                                        av1_bid.get(),
                                        -1,
                                        v_h264_bid.get(),
                                        v_h265_bid.get(),
                                        v_av1_bid.get(),
                                        -1,
                                        h265_10bit.get(),
                                        av1_10bit.get());
    }

    /**
     * Bundles landscape bids, portrait bids and 10-bit flags. The constructor takes ten ints in
     * that order: four landscape values (h264, h265, av1, h266), four portrait values in the same
     * codec order, then the H.265 and AV1 10-bit flags.
     */
    public static class MaxBidStreamInfoAll {
        public MaxBidStreamInfo normal_max_bid_stream_info = new MaxBidStreamInfo(-1, -1, -1, -1);
        public MaxBidStreamInfo portrait_max_bid_stream_info = new MaxBidStreamInfo(-1, -1, -1, -1);
        public Stream10BitInfo stream_10bit_info = new Stream10BitInfo(0, 0);

        public MaxBidStreamInfoAll(int h264_normal,
                        int h265_normal,
                        int av1_normal,
                        int h266_normal,
                        int h264_vertical,
                        int h265_vertical,
                        int av1_vertical,
                        int h266_vertical,
                        int h265_10bit,
                        int av1_10bit) {
            normal_max_bid_stream_info.h264_bid_ = h264_normal;
            normal_max_bid_stream_info.h265_bid_ = h265_normal;
            normal_max_bid_stream_info.av1_bid_ = av1_normal;
            normal_max_bid_stream_info.h266_bid_ = h266_normal;

            portrait_max_bid_stream_info.h264_bid_ = h264_vertical;
            portrait_max_bid_stream_info.h265_bid_ = h265_vertical;
            portrait_max_bid_stream_info.av1_bid_ = av1_vertical;
            portrait_max_bid_stream_info.h266_bid_ = h266_vertical;

            stream_10bit_info.is_supported_h265_10bit = h265_10bit;
            stream_10bit_info.is_supported_av1_10bit = av1_10bit;
        }

        /**
         * Log text shaped like JSON under the key set_video_ability_max_bid: landscape keys first,
         * then keys prefixed with v_, then the two 10-bit flags.
         */
        @Override
        public String toString() {
            return "{\"set_video_ability_max_bid\":{\"h265\":" + normal_max_bid_stream_info.GetH265Bid() + ",\"h264\":" + normal_max_bid_stream_info.GetH264Bid() +
                    ",\"av1\":" + normal_max_bid_stream_info.GetAV1Bid() + ",\"h266\":" + normal_max_bid_stream_info.GetH266Bid() +
                    ",\"v_h265\":" + portrait_max_bid_stream_info.GetH265Bid() + ",\"v_h264\":" + portrait_max_bid_stream_info.GetH264Bid() +
                    ",\"v_av1\":" + portrait_max_bid_stream_info.GetAV1Bid() + ",\"v_h266\":" + normal_max_bid_stream_info.GetH266Bid() +
                    ",\"h265_10bit\":" + stream_10bit_info.is_supported_h265_10bit + ",\"av1_10bit\":" + stream_10bit_info.is_supported_av1_10bit + "}}";
        }
    }


    /**
     * Runs the format checker once. vast is -1 before the run, 1 when the checker returned true, 0
     * when it returned false, and -2 when it threw. Any value other than -1 skips the work, so a
     * failed run is not retried. The vertical table passed is the one the switch selects at this
     * first call, so InitPumaMatrixConfig has to come first for its portrait format switch to
     * count.
     */
    public static MctoVAFormatList DetectVideoPlayAbility() {
        if (-1 == va_FormatList.vast) {
            try {
                boolean is_supported = VideoPlayAbilityChecker.DetectFormatSupported(
                        va_FormatList.video_Format_list,
                        va_FormatList.GetVerticalVideoFormatList(),
                        va_FormatList.mediaCodecInfoSummary,
                        va_FormatList.audio_Format_list,
                        va_FormatList.audio_Summary);

                String print_msg = "";
                if (is_supported) {
                    va_FormatList.vast = 1;

                    // Logging only, at debug level; each loop builds one line per entry holding
                    // its supportState.
                    for (MctoVideoFormat mctoVFormat : va_FormatList.video_Format_list) {
                        print_msg += mctoVFormat.GetReadableName() + "=" + mctoVFormat.supportState + "\n";
                    }
                    Log.d(TAG, "VideoPlayAbilityChecker:" + print_msg);

                    print_msg = "";
                    for (MctoVideoFormat mctoVFormat : va_FormatList.GetVerticalVideoFormatList()) {
                        print_msg += mctoVFormat.GetReadableName() + "=" + mctoVFormat.supportState + "\n";
                    }
                    Log.d(TAG, "VideoPlayAbilityChecker: vertical " + print_msg);

                    print_msg = "";
                    for (MctoVideoFormat mctoVFormat : va_FormatList.audio_Format_list) {
                        print_msg += mctoVFormat.GetAReadableName() + "=" + mctoVFormat.supportState + "\n";
                    }
                    Log.d(TAG, "AudioPlayAbilityChecker:" + print_msg);
                } else {
                    va_FormatList.vast = 0;
                    Log.d(TAG, "DetectVideoPlayAbility, False");
                }

            } catch (Exception e) {
                va_FormatList.vast = -2;
                Log.d(TAG, "DetectVideoPlayAbility, Exception：" + e.getMessage());
            }
        }

        Log.d(TAG, "DetectVideoPlayAbility, exit");

        return va_FormatList;
    }

    /**
     * Receives the quality object. Each config object's keys are the bids, and its values are not
     * read; {"QT_Hvcsdrcfg":{"500":0,"800":0}} gives an H.265 list of 500 and 800 in key order.
     * The H.265 and H.264 lists are cleared first; the panorama lists are not, and the caller
     * always passes a fresh object. valid is set only at the end, so a non-numeric key, which
     * throws, leaves it false with the lists partly filled.
     */
    private static void ParseSDRPlayAbilityCfg(JSONObject adpter, PumaPlayAbilityCfgData play_ability_cfg_data) {
        try {
            play_ability_cfg_data.valid = false;
            play_ability_cfg_data.hvc_sdr_25fps_bid_dectype_list.clear();
            play_ability_cfg_data.avc_sdr_25fps_bid_dectype_list.clear();
            if (adpter.has("QT_Hvcsdrcfg")) {
                Iterator<String> sdr_cfg_iter = adpter.getJSONObject("QT_Hvcsdrcfg").keys();
                while (sdr_cfg_iter.hasNext()) {
                    String bid = sdr_cfg_iter.next();
                    int int_bid = Integer.parseInt(bid);
                    play_ability_cfg_data.hvc_sdr_25fps_bid_dectype_list.add(int_bid);
                }
            }

            if (adpter.has("QT_Avcsdrcfg")) {
                Iterator<String> sdr_cfg_iter = adpter.getJSONObject("QT_Avcsdrcfg").keys();
                while (sdr_cfg_iter.hasNext()) {
                    String bid = sdr_cfg_iter.next();
                    int int_bid = Integer.parseInt(bid);
                    play_ability_cfg_data.avc_sdr_25fps_bid_dectype_list.add(int_bid);
                }
            }

            if (adpter.has("QT_Panohvcsdrcfg")) {
                Iterator<String> sdr_cfg_iter = adpter.getJSONObject("QT_Panohvcsdrcfg").keys();
                while (sdr_cfg_iter.hasNext()) {
                    String bid = sdr_cfg_iter.next();
                    int int_bid = Integer.parseInt(bid);
                    play_ability_cfg_data.pano_hvc_sdr_25fps_bid_dectype_list.add(int_bid);
                }
            }

            if (adpter.has("QT_Panoavcsdrcfg")) {
                Iterator<String> sdr_cfg_iter = adpter.getJSONObject("QT_Panoavcsdrcfg").keys();
                while (sdr_cfg_iter.hasNext()) {
                    String bid = sdr_cfg_iter.next();
                    int int_bid = Integer.parseInt(bid);
                    play_ability_cfg_data.pano_avc_sdr_25fps_bid_dectype_list.add(int_bid);
                }
            }

            if (play_ability_cfg_data.hvc_sdr_25fps_bid_dectype_list.size() > 0 || play_ability_cfg_data.avc_sdr_25fps_bid_dectype_list.size() > 0) {
                play_ability_cfg_data.valid = true;
            }
        } catch (Exception e) {
            Log.i(TAG, "ParseSDRPlayAbilityCfg:" + e.getMessage());
        }
    }

    /**
     * Same key-as-bid pattern for the portrait AV1 list only; it does not touch valid.
     */
    private static void ParsePortraitSDRPlayAbilityCfg(JSONObject adpter, PumaPlayAbilityCfgData play_ability_cfg_data) {
        try {
            play_ability_cfg_data.portrait_av1_sdr_25fps_bid_dectype_list.clear();
            if (adpter.has("QT_Av1prtrasdrcfg")) {
                Iterator<String> sdr_cfg_iter = adpter.getJSONObject("QT_Av1prtrasdrcfg").keys();
                while (sdr_cfg_iter.hasNext()) {
                    String bid = sdr_cfg_iter.next();
                    int int_bid = Integer.parseInt(bid);
                    play_ability_cfg_data.portrait_av1_sdr_25fps_bid_dectype_list.add(int_bid);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "ParseSDRPlayAbilityCfg:" + e.getMessage());
        }
    }

    /**
     * AT_Av1sdrcfg_B and AT_Av1cuvacfg are JSON objects stored as strings. When max_bid is
     * present, it is kept within 0..BS_R8K, and it is forced to 0 when dect is 0; an absent dect
     * stays -1 and changes nothing. {"max_bid":800,"dect":1} gives 800 and [100, 200, 300, 500,
     * 600, 800], while dect 0 gives 0 and an empty list. Without max_bid, the defaults of -1 and
     * an empty list remain.
     */
    private static void ParseAV1AbilityCfg(JSONObject adpter, PumaPlayAbilityCfgData play_ability_cfg_data) {
        try {
            GenericValue<String> av1_cfg_str = new GenericValue<>("{}");
            GetStringValue(adpter, "AT_Av1sdrcfg_B", av1_cfg_str);
            JSONObject av1_cfg_json = new JSONObject(av1_cfg_str.get());
            if (av1_cfg_json.has("max_bid")) {
                GenericValue<Integer> max_bid_value = new GenericValue<>(0);
                GenericValue<Integer> dec_value = new GenericValue<>(0);
                GetIntValue(av1_cfg_json, "max_bid", 0, BS_R8K, 0, max_bid_value);
                GetIntValue(av1_cfg_json, "dect", -1, PUMA_CONFIG_INT_MAX_VALUE, -1, dec_value);
                if (0 == dec_value.get()) {
                    max_bid_value.set(0);
                }

                play_ability_cfg_data.av1_ability_cfg.sdr_25fps_max_bid = max_bid_value.get();
                play_ability_cfg_data.av1_sdr_25fps_bid_dectype_list = GetSupportedBidListByAscent(play_ability_cfg_data.av1_ability_cfg.sdr_25fps_max_bid);
            }


            GenericValue<String> av1_cuva_cfg_str = new GenericValue<>("{}");
            GetStringValue(adpter, "AT_Av1cuvacfg", av1_cuva_cfg_str);
            JSONObject av1_cuva_cfg_json = new JSONObject(av1_cuva_cfg_str.get());
            // plyslu becomes cuva_25fps_play_solution, which DoCheckAV1SupportHDR compares with
            // the system solution types; out-of-range values give -1.
            if (av1_cuva_cfg_json.has("plyslu")) {
                GenericValue<Integer> play_solution_value = new GenericValue<>(-1);
                GetIntValue(av1_cuva_cfg_json, "plyslu", -1, PUMA_CONFIG_INT_MAX_VALUE, -1, play_solution_value);
                play_ability_cfg_data.av1_ability_cfg.cuva_25fps_play_solution = play_solution_value.get();
            }
        } catch (Exception e) {
            Log.i(TAG, "ParseAV1AbilityCfg:" + e.getMessage());
        }
    }

    /**
     * AT_Closvrtbs is a JSON string with optional int arrays hvc and avc. The raw text is kept,
     * and the numbers go into the H.265 and H.264 blacklists. An element that cannot be read as an
     * int throws and stops parsing, keeping what was added before it.
     */
    private static void ParseVerticalBsBlackListConfig(JSONObject adpter, VerticalBsBlackListConfig vertical_bs_config) {
        try {
            GenericValue<String> closvrtbs_str = new GenericValue<>("{}");
            GetStringValue(adpter, "AT_Closvrtbs", closvrtbs_str);
            vertical_bs_config.origin_portrait_blacklist = closvrtbs_str.get();
            JSONObject closvrtbs_info = new JSONObject(closvrtbs_str.get());
            if (closvrtbs_info.has("hvc")) {
                JSONArray hvcArray = closvrtbs_info.getJSONArray("hvc");
                for (int i = 0; i < hvcArray.length(); i++) {
                    vertical_bs_config.h265_bids.add(hvcArray.getInt(i));
                }
            }

            if (closvrtbs_info.has("avc")) {
                JSONArray avcArray = closvrtbs_info.getJSONArray("avc");
                for (int i = 0; i < avcArray.length(); i++) {
                    vertical_bs_config.h264_bids.add(avcArray.getInt(i));
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "ParseAV1AbilityCfg:" + e.getMessage());
        }
    }

    /**
     * True when the codec's blacklist holds the bid itself or the wildcard -255; is_h265 picks the
     * hvc list or the avc list.
     */
    private static boolean IsHitPortraitBlacklist(int bitstream, boolean is_h265, VerticalBsBlackListConfig vertical_bs_config) {
        if (is_h265) {
            if (vertical_bs_config.h265_bids.contains(PUMA_CONFIG_WILDCARD_INT)) { // 通配符
                return true;
            }

            if (vertical_bs_config.h265_bids.contains(bitstream)) { // 黑名单
                return true;
            }
        } else {
            if (vertical_bs_config.h264_bids.contains(PUMA_CONFIG_WILDCARD_INT)) { // 通配符
                return true;
            }

            if (vertical_bs_config.h264_bids.contains(bitstream)) { // 黑名单
                return true;
            }
        }
        return false;
    }

    /**
     * Needs all three: a landscape H.265 max at or above the target, a vertical H.265 max at or
     * above it, and no blacklist hit. Target 800, landscape 800, vertical 800 and an hvc blacklist
     * of [900] give true.
     */
    public static boolean IsSupportH265VerticalBid(int vertical_target_bid, int h265_max_bid_in_normal,
                                                   int h265_max_bid_in_vertical,
                                                   VerticalBsBlackListConfig vertical_bs_config) {
        return h265_max_bid_in_normal >= vertical_target_bid && h265_max_bid_in_vertical >= vertical_target_bid && !IsHitPortraitBlacklist(vertical_target_bid, true, vertical_bs_config);
    }

    /**
     * Working state for GetMctoPlayerPlayConfigInfo, created fresh on each call. Its lists hold
     * bids, and the max getters return -1 for an empty list, which every threshold test treats as
     * below BS_720P.
     */
    private static class PumaPlayAbilityCfgData {
        // sdr
        public ArrayList<Integer> hvc_sdr_25fps_bid_dectype_list = new ArrayList<>();
        public ArrayList<Integer> avc_sdr_25fps_bid_dectype_list = new ArrayList<>();
        public ArrayList<Integer> av1_sdr_25fps_bid_dectype_list = new ArrayList<>();
        public ArrayList<Integer> pano_hvc_sdr_25fps_bid_dectype_list = new ArrayList<>();
        public ArrayList<Integer> pano_avc_sdr_25fps_bid_dectype_list = new ArrayList<>();
        public ArrayList<Integer> portrait_av1_sdr_25fps_bid_dectype_list = new ArrayList<>();

        // av1
        public AV1AbilityCfg av1_ability_cfg = new AV1AbilityCfg();

        /**
         * Set only by ParseSDRPlayAbilityCfg, and only when the config gave at least one H.265 or
         * H.264 bid; false makes the caller fall back to local lists.
         */
        public boolean valid = false;

        public int GetH264SDRMaxBid() {
            if (avc_sdr_25fps_bid_dectype_list.size() == 0) {
                return -1;
            }
            return Collections.max(avc_sdr_25fps_bid_dectype_list);
        }

        public int GetPortraitAV1SDRMaxBid() {
            if (portrait_av1_sdr_25fps_bid_dectype_list.size() == 0) {
                return -1;
            }
            return Collections.max(portrait_av1_sdr_25fps_bid_dectype_list);
        }

        public int GetH265SDRMaxBid() {
            if (hvc_sdr_25fps_bid_dectype_list.size() == 0) {
                return -1;
            }

            return Collections.max(hvc_sdr_25fps_bid_dectype_list);
        }

        /**
         * Highest bid across the H.265 and H.264 lists: an empty H.265 list (-1) and an H.264 max
         * of 600 give 600. It is -1 only when both lists are empty.
         */
        public int GetMaxBitstream() {
            return Math.max(GetH265SDRMaxBid(), GetH264SDRMaxBid());
        }
    }

    /**
     * Blacklists parsed from AT_Closvrtbs; origin_portrait_blacklist keeps the raw string as read.
     */
    private static class VerticalBsBlackListConfig {
        public String origin_portrait_blacklist = "";

        public ArrayList<Integer> h265_bids = new ArrayList<>();
        public ArrayList<Integer> h264_bids = new ArrayList<>();
    }

    /**
     * Solution type codes compared with config values. DoCheckAV1SupportHDR uses 3 to 6, and the
     * literal 2 that CheckIsValidDVSln can refuse equals HDR_Solution_Type_DV_Soft.
     */
    private static class HdrSolutionTypeForParser {
        public static int HDR_Solution_Type_Unknown = -1;
        public static int HDR_Solution_Type_Sdr = 0;
        public static int HDR_Solution_Type_DV_System = 1;
        public static int HDR_Solution_Type_DV_Soft = 2;

        public static int HDR_Solution_Type_HDR10_Own_Dev = 3;
        public static int HDR_Solution_Type_HDR10_System = 4;

        public static int HDR_Solution_Type_CUVA_HDR10 = 5;
        public static int HDR_Solution_Type_CUVA_HDR10_System = 6;

        public static int HDR_Solution_Type_SDR_EDR_CUVA_Own_Dev = 7;
        public static int HDR_Solution_Type_SDR_EDR_CUVA_System = 8;

        public static int HDR_Solution_Type_DV_AV_Player = 100;
    }

    /**
     * AV1 settings from the adapter config, with -1 marking a value not set. ParseAV1AbilityCfg
     * fills sdr_25fps_max_bid and cuva_25fps_play_solution; the other fields are never assigned,
     * so they stay -1.
     */
    private static class AV1AbilityCfg {
        public int sdr_25fps_decode_type = -1;
        public int sdr_25fps_max_bid = -1;

        public int hdr10_25fps_decode_type = -1;
        public int hdr10_25fps_play_solution = -1; // HdrSolutionType

        public int cuva_25fps_decode_type = -1;
        public int cuva_25fps_play_solution = -1;  // HdrSolutionType
    }

    /**
     * Mutable box used as an out-parameter, since Java passes references by value and a method
     * cannot reassign the caller's variable. It also holds the static matrix switches.
     */
    private static class GenericValue<T> {
        private T data;

        public GenericValue(T data) {
            this.data = data;
        }

        public T get() {
            return data;
        }

        public void set(T data) {
            this.data = data;
        }
    }

    /**
     * Reads the two matrix switches and applies the portrait format choice to the shared tables.
     * Each switch is false when its key is absent or not 0/1. A parse failure leaves both switches
     * as they were, but the choice below is still applied. This must run before
     * DetectVideoPlayAbility and DetectAndCheckWhiteList for the switches to take effect there.
     */
    public static void InitPumaMatrixConfig(String context_filepath) {
        String json_str = MctoPlayerAbilityConfigUtils.ReadLocalConfig(context_filepath, MATRIX_CONFIG_FILE);
        try {
            JSONObject cfgjson = new JSONObject(json_str);
            if (cfgjson.has("module")) {
                JSONObject module_info = cfgjson.getJSONObject("module");
                GetBoolValue(module_info, "FUN_Usnwpotrdetfmt", false, PumaMatrixConfig.is_use_new_portrait_detect_format);
                GetBoolValue(module_info, "FUN_Uspotr4kdet", false, PumaMatrixConfig.is_use_4k_detect);

                Log.i(TAG, "InitPumaMatrixConfig:" + "FUN_Usnwpotrdetfmt:" + String.valueOf(PumaMatrixConfig.is_use_new_portrait_detect_format.get())
                       + ",FUN_Uspotr4kdet:" + String.valueOf(PumaMatrixConfig.is_use_4k_detect.get()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        va_FormatList.SetUseNewVerticalVideoFormatList(PumaMatrixConfig.is_use_new_portrait_detect_format.get());
    }

    /**
     * Static format tables that are probed by the checker and then carry its results. vast records
     * the detection state described at DetectVideoPlayAbility.
     */
    public static class MctoVAFormatList {
        private boolean use_new_vertical_videoformat_list = false;
        public int vast = -1;
        /**
         * Entries are grouped by their first argument (7, 6, 4, then 3) and, within each group, by
         * mime type; the 3 group has a single entry per mime type.
         */
        public MctoVideoFormat[] video_Format_list = {
                new MctoVideoFormat(7, 1, 2, 7680, 4320, 60, "video/hevc", 1, 4 * 1048576),
                new MctoVideoFormat(7, 1, 1, 7680, 4320, 25, "video/hevc", 1, 2 * 1048576),
                new MctoVideoFormat(7, 2, 2, 7680, 4320, 60, "video/hevc", 2, 4 * 1048576),
                new MctoVideoFormat(7, 2, 1, 7680, 4320, 25, "video/hevc", 2, 2 * 1048576),

                new MctoVideoFormat(7, 11, 2, 7680, 4320, 60, "video/av01", 1, 128 * 1024),
                new MctoVideoFormat(7, 11, 1, 7680, 4320, 25, "video/av01", 1, 64 * 1024),
                new MctoVideoFormat(7, 12, 2, 7680, 4320, 60, "video/av01", 2, 128 * 1024),
                new MctoVideoFormat(7, 12, 1, 7680, 4320, 25, "video/av01", 2, 64 * 1024),

                new MctoVideoFormat(7, 21, 2, 7680, 4320, 60, "video/x-vnd.on2.vp9", 1, 4096),
                new MctoVideoFormat(7, 21, 1, 7680, 4320, 25, "video/x-vnd.on2.vp9", 1, 2048),
                new MctoVideoFormat(7, 22, 2, 7680, 4320, 60, "video/x-vnd.on2.vp9", 4, 4096),
                new MctoVideoFormat(7, 22, 1, 7680, 4320, 25, "video/x-vnd.on2.vp9", 4, 2048),

                new MctoVideoFormat(7, 31, 2, 7680, 4320, 60, "video/h266", 1, 4 * 1048576),
                new MctoVideoFormat(7, 31, 1, 7680, 4320, 25, "video/h266", 1, 2 * 1048576),
                new MctoVideoFormat(7, 32, 2, 7680, 4320, 60, "video/h266", 2, 4 * 1048576),
                new MctoVideoFormat(7, 32, 1, 7680, 4320, 25, "video/h266", 2, 2 * 1048576),

                new MctoVideoFormat(6, 1, 2, 3840, 2160, 60, "video/hevc", 1, 64 * 1024),
                new MctoVideoFormat(6, 1, 1, 3840, 2160, 25, "video/hevc", 1, 32 * 1024),
                new MctoVideoFormat(6, 2, 2, 3840, 2160, 60, "video/hevc", 2, 64 * 1024),
                new MctoVideoFormat(6, 2, 1, 3840, 2160, 25, "video/hevc", 2, 32 * 1024),

                new MctoVideoFormat(6, 11, 2, 3840, 2160, 60, "video/av01", 1, 8 * 1024),
                new MctoVideoFormat(6, 11, 1, 3840, 2160, 25, "video/av01", 1, 4 * 1024),
                new MctoVideoFormat(6, 12, 2, 3840, 2160, 60, "video/av01", 2, 8 * 1024),
                new MctoVideoFormat(6, 12, 1, 3840, 2160, 25, "video/av01", 2, 4 * 1024),

                new MctoVideoFormat(6, 21, 2, 3840, 2160, 60, "video/x-vnd.on2.vp9", 1, 512),
                new MctoVideoFormat(6, 21, 1, 3840, 2160, 25, "video/x-vnd.on2.vp9", 1, 256),
                new MctoVideoFormat(6, 22, 2, 3840, 2160, 60, "video/x-vnd.on2.vp9", 4, 512),
                new MctoVideoFormat(6, 22, 1, 3840, 2160, 25, "video/x-vnd.on2.vp9", 4, 256),

                new MctoVideoFormat(6, 31, 2, 3840, 2160, 60, "video/h266", 1, 64 * 1024),
                new MctoVideoFormat(6, 31, 1, 3840, 2160, 25, "video/h266", 1, 32 * 1024),
                new MctoVideoFormat(6, 32, 2, 3840, 2160, 60, "video/h266", 2, 64 * 1024),
                new MctoVideoFormat(6, 32, 1, 3840, 2160, 25, "video/h266", 2, 32 * 1024),

                new MctoVideoFormat(4, 1, 2, 1920, 1080, 60, "video/hevc", 1, 4 * 1024),
                new MctoVideoFormat(4, 1, 1, 1920, 1080, 25, "video/hevc", 1, 2 * 1024),
                new MctoVideoFormat(4, 2, 2, 1920, 1080, 60, "video/hevc", 2, 4 * 1024),
                new MctoVideoFormat(4, 2, 1, 1920, 1080, 25, "video/hevc", 2, 2 * 1024),

                new MctoVideoFormat(4, 11, 2, 1920, 1080, 60, "video/av01", 1, 512),
                new MctoVideoFormat(4, 11, 1, 1920, 1080, 25, "video/av01", 1, 256),
                new MctoVideoFormat(4, 12, 2, 1920, 1080, 60, "video/av01", 2, 512),
                new MctoVideoFormat(4, 12, 1, 1920, 1080, 25, "video/av01", 2, 256),

                new MctoVideoFormat(4, 21, 2, 1920, 1080, 60, "video/x-vnd.on2.vp9", 1, 128),
                new MctoVideoFormat(4, 21, 1, 1920, 1080, 25, "video/x-vnd.on2.vp9", 1, 64),
                new MctoVideoFormat(4, 22, 2, 1920, 1080, 60, "video/x-vnd.on2.vp9", 4, 128),
                new MctoVideoFormat(4, 22, 1, 1920, 1080, 25, "video/x-vnd.on2.vp9", 4, 64),

                new MctoVideoFormat(4, 0, 2, 1920, 1080, 60, "video/avc", 8, 4 * 1024),
                new MctoVideoFormat(4, 0, 1, 1920, 1080, 25, "video/avc", 8, 2 * 1024),

                new MctoVideoFormat(4, 31, 2, 1920, 1080, 60, "video/h266", 1, 4 * 1024),
                new MctoVideoFormat(4, 31, 1, 1920, 1080, 25, "video/h266", 1, 2 * 1024),
                new MctoVideoFormat(4, 32, 2, 1920, 1080, 60, "video/h266", 2, 4 * 1024),
                new MctoVideoFormat(4, 32, 1, 1920, 1080, 25, "video/h266", 2, 2 * 1024),

                new MctoVideoFormat(3, 1, 1, 1280, 720, 25, "video/hevc", 1, 128),
                new MctoVideoFormat(3, 11, 1, 1280, 720, 25, "video/av01", 1, 16),
                new MctoVideoFormat(3, 21, 1, 1280, 720, 25, "video/x-vnd.on2.vp9", 1, 32),
                new MctoVideoFormat(3, 0, 1, 1280, 720, 25, "video/avc", 8, 4 * 128),

                new MctoVideoFormat(3, 31, 1, 1280, 720, 25, "video/h266", 1, 128),
        };

        /**
         * Audio entries use the MediaFormat mime constants, with -1 for all the other numeric
         * arguments; they are passed to the checker together with audio_Summary.
         */
        public MctoVideoFormat[] audio_Format_list = {
                new MctoVideoFormat(0, -1, -1, -1, -1, -1, MediaFormat.MIMETYPE_AUDIO_AC3, -1, -1),
                new MctoVideoFormat(1, -1, -1, -1, -1, -1, MediaFormat.MIMETYPE_AUDIO_AC4, -1, -1),
                new MctoVideoFormat(2, -1, -1, -1, -1, -1, MediaFormat.MIMETYPE_AUDIO_EAC3, -1, -1),
                new MctoVideoFormat(3, -1, -1, -1, -1, -1, MediaFormat.MIMETYPE_AUDIO_EAC3_JOC, -1, -1),
        };

        /**
         * Vertical table used while the portrait format switch is off. It has the same ids and
         * mime types as the landscape table, but its two size arguments are equal: 3840 and 3840
         * where the landscape table has 3840 and 2160.
         */
        private MctoVideoFormat[] vertical_video_Format_list = {
                new MctoVideoFormat(7, 1, 2, 7680, 7680, 60, "video/hevc", 1, 4 * 1048576),
                new MctoVideoFormat(7, 1, 1, 7680, 7680, 25, "video/hevc", 1, 2 * 1048576),
                new MctoVideoFormat(7, 2, 2, 7680, 7680, 60, "video/hevc", 2, 4 * 1048576),
                new MctoVideoFormat(7, 2, 1, 7680, 7680, 25, "video/hevc", 2, 2 * 1048576),

                new MctoVideoFormat(7, 11, 2, 7680, 7680, 60, "video/av01", 1, 128 * 1024),
                new MctoVideoFormat(7, 11, 1, 7680, 7680, 25, "video/av01", 1, 64 * 1024),
                new MctoVideoFormat(7, 12, 2, 7680, 7680, 60, "video/av01", 2, 128 * 1024),
                new MctoVideoFormat(7, 12, 1, 7680, 7680, 25, "video/av01", 2, 64 * 1024),

                new MctoVideoFormat(7, 21, 2, 7680, 7680, 60, "video/x-vnd.on2.vp9", 1, 4096),
                new MctoVideoFormat(7, 21, 1, 7680, 7680, 25, "video/x-vnd.on2.vp9", 1, 2048),
                new MctoVideoFormat(7, 22, 2, 7680, 7680, 60, "video/x-vnd.on2.vp9", 4, 4096),
                new MctoVideoFormat(7, 22, 1, 7680, 7680, 25, "video/x-vnd.on2.vp9", 4, 2048),

                new MctoVideoFormat(7, 31, 2, 7680, 7680, 60, "video/h266", 1, 4 * 1048576),
                new MctoVideoFormat(7, 31, 1, 7680, 7680, 25, "video/h266", 1, 2 * 1048576),
                new MctoVideoFormat(7, 32, 2, 7680, 7680, 60, "video/h266", 2, 4 * 1048576),
                new MctoVideoFormat(7, 32, 1, 7680, 7680, 25, "video/h266", 2, 2 * 1048576),

                new MctoVideoFormat(6, 1, 2, 3840, 3840, 60, "video/hevc", 1, 64 * 1024),
                new MctoVideoFormat(6, 1, 1, 3840, 3840, 25, "video/hevc", 1, 32 * 1024),
                new MctoVideoFormat(6, 2, 2, 3840, 3840, 60, "video/hevc", 2, 64 * 1024),
                new MctoVideoFormat(6, 2, 1, 3840, 3840, 25, "video/hevc", 2, 32 * 1024),

                new MctoVideoFormat(6, 11, 2, 3840, 3840, 60, "video/av01", 1, 8 * 1024),
                new MctoVideoFormat(6, 11, 1, 3840, 3840, 25, "video/av01", 1, 4 * 1024),
                new MctoVideoFormat(6, 12, 2, 3840, 3840, 60, "video/av01", 2, 8 * 1024),
                new MctoVideoFormat(6, 12, 1, 3840, 3840, 25, "video/av01", 2, 4 * 1024),

                new MctoVideoFormat(6, 21, 2, 3840, 3840, 60, "video/x-vnd.on2.vp9", 1, 512),
                new MctoVideoFormat(6, 21, 1, 3840, 3840, 25, "video/x-vnd.on2.vp9", 1, 256),
                new MctoVideoFormat(6, 22, 2, 3840, 3840, 60, "video/x-vnd.on2.vp9", 4, 512),
                new MctoVideoFormat(6, 22, 1, 3840, 3840, 25, "video/x-vnd.on2.vp9", 4, 256),

                new MctoVideoFormat(6, 31, 2, 3840, 3840, 60, "video/h266", 1, 64 * 1024),
                new MctoVideoFormat(6, 31, 1, 3840, 3840, 25, "video/h266", 1, 32 * 1024),
                new MctoVideoFormat(6, 32, 2, 3840, 3840, 60, "video/h266", 2, 64 * 1024),
                new MctoVideoFormat(6, 32, 1, 3840, 3840, 25, "video/h266", 2, 32 * 1024),

                new MctoVideoFormat(4, 1, 2, 1920, 1920, 60, "video/hevc", 1, 4 * 1024),
                new MctoVideoFormat(4, 1, 1, 1920, 1920, 25, "video/hevc", 1, 2 * 1024),
                new MctoVideoFormat(4, 2, 2, 1920, 1920, 60, "video/hevc", 2, 4 * 1024),
                new MctoVideoFormat(4, 2, 1, 1920, 1920, 25, "video/hevc", 2, 2 * 1024),

                new MctoVideoFormat(4, 11, 2, 1920, 1920, 60, "video/av01", 1, 512),
                new MctoVideoFormat(4, 11, 1, 1920, 1920, 25, "video/av01", 1, 256),
                new MctoVideoFormat(4, 12, 2, 1920, 1920, 60, "video/av01", 2, 512),
                new MctoVideoFormat(4, 12, 1, 1920, 1920, 25, "video/av01", 2, 256),

                new MctoVideoFormat(4, 21, 2, 1920, 1920, 60, "video/x-vnd.on2.vp9", 1, 128),
                new MctoVideoFormat(4, 21, 1, 1920, 1920, 25, "video/x-vnd.on2.vp9", 1, 64),
                new MctoVideoFormat(4, 22, 2, 1920, 1920, 60, "video/x-vnd.on2.vp9", 4, 128),
                new MctoVideoFormat(4, 22, 1, 1920, 1920, 25, "video/x-vnd.on2.vp9", 4, 64),

                new MctoVideoFormat(4, 0, 2, 1920, 1920, 60, "video/avc", 8, 4 * 1024),
                new MctoVideoFormat(4, 0, 1, 1920, 1920, 25, "video/avc", 8, 2 * 1024),

                new MctoVideoFormat(4, 31, 2, 1920, 1920, 60, "video/h266", 1, 4 * 1024),
                new MctoVideoFormat(4, 31, 1, 1920, 1920, 25, "video/h266", 1, 2 * 1024),
                new MctoVideoFormat(4, 32, 2, 1920, 1920, 60, "video/h266", 2, 4 * 1024),
                new MctoVideoFormat(4, 32, 1, 1920, 1920, 25, "video/h266", 2, 2 * 1024),

                new MctoVideoFormat(3, 1, 1, 1280, 1280, 25, "video/hevc", 1, 128),
                new MctoVideoFormat(3, 11, 1, 1280, 1280, 25, "video/av01", 1, 16),
                new MctoVideoFormat(3, 21, 1, 1280, 1280, 25, "video/x-vnd.on2.vp9", 1, 32),
                new MctoVideoFormat(3, 0, 1, 1280, 1280, 25, "video/avc", 8, 4 * 128),

                new MctoVideoFormat(3, 31, 1, 1280, 1280, 25, "video/h266", 1, 128),
        };

        /**
         * Vertical table used while the portrait format switch is on: the landscape sizes swapped,
         * such as 2160 and 3840.
         */
        private MctoVideoFormat[] vertical_video_Format_list_2 = {
                new MctoVideoFormat(7, 1, 2, 4320, 7680, 60, "video/hevc", 1, 4 * 1048576),
                new MctoVideoFormat(7, 1, 1, 4320, 7680, 25, "video/hevc", 1, 2 * 1048576),
                new MctoVideoFormat(7, 2, 2, 4320, 7680, 60, "video/hevc", 2, 4 * 1048576),
                new MctoVideoFormat(7, 2, 1, 4320, 7680, 25, "video/hevc", 2, 2 * 1048576),

                new MctoVideoFormat(7, 11, 2, 4320, 7680, 60, "video/av01", 1, 128 * 1024),
                new MctoVideoFormat(7, 11, 1, 4320, 7680, 25, "video/av01", 1, 64 * 1024),
                new MctoVideoFormat(7, 12, 2, 4320, 7680, 60, "video/av01", 2, 128 * 1024),
                new MctoVideoFormat(7, 12, 1, 4320, 7680, 25, "video/av01", 2, 64 * 1024),

                new MctoVideoFormat(7, 21, 2, 4320, 7680, 60, "video/x-vnd.on2.vp9", 1, 4096),
                new MctoVideoFormat(7, 21, 1, 4320, 7680, 25, "video/x-vnd.on2.vp9", 1, 2048),
                new MctoVideoFormat(7, 22, 2, 4320, 7680, 60, "video/x-vnd.on2.vp9", 4, 4096),
                new MctoVideoFormat(7, 22, 1, 4320, 7680, 25, "video/x-vnd.on2.vp9", 4, 2048),

                new MctoVideoFormat(7, 31, 2, 4320, 7680, 60, "video/h266", 1, 4 * 1048576),
                new MctoVideoFormat(7, 31, 1, 4320, 7680, 25, "video/h266", 1, 2 * 1048576),
                new MctoVideoFormat(7, 32, 2, 4320, 7680, 60, "video/h266", 2, 4 * 1048576),
                new MctoVideoFormat(7, 32, 1, 4320, 7680, 25, "video/h266", 2, 2 * 1048576),

                new MctoVideoFormat(6, 1, 2, 2160, 3840, 60, "video/hevc", 1, 64 * 1024),
                new MctoVideoFormat(6, 1, 1, 2160, 3840, 25, "video/hevc", 1, 32 * 1024),
                new MctoVideoFormat(6, 2, 2, 2160, 3840, 60, "video/hevc", 2, 64 * 1024),
                new MctoVideoFormat(6, 2, 1, 2160, 3840, 25, "video/hevc", 2, 32 * 1024),

                new MctoVideoFormat(6, 11, 2, 2160, 3840, 60, "video/av01", 1, 8 * 1024),
                new MctoVideoFormat(6, 11, 1, 2160, 3840, 25, "video/av01", 1, 4 * 1024),
                new MctoVideoFormat(6, 12, 2, 2160, 3840, 60, "video/av01", 2, 8 * 1024),
                new MctoVideoFormat(6, 12, 1, 2160, 3840, 25, "video/av01", 2, 4 * 1024),

                new MctoVideoFormat(6, 21, 2, 2160, 3840, 60, "video/x-vnd.on2.vp9", 1, 512),
                new MctoVideoFormat(6, 21, 1, 2160, 3840, 25, "video/x-vnd.on2.vp9", 1, 256),
                new MctoVideoFormat(6, 22, 2, 2160, 3840, 60, "video/x-vnd.on2.vp9", 4, 512),
                new MctoVideoFormat(6, 22, 1, 2160, 3840, 25, "video/x-vnd.on2.vp9", 4, 256),

                new MctoVideoFormat(6, 31, 2, 2160, 3840, 60, "video/h266", 1, 64 * 1024),
                new MctoVideoFormat(6, 31, 1, 2160, 3840, 25, "video/h266", 1, 32 * 1024),
                new MctoVideoFormat(6, 32, 2, 2160, 3840, 60, "video/h266", 2, 64 * 1024),
                new MctoVideoFormat(6, 32, 1, 2160, 3840, 25, "video/h266", 2, 32 * 1024),

                new MctoVideoFormat(4, 1, 2, 1080, 1920, 60, "video/hevc", 1, 4 * 1024),
                new MctoVideoFormat(4, 1, 1, 1080, 1920, 25, "video/hevc", 1, 2 * 1024),
                new MctoVideoFormat(4, 2, 2, 1080, 1920, 60, "video/hevc", 2, 4 * 1024),
                new MctoVideoFormat(4, 2, 1, 1080, 1920, 25, "video/hevc", 2, 2 * 1024),

                new MctoVideoFormat(4, 11, 2, 1080, 1920, 60, "video/av01", 1, 512),
                new MctoVideoFormat(4, 11, 1, 1080, 1920, 25, "video/av01", 1, 256),
                new MctoVideoFormat(4, 12, 2, 1080, 1920, 60, "video/av01", 2, 512),
                new MctoVideoFormat(4, 12, 1, 1080, 1920, 25, "video/av01", 2, 256),

                new MctoVideoFormat(4, 21, 2, 1080, 1920, 60, "video/x-vnd.on2.vp9", 1, 128),
                new MctoVideoFormat(4, 21, 1, 1080, 1920, 25, "video/x-vnd.on2.vp9", 1, 64),
                new MctoVideoFormat(4, 22, 2, 1080, 1920, 60, "video/x-vnd.on2.vp9", 4, 128),
                new MctoVideoFormat(4, 22, 1, 1080, 1920, 25, "video/x-vnd.on2.vp9", 4, 64),

                new MctoVideoFormat(4, 0, 2, 1080, 1920, 60, "video/avc", 8, 4 * 1024),
                new MctoVideoFormat(4, 0, 1, 1080, 1920, 25, "video/avc", 8, 2 * 1024),

                new MctoVideoFormat(4, 31, 2, 1080, 1920, 60, "video/h266", 1, 4 * 1024),
                new MctoVideoFormat(4, 31, 1, 1080, 1920, 25, "video/h266", 1, 2 * 1024),
                new MctoVideoFormat(4, 32, 2, 1080, 1920, 60, "video/h266", 2, 4 * 1024),
                new MctoVideoFormat(4, 32, 1, 1080, 1920, 25, "video/h266", 2, 2 * 1024),

                new MctoVideoFormat(3, 1, 1, 720, 1280, 25, "video/hevc", 1, 128),
                new MctoVideoFormat(3, 11, 1, 720, 1280, 25, "video/av01", 1, 16),
                new MctoVideoFormat(3, 21, 1, 720, 1280, 25, "video/x-vnd.on2.vp9", 1, 32),
                new MctoVideoFormat(3, 0, 1, 720, 1280, 25, "video/avc", 8, 4 * 128),

                new MctoVideoFormat(3, 31, 1, 720, 1280, 25, "video/h266", 1, 128),
        };

        /**
         * Chooses the table by the switch at call time. DetectVideoPlayAbility and
         * DetectAndCheckWhiteList each call it, so a change between them makes them read different
         * arrays.
         */
        public MctoVideoFormat[] GetVerticalVideoFormatList() {
            Log.d(TAG, "use_new_vertical_videoformat:" + use_new_vertical_videoformat_list);
            return use_new_vertical_videoformat_list ? vertical_video_Format_list_2 : vertical_video_Format_list;
        }

        public void SetUseNewVerticalVideoFormatList(boolean value) {
            use_new_vertical_videoformat_list = value;
        }

        /**
         * Summaries handed to the checker together with the video and audio tables.
         */
        public VideoPlayAbilityChecker.MediaCodecInfoSummary mediaCodecInfoSummary = new VideoPlayAbilityChecker.MediaCodecInfoSummary();
        public VideoPlayAbilityChecker.MediaCodecInfoSummary audio_Summary = new VideoPlayAbilityChecker.MediaCodecInfoSummary();
    }

    /**
     * Holds the two matrix switches as static boxes that InitPumaMatrixConfig writes: the portrait
     * format choice, and the 4K detect switch read by DetectAndCheckWhiteList.
     */
    private static class PumaMatrixConfig {
        public static GenericValue<Boolean> is_use_new_portrait_detect_format =  new GenericValue<>(false);
        public static GenericValue<Boolean> is_use_4k_detect =  new GenericValue<>(false);
        public PumaMatrixConfig() {}
    }

    /**
     * HDR type codes; only MctoHdrType_CUVA_HDR10 and MctoHdrType_Hdr10 lead to a check in
     * DoCheckAV1SupportHDR.
     */
    private static class MctoHdrType {
        /**
         * Invalid HDR type.
         */
        public static int MctoHdrType_Normal = -1;
        /**
         * Dolby Vision HDR type.
         */
        public static int MctoHdrType_DolbyVision = 1;
        /**
         * Dolby Vision HDR type.
         */
        public static int MctoHdrType_DolbyVision_8 = 200;
        /**
         * HDR10 HDR type.
         */
        public static int MctoHdrType_Hdr10 = 2;
        /**
         * EDR HDR type.
         */
        public static int MctoHdrType_EDR = 4;


        /**
         * SDR 10bit HDR type.
         */
        public static int MctoHdrType_SDR_10BIT = 7;
        /**
         * EDR 10bit HDR type.
         */
        public static int MctoHdrType_EDR_10BIT = 8;


        /**
         * CUVA-HDR10 HDR type.
         */
        public static int MctoHdrType_CUVA_HDR10 = 100;
        /**
         * SDR-CUVA HDR type.
         */
        public static int MctoHdrType_SDR_CUVA = 101;
        /**
         * EDR-CUVA HDR type.
         */
        public static int MctoHdrType_EDR_CUVA = 102;
    }
}
