/*
 * Six integer identifiers kept in public static fields; none is final, so code can reassign them
 * at run time.
 */
package app.dialog;

public final class DimenIds {
    public static int dimenFirst = 2131099702;
    public static int dimenSecond = 2131099715;

    public static int dimenThird = 2131099736;

    public static int dimenFourth = 2131099740;

    public static int dimenFifth = 2131099744;

    public static int dimenSixth = 2131101978;

}
