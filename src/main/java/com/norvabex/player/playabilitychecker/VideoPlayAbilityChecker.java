/*
 * Decides which video and audio formats the device can decode. It writes each answer into that
 * format's supportState field and writes codec listings into two MediaCodecInfoSummary objects.
 * DetectFormatSupported first calls GetValidVideoCodecInfo, which walks MediaCodecList once,
 * clears and fills the summaries, returns the hardware video decoders and puts audio decoders in a
 * list supplied by the caller. Each video format is then matched by MIME type against those
 * decoders and passed to IsVideoSupported, which checks profile and level, then performance points
 * on Android 10 and later, then the aligned size and frame rate. Audio formats are matched by MIME
 * type alone.
 */
package com.norvabex.player.playabilitychecker;

import android.graphics.Point;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayAbilityChecker {
    /**
     * Log tag used by logAssumedSupport and logNoSupport for every diagnostic line.
     */
    public static final String TAG = "CLog_MediaCodecInfo";

    /**
     * Results of Api29.areResolutionAndFrameRateCovered. This value means the codec gave no usable
     * performance points, so isVideoSizeAndRateSupportedV21 falls back to the aligned size and
     * rate check instead of deciding.
     */
    private static final int COVERAGE_RESULT_NO_EMPTY_LIST = 0;
    private static final int COVERAGE_RESULT_NO = 1;
    private static final int COVERAGE_RESULT_YES = 2;

    /**
     * Text listings built up by GetValidVideoCodecInfo and DetectFormatSupported. Each field is
     * extended with +=, so it must be reset by Clear first; otherwise the first append would start
     * from null and the text would begin with "null".
     */
    public static class MediaCodecInfoSummary {
        public String all_codec_info;
        public String hardware_video_code_info;
        public String matched_video_code_info;

        /**
         * Sets every field to the empty string. GetValidVideoCodecInfo calls it on both summaries
         * before each scan, so listings never carry over from an earlier call.
         */
        void Clear() {
            all_codec_info = "";
            hardware_video_code_info = "";
            matched_video_code_info = "";
        }
    }

    /*
        supportState, 0 不支持，1 支持
    */
    public static boolean DetectFormatSupported(MctoVideoFormat[] MctoVideoFormats,
                                                MctoVideoFormat[] MctoVideoFormatVertical,
                                                MediaCodecInfoSummary video_code_info,
                                                MctoVideoFormat[] audio_formats,
                                                MediaCodecInfoSummary all_code_info) {
        // Filled with audio decoders by GetValidVideoCodecInfo as a side output, then read by the
        // audio loop below.
        ArrayList<MediaCodecInfo> audio_codec_infos = new ArrayList<>();
        ArrayList<MediaCodecInfo> video_codec_infos = GetValidVideoCodecInfo(video_code_info, audio_codec_infos, all_code_info);
        if (null == video_codec_infos) {
            /*
                获取当前设备的所有编解码信息失败．
                unsupported
            */
            return false;
        }
        // Walks both video arrays with the same index, so MctoVideoFormatVertical must hold at
        // least as many entries as MctoVideoFormats. Entry i of each is reset to 0 before testing,
        // so a stale 1 from an earlier call cannot survive.
        for (int i = 0; i < MctoVideoFormats.length; i++) {
            int result_support_format_name = 0;
            int result_support_format_ver = 0;

            MctoVideoFormats[i].supportState = 0;
            MctoVideoFormatVertical[i].supportState = 0;
            String mediaFormatMimeType = MctoVideoFormats[i].sampleMimeType;

            for (int m = 0; m < video_codec_infos.size(); ++m) {
                MediaCodecInfo codecInfo = video_codec_infos.get(m);
                String[] supportedTypes = codecInfo.getSupportedTypes();
                for (int j = 0; j < supportedTypes.length; ++j) {
                    /// 视频格式支持检测到是否支持，否则循环直到结束（音频）
                    if (!mediaFormatMimeType.equalsIgnoreCase(supportedTypes[j])) {
                        continue;
                    }
                    MediaCodecInfo.CodecCapabilities codecCapabilities =
                            codecInfo.getCapabilitiesForType(supportedTypes[j]);

                    // Once a format has matched a codec it is not tested again. So
                    // matched_video_code_info gets at most one line per format and orientation,
                    // from the first decoder in list order that passes.
                    if (0 == result_support_format_name) {
                        if (IsVideoSupported(MctoVideoFormats[i], codecCapabilities, codecInfo.getName())) {
                            video_code_info.matched_video_code_info +=
                                    (MctoVideoFormats[i].ToString() + "-> [" + codecInfo.getName() + " , " + supportedTypes[j] + "]\n");
                            MctoVideoFormats[i].supportState = 1;
                            result_support_format_name = 1;
                        }
                    }
                    // The vertical variant is tested independently against the same capabilities,
                    // and a codec may satisfy one orientation and not the other.
                    if (0 == result_support_format_ver) {
                        if (IsVideoSupported(MctoVideoFormatVertical[i], codecCapabilities, codecInfo.getName())) {
                            video_code_info.matched_video_code_info +=
                                    (MctoVideoFormatVertical[i].ToString() + "-> [" + codecInfo.getName()
                                            + "," + supportedTypes[j] + "]vertical\n");
                            MctoVideoFormatVertical[i].supportState = 1;
                            result_support_format_ver = 1;
                        }
                    }
                    /// 同时支持比例和竖直比例，结束
                    if (1 == result_support_format_name && result_support_format_ver == 1) {
                        break;
                    }

                }
                // Stops scanning further decoders only when both orientations have matched. If
                // either is still 0, every remaining decoder is tried.
                if (result_support_format_name == 1 && result_support_format_ver == 1) {
                    break;
                }
            }
        }

        // Audio formats get no capability check: the first decoder advertising the same MIME type,
        // compared case-insensitively, sets supportState to 1.
        for (int i = 0; i < audio_formats.length; i++) {
            int result_support_format = 0;
            audio_formats[i].supportState = 0;

            String mediaFormatMimeType = audio_formats[i].sampleMimeType;
            for (int m = 0; m < audio_codec_infos.size(); ++m) {
                MediaCodecInfo codecInfo = audio_codec_infos.get(m);
                String[] supportedTypes = codecInfo.getSupportedTypes();
                for (int j = 0; j < supportedTypes.length; ++j) {
                    /// 视频格式支持检测到是否支持，否则循环直到结束（音频）
                    if (!mediaFormatMimeType.equalsIgnoreCase(supportedTypes[j])) {
                        continue;
                    }
                    audio_formats[i].supportState = 1;
                    result_support_format = 1;
                    break;
                }
                if (result_support_format == 1) {
                    break;
                }
            }
        }

        // Returns true whatever the per-format outcome, so callers must read supportState for the
        // actual answers.
        return true;
    }

    /**
     * Enumerates every codec on the device once. Each codec, encoders included, is appended to
     * all_codec_info of both summaries before any filtering, so those listings describe the whole
     * device.
     */
    private static ArrayList<MediaCodecInfo> GetValidVideoCodecInfo(
            MediaCodecInfoSummary summary,
            ArrayList<MediaCodecInfo> audioCodecs,
            MediaCodecInfoSummary all_code_info) {
        summary.Clear();
        all_code_info.Clear();
        ArrayList<MediaCodecInfo> ret = new ArrayList<>();

        int codecsCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecsCount; ++i) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String codecName = codecInfo.getName();
            String[] mimeType = codecInfo.getSupportedTypes();

            summary.all_codec_info += codecName + " , " + DumpStringArray(mimeType) + "\n";
            all_code_info.all_codec_info += codecName + " , " + DumpStringArray(mimeType) + "\n";

            // Only decoders are kept. On Android 10 and later, entries the platform marks as
            // aliases are skipped as well.
            if (codecInfo.isEncoder()) {
                continue;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && codecInfo.isAlias()) {
                continue;
            }

            // The audio test runs first, so a decoder advertising both audio and video types lands
            // in the audio list. Audio decoders are listed in
            // all_code_info.hardware_video_code_info. Other decoders go to the returned list and
            // to summary.hardware_video_code_info only if they are hardware accelerated and
            // advertise a video type.
            if (IsAudioCodec(mimeType)) {
                all_code_info.hardware_video_code_info += (codecName + " , " + DumpStringArray(mimeType) + '\n');
                audioCodecs.add(codecInfo);
            } else if (!IsHardwareAccelerated(codecInfo) ||
                    !IsVideoCodec(mimeType)) {
                continue;
            } else {
                summary.hardware_video_code_info += (codecName + " , " + DumpStringArray(mimeType) + '\n');
                ret.add(codecInfo);
            }
        }
        return ret;
    }

    /**
     * Wraps each entry in brackets and concatenates them, for example {"video/avc","video/hevc"}
     * gives "[video/avc][video/hevc]". An empty array gives "".
     */
    private static String DumpStringArray(final String[] mimeType) {
        String ret = "";
        final int length = mimeType.length;
        for (int i = 0; i < length; ++i) {
            ret += "[" + mimeType[i] + "]";
        }
        return ret;
    }

    /// 这个只是排除软硬解，不能排除规格参数究竟支不支持
    private static boolean IsHardwareAccelerated(final MediaCodecInfo codecInfo) {
        // On Android 10 and later the platform flag is used directly. Earlier versions fall back
        // to the name rules, so any decoder those rules do not flag counts as hardware.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return codecInfo.isHardwareAccelerated();
        }
        /// Android 10 以下版本自己识别硬件加速情况，基于名字排查(IsSoftWareVideoDecoder)
        boolean res = !IsSoftWareVideoDecoder(codecInfo);
        return res;
    }

    /**
     * The platform's software-only flag can only force a true result. A false from it still goes
     * through the name rules below, which work on the lowercased codec name.
     */
    public static boolean IsSoftWareVideoDecoder(final MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (info.isSoftwareOnly()) {
                return true;
            }
        }

        String codec_name = MctoUtil.toLowerCase(info.getName());
        if (codec_name.startsWith("arc.")) {
            // ARC codecs are not treated as software decoders
            return false;
        }

        // Known software prefixes, one exact HEVC decoder name, and any name outside the omx. and
        // c2. families count as software. For example "omx.sec.avc.sw.dec" is software, while
        // "c2.vendor.avc.decoder" is not.
        if (codec_name.startsWith("omx.google.")
                || codec_name.startsWith("omx.ffmpeg.")
                || (codec_name.startsWith("omx.sec.") && codec_name.contains(".sw."))
                || codec_name.equals("omx.qcom.video.decoder.hevcswvdec")
                || codec_name.startsWith("c2.android.")
                || codec_name.startsWith("c2.google.")

                || (!codec_name.startsWith("omx.") && !codec_name.startsWith("c2."))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if any advertised type passes MctoUtil.isAudio; an empty array gives false.
     */
    private static boolean IsAudioCodec(final String[] mimeType) {
        for (int i = 0; i < mimeType.length; ++i) {
            if (MctoUtil.isAudio(mimeType[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if any advertised type passes MctoUtil.isVideo; an empty array gives false.
     */
    private static boolean IsVideoCodec(final String[] mimeType) {
        for (int i = 0; i < mimeType.length; ++i) {
            if (MctoUtil.isVideo(mimeType[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks one format against one codec's capabilities: profile and level first, then size and
     * frame rate. A format with a width or height that is not positive is accepted outright. The
     * third parameter receives the codec name from DetectFormatSupported and is used only in log
     * text.
     */
    private static boolean IsVideoSupported(
            final MctoVideoFormat nativeVideoFormat,
            final MediaCodecInfo.CodecCapabilities capabilities,
            final String mimeType) {
        if (nativeVideoFormat.width <= 0 || nativeVideoFormat.height <= 0) {
            /// 无法识别到视频流的长宽
            return true;
        }

        if (!isCodecProfileAndLevelSupported(nativeVideoFormat, capabilities, mimeType, true)) {
            return false;
        }

        return isVideoSizeAndRateSupportedV21(mimeType, capabilities, nativeVideoFormat.width, nativeVideoFormat.height, nativeVideoFormat.frameRate);
    }

    private static Point alignVideoSizeV21(
            final int widthAlignment, final int heightAlignment, final int width, final int height) {
        // Multiplies each MctoUtil.ceilDivide quotient back by its alignment. With an alignment of
        // 16 and a rounding-up division, a 1920x1080 request becomes 1920x1088.
        return new Point(MctoUtil.ceilDivide(width, widthAlignment) * widthAlignment, MctoUtil.ceilDivide(height, heightAlignment) * heightAlignment);
    }

    private static boolean areSizeAndRateSupportedV21(
            MediaCodecInfo.VideoCapabilities capabilities, int width, int height, double frameRate) {
        Point alignedSize =
                alignVideoSizeV21(
                        capabilities.getWidthAlignment(), capabilities.getHeightAlignment(), width, height);
        int widthInt = alignedSize.x;
        int heightInt = alignedSize.y;
        // A rate below 1, including -1, is treated as no usable rate, so only the size is checked.
        // Otherwise the rate is floored before asking the platform, so 29.97 is checked as 29.0.
        if (frameRate == -1.0 || frameRate < 1) {
            return capabilities.isSizeSupported(widthInt, heightInt);
        } else {
            /// 帧速率向下取整
            frameRate = Math.floor(frameRate);
            return capabilities.areSizeAndRateSupported(widthInt, heightInt, frameRate);
        }
    }

    /**
     * Vendor status comes from the platform on Android 10 and later. On earlier versions, any
     * codec outside the omx.google., c2.android. and c2.google. prefixes counts as vendor.
     */
    private static boolean isVendor(MediaCodecInfo codecInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return codecInfo.isVendor();
        }
        String codecName = MctoUtil.toLowerCase(codecInfo.getName());
        return !codecName.startsWith("omx.google.")
                && !codecName.startsWith("c2.android.")
                && !codecName.startsWith("c2.google.");
    }

    private static boolean isCodecProfileAndLevelSupported(
            MctoVideoFormat format,
            MediaCodecInfo.CodecCapabilities codecCapabilities,
            String codec_name,
            boolean checkLevel) {

        // A format with no profile and level pair passes this check.
        if (null == format.codecProfileAndLevel) {
            return true;
        }
        int profile = format.codecProfileAndLevel.first;
        int level = format.codecProfileAndLevel.second;

        if ("video/dolby-vision".equals(format.sampleMimeType)) {
            if ("video/avc".equals(format.sampleMimeType)) {
                level = 0;
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
            } else if ("video/hevc".equals(format.sampleMimeType)) {
                level = 0;
                profile = MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10;
            }
        }
        // Passes on the first advertised entry with exactly the requested profile and, when
        // checkLevel is set, a level at least as high. For example, a requested level of 0x800 is
        // met by an entry at 0x1000 but not by one at 0x400. The device workaround rejects the
        // match whatever the level.
        for (MediaCodecInfo.CodecProfileLevel codecProfileLevel : codecCapabilities.profileLevels) {
            if (codecProfileLevel.profile == profile
                    && (!checkLevel || codecProfileLevel.level >= level)
                    && !needsProfileExcludedWorkaround(format.sampleMimeType, profile)) {
                return true;
            }
        }

        // No matching profile/level found.
        String mimeType = codecCapabilities.getMimeType();

        // Reached when no entry matched or every match was excluded. Logs the format, the codec's
        // MIME type and the codec name.
        logNoSupport("codec.profileLevel, " + format.ToString() + ", " + mimeType + " codec_name[" + codec_name + "]");
        return false;
    }

    private static boolean needsProfileExcludedWorkaround(String mimeType, int profile) {
        // True only for HEVC Main10 on the sailfish and marlin devices, which makes
        // isCodecProfileAndLevelSupported ignore every matching entry there.
        if ("video/hevc".equals(mimeType)
                && MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10 == profile
                && ("sailfish".equals(MctoUtil.DEVICE) || "marlin".equals(MctoUtil.DEVICE))) {
            return true;
        }
        return false;
    }

    private static boolean needsRotatedVerticalResolutionWorkaround(String codecName) {
        // Returns false only for this one HEVC decoder name on mcv5a, which turns off the rotated
        // retry in isVideoSizeAndRateSupportedV21 for it. Every other codec gets the retry. The
        // name comparison is case-sensitive.
        if ("OMX.MTK.VIDEO.DECODER.HEVC".equals(codecName) && "mcv5a".equals(MctoUtil.DEVICE)) {
            return false;
        }
        return true;
    }

    private static boolean needsIgnorePerformancePointsWorkaround() {
        // Matches either by exact DEVICE or by MODEL prefix. A true result makes Api29 report an
        // empty list, so size and rate are then checked the usual way.
        return MctoUtil.DEVICE.equals("sabrina")
                || MctoUtil.DEVICE.equals("boreal")
                || MctoUtil.MODEL.startsWith("Lenovo TB-X605")
                || MctoUtil.MODEL.startsWith("Lenovo TB-X606")
                || MctoUtil.MODEL.startsWith("Lenovo TB-X616");
    }

    /**
     * Holds the performance-point check, whose method returns one of the three COVERAGE_RESULT
     * codes.
     */
    private static final class Api29 {
        public static int areResolutionAndFrameRateCovered(
                MediaCodecInfo.VideoCapabilities capabilities,
                int width, int height, double frameRate) {
            // Below Android 10 the answer is a plain no. isVideoSizeAndRateSupportedV21 only calls
            // this on Android 10 and later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return COVERAGE_RESULT_NO;
            }

            List<MediaCodecInfo.VideoCapabilities.PerformancePoint> performancePoints =
                    capabilities.getSupportedPerformancePoints();
            if (performancePoints == null
                    || performancePoints.isEmpty()
                    || needsIgnorePerformancePointsWorkaround()) {
                // No usable information about supported performance points.
                return COVERAGE_RESULT_NO_EMPTY_LIST;
            }

            // The requested rate is truncated to int by the cast below, so 59.94 is tested as 59.
            // Support is reported if any advertised point covers it.
            PerformancePointPreparer.prepare();
            /// perfPoint 是要检测的分辨率和帧率
            MediaCodecInfo.VideoCapabilities.PerformancePoint perfPoint =
                    PerformancePointFactory.createPerformancePoint(width, height, (int) frameRate);
            for (int i = 0; i < performancePoints.size(); i++) {
                MediaCodecInfo.VideoCapabilities.PerformancePoint supportedPerfPoint = performancePoints.get(i);
                if (supportedPerfPoint.covers(perfPoint)) {
                    /// 能硬解
                    return COVERAGE_RESULT_YES;
                }
            }
            /// 不能硬解
            return COVERAGE_RESULT_NO;
        }
    }

    /**
     * Decides size and rate support in stages. Missing capabilities mean no. On Android 10 and
     * later, a performance-point answer of yes or no is final, and only an empty or ignored list
     * falls through to the aligned size and rate check.
     */
    private static boolean isVideoSizeAndRateSupportedV21(
            String codecName,
            MediaCodecInfo.CodecCapabilities codecCapabilities, int width, int height, double frameRate) {
        if (null == codecCapabilities) {
            logNoSupport("sizeAndRate.caps codec_name[" + codecName + "]");
            return false;
        }

        int apiLevel = Build.VERSION.SDK_INT;
        MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
        if (videoCapabilities == null) {
            logNoSupport("sizeAndRate.vCaps codec_name[" + codecName + "]");
            return false;
        }
        if (apiLevel >= Build.VERSION_CODES.Q) {
            int covered = Api29.areResolutionAndFrameRateCovered(videoCapabilities, width, height, frameRate);
            if (covered == VideoPlayAbilityChecker.COVERAGE_RESULT_YES) {
                return true;
            } else if (covered == VideoPlayAbilityChecker.COVERAGE_RESULT_NO) {
                logNoSupport("sizeAndRate.cover, " + width + "x" + height + "@" + frameRate + " codec_name[" + codecName + "]");
                return false;
            }
        }
        // When the check fails for a portrait size, it is retried with width and height swapped,
        // for example 1080x1920 as 1920x1080, unless the rotation workaround opts the codec out.
        // Success on the retry is logged as assumed support.
        if (!areSizeAndRateSupportedV21(videoCapabilities, width, height, frameRate)) {
            // Retry vertical sizes with width and height swapped.
            if (width < height
                    && needsRotatedVerticalResolutionWorkaround(codecName)
                    && areSizeAndRateSupportedV21(videoCapabilities, height, width, frameRate)) {
                logAssumedSupport("sizeAndRate.rotated, " + width + "x" + height + "@" + frameRate + " codec_name[" + codecName + "]");
                return true;
            }
            logNoSupport("sizeAndRate.support, " + width + "x" + height + "@" + frameRate + " codec_name[" + codecName + "]");
            return false;
        }

        return true;
    }

    /**
     * Writes a debug line under TAG, with the message and MctoUtil.DEVICE_DEBUG_INFO each wrapped
     * in brackets.
     */
    private static void logAssumedSupport(String message) {
        Log.d(TAG, "AssumedSupport [" + message + "][" + MctoUtil.DEVICE_DEBUG_INFO + "]");
    }

    /**
     * Same format as logAssumedSupport, with a NoSupport prefix; every path that rejects a format
     * on size, rate, capabilities or profile logs through here.
     */
    private static void logNoSupport(String message) {
        Log.d(TAG, "NoSupport [" + message + "][" + MctoUtil.DEVICE_DEBUG_INFO + "]");
    }
}
