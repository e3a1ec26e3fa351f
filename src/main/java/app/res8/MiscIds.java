/*
 * Holds resource identifiers as mutable static ints: four fixed hex literals, then four aliases
 * copied from the drawable entries of another package's generated R class.
 */
package app.res8;

public final class MiscIds {
    public static int miscIdA = 0x7f08067a;

    public static int miscIdB = 0x7f080680;

    public static int miscIdC = 0x7f080681;

    public static int miscIdD = 0x7f080686;

    public static int waterMarkA = com.velreren.video.iv.R.drawable.waterMarkA;
    public static int waterMarkB = com.velreren.video.iv.R.drawable.waterMarkB;
    public static int waterMarkChannel15 = com.velreren.video.iv.R.drawable.waterMarkChannel15;
    public static int waterMarkChannel17A = com.velreren.video.iv.R.drawable.waterMarkChannel17A;
}
