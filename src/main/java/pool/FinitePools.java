/*
 * Builds a Pool backed by FinitePool; a limit of 0 or less throws IllegalArgumentException.
 */
package pool;

public class FinitePools {
    public static <T extends Poolable<T>> Pool<T> newPool(PoolAllocator<T> allocator, int limit) {
        return new FinitePool<>(allocator, limit);
    }
}
