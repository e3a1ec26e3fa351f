/*
 * Holds the row and column view ids as mutable static ints.
 */
package app.resourceids;

public final class ViewIds {

    public static int columnRes = 2131300058;
    public static int rowRes = 2131300059;
}
