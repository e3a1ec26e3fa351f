/*
 * Layout ids: four fixed int values, plus two read from the generated R class of
 * com.velreren.video.iv.
 */
package iv.resourceIdsExtra;

public final class LayoutIds {
    public static int layoutA = 2131493012;
    public static int layoutB = 2131493515;
    public static int layoutC = 2131493516;
    public static int layoutD = 2131493761;

    public static int playerWebLayout = com.velreren.video.iv.R.layout.playerWebLayout;
    public static int webLayout = com.velreren.video.iv.R.layout.webLayout;
}
