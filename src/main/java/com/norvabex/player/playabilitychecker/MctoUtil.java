/*
 * Static helpers for checking playability. It defines integer ids for resolutions, codecs, frame
 * rates and audio formats, with functions that turn those ids into short labels, and MIME type
 * constants with top-level-type tests. Device identification strings are gathered once at class
 * load from Build fields, from system properties read by reflection, and from /proc/cpuinfo. It
 * also estimates the largest H.264 frame, in pixels, that a decoder's advertised profile levels
 * allow, caching the first answer in a static field. The label functions return a "-unknow" string
 * for ids outside their lists.
 */
package com.norvabex.player.playabilitychecker;

import android.media.MediaCodecInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class MctoUtil {
    public static final int RESOLUTION_ID_720p = 3;
    public static final int RESOLUTION_ID_1080p = 4;
    public static final int RESOLUTION_ID_4K = 6;
    public static final int RESOLUTION_ID_8K = 7;
    public static final int CODEC_H264_8BIT = 0;
    public static final int CODEC_H265_8BIT = 1;
    public static final int CODEC_H265_10BIT = 2;
    public static final int CODEC_AV1_8BIT = 11;
    public static final int CODEC_AV1_10BIT = 12;
    public static final int CODEC_VP9_8BIT = 21;
    public static final int CODEC_VP9_10BIT = 22;
    public static final int CODEC_H266_8BIT = 31;
    public static final int CODEC_H266_10BIT = 32;
    public static final int FRAME_RATE_25FPS = 1;
    public static final int FRAME_RATE_60FPS = 2;

    public static final int AC3_ID = 0;
    public static final int AC4_ID = 1;
    public static final int EAC3_ID = 2;
    public static final int AUDIO_EAC3_JOC_ID = 3;

    public static final String DEVICE = Build.DEVICE;
    public static final String MANUFACTURER = Build.MANUFACTURER;
    public static final String MODEL = Build.MODEL;
    /**
     * These fields are set during static initialization, so the property and cpuinfo reads run
     * once, on first use of the class. Any read that fails contributes an empty string to
     * DEVICE_DEBUG_INFO.
     */
    public static final String MarketName = QuerySystemProperties("ro.product.marketname");
    public static final String SocModelName = QuerySystemProperties("ro.soc.model");
    public static final String CPUName = ReadCPUName();
    public static final String DEVICE_DEBUG_INFO = DEVICE + ", " + MODEL + ", " + MANUFACTURER + ", "
            + MarketName + ", " + SocModelName + ", " + CPUName + ", " + Build.VERSION.SDK_INT;

    public static final String VIDEO_H264 = "video/avc";
    public static final String VIDEO_H265 = "video/hevc";
    public static final String VIDEO_H266 = "video/h266";
    public static final String VIDEO_AV1 = "video/av01";
    public static final String VIDEO_VP9 = "video/x-vnd.on2.vp9";
    public static final String VIDEO_VP8 = "video/x-vnd.on2.vp8";
    public static final String AUDIO_AC4 = "audio/ac4";
    public static final String AUDIO_AC3 = "audio/ac3";
    public static final String AUDIO_EAC3 = "audio/eac3";
    public static final String AUDIO_EAC3_JOC = "audio/eac3-joc";
    public static final String VIDEO_DOLBY_VISION = "video/dolby-vision";
    public static final String BASE_TYPE_VIDEO = "video";
    public static final String BASE_TYPE_AUDIO = "audio";

    /**
     * Gives the ceiling only for a non-negative numerator and positive denominator. For example,
     * ceilDivide(1921, 16) = (1921 + 15) / 16 = 121, while ceilDivide(1920, 16) = 120.
     */
    public static int ceilDivide(int numerator, int denominator) {
        return (numerator + denominator - 1) / denominator;
    }

    public static long ceilDivide(long numerator, long denominator) {
        return (numerator + denominator - 1) / denominator;
    }

    /**
     * Codec ids are not contiguous: H.264/H.265 use 0–2, AV1 11–12, VP9 21–22 and H.266 31–32. Any
     * other value maps to "codec-unknow".
     */
    public static String CodecIDToString(int codec_id) {
        if (CODEC_H264_8BIT == codec_id) {
            return "h264-8bit";
        } else if (CODEC_H265_8BIT == codec_id) {
            return "h265-8bit";
        } else if (CODEC_H265_10BIT == codec_id) {
            return "h265-10bit";
        } else if (CODEC_AV1_8BIT == codec_id) {
            return "av1-8bit";
        } else if (CODEC_AV1_10BIT == codec_id) {
            return "av1-10bit";
        } else if (CODEC_VP9_8BIT == codec_id) {
            return "vp9-8bit";
        } else if (CODEC_VP9_10BIT == codec_id) {
            return "vp9-10bit";
        } else if (CODEC_H266_8BIT == codec_id) {
            return "h266-8bit";
        } else if (CODEC_H266_10BIT == codec_id) {
            return "h266-10bit";
        } else {
            return "codec-unknow";
        }
    }

    public static String FrameToString(int id) {
        if (FRAME_RATE_25FPS == id) {
            return "25fps";
        }
        if (FRAME_RATE_60FPS == id) {
            return "60fps";
        }
        return "fps-unknow";
    }

    /**
     * Calls android.os.SystemProperties.get(key, default) by reflection with an empty default.
     * Both an unset property and a reflection failure therefore give "".
     */
    private static String QuerySystemProperties(String property) {
        String value = "";
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is ignored.
            value = (String) get.invoke(systemProperties, property, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the text after the colon on the first /proc/cpuinfo line that starts with
     * "Processor", untrimmed. For example, "Processor : X" gives " X". If no such line exists or
     * the read fails, it returns "".
     */
    private static String ReadCPUName() {
        BufferedReader fr = null;
        String cpu_name = "";
        try {
            fr = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line = "";
            while ((line = fr.readLine()) != null) {
                if (line.startsWith("Processor")) {
                    String[] ss = line.split(":");
                    // A value that itself contains a colon splits into more than two parts and
                    // leaves cpu_name empty.
                    if (ss.length == 2) {
                        cpu_name = ss[1];
                    }
                    // Stops at the first "Processor" line even when its split was rejected, so
                    // later lines are never tried.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cpu_name;
    }

    public static String ResolutionToString(int id) {
        if (RESOLUTION_ID_8K == id) {
            return "8k";
        }
        if (RESOLUTION_ID_4K == id) {
            return "4k";
        }
        if (RESOLUTION_ID_1080p == id) {
            return "1080p";
        }
        if (RESOLUTION_ID_720p == id) {
            return "720p";
        }
        return "res-unknow";
    }

    /**
     * Returns the maximum frame size for an H264 stream that can be decoded on the device.
     */
    public static int maxH264DecodableFrameSize(MediaCodecInfo.CodecCapabilities h264Capabilities) {
        // -1 means not yet computed. The first call's result is kept for all later calls, whatever
        // capabilities they pass, and a null argument caches 0.
        if (maxH264DecodableFrameSize == -1) {
            int result = 0;
            if (h264Capabilities != null) {
                for (MediaCodecInfo.CodecProfileLevel profileLevel : h264Capabilities.profileLevels) {
                    // Unknown levels map to -1, which Math.max discards once any known level or
                    // the starting 0 is larger.
                    result = Math.max(avcLevelToMaxFrameSize(profileLevel.level), result);
                }
                // Sets a floor of 480 * 720 = 345600 pixels whenever capabilities are given, even
                // if none of their levels was recognized.
                result = Math.max(result, 480 * 720);
            }
            maxH264DecodableFrameSize = result;
        }
        return maxH264DecodableFrameSize;
    }

    /**
     * Maps an AVC level to its maximum frame size in pixels, as macroblocks times 16 * 16. For
     * example, AVCLevel31 gives 3600 * 256 = 921600, exactly 1280 x 720.
     */
    private static int avcLevelToMaxFrameSize(int avcLevel) {
        // Levels 6 to 6.2 are only defined from API 29 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && (avcLevel == MediaCodecInfo.CodecProfileLevel.AVCLevel6
                || avcLevel == MediaCodecInfo.CodecProfileLevel.AVCLevel61
                || avcLevel == MediaCodecInfo.CodecProfileLevel.AVCLevel62)) {
            return 139264 * 16 * 16;
        }

        // Level 6 values are handled only by the check above. Below API 29 they fall to default,
        // as does any unlisted level, and return -1.
        switch (avcLevel) {
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
                return 99 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                return 99 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
                return 396 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
                return 396 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                return 396 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                return 792 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                return 1620 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                return 1620 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                return 3600 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                return 5120 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                return 8192 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                return 8192 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                return 8704 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                return 22080 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                return 36864 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel52:
                return 36864 * 16 * 16;
            default:
                return -1;
        }
    }

    /**
     * Prefers the market name property and falls back to the model property when that is empty. If
     * reflection throws before either read, it returns "".
     */
    public static String getDeviceName() {
        String device = "";
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", String.class, String.class);
            device = (String) get.invoke(systemProperties, "ro.product.marketname", "");
            if (TextUtils.isEmpty(device)) {
                device = (String) get.invoke(systemProperties, "ro.product.model", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * Returns the top-level type of {@code mimeType}, or {@code null} if it has none.
     */
    private static String getTopLevelType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        // For example, "video/avc" gives "video". A string with no slash, such as "video", gives
        // null, so isVideo("video") is false.
        int indexOfSlash = mimeType.indexOf('/');
        if (indexOfSlash == -1) {
            return null;
        }
        return mimeType.substring(0, indexOfSlash);
    }

    /**
     * Returns whether the top-level type of {@code mimeType} is audio.
     */
    public static boolean isAudio(String mimeType) {
        // The constant is the receiver, so a null or slash-less MIME type returns false rather
        // than throwing.
        return MctoUtil.BASE_TYPE_AUDIO.equals(getTopLevelType(mimeType));
    }

    /**
     * ' ' is 0x20. XOR with it flips the case of an ASCII letter: 'A' (0x41) ^ 0x20 = 'a' (0x61).
     */
    private static final char CASE_MASK = ' ';

    public static boolean isUpperCase(char ch) {
        // Only ASCII A–Z counts, so letters outside that range are never treated as uppercase and
        // never changed.
        return ch >= 'A' && ch <= 'Z';
    }

    /**
     * Returns whether the top-level type of {@code mimeType} is video.
     */
    public static boolean isVideo(String mimeType) {
        return MctoUtil.BASE_TYPE_VIDEO.equals(getTopLevelType(mimeType));
    }

    /**
     * Returns a lowercase version of the specified string.
     * <p/>
     * <p>If there are no uppercase characters in the string, then the string itself is returned.
     * Otherwise the characters from string are examined, and a char is converted to lowercase if it
     * is in the range 'A'&#45;'Z'.
     *
     * @param string the string to convert to lowercase
     * @return a lowercase version of the string
     */
    public static String toLowerCase(String string) {
        // A null string throws NullPointerException here. The scan looks for the first uppercase
        // character and copies the string only when one is found.
        int length = string.length();
        for (int i = 0; i < length; i++) {
            char ch = string.charAt(i);
            if (isUpperCase(ch)) {
                char[] chars = string.toCharArray();

                // Continues from i rather than 0, because characters before i were already checked
                // and contain no A–Z.
                for (; i < length; i++) {
                    ch = chars[i];
                    if (isUpperCase(ch)) {
                        chars[i] = (char) (ch ^ CASE_MASK);
                    }
                }

                return String.valueOf(chars);
            }
        }

        // No uppercase characters were found, so the same instance is returned without copying.
        return string;
    }

    private static int maxH264DecodableFrameSize = -1;
}
