/*
 * Contract for getting a ready object and handing it back for reuse.
 */
package pool;

public interface Pool<T extends Poolable<T>> {
    T acquire();

    void release(T t);
}
