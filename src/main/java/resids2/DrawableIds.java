/*
 * Eight literal IDs, stateA through stateH, followed by drawable IDs read from the R class, which
 * follow resource regeneration.
 */
package resids2;

/**
 * 资源ID常量
 */
public final class DrawableIds {
    /**
     * The values rise by exactly one from stateA to stateH, and unlike the R fields below they do
     * not change when resources are renumbered.
     */
    public static int stateA = 2131230921;

    public static int stateB = 2131230922;

    public static int stateC = 2131230923;

    public static int stateD = 2131230924;

    public static int stateE = 2131230925;

    public static int stateF = 2131230926;

    public static int stateG = 2131230927;

    public static int stateH = 2131230928;

    /**
     * Each element has a dark and a light drawable, so adding one side without the other leaves
     * its pair incomplete.
     */
    public static int arrowDark = com.velreren.video.iv.R.drawable.arrow_dark;
    public static int arrowLight = com.velreren.video.iv.R.drawable.arrow_light;
    public static int backIconDark = com.velreren.video.iv.R.drawable.back_icon_dark;
    public static int backIconLight = com.velreren.video.iv.R.drawable.back_icon_light;
    public static int backgroundDark = com.velreren.video.iv.R.drawable.background_dark;
    public static int backgroundLight = com.velreren.video.iv.R.drawable.background_light;
    public static int iconDark = com.velreren.video.iv.R.drawable.icon_dark;
    public static int iconLight = com.velreren.video.iv.R.drawable.icon_light;
}
