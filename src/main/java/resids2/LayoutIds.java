package resids2;

/**
 * Non-final static fields, so values are not inlined at compile time.
 */
public final class LayoutIds {
    public static int layoutA = 2131492921;

    public static int layoutB = 2131493391;
}
