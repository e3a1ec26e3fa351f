/*
 * Twenty integer identifiers held in public static fields that are not final, so a caller can
 * overwrite one and every later read sees the new value. The values rise strictly in the order
 * declared, from viewFirst to viewTwentieth, though nothing in the class depends on that order.
 */
package app.dialog;

public final class ViewIds {
    public static int viewFirst = 2131296609;
    public static int viewSecond = 2131296837;
    public static int viewThird = 2131296934;
    public static int viewFourth = 2131296971;
    public static int viewFifth = 2131297105;
    public static int viewSixth = 2131297461;
    public static int viewSeventh = 2131297465;
    public static int viewEighth = 2131297466;
    public static int viewNinth = 2131298160;
    public static int viewTenth = 2131298202;
    public static int viewEleventh = 2131298278;
    public static int viewTwelfth = 2131298469;
    public static  int viewThirteenth = 2131298617;
    public static  int viewFourteenth = 2131298690;
    public static  int viewFifteenth = 2131298691;
    public static  int viewSixteenth = 2131298692;
    public static  int viewSeventeenth = 2131298693;
    public static  int viewEighteenth = 2131299570;
    public static  int viewNineteenth = 2131299605;
    public static  int viewTwentieth = 2131299887;
}
