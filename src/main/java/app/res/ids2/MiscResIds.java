/*
 * Holds a mixed set of resource ids: five numbered literals, four colour ids read from R.color and
 * one drawable id read from R.drawable.
 */
package app.res.ids2;

public final class MiscResIds
{
    public static int misc01 = 0x7f060043;
    public static int misc02 = 0x7f060058;
    public static int misc03 = 0x7f060060;
    public static int misc04 = 0x7f06007b;
    public static int misc05 = 0x7f0606df;

    public static int emptyview_text_color = com.velreren.video.iv.R.color.emptyview_text_color;
    public static int enabledTextColor = com.velreren.video.iv.R.color.enabledTextColor;
    public static int disabledTextColor = com.velreren.video.iv.R.color.disabledTextColor;
    public static int deleteTextColor = com.velreren.video.iv.R.color.deleteTextColor;
    /**
     * Unlike its neighbours, maskBackground comes from R.drawable, so it is a drawable id and not
     * a colour id.
     */
    public static int maskBackground = com.velreren.video.iv.R.drawable.maskBackground;
}
