/*
 * Four fixed integer identifiers, declared out of name order, and tipDialogLayout, taken from the
 * R class's layout table.
 */
package app.theme3;

public final class IntegerIds {


    public static  int integerSecond = 2131493366;
    public static  int integerThird = 2131493369;
    public static  int integerFourth = 2131493372;
    public static  int integerFirst = 2131493365;

    public static int tipDialogLayout = com.velreren.video.iv.R.layout.tipDialogLayout;
}
