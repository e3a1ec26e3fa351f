/*
 * Collects layout resource ids as static int fields: five from the package's R class and one from
 * another module's R class.
 */
package pip.ids;

public final class PipLayoutIds {
    public static int layoutIdItem1 = R.layout.item_1;
    public static int layoutIdItem2 = R.layout.item_what_you_want_2;
    public static int layoutIdItem3 = R.layout.item_what_you_want_3;
    public static int layoutIdItem4 = R.layout.item_what_you_want_4;
    public static int layoutIdItem5 = R.layout.item_what_you_want_5;

    public static int pointsExchangeDialog = com.velreren.video.iv.R.layout.pointsExchangeDialog;
}
