/*
 * Static entry point that orders two Comparables, with null sorting first.
 */
package app.order;

public final class Comparators extends ComparatorBase {
    public static int compare(Comparable comparable, Comparable other) {
        return NullSafeComparator.compareNullable(comparable, other);
    }
}
