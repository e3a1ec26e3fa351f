/*
 * Holds four string ids as mutable public static ints.
 */
package app.resourceids;

public final class StringIds {

    public static int hintRes = 2131100061;
    public static int labelRes = 2131100062;
    public static int subtitleRes = 2131101776;
    public static int titleRes = 2131101777;
}
