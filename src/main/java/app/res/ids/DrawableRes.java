/*
 * Exposes drawable resource ids as public static, non-final ints in two groups. Five hex-suffixed
 * fields receive fixed literals in the static block. Six named fields copy their values from
 * R.drawable when the class is first initialized.
 */
package app.res.ids;

public final class DrawableRes {
    public static int drawable_7f0800b5;

    public static int drawable_7f0801f8;

    public static int drawable_7f0801f9;

    public static int drawable_7f080204;

    public static int drawable_7f080205;

    static {
        drawable_7f0800b5 = 2131230901;
        drawable_7f0801f8 = 2131231224;
        drawable_7f0801f9 = 2131231225;
        drawable_7f080204 = 2131231236;
        drawable_7f080205 = 2131231237;
    }

    /**
     * Static initializers run in source order, so these copies happen after the block above, and
     * neither group reads the other. Each copy is an int taken at initialization, so a later
     * change on either side is not seen by the other.
     */
    public static int errorBackground = com.velreren.video.iv.R.drawable.errorBackground;
    public static int networkErrorBackground = com.velreren.video.iv.R.drawable.networkErrorBackground;
    public static int defaultCover = com.velreren.video.iv.R.drawable.defaultCover;
    public static int default_cover = com.velreren.video.iv.R.drawable.default_cover;
    public static int rewindIcon = com.velreren.video.iv.R.drawable.rewindIcon;
    public static int fastForwardIcon = com.velreren.video.iv.R.drawable.fastForwardIcon;
}
