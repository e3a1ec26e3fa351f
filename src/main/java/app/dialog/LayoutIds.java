/*
 * Six integer identifiers in public static non-final fields; the declaration order does not follow
 * the names, so refer to them by name.
 */
package app.dialog;

public final class LayoutIds {


    public static int layoutSecond = 2131493742;
    public static int layoutThird = 2131493743;
    public static int layoutFourth = 2131493745;
    public static int layoutFifth = 2131493746;
    public static int layoutSixth = 2131493747;

    public static int layoutFirst = 2131493733;
}
