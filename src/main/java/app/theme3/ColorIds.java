/*
 * Fifteen fixed integer identifiers followed by eight values copied from the R class's id table,
 * all in public static non-final fields.
 */
package app.theme3;

public final class ColorIds {
    public static  int colorFirst = 2131297077;
    public static  int colorSecond = 2131297171;

    public static  int colorThird = 2131297174;
    public static  int colorFourth = 2131297180;
    public static  int colorFifth = 2131298709;
    public static  int colorSixth = 2131298710;
    public static  int colorSeventh = 2131298713;
    public static  int colorEighth = 2131298714;
    public static  int colorNinth = 2131298819;
    public static  int colorTenth = 2131298820;
    public static  int colorEleventh = 2131299194;
    public static  int colorTwelfth = 2131299200;
    public static  int colorThirteenth = 2131299204;
    public static  int colorFourteenth = 2131299206;
    public static  int colorFifteenth = 2131299505;

    /**
     * Unlike the fields above, these eight take their values from the R class's id table when the
     * class initialises, so they follow that table instead of a number written here.
     */
    public static int dialogRoot = com.velreren.video.iv.R.id.dialogRoot;
    public static int dialogTitle = com.velreren.video.iv.R.id.dialogTitle;
    public static int dialogSubtitle = com.velreren.video.iv.R.id.dialogSubtitle;
    public static int dialogFooter = com.velreren.video.iv.R.id.dialogFooter;
    public static int dialogNote = com.velreren.video.iv.R.id.dialogNote;
    public static int noteDivider = com.velreren.video.iv.R.id.noteDivider;
    public static int bottomDivider = com.velreren.video.iv.R.id.bottomDivider;
    public static int buttonRow = com.velreren.video.iv.R.id.buttonRow;
}
