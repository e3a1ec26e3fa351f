/*
 * Five integer identifiers in public static non-final fields, read by name and open to
 * reassignment at run time.
 */
package app.dialog;

public final class DrawableIds {
    public static  int drawablePrimary = 2131231020;
    public static  int drawableSecond = 2131232814;
    public static  int drawableThird = 2131232816;
    public static  int drawableFourth = 2131232817;
    public static  int drawableFifth = 2131232820;
}
