/*
 * Holds layout resource ids as mutable public static ints: the first eight are fixed literal
 * values, and the last three are read from the generated R.layout class when this class
 * initializes.
 */
package app.bootstrap;

public final class LayoutResIds {
    public static int mainLayout = 2131492917;
    public static int dialogLayout = 2131493018;
    public static int itemLayout = 2131493034;
    public static int headerLayout = 2131493035;
    public static int footerLayout = 2131493036;
    public static int toolbarLayout = 2131493641;
    public static int cardLayout = 2131493642;
    public static int popupLayout = 2131493643;

    public static int widget8x = com.velreren.video.iv.R.layout.widget8x;
    public static int widget2x = com.velreren.video.iv.R.layout.widget2x;
    public static int widget4x = com.velreren.video.iv.R.layout.widget4x;
}
