package app.resid;

/**
 * Non-final ints, so they cannot be used as switch case labels; any code can reassign them.
 */
public final class Ids {
    public static int viewId01 = 2131296603;
    public static int viewId02 = 2131296893;
    public static int viewId03 = 2131297094;
    public static int viewId04 = 2131298191;
    public static int viewId05 = 2131298200;
    public static int viewId06 = 2131298216;
    public static int viewId07 = 2131298389;
    public static int viewId08 = 2131298522;
    public static int viewId09 = 2131298524;
    public static int viewId10 = 2131298525;
    public static int viewId11 = 2131298526;
    public static int viewId12 = 2131298527;
    public static int viewId13 = 2131298528;
    public static int viewId14 = 2131298529;
    public static int viewId15 = 2131298530;
    public static int viewId16 = 2131298531;
    public static int viewId17 = 2131298532;
    public static int viewId18 = 2131299425;
    public static int viewId19 = 2131300286;
    public static int viewId20 = 2131300287;
}
