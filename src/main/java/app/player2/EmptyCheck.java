/*
 * Null-or-empty tests for collections, maps, object arrays and byte arrays; null counts as empty
 * in every overload.
 */
package app.player2;

import java.util.Collection;
import java.util.Map;

public final class EmptyCheck {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * A separate overload is needed because the generic T[] version cannot accept a primitive
     * array.
     */
    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
