package app.res8;

/**
 * Not final, so callers read these values at run time instead of inlining them.
 */
public final class ViewIds {
    public static int viewIdA = 0x7f09031a;

    public static int viewIdB = 0x7f090a39;

    public static int viewIdC = 0x7f090a41;

    public static int viewIdD = 0x7f090a42;

    public static int viewIdE = 0x7f090b3a;

    public static int viewIdF = 0x7f090b3b;
}
