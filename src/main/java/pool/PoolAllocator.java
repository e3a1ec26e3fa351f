/*
 * Callbacks a pool uses to create, destroy and reset the objects it holds.
 */
package pool;

public interface PoolAllocator<T extends Poolable<T>> {
    T create();

    void destroy(T t);

    void initialize(T t);
}
