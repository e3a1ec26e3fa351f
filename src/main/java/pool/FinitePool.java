/*
 * Keeps released objects in a singly linked stack that is chained through each object's own next
 * link, holds at most limit of them and hands them back last in, first out. acquire pops the head
 * or asks the allocator to create an object. Each object returned is unlinked, marked as out of
 * the pool and initialized. release pushes an object back, or destroys it when the pool is full.
 */
package pool;

class FinitePool<T extends Poolable<T>> implements Pool<T> {
    private final PoolAllocator<T> allocator;
    private T head;
    private final int limit;
    private int size;
    private final boolean unlimited;

    FinitePool(PoolAllocator<T> allocator, int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("The pool limit must be > 0");
        }
        this.allocator = allocator;
        this.limit = limit;
        this.unlimited = false;
    }

    @Override
    public void release(T t) {
        // The inPool flag stops a double release from linking the same object twice; such a call
        // only prints a message.
        if (!t.isInPool()) {
            // The constructor sets unlimited to false, so limit always applies. With limit 2, a
            // third release while two objects are held destroys that object.
            if (this.unlimited || this.size < this.limit) {
                this.size++;
                t.setNext(this.head);
                t.setInPool(true);
                this.head = t;
                return;
            }
            this.allocator.destroy(t);
            return;
        }
        System.out.print("[FinitePool] Element is already in pool: " + t);
    }

    @Override
    public T acquire() {
        T t = this.head;
        if (t != null) {
            this.head = t.getNext();
            this.size--;
        } else {
            t = this.allocator.create();
        }
        // create may return null; in that case null is returned and initialize is not called.
        if (t != null) {
            t.setNext(null);
            t.setInPool(false);
            this.allocator.initialize(t);
        }
        return t;
    }
}
