package com.norvabex.sspsdk.constant;

/**
 * The layouts of a reward video page (RewardView, the reward cards): where the video and the
 * card go. RewardView and the cards switch on the ordinals, so the order must not change:
 * <ol start="0">
 * <li>full-screen video, the card floating at the bottom;</li>
 * <li>a landscape video centred in a portrait screen;</li>
 * <li>full-screen landscape video with a bar sliding up from the bottom;</li>
 * <li>full-screen portrait video with a bar sliding up from the bottom;</li>
 * <li>a 16:9 video at the top, the card under it;</li>
 * <li>a portrait video above the card;</li>
 * <li>a landscape video left of the card;</li>
 * <li>a portrait (9:16) video left of the card;</li>
 * <li>a landscape video in a portrait screen with the landing page open under it;</li>
 * <li>a portrait video with the landing page open under it (40% of the screen).</li>
 * </ol>
 */
public enum CardStyle2 {
    QY_REWARD_FULL_SCREEN,
    QY_REWARD_LANDSCAPE_IN_PORTRAIT,
    QY_REWARD_LANDSCAPE_BOTTOM_BAR,
    QY_REWARD_PORTRAIT_BOTTOM_BAR,
    QY_REWARD_LANDSCAPE_TOP,
    QY_REWARD_PORTRAIT_TOP,
    QY_REWARD_LANDSCAPE_SIDE,
    QY_REWARD_PORTRAIT_SIDE,
    QY_REWARD_LANDSCAPE_IN_PORTRAIT_AUTO_OPEN,
    QY_REWARD_PORTRAIT_IN_PORTRAIT_AUTO_OPEN;

    /** Screen orientation codes of the page (the activity's "orientation" extra). */
    public static final int SCREEN_PORTRAIT = 1;
    public static final int SCREEN_LANDSCAPE = 2;

    /** The creative orientation of a vertical video (AdInfo.getOrientation; 1 is horizontal). */
    public static final int CREATIVE_VERTICAL = 2;

    /** Page styles of the ad's ui config ("overallStyle"). */
    public static final int OVERALL_DEFAULT = 0;
    public static final int OVERALL_AUTO_OPEN = 1;
    public static final int OVERALL_BAR = 2;

    /**
     * The layout for a page: the screen orientation it shows in (SCREEN_*; 0 counts as
     * portrait), the creative's orientation and the ad's page style (OVERALL_*; other values
     * count as the default). The page styles are the ad config's; the server is a placeholder
     * host, so these codes are ours.
     */
    public static CardStyle2 resolve(int screenOrientation, int creativeOrientation, int overallStyle) {
        boolean verticalVideo = creativeOrientation == CREATIVE_VERTICAL;
        if (screenOrientation == SCREEN_LANDSCAPE) {
            if (verticalVideo) {
                return QY_REWARD_PORTRAIT_SIDE;
            }
            return overallStyle == OVERALL_BAR ? QY_REWARD_LANDSCAPE_BOTTOM_BAR : QY_REWARD_FULL_SCREEN;
        }
        if (overallStyle == OVERALL_AUTO_OPEN) {
            return verticalVideo ? QY_REWARD_PORTRAIT_IN_PORTRAIT_AUTO_OPEN : QY_REWARD_LANDSCAPE_IN_PORTRAIT_AUTO_OPEN;
        }
        if (overallStyle == OVERALL_BAR) {
            return verticalVideo ? QY_REWARD_PORTRAIT_BOTTOM_BAR : QY_REWARD_LANDSCAPE_TOP;
        }
        return verticalVideo ? QY_REWARD_FULL_SCREEN : QY_REWARD_LANDSCAPE_IN_PORTRAIT;
    }
}
