/*
 * Supplies string resource ids for playback-rate labels, each copied from the app's R when
 * RateStrings is first initialized. Callers turn an id into text through getString on Resources or
 * a Context. Every field is public and writable, so assigning one changes what all later readers
 * get.
 */
package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class RateStrings {
    /**
     * These are the long-form labels. A suffix here pairs with the player_rate_short_ field of the
     * same suffix, where such a field exists.
     */
    public static int player_rate_local = com.velreren.video.iv.R.string.player_rate_local;
    public static int player_rate_2 = com.velreren.video.iv.R.string.player_rate_2;
    public static int player_rate_16 = com.velreren.video.iv.R.string.player_rate_16;
    public static int player_rate_17 = com.velreren.video.iv.R.string.player_rate_17;
    public static int player_rate_512 = com.velreren.video.iv.R.string.player_rate_512;
    public static int player_rate_532 = com.velreren.video.iv.R.string.player_rate_532;
    public static int player_rate_542 = com.velreren.video.iv.R.string.player_rate_542;
    public static int player_rate_1024 = com.velreren.video.iv.R.string.player_rate_1024;
    public static int player_rate_2048 = com.velreren.video.iv.R.string.player_rate_2048;
    public static int player_rate_default = com.velreren.video.iv.R.string.player_rate_default;
    /**
     * These are the short-form labels. Suffixes 522, 524 and 526 appear only in this set, while
     * local and 17 appear only in the long set. Code that maps one form to the other must allow
     * for a suffix that has no partner.
     */
    public static int player_rate_short_default = com.velreren.video.iv.R.string.player_rate_short_default;
    public static int player_rate_short_2 = com.velreren.video.iv.R.string.player_rate_short_2;
    public static int player_rate_short_16 = com.velreren.video.iv.R.string.player_rate_short_16;
    public static int player_rate_short_512 = com.velreren.video.iv.R.string.player_rate_short_512;
    public static int player_rate_short_522 = com.velreren.video.iv.R.string.player_rate_short_522;
    public static int player_rate_short_524 = com.velreren.video.iv.R.string.player_rate_short_524;
    public static int player_rate_short_526 = com.velreren.video.iv.R.string.player_rate_short_526;
    public static int player_rate_short_532 = com.velreren.video.iv.R.string.player_rate_short_532;
    public static int player_rate_short_542 = com.velreren.video.iv.R.string.player_rate_short_542;
    public static int player_rate_short_1024 = com.velreren.video.iv.R.string.player_rate_short_1024;
    public static int player_rate_short_2048 = com.velreren.video.iv.R.string.player_rate_short_2048;
}
