/*
 * Link and flag that a pool stores inside each object to chain the free ones.
 */
package pool;

public interface Poolable<T> {
    T getNext();

    boolean isInPool();

    void setInPool(boolean inPool);

    void setNext(T t);
}
