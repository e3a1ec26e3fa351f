/*
 * One fixed identifier plus dialogBackground, which is copied from the R class's drawable table
 * when the class initialises.
 */
package app.theme3;

public final class AnimIds {
    public static int animFirst = 2131101825;

    public static int dialogBackground = com.velreren.video.iv.R.drawable.dialogBackground;
}
