package org.velreren.android.corejar.common;

import java.util.Map;

import org.teldetix.video.mode.BitRateConstants;

/**
 * Rate codes of the system (construction) player and the bitrate ids of the player core; the
 * system player uses the same rate codes as the codec control service.
 */
public final class RateConstants {

    public static final Map<Integer, Integer> CONSTRUCTIONCORE_TO_BIGCORE =
            BitRateConstants.V_CTRL_CODEC_RATE_TO_BIGCORE_RATE;
    public static final Map<Integer, Integer> BIGCORE_TO_CONSTRUCTIONCORE =
            BitRateConstants.BIGCORE_RATE_TO_V_CTRL_CODEC_RATE;

    private RateConstants() {
    }
}
