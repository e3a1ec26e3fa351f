/*
 * Null-tolerant helpers for lists and collections.
 */
package home.cache;

import java.util.Collection;
import java.util.List;

public class ListUtils {

    /**
     * Null, empty or different-size lists are never equal, and a null element fails at once, so
     * two empty lists, or [null] and [null], give false. Otherwise elements match in order by
     * identity or equals, so [1, 2] and [2, 1] give false.
     */
    public static boolean equalLists(List<?> a, List<?> b) {
        if (a == null || b == null || a.size() == 0
                || b.size() == 0 || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Object aElement = a.get(i);
            Object bElement = b.get(i);
            if (aElement == null || bElement == null) {
                return false;
            }
            if (aElement != bElement && !aElement.equals(bElement)) {
                return false;
            }
        }
        return true;
    }

    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** The size of the collection, 0 for null. */
    public static int getCount(Collection<?> c) {
        return c == null ? 0 : c.size();
    }
}
