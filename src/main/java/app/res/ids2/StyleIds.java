/*
 * Holds three numbered style ids as literals and one named style id, popupAnimation, read from
 * R.style.
 */
package app.res.ids2;

public final class StyleIds
{
    public static int style01 = 0x7f12031e;
    public static int style02 = 0x7f1204a6;
    public static int style03 = 0x7f1204b1;

    public static int popupAnimation = com.velreren.video.iv.R.style.popupAnimation;
}
