/*
 * Holds two style ids, one from each R class.
 */
package player3;

public final class StyleIds {
    public static int styleIdA = R.style.BaseTheme;

    public static int dialogStyle = com.velreren.video.iv.R.style.dialogStyle;
}
