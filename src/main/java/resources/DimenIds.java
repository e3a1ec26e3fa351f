/*
 * Static table of dimension integers: literal values fixed in source, followed by values copied
 * from the generated R.dimen class when this class initializes. Fields are public and not final,
 * so reassigning one changes it for every later reader but does not change R.
 */
package resources;

public final class DimenIds {
    public static int dimena = 2131166549;
    public static int dimenb = 2131166553;
    public static int dimenc = 2131166554;
    public static int dimend = 2131166555;
    public static int dimene = 2131166556;
    public static int dimenf = 2131166557;

    public static int cardMarginStart = com.velreren.video.iv.R.dimen.cardMarginStart;
    public static int cardMarginEnd = com.velreren.video.iv.R.dimen.cardMarginEnd;
    public static int topMargin = com.velreren.video.iv.R.dimen.topMargin;
    public static int roundedImageHeight = com.velreren.video.iv.R.dimen.roundedImageHeight;
    public static int roundedIndexHeight = com.velreren.video.iv.R.dimen.roundedIndexHeight;

    public static int hot_word_spacing = com.velreren.video.iv.R.dimen.hot_word_spacing;
}
