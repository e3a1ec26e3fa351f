package res;

/**
 * Styleable arrays and attribute indexes of the card widgets EllipsizeMetaviewLayout and
 * BannerArcLayout, taken from the app's R. Not final, as in the other ids classes.
 */
public final class DefaultConfigStore {
    public static int[] ellipsizeLayout = com.velreren.video.iv.R.styleable.ellipsizeLayout;
    public static int ellipsizeLayoutMode = com.velreren.video.iv.R.styleable.ellipsizeLayout_ellipsizeLayoutMode;
    public static int[] BannerArcRelativeLayout = com.velreren.video.iv.R.styleable.BannerArcRelativeLayout;
    public static int BannerArcRelativeLayout_bannerArcHeight = com.velreren.video.iv.R.styleable.BannerArcRelativeLayout_bannerArcHeight;
}
