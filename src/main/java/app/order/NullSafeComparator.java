/*
 * Three-way comparison that settles identical and null references before delegating to compareTo.
 */
package app.order;

class NullSafeComparator {
    // null sorts before any non-null value
    public static <T extends Comparable<?>> int compareNullable(T left, T right) {
        // The same reference, including both null, counts as equal without calling compareTo.
        if (left == right) {
            return 0;
        }
        if (left == null) {
            return -1;
        }
        if (right == null) {
            return 1;
        }
        return ((Comparable) left).compareTo(right);
    }
}
