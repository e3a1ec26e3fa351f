/*
 * Checks that a FinitePools pool with room keeps a released element and returns that same object
 * on the next acquire, without calling the allocator's destroy.
 */
package pool;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * An element given back to a pool with room is kept for the next acquire, not destroyed.
 */
public class FinitePoolTest {

    /**
     * A minimal Poolable: it stores the link to the next element and the in-pool flag, both of
     * which the pool sets and reads.
     */
    static class Item implements Poolable<Item> {
        private Item next;
        private boolean inPool;

        @Override
        public Item getNext() {
            return next;
        }

        @Override
        public boolean isInPool() {
            return inPool;
        }

        @Override
        public void setInPool(boolean inPool) {
            this.inPool = inPool;
        }

        @Override
        public void setNext(Item item) {
            next = item;
        }
    }

    @Test
    public void aReleasedElementIsHandedOutAgainUndestroyed() {
        final List<Item> destroyed = new ArrayList<>();
        // The allocator records each destroyed item; create makes fresh ones and initialize does
        // nothing. The limit of 2 leaves room for the one released item.
        Pool<Item> pool = FinitePools.newPool(new PoolAllocator<Item>() {
            @Override
            public Item create() {
                return new Item();
            }

            @Override
            public void destroy(Item item) {
                destroyed.add(item);
            }

            @Override
            public void initialize(Item item) {
            }
        }, 2);

        Item item = pool.acquire();
        pool.release(item);
        // assertSame checks identity, so a fresh item from create would fail here even if destroy
        // was never called.
        assertSame(item, pool.acquire());
        // No destroy call shows the released item was kept, not thrown away.
        assertTrue(destroyed.isEmpty());
    }
}
