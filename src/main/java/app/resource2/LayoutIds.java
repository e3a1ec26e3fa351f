package app.resource2;

/**
 * Layout ids held in static, non-final ints that callers read directly.
 */
public final class LayoutIds {
    public static int layoutA=0x7f0c00ff;
    public static int layoutB=0x7f0c0100;
    public static int layoutC=0x7f0c0101;

}
