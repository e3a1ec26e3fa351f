package org.velreren.basecard.v3.preload.constants;

/**
 * Defaults of the video preload policies, used where the switch settings
 * ({@link org.velreren.basecard.v3.preload.model.PolicyModel}) leave a figure unset.
 */
public final class VideoPreloadConstants {

    /** Settings used when the switch is empty: the click percentage policy alone. */
    public static final String DEFAULT_BEST_POLICY_STR = "{\"id\":\"0\",\"name\":\"percent\"}";

    /** Recent play entries the percent policy counts. */
    public static final int DEFAULT_CLICK_TIMES = 10;

    /** Click percentage at or above which a video is preloaded. */
    public static final int DEFAULT_CLICK_PERCENT_HIGH_LEVEL = 50;

    /** Click percentage below which a video is not preloaded. */
    public static final int DEFAULT_CLICK_PERCENT_LOW_LEVEL = 20;

    /** Weights of the recent clicks, newest first. */
    public static final float[] DEFAULT_CLICK_WEIGHT_ARRAY = {0.3f, 0.25f, 0.2f, 0.15f, 0.1f};

    /** Weighted click sum from which a video is preloaded. */
    public static final float DEFAULT_CLICK_WEIGHT_THRESHOLD = 0.5f;

    /** Hours after the last click during which the interval policy allows preloading. */
    public static final long DEFAULT_CLICK_INTERVAL = 24;

    private VideoPreloadConstants() {
    }
}
