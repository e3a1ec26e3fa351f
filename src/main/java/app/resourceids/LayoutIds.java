/*
 * Holds the main layout id as a mutable public static int.
 */
package app.resourceids;

public final class LayoutIds {

    public static int mainLayoutRes = 2131492994;
}
