package org.teldetix.video.mode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The rate codes of the codec control service (128 fast, 4 smooth, 8 high, 16 720p, 512 1080p,
 * 2048 4K) and the matching bitrate ids of the player core (100, 200, 300, 500, 600, 800); the
 * same pairs the dash code-rate parser maps.
 */
public final class BitRateConstants {

    public static final Map<Integer, Integer> V_CTRL_CODEC_RATE_TO_BIGCORE_RATE;
    public static final Map<Integer, Integer> BIGCORE_RATE_TO_V_CTRL_CODEC_RATE;

    static {
        Map<Integer, Integer> toBid = new HashMap<>();
        toBid.put(128, 100);
        toBid.put(4, 200);
        toBid.put(8, 300);
        toBid.put(16, 500);
        toBid.put(512, 600);
        toBid.put(2048, 800);
        Map<Integer, Integer> toRate = new HashMap<>();
        for (Map.Entry<Integer, Integer> e : toBid.entrySet()) {
            toRate.put(e.getValue(), e.getKey());
        }
        V_CTRL_CODEC_RATE_TO_BIGCORE_RATE = Collections.unmodifiableMap(toBid);
        BIGCORE_RATE_TO_V_CTRL_CODEC_RATE = Collections.unmodifiableMap(toRate);
    }

    private BitRateConstants() {
    }
}
