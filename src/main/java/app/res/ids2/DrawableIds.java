/*
 * Holds drawable resource ids as public static int fields: fifteen numbered fields with literal
 * values and six named fields copied from R.drawable when this class is first initialized.
 */
package app.res.ids2;

public final class DrawableIds
{
    /**
     * The numbered ids are written here as literals instead of being read from R, and none of
     * these fields is final, so any code can reassign one at runtime.
     */
    public static int drawable01 = 0x7f0800a7;
    public static int drawable02 = 0x7f080107;
    public static int drawable03 = 0x7f080117;
    public static int drawable04 = 0x7f0801a9;
    public static int drawable05 = 0x7f0801ac;
    public static int drawable06 = 0x7f0801c4;
    public static int drawable07 = 0x7f080210;
    public static int drawable08 = 0x7f080211;
    public static int drawable09 = 0x7f080212;
    public static int drawable10 = 0x7f080213;
    public static int drawable11 = 0x7f080214;
    public static int drawable12 = 0x7f0802f3;
    public static int drawable13 = 0x7f08068e;
    public static int drawable14 = 0x7f0807d4;
    public static int drawable15 = 0x7f080826;

    /**
     * Each named field reads its R.drawable value once, during class initialization, and keeps
     * that value unless it is reassigned.
     */
    public static int grayBackground = com.velreren.video.iv.R.drawable.grayBackground;
    public static int menuItemBackground = com.velreren.video.iv.R.drawable.menuItemBackground;
    public static int redDot = com.velreren.video.iv.R.drawable.redDot;
    public static int headerSkinError = com.velreren.video.iv.R.drawable.headerSkinError;
    public static int vipHeaderIcon = com.velreren.video.iv.R.drawable.vipHeaderIcon;
    public static int defaultIcon = com.velreren.video.iv.R.drawable.defaultIcon;
}
