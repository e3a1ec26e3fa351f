/*
 * Decides whether H.265 playback is forced on. Two conditions must both hold: the player
 * capability flag must be enabled, and the device must list a decoder whose name contains "hevc".
 */
package org.teldetix.video.mode.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;

import app.log4.PlayerLog;

public class PlayerCodecUtils {
    private static final String TAG = "PlayerCodecUtils";

    public static boolean isForceTurnOnH265() {
        // When the flag is off, this returns early without building the codec list.
        if (!PlayerCapability.isForceH265Enabled()) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", "Do not ForceTurnOnH265");
            return false;
        }
        return isSupportH265Decoder();
    }

    private static boolean isSupportH265Decoder() {
        try {
            // ALL_CODECS enumerates every codec on the device, not only those suited to regular
            // playback.
            int codecCount = MediaCodecList.ALL_CODECS;
            MediaCodecList mediaCodecList = new MediaCodecList(codecCount);
            MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
            for (MediaCodecInfo info : mediaCodecInfos) {
                String codecName = info.getName();
                // Encoders are skipped, and the substring test is case-sensitive, so only names
                // containing lowercase "hevc" count.
                if (!info.isEncoder() && codecName.contains("hevc")) {
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "isSupportH265Decoder, buildDecoder codec name = ", codecName);
                    return true;
                }
            }
            PlayerLog.debug("PLAY_SDK_LOADLIB", "H265 is not supported");
        } catch (RuntimeException e) {
            if (PlayerLog.isLogSuppressed()) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
