/*
 * Holds a literal string resource id plus two ids read from R.drawable.
 */
package app.res5;

public final class StringIds {
    public static int stringValue = 2131624005;

    public static int qrFailImage = com.velreren.video.iv.R.drawable.qrFailImage;
    public static int qrErrorImage = com.velreren.video.iv.R.drawable.qrErrorImage;
}
