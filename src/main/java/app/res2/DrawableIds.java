/*
 * Holds drawable resource ids in mutable public static fields: thirteen fixed hex literals, then
 * twelve named fields copied from the generated R class when this class loads.
 */
package app.res2;

/**
 * 资源id清单
 */
public final class DrawableIds {
    /**
     * These literals are not linked to R, so they keep their written values even if the resource
     * table is numbered differently.
     */
    public static int drawableId1 = 0x7f080319;
    public static int drawableId2 = 0x7f080494;
    public static int drawableId3 = 0x7f08055e;
    public static int drawableId4 = 0x7f08055f;
    public static int drawableId5 = 0x7f080560;
    public static int drawableId6 = 0x7f08083b;
    public static int drawableId7 = 0x7f0808aa;
    public static int drawableId8 = 0x7f0808ca;
    public static int drawableId9 = 0x7f08091b;
    public static int drawableId10 = 0x7f080943;
    public static int drawableId11 = 0x7f0809ca;
    public static int drawableId12 = 0x7f0809cb;
    public static int drawableId13 = 0x7f0809d6;

    /**
     * R.drawable values are read at class initialization; the fields are not final, so any code
     * may reassign them later.
     */
    public static int titleBarBackground = com.velreren.video.iv.R.drawable.titleBarBackground;
    public static int innerWebBackground = com.velreren.video.iv.R.drawable.innerWebBackground;
    public static int moreMenuIcon = com.velreren.video.iv.R.drawable.moreMenuIcon;
    public static int shareIcon = com.velreren.video.iv.R.drawable.shareIcon;
    public static int shareMenuIcon = com.velreren.video.iv.R.drawable.shareMenuIcon;
    public static int prizeRecordIcon = com.velreren.video.iv.R.drawable.prizeRecordIcon;
    public static int editInfoIcon = com.velreren.video.iv.R.drawable.editInfoIcon;
    public static int customerServiceIcon = com.velreren.video.iv.R.drawable.customerServiceIcon;
    public static int muteIcon = com.velreren.video.iv.R.drawable.muteIcon;
    public static int unmuteIcon = com.velreren.video.iv.R.drawable.unmuteIcon;
    public static int titleBarShare = com.velreren.video.iv.R.drawable.titleBarShare;
    public static int moreMenuShare = com.velreren.video.iv.R.drawable.moreMenuShare;
}
